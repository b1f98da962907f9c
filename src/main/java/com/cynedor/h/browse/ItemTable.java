/*
 * Table for ItemListPanel that re-sorts while re-selecting the previously selected record by id,
 * plus a plain re-sort that leaves the selection to the caller.
 */
package com.cynedor.h.browse;

import com.cynedor.ui2.RecordTableModel;
import com.cynedor.ui2.MediaTable;
import com.cynedor.ui.SortedTableModel;

class ItemTable extends MediaTable {

    public ItemTable(ItemListPanel panel, RecordTableModel recordTableModel, SortedTableModel sortedModel) {
        super(panel, recordTableModel, sortedModel);
        this.panel = panel;
    }

    //we need to preserve selection
    @Override
    public void applySort() {
        // The selected record's id is captured before sorting moves rows, then re-selected and
        // scrolled into view; -1 means nothing to restore.
        long timestamp = -1;
        if (getSelectedRow() > 0) {
            timestamp = panel.getSelectedKey();
        }
        super.applySort();
        if (timestamp != -1) {
            panel.setSelectedId(timestamp, true);
        }
    }

    public void reloadRows() {
        super.applySort();
    }


    final ItemListPanel panel;


}
