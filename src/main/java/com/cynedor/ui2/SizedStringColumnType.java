package com.cynedor.ui2;

import java.awt.BorderLayout;

import javax.swing.JTextField;

/**
 * Editor of a text column of limited length: a one-line text field that takes
 * no more than the column holds.
 */
public class SizedStringColumnType extends ColumnType {

	/** the text field */
	protected JTextField textField;

	/** longest text the column holds; 0 for no limit */
	protected int length;

	/**
	 * @param length longest text the column holds, 0 for no limit
	 */
	public SizedStringColumnType(int length) {
		this.length = length;
		textField = new JTextField(Math.max(1, Math.min(length, 30)));
		addField(textField, BorderLayout.NORTH);
	}

	/** Returns the text entered, trimmed. */
	@Override
	public String getValueText() {
		String text = textField.getText();
		return text == null ? null : text.trim();
	}

	/** A text longer than the column, expressions aside, is rejected. */
	@Override
	public boolean checkValue() {
		String text = getValueText();
		if (length > 0 && text != null && text.length() > length && !isExpression()) {
			return reject(null);
		}
		return true;
	}
}
