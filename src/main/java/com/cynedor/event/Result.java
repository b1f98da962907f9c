package com.cynedor.event;

/**
 * Outcome of an action passed to a {@link CompletionListener}: 0 or more for
 * success, negative for a failure.
 */
public class Result {

	private int code;

	public Result(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}

}
