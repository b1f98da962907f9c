package com.cynedor.ui2;

import java.util.Collections;
import java.util.Vector;

import com.cynedor.util.CancellableTask;

/**
 * Reads the names of a name list dialog again from its name store's list model, sorted, shows them
 * and selects the name the dialog asks for.
 */
class ReloadTask extends CancellableTask {
	final NameListDialog dialog;

	ReloadTask(NameListDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public Object compute() {
		Vector names = new Vector();
		for (int i = 0, m = dialog.entryModel.getSize(); i < m; i++) {
			Object entry = dialog.entryModel.getElementAt(i);
			if (entry instanceof Contributor2) {
				names.addElement(entry);
			}
		}
		Collections.sort(names);
		return names;
	}

	@Override
	public void onStop() {
		Vector names = (Vector) getValue();
		if (names == null) {
			names = new Vector();
		}
		dialog.entries = names;
		dialog.entryList.setListData(names);
		int selection = names.isEmpty() ? -1 : 0;
		if (dialog.selectedName != null) {
			for (int i = 0; i < names.size(); i++) {
				if (dialog.selectedName.equals(((Contributor2) names.elementAt(i)).getName())) {
					selection = i;
					break;
				}
			}
		}
		if (selection != -1) {
			dialog.entryList.setSelectedIndex(selection);
			dialog.entryList.ensureIndexIsVisible(selection);
		}
		dialog.setWaiting(false);
	}
}
