package com.cynedor.app;

import com.cynedor.ui.SortedTableModel;
import com.cynedor.ui2.Book2;
import com.cynedor.ui2.RecordTableModel;

import java.util.Vector;

/**
 * The sorted view of a list of borrower records (a RecordTableModel): the
 * records in the order of the sort keys, found by row or by id, and the
 * rows marked in the list.
 */
public class SortedRecordTableModel extends SortedTableModel {

	/**
	 * @param records the model of the records, in the order they were read
	 */
	public SortedRecordTableModel(RecordTableModel records) {
		super(records);
	}

	/** Shows other records, in the order they were read. */
	public void setRecords(Vector records) {
		((RecordTableModel) model).setItems(records);
		buildRowMap();
		fireTableDataChanged();
	}

	/** Returns the records, in the order they were read, or null. */
	public Vector getRecords() {
		return ((RecordTableModel) model).getItems();
	}

	/** Returns the record of a row of the sorted list, or null. */
	public Book2 getRecord(int row) {
		return ((RecordTableModel) model).getItem(toModelRow(row));
	}

	/**
	 * Returns the row of the sorted list that shows a record.
	 * @param id the id of the record
	 * @return the row, -1 if no row shows it
	 */
	public int rowOf(long id) {
		int count = model.getRowCount();
		for (int i = 0; i < count; i++) {
			Book2 record = ((RecordTableModel) model).getItem(i);
			if (record != null && record.getId() == id) {
				return toViewRow(i);
			}
		}
		return -1;
	}

	/** Returns the name of the column of the records a column shows. */
	public String getColumnId(int column) {
		return RecordTableModel.columnName(column);
	}

	/** Whether a row is marked. */
	public boolean isMarked(int row) {
		return isRowSelected(row);
	}

	/** Marks a row or clears its mark. */
	public void setMarked(int row, boolean marked) {
		setRowSelected(row, marked);
	}
}
