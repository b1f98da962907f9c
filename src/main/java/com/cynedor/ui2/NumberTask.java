package com.cynedor.ui2;

import com.cynedor.util.CancellableTask;

/**
 * Gives the selected names of a name list dialog the number of another entry: the records that
 * use a selected name then use the entry with that number, and the selected name is removed.
 * The number is passed as the task's result before it starts; afterwards the list is read again.
 */
class NumberTask extends CancellableTask {
	final NameListDialog dialog;
	final Object[] selected;

	NumberTask(NameListDialog dialog, Object[] selected) {
		this.dialog = dialog;
		this.selected = selected;
	}

	@Override
	public Object compute() {
		Long number = (Long) getResult();
		if (number == null) {
			return null;
		}
		long target = number.longValue();
		for (int i = 0; i < selected.length && !isCancelled(); i++) {
			if (!(selected[i] instanceof Contributor2)) continue;
			long id = ((Contributor2) selected[i]).getId();
			if (id != target && id != -1) {
				dialog.nameStore.merge(id, target);
			}
		}
		dialog.nameStore.refresh();
		return number;
	}

	@Override
	public void onStop() {
		dialog.entryModel = dialog.nameStore.getListModel();
		dialog.reloadEntries();
	}
}
