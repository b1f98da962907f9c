package com.cynedor.ui2;

import com.cynedor.dialog.BaseDatabase;
import com.cynedor.dialog.ItemManager;
import com.cynedor.ui.MenuFactory;
import com.cynedor.util.AppLogger;
import com.cynedor.util.Settings;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.attribute.BasicFileAttributes;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.text.DateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Base of the media catalogue databases (books, albums, videos): the part the
 * three stores share on top of the JDBC base. A store opens itself through one
 * of the constructors and the open... factories, names its lookup lists
 * (columns), reads and writes its items (MediaObjects) and tells which of its
 * columns refer to which lookup list. The base keeps the lists all catalogues
 * have (contributors, collections), the loans of the items, the schema
 * version, and whether the catalogue was changed since it was opened.
 */
public abstract class Book extends BaseDatabase {

	/** table of the schema version */
	public static final String VERSION_TABLE = "DBVERSION";

	/** column of the schema version */
	public static final String VERSION_COLUMN = "VERSION";

	/** table of the loans */
	public static final String LOAN_TABLE = "LOANS";

	/** columns of the loan table */
	public static final String LOAN_KEY = "ID", LOAN_ITEM = "ITEM_ID", LOAN_BORROWER = "BORROWER",
			LOAN_COLLECTION = "COLLECTION_ID", LOAN_TITLE = "TITLE", LOAN_OUT = "OUT_DATE", LOAN_DUE = "DUE_DATE",
			LOAN_NOTE = "NOTE";

	/** number of the contributor list in {@link #getColumnByIndex(int)} */
	public static final int CONTRIBUTORS = 0;

	/** number of the collection list in {@link #getColumnByIndex(int)} */
	public static final int COLLECTIONS = 24;

	/** the application's settings and resources */
	protected static Settings localizer = Settings.getInstance();

	/** list of contributors (authors, artists, directors) */
	protected static TagCache tagCache;

	/** list of collections */
	protected static DirtyTracker dirtyTracker;

	/** whether a record of the catalogue was written since it was opened */
	private static boolean changed;

	/** settings key, after the connection's prefix, of the notes on the catalogue: hidden, so none is known (null) */
	private static final String NOTES_KEY = null;

	/** row keys (Long) of the items the last change of many items changed */
	private Vector updatedKeys = new Vector();

	/** name of the store's item table */
	protected String typeName;

	/** whether the store may upgrade and prepare its schema */
	protected boolean valid;

	/** name, version and label the named constructor got, for {@link #select(String)} */
	private String[] namedArguments;

	/**
	 * Opens the catalogue the settings name (file, configured server or named
	 * database).
	 * 
	 * @param typeName name of the store's item table
	 */
	protected Book(String typeName) {
		super();
		this.typeName = typeName;
		createTables();
	}

	/**
	 * Opens a catalogue on a configured database server.
	 * 
	 * @param userName SQL user name
	 * @param password SQL password
	 * @param url database URL
	 * @param driverClass JDBC driver class
	 * @param driverPath JAR file of the driver
	 * @param settingsPrefix prefix of the connection's settings
	 * @param typeName name of the store's item table
	 */
	protected Book(String userName, String password, String url, String driverClass, String driverPath,
			String settingsPrefix, String typeName) {
		super(userName, password, url, driverClass, driverPath, settingsPrefix);
		this.typeName = typeName;
		createTables();
	}

	/**
	 * Opens a file catalogue.
	 * 
	 * @param path path of the database
	 * @param typeName name of the store's item table
	 * @param create true to create the database if there is none
	 */
	protected Book(String path, String typeName, boolean create) {
		super(path, create);
		this.typeName = typeName;
		createTables();
	}

	/**
	 * Opens a file catalogue, checking the connection with a query.
	 * 
	 * @param path path of the database
	 * @param typeName name of the store's item table
	 * @param create true to create the database if there is none
	 * @param forceCheck true to run a check query after connecting
	 */
	protected Book(String path, String typeName, boolean create, boolean forceCheck) {
		super(path, create, forceCheck);
		this.typeName = typeName;
		createTables();
	}

	/**
	 * Opens a named catalogue through the account service.
	 * 
	 * @param name database name
	 * @param version version asked for
	 * @param label account label
	 * @param typeName name of the store's item table
	 */
	protected Book(String name, String version, String label, String typeName) {
		super(name, version, label);
		this.typeName = typeName;
		createTables();
		namedArguments = new String[] { name, version, label };
	}

