/*
 * compute only sleeps 500 ms, ignoring interruption, and returns null; onStop asks the owner
 * dialog's user field for keyboard focus.
 */
package com.cynedor.util;

class FocusRequestTask extends CancellableTask {
	final LoginDialog owner;

	FocusRequestTask(LoginDialog owner) {
		super();
		this.owner = owner;
	}

	public Object compute() {
		try {
			Thread.sleep(500);
		}
		catch (InterruptedException iex) {
			// NOOP
		}
		return null;
	}

	public void onStop() {
		owner.userField.requestFocus();
	}
}
