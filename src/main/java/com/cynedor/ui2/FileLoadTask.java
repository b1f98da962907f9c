package com.cynedor.ui2;

import javax.swing.DefaultListModel;

import com.cynedor.util.CancellableTask;

/**
 * Loads the code list of a file for a {@link FileListDialog} in the
 * background: the file path is the task's result object when it starts,
 * the loaded entries replace the dialog's list when it ends.
 */
class FileLoadTask extends CancellableTask {
	final FileListDialog owner;

	FileLoadTask(FileListDialog owner) {
		this.owner = owner;
	}

	@Override
	public Object compute() {
		return owner.loadList((String) getResult());
	}

	@Override
	public void onStop() {
		owner.setWaiting(false);
		DefaultListModel loaded = (DefaultListModel) getValue();
		if (loaded == null || isCancelled()) {
			return;
		}
		if (owner.listModel == null) {
			owner.listModel = loaded;
			return;
		}
		owner.listModel.clear();
		for (int i = 0; i < loaded.size(); i++) {
			owner.listModel.addElement(loaded.getElementAt(i));
		}
	}
}