	// ------------------------------------------------------------------
	// opening, implemented by each store: each returns a new store of its kind
	// ------------------------------------------------------------------

	/** Opens the file catalogue at a path, creating it if needed. */
	public abstract Book openPath(String path);

	/** Opens the file catalogue at a path; see {@link #Book(String, String, boolean, boolean)}. */
	public abstract Book openWithFlags(String path, boolean valid, boolean forceCheck);

	/** Opens a catalogue on a configured server; the flag allows schema upgrades. */
	public abstract Book openFromParts(String userName, String password, String url, String driverClass,
			String driverPath, String settingsPrefix, boolean valid);

	/** Opens the file catalogue at a path without creating it; a blank path opens the one of the settings. */
	public abstract Book openOrCreate(String path);

	/** Opens a named catalogue with an account. */
	public abstract Book openWithCredentials(String name, String label);

	/** Opens a catalogue on a configured server. */
	public abstract Book openWithDetails(String userName, String password, String url, String driverClass,
			String driverPath, String settingsPrefix);

	// ------------------------------------------------------------------
	// schema and lookup lists
	// ------------------------------------------------------------------

	/** Prepares the schema of an older version that needs no upgrade. */
	public abstract void checkVersion();

	/** Creates the store's lookup lists if needed and attaches them to this database. */
	public abstract void initColumns();

	/**
	 * Returns a lookup list by its number.
	 * 
	 * @param index number of the list
	 * @return the list, or null if the store has none of that number
	 */
	public abstract ItemManager getColumnByIndex(int index);

	/**
	 * Returns a lookup list by the number of its kind of field.
	 * 
	 * @param type number of the kind of field
	 * @return the list, or null
	 */
	public abstract ItemManager getColumnByType(int type);

	/** Releases the lookup lists. */
	public abstract void closeColumns();

	/** Returns the number of the kind of catalogue. */
	public abstract int getDbType();

	// ------------------------------------------------------------------
	// items
	// ------------------------------------------------------------------

	/** Returns the items matching conditions, or null if there are none. */
	public abstract Vector queryList(Vector conditions);

	/** Returns the items whose column has a value, or null if there are none. */
	public abstract Vector queryValue(String column, String value);

	/** Returns the title of the item with a product code (ISBN, UPC), or null. */
	public abstract String getTitleByCode(String code);

	/** Returns the title of the item with a row key, or null. */
	public abstract String getTitleByKey(long key);

	/** Returns the name of the store's item table. */
	public abstract String getTableName();

	/** Returns the row keys of the items with a product code, or null. */
	public abstract String[] getRowKeysByUpc(String code);

	/** Returns the number of items. */
	public abstract int countRows();

	/**
	 * Reads the items of a result set.
	 * 
	 * @param rs the rows of the item table
	 * @param loadLoans true to read the loans from the loan table, false to take them from the rows
	 * @return the items, or null if there are none
	 */
	public abstract Vector readBooks(ResultSet rs, boolean loadLoans);

	/**
	 * Deletes the item with a row key and its loans; the stores delete the
	 * item's parts (discs, volumes, seasons) first.
	 * 
	 * @param key the row key, as text
	 * @return true if the item was deleted
	 */
	public boolean deleteBook(String key) {
		if (connection == null || key == null) {
			return false;
		}
		try {
			long rowKey = Long.parseLong(key.trim());
			String table = getTableName();
			String column = null;
			ResultSet keys = connection.getMetaData().getPrimaryKeys(null, null, table);
			if (keys.next()) {
				column = keys.getString("COLUMN_NAME");
			}
			keys.close();
			if (column == null) {
				return false;
			}
			PreparedStatement loans = connection
					.prepareStatement("DELETE FROM " + LOAN_TABLE + " WHERE " + LOAN_ITEM + " = ?");
			loans.setLong(1, rowKey);
			try {
				loans.executeUpdate();
			} catch (SQLException e) {
				AppLogger.mainLogger.debug(e, e);
			}
			loans.close();
			PreparedStatement statement = connection
					.prepareStatement("DELETE FROM " + table + " WHERE " + column + " = ?");
			int count;
			try {
				statement.setLong(1, rowKey);
				count = statement.executeUpdate();
			} finally {
				statement.close();
			}
			if (count > 0) {
				setChanged(true);
			}
			return count > 0;
		} catch (NumberFormatException e) {
			AppLogger.mainLogger.debug(e, e);
			return false;
		} catch (SQLException e) {
			AppLogger.mainLogger.debug(e, e);
			return false;
		}
	}

