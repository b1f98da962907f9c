package com.cynedor.ui;

/**
 * Holder of the opaque flow flags that the obfuscated callers set.
 */
public class FlagStore {

	private static String[] flags;

	/** Sets the flags. */
	public static void set(String[] value) {
		flags = value;
	}
}
