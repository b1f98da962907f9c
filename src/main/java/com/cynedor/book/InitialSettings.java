package com.cynedor.book;

/**
 * The defaults of the book program's settings, which the main window gives
 * the settings at start-up: rows of a key and its value. The keys and values
 * are kept in the hidden string tables, so none is known here: the table has
 * no rows, and each setting takes the default its caller gives.
 */
public final class InitialSettings {

	/** rows of a settings key and its default value; hidden, so none is known */
	public static final String[][] DEFAULTS = new String[0][];

	private InitialSettings() {
	}
}
