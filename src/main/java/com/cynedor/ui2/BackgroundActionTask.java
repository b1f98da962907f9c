package com.cynedor.ui2;

/**
 * Runs the background action of the given settings.
 */
class BackgroundActionTask implements Runnable {

	BackgroundActionTask( final AppSettings settings) {
		this.settings=settings;
	}

	@Override
	public void run() {
		settings.backgroundAction.execute();
		

	}
	final AppSettings settings;

}
