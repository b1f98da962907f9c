package com.cynedor.ui2;

import com.cynedor.util.Settings;

/**
 * The platform and the opaque predicates of the obfuscated callers.
 */
public class Platform {

	/** Returns the platform (see {@link Settings#getMode()}). */
	public static int getVariant() {
		return Settings.getMode();
	}

	public static int getPrimaryFlag() {
		return 0;
	}

	public static int getSecondaryFlag() {
		return 0;
	}
}
