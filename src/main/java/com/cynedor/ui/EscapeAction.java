package com.cynedor.ui;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

/**
 * Bound to the Escape key of a frame or dialog: closes the window the way
 * its close box does, so that the window's own close handling runs.
 */
public class EscapeAction implements ActionListener {
	final Window window;

	/**
	 * @param window the frame or dialog to close
	 */
	public EscapeAction(Window window) {
		this.window = window;
	}

	public void actionPerformed(ActionEvent e) {
		window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
	}
}
