package com.cynedor.ui2;

import com.cynedor.util.AppLogger;
import com.cynedor.util.CancellableTask;

import org.python.util.PythonInterpreter;

/**
 * Looks up a text (an address or a page dropped or pasted by the user) with
 * the search script of the site it belongs to. The text is handed to the
 * script, which reads what it needs, and the record the script found is
 * stored: as a new record (mode 1), or into the record selected in the list,
 * with its images (mode 2) or without them (mode 3).
 * The result of the task is the text.
 */
class SearchTask extends CancellableTask {

	final LookupTask context;

	final String scriptName;

	final int mode;

	final MediaListFrame callback;

	final AppContext frame;

	/** key of the stored record; -1 if nothing was found */
	private long mediaId;

	SearchTask(LookupTask context, String scriptName, int mode, MediaListFrame callback, AppContext frame) {
		this.context = context;
		this.scriptName = scriptName;
		this.mode = mode;
		this.callback = callback;
		this.frame = frame;
	}

	@Override
	public Object compute() {
		try {
			mediaId = -1;
			String text = (String) getResult();
			CatalogIndex.setPage(text, null);
			PythonInterpreter interpreter = context.runScript(null, scriptName, null);
			interpreter.execfile(scriptName);
			context.initInterpreter(interpreter);
			MediaObject media = context.extractResult(interpreter);
			switch (mode) {
			case 1:
				if (callback != null) {
					media.setStatus(2L);
				}
				mediaId = context.getMediaId(media);
				break;
			case 2:
			case 3:
				ObjectListView list = frame.getListView();
				if (list != null && list.getSelectedRow() != -1) {
					mediaId = Long.parseLong((String) list.getSelectedKeys().elementAt(0));
					context.storeMedia(mediaId, media, mode == 2);
				}
				break;
			}
		} catch (Exception e) {
			AppLogger.mainLogger.debug(e, e);
		}
		return null;
	}

	@Override
	public void onStop() {
		context.dialog.setProgress(100);
		context.dialog.setVisible(false);
		if (mediaId > 0) {
			context.applyTimestamp(frame, mediaId);
			if (callback != null) {
				callback.bringToFront();
			}
			frame.refresh();
		}
	}
}
