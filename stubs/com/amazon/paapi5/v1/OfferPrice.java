/*
 * Stand-in for the Product Advertising API 5 response model class of this name, which no package registry serves.
 * It only holds the values that the project reads.
 */
package com.amazon.paapi5.v1;

import java.math.BigDecimal;

public class OfferPrice {

	private final String displayAmount;
	private final BigDecimal amount;
	private final OfferSavings savings;

	public OfferPrice(String displayAmount, BigDecimal amount, OfferSavings savings) {
		this.displayAmount = displayAmount;
		this.amount = amount;
		this.savings = savings;
	}

	public String getDisplayAmount() {
		return displayAmount;
	}

	public BigDecimal getAmount() {
		return amount;
	}

	public OfferSavings getSavings() {
		return savings;
	}
}