	/** Returns the value of a column of an item as text, or null. */
	public abstract String getColumnText(long key, String column);

	/** Sets a column of an item; returns 1 if changed, 0 if it had the value, -1 on failure. */
	public abstract int setColumnText(long key, String column, String value);

	/** Clears a column of an item; returns 1 if changed, 0 if it was empty, -1 on failure. */
	public abstract int clearColumn(long key, String column);

	/** Sets a number column of an item; returns 1 if changed, 0 if it had the value, -1 on failure. */
	public abstract int setColumnInt(long key, String column, int value);

	/** Adds a copy to the item with a product code; returns true if done. */
	public abstract boolean incrementCopies(String code);

	/** Counts a loan of the item with a row key and notes the day; returns true if done. */
	public abstract boolean incrementLoanCount(long key);

	/** Returns the tables and columns that refer to a lookup table (table to Vector of columns), or null. */
	public abstract Hashtable getFieldMapping(String table);

	/** Returns the tables and columns that refer to the contributor list. */
	public abstract Hashtable getDefaultMapping();

	/** Points the records that use an entry of a lookup table at another entry. */
	@Override
	public abstract void applyRelations(String table, long oldKey, long newKey);

	/** Points the records that use a contributor at another contributor. */
	public abstract void applyAllRelations(long oldKey, long newKey);

	/** Returns true if the item with a row key has an image. */
	public abstract boolean hasImageForRow(long key);

	/** Returns the number of images of the items with a product code. */
	public abstract int countImages(String code);

	/** Returns the editor of a value of a column, for setting the column of many items. */
	public abstract ColumnType getColumnEditor(String column);

	/**
	 * Returns the names of the columns of the item table.
	 * 
	 * @param withMedia true to add the media columns
	 * @param withLoans true to add the loan columns
	 */
	public abstract String[] getColumnNames(boolean withMedia, boolean withLoans);

	/** Returns the names of all columns an item has. */
	public abstract String[] getColumnNamesList();

	/** Returns the distinct product codes (or kinds) of the items. */
	public abstract Vector listValues();

	/** Returns the distinct names of a main column of the items. */
	public abstract Vector listNames();

	/** Returns the pairs of column and lookup table of the item table. */
	public abstract String[][] getColumnMappings();

	/** Returns the pairs of column and default value for new items. */
	public abstract String[][] getColumnDefaults();

	/** Returns the numbers of the columns the lists can sort by. */
	public abstract int[] getSortIndexes();

	/** Returns true if items can be searched by a column. */
	public abstract boolean isSearchable(String column);

	/** Returns true if a column of a table is not shown to users. */
	public abstract boolean isHiddenColumn(String table, String column);

	/** Returns true if a column of a table holds plain values rather than references. */
	public abstract boolean isPlainColumn(String table, String column);

	/** Returns true if a column is the key of the items. */
	public abstract boolean isKeyColumn(String column);

	/** Returns true if the catalogue supports queries of the search view. */
	public abstract boolean supportsQuery();

	// ------------------------------------------------------------------
	// state
	// ------------------------------------------------------------------

	/** Returns the frame that owns the dialogs of the database. */
	@Override
	public MenuFactory getContext() {
		return AppContext.getInstance();
	}

	/** Returns true if the database is connected. */
	public boolean isOpen() {
		return connection != null && isConnected();
	}

	/**
	 * Makes this store, opened with the named constructor, the open catalogue
	 * that a lookup by name asks for: a store that is open stays as it is, one
	 * that is not is opened again with the name (server), version and label its
	 * constructor got.
	 * 
	 * @param name the name the store was looked up by
	 */
	public void select(String name) {
		if (isOpen()) {
			return;
		}
		shutdown(false);
		openNamed(namedArguments[0], namedArguments[1], namedArguments[2]);
		createTables();
	}

	/** Returns true if the store may upgrade and prepare its schema. */
	public boolean isValid() {
		return valid;
	}

	/** Sets whether the store may upgrade and prepare its schema. */
	public void setValid(boolean valid) {
		this.valid = valid;
	}

	/**
	 * Returns how the catalogue may be used: 0 to read and write, 1 to read only.
	 */
	public int getAccessMode() {
		return isReadOnly() ? 1 : 0;
	}

