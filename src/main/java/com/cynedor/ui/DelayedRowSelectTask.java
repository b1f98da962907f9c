package com.cynedor.ui;

import com.cynedor.util.CancellableTask;

/**
 * Task which sleeps a half second, then selects the table's editing row and focuses the editor component
 */

class DelayedRowSelectTask extends CancellableTask {
    final SearchableTable table;

    DelayedRowSelectTask(final SearchableTable table) {
        this.table = table;
    }

    @Override
    public Object compute() {
        try {
            Thread.sleep(500);	// wait 1/2 second
        } catch (InterruptedException e) {
            // not important
        }
        return null;
    }

    // select the editing row, then focus the appropriate component
    @Override
    public void onStop() {
        final int row = table.getEditingRow();
        table.setRowSelectionInterval(row, row);
        ((CellEditorBase) getResult()).getFocusComponent().requestFocus();
    }
}
