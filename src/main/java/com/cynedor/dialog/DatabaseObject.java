package com.cynedor.dialog;

/**
 * Base of the records stored in a database: albums, tracks, books, chapters, seasons, contributors.
 * It fits field values to the size of their columns.
 */
public abstract class DatabaseObject implements Comparable {
	protected String url; // web address of the record

	/**
	 * Return a value fitted to a column: trimmed and cut to the column size.
	 * 
	 * @param value value to store
	 * @param maxLength size of the column
	 * @return fitted value, or null if none
	 */
	public String setValue(String value, int maxLength) {
		if (value == null) {
			return null;
		}
		value = value.trim();
		if (value.length() > maxLength) {
			value = value.substring(0, maxLength).trim();
		}
		return value;
	}

	/**
	 * Return the name to show for a person: the full name, or the sort name when there is no full name.
	 * 
	 * @param name full name
	 * @param sortName name in sort order
	 * @return name to show, or an empty string if none
	 */
	public String getName(String name, String sortName) {
		if (name != null && name.trim().length() > 0) {
			return name;
		}
		if (sortName != null) {
			return sortName;
		}
		return "";
	}

	/**
	 * Return the web address of the record.
	 * 
	 * @return address, or null if none
	 */
	public String getURL() {
		return url;
	}

	/**
	 * Set the web address of the record.
	 * 
	 * @param value address
	 */
	public void setURL(String value) {
		url = setValue(value, 255);
	}

	/**
	 * Records sort by their text, ignoring case.
	 */
	@Override
	public int compareTo(Object other) {
		return toString().compareToIgnoreCase(other.toString());
	}
}
