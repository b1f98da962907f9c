package com.cynedor.util;

/**
 * Waits briefly, then gives the focus to the choice box.
 */

class ServerFocusTask extends CancellableTask {
	final ChoiceDialog owner;

	ServerFocusTask (ChoiceDialog owner) {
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
		owner.choiceBox.requestFocus ();
	}
}
