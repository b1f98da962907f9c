package com.cynedor.dialog;

import com.cynedor.util.AppLogger;
import com.cynedor.util.TextUtils2;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;

/**
 * Manager of a lookup table: a table of named entries that the records of a database refer to by key.
 * It reads the entries from the database, finds them by key or name, adds and removes entries, merges
 * one entry into another, counts the records that use an entry and hands out list models for combo
 * boxes. Listeners are told when the entries change.
 */
public class ItemManager {
	/** column holding the key of an entry */
	public static final String ID_COLUMN = "ID";
	/** column holding the name of an entry */
	public static final String NAME_COLUMN = "NAME";

	protected static BaseDatabase database; // database the lookup tables belong to

	protected String table; // lookup table name
	protected int size; // longest name the table holds
	protected String title; // title of the list, shown to users

	protected Vector entries; // entries, as ListItem
	protected Hashtable index; // entries by key
	protected boolean sortResults = true; // sort the entries by name
	protected boolean addBlank = true; // put a blank entry first

	private Vector listeners = new Vector(); // ItemSelectionListener
	private Vector countStatements; // statements counting the records that use an entry

	/**
	 * Create the manager of a lookup table.
	 * 
	 * @param table lookup table name
	 * @param size longest name the table holds
	 * @param title title of the list
	 */
	public ItemManager(String table, int size, String title) {
		this.table = table;
		this.size = size;
		this.title = title;
		entries = new Vector();
		index = new Hashtable();
	}

	/**
	 * Return the database of the lookup tables.
	 * 
	 * @return database, or null if none attached
	 */
	public static BaseDatabase getDatabase() {
		return database;
	}

	/**
	 * Attach the manager to a database and read its entries.
	 * 
	 * @param db database holding the lookup table
	 */
	public void attach(BaseDatabase db) {
		load(db);
	}

	/**
	 * Read the entries from a database.
	 * 
	 * @param db database holding the lookup table
	 */
	public void load(BaseDatabase db) {
		database = db;
		Vector loaded = new Vector();
		if (db != null && db.isConnected()) {
			try {
				Statement statement = db.newStatement();
				try {
					ResultSet rs = db.runQuery(statement, "SELECT " + ID_COLUMN + ", " + NAME_COLUMN + " FROM " + getTableName());
					while (rs.next()) {
						loaded.addElement(new ListItem(rs.getLong(1), rs.getString(2)));
					}
				} finally {
					statement.close();
				}
			} catch (SQLException e) {
				AppLogger.mainLogger.debug(e, e);
			}
		}
		if (sortResults) {
			Collections.sort(loaded);
		}
		if (addBlank) {
			loaded.insertElementAt(new ListItem(-1, ""), 0);
		}
		entries = loaded;
		index = buildIndex(entries);
		onChanged();
	}

	/**
	 * Read the entries again from the database.
	 */
	public void refresh() {
		load(database);
	}

	/**
	 * Return a table of the given entries by key.
	 * 
	 * @param list entries, as ListItem
	 * @return entries by key
	 */
	protected Hashtable buildIndex(Vector list) {
		Hashtable byKey = new Hashtable();
		if (list == null) {
			return byKey;
		}
		for (int i = 0; i < list.size(); i++) {
			ListItem item = (ListItem) list.elementAt(i);
			byKey.put(Long.valueOf(item.getId()), item);
		}
		return byKey;
	}

	/**
	 * Tell the listeners that the entries changed.
	 */
	public void onChanged() {
		ItemChangeEvent event = new ItemChangeEvent(this);
		Vector targets = (Vector) listeners.clone();
		for (int i = 0; i < targets.size(); i++) {
			((ItemSelectionListener) targets.elementAt(i)).onItemChanged(event);
		}
	}

	/**
	 * Add a listener told when the entries change.
	 * 
	 * @param listener listener
	 */
	public void addListener(ItemSelectionListener listener) {
		listeners.addElement(listener);
	}

	/**
	 * Return the lookup table name.
	 * 
	 * @return table name
	 */
	public String getTableName() {
		return table;
	}

	/**
	 * Return the column of the lookup table that holds the names.
	 * 
	 * @return name column
	 */
	public String getOwnerKey() {
		return NAME_COLUMN;
	}

	/**
	 * Return the title of the list.
	 * 
	 * @return title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * Set whether the entries are sorted by name.
	 * 
	 * @param sortable true to sort
	 */
	public void setSortable(boolean sortable) {
		sortResults = sortable;
	}

