package com.cynedor.ui;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JPanel;

/**
 * Base of panels that act like a button: a click with the first mouse button
 * on the enabled panel is passed as an action event to its action listeners.
 * The hand cursor shows while the mouse is over the panel.
 */
public class ItemComparator extends JPanel implements ActionListener, MouseListener {

	private boolean armed;

	public ItemComparator() {
		super();
		addMouseListener(this);
	}

	/** Passes the action on to the panel's action listeners, with the panel as source. */
	public void actionPerformed(ActionEvent event) {
		ActionEvent forwarded = new ActionEvent(this, ActionEvent.ACTION_PERFORMED,
				event.getActionCommand(), event.getWhen(), event.getModifiers());
		ActionListener[] listeners = (ActionListener[]) listenerList.getListeners(ActionListener.class);
		for (int i = 0; i < listeners.length; i++) {
			listeners[i].actionPerformed(forwarded);
		}
	}

	public void mouseClicked(MouseEvent event) {
		if (armed) {
			armed = false;
			actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, getName(),
					event.getWhen(), event.getModifiers()));
		}
	}

	public void mousePressed(MouseEvent event) {
		armed = isEnabled() && event.getButton() == MouseEvent.BUTTON1;
	}

	public void mouseReleased(MouseEvent event) {
		armed = armed && contains(event.getPoint());
	}

	public void mouseEntered(MouseEvent event) {
		if (isEnabled()) {
			setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		}
	}

	public void mouseExited(MouseEvent event) {
		setCursor(Cursor.getDefaultCursor());
	}

}
