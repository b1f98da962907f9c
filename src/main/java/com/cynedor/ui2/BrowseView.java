package com.cynedor.ui2;

import com.cynedor.state.EditState;
import com.cynedor.ui.PanelListener;

public interface BrowseView {
    public Book getCurrentView();
    public void setFilter(EditState filter);
    public void select(int selection_start, int selection_end);
    public boolean accepts(MediaObject item);
    public int getCount();
    public void addEntry(String member, int viewType, int sortField, PanelListener listener);
    public void addEntry(String member, int sortField, PanelListener listener);
    public void stopLoading();
    public void clearEntries();
    public int getSortColumn();
    public int getSortOrder();
    public int getWidth();
    public int getHeight();
    /** Handles a click or key on a cell of the view's list. */
    public void handleCell(int row, int type);
    /** Stores an item edited in the view's list; false if it could not be stored. */
    public boolean save(MediaObject item);

}
