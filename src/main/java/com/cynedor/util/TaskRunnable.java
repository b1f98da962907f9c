/*
 * Stores compute's result through Task.assign and always clears the worker thread. The callback
 * goes to the Swing event thread only if compute returns normally.
 */
package com.cynedor.util;

import javax.swing.SwingUtilities;

class TaskRunnable implements Runnable {
	final Task owner;
	final Runnable callback;

	TaskRunnable(Task owner,Runnable callback) {
		this.owner=owner;
		this.callback=callback;
	}

	public void run() {
		try {
			Task.assign(owner,owner.compute());
		}
		finally {
			owner.worker.clearThread();
		}
		SwingUtilities.invokeLater(callback);
	}
}
