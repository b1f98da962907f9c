package com.cynedor.util;

public abstract class Task {
	private Object value;

	synchronized protected Object getValue () {
		return value;
	}

	synchronized private void setValue (Object v) {
		this.value = v;
	}

	public abstract Object compute ();

	public void onStop () {}

	protected ThreadHandle worker;

	/**
	 * Stops the task by interrupting its thread.
	 */

	public void cancel () {
		Thread t = worker.getThread ();
		if (t != null) {
			t.interrupt ();
		}

		worker.clearThread ();
	}

	/**
	 * Waits until the worker thread is gone and returns the computed value.
	 */

	public Object await () {
		while (true) {
			Thread t = worker.getThread ();
			if (t == null) {
				return getValue ();
			}
			try {
				t.join ();
			}
			catch (InterruptedException e) {
				Thread.currentThread ().interrupt ();
				return null;
			}
		}
	}

	public Task () {
		RunnableAdapter adapter = new RunnableAdapter (this);
		Runnable r = new TaskRunnable (this, adapter);
		Thread t = new Thread (r);
		worker = new ThreadHandle (t);
	}

	public void start2 () {
		Thread t = worker.getThread ();
		if (t != null) {
			t.start ();
		}
	}

	/**
	 * Lets classes of this package store the computed value.
	 */

	static void assign (Task task, Object value) {
		task.setValue (value);
	}
}
