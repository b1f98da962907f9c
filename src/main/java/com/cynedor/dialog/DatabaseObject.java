package com.cynedor.dialog;

/**
 * Base of the objects stored in a database.
 */
public abstract class DatabaseObject implements Comparable {

	@Override
	public int compareTo(Object other) {
		return 0;
	}
}
