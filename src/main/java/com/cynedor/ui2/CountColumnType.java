package com.cynedor.ui2;

import java.awt.BorderLayout;

import javax.swing.JComboBox;
import javax.swing.JTextField;

/**
 * Editor of a count column (copies, times read): the count can be set to a
 * number, or the number added to or taken from the count of each item.
 * {@link #getType()} tells which: {@link #SET}, {@link #ADD} or
 * {@link #SUBTRACT}.
 */
public class CountColumnType extends ColumnType {

	/** set the count to the number */
	public static final int SET = 1;

	/** add the number to the count */
	public static final int ADD = 2;

	/** take the number from the count, down to 0 */
	public static final int SUBTRACT = 3;

	/** choice of what to do */
	protected JComboBox modeBox;

	/** the number */
	protected JTextField textField;

	/** Creates the editor, set to set the count. */
	public CountColumnType() {
		modeBox = createModeBox(null, 3);
		textField = new JTextField(8);
		addField(textField, BorderLayout.CENTER);
		add(modeBox, BorderLayout.WEST);
	}

	/** Returns what to do: {@link #SET}, {@link #ADD} or {@link #SUBTRACT}. */
	public int getType() {
		return modeBox.getSelectedIndex() + 1;
	}

	/** Returns the number entered, trimmed. */
	public String getText() {
		String text = textField.getText();
		return text == null ? "" : text.trim();
	}

	/** Returns the number entered. */
	@Override
	public String getValueText() {
		return getText();
	}

	/** The count columns take no expression. */
	@Override
	public boolean isExpression() {
		return false;
	}

	/** A value that is not a whole number of 0 or more is rejected. */
	@Override
	public boolean checkValue() {
		try {
			if (Integer.parseInt(getText()) >= 0) {
				return true;
			}
		} catch (NumberFormatException e) {
		}
		return reject(null);
	}
}
