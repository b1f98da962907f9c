package com.cynedor.event;

import java.util.EventListener;

/**
 * Listener of a table that may veto the value an editor is about to store.
 */
public interface ChangeListener2 extends EventListener {

	/** Called before the value is stored. */
	void changeRequested(ChangeRequest request);

}
