/*
 * When run, it calls the owner task's onStop.
 */
package com.cynedor.util;

class RunnableAdapter implements Runnable {
	final Task owner;

	RunnableAdapter(Task owner) {
		this.owner = owner;
	}

	public void run() {
		owner.onStop();
	}
}
