package com.cynedor.album;

import com.cynedor.app.AppContext;
import com.cynedor.app.SettingsDialog;
import com.cynedor.util.CancellableTask;

class ConfirmTask extends CancellableTask {
	private SettingsDialog dialog;
	ConfirmTask(MainFrame window) {
		this.window = window;
	}
	@Override
	public Object compute() {
		dialog = new SettingsDialog(MainFrame.getRootPanel(window), MainFrame.getDialogSource(window));
		return null;
	}
	final MainFrame window;
	@Override
	public void onStop() {
		window.setBusy(false);
		AppContext.setModal(true);
		dialog.setVisible(true);
		AppContext.setModal(false);
		AppContext.getSettings().reload();
		if (dialog.isConfirmed()) {
			window.setBusy(true);
			MainFrame.getMainContent(window).refresh();
			new StatusTask(this).start();
		}
		dialog.dispose();
	}
}
