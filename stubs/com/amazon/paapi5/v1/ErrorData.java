/*
 * Stand-in for the Product Advertising API 5 response model class of this name, which no package registry serves.
 * It only holds the values that the project reads.
 */
package com.amazon.paapi5.v1;

public class ErrorData {

	private final String code;

	public ErrorData(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}
}
