package com.cynedor.database;

/**
 * Opaque flow flags of the obfuscated callers: a non-null array changes their control flow.
 */
public class RuntimeFlags {

	/** Returns the flags: null at run time. */
	public static String[] get() {
		return null;
	}
}
