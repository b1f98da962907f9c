/*
 * Creates a settings dialog in compute, then onStop shows it, reloads settings and, if confirmed,
 * refreshes the busy window and starts a StatusTask; onStop needs compute to have run first, since
 * only compute sets dialog.
 */
package com.cynedor.album;

import com.cynedor.ui2.AppContext;
import com.cynedor.ui2.SettingsDialog;
import com.cynedor.util.CancellableTask;

class ConfirmTask extends CancellableTask {
	private SettingsDialog dialog;
	ConfirmTask(MainFrame window) {
		this.window = window;
	}
	@Override
	public Object compute() {
		dialog = new SettingsDialog(window);
		return null;
	}
	final MainFrame window;
	@Override
	public void onStop() {
		window.setBusy(false);
		AppContext.setModalDialogOpen(true);
		dialog.setVisible(true);
		AppContext.setModalDialogOpen(false);
		AppContext.getSettings().reload();
		if (dialog.isConfirmed()) {
			window.setBusy(true);
			window.refresh();
			new StatusTask(this).start2();
		}
		dialog.dispose();
	}
}
