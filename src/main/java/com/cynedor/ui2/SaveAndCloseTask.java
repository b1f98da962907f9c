package com.cynedor.ui2;

import com.cynedor.ui.MainFrame;
import com.cynedor.util.CancellableTask;

/**
 * Saves the changes of a name list dialog and then closes it, keeping its size.
 */
class SaveAndCloseTask extends CancellableTask {
	final NameListDialog dialog;

	SaveAndCloseTask(NameListDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public Object compute() {
		dialog.saveEntries(false);
		return null;
	}

	@Override
	public void onStop() {
		dialog.setWaiting(false);
		MainFrame.settings.putDimension(NameListDialog.getSizeKey(dialog), dialog.getSize());
		dialog.dispose();
	}
}
