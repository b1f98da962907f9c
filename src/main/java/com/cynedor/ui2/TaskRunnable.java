package com.cynedor.ui2;

import com.cynedor.ui.ProgressEvent;
import com.cynedor.ui.ProgressPanel;

/**
 * Shows the progress of the copy on the progress page of the
 * {@link SettingsDialog}; run on the event thread.
 */
class TaskRunnable implements Runnable
{
	final ProgressPanel2 panel;
	final ProgressEvent event;

	TaskRunnable(ProgressPanel2 panel, ProgressEvent event)
	{
		this.panel = panel;
		this.event = event;
	}

	@Override
	public void run()
	{
		ProgressPanel progress = panel.owner.progressPanel;
		if (progress == null)
		{
			return;
		}
		if (event.hasText())
		{
			progress.setMessage(event.getText());
		}
		progress.setMaximum(event.getMaximum());
		progress.setValue(event.getValue());
	}
}
