package com.cynedor.ui;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.table.TableCellEditor;

/**
 * Base of the cell editors of a {@link SearchableTable}. Subclasses set
 * {@link #searchTable} when they hand out their editor component. Before an
 * edited value is stored, the table's change listeners are asked whether they
 * accept it.
 */
public abstract class CellEditorBase extends AbstractCellEditor implements TableCellEditor {

	/** The table whose cell is being edited. */
	protected SearchableTable searchTable;

	private int clickCountToStart = 2;

	/** Sets how many mouse clicks start editing a cell. */
	public void setClickCountToStart(int count) {
		clickCountToStart = count;
	}

	/** Editing starts with {@link #setClickCountToStart(int)} clicks or from the keyboard. */
	@Override
	public boolean isCellEditable(EventObject event) {
		if (event instanceof MouseEvent) {
			return ((MouseEvent) event).getClickCount() >= clickCountToStart;
		}
		return true;
	}

	/** Returns the component that edits the current cell. */
	public abstract JComponent getComponent();

	/** Same as {@link #getComponent()}. */
	public JComponent getEditorComponent() {
		return getComponent();
	}

	/**
	 * Returns the part of the editor that takes the keyboard focus: the text
	 * field of a spinner or of an editable combo box, else the editor itself.
	 */
	public Component getFocusComponent() {
		JComponent component = getComponent();
		if (component instanceof JSpinner) {
			JComponent editor = ((JSpinner) component).getEditor();
			if (editor instanceof JSpinner.DefaultEditor) {
				return ((JSpinner.DefaultEditor) editor).getTextField();
			}
		}
		if (component instanceof JComboBox && ((JComboBox) component).isEditable()) {
			return ((JComboBox) component).getEditor().getEditorComponent();
		}
		return component;
	}

	/** Stores the value only if every change listener of the table accepts it. */
	@Override
	public boolean stopCellEditing() {
		if (searchTable != null && !searchTable.fireChangeRequest(this, getCellEditorValue())) {
			return false;
		}
		return super.stopCellEditing();
	}

}
