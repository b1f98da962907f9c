package com.cynedor.ui2;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

import com.cynedor.ui.PanelListener;
import com.cynedor.ui.ProgressEvent;
import com.cynedor.util.AppLogger;

/**
 * Loads a catalogue into a new file catalogue of the program's kind for the
 * {@link MainWindow} wizard: makes the empty catalogue, then copies the rows
 * of every table of the source, a file catalogue or one on a database server,
 * into the table of the same name. The open library is used as it is when it
 * is the source. Each table copied is told to the listener, a failure too.
 */
class LibraryLoader {

	/**
	 * Makes an empty file catalogue of the program's kind.
	 * @param path the path of the new catalogue
	 * @param listener told of a failure; may be null
	 * @return true if the catalogue was made
	 */
	boolean load(String path, PanelListener listener) {
		Book open = AppContext.getDatabase();
		Book created = open == null ? null : open.openPath(path);
		if (created == null || !created.isOpen()) {
			fail(listener, path, null);
			return false;
		}
		created.closeQuietly();
		return true;
	}

	/**
	 * Copies a file catalogue into a catalogue made by {@link #load(String, PanelListener)}.
	 * @param path the path of the catalogue copied into
	 * @param source the database path of the file catalogue copied
	 * @param create true to create the source if there is none
	 * @param listener told of each table and of a failure; may be null
	 * @return the catalogue copied into, open, or null if the copy failed
	 */
	Book load(String path, String source, boolean create, PanelListener listener) {
		Book open = AppContext.getDatabase();
		if (open == null) {
			return null;
		}
		Book from = open;
		if (!source.equals(open.getDatabasePath())) {
			from = open.openWithFlags(source, create, false);
		}
		return copy(open, from, path, listener);
	}

	/**
	 * Copies a catalogue on a database server into a catalogue made by
	 * {@link #load(String, PanelListener)}.
	 * @param path the path of the catalogue copied into
	 * @param userName the SQL user of the server catalogue
	 * @param password the SQL password
	 * @param url the database URL
	 * @param driverClass the JDBC driver class
	 * @param driverPath the JAR file of the driver
	 * @param settingsPrefix the prefix of the connection's settings
	 * @param listener told of each table and of a failure; may be null
	 * @return the catalogue copied into, open, or null if the copy failed
	 */
	Book load(String path, String userName, String password, String url, String driverClass, String driverPath,
			String settingsPrefix, PanelListener listener) {
		Book open = AppContext.getDatabase();
		if (open == null) {
			return null;
		}
		Book from = open;
		if (!url.equals(open.getUrl())) {
			from = open.openWithDetails(userName, password, url, driverClass, driverPath, settingsPrefix);
		}
		return copy(open, from, path, listener);
	}

	/**
	 * Copies every table of a catalogue into the catalogue at a path, then
	 * closes the catalogue copied unless it is the open library.
	 * @return the catalogue copied into, open, or null if the copy failed
	 */
	private Book copy(Book open, Book from, String path, PanelListener listener) {
		Book copy = copy(from, path, listener);
		if (from != open && from != null) {
			from.closeQuietly();
		}
		return copy;
	}

	/** Copies every table of a catalogue into the catalogue at a path; returns it open, or null. */
	private Book copy(Book from, String path, PanelListener listener) {
		if (from == null || !from.isOpen()) {
			fail(listener, path, null);
			return null;
		}
		Book target = from.openOrCreate(path);
		if (target == null || !target.isOpen()) {
			fail(listener, path, null);
			return null;
		}
		try {
			copyTables(from, target, listener);
		} catch (SQLException e) {
			AppLogger.mainLogger.debug(e, e);
			target.closeQuietly();
			fail(listener, e.getMessage(), e);
			return null;
		}
		return target;
	}

	/**
	 * Replaces the rows of every table of a catalogue by those of the table of
	 * the same name of another.
	 * @param from the catalogue read
	 * @param target the catalogue written
	 * @param listener told of each table copied; may be null
	 * @throws SQLException if a table cannot be read or written
	 */
	static void copyTables(Book from, Book target, PanelListener listener) throws SQLException {
		Statement statement = from.newStatement();
		try {
			Vector tables = new Vector();
			ResultSet rs = statement.getConnection().getMetaData().getTables(null, null, "%", new String[] { "TABLE" });
			while (rs.next()) {
				tables.addElement(rs.getString("TABLE_NAME"));
			}
			rs.close();
			ProgressEvent event = new ProgressEvent(from);
			event.setTotal(tables.size());
			event.setMaximum(tables.size());
			for (int i = 0; i < tables.size(); i++) {
				String table = (String) tables.elementAt(i);
				copyTable(statement, target, table);
				event.setCurrent(i + 1);
				event.setValue(i + 1);
				event.setMessage(table);
				if (listener != null) {
					listener.itemAdded(event);
				}
			}
		} finally {
			statement.close();
		}
	}

	/** Replaces the rows of a table of the target by those of the table of the same name of the source. */
	private static void copyTable(Statement from, Book target, String table) throws SQLException {
		ResultSet rows = from.executeQuery("SELECT * FROM " + table);
		try {
			ResultSetMetaData meta = rows.getMetaData();
			int count = meta.getColumnCount();
			StringBuffer columns = new StringBuffer();
			StringBuffer marks = new StringBuffer();
			for (int i = 1; i <= count; i++) {
				if (i > 1) {
					columns.append(", ");
					marks.append(", ");
				}
				columns.append(meta.getColumnName(i));
				marks.append('?');
			}
			Statement clear = target.newStatement();
			PreparedStatement insert;
			try {
				clear.executeUpdate("DELETE FROM " + table);
				insert = clear.getConnection().prepareStatement("INSERT INTO " + table + " (" + columns + ") VALUES (" + marks + ")");
			} finally {
				clear.close();
			}
			try {
				while (rows.next()) {
					for (int i = 1; i <= count; i++) {
						insert.setObject(i, rows.getObject(i));
					}
					insert.executeUpdate();
				}
			} finally {
				insert.close();
			}
		} finally {
			rows.close();
		}
	}

	/** Tells the listener that the load failed. */
	private void fail(PanelListener listener, String message, Throwable error) {
		if (listener == null) {
			return;
		}
		ProgressEvent failure = new ProgressEvent(this);
		failure.setMessage(message);
		failure.setError(error);
		listener.itemRemoved(failure);
	}
}
