package com.cynedor.util;

public abstract class CancellableTask extends Task {
	protected boolean cancelled = false;
	private Object result;

	/**
	 * Whether this task was cancelled.
	 */

	public boolean isCancelled () {
		return cancelled;
	}

	/**
	 * Mark this task as cancelled
	 */

	@Override
	public void cancel () {
		cancelled = true;
		super.cancel ();
	}

	public boolean isRunning () {
		Thread t = worker.getThread ();
		return (t == null) ? false : t.isAlive ();
	}

	/**
	 * Block until the task's thread has finished.
	 */

	public void awaitCompletion () throws InterruptedException {
		Thread t = worker.getThread ();
		if (t == null) {
			return;
		}
		t.join ();
	}

	/**
	 * Stores a result object for this task.
	 */

	public void setResult (Object r) {
		this.result = r;
	}

	/**
	 * @see #setResult(Object)
	 */

	public Object getResult () {
		return result;
	}
}