	/**
	 * Sets how the catalogue may be used for the rest of the session.
	 * 
	 * @param mode 0 to read and write, any other to read only
	 */
	public void setAccessMode(int mode) {
		readOnly = mode != 0;
	}

	/**
	 * Returns the name of the database product the catalogue is kept in, as
	 * its driver reports it; null when not connected.
	 */
	public String getProductName() {
		if (connection == null) {
			return null;
		}
		try {
			return connection.getMetaData().getDatabaseProductName();
		} catch (SQLException e) {
			AppLogger.mainLogger.debug(e, e);
			return null;
		}
	}

	/**
	 * Returns the files of a file catalogue: those in its folder whose name
	 * starts with the name of the database; none for other catalogues.
	 */
	private File[] getDatabaseFiles() {
		if (mode != 1 || databasePath == null) {
			return new File[0];
		}
		File base = new File(databasePath);
		File[] files = base.getAbsoluteFile().getParentFile().listFiles();
		Vector found = new Vector();
		for (int i = 0; files != null && i < files.length; i++) {
			if (files[i].isFile() && files[i].getName().startsWith(base.getName())) {
				found.addElement(files[i]);
			}
		}
		return (File[]) found.toArray(new File[found.size()]);
	}

	/**
	 * Returns when the files of the catalogue were last written, that is when
	 * a program last ran on it; null if it is not a file catalogue.
	 */
	public Date getLastRunDate() {
		File[] files = getDatabaseFiles();
		long last = 0;
		for (int i = 0; i < files.length; i++) {
			last = Math.max(last, files[i].lastModified());
		}
		return last == 0 ? null : new Date(last);
	}

	/** Returns when the catalogue's files were made, as text; "" if unknown. */
	public String getCreated() {
		File[] files = getDatabaseFiles();
		long first = 0;
		for (int i = 0; i < files.length; i++) {
			try {
				long made = Files.readAttributes(files[i].toPath(), BasicFileAttributes.class).creationTime().toMillis();
				first = first == 0 ? made : Math.min(first, made);
			} catch (IOException e) {
				AppLogger.mainLogger.debug(e, e);
			}
		}
		return first == 0 ? "" : DateFormat.getDateTimeInstance().format(new Date(first));
	}

	/** Returns when the catalogue's files were last written, as text; "" if unknown. */
	public String getModified() {
		Date last = getLastRunDate();
		return last == null ? "" : DateFormat.getDateTimeInstance().format(last);
	}

	/** Returns the notes the user keeps on the catalogue, "" for none. */
	public String getNotes() {
		return Settings.getInstance().getString(getSettingsPrefix() + NOTES_KEY, "");
	}

	/** Keeps notes on the catalogue with its connection's settings. */
	public void setNotes(String notes) {
		Settings.getInstance().setString(getSettingsPrefix() + NOTES_KEY, notes);
	}

	/** Records that the catalogue was changed, or that its changes are saved. */
	public static void setChanged(boolean value) {
		changed = value;
	}

	/** Returns true if the catalogue was changed since it was opened or saved. */
	public static boolean isChanged() {
		return changed;
	}

	/**
	 * Returns the status line text of a catalogue: the number of its records;
	 * "" when it is not open.
	 */
	public static String getStatus(Book book) {
		if (book == null || !book.isOpen()) {
			return "";
		}
		return String.valueOf(book.countRows());
	}

	/**
	 * Starts a change of many items (a field set on each): forgets the items
	 * the change before noted.
	 */
	public void beginUpdate() {
		updatedKeys.removeAllElements();
	}

	/**
	 * Notes an item that the running change of many items changed; the
	 * catalogue counts as changed.
	 * 
	 * @param key the row key of the item
	 */
	public void markAdded(long key) {
		Long rowKey = Long.valueOf(key);
		if (!updatedKeys.contains(rowKey)) {
			updatedKeys.addElement(rowKey);
		}
		setChanged(true);
	}

	/**
	 * Returns the schema version of the database, 0 if it has none.
	 */
	public double getVersion() {
		if (connection == null) {
			return 0;
		}
		try {
			Statement statement = connection.createStatement();
			ResultSet rs = statement.executeQuery("SELECT " + VERSION_COLUMN + " FROM " + VERSION_TABLE);
			double version = rs.next() ? rs.getDouble(1) : 0;
			statement.close();
			return version;
		} catch (SQLException e) {
			AppLogger.mainLogger.debug(e, e);
			return 0;
		}
	}

