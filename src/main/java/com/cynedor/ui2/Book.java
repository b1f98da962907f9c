package com.cynedor.ui2;

import com.cynedor.dialog.BaseDatabase;

/**
 * Base of the media catalogue databases (books, albums, videos). It records
 * whether a catalogue was changed since it was opened.
 * <p>
 * So far only the member that the records printed by the print jobs (Book2)
 * use is written.
 */
public abstract class Book extends BaseDatabase {

	/** whether a record of the catalogue was written since it was opened */
	private static boolean changed;

	/**
	 * Records that the catalogue was changed, or that its changes are saved.
	 * @param value true after a record was written
	 */
	public static void setChanged(boolean value) {
		changed = value;
	}
}
