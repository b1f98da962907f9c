package com.cynedor.ui2;

/**
 * Moves a lookup's source queue to its next source on the event thread and
 * tells the lookup whether there was one.
 */
class ValueRefreshTask implements Runnable {
	final LookupTask task;

	ValueRefreshTask(LookupTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		task.running = task.queue.advance();
	}
}