	/**
	 * Brings the schema of an older database to the store's version: runs the
	 * store's upgrade script from the data directory, then notes the new
	 * version; with no script the database keeps its version.
	 */
	public void upgrade() {
		if (connection == null || localizer == null) {
			return;
		}
		try {
			File script = new File(localizer.getDataDirectory(), typeName + ".upgrade.sql");
			if (!script.isFile()) {
				return;
			}
			setScriptPath(script.getAbsolutePath());
			Statement statement = connection.createStatement();
			statement.executeUpdate("DELETE FROM " + VERSION_TABLE);
			statement.close();
			PreparedStatement insert = connection.prepareStatement(
					"INSERT INTO " + VERSION_TABLE + " (" + VERSION_COLUMN + ") VALUES (?)");
			insert.setDouble(1, getSchemaVersion());
			insert.executeUpdate();
			insert.close();
		} catch (Exception e) {
			AppLogger.mainLogger.debug(e, e);
		}
	}

	// ------------------------------------------------------------------
	// lookup lists all catalogues have
	// ------------------------------------------------------------------

	/** Returns the list of contributors. */
	public TagCache getTagCache() {
		return tagCache;
	}

	/** lists that this catalogue shares with other catalogues, by number, set by {@link #setField(int, ItemManager)} */
	protected Hashtable sharedFields = new Hashtable();

	/**
	 * Makes a list shared with other catalogues stand for this catalogue's list
	 * of the same number.
	 * 
	 * @param index number of the list, as in {@link #getColumnByIndex(int)}
	 * @param field the shared list
	 */
	public void setField(int index, ItemManager field) {
		sharedFields.put(Integer.valueOf(index), field);
	}

	/**
	 * Returns the shared list set for a number, or null.
	 * 
	 * @param index number of the list
	 * @return the shared list, or null
	 */
	protected ItemManager getSharedField(int index) {
		return (ItemManager) sharedFields.get(Integer.valueOf(index));
	}

	/**
	 * Makes an index of contributors shared with other catalogues this
	 * catalogue's contributor list.
	 * 
	 * @param index the shared index
	 */
	public void setIndex(TagCache index) {
		tagCache = index;
	}

	/**
	 * Turns the committing of each statement on or off.
	 * 
	 * @param autoCommit false to keep changes until they are committed
	 */
	public void setAutoCommit(boolean autoCommit) {
		if (connection == null) {
			return;
		}
		try {
			connection.setAutoCommit(autoCommit);
		} catch (SQLException e) {
			AppLogger.mainLogger.debug(e.getMessage(), e);
		}
	}

	/**
	 * Returns the lists all catalogues have by number: {@link #CONTRIBUTORS}
	 * and {@link #COLLECTIONS}; the stores ask for it for numbers of their own
	 * they do not know.
	 * 
	 * @param index number of the list
	 * @return the list, or null
	 */
	protected ItemManager getBaseColumnByIndex(int index) {
		switch (index) {
		case CONTRIBUTORS:
			return tagCache;
		case COLLECTIONS:
			return dirtyTracker;
		default:
			return null;
		}
	}

	/**
	 * Returns the lists all catalogues have by the number of the kind of field;
	 * the kinds of field and the lists are numbered alike.
	 * 
	 * @param type number of the kind of field
	 * @return the list, or null
	 */
	protected ItemManager getBaseColumnByType(int type) {
		return getBaseColumnByIndex(type);
	}

	/**
	 * Returns an editor for a column that the store does not know, by the SQL
	 * type of the column in the item table: dates, yes/no, whole numbers and
	 * long texts get their editors.
	 * 
	 * @param column name of the column
	 * @return the editor, or null for the store's default text editor
	 */
	protected ColumnType getColumnEditorFor(String column) {
		ResultSet rs = findColumns(getTableName());
		if (rs == null) {
			return null;
		}
		try {
			while (rs.next()) {
				if (!column.equalsIgnoreCase(rs.getString("COLUMN_NAME"))) {
					continue;
				}
				switch (rs.getInt("DATA_TYPE")) {
				case Types.DATE:
				case Types.TIMESTAMP:
					return new DateColumnType();
				case Types.BOOLEAN:
				case Types.BIT:
					return new BooleanColumnType(column);
				case Types.INTEGER:
				case Types.SMALLINT:
				case Types.TINYINT:
				case Types.BIGINT:
					return new IntegerColumnType();
				case Types.LONGVARCHAR:
				case Types.CLOB:
					return new TextColumnType();
				case Types.DECIMAL:
				case Types.NUMERIC:
				case Types.DOUBLE:
				case Types.FLOAT:
				case Types.REAL:
					return new PlainSource();
				default:
					return null;
				}
			}
		} catch (SQLException e) {
			AppLogger.mainLogger.debug(e, e);
		} finally {
			try {
				rs.close();
			} catch (SQLException e) {
				AppLogger.mainLogger.debug(e, e);
			}
		}
		return null;
	}

