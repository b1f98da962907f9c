package com.cynedor.event;

import java.util.EventObject;

/**
 * Tells listeners that a popup or view owned by the source should close;
 * the type says why (1: the user started to drag the view).
 */
public class CloseEvent extends EventObject {

	private int type;

	public CloseEvent(Object source, int type) {
		super(source);
		this.type = type;
	}

	public int getType() {
		return type;
	}

}
