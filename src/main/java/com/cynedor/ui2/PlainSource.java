package com.cynedor.ui2;

import java.awt.BorderLayout;

import javax.swing.JTextField;

/**
 * Editor of an amount column (price, value): a one-line text field for an
 * amount, in the form of a currency amount or a plain number. The field-setting
 * wizard can also take the amount as a percentage of each item's own amount
 * and works out the new amount item by item.
 */
public class PlainSource extends ColumnType {

	/** the amount */
	protected JTextField textField;

	/** Creates the editor. */
	public PlainSource() {
		textField = new JTextField(12);
		addField(textField, BorderLayout.NORTH);
	}

	/** Returns the amount entered, trimmed. */
	@Override
	public String getValueText() {
		String text = textField.getText();
		return text == null ? null : text.trim();
	}
}
