package com.cynedor.ui2;

import com.cynedor.util.CancellableTask;

/**
 * <p>PauseWorker waits briefly in the background and then hands
 * control back to its target.</p>
 */
class PauseWorker extends CancellableTask {
	final CitationEditDialog target;
	PauseWorker(CitationEditDialog target) {
		this.target = target;
	}
	@Override
	public Object compute() {
		try {
			Thread.sleep(250L);
		} catch (InterruptedException e) {
			// ignore this
		}
		return null;
	}
	@Override
	public void onStop() {
		target.focusTitle();
	}
}
