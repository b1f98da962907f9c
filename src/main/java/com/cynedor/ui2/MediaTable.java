package com.cynedor.ui2;

import com.cynedor.ui.EditableTable;
import com.cynedor.ui.IntKey;
import com.cynedor.ui.SortableTableModel;
import com.cynedor.ui.SortedTableModel;
import com.cynedor.util.Settings;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.ToolTipManager;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Table of a list of catalogue items. Besides sorting and editing, it shows
 * a message where the list is empty, can stripe its rows, and inserts, hides
 * and selects columns and rows as the list views ask.
 */
public class MediaTable extends EditableTable {

	/** resource key of the table's title */
	protected String titleKey;

	/** resource key of the message shown when there are no rows */
	protected String emptyKey;

	/** colour of every other row, or null for plain rows */
	protected Color alternateColor;

	/** whether the cells of the column sorted by first have a background of their own */
	protected boolean highlightSortColumn;

	/** whether the cells of the column sorted by first are bold */
	protected boolean boldSortColumn;

	/** whether a cell's value shows as its tooltip */
	protected boolean showToolTips;

	/** whether the row height follows the font of the table */
	protected boolean autoRowHeight = true;

	/**
	 * Creates a table of a model.
	 * 
	 * @param owner the view the table belongs to
	 * @param model the model
	 */
	public MediaTable(Object owner, SortableTableModel model) {
		super(model);
	}

	/**
	 * Creates a table of a sorted view of a model.
	 * 
	 * @param owner the view the table belongs to
	 * @param model the model
	 * @param sorted the sorted view the table shows
	 */
	public MediaTable(Object owner, SortableTableModel model, SortedTableModel sorted) {
		super(model, sorted);
	}

	/** Sets the resource key of the table's title (its accessible name). */
	public void setTitleKey(String key) {
		titleKey = key;
		String title = resource(key);
		if (title != null) {
			getAccessibleContext().setAccessibleName(title);
		}
	}

	/** Sets the resource key of the message shown when there are no rows. */
	public void setEmptyKey(String key) {
		emptyKey = key;
		repaint();
	}

	/** Sets the colour of every other row; null for plain rows. */
	public void setAlternateRowColors(Color color) {
		alternateColor = color;
		repaint();
	}

	/** Sets whether the cells of the column sorted by first have a background of their own. */
	public void setHighlightSortColumn(boolean highlight) {
		highlightSortColumn = highlight;
		repaint();
	}

	/** Sets whether the cells of the column sorted by first are bold. */
	public void setBoldSortColumn(boolean bold) {
		boldSortColumn = bold;
		repaint();
	}

	/** Sets whether a cell's value shows as its tooltip, so long values can be read. */
	public void setShowToolTips(boolean show) {
		showToolTips = show;
		if (show) {
			ToolTipManager.sharedInstance().registerComponent(this);
		} else {
			ToolTipManager.sharedInstance().unregisterComponent(this);
		}
	}

	/** Sets whether the row height follows the font of the table. */
	public void setAutoRowHeight(boolean auto) {
		autoRowHeight = auto;
	}

	/** Sets the font of the table; the row height follows it only with auto row height. */
	@Override
	public void setTableFont(Font font) {
		int height = getRowHeight();
		super.setTableFont(font);
		if (!autoRowHeight) {
			setRowHeight(height);
		}
	}

	/** Returns the column of the model sorted by first, or -1. */
	protected int getPrimarySortColumn() {
		Vector keys = getSortKeys();
		if (keys == null || keys.isEmpty()) {
			return -1;
		}
		return ((IntKey) keys.elementAt(0)).getValue();
	}

	/** With tooltips shown, the value of the cell under the mouse. */
	@Override
	public String getToolTipText(MouseEvent event) {
		if (!showToolTips) {
			return super.getToolTipText(event);
		}
		int row = rowAtPoint(event.getPoint());
		int column = columnAtPoint(event.getPoint());
		if (row == -1 || column == -1) {
			return null;
		}
		Object value = getValueAt(row, column);
		return value == null || value.toString().length() == 0 ? null : value.toString();
	}

	private static String resource(String key) {
		Settings settings = Settings.getInstance();
		return key == null || settings == null ? null : settings.getString(key);
	}

	/**
	 * Shows a column of the model at a place.
	 * 
	 * @param position view column after which it is placed, -1 for the end
	 * @param modelColumn the column of the model
	 */
	public void insertColumn(int position, int modelColumn) {
		addColumnAt(position, modelColumn);
	}

	/**
	 * Hides a column.
	 * 
	 * @param viewColumn the column as shown
	 */
	public void hideColumn(int viewColumn) {
		if (viewColumn >= 0 && viewColumn < getColumnCount()) {
			removeColumnAt(viewColumn);
		}
	}

	/** Ends an edit in progress, keeping the value entered if it is valid. */
	public void commitEdit() {
		TableCellEditor editor = getCellEditor();
		if (editor != null && !editor.stopCellEditing()) {
			editor.cancelCellEditing();
		}
	}

	/**
	 * Selects a row and scrolls it into view.
	 * 
	 * @param row the row, -1 to clear the selection
	 */
	public void setCurrentRow(int row) {
		if (row < 0 || row >= getRowCount()) {
			clearSelection();
			return;
		}
		setRowSelectionInterval(row, row);
		scrollRectToVisible(getCellRect(row, 0, true));
	}

	/** Stripes the rows that are not selected and marks the column sorted by first. */
	@Override
	public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
		Component component = super.prepareRenderer(renderer, row, column);
		boolean sortColumn = convertColumnIndexToModel(column) == getPrimarySortColumn();
		if (alternateColor != null && !isRowSelected(row)) {
			component.setBackground(row % 2 == 1 ? alternateColor : getBackground());
		}
		if (highlightSortColumn && sortColumn && !isRowSelected(row)) {
			component.setBackground(ColorScheme.highlight);
		}
		if (boldSortColumn) {
			component.setFont(sortColumn ? getFont().deriveFont(Font.BOLD) : getFont());
		}
		return component;
	}

	/** Shows the empty message where there are no rows. */
	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		String message = getRowCount() == 0 ? resource(emptyKey) : null;
		if (message == null || message.length() == 0) {
			return;
		}
		Rectangle visible = getVisibleRect();
		FontMetrics metrics = g.getFontMetrics();
		g.setColor(Color.GRAY);
		g.drawString(message, visible.x + (visible.width - metrics.stringWidth(message)) / 2,
				visible.y + metrics.getHeight() * 2);
	}
}
