package com.cynedor.ui;

import com.cynedor.util.CancellableTask;

/**
 * Task that cancels the edit of a table cell whose new value a change listener
 * has refused. The editor is handed over with {@code setResult}; it is
 * cancelled on the event thread after the refused edit has returned.
 */
class EditCancelTask extends CancellableTask {
	final SearchableTable table;

	EditCancelTask(final SearchableTable table) {
		this.table = table;
	}

	@Override
	public Object compute() {
		// nothing to compute: the edit is cancelled once this task stops
		return null;
	}

	// drop the refused value and give the focus back to the table
	@Override
	public void onStop() {
		((CellEditorBase) getResult()).cancelCellEditing();
		table.requestFocus();
	}
}
