/*
 * Abstract base table model that subclasses extend by supplying column types and headers. It
 * stores a sort-column index, a per-column comparator hook and a set of selected row numbers kept
 * as boxed integers in a Vector.
 */
package com.cynedor.ui;

import com.cynedor.util.Settings;

import java.util.Comparator;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public abstract class SortableTableModel extends AbstractTableModel {
    protected static Settings resources = Settings.getInstance();

    public Object getColumnValue(int col) {
        return null;
    }

    public abstract int getColumnType(int col);

    public abstract String getColumnHeader(int col);

    // by default we use a simple comparator, but derived classes can supply a more appropriate one
    protected Comparator getComparator(int col) {
        return SortedTableModel.DEFAULT_COMPARATOR;
    }

    /**
     * Starts at -1 before any column is chosen; setSortColumn stores any value without a range
     * check.
     */
    protected int sortColumn = -1;

    public int getSortColumn() {
        return sortColumn;
    }

    public void setSortColumn(final int col) {
        this.sortColumn = col;
    }

    // set/get the selected status of a row
    private Vector selectedRows = new Vector();

    public void setRowSelected(final int row, boolean state) {
        // Boxing lets removeElement match by value, so deselecting row 3 removes the entry 3, not
        // the element at position 3.
        Integer rowObject = row;
        if (!state) {
            selectedRows.removeElement(rowObject);
        } else {
            // The contains check keeps each row number at most once.
            if (!selectedRows.contains(rowObject)) selectedRows.addElement(rowObject);
        }
    }

    public boolean isRowSelected(final int row) {
        Integer rowObject = row;
        // A linear scan over the selected rows.
        return selectedRows.contains(rowObject);
    }

    @Override
    public boolean isCellEditable(int row, int column) {return (row == getSortColumn() ? true : false);}
}
