package com.cynedor.ui2;

import java.util.Comparator;
import java.util.Vector;

/**
 * Sorted view of a record table model, whose rows {@link RowComparator}
 * compares by the cells of the records in the order of a list of sort
 * columns; nothing in the programs makes one.
 */
public interface RowModel {

	/** Returns the sort columns, as IntKeys. */
	Vector getSortColumns();

	/** Returns the model the view sorts. */
	RecordTableModel getRecords();

	/** Returns the comparator of a column of the model. */
	Comparator getColumnComparator(int column);
}
