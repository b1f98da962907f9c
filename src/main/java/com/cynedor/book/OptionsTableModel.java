package com.cynedor.book;

import com.cynedor.ui.SortableTableModel;
import com.cynedor.util.Settings;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Table model of the code table of the options page (OptionsPanel): a row a
 * code of six digits with the numbers that go with it, as the settings keep
 * them (a key of the page's prefix and the code, the numbers as its value).
 * The last row is always empty, for a new code; the page checks and stores
 * the rows.
 */
class OptionsTableModel extends SortableTableModel
{
    final OptionsPanel owner;
    private final Vector rows = new Vector();

    OptionsTableModel(OptionsPanel owner)
    {
        this.owner = owner;
        Settings settings = Settings.getInstance();
        String prefix = OptionsPanel.getKeyPrefix();
        for (Enumeration e = settings.getKeys(prefix); e.hasMoreElements();)
        {
            String key = (String)e.nextElement();
            rows.addElement(new String[] { key.substring(prefix.length()), settings.getString(key, "") });
        }
        rows.addElement(new String[] { "", "" });
    }

    @Override
    public int getRowCount()
    {
        return rows.size();
    }

    @Override
    public int getColumnCount()
    {
        return 2;
    }

    @Override
    public Object getValueAt(int row, int column)
    {
        return ((String[])rows.elementAt(row))[column];
    }

    /** Sets a cell; filling the empty last row adds another. */
    @Override
    public void setValueAt(Object value, int row, int column)
    {
        ((String[])rows.elementAt(row))[column] = value == null ? "" : value.toString().trim();
        if (row == rows.size() - 1 && ((String[])rows.elementAt(row))[column].length() > 0)
        {
            rows.addElement(new String[] { "", "" });
            fireTableRowsInserted(rows.size() - 1, rows.size() - 1);
        }
        fireTableCellUpdated(row, column);
    }

    /** Every cell can be edited. */
    @Override
    public boolean isCellEditable(int row, int column)
    {
        return true;
    }

    /** The cells hold text of any length: -1. */
    @Override
    public int getColumnType(int column)
    {
        return -1;
    }

    /** The headers are hidden in the string tables, so none is known (null). */
    @Override
    public String getColumnHeader(int column)
    {
        return null;
    }
}
