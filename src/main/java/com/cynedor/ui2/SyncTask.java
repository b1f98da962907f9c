package com.cynedor.ui2;

import com.cynedor.util.AppLogger;
import com.cynedor.util.CancellableTask;

import java.util.Vector;

/**
 * Brings a lookup list in line with the catalogue after it was changed: the
 * records that are no longer in the catalogue leave the list, and the views
 * of the main window are refreshed.
 */
class SyncTask extends CancellableTask {

	final MediaListFrame frame;

	/** the items of the list that are still in the catalogue */
	private Vector kept;

	SyncTask(MediaListFrame frame) {
		this.frame = frame;
	}

	@Override
	public Object compute() {
		Vector items = frame.model.getItems();
		Vector found = new Vector();
		try {
			Book book = AppContext.getDatabase();
			for (int i = 0; i < items.size(); i++) {
				if (isCancelled()) {
					return null;
				}
				MediaObject item = (MediaObject) items.elementAt(i);
				if (item.getRowKey() == -1 || book.getTitleByKey(item.getRowKey()) != null) {
					found.addElement(item);
				}
			}
			kept = found;
		} catch (Exception e) {
			AppLogger.mainLogger.debug(e, e);
		}
		return kept;
	}

	@Override
	public void onStop() {
		if (kept != null && kept.size() != frame.model.getItems().size()) {
			frame.model.setItems(kept);
			frame.model.fireTableDataChanged();
		}
		frame.itemCount = frame.model.getRowCount();
		frame.setActionsEnabled(false);
		frame.showNoSelection();
		frame.state.refresh();
	}
}
