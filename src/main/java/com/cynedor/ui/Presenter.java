/*
 * A scroll pane that installs a DragScrollHandler on its content as both mouse and motion
 * listener, so dragging the content scrolls the view; friction and axes are passed on to that
 * handler. Close listeners are held through weak references, so registering does not keep them
 * alive, and fireCloseEvent notifies only those still reachable. A static initializer decodes the
 * debug message and fetches the Settings singleton.
 */
package com.cynedor.ui;

import com.cynedor.event.CloseEvent;
import com.cynedor.event.Listener;
import com.cynedor.util.AppLogger;
import com.cynedor.util.Settings;
import com.cynedor.util.TextUtils2;

import java.awt.Component;
import java.lang.ref.WeakReference;
import java.util.Vector;

import javax.swing.JScrollPane;

public class Presenter
		extends
		JScrollPane {
	public Presenter(Component content) {
		super(content);
		this.content = content;
		installListeners();
	}
	public Presenter(Component content, int vertical, int horizontal) {
		super(content, vertical, horizontal);
		this.content = content;
		installListeners();
	}

	private void installListeners() {
		// Runs from both constructors after content is set, because the handler is attached to
		// that component.
		dragHandler = new DragScrollHandler(this, content);
		content.addMouseListener(dragHandler);
		content.addMouseMotionListener(dragHandler);
	}

	public void setFriction(double friction) {
		dragHandler.setFriction(friction);
	}
	public void setAxes(int axes) {
		dragHandler.setAxes(axes);
	}

	public void addListener(Listener listener) {
		if (listeners == null) {
			listeners = new Vector();
		}
		// The Vector is created on the first add; entries whose listener has been collected are
		// never removed, only skipped.
		listeners.addElement(new WeakReference(listener));
	}

	public void fireCloseEvent(CloseEvent event) {
		AppLogger.mainLogger.debug(message);
		// Without any registered listeners, only the debug message is logged.
		if (TextUtils2.isEmptyVector(listeners)) {
			return;
		}
		for (int i = 0; i < listeners.size(); i++) {
			WeakReference ref = (WeakReference) listeners.elementAt(i);
			Listener listener = (Listener) ref.get();
			// A reference cleared by the garbage collector returns null and is skipped.
			if (listener != null) {
				listener.onClose(event);
			}
		}
	}
	protected Component content;
	protected DragScrollHandler dragHandler;
	private Vector listeners;
	private static Settings settings;
	private static final String message;
	static {
		// Each character is XORed with key 34 ^ a mask cycling through seven values by position.
		char[] chars = "".toCharArray();
		int key = 34;
		int j = 0;
		if (chars.length > 0)
		do {
			int mask;
			switch (j % 7) {
			case 0:
				mask = 31;
				break;
			case 1:
				mask = 125;
				break;
			case 2:
				mask = 85;
				break;
			case 3:
				mask = 104;
				break;
			case 4:
				mask = 83;
				break;
			case 5:
				mask = 109;
				break;
			default:
				mask = 83;
				break;
			}
			chars[j] ^= key ^ mask;
		} while (++j < chars.length);
		message = new String(chars).intern();
		settings = Settings.getInstance();
	}
}