	// ------------------------------------------------------------------
	// helpers of the stores
	// ------------------------------------------------------------------

	/**
	 * Adds a column to the columns of a table in a mapping of tables to the
	 * Vectors of their columns.
	 * 
	 * @param mapping the mapping, or null to start one
	 * @param table name of the table
	 * @param column name of the column
	 * @return the mapping
	 */
	protected static Hashtable addTableColumn(Hashtable mapping, String table, String column) {
		if (mapping == null) {
			mapping = new Hashtable();
		}
		Vector columns = (Vector) mapping.get(table);
		if (columns == null) {
			columns = new Vector();
			mapping.put(table, columns);
		}
		if (!columns.contains(column)) {
			columns.addElement(column);
		}
		return mapping;
	}

	/**
	 * Points the rows of a table whose column refers to an entry at another
	 * entry.
	 * 
	 * @param table the referring table
	 * @param column the referring column
	 * @param oldKey key of the entry referred to now
	 * @param newKey key of the entry to refer to
	 */
	protected void relinkColumn(String table, String column, long oldKey, long newKey) {
		if (connection == null) {
			return;
		}
		try {
			PreparedStatement statement = connection
					.prepareStatement("UPDATE " + table + " SET " + column + " = ? WHERE " + column + " = ?");
			statement.setLong(1, newKey);
			statement.setLong(2, oldKey);
			int count = statement.executeUpdate();
			statement.close();
			if (count > 0) {
				setChanged(true);
			}
		} catch (SQLException e) {
			AppLogger.mainLogger.debug(e, e);
		}
	}

	/**
	 * Sets a number column of an item in memory.
	 * 
	 * @param item the item
	 * @param column name of the column
	 * @param value the number
	 * @return 1 if the value changed, 0 if the item had it already
	 */
	protected int applyIntValue(MediaObject item, String column, int value) {
		String text = Integer.toString(value);
		Object old = item.getColumnValue(column);
		if (old != null && text.equals(old.toString().trim())) {
			return 0;
		}
		item.setColumnValue(column, text);
		return 1;
	}

	/**
	 * Completes a new item after its row was inserted: saves its loan, if it
	 * is out.
	 * 
	 * @param item the item, with its new row key
	 */
	protected void insertExtras(MediaObject item) {
		setChanged(true);
		if (item.getLoanOutDate() != null && item.getLoanKey() == -1) {
			Citation loan = toLoan(item);
			if (insertCitation(loan, false)) {
				item.setLoanKey(loan.getKey());
			}
		}
	}

	/**
	 * Completes an item after its row was updated: saves the changes of its
	 * loan.
	 * 
	 * @param item the item
	 */
	protected void updateExtras(MediaObject item) {
		setChanged(true);
		if (item.getLoanKey() == -1) {
			insertExtras(item);
			return;
		}
		Vector loans = getLoans(item.getRowKey());
		for (int i = 0; i < loans.size(); i++) {
			Citation loan = (Citation) loans.elementAt(i);
			if (loan.getKey() == item.getLoanKey()) {
				loan.setBorrower(item.getLoanBorrower());
				loan.setOutDate(item.getLoanOutDate());
				loan.setDueDate(item.getLoanDueDate());
				saveCitation(loan);
				return;
			}
		}
	}

	/** Returns the loan an item holds. */
	private static Citation toLoan(MediaObject item) {
		return new Citation(item.getLoanKey(), item.getRowKey(), item.getLoanBorrower(), item.getLoanOutDate(),
				item.getLoanDueDate());
	}

	// ------------------------------------------------------------------
	// loans
	// ------------------------------------------------------------------

