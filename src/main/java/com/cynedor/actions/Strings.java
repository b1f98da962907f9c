package com.cynedor.actions;

import com.cynedor.ui.Flags;
import com.cynedor.util.CancellableTask;

/**
 * Loads the help set in the background, then shows the help window for a dialog
 * at the topic held as the task's result. The dialog waits meanwhile.
 */
class Strings extends CancellableTask {
	final Flags parent;

	Strings(Flags parent) {
		this.parent = parent;
	}

	@Override
	public Object compute() {
		HelpManager.openHelp();
		return null;
	}

	@Override
	public void onStop() {
		parent.setWaiting(false);
		HelpDialogTask.display(parent, (String) getResult());
	}
}
