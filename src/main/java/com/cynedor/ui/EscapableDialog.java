package com.cynedor.ui;

import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.KeyStroke;

import com.cynedor.layout.ContentPanel;

/** A dialog which responds to the Escape key.
*/
public class EscapableDialog extends Flags {
	protected ContentPanel controller;
	/** Create the dialog.
	* @param owner the owning frame
	* @param title title of the dialog
	* @param modal flag
	*/
	public EscapableDialog(MainFrame owner, String title, boolean modal) {
		super(owner,title,modal);
		bindEscapeKey();
	}

	/** Bind the Escape key.
	*/
	private void bindEscapeKey() {
		// bind the escape key
		CloseActionListener listener = new CloseActionListener(this);
		this.getRootPane().registerKeyboardAction(listener, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
	}

	/** Is confirmed?
	* @return the confirmation state of the controller's action bar
	*/
	public boolean isConfirmed() {
		return controller.getActionBar().isFinished();
	}
}
