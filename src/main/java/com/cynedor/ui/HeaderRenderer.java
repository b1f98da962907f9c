/*
 * Draws each header cell as a centred, raised-bevel label whose text comes from a name array
 * loaded from the owner's SortableTableModel at construction. SortableTable headers also get the
 * column's sort icon, and the owner's tableFont is applied when set.
 */
package com.cynedor.ui;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

class HeaderRenderer extends JLabel implements TableCellRenderer {
	private String[] columnNames;

	final SearchableTable owner;

	public HeaderRenderer(SearchableTable owner) {
		this.owner = owner;
		this.init();
	}

	private void init() {
		// 0 and 10 are SwingConstants.CENTER and LEADING.
		this.setHorizontalAlignment(0);
		this.setHorizontalTextPosition(10);
		this.setBorder(BorderFactory.createRaisedBevelBorder());
		loadColumnNames(this.owner.asTable());
	}

	/**
	 * Loads the column names from the table's model.
	 * 
	 */

	public void loadColumnNames(SearchableTable table) {
		// The cast throws ClassCastException unless the model is a SortableTableModel. When
		// Flags.mode() is nonzero, only the first name is copied.
		SortableTableModel model = (SortableTableModel) table.getModel();
		int columnCount = model.getColumnCount();
		this.columnNames = new String[columnCount];
		int mode = Flags.mode();
		for (int i = 0;; ++i) {
			if (i < columnCount) {
				this.columnNames[i] = model.getColumnName(i);
			} else {
				break;
			}
			if (mode != 0) {
				break;
			}
		}
	}

	/**
	 * Prepare cell
	 * 
	 * 
	 */
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		int index;
		do {
			index = table.convertColumnIndexToModel(column);
			// Names are indexed by model column, so the array must be reloaded when the model
			// gains columns, or a newer index throws ArrayIndexOutOfBoundsException.
			this.setText(this.columnNames[index]);

			if (table instanceof SortableTable) {
				Icon icon = ((SortableTable) table).getSortIcon(index);
				this.setIcon(icon);
			}

			if (this.owner.tableFont != null) {
				this.setFont(this.owner.tableFont);
			}
		} while (false);
		return this;
	}
}
