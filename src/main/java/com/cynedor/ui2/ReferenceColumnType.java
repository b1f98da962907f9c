package com.cynedor.ui2;

import com.cynedor.dialog.EditableCombo;
import com.cynedor.dialog.ItemManager;

import java.awt.BorderLayout;

/**
 * Editor of a column that refers to an entry of a lookup list (publisher,
 * format, location...): an editable combo box of the list's entries. A name
 * not in the list is added to it when the value is written.
 */
public class ReferenceColumnType extends ColumnType {

	/** combo box of the entries */
	protected EditableCombo combo;

	/**
	 * @param list the lookup list the column refers to
	 */
	public ReferenceColumnType(ItemManager list) {
		combo = new EditableCombo(list);
		combo.setEditable(true);
		combo.setSelectedIndex(-1);
		addField(combo, BorderLayout.NORTH);
	}

	/** Returns the name chosen or typed, trimmed; null if there is none. */
	@Override
	public String getValueText() {
		Object item = combo.getEditor().getItem();
		if (item == null) {
			item = combo.getSelectedItem();
		}
		return item == null ? null : item.toString().trim();
	}
}
