/*
 * Stand-in for the Product Advertising API 5 response model class of this name, which no package registry serves.
 * It only holds the values that the project reads.
 */
package com.amazon.paapi5.v1;

import java.math.BigDecimal;

public class UnitBasedAttribute {

	private final BigDecimal displayValue;
	private final String unit;

	public UnitBasedAttribute(BigDecimal displayValue, String unit) {
		this.displayValue = displayValue;
		this.unit = unit;
	}

	public BigDecimal getDisplayValue() {
		return displayValue;
	}

	public String getUnit() {
		return unit;
	}
}
