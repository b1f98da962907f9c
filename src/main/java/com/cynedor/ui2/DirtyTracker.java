package com.cynedor.ui2;

import com.cynedor.dialog.ItemManager;
import com.cynedor.dialog.ListItem;
import com.cynedor.util.AppLogger;
import com.cynedor.util.Settings;
import com.cynedor.util.TextUtils2;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * The list of collections of a catalogue (the lookup list of type 24 of each
 * catalogue database): named groups an item or a loan can be filed under.
 * Besides its name, a collection keeps a description, given when it is added
 * from a loan or a record form.
 */
public class DirtyTracker extends ItemManager {

	/** table of the collections */
	public static final String TABLE = "COLLECTIONS";

	/** column of the description of a collection */
	public static final String DESCRIPTION_COLUMN = "DESCRIPTION";

	/** longest name of a collection */
	public static final int NAME_LENGTH = 128;

	/** Creates the list; it is read when attached to a database. */
	public DirtyTracker() {
		super(TABLE, NAME_LENGTH, title());
	}

	private static String title() {
		Settings settings = Settings.getInstance();
		return settings == null ? null : settings.getString(null);
	}

	/**
	 * Adds a collection with a description.
	 * 
	 * @param name name of the collection, cut to the longest name
	 * @param description its description, may be blank
	 * @return the key of the new collection, or -1 if it was not added
	 */
	public long addEntry(String name, String description) {
		long key = addTag(name);
		if (key == -1 || TextUtils2.isBlankString(description) || getDatabase() == null) {
			return key;
		}
		try {
			PreparedStatement statement = getDatabase().prepareStatement(
					"UPDATE " + getTableName() + " SET " + DESCRIPTION_COLUMN + " = ? WHERE " + ID_COLUMN + " = ?");
			try {
				statement.setString(1, description.trim());
				statement.setLong(2, key);
				statement.executeUpdate();
			} finally {
				statement.close();
			}
		} catch (SQLException e) {
			AppLogger.mainLogger.debug(e, e);
		}
		return key;
	}

	/**
	 * Finds a collection by name, ignoring case.
	 * 
	 * @param name the name
	 * @return the collection, or null if there is none
	 */
	public ListItem find(String name) {
		return findItem(name);
	}
}
