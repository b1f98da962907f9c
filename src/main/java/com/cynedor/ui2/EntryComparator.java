package com.cynedor.ui2;

import java.util.Comparator;

/**
 * Orders the field entries of the field page of the {@link ReaderApp} by
 * their text, which starts with the label of the field.
 */
class EntryComparator implements Comparator {
	final ReaderApp owner;

	EntryComparator(ReaderApp owner) {
		this.owner = owner;
	}

	public int compare(Object o1, Object o2) {
		String entry1 = (String) o1;
		String entry2 = (String) o2;
		int result = entry1.compareToIgnoreCase(entry2);
		if (result == 0) {
			result = entry1.compareTo(entry2);
		}
		return result;
	}
}
