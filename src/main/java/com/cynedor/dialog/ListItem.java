package com.cynedor.dialog;

/**
 * An entry of a lookup list: the key of its row in the lookup table and its name.
 * Entries read from several databases also remember which database they came from.
 */
public class ListItem implements Comparable {
	protected long id; // key of the row, -1 if not saved yet
	protected String name; // name shown in lists
	protected int location; // database the entry came from, 0 if not set

	/**
	 * Create an entry.
	 * 
	 * @param id key of the row, or -1 for an unsaved entry
	 * @param name name of the entry
	 */
	public ListItem(long id, String name) {
		this.id = id;
		this.name = name;
	}

	/**
	 * Return the key of the entry.
	 * 
	 * @return key, or -1 if not saved
	 */
	public long getId() {
		return id;
	}

	/**
	 * Set the key of the entry.
	 * 
	 * @param id new key
	 */
	public void setId(long id) {
		this.id = id;
	}

	/**
	 * Return the name of the entry.
	 * 
	 * @return name
	 */
	public String getName() {
		return name;
	}

	/**
	 * Set the name of the entry.
	 * 
	 * @param name new name
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Return the value records store for the entry: its key, as text.
	 * 
	 * @return key as text
	 */
	public String getValue() {
		return String.valueOf(id);
	}

	/**
	 * Return the database the entry came from.
	 * 
	 * @return database number, 0 if not set
	 */
	public int getType() {
		return location;
	}

	/**
	 * Set the database the entry came from.
	 * 
	 * @param location database number
	 */
	public void setLocation(int location) {
		this.location = location;
	}

	/**
	 * Entries sort by name, ignoring case.
	 */
	@Override
	public int compareTo(Object other) {
		String otherName = ((ListItem) other).name;
		if (name == null) {
			return otherName == null ? 0 : -1;
		}
		if (otherName == null) {
			return 1;
		}
		return name.compareToIgnoreCase(otherName);
	}

	/**
	 * Two entries are equal when key and name are equal.
	 */
	@Override
	public boolean equals(Object other) {
		if (!(other instanceof ListItem)) {
			return false;
		}
		ListItem item = (ListItem) other;
		if (item.id != id) {
			return false;
		}
		return name == null ? item.name == null : name.equals(item.name);
	}

	@Override
	public int hashCode() {
		return (int) (id ^ (id >>> 32)) ^ (name == null ? 0 : name.hashCode());
	}

	/**
	 * Lists and combo boxes show the name.
	 */
	@Override
	public String toString() {
		return name == null ? "" : name;
	}
}
