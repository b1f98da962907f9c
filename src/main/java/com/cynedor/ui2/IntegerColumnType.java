package com.cynedor.ui2;

import java.awt.BorderLayout;

import javax.swing.JTextField;

/**
 * Editor of a whole-number column: a short text field that takes a number.
 */
public class IntegerColumnType extends ColumnType {

	/** the text field */
	protected JTextField textField;

	/** Creates the editor. */
	public IntegerColumnType() {
		textField = new JTextField(8);
		addField(textField, BorderLayout.NORTH);
	}

	/**
	 * Returns the number entered, without leading zeros or blanks; the text as
	 * entered if it is no number.
	 */
	@Override
	public String getValueText() {
		String text = textField.getText();
		if (text == null) {
			return null;
		}
		text = text.trim();
		try {
			return Integer.toString(Integer.parseInt(text));
		} catch (NumberFormatException e) {
			return text;
		}
	}

	/** A value that is neither a number nor an expression is rejected. */
	@Override
	public boolean checkValue() {
		if (isExpression()) {
			return true;
		}
		try {
			Integer.parseInt(getValueText());
			return true;
		} catch (NumberFormatException e) {
			return reject(null);
		}
	}
}
