package com.cynedor.book;

/**
 * Shows the progress of the start-up in the status line of the main window
 * while the first list of books is read. Runs on the event queue.
 */
class StartupRunnable implements Runnable {
	final StartupTask task;

	StartupRunnable(final StartupTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		task.owner.getStatusBar().update(80);
	}
}
