package com.cynedor.util;

public class Pair implements Comparable {
	private Object key;
	private Object value;

	public Pair (Object key, Object value) {
		this.key = key;
		this.value = value;
	}

	@Override
	public String toString () {
		return (key != null) ? key.toString () : "";
	}

	/**
	 * Fetch the key part of this Pair.
	 */

	public Object getKey () {
		return key;
	}

	/**
	 * Fetch the value part of this Pair.
	 */

	public Object getValue () {
		return value;
	}

	@Override
	public boolean equals (Object obj) {
		if (!(obj instanceof Pair)) {
			return false;
		}
		Pair p = (Pair) obj;
		return toString ().equals (p.toString ());
	}

	@Override
	public int hashCode () {
		return toString ().hashCode ();
	}

	/** Compare the string representation of the keys of this vs. that. */
	@Override
	public int compareTo (Object that) {
		if (!(that instanceof Pair)) {
			return 0;
		}
		Pair p = (Pair) that;
		return toString ().compareTo (p.toString ());
	}
}
