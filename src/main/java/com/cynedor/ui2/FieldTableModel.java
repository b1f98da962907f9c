package com.cynedor.ui2;

import java.util.Comparator;
import java.util.Date;

/**
 * Table model of a list of items that keep their values in numbered fields
 * (an album or video list): a column for each field of a given list, in its
 * order. The kind of item gives the keys and values of the columns.
 */
public abstract class FieldTableModel extends AbstractMediaTableModel {

	/** the fields shown, in column order */
	private final int[] fields;

	/**
	 * Creates a model with no items.
	 * @param fields the numbers of the fields shown, in column order
	 */
	protected FieldTableModel(int[] fields) {
		super();
		this.fields = fields;
	}

	@Override
	public int getColumnCount() {
		return fields.length;
	}

	/** Returns a comparator by which numbers and dates compare by value, text without case. */
	protected static Comparator valueComparator() {
		return new Comparator() {
			public int compare(Object a, Object b) {
				if (a instanceof Number && b instanceof Number) {
					double d = ((Number) a).doubleValue() - ((Number) b).doubleValue();
					return d < 0 ? -1 : (d > 0 ? 1 : 0);
				}
				if (a instanceof Date && b instanceof Date) {
					return ((Date) a).compareTo((Date) b);
				}
				return String.valueOf(a).compareToIgnoreCase(String.valueOf(b));
			}
		};
	}
}
