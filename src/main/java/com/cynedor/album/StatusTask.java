/*
 * Finishes a confirmed settings change started by ConfirmTask. compute waits on the window's
 * current document task, if any. onStop then sets the status label from statusText, reshows the
 * book panel at the active field, refreshes the view and clears the busy state that ConfirmTask
 * set.
 */
package com.cynedor.album;

import com.cynedor.util.AppLogger;
import com.cynedor.util.CancellableTask;

class StatusTask extends CancellableTask {
	final ConfirmTask parent;
	StatusTask(ConfirmTask parent) {
		this.parent = parent;
	}
	@Override
	public Object compute() {
		try {
			final CancellableTask task = parent.window.getCurrentDocument();
			if (task != null)
				task.awaitCompletion();
		} catch (final Exception e) {
			AppLogger.mainLogger.debug(e, e);
		}
		return null;
	}
	@Override
	public void onStop() {
		MainFrame.getStatusLabel(parent.window).setText(com.cynedor.ui.MainFrame.settings.getMessage(statusText, 0));
		parent.window.showBookPanel(parent.window.currentPanel.getActiveField(), false);
		parent.window.refreshView();
		parent.window.setBusy(false);
	}
	private static final String statusText;
	static {
		// statusText is built by XORing each char with 113 combined with a seven-value key that
		// cycles by index.
		final char[] chars = "".toCharArray();
		int i = 0;
		if (chars.length > 0)
		do {
			chars[i] = (char) (chars[i] ^ (113 ^ (i % 7 == 0
					? 118
					: (i % 7 == 1 ? 102 : (i % 7 == 2 ? 111 : i % 7 == 3
							? 42
							: (i % 7 == 4 ? 75 : i % 7 == 5 ? 1 : 69))))));
			i++;
		} while (i < chars.length);
		statusText = new String(chars).intern();
	}
}
