package com.cynedor.h.browse;

import com.cynedor.dialog.BaseDatabase;
import com.cynedor.ui2.AppContext;
import com.cynedor.util.AppLogger;
import com.cynedor.util.CancellableTask;

import java.sql.ResultSet;
import java.util.Vector;

/**
 * Runs the query of the borrower search bar in the background and shows the
 * borrower records it finds in the list of the borrower editor.
 */
@SuppressWarnings("unchecked")
class SelectionTask extends CancellableTask {
	final EntryEditorPanel owner;
	final String query;

	SelectionTask(EntryEditorPanel owner, String query) {
		super();
		this.owner=owner;
		this.query=query;
	}

	@Override public Object compute() {
		Vector records=new Vector();
		BaseDatabase ds=AppContext.getDatabase();
		try {
			ResultSet rs=ds.runQuery(ds.newStatement(),query);
			while(rs.next()) {
				records.addElement(LoadRecordsTask.readRecord(rs));
			}
			rs.close();
		} catch(Exception e) {
			AppLogger.mainLogger.debug(e,e);
		}
		return records;
	}

	@Override public void onStop() {
		owner.getListPanel().setItems((Vector)await());
		owner.showList();
		owner.owner.getStatusBar().clear();
		owner.owner.setBusy(false);
	}
}
