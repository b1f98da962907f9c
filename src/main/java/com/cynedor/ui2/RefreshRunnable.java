package com.cynedor.ui2;

/**
 * Copies the running state of the action's queue into the action.
 */
class RefreshRunnable implements Runnable {
		RefreshRunnable( final ReaderAction action) {
			this.action=action;
		}

		@Override
		public void run() {
			action.running=action.queue.isRunning();
			
		}
		final ReaderAction action;

}
