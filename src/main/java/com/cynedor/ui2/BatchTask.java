package com.cynedor.ui2;

import com.cynedor.util.AppLogger;
import com.cynedor.util.CancellableTask;
import com.cynedor.util.TextUtils2;

import java.net.URL;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * Updates the selected records of a lookup list from the web: each record's
 * code is looked up at the sources of the list, in their order, until one
 * of them knows it. The source's page is handed to its script, the record the
 * script made is stored into the catalogue record, and the list shows which
 * source it came from.
 */
class BatchTask extends CancellableTask {

	final MediaListFrame frame;

	final int[] rows;

	/** how many records were updated */
	private int updated;

	/** the names of the sources, in their order */
	private Object[] items;

	/** the index of the source that knew the record being stored, -1 for none */
	private int selection = -1;

	/** the index in rows of the record being stored */
	private int rowIndex;

	BatchTask(MediaListFrame frame, int[] rows) {
		this.frame = frame;
		this.rows = rows;
	}

	@Override
	public Object compute() {
		updated = 0;
		LookupTask lookup = frame.state.newBrowser();
		ItemModel model = (ItemModel) frame.table.getModel();
		Vector names = new Vector();
		frame.sourceList.rewind();
		while (frame.sourceList.advance()) {
			names.addElement(frame.sourceList.current());
		}
		items = names.toArray();
		for (int i = 0; i < rows.length && !isCancelled(); i++) {
			MediaObject item = model.getItem(rows[i]);
			String code = item.getUserKey();
			if (TextUtils2.isBlankString(code)) {
				code = item.getASIN();
			}
			if (TextUtils2.isBlankString(code)) {
				continue;
			}
			frame.sourceList.rewind();
			int sourceIndex = -1;
			while (!isCancelled() && frame.sourceList.advance()) {
				sourceIndex++;
				String source = frame.sourceList.current();
				String url = frame.sourceList.getUrl(code);
				if (url.length() == 0) {
					continue;
				}
				try {
					String charset = frame.sourceList.getCharset();
					String page = frame.httpConnection.fetchWithCharset(new URL(url), charset);
					if (page == null) {
						continue;
					}
					CatalogIndex.setPage(page, charset);
					frame.scriptInterpreter = frame.prepareInterpreter(frame.scriptInterpreter, url, source);
					frame.scriptInterpreter.execfile(frame.sourceList.getScriptPath());
					MediaObject found = frame.currentItem();
					if (found != null) {
						lookup.storeMedia(item.getRowKey(), found, true);
						rowIndex = i;
						selection = sourceIndex;
						SwingUtilities.invokeAndWait(new ComboRefreshTask(this));
						updated++;
						break;
					}
				} catch (Exception e) {
					AppLogger.mainLogger.debug(e, e);
				}
			}
		}
		return Integer.valueOf(updated);
	}

	/** Returns the names of the sources. */
	static Object[] getItems(BatchTask task) {
		return task.items;
	}

	/** Returns the index of the source that knew the record being stored. */
	static int getSelection(BatchTask task) {
		return task.selection;
	}

	/** Sets the index of the source shown for the record being stored. */
	static void setSelection(BatchTask task, int selection) {
		task.selection = selection;
	}

	/** Returns the index in rows of the record being stored. */
	static int getRowIndex(BatchTask task) {
		return task.rowIndex;
	}

	@Override
	public void onStop() {
		frame.progressBar.setSelected(false);
		frame.setTaskRunning(false);
		if (updated > 0) {
			frame.runSync();
		}
	}
}
