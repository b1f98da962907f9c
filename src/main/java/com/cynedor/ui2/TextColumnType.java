package com.cynedor.ui2;

import java.awt.BorderLayout;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Editor of a long text column (notes, comments): a text area of a few rows.
 */
public class TextColumnType extends ColumnType {

	/** rows shown when none are given */
	public static final int DEFAULT_ROWS = 4;

	/** longest text when none is given */
	public static final int DEFAULT_LENGTH = 32768;

	/** the text area */
	protected JTextArea textArea;

	/** longest text the column holds */
	protected int length;

	/** Creates an editor with the default rows and length. */
	public TextColumnType() {
		this(DEFAULT_ROWS, DEFAULT_LENGTH);
	}

	/**
	 * @param rows rows of text shown
	 * @param length longest text the column holds
	 */
	public TextColumnType(int rows, int length) {
		this.length = length;
		textArea = new JTextArea(rows, 30);
		textArea.setLineWrap(true);
		textArea.setWrapStyleWord(true);
		field = textArea;
		add(new JScrollPane(textArea), BorderLayout.CENTER);
	}

	/** Returns the text entered. */
	@Override
	public String getValueText() {
		return textArea.getText();
	}

	/** A text longer than the column holds is rejected. */
	@Override
	public boolean checkValue() {
		String text = getValueText();
		if (text != null && text.length() > length) {
			return reject(null);
		}
		return true;
	}
}
