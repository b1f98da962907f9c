package com.cynedor.dialog;

import java.util.EventObject;

/**
 * Tells the listeners of an item manager that the entries of its list have changed.
 */
public class ItemChangeEvent extends EventObject {
	private static final long serialVersionUID = 1L;

	/**
	 * Create the event.
	 * 
	 * @param source the item manager whose list changed
	 */
	public ItemChangeEvent(ItemManager source) {
		super(source);
	}
}
