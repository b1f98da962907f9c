package com.cynedor.ui2;

import com.cynedor.util.CancellableTask;

/**
 * Waits a moment after the code list page of the {@link ReaderApp} is shown,
 * then puts the focus into the wizard's code input.
 */
class FileListRefreshTask extends CancellableTask {
	final FileListPanel2 panel;

	FileListRefreshTask(FileListPanel2 panel) {
		this.panel = panel;
	}

	@Override
	public Object compute() {
		try {
			Thread.sleep(500L);
		} catch (InterruptedException e) {
			// not important
		}
		return null;
	}

	@Override
	public void onStop() {
		panel.owner.inputField.requestFocus();
		panel.owner.inputField.selectAll();
	}
}
