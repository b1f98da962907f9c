package com.cynedor.util;

/**
 * Waits briefly, then gives the focus to the input field.
 */

class UserFocusTask extends CancellableTask {
	final NumberEntryDialog owner;

	UserFocusTask (NumberEntryDialog owner) {
		this.owner = owner;
	}

	@Override
	public Object compute () {
		// Wait half a second
		try {
			Thread.sleep (500);
		}
		catch (InterruptedException e) {
		}

		return null;
	}

	@Override
	public void onStop () {
		owner.inputField.requestFocus ();
	}
}
