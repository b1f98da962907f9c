/*
 * Pushes a media load task's current progress value and status message onto its context's dialog
 * each time it runs.
 */
package com.cynedor.ui2;

class ListRefresher implements Runnable {
	final MediaLoadTask panel;

	ListRefresher(MediaLoadTask task) {
		this.panel = task;
	}

	@Override
	public void run() {
		this.panel.context.dialog.setProgress(MediaLoadTask.getProgress(this.panel));
		this.panel.context.dialog.setMessage(MediaLoadTask.getStatus(this.panel));
	}
}
