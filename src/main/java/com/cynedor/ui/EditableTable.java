/*
 * Extends a sortable table so that clicks and key presses on chosen columns reach registered
 * selection listeners as cell events. markEditable records model column indices; a mouse release
 * on a non-editable cell in one of them fires a CellEvent, and mouse motion shows a hand cursor
 * there. Enter first clicks the root pane's default button unless that is disabled; once setParent
 * has given a column, Enter and Space on a non-editable cell fire an event naming the parent table
 * and column. The table also keeps a set of integer ids, read from the model, for select and
 * isSelected.
 */
package com.cynedor.ui;

import com.cynedor.event.CellEvent;
import com.cynedor.event.SelectionListener;
import com.cynedor.util.AppLogger;

import java.awt.Cursor;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.lang.ref.WeakReference;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;

public class EditableTable extends SortableTable {

	private Cursor defaultCursor = new Cursor(Cursor.DEFAULT_CURSOR);
	
	private Cursor handCursor = new Cursor(Cursor.HAND_CURSOR);
	
	private Cursor currentCursor;
	
	private Cursor pendingCursor;
	
	private SortableTableModel dataModel;
	
	/**
	 * Weak references to SelectionListener objects, in registration order; fireEvent calls them in
	 * that order.
	 */
	private Vector listeners;
	
	/**
	 * Model column indices as Integer; repeated markEditable calls add duplicates, which the
	 * contains checks tolerate.
	 */
	private Vector editableColumns;
	
	private EditableTable parentTable;
	
	/**
	 * -1, set in init, means no parent, and Enter and Space then fire no cell events.
	 */
	private int parentColumn;
	
	private Vector selectedIds;
	
	private boolean defaultButtonDisabled;
	
	private static final String DEBUG_PREFIX = decode("");
	
	public EditableTable(SortableTableModel model) {
		super(model);
		this.dataModel = model;
		// Fields are filled in after the superclass constructor returns, so listeners is null
		// until here, which processMouseEvent checks for.
		init();
	}
	
	public EditableTable(SortableTableModel sorted, SortedTableModel model) {
		super(sorted, model);
		this.dataModel = sorted;
		init();
	}
	
