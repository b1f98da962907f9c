package com.cynedor.ui2;

/**
 * Refreshes the display of the owning action's frame.
 */
class RefreshTask implements Runnable {
	final CommandAction owner;

	RefreshTask(CommandAction owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.frame.refresh();
	}
}
