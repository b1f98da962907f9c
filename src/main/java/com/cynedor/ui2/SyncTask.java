package com.cynedor.ui2;

import com.cynedor.util.AppLogger;
import com.cynedor.util.CancellableTask;

import java.util.Vector;

/**
 * Brings a lookup list in line with the catalogue after it was changed: the
 * list shows the records of the catalogue that the lookups marked found
 * (status 2), and the views of the main window are refreshed.
 */
class SyncTask extends CancellableTask {

	final MediaListFrame frame;

	/** the records of the catalogue marked found */
	private Vector kept;

	SyncTask(MediaListFrame frame) {
		this.frame = frame;
	}

	@Override
	public Object compute() {
		Vector found = new Vector();
		try {
			Vector items = AppContext.getDatabase().queryList(new Vector());
			for (int i = 0; i < items.size(); i++) {
				if (isCancelled()) {
					return null;
				}
				MediaObject item = (MediaObject) items.elementAt(i);
				if (item.getStatus() == 2) {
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
		if (kept != null) {
			frame.model.setItems(kept);
			frame.model.fireTableDataChanged();
		}
		frame.itemCount = frame.model.getRowCount();
		frame.setTaskRunning(false);
		frame.showNoSelection();
		frame.state.refresh();
	}
}
