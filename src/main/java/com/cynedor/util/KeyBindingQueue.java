package com.cynedor.util;

import java.awt.AWTEvent;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.KeyStroke;

public class KeyBindingQueue extends EventQueue {

	private static final KeyBindingQueue instance=new KeyBindingQueue();

	private final InputMap inputMap=new InputMap();

	private final ActionMap actionMap=new ActionMap();

	static {
		Toolkit.getDefaultToolkit().getSystemEventQueue().push(instance);
	}

	private KeyBindingQueue() {
	}

	/**Retrieve the singleton on this class, allowing applications to bind
	action to keys in their input and action maps and have those fired globally.
	*/
	public static KeyBindingQueue getInstance() {
		return instance;
	}

	/**Retrieve the input map for bindings that apply regardless of the source
	focus.
	*/
	public InputMap getInputMap() {
		return this.inputMap;
	}

	/**Retrieve the action map for the queue.
	*/
	public ActionMap getActionMap() {
		return actionMap;
	}

	protected void dispatchEvent(AWTEvent event) {

		if (event instanceof KeyEvent) {

			KeyEvent keyEvent=(KeyEvent)event;
			KeyStroke keyStroke=KeyStroke.getKeyStrokeForEvent(keyEvent);
			String actionString=(String)inputMap.get(keyStroke);
			if (actionString!=null) {
				Action action=actionMap.get(actionString);
				if (action!=null&&action.isEnabled()) {
					ActionEvent actionEvent=new ActionEvent(keyEvent.getSource(),keyEvent.getID(),actionString,keyEvent.getModifiers());
					action.actionPerformed(actionEvent);
					return;
				}
			}
		}

		super.dispatchEvent(event);
	}
}
