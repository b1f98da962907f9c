package com.cynedor.ui2;

import com.cynedor.ui.ProgressEvent;

/**
 * Shows the progress of a task page's job in the page's progress display; run on the event thread.
 */
class ItemAddedNotifier implements Runnable {
	final TaskPanel panel;
	final ProgressEvent event;

	ItemAddedNotifier(TaskPanel panel, ProgressEvent event) {
		this.panel = panel;
		this.event = event;
	}

	public void run() {
		if (panel.owner.tabs == null) return;
		panel.owner.tabs.setMaximum(event.getTotal());
		panel.owner.tabs.setValue(event.getCurrent());
		if (event.getMessage() != null) {
			panel.owner.tabs.setMessage(event.getMessage());
		}
	}
}
