package com.cynedor.ui;

import java.util.Comparator;

/**
 * Orders text values the other way round from the default comparator, so
 * that the largest or latest value comes first.
 */
final class ReverseComparator implements Comparator {

	private final Comparator ascending = new DefaultComparator();

	public int compare(Object o1, Object o2) {
		return ascending.compare(o2, o1);
	}

}
