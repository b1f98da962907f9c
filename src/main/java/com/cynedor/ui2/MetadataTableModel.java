package com.cynedor.ui2;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

import com.cynedor.util.Settings;

/**
 * Table model of the metadata page: one row per key listed under the page's key prefix,
 * with the key, its label and the value stored for it; only the value can be edited.
 */
class MetadataTableModel extends AbstractTableModel {
    /** resource keys of the column headers: hidden, so none is known (null) */
    private static final String[] COLUMN_KEYS = new String[3];

    final MetadataEditorPanel owner;
    private final Vector keys;
    private final Vector labels;
    private final Vector values;

    MetadataTableModel(MetadataEditorPanel owner) {
        this.owner = owner;
        Settings resources = Settings.getInstance();
        keys = resources.getList(owner.keyPrefix);
        labels = new Vector();
        values = new Vector();
        for (int i = 0; i < keys.size(); i++) {
            String key = (String) keys.elementAt(i);
            labels.addElement(resources.getText(key, key));
            values.addElement(resources.getString(owner.getValueKey(key), ""));
        }
    }

    public int getRowCount() {
        return keys.size();
    }

    public int getColumnCount() {
        return 3;
    }

    @Override
    public String getColumnName(int column) {
        return Settings.getInstance().getText(COLUMN_KEYS[column], super.getColumnName(column));
    }

    @Override
    public Class getColumnClass(int column) {
        return String.class;
    }

    public Object getValueAt(int row, int column) {
        switch (column) {
            case 0:
                return keys.elementAt(row);
            case 1:
                return labels.elementAt(row);
            default:
                return values.elementAt(row);
        }
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return column == 2;
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        if (column != 2) return;
        values.setElementAt(value == null ? "" : value.toString(), row);
        fireTableCellUpdated(row, column);
    }
}
