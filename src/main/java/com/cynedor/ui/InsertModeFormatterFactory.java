package com.cynedor.ui;

import java.text.NumberFormat;

import javax.swing.JFormattedTextField;
import javax.swing.text.NumberFormatter;

/**
 * Formatter factory for whole numbers typed in insert mode: a typed digit is
 * inserted at the caret instead of replacing the digit under it.
 */
class InsertModeFormatterFactory extends JFormattedTextField.AbstractFormatterFactory {

	@Override
	public JFormattedTextField.AbstractFormatter getFormatter(JFormattedTextField field) {
		NumberFormat format = NumberFormat.getIntegerInstance();
		format.setGroupingUsed(false);
		NumberFormatter formatter = new NumberFormatter(format);
		formatter.setOverwriteMode(false);
		// keep the number class of the spinner's model (Integer, Long...)
		if (field.getValue() != null) {
			formatter.setValueClass(field.getValue().getClass());
		}
		return formatter;
	}

}
