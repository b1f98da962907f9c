/*
 * Action listener that marks the owning ButtonDialog as not confirmed and then clicks that
 * dialog's cancel button from code.
 */
package com.cynedor.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ClickForwardListener implements ActionListener {
	final ButtonDialog owner;

	/** button forward action listener */
	ClickForwardListener(ButtonDialog o) {
		owner = o;
	}

	public void actionPerformed(ActionEvent e) {
		owner.setConfirmed(false);
		owner.cancelButton.doClick();
	}
}
