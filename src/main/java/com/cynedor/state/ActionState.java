package com.cynedor.state;

import java.util.Vector;

/**
 * The navigation history of a browse view, like a web browser's: a list of
 * {@link EditState}s with a current position. Adding a state drops the states
 * after the current one; back and forward move the position without changing
 * the list.
 */
public class ActionState {

	/** the states, oldest first */
	private Vector states = new Vector();

	/** the index of the current state, -1 while the history is empty */
	private int position = -1;

	/**
	 * Adds a state after the current one and makes it current. The states
	 * that were after the current one are dropped.
	 * @param state the state
	 */
	public void add(EditState state) {
		while (states.size() > position + 1) {
			states.removeElementAt(states.size() - 1);
		}
		states.addElement(state);
		position = states.size() - 1;
	}

	/**
	 * Adds a copy of the current state, or an empty state if there is none,
	 * and makes it current.
	 * @return the new state
	 */
	public Object newState() {
		EditState current = (EditState) getCurrent();
		EditState state = current == null ? new EditState() : current.copy();
		add(state);
		return state;
	}

	/** Returns the current state, or null while the history is empty. */
	public Object getCurrent() {
		if (position < 0) {
			return null;
		}
		return states.elementAt(position);
	}

	/** Same as {@link #getCurrent()}. */
	public Object current() {
		return getCurrent();
	}

	/** Whether there is a state before the current one. */
	public boolean canGoBack() {
		return position > 0;
	}

	/** Whether there is a state after the current one. */
	public boolean canGoForward() {
		return position < states.size() - 1;
	}

	/**
	 * Moves to the state before the current one.
	 * @return the new current state; the current one if there is none before
	 */
	public Object back() {
		if (canGoBack()) {
			position--;
		}
		return getCurrent();
	}

	/**
	 * Moves to the state after the current one.
	 * @return the new current state; the current one if there is none after
	 */
	public Object forward() {
		if (canGoForward()) {
			position++;
		}
		return getCurrent();
	}

	/**
	 * Moves to the first state, keeping the others for forward.
	 * @return the first state, or null while the history is empty
	 */
	public Object getHome() {
		if (states.isEmpty()) {
			return null;
		}
		position = 0;
		return getCurrent();
	}

	/** Returns the number of states. */
	public int getCount() {
		return states.size();
	}

	/**
	 * Marks every state for loading its records again, after the records
	 * have changed, or clears the marks.
	 * @param reset true to mark the states
	 */
	public void setReset(boolean reset) {
		for (int i = 0; i < states.size(); i++) {
			((EditState) states.elementAt(i)).reload = reset;
		}
	}

	/** Drops every state. */
	public void clear() {
		states.removeAllElements();
		position = -1;
	}
}
