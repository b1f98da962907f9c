package com.cynedor.util;

/**
 * Watches the memory of the program while it runs, for the diagnostic
 * command-line switch of the catalogue programs: every minute it writes the
 * memory in use, free and available to the debug log. It is a daemon
 * thread, so it never keeps the program from ending.
 */
public class BackgroundThread extends Thread {

	/** time between two reports, in milliseconds */
	private static final long PERIOD = 60000L;

	public BackgroundThread() {
		super(BackgroundThread.class.getName());
		setDaemon(true);
		setPriority(Thread.MIN_PRIORITY);
	}

	/** Reports the memory until the thread is interrupted. */
	@Override
	public void run() {
		Runtime runtime = Runtime.getRuntime();
		while (!isInterrupted()) {
			long total = runtime.totalMemory();
			long free = runtime.freeMemory();
			AppLogger.mainLogger.debug((total - free) + " / " + total + " / " + runtime.maxMemory());
			try {
				sleep(PERIOD);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