	/**
	 * Creates the loan and version tables the catalogue uses if it has none
	 * yet; run when the catalogue is opened.
	 */
	private void createTables() {
		if (connection == null) {
			return;
		}
		try {
			Statement statement = connection.createStatement();
			statement.executeUpdate("CREATE TABLE IF NOT EXISTS " + LOAN_TABLE + " (" + LOAN_KEY
					+ " BIGINT GENERATED BY DEFAULT AS IDENTITY PRIMARY KEY, " + LOAN_ITEM + " BIGINT, " + LOAN_BORROWER
					+ " VARCHAR(128), " + LOAN_COLLECTION + " BIGINT, " + LOAN_TITLE + " VARCHAR(256), " + LOAN_OUT
					+ " TIMESTAMP, " + LOAN_DUE + " TIMESTAMP, " + LOAN_NOTE + " VARCHAR(1024))");
			statement.executeUpdate("CREATE TABLE IF NOT EXISTS " + VERSION_TABLE + " (" + VERSION_COLUMN + " DOUBLE)");
			statement.close();
		} catch (SQLException e) {
			AppLogger.mainLogger.debug(e, e);
		}
	}

	/**
	 * Reads a loan from the current row of a result set that holds the loan
	 * columns.
	 */
	private static Citation readLoan(ResultSet rs) throws SQLException {
		Citation loan = new Citation(rs.getLong(LOAN_KEY), rs.getLong(LOAN_ITEM), rs.getString(LOAN_BORROWER),
				rs.getTimestamp(LOAN_OUT), rs.getTimestamp(LOAN_DUE));
		loan.setCollectionId(rs.getLong(LOAN_COLLECTION));
		if (rs.wasNull()) {
			loan.setCollectionId(-1);
		}
		loan.setTitle(rs.getString(LOAN_TITLE));
		loan.setNote(rs.getString(LOAN_NOTE));
		return loan;
	}

	/**
	 * Takes the loan of an item from the loan columns of the current row of a
	 * result set (items read joined with their loans). A row without a loan
	 * leaves the item as it is.
	 * 
	 * @param rs the result set
	 * @param item the item of the row
	 */
	protected void applyLoans(ResultSet rs, MediaObject item) {
		try {
			rs.getLong(LOAN_KEY);
			if (rs.wasNull()) {
				return;
			}
			Citation loan = readLoan(rs);
			item.setLoanKey(loan.getKey());
			item.setLoanBorrower(loan.getBorrower());
			item.setLoanOutDate(loan.getOutDate());
			item.setLoanDueDate(loan.getDueDate());
		} catch (SQLException e) {
			AppLogger.mainLogger.debug(e, e);
		}
	}

	/**
	 * Returns the loans of an item, the latest first.
	 * 
	 * @param itemKey row key of the item
	 * @return the loans, as Citation; empty if there are none
	 */
	public Vector getLoans(long itemKey) {
		Vector loans = new Vector();
		if (connection == null) {
			return loans;
		}
		try {
			PreparedStatement statement = connection.prepareStatement("SELECT * FROM " + LOAN_TABLE + " WHERE "
					+ LOAN_ITEM + " = ? ORDER BY " + LOAN_OUT + " DESC, " + LOAN_KEY + " DESC");
			statement.setLong(1, itemKey);
			ResultSet rs = statement.executeQuery();
			while (rs.next()) {
				loans.addElement(readLoan(rs));
			}
			statement.close();
		} catch (SQLException e) {
			AppLogger.mainLogger.debug(e, e);
		}
		return loans;
	}

	/**
	 * Returns the number of loans of an item.
	 * 
	 * @param itemKey row key of the item
	 */
	public int countLoans(long itemKey) {
		if (connection == null) {
			return 0;
		}
		try {
			PreparedStatement statement = connection
					.prepareStatement("SELECT COUNT(*) FROM " + LOAN_TABLE + " WHERE " + LOAN_ITEM + " = ?");
			statement.setLong(1, itemKey);
			ResultSet rs = statement.executeQuery();
			int count = rs.next() ? rs.getInt(1) : 0;
			statement.close();
			return count;
		} catch (SQLException e) {
			AppLogger.mainLogger.debug(e, e);
			return 0;
		}
	}

	private static void setDate(PreparedStatement statement, int index, Date date) throws SQLException {
		if (date == null) {
			statement.setNull(index, Types.TIMESTAMP);
		} else {
			statement.setTimestamp(index, new java.sql.Timestamp(date.getTime()));
		}
	}

