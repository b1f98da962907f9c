package com.cynedor.ui2;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Editor of a numbering column (user number, shelf number): each item gets
 * the same text, or the items get numbers counted from a start in steps of
 * an increment and written into a pattern. {@link #getType()} tells which:
 * {@link #SAME_TEXT} or {@link #NUMBERED}.
 */
public class FixedSource extends ColumnType implements ItemListener {

	/** every item gets the text */
	public static final int SAME_TEXT = 1;

	/** the items are numbered */
	public static final int NUMBERED = 2;

	/** choice of what to do */
	protected JComboBox modeBox;

	/** the text, or the pattern of the numbers */
	protected JTextField textField;

	/** first number */
	protected JTextField startField;

	/** step between numbers */
	protected JTextField incrementField;

	/** Creates the editor, set to give every item the same text. */
	public FixedSource() {
		modeBox = createModeBox(null, 2);
		modeBox.addItemListener(this);
		textField = new JTextField(20);
		startField = new JTextField("1", 6);
		incrementField = new JTextField("1", 6);
		JPanel numbers = new JPanel(new GridLayout(1, 2, 5, 5));
		numbers.add(startField);
		numbers.add(incrementField);
		addField(textField, BorderLayout.CENTER);
		add(modeBox, BorderLayout.WEST);
		add(numbers, BorderLayout.SOUTH);
		itemStateChanged(null);
	}

	/** Returns what to do: {@link #SAME_TEXT} or {@link #NUMBERED}. */
	public int getType() {
		return modeBox.getSelectedIndex() + 1;
	}

	/** Returns the text, or the pattern of the numbers. */
	public String getText() {
		return textField.getText();
	}

	/** Returns the first number, as entered. */
	public String getStart() {
		return startField.getText().trim();
	}

	/** Returns the step between numbers, as entered. */
	public String getIncrement() {
		return incrementField.getText().trim();
	}

	/** Returns the pattern of the field, as it is remembered for the next time. */
	public String getField() {
		return getText();
	}

	/** Returns the text or the pattern entered. */
	@Override
	public String getValueText() {
		return getText();
	}

	/** Numbering takes no expression. */
	@Override
	public boolean isExpression() {
		return getType() == SAME_TEXT && super.isExpression();
	}

	/** Start and increment of a numbering must be whole numbers. */
	@Override
	public boolean checkValue() {
		if (getType() != NUMBERED) {
			return true;
		}
		try {
			Integer.parseInt(getStart());
			Integer.parseInt(getIncrement());
			return true;
		} catch (NumberFormatException e) {
			return reject(null);
		}
	}

	/** Start and increment are only used for numbering. */
	@Override
	public void itemStateChanged(ItemEvent e) {
		boolean numbered = getType() == NUMBERED;
		startField.setEnabled(numbered);
		incrementField.setEnabled(numbered);
	}
}
