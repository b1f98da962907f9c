package com.cynedor.ui2;

import com.cynedor.dialog.ListItem;
import com.cynedor.util.TextUtils2;

/**
 * A person's (or a group's) name as the contributor lists hold it: the key of
 * its row, the name as shown (the primary part) and the name as sorted (the
 * secondary part, last name first). Lists of names sort by the sort name.
 */
public class Contributor2 extends ListItem {

	/** the name as sorted, e.g. last name first */
	protected String sortName;

	/**
	 * Creates a name read from the contributor table.
	 * 
	 * @param id key of the row, -1 for a name not saved yet
	 * @param name the name as shown
	 * @param sortName the name as sorted; blank to derive it from the name
	 */
	public Contributor2(long id, String name, String sortName) {
		super(id, name);
		setSecondary(sortName);
	}

	/**
	 * Creates a name not saved yet; its sort name is derived from it.
	 * 
	 * @param name the name as shown
	 */
	public Contributor2(String name) {
		this(-1, name, null);
	}

	/** Same as {@link #getId()}. */
	public long getID() {
		return id;
	}

	/** Returns the key as text. */
	public String getIdText() {
		return Long.toString(id);
	}

	/** Returns the name as shown. */
	public String getPrimary() {
		return name;
	}

	/** Sets the name as shown. */
	public void setPrimary(String name) {
		this.name = name;
	}

	/** Returns the name as sorted. */
	public String getSecondary() {
		return sortName;
	}

	/**
	 * Sets the name as sorted; a blank value derives it from the name shown.
	 * 
	 * @param sortName the sort name, or blank
	 */
	public void setSecondary(String sortName) {
		if (TextUtils2.isBlankString(sortName)) {
			sortName = TagCache.toSortName(name);
		}
		this.sortName = sortName;
	}

	/** Same as {@link #getPrimary()}: the name column of the contributor table. */
	public String getLastName() {
		return name;
	}

	/** Same as {@link #getSecondary()}. */
	public String getSortName() {
		return sortName;
	}

	/** Returns the full name, as shown. */
	public String getFullName() {
		return name;
	}

	/** Returns the name for lists. */
	public String getDisplayName() {
		return name;
	}

	/** Returns the value the name sorts by: the sort name, or the name if there is none. */
	public String getSortValue() {
		return TextUtils2.isBlankString(sortName) ? name : sortName;
	}

	/**
	 * Returns true if the name is shown first name first, that is if its sort
	 * form is not the name itself (a person rather than a group).
	 */
	public boolean isFirstFirst() {
		if (TextUtils2.isBlankString(name) || TextUtils2.isBlankString(sortName)) {
			return false;
		}
		return !name.trim().equalsIgnoreCase(sortName.trim());
	}

	/** Names sort by their sort value, ignoring case, then by name. */
	@Override
	public int compareTo(Object other) {
		if (!(other instanceof Contributor2)) {
			return super.compareTo(other);
		}
		String mine = getSortValue();
		String theirs = ((Contributor2) other).getSortValue();
		if (mine == null || theirs == null) {
			return super.compareTo(other);
		}
		int result = mine.compareToIgnoreCase(theirs);
		return result != 0 ? result : super.compareTo(other);
	}
}