	/**
	 * Saves a new loan and gives it its key.
	 * 
	 * @param loan the loan, with the key of the item lent
	 * @param countLoan true to count the loan for the item as well
	 * @return true if saved
	 */
	public boolean insertCitation(Citation loan, boolean countLoan) {
		if (connection == null) {
			return false;
		}
		try {
			PreparedStatement statement = connection.prepareStatement("INSERT INTO " + LOAN_TABLE + " ("
					+ LOAN_ITEM + ", " + LOAN_BORROWER + ", " + LOAN_COLLECTION + ", " + LOAN_TITLE + ", " + LOAN_OUT
					+ ", " + LOAN_DUE + ", " + LOAN_NOTE + ") VALUES (?, ?, ?, ?, ?, ?, ?)",
					Statement.RETURN_GENERATED_KEYS);
			try {
				bindLoan(statement, loan);
				statement.executeUpdate();
				ResultSet keys = statement.getGeneratedKeys();
				if (keys.next()) {
					loan.setKey(keys.getLong(1));
				}
			} finally {
				statement.close();
			}
		} catch (SQLException e) {
			AppLogger.mainLogger.debug(e, e);
			return false;
		}
		setChanged(true);
		if (countLoan) {
			incrementLoanCount(loan.getId());
		}
		return true;
	}

	/** Sets the loan's item, borrower, collection, title, dates and note as the first seven values of a statement. */
	private void bindLoan(PreparedStatement statement, Citation loan) throws SQLException {
		statement.setLong(1, loan.getId());
		statement.setString(2, loan.getBorrower());
		statement.setLong(3, loan.getCollectionId());
		statement.setString(4, loan.getTitle());
		setDate(statement, 5, loan.getOutDate());
		setDate(statement, 6, loan.getDueDate());
		statement.setString(7, loan.getNote());
	}

	/**
	 * Saves the changes of a loan; a loan not saved yet is inserted.
	 * 
	 * @param loan the loan
	 * @return true if saved
	 */
	public boolean saveCitation(Citation loan) {
		if (loan.getKey() == -1) {
			return insertCitation(loan, false);
		}
		if (connection == null) {
			return false;
		}
		try {
			PreparedStatement statement = connection.prepareStatement("UPDATE " + LOAN_TABLE + " SET "
					+ LOAN_ITEM + " = ?, " + LOAN_BORROWER + " = ?, " + LOAN_COLLECTION + " = ?, " + LOAN_TITLE
					+ " = ?, " + LOAN_OUT + " = ?, " + LOAN_DUE + " = ?, " + LOAN_NOTE + " = ? WHERE " + LOAN_KEY
					+ " = ?");
			bindLoan(statement, loan);
			statement.setLong(8, loan.getKey());
			int count = statement.executeUpdate();
			statement.close();
			setChanged(true);
			return count > 0;
		} catch (SQLException e) {
			AppLogger.mainLogger.debug(e, e);
			return false;
		}
	}

	/**
	 * Deletes a loan (the item came back).
	 * 
	 * @param loan the loan
	 * @return true if deleted
	 */
	public boolean deleteCitation(Citation loan) {
		if (connection == null || loan.getKey() == -1) {
			return false;
		}
		try {
			PreparedStatement statement = connection
					.prepareStatement("DELETE FROM " + LOAN_TABLE + " WHERE " + LOAN_KEY + " = ?");
			statement.setLong(1, loan.getKey());
			int count = statement.executeUpdate();
			statement.close();
			setChanged(true);
			return count > 0;
		} catch (SQLException e) {
			AppLogger.mainLogger.debug(e, e);
			return false;
		}
	}

	// ------------------------------------------------------------------
	// SQL values, as BaseDatabase writes them
	// ------------------------------------------------------------------

	/** Returns a text as an SQL string literal; see {@link BaseDatabase#quote(String)}. */
	public static String quote(String value) {
		return BaseDatabase.quote(value);
	}

	/** Returns a date as an SQL literal; see {@link BaseDatabase#formatDate(Date)}. */
	public static String formatDate(Date value) {
		return BaseDatabase.formatDate(value);
	}

	/** Returns a number as an SQL literal; see {@link BaseDatabase#intToString(int)}. */
	public static String formatInt(int value) {
		return BaseDatabase.intToString(value);
	}

	/** Returns a number as an SQL literal; see {@link BaseDatabase#longToString(long)}. */
	public static String formatLong(long value) {
		return BaseDatabase.longToString(value);
	}

	/** Returns a yes/no value as an SQL literal; see {@link BaseDatabase#booleanToString(boolean)}. */
	public static String formatBoolean(boolean value) {
		return BaseDatabase.booleanToString(value);
	}
}