	/**
	 * Returns an interned copy of text with each char XORed with 39 and a mask that cycles through
	 * seven values by position; applying it twice gives back the input.
	 */
	private static String decode(String text) {
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
				case 0:
					mask = 26;
					break;
				case 1:
					mask = 48;
					break;
				case 2:
					mask = 9;
					break;
				case 3:
					mask = 96;
					break;
				case 4:
					mask = 30;
					break;
				case 5:
					mask = 57;
					break;
				default:
					mask = 6;
					break;
			}
			chars[i] = (char) (chars[i] ^ (39 ^ mask));
		}
		return new String(chars).intern();
	}
	
	private void init() {
		listeners = new Vector();
		setRowSelectionAllowed(true);
		setColumnSelectionAllowed(false);
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		editableColumns = new Vector(2);
		parentColumn = -1;
		selectedIds = new Vector();
		defaultButtonDisabled = false;
	}
	
	/**
	 * Other flag bits are kept: stored flags 1 become 5, and a column with no stored flags gets 4.
	 */
	public void markEditable(int column) {
		editableColumns.addElement(column);
		// set flag bit 4 for this column
		Long encoded = (Long)columnFlags.get(column);
		long value = encoded != null ? encoded : 0;
		value |= 4L;
		setColumnFlags(column, value);
	}
	
	public void setParent(EditableTable table, int column) {
		// the table and column reported in events fired from the keyboard
		this.parentTable = table;
		this.parentColumn = column;
	}
	
	public boolean isSelected(int index) {
		// A null value, or one that does not parse as an integer, counts as not selected; the
		// parse failure is also logged.
		String id = (String) dataModel.getColumnValue(getColumnSortIndex(index));
		if (id == null) return false;
		Integer itemId;
		try {
			itemId = Integer.valueOf(id);
		}catch(NumberFormatException ex) {
			AppLogger.mainLogger.debug(ex,ex);
			AppLogger.mainLogger.debug(DEBUG_PREFIX + id);
			return false;
		}
		return selectedIds.contains(itemId);
	}
	
	public void select(int index) {
		// Unlike isSelected, a null or non-numeric value throws NumberFormatException here.
		Integer id = Integer.valueOf((String) dataModel.getColumnValue(getColumnSortIndex(index)));
		if (!selectedIds.contains(id)) selectedIds.addElement(id);
	}
	
	public void setDefaultButtonDisabled(boolean defaultButtonDisabled) {
		this.defaultButtonDisabled = defaultButtonDisabled;
	}
	
	public void addListener(SelectionListener listener) {
		// A listener with no other strong reference may be garbage-collected and is then skipped.
		WeakReference reference = new WeakReference(listener);
		listeners.addElement(reference);
	}

	public void fireEvent(CellEvent event) {
		for (int i = 0; i < listeners.size(); i++) {
			WeakReference reference = (WeakReference) listeners.elementAt(i);
			// Cleared references are skipped but stay in the vector.
			SelectionListener listener = (SelectionListener) reference.get();
			if (listener != null) listener.cellSelected(event);
		}
	}

	@Override
	protected void processKeyEvent(KeyEvent event) {
		// 10 equals KeyEvent.VK_ENTER and ' ' equals VK_SPACE, so these match the Enter and Space
		// key codes.
		final char CR = 10;
		final char SPACE = ' ';
		if (event.getID() == KeyEvent.KEY_PRESSED && event.getKeyCode() == CR) {
			if (!this.defaultButtonDisabled) {
				JButton button = SwingUtilities.getRootPane(this).getDefaultButton();
				if (button != null) {
					button.doClick();
					event.consume();
					return;
				}
			}
			if (parentColumn != -1) {
				// Editable cells keep the normal key handling so editing can start.
				if (this.getModel().isCellEditable(this.getSelectedRow(), this.getSelectedColumn())) {
					super.processKeyEvent(event);
					return;
				}
				else {
					// consume the event and notify the listeners
					event.consume();
					this.fireEvent(new CellEvent(parentTable, this.getSelectedRow(), parentColumn));
					return;
				}
			}
		}
		else if (event.getID() == KeyEvent.KEY_RELEASED && event.getKeyCode() == SPACE) {
			if (parentColumn != -1) {
				if (this.getModel().isCellEditable(this.getSelectedRow(), this.getSelectedColumn())) {
					super.processKeyEvent(event);
					return;
				}
				else {
					// consume the event and notify the listeners
					event.consume();
					this.fireEvent(new CellEvent(parentTable, this.getSelectedRow(), parentColumn));
				}
			}
		}
		super.processKeyEvent(event);
	}

	@Override
	protected void processMouseEvent(MouseEvent event) {
		if (event.getID() == MouseEvent.MOUSE_RELEASED) {
			if (listeners == null) {
				super.processMouseEvent(event);
				return;
			}
			if (event.getSource() instanceof JTableHeader) {
				super.processMouseEvent(event);
				return;
			}
			int row = this.rowAtPoint(event.getPoint());
			// The view column becomes a model index so it matches editableColumns and the model's
			// isCellEditable.
			int column = this.convertColumnIndexToModel(this.columnAtPoint(event.getPoint()));
			if (this.getModel().isCellEditable(row, column)) {
				super.processMouseEvent(event);
				return;
			}
			// rowAtPoint gives -1 below the last row, and such releases get default handling.
			if (row == -1) {
				super.processMouseEvent(event);
				return;
			}
			if (editableColumns.contains(column)) {
				Object value = this.getModel().getValueAt(row, column);
				// An empty String returns without firing or calling the superclass, so the release
				// is not processed further.
				if (value instanceof String && (((String) value) == null || ((String) value).equals(""))) {
					return;
				}
				// The click count lets listeners tell a double click (2) from a single one.
				CellEvent cellEvent = new CellEvent(this, row, column, event.getClickCount());
				fireEvent(cellEvent);
			}			
		}
		super.processMouseEvent(event);
	}

	@Override
	protected void processMouseMotionEvent(MouseEvent event) {
		if (event.getID() == MouseEvent.MOUSE_MOVED) {
			pendingCursor = defaultCursor;
			// show the hand cursor over cells of marked columns that are not editable
			int row = this.rowAtPoint(event.getPoint());
			int columnIndex = this.columnAtPoint(event.getPoint());
			// JTable.isCellEditable takes the view column, while editableColumns holds model
			// indices, so only the contains check converts.
			if (row != -1 && !this.isCellEditable(row, columnIndex) && editableColumns.contains(this.convertColumnIndexToModel(columnIndex))) {
				pendingCursor = handCursor;
			}
			if (currentCursor != pendingCursor) {
				setCursor(pendingCursor);
			}
		}
		super.processMouseMotionEvent(event);
	}

}
