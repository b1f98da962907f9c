package com.cynedor.ui2;

/**
 * Opaque predicates of the obfuscated callers: 0 (or null) at run time.
 */
public class ControlFlags {

	public static int getFlag() {
		return 0;
	}

	public static int getInverseFlag() {
		return 0;
	}

	/** Returns the flag array: null at run time. */
	public static int[] current() {
		return null;
	}
}
