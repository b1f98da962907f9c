package com.cynedor.ui2;

import com.cynedor.ui.RowKey;
import com.cynedor.ui.SortedTableModel;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Vector;

/**
 * Sorted view of a media table model: the rows of the model in the order of
 * a list of sort keys (columns, each ascending or descending), compared by
 * the values the items sort by. Rows of the view map to items of the model
 * and back.
 */
public class ItemModel extends SortedTableModel {

	/** the model the view sorts */
	protected AbstractMediaTableModel media;

	/**
	 * @param model the model to sort
	 */
	public ItemModel(AbstractMediaTableModel model) {
		super(model);
		media = model;
	}

	/** Returns the model the view sorts. */
	public AbstractMediaTableModel getMediaModel() {
		return media;
	}

	/** One key for each row, comparing the sort values of the items. */
	@Override
	protected void buildRowMap() {
		int count = getRowCount();
		sortedRows = new RowKey[count];
		for (int i = 0; i < count; i++) {
			sortedRows[i] = new RowComparator2(this, i);
		}
	}

	/**
	 * Sorts the view.
	 * 
	 * @param keys the sort keys, as IntKeys (column, direction 2 for descending)
	 * @param ascending, caseSensitive, numericOnly, descending sort flags kept for the comparators
	 */
	public void sort(Vector keys, boolean ascending, boolean caseSensitive, boolean numericOnly, boolean descending) {
		if (keys == null) {
			keys = new Vector();
		}
		setSortKeys(keys, ascending, caseSensitive, numericOnly, descending);
		fireTableDataChanged();
	}

	/** Returns the sort keys, as IntKeys. */
	public Vector getSortKeys() {
		return sortKeys == null ? new Vector() : sortKeys;
	}

	/** Returns the comparator of a column of the model. */
	public Comparator getColumnComparator(int column) {
		return getComparator(column);
	}

	/** Returns the items of the model, in the model's order. */
	public Vector getItems() {
		return media.getItems();
	}

	/**
	 * Returns the item of a row of the view.
	 * 
	 * @param row the row of the view
	 * @return the item, or null
	 */
	public MediaObject getItem(int row) {
		return media.getItem(toModelRow(row));
	}

	/** Returns the label of a column in the table header. */
	public String getColumnLabel(int column) {
		return media.getColumnLabel(column);
	}

	/** Returns the row of the model that a row of the view shows. */
	public int toItemIndex(int viewRow) {
		return toModelRow(viewRow);
	}

	/** Returns the row of the view that shows a row of the model. */
	public int toViewIndex(int itemRow) {
		return toViewRow(itemRow);
	}

	/**
	 * Returns the row of the view that shows the item with a row key.
	 * 
	 * @param rowKey the item's row key
	 * @return the row of the view, or -1 if the item is not in the list
	 */
	public int indexOfKey(long rowKey) {
		Vector items = media.getItems();
		if (items == null) {
			return -1;
		}
		for (int i = 0; i < items.size(); i++) {
			if (((MediaObject) items.elementAt(i)).getRowKey() == rowKey) {
				for (int row = 0; row < sortedRows.length; row++) {
					if (sortedRows[row].getModelRow() == i) {
						return row;
					}
				}
				return i;
			}
		}
		return -1;
	}

	/** Rebuilds the row map for the model's new rows, keeping the order's keys. */
	@Override
	public void fireTableDataChanged() {
		if (sortedRows == null || sortedRows.length != getRowCount()) {
			buildRowMap();
			if (sortKeys != null) {
				Arrays.sort(sortedRows);
			}
		}
		super.fireTableDataChanged();
	}
}
