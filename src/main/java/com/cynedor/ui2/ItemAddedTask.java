package com.cynedor.ui2;

import com.cynedor.ui.ProgressEvent;
import com.cynedor.ui.ProgressPanel;

/**
 * Shows the progress of the lookups on the run page of the
 * {@link ReaderApp}: the count on the progress bar, the outcome marks in the
 * list of records; run on the event thread.
 */
class ItemAddedTask implements Runnable {
	final ImportPanel panel;
	final ProgressEvent event;

	ItemAddedTask(ImportPanel panel, ProgressEvent event) {
		this.panel = panel;
		this.event = event;
	}

	@Override
	public void run() {
		ProgressPanel progress = panel.owner.progressPanel;
		if (progress != null) {
			if (event.hasText()) {
				progress.setMessage(event.getText());
			}
			progress.setValue(event.getCurrent());
		}
		int row = event.getCurrent() - 1;
		if (row >= 0 && row < ImportPanel.getList(panel).getModel().getSize()) {
			ImportPanel.getList(panel).ensureIndexIsVisible(row);
		}
		ImportPanel.getList(panel).repaint();
	}
}