	/**
	 * Set whether the list starts with a blank entry.
	 * 
	 * @param nullable true for a blank entry
	 */
	public void setNullable(boolean nullable) {
		addBlank = nullable;
	}

	/**
	 * Return a new list model holding the entries.
	 * 
	 * @return list model
	 */
	public DefaultComboBoxModel getListModel() {
		if (entries == null) {
			return new DefaultComboBoxModel();
		}
		return new DefaultComboBoxModel(new Vector(entries));
	}

	/**
	 * Find an entry by key.
	 * 
	 * @param id key
	 * @return entry, or null if none
	 */
	public ListItem findItem(long id) {
		return (ListItem) index.get(Long.valueOf(id));
	}

	/**
	 * Find an entry by name, ignoring case.
	 * 
	 * @param name name
	 * @return entry, or null if none
	 */
	public ListItem findItem(String name) {
		return findEntry(name, entries);
	}

	/**
	 * Find an entry of a list by name, ignoring case.
	 * 
	 * @param name name
	 * @param list entries, as ListItem
	 * @return entry, or null if none
	 */
	protected ListItem findEntry(String name, Vector list) {
		if (TextUtils2.isBlankString(name) || list == null) {
			return null;
		}
		name = name.trim();
		for (int i = 0; i < list.size(); i++) {
			ListItem item = (ListItem) list.elementAt(i);
			if (item.getId() != -1 && name.equalsIgnoreCase(item.getName())) {
				return item;
			}
		}
		return null;
	}

	/**
	 * Return the names of the entries that match a text, ignoring case.
	 * 
	 * @param text text to match
	 * @param list entries to search, as ListItem
	 * @param reportDatabaseHits true for names equal to the text, false for names containing it
	 * @return matching names, or null if no list
	 */
	public String[] findMatches(String text, Vector list, boolean reportDatabaseHits) {
		if (list == null) {
			return null;
		}
		text = text.toLowerCase();
		Vector names = new Vector();
		for (int i = 0; i < list.size(); i++) {
			ListItem item = (ListItem) list.elementAt(i);
			if (item.getId() == -1 || item.getName() == null) {
				continue;
			}
			String name = item.getName().toLowerCase();
			if (reportDatabaseHits ? name.equals(text) : name.indexOf(text) != -1) {
				names.addElement(item.getName());
			}
		}
		String[] result = new String[names.size()];
		names.copyInto(result);
		return result;
	}

	/**
	 * Return the keys, as text, of the entries whose names contain a text, ignoring case.
	 * 
	 * @param text text to find
	 * @return keys of the matching entries, or null if none matches
	 */
	public String[] findKeys(String text) {
		if (text == null || entries == null) {
			return null;
		}
		text = text.trim().toLowerCase();
		Vector keys = new Vector();
		for (int i = 0; i < entries.size(); i++) {
			ListItem item = (ListItem) entries.elementAt(i);
			if (item.getId() != -1 && item.getName() != null && item.getName().toLowerCase().indexOf(text) != -1) {
				keys.addElement(item.getValue());
			}
		}
		if (keys.size() == 0) {
			return null;
		}
		String[] result = new String[keys.size()];
		keys.copyInto(result);
		return result;
	}

	/**
	 * Add an entry to the lookup table.
	 * 
	 * @param name name of the new entry, cut to the longest name the table holds
	 * @return key of the new entry, or -1 if not added
	 */
	public long addTag(String name) {
		if (TextUtils2.isBlankString(name) || database == null) {
			return -1;
		}
		name = name.trim();
		if (size > 0 && name.length() > size) {
			name = name.substring(0, size).trim();
		}
		long key = -1;
		try {
			PreparedStatement statement = database.connection.prepareStatement("INSERT INTO " + getTableName() + " (" + NAME_COLUMN + ") VALUES (?)", Statement.RETURN_GENERATED_KEYS);
			try {
				statement.setString(1, name);
				statement.executeUpdate();
				ResultSet keys = statement.getGeneratedKeys();
				if (keys.next()) {
					key = keys.getLong(1);
				}
			} finally {
				statement.close();
			}
		} catch (SQLException e) {
			AppLogger.mainLogger.debug(e, e);
			return -1;
		}
		ListItem item = new ListItem(key, name);
		entries.addElement(item);
		if (sortResults) {
			sortEntries();
		}
		index.put(Long.valueOf(key), item);
		onChanged();
		return key;
	}

