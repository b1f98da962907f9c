/*
 * Builds the dialog over the owner's book list in compute and shows it in onStop. While the dialog
 * is shown, the app context is marked busy; afterwards the options are refreshed. On confirmation
 * the owner is set waiting again and a ButtonTask is started, which clears that state when it
 * stops.
 */
package com.cynedor.book;

import com.cynedor.ui2.AppContext;
import com.cynedor.ui2.ImportWizard;

import com.cynedor.util.CancellableTask;

class DialogTask extends CancellableTask {
	final MainFrame owner;
	private ImportWizard dialog;

	DialogTask(final MainFrame owner) {
		this.owner = owner;
	}

	/**
	 * @see com.cynedor.util.CancellableTask#compute()
	 */
	@Override
	public Object compute() {
		dialog = new ImportWizard(
		owner, owner.bookList);
		return null;
	}

	/**
	 * @see com.cynedor.util.CancellableTask#onStop()
	 */
	@Override
	public void onStop() {
		owner.setWaiting(false);
		AppContext.getInstance().setBusy(true);
		dialog.setVisible(true);
		AppContext.getInstance().setBusy(false);
		AppContext.getOptions().refresh();
		if (dialog.isConfirmed()) {
			owner.setWaiting(true);
			owner.getStatusBar().reset();
			new ButtonTask(DialogTask.this).start2();
		}
		// Runs whether or not the dialog was confirmed.
		dialog.dispose();
	}
}
