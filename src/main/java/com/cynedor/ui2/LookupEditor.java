package com.cynedor.ui2;

import com.cynedor.ui.ClipboardTextField;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.ComboBoxEditor;
import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Editor of a lookup combo box: the text field of the combo box with a
 * button next to it that opens the lookup dialog.
 */
public class LookupEditor implements ComboBoxEditor {

	/** the combo box edited */
	protected final LookupComboBox owner;

	/** the text field */
	protected final ClipboardTextField textField;

	/** the button that opens the lookup dialog */
	protected final JButton button;

	/** the field and the button */
	protected final JPanel panel;

	/**
	 * @param owner the combo box edited
	 * @param textField its text field
	 */
	public LookupEditor(LookupComboBox owner, ClipboardTextField textField) {
		this.owner = owner;
		this.textField = textField;
		button = new JButton("...");
		button.setMargin(new Insets(0, 2, 0, 2));
		button.setFocusable(false);
		panel = new JPanel(new BorderLayout(0, 0));
		panel.add(textField, BorderLayout.CENTER);
		panel.add(button, BorderLayout.EAST);
	}

	/** Returns the text field. */
	public ClipboardTextField getTextField() {
		return textField;
	}

	/** Returns the button that opens the lookup dialog. */
	public JButton getButton() {
		return button;
	}

	@Override
	public Component getEditorComponent() {
		return panel;
	}

	/** Shows an item's name in the field; null clears it. */
	@Override
	public void setItem(Object item) {
		textField.setText(item == null ? "" : item.toString());
	}

	/** Returns the text of the field. */
	@Override
	public Object getItem() {
		return textField.getText();
	}

	@Override
	public void selectAll() {
		textField.selectAll();
		textField.requestFocus();
	}

	@Override
	public void addActionListener(ActionListener listener) {
		textField.addActionListener(listener);
	}

	@Override
	public void removeActionListener(ActionListener listener) {
		textField.removeActionListener(listener);
	}
}
