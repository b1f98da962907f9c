package com.cynedor.ui2;

import com.cynedor.dialog.BaseDatabase;
import com.cynedor.ui.MenuFactory;

import java.util.Vector;

/**
 * Base of the main frames of the catalogue programs. The frame made last is
 * the current one; it holds the open catalogue database.
 * <p>
 * So far only the members that the print jobs and the records they print
 * (Book2) use are written.
 */
public abstract class AppContext extends MenuFactory {

	/** the frame made last */
	private static AppContext instance;

	/** the open catalogue, or null */
	protected BaseDatabase database;

	/** Creates the frame and makes it the current one. */
	protected AppContext() {
		super();
		instance = this;
	}

	/** Returns the current frame, or null before one is made. */
	public static AppContext getInstance() {
		return instance;
	}

	/** Returns the catalogue open in the current frame, or null. */
	public static BaseDatabase getDatabase() {
		return instance == null ? null : instance.database;
	}

	/**
	 * Returns the copies of a record that are out on loan, as MediaObjects
	 * with their loan dates.
	 * @param recordId the id of the record
	 * @return the copies, or null if the catalogue has none
	 */
	public abstract Vector getLoans(long recordId);

	/** Opaque predicate, 0 at run time. */
	public static int getFlag() {
		return 0;
	}

	/** Opaque predicate, 0 at run time. */
	public static int getSortFlag() {
		return 0;
	}
}
