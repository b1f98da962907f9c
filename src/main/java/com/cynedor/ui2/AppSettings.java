package com.cynedor.ui2;

import javax.swing.SwingWorker;

import com.cynedor.util.Settings;

/**
 * The platform and the opaque predicates of the obfuscated callers (0 at run time).
 */
public class AppSettings {

	/** the job that a BackgroundActionTask starts */
	public SwingWorker backgroundAction;

	/** Returns the open library, which tells its listeners of changes. */
	public static Book getNotifier() {
		return AppContext.getDatabase();
	}

	/** Whether the records of the open library may be edited: one is open and not read only. */
	public static boolean isEditingAllowed() {
		Book library = AppContext.getDatabase();
		return library != null && library.getAccessMode() == 0;
	}

	/** Returns the platform (see {@link Settings#getMode()}). */
	public static int getPlatform() {
		return Settings.getMode();
	}

	/** Returns the platform, which selects the format of the hints. */
	public static int getFormat() {
		return getPlatform();
	}

	public static int getFlag() {
		return 0;
	}

	public static int getMode() {
		return 0;
	}

	public static int primaryFlag() {
		return 0;
	}

	public static int secondaryFlag() {
		return 0;
	}

	public static int debugFlag() {
		return 0;
	}

	public static int getDisplayFlag() {
		return 0;
	}

	public static int getEditFlag() {
		return 0;
	}

	public static int getLoadMode() {
		return 0;
	}

	public static int getSaveMode() {
		return 0;
	}

	public static int getState() {
		return 0;
	}

	public static int getReadOnlyMode() {
		return 0;
	}

	public static int current() {
		return 0;
	}
}
