package com.cynedor.actions;

import com.cynedor.ui.MainFrame;
import com.cynedor.util.Settings;

/**
 * Shows the help window for a frame at a topic named by a resource: the task's
 * result is the resource key, whose value in the settings is the topic.
 */
class CellLabel extends HelpDialogTask {

	CellLabel(MainFrame parent) {
		super(parent);
	}

	@Override
	public void onStop() {
		parent.setWaiting(false);
		display(parent, Settings.getInstance().getString((String) getResult()));
	}
}
