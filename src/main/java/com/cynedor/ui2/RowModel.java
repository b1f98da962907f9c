package com.cynedor.ui2;

import com.cynedor.ui.RowKey;
import com.cynedor.ui.SortedTableModel;

import java.util.Comparator;
import java.util.Vector;

/**
 * Sorted view of a record table model: the rows of the model in the order of
 * a list of sort columns (each ascending or descending), compared by the
 * cells of the records.
 */
public class RowModel extends SortedTableModel {

	/** the model the view sorts */
	protected RecordTableModel records;

	/**
	 * @param model the model to sort
	 */
	public RowModel(RecordTableModel model) {
		super(model);
		records = model;
	}

	/** One key for each row, comparing the cells of the records. */
	@Override
	protected void buildRowMap() {
		int count = getRowCount();
		sortedRows = new RowKey[count];
		for (int i = 0; i < count; i++) {
			sortedRows[i] = new RowComparator(this, i);
		}
	}

	/** Returns the sort columns, as IntKeys. */
	public Vector getSortColumns() {
		return sortKeys == null ? new Vector() : sortKeys;
	}

	/** Returns the model the view sorts. */
	public RecordTableModel getRecords() {
		return records;
	}

	/** Returns the comparator of a column of the model. */
	public Comparator getColumnComparator(int column) {
		return getComparator(column);
	}
}
