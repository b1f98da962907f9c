package com.cynedor.dialog;

/**
 * Editable combo box of the entries of a lookup list.
 */
public class EditableCombo extends ItemComboBox {

	public EditableCombo(ItemManager source) {
		super(source);
	}
}
