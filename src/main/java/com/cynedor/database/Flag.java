package com.cynedor.database;

/**
 * Values of the opaque flag set with {@link com.cynedor.util.Settings#setFlag(int)}.
 */
public class Flag {

	public static final int DEFAULT = 0;
	public static final int STARTUP = 1;
}
