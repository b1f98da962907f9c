package com.cynedor.dialog;

import java.util.EventListener;

/**
 * Listener notified when the contents of an item manager change
 */
public interface ItemSelectionListener extends EventListener
{
	/**
	 * notifies the listener that the manager's list contents has changed
	 */
	public void onItemChanged( ItemChangeEvent e);
}
