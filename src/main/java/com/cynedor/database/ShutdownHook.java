package com.cynedor.database;

/**
 * Shuts the server down when the process ends: the database server stops, closing its databases,
 * and the control port and the connector are closed.
 */
class ShutdownHook extends Thread {
	final PageCache owner;

	ShutdownHook(PageCache owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void run() {
		this.owner.shutdown();
	}
}
