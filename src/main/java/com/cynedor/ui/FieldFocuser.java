/*
 * Runnable that, when run, gives the text field keyboard focus and selects all its text.
 */
package com.cynedor.ui;

import javax.swing.JTextField;

class FieldFocuser implements Runnable {
	final JTextField field;
	final SpinnerFocusTask owner;

	FieldFocuser(SpinnerFocusTask owner, JTextField field) {
		this.owner = owner;
		this.field = field;
	}

	public void run() {
		field.requestFocus();
		field.selectAll();
	}
}
