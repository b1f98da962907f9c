/*
 * Loads one media entry from a web page on a worker thread and reports the outcome in the
 * interface. compute takes the URL from getResult, fetches the page with a referer taken from
 * settings, and turns the body into a MediaObject. The mode then decides where that object goes:
 * registered on its own, or stored under the selected list row with a true or false flag. After
 * each step, progressUpdater is run on the Swing thread so it can show the new progress and
 * status. onStop then hides the progress dialog and shows a report or an error dialog, depending
 * on mediaId.
 */
package com.cynedor.ui2;

import com.cynedor.ui.Dialogs;
import com.cynedor.util.AppLogger;
import com.cynedor.util.CancellableTask;

import java.net.URL;

import javax.swing.SwingUtilities;

class MediaLoadTask extends CancellableTask {
	// load status
	private int progress;

	private String status;

	private String message;

	private String detail;

	private long mediaId;

	private String urlString;

	/**
	 * Runs on the Swing thread after every progress and status change, and reads this task's
	 * values.
	 */
	final Runnable progressUpdater = new ListRefresher(this);

	/**
	 * Must be 1, 2 or 3; any other value skips the switch in compute, so mediaId stays -1 and
	 * onStop shows the first error.
	 */
	final int mode;

	final MediaListFrame callback;

	final AppContext controller;

	final LookupTask context;

	private static final String[] STRINGS;

	static {
		// Decodes the string table; every entry after the first is prefixed by its length.
		String[] decoded = new String[18];
		int count = 0;
		String encoded = "";
		int length = encoded.length();
		char entryLength = '\u0010';
		int pos = -1;
		while (true) {
			if (encoded.isEmpty()) break;
			String entry = encoded.substring(++pos, pos + entryLength);
			decoded[count++] = decode(entry, 96);
			if ((pos += entryLength) >= length)
				break;
			entryLength = encoded.charAt(pos);
		}
		encoded = "";
		length = encoded.length();
		entryLength = '\r';
		pos = -1;
		while (true) {
			if (encoded.isEmpty()) break;
			String entry = encoded.substring(++pos, pos + entryLength);
			decoded[count++] = decode(entry, 19);
			if ((pos += entryLength) >= length)
				break;
			entryLength = encoded.charAt(pos);
		}
		STRINGS = decoded;
	}

	private static String decode(String entry, int seed) {
		char[] chars = entry.toCharArray();
		int i = 0;
		do {
			int key;
			switch (i % 7) {
			case 0:
				key = 61;
				break;
			case 1:
				key = 35;
				break;
			case 2:
				key = 57;
				break;
			case 3:
				key = 64;
				break;
			case 4:
				key = 80;
				break;
			case 5:
				key = 109;
				break;
			default:
				key = 86;
				break;
			}
			chars[i] = (char) (chars[i] ^ (seed ^ key));
			i++;
		} while (i < chars.length);
		return new String(chars).intern();
	}

	MediaLoadTask(LookupTask context, int mode, MediaListFrame callback, AppContext controller) {
		this.context = context;
		this.mode = mode;
		this.callback = callback;
		this.controller = controller;
	}

