/*
 * Creates an options dialog over the owner's book list in compute, then in onStop clears the
 * waiting state, shows the dialog and disposes it once setVisible returns.
 */
package com.cynedor.book;

import com.cynedor.ui2.OptionsDialog;

import com.cynedor.util.CancellableTask;

class SplashTask extends CancellableTask {
	final MainFrame owner;
	private OptionsDialog splash;

	SplashTask(final MainFrame owner) {
		this.owner = owner;
	}

	/**
	 * @see com.cynedor.util.CancellableTask#compute()
	 */
	@Override
	public Object compute() {
		splash = new OptionsDialog(owner, owner.bookList);
		return null;
	}

	/**
	 * @see com.cynedor.util.CancellableTask#onStop()
	 */
	@Override
	public void onStop() {
		owner.setWaiting(false);
		splash.setVisible(true);
		splash.dispose();
	}
}
