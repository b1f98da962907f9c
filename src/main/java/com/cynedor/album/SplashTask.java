/*
 * Builds an OptionsDialog from the window and its results in compute, then onStop clears the busy
 * state, shows the dialog and disposes it once setVisible returns.
 */
package com.cynedor.album;

import com.cynedor.ui2.OptionsDialog;
import com.cynedor.util.CancellableTask;

class SplashTask extends CancellableTask {
	private OptionsDialog splash;
	SplashTask(MainFrame window) {
		this.window = window;
	}
	@Override
	public Object compute() {
		splash = new OptionsDialog(window, MainFrame.getResults(window));
		return null;
	}
	final MainFrame window;
	@Override
	public void onStop() {
		window.setBusy(false);
		splash.setVisible(true);
		splash.dispose();
	}
}
