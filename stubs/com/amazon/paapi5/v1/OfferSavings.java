/*
 * Stand-in for the Product Advertising API 5 response model class of this name, which no package registry serves.
 * It only holds the values that the project reads.
 */
package com.amazon.paapi5.v1;

import java.math.BigDecimal;

public class OfferSavings {

	private final BigDecimal amount;

	public OfferSavings(BigDecimal amount) {
		this.amount = amount;
	}

	public BigDecimal getAmount() {
		return amount;
	}
}
