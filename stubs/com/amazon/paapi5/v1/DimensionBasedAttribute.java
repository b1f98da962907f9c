/*
 * Stand-in for the Product Advertising API 5 response model class of this name, which no package registry serves.
 * It only holds the values that the project reads.
 */
package com.amazon.paapi5.v1;

public class DimensionBasedAttribute {

	private final UnitBasedAttribute height;
	private final UnitBasedAttribute length;
	private final UnitBasedAttribute width;
	private final UnitBasedAttribute weight;

	public DimensionBasedAttribute(UnitBasedAttribute height, UnitBasedAttribute length, UnitBasedAttribute width,
			UnitBasedAttribute weight) {
		this.height = height;
		this.length = length;
		this.width = width;
		this.weight = weight;
	}

	public UnitBasedAttribute getHeight() {
		return height;
	}

	public UnitBasedAttribute getLength() {
		return length;
	}

	public UnitBasedAttribute getWidth() {
		return width;
	}

	public UnitBasedAttribute getWeight() {
		return weight;
	}
}
