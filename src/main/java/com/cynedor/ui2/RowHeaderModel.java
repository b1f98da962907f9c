package com.cynedor.ui2;

import com.cynedor.ui.SortableTableModel;

/**
 * Model of the row header of a media list: one row per row of the list,
 * showing the first two small images of the row's item. The rows follow the
 * list's model, in its order.
 */
class RowHeaderModel extends SortableTableModel {

	final ListFonts view;

	final SortableTableModel rows;

	RowHeaderModel(ListFonts view, SortableTableModel rows) {
		this.view = view;
		this.rows = rows;
	}

	public int getRowCount() {
		return rows.getRowCount();
	}

	public int getColumnCount() {
		return 2;
	}

	/** Returns the image of the row's item shown in the column, or null. */
	public Object getValueAt(int row, int column) {
		MediaObject item = view.getItem(row);
		if (item == null) {
			return null;
		}
		return column == 0 ? item.getImage1() : item.getImage2();
	}

	public int getColumnType(int column) {
		return 0;
	}

	public String getColumnHeader(int column) {
		return "";
	}

	public String getColumnName(int column) {
		return "";
	}
}
