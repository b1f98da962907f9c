package com.cynedor.ui2;

import java.util.Hashtable;

import com.cynedor.ui.MediaQueue;
import com.cynedor.util.AppLogger;
import com.cynedor.util.CancellableTask;

/**
 * Runs the lookups of the {@link ReaderApp} in the background: each record
 * of the list is looked up at the web sources of the settings, in their
 * order, and the fields chosen on the field page are written to it; the list
 * entry of each record is marked with the outcome. At the end the wizard
 * takes the counts of the outcomes.
 */
class ImportLoader extends CancellableTask {
	final ImportPanel panel;
	/** the fields to fill: field code to the option chosen for it */
	final Hashtable fields;
	/** the lookups, once made */
	private LookupTask lookup;

	/** settings key of the list of web sources: hidden, so none is known (null) */
	private static final String SOURCES_KEY = null;

	ImportLoader(ImportPanel panel, Hashtable fields) {
		this.panel = panel;
		this.fields = fields;
	}

	@Override
	public Object compute() {
		ReaderApp owner = panel.owner;
		owner.status = 0;
		try {
			lookup = ((AppContext) owner.getOwner()).newBrowser();
			if (lookup == null || isCancelled()) {
				return null;
			}
			MediaQueue sources = new MediaQueue(SOURCES_KEY);
			lookup.runBatch(sources, owner.records, fields, panel);
		} catch (Exception e) {
			AppLogger.mainLogger.debug(e, e);
		}
		return null;
	}

	@Override
	public void onStop() {
		ReaderApp owner = panel.owner;
		owner.progressPanel.setValue(0);
		if (lookup != null) {
			owner.setCounts(lookup);
		}
		ImportPanel.getList(panel).repaint();
		ImportPanel.setModified(panel, true);
		owner.status = 1;
		owner.getController().getActionBar().stateChanged(null);
	}

	@Override
	public void cancel() {
		if (lookup != null) {
			lookup.cancel();
		}
		super.cancel();
	}
}
