/*
 * A Runnable that selects all text in the given field when run; the spinner reference is stored
 * but run reads only the field.
 */
package com.cynedor.ui;

import javax.swing.JTextField;

class FocusSelector
		implements
		Runnable {
	FocusSelector(FormattedSpinner FormattedSpinner, JTextField field) {
		spinner = FormattedSpinner;
		this.field = field;
	}
	@Override
	public void run() {
		field.selectAll();
	}
	final JTextField field;
	final FormattedSpinner spinner;
}
