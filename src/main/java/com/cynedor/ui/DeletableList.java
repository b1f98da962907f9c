package com.cynedor.ui;

import javax.swing.JList;

/**
 * List from which the user picks entries to rename or delete; it hands the
 * selected entries out as an array.
 */
public class DeletableList extends JList {

	public DeletableList() {
		super();
	}

	/** Returns the selected entries in list order, an empty array if none. */
	public Object[] getSelectedItems() {
		return getSelectedValuesList().toArray();
	}

	/** Same as {@link #getSelectedItems()}. */
	public Object[] selectedValues() {
		return getSelectedItems();
	}

}