	/**
	 * Return the key of the entry with a name, adding the entry if there is none.
	 * 
	 * @param name name
	 * @return key, or -1 if not found and not added
	 */
	public long getOrAddKey(String name) {
		ListItem item = findItem(name);
		if (item != null) {
			return item.getId();
		}
		return addTag(name);
	}

	/**
	 * Remove an entry from the lookup table and read the entries again.
	 * 
	 * @param item entry to remove
	 * @return true if removed
	 */
	public boolean removeFor(ListItem item) {
		if (item == null || database == null) {
			return false;
		}
		try {
			PreparedStatement statement = database.connection.prepareStatement("DELETE FROM " + getTableName() + " WHERE " + ID_COLUMN + " = ?");
			int count;
			try {
				statement.setLong(1, item.getId());
				count = statement.executeUpdate();
			} finally {
				statement.close();
			}
			load(database);
			return count > 0;
		} catch (SQLException e) {
			AppLogger.mainLogger.debug(e, e);
			return false;
		}
	}

	/**
	 * Merge an entry into another: the records that use the first entry then use the second,
	 * and the first entry is removed from the lookup table.
	 * 
	 * @param fromId key of the entry merged away
	 * @param toId key of the entry kept
	 */
	public void merge(long fromId, long toId) {
		if (fromId == toId || database == null) {
			return;
		}
		adjust(fromId, toId);
		try {
			PreparedStatement statement = database.connection.prepareStatement("DELETE FROM " + getTableName() + " WHERE " + ID_COLUMN + " = ?");
			statement.setLong(1, fromId);
			statement.executeUpdate();
			statement.close();
		} catch (SQLException e) {
			AppLogger.mainLogger.debug(e, e);
		}
	}

	/**
	 * Point the records that use an entry at another entry.
	 * 
	 * @param oldId key of the entry used now
	 * @param newId key of the entry to use
	 */
	public void adjust(long oldId, long newId) {
		database.applyRelations(getTableName(), oldId, newId);
	}

	/**
	 * Prepare counting the records that use the entries: one statement for each column of another
	 * table that refers to the lookup table.
	 */
	public void open() {
		close();
		countStatements = new Vector();
		if (database == null || database.connection == null) {
			return;
		}
		try {
			Connection connection = database.connection;
			DatabaseMetaData metaData = connection.getMetaData();
			ResultSet references = metaData.getExportedKeys(null, null, getTableName());
			while (references.next()) {
				String sql = "SELECT COUNT(*) FROM " + references.getString("FKTABLE_NAME") + " WHERE " + references.getString("FKCOLUMN_NAME") + " = ?";
				countStatements.addElement(connection.prepareStatement(sql));
			}
			references.close();
		} catch (SQLException e) {
			AppLogger.mainLogger.debug(e, e);
		}
	}

	/**
	 * Return the number of records that use an entry; {@link #open()} prepares the counting.
	 * 
	 * @param id key of the entry
	 * @return number of records, or -1 if counting failed
	 */
	public int getCount(long id) {
		int count = 0;
		if (countStatements == null) {
			return count;
		}
		try {
			for (int i = 0; i < countStatements.size(); i++) {
				PreparedStatement statement = (PreparedStatement) countStatements.elementAt(i);
				statement.setLong(1, id);
				ResultSet rs = statement.executeQuery();
				if (rs.next()) {
					count += rs.getInt(1);
				}
				rs.close();
			}
		} catch (SQLException e) {
			AppLogger.mainLogger.debug(e, e);
			return -1;
		}
		return count;
	}

	/**
	 * Release the statements prepared by {@link #open()}.
	 */
	public void close() {
		if (countStatements == null) {
			return;
		}
		for (int i = 0; i < countStatements.size(); i++) {
			try {
				((Statement) countStatements.elementAt(i)).close();
			} catch (SQLException e) {
				AppLogger.mainLogger.debug(e, e);
			}
		}
		countStatements = null;
	}

	/**
	 * Sort the entries by name, keeping the blank entry first.
	 */
	private void sortEntries() {
		ListItem blank = null;
		if (entries.size() > 0 && ((ListItem) entries.elementAt(0)).getId() == -1) {
			blank = (ListItem) entries.elementAt(0);
			entries.removeElementAt(0);
		}
		Collections.sort(entries);
		if (blank != null) {
			entries.insertElementAt(blank, 0);
		}
	}
}
