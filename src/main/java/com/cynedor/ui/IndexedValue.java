/*
 * Pairs a value with an int index, where -1 means no index was given. Equality, hashing and
 * ordering all compare only the value's toString text, with a null value counting as an empty
 * string.
 */
package com.cynedor.ui;

public class IndexedValue implements Comparable {
	private Object value = null;;
	private int index = -1;;

	public IndexedValue(Object value) {
		this.value = value;
		this.index = -1;
	}

	public IndexedValue(Object value, int index) {
		this.value = value;
		this.index = index;
	}

	public String toString() {
		return this.value != null ? this.value.toString() : "";
	}

	/**
	 * Returns the wrapped value.
	 */
	public Object getValue() {
		return this.value;
	}

	public void setValue(Object o) {
		this.value = o;
	}

	public int getIndex() {
		return this.index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public boolean equals(Object object) {
		if (!(object instanceof IndexedValue))
			return false;
		IndexedValue fileSpec = (IndexedValue) object;
		return this.toString().equals(fileSpec.toString());
	}

	public int hashCode() {
		return this.toString().hashCode();
	}

	/**
	 * Any object that is not an IndexedValue compares as 0, and the index never affects the order.
	 */
	public int compareTo(Object object) {
		if (!(object instanceof IndexedValue))
			return 0;
		IndexedValue fileSpec = (IndexedValue) object;
		return this.toString().compareTo(fileSpec.toString());
	}
}
