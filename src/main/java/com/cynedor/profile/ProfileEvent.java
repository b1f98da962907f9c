package com.cynedor.profile;

import java.util.EventObject;

/**
 * A value received for one entry of a profile, handed to the active {@link ProfileApplication}.
 */
public class ProfileEvent extends EventObject {

	/** index of the entry, negative when the event carries no entry */
	private final int index;

	/** the value received */
	private final Object value;

	/**
	 * @param source the object that received the value
	 * @param index index of the entry, negative for none
	 * @param value the value received
	 */
	public ProfileEvent(Object source, int index, Object value) {
		super(source);
		this.index = index;
		this.value = value;
	}

	/**
	 * Returns the index of the entry, negative when the event carries no entry.
	 */
	public int getIndex() {
		return index;
	}

	/**
	 * Returns the value received.
	 */
	public Object getValue() {
		return value;
	}
}
