package com.cynedor.ui2;

import java.awt.BorderLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;
import javax.swing.JTextField;

/**
 * Editor of a title column: the title can be set to a text, or the title of
 * each item changed, its leading word (an article) taken off or put in
 * capitals. {@link #getType()} tells which: {@link #SET}, {@link #TRIM_WORD}
 * or {@link #UPPER_CASE}; only {@link #SET} uses the text.
 */
public class CellInfo extends ColumnType implements ItemListener {

	/** set the title to the text */
	public static final int SET = 1;

	/** take the leading word off the title */
	public static final int TRIM_WORD = 2;

	/** put the title in capitals */
	public static final int UPPER_CASE = 3;

	/** choice of what to do */
	protected JComboBox modeBox;

	/** the text */
	protected JTextField textField;

	/** Creates the editor, set to set the title. */
	public CellInfo() {
		modeBox = createModeBox(null, 3);
		modeBox.addItemListener(this);
		textField = new JTextField(20);
		addField(textField, BorderLayout.CENTER);
		add(modeBox, BorderLayout.WEST);
	}

	/** Returns what to do: {@link #SET}, {@link #TRIM_WORD} or {@link #UPPER_CASE}. */
	public int getType() {
		return modeBox.getSelectedIndex() + 1;
	}

	/** Returns the text entered. */
	public String getText() {
		return textField.getText();
	}

	/** Returns the text entered. */
	@Override
	public String getValueText() {
		return getText();
	}

	/** Only setting the title takes an expression. */
	@Override
	public boolean isExpression() {
		return getType() == SET && super.isExpression();
	}

	/** The text is only needed to set the title. */
	@Override
	public void itemStateChanged(ItemEvent e) {
		textField.setEnabled(getType() == SET);
	}
}
