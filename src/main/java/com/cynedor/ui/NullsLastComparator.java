package com.cynedor.ui;

import com.cynedor.util.TextUtils2;

import java.util.Comparator;

/**
 * Orders text values like the default comparator, but puts empty values
 * (null or blank) after all others.
 */
final class NullsLastComparator implements Comparator {

	private final Comparator values = new DefaultComparator();

	public int compare(Object o1, Object o2) {
		boolean empty1 = TextUtils2.isEmpty(o1);
		boolean empty2 = TextUtils2.isEmpty(o2);
		if (empty1 && empty2) {
			return 0;
		}
		if (empty1) {
			return 1;
		}
		if (empty2) {
			return -1;
		}
		return values.compare(o1, o2);
	}

}
