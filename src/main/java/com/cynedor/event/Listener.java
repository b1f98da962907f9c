package com.cynedor.event;

import java.util.EventListener;

/**
 * Listener of a presenter that is told when its popups should close.
 */
public interface Listener extends EventListener {

	void onClose(CloseEvent event);

}
