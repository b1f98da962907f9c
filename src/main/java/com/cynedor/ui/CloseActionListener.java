/*
 * Action listener that hides its dialog on any action event and then repaints the dialog's owner
 * window.
 */
package com.cynedor.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseActionListener implements ActionListener {
	final EscapableDialog dialog;

	CloseActionListener(EscapableDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void actionPerformed(ActionEvent event) {
		dialog.setVisible(false);
		dialog.getOwner().repaint();
	}
}
