package com.cynedor.lookup;

import com.cynedor.dialog.EditableCombo;
import com.cynedor.ui.CellEditorBase;
import com.cynedor.ui.SearchableTable;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JComponent;
import javax.swing.JTable;

/**
 * Table cell editor that edits a cell with an editable lookup-list combo box:
 * the user picks an entry of the list or types a new one.
 */
public class ComboCellEditor extends CellEditorBase {

	private EditableCombo editor;

	public ComboCellEditor(EditableCombo editor) {
		super();
		this.editor = editor;
	}

	/** Returns the combo box, showing the cell's value. */
	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		if (table instanceof SearchableTable) {
			searchTable = (SearchableTable) table;
			Font tableFont = searchTable.getTableFont();
			if (tableFont != null) {
				editor.setFont(tableFont);
			}
		}
		editor.setSelectedName(value == null ? null : value.toString());
		return editor;
	}

	/** Returns the text of the combo box. */
	@Override
	public Object getCellEditorValue() {
		Object item = editor.getEditor().getItem();
		return item == null ? null : item.toString();
	}

	/** Returns the combo box. */
	@Override
	public JComponent getComponent() {
		return editor;
	}
}
