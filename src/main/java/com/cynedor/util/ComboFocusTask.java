package com.cynedor.util;

/**
 * Waits briefly, then gives the focus to a field chosen by the selected mode.
 */

class ComboFocusTask extends CancellableTask {
	final SerialTransferDialog owner;

	ComboFocusTask (SerialTransferDialog owner) {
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
		int flag = Settings.stateFlag ();
		// The first modes of the combo focus the text area, the others the port combo
		if (owner.modeCombo.getSelectedIndex () <= 3) {
			owner.textArea.requestFocus ();
			if (flag != 0) {
				return;
			}
		}

		owner.portCombo.requestFocus ();
	}
}
