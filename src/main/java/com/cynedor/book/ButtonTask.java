/*
 * Runs after the dialog in DialogTask is confirmed. compute blocks until the owner's current
 * document task, if there is one, completes. onStop then restores the window: it sets the status
 * text from a settings key, redisplays the book panel for the active form field, refreshes the
 * view and clears the waiting state.
 */
package com.cynedor.book;

import com.cynedor.util.AppLogger;
import com.cynedor.util.CancellableTask;

class ButtonTask extends CancellableTask {
	/**
	 * Gives access to the owning window through parent.owner.
	 */
	final DialogTask parent;

	ButtonTask(final DialogTask parent) {
		this.parent = parent;
	}

	/**
	 * @see com.cynedor.util.CancellableTask#compute()
	 */
	@Override
	public Object compute() {
		try {
			final CancellableTask currentDoc = parent.owner.getCurrentDocument();
			if (currentDoc != null) {
				currentDoc.awaitCompletion();
			}
		} catch (final Exception e) {
			// Any exception while waiting is only logged at debug level, so compute still returns
			// null instead of propagating it.
			AppLogger.mainLogger.debug(e, e);
		}
		return null;
	}

	/**
	 * @see com.cynedor.util.CancellableTask#onStop()
	 */
	@Override
	public void onStop() {
		parent.owner.getStatusBar().setText(com.cynedor.ui.MainFrame.settings.getText(message, 0));
		parent.owner.showBookPanel(parent.owner.getFormPanel().getActiveField(), false);
		parent.owner.refreshView();
		parent.owner.setWaiting(false);
	}

	private static final String message;
	// decodes the settings key: each char xor-ed with a rotating key
	static {
		final char[] chars = "".toCharArray();
		int index = 0;
		// The length check is needed because the do-while body would otherwise index an empty
		// array.
		if (chars.length > 0)
		do {
			int key;
			switch (index % 7) {
			case 0:
				key = 4;
				break;
			case 1:
				key = 62;
				break;
			case 2:
				key = 125;
				break;
			case 3:
				key = 45;
				break;
			case 4:
				key = 72;
				break;
			case 5:
				key = 111;
				break;
			default:
				key = 64;
				break;
			}
			// The mask is 2 ^ key; for example, index 9 gives 9 % 7 = 2, key 125 and mask 127.
			chars[index] = (char) (chars[index] ^ (2 ^ key));
			index++;
		} while (index < chars.length);
		message = new String(chars).intern();
	}
}
