package com.cynedor.ui2;

import com.cynedor.util.AppLogger;
import com.cynedor.util.CancellableTask;
import com.cynedor.util.TextUtils2;

import java.net.URL;

import javax.xml.ws.http.HTTPException;

import org.python.util.PythonInterpreter;

/**
 * Looks up the record selected in the list with the selected source of the
 * lookup's catalogue: loads the source's page for the record's code, hands it
 * to the source's script and stores what the script found into the record,
 * with its images.
 */
class FindTask extends CancellableTask {

	final LookupTask context;

	final String sourceName;

	final AppContext frame;

	/** key of the updated record; -1 if none was updated */
	private long mediaId;

	FindTask(LookupTask context, String sourceName, AppContext frame) {
		this.context = context;
		this.sourceName = sourceName;
		this.frame = frame;
	}

	@Override
	public Object compute() {
		try {
			mediaId = -1;
			context.statusCode = 0;
			ObjectListView list = frame.getListView();
			if (list == null || list.getSelectedRow() == -1) {
				return null;
			}
			MediaObject item = (MediaObject) list.getItem(list.getSelectedRow());
			String code = item.getUserKey();
			if (TextUtils2.isBlankString(code)) {
				code = item.getASIN();
			}
			String url = context.index.getUrl(code);
			String charset = context.index.getCharset();
			context.connection.resetReferer();
			if (context.index.useGenericUserAgent()) {
				context.connection.setGenericUserAgent();
			}
			context.connection.blockForLoad();
			context.body = context.connection.fetchWithCharset(new URL(url), charset);
			CatalogIndex.setPage(context.body, charset);
			PythonInterpreter interpreter = context.runScript(null, sourceName, url);
			interpreter.execfile(context.index.getScriptPath());
			context.initInterpreter(interpreter);
			context.storeMedia(item.getRowKey(), context.extractResult(interpreter), true);
			mediaId = item.getRowKey();
		} catch (HTTPException e) {
			AppLogger.mainLogger.debug(e);
			context.statusCode = e.getStatusCode();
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
			frame.refresh();
		}
	}
}
