/*
 * Stand-in for the Product Advertising API 5 response model class of this name, which no package registry serves.
 * It only holds the values that the project reads.
 */
package com.amazon.paapi5.v1;

public class SingleIntegerValuedAttribute {

	private final Integer displayValue;

	public SingleIntegerValuedAttribute(Integer displayValue) {
		this.displayValue = displayValue;
	}

	public Integer getDisplayValue() {
		return displayValue;
	}
}
