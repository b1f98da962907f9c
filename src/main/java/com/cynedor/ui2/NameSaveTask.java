package com.cynedor.ui2;

import com.cynedor.util.CancellableTask;

/**
 * Saves the changes of a name list dialog and reads its names again; the dialog stays open.
 */
class NameSaveTask extends CancellableTask {
	final NameListDialog dialog;

	NameSaveTask(NameListDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public Object compute() {
		dialog.saveEntries(false);
		dialog.nameStore.refresh();
		return null;
	}

	@Override
	public void onStop() {
		dialog.entryModel = dialog.nameStore.getListModel();
		dialog.reloadEntries();
	}
}
