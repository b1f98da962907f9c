/*
 * Stand-in for the Product Advertising API 5 response model class of this name, which no package registry serves.
 * It only holds the values that the project reads.
 */
package com.amazon.paapi5.v1;

import java.util.List;

public class SearchItemsResponse {

	private final List<ErrorData> errors;

	public SearchItemsResponse(List<ErrorData> errors) {
		this.errors = errors;
	}

	public List<ErrorData> getErrors() {
		return errors;
	}
}
