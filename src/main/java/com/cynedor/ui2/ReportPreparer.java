package com.cynedor.ui2;

import com.cynedor.util.CancellableTask;

/**
 * Waits until a report dialog is on screen and then starts its work.
 */
class ReportPreparer extends CancellableTask {
	/** the longest wait for the dialog to show, in milliseconds */
	private static final long LONGEST_WAIT = 5000;

	final ReportDialog dialog;

	ReportPreparer(ReportDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public Object compute() {
		long end = System.currentTimeMillis() + LONGEST_WAIT;
		while (!dialog.isShowing() && System.currentTimeMillis() < end) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				cancelled = true;
				return null;
			}
		}
		return null;
	}

	@Override
	public void onStop() {
		if (!isCancelled() && dialog.isShowing()) {
			dialog.send();
		}
	}
}
