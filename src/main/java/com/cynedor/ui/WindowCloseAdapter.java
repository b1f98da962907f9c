/*
 * Window adapter that asks the owning MainFrame to close when the window is closing.
 */
package com.cynedor.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseAdapter extends WindowAdapter {
	final MainFrame owner;

	/** window close handler */
	WindowCloseAdapter(MainFrame o) {
		owner = o;
	}

	public void windowClosing(WindowEvent ev) {
		owner.close();
	}
}
