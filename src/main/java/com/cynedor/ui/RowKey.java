package com.cynedor.ui;

import java.util.Comparator;
import java.util.Vector;

/**
 * Key of one row of a sorted table model. Sorting an array of keys sorts the
 * rows of the model without moving its data: the key remembers the model row
 * and compares itself with the other keys by the sort keys of its model.
 * Models with other data override {@link #compareTo(Object)}.
 */
public class RowKey implements Comparable {

	private final Object model;

	private final int row;

	/**
	 * @param model the model whose row this is
	 * @param row the row in the model
	 */
	public RowKey(Object model, int row) {
		this.model = model;
		this.row = row;
	}

	/** Returns the row of the model this key stands for. */
	public int getModelRow() {
		return row;
	}

	/** Same as {@link #getModelRow()}. */
	public int getIndex() {
		return row;
	}

	/** Same as {@link #getModelRow()}. */
	public int getRow() {
		return row;
	}

	/**
	 * Compares the rows of a {@link SortedTableModel} column by column, in the
	 * order of its sort keys; a key whose count is 2 sorts its column descending.
	 * Rows that are equal in every sort column keep their model order.
	 */
	public int compareTo(Object o) {
		RowKey other = (RowKey) o;
		if (model instanceof SortedTableModel) {
			SortedTableModel sorted = (SortedTableModel) model;
			Vector keys = sorted.sortKeys;
			int count = keys == null ? 0 : keys.size();
			for (int i = 0; i < count; i++) {
				IntKey key = (IntKey) keys.elementAt(i);
				int column = key.getValue();
				Comparator comparator = sorted.getComparator(column);
				int result = comparator.compare(sorted.model.getValueAt(row, column),
						sorted.model.getValueAt(other.row, column));
				if (result != 0) {
					return key.getCount() == 2 ? -result : result;
				}
			}
		}
		return row - other.row;
	}

}
