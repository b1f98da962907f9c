package com.cynedor.dialog;

import com.cynedor.ui.ClipboardTextField;

import javax.swing.plaf.basic.BasicComboBoxEditor;

/**
 * Combo box editor whose text is edited in a clipboard text field
 */
class ComboTextEditor extends BasicComboBoxEditor
{
	ComboTextEditor( ClipboardTextField field)
	{
		editor= field;
	}
}
