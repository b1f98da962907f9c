package com.cynedor.event;

import java.util.EventObject;

/**
 * A new cell value offered to the {@link ChangeListener2}s of a table; it is
 * stored only if every listener leaves it accepted.
 */
public class ChangeRequest extends EventObject {

	private boolean accepted = true;

	public ChangeRequest(Object table, Object value) {
		super(table);
	}

	public boolean isAccepted() {
		return accepted;
	}

}
