/*
 * Integer key carrying a count that defaults to one; equality and hashing use only the value, so
 * keys differing only in count match in hash-based collections.
 */
package com.cynedor.ui;

public class IntKey {
	private int value;
	private int count;

	public IntKey(int value) {
		this(value, 1);
	}

	public IntKey(int value, int count) {
		this.value = value;
		this.count = count;
	}

	public int getValue() {
		return value;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public boolean equals(Object obj) {
		return obj instanceof IntKey && ((IntKey) obj).value == value;
	}

	public int hashCode() {
		return new Integer(value).hashCode();
	}

}
