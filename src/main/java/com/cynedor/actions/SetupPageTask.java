package com.cynedor.actions;

import com.cynedor.ui.MainFrame;

/**
 * Shows the help window for a frame, opened on its setup page. The page's topic id
 * was a hidden string, so at run time the help window opens on its current page.
 */
class SetupPageTask extends HelpDialogTask {

	SetupPageTask(MainFrame parent) {
		super(parent);
	}
}