	@Override
	public Object compute() {
		int flags = AppContext.getFlags();
		try {
			// Reset first, so that an exception before any lookup leaves -1, which onStop reports
			// as an error.
			mediaId = -1;
			urlString = (String) getResult();
			progress = 10;
			status = STRINGS[1];
			try {
				// invokeAndWait blocks this worker until the update has been shown. An
				// interruption is ignored, while an InvocationTargetException reaches the outer
				// catch.
				SwingUtilities.invokeAndWait(progressUpdater);
			} catch (InterruptedException ignore) {
			}
			String rurl = LookupTask.settings.getSetting(STRINGS[14]);
			// Old referer and user agent are cleared, and the connection is awaited before the new
			// referer is set, so the fetch carries only this referer.
			context.connection.resetReferer();
			context.connection.resetUserAgent();
			context.connection.blockForLoad();
			context.connection.setReferer(rurl);
			context.body = context.connection.fetch(new URL(urlString));
			progress = 60;
			status = STRINGS[15];
			try {
				SwingUtilities.invokeAndWait(progressUpdater);
			} catch (InterruptedException ignore) {
			}
			MediaObject mo = context.lookupMedia(context.body);
			switch (mode) {
			case 1:
				progress = 90;
				status = STRINGS[11];
				try {
					SwingUtilities.invokeAndWait(progressUpdater);
				} catch (InterruptedException ignore) {
				}
				// Status is only marked when a frame is waiting to be brought to the front.
				if (callback != null)
					mo.setStatus(2L);
				controller.setLoading(false);
				mediaId = context.getMediaId(mo);
				message = LookupTask.settings.getSetting(STRINGS[9]);
				detail = STRINGS[13];
				// ends here unless flags are set
				if (flags == 0)
					break;
			// When mode 1 falls through to here, message and detail are overwritten by this
			// branch.
			case 2:
				progress = 90;
				status = STRINGS[5];
				try {
					SwingUtilities.invokeAndWait(progressUpdater);
				} catch (InterruptedException ignore) {
				}
				ObjectListView list = controller.getItemList();
				if (list != null && list.getSelectedRow() != -1) {
					try {
						// Only the first selected key is used. A non-numeric key is skipped, and
						// mediaId keeps its earlier value.
						mediaId = Long.parseLong((String) list.getSelectedKeys().elementAt(0));
						context.storeMedia(mediaId, mo, true);
					} catch (NumberFormatException ignore) {
					}
				}
				message = LookupTask.settings.getSetting(STRINGS[7]);
				detail = STRINGS[12];
				break;
			case 3:
				progress = 90;
				status = STRINGS[16];
				try {
					SwingUtilities.invokeAndWait(progressUpdater);
				} catch (InterruptedException ignore) {
				}
				ObjectListView clist = controller.getItemList();
				if (clist != null && clist.getSelectedRow() != -1) {
					try {
						mediaId = Long.parseLong((String) clist.getSelectedKeys().elementAt(0));
						context.storeMedia(mediaId, mo, false);
					} catch (NumberFormatException ignore) {
					}
				}
				message = LookupTask.settings.getSetting(STRINGS[3]);
				detail = STRINGS[8];
				break;
			}
			// Skipped when an exception occurs, because the catch only logs it.
			AppContext.getInstance().setBusy(false);
			AppContext.getMainWindow().refreshView();
		} catch (java.lang.Exception e) {
			AppLogger.mainLogger.debug(e, e);
			e.getMessage();
		}
		return null;
	}

	/**
	 * Do some clean-up here afterwards...
	 */
	@Override
	public void onStop() {
		context.dialog.setProgress(100);
		context.dialog.setMessage(STRINGS[17]);
		context.dialog.setVisible(false);
		// show dialog to user
		if (mediaId > 0) {
			context.applyTimestamp(controller, mediaId);
			// The boolean argument is true only while the setting named by detail is unset.
			Dialogs.reportDialog(context.owner, context.owner.getStatusBar(), detail,
					!LookupTask.settings.isSet(detail), message, LookupTask.settings.getSetting(STRINGS[0]));
			if (callback != null) {
				// bring ui to front
				callback.bringToFront();
			}
		}
		// handle error
		if (mediaId == -1) {
			Dialogs.showError(context.owner, context.owner.getStatusBar(),
					LookupTask.settings.getSetting(STRINGS[2]),
					LookupTask.settings.getSetting(STRINGS[10]));
		}
		if (mediaId == -2)
			Dialogs.showError(context.owner, context.owner.getStatusBar(),
					LookupTask.settings.getSetting(STRINGS[6]),
					LookupTask.settings.getSetting(STRINGS[4]));
		// Runs on every path, after any dialog has been shown.
		controller.setLoading(true);
	}

	/**
	 * @return Returns the progress of the given task.
	 */
	static int getProgress(MediaLoadTask task) {
		return task.progress;
	}

	/**
	 * @return Returns the status of the given task.
	 */
	static String getStatus(MediaLoadTask task) {
		return task.status;
	}
}
