package com.cynedor.actions;

import com.cynedor.ui.MainFrame;
import com.cynedor.util.AppLogger;
import com.cynedor.util.CancellableTask;

import java.awt.Window;

import javax.help.BadIDException;

/**
 * Loads the help set in the background, then shows the help window for a frame
 * at the topic held as the task's result. The frame waits meanwhile.
 */
class HelpDialogTask extends CancellableTask {
	final MainFrame parent;

	HelpDialogTask(MainFrame parent) {
		this.parent = parent;
	}

	@Override
	public Object compute() {
		HelpManager.openHelp();
		return null;
	}

	@Override
	public void onStop() {
		parent.setWaiting(false);
		display(parent, (String) getResult());
	}

	/**
	 * Brings up the help window over the given window and moves it to the topic.
	 * Does nothing if the help set could not be loaded; without a topic the
	 * help stays on its current page.
	 */
	static void display(Window window, String topic) {
		if (HelpManager.helpBroker == null) {
			return;
		}
		HelpManager.activateWindow(window);
		if (topic == null) {
			return;
		}
		try {
			HelpManager.helpBroker.setCurrentID(topic);
			HelpManager.setCurrentTopic(topic);
		} catch (BadIDException e) {
			AppLogger.mainLogger.debug(e, e);
		}
	}
}
