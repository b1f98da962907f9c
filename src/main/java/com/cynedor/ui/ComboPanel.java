package com.cynedor.ui;

import javax.swing.JComboBox;

/**
 * Editable combo box whose editor is a {@link ClipboardTextField}, so the
 * typed text gets the clipboard menu and input rules of the other fields.
 */
public class ComboPanel extends JComboBox {

	public ComboPanel() {
		super();
		setEditor(new ComboBoxTextEditor(this));
		setEditable(true);
	}

	/** Returns the text field that edits the combo's text. */
	public ClipboardTextField getEditorField() {
		return (ClipboardTextField) getEditor().getEditorComponent();
	}

}
