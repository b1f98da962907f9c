package com.cynedor.event;

import java.util.EventObject;

/**
 * A new cell value offered to the {@link ChangeListener2}s of a table; it is
 * stored only if every listener leaves it accepted.
 */
public class ChangeRequest extends EventObject {

	private Object value;

	private boolean accepted = true;

	public ChangeRequest(Object table, Object value) {
		super(table);
		this.value = value;
	}

	public Object getValue() {
		return value;
	}

	public boolean isAccepted() {
		return accepted;
	}

}
