/*
 * Contract for a list of keyed rows: it reports and changes the selection by row, key or all rows,
 * exposes column names, keys and widths, saves and restores layout, and handles editing,
 * modification, deletion and reloading. It also receives frame events as a FrameListener.
 */
package com.cynedor.ui2;

import com.cynedor.event.FrameListener;

public interface ObjectListView extends FrameListener {
    public void requestFocus();
    public int getSelectedRow();
    public long getSelectedKey(); 
    public void setSelectedId(long id, boolean makeVisible);
    public int[] getSelectedRows();
    public int getRowCount(); 
    public int getSelectedCount();
    public Object getItem(int row);
    public java.util.Vector getUserKeys();
    public java.util.Vector getRowKeys();
    /**
     * The two flags choose whether multiples and filtered-out items are included in the result.
     */
    public java.util.Vector getFilteredItems(boolean includeMultiples, boolean includeFiltered);
    public java.util.Vector getSelectedKeys();
    public String[] getColumnNames();
    public String[] getColumnKeys();
    public int[] getColumnWidths();
    public void refresh();
    public void clearSelection();
    public String getKey();
    public void setKey(String keyValue);
    public void saveLayout();
    public void restoreLayout();
    public boolean stopEditing();
    public void reset();
    public boolean isModified();
    public void deleteSelected();
    public boolean isEditable();
    public void scrollToSelection();
    public boolean isReadOnly();
    public void load();
    public boolean isEmpty();
    public void selectAll();
}
