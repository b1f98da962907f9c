package com.cynedor.ui2;

import com.cynedor.ui.ProgressEvent;
import com.cynedor.ui.ProgressPanel;

/**
 * Shows the progress of the change on the last page of the
 * {@link EditorFrame}: the count on the progress bar, the outcome marks in
 * the list of records; run on the event thread.
 */
class EventRunner implements Runnable {
	final ExportPanel panel;
	final ProgressEvent event;

	EventRunner(ExportPanel panel, ProgressEvent event) {
		this.panel = panel;
		this.event = event;
	}

	@Override
	public void run() {
		ProgressPanel progress = panel.frame.progressPanel;
		if (progress != null) {
			if (event.hasText()) {
				progress.setMessage(event.getText());
			}
			progress.setValue(event.getCurrent());
		}
		int row = event.getCurrent() - 1;
		if (row >= 0 && row < ExportPanel.getList(panel).getModel().getSize()) {
			ExportPanel.getList(panel).ensureIndexIsVisible(row);
		}
		ExportPanel.getList(panel).repaint();
	}
}
