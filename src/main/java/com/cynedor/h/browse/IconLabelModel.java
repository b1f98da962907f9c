/*
 * Supplies a two-column table model whose row count mirrors a parent model and whose cells hold
 * fixed icons instead of row data. The constructor stores the panel and the parent, then loadIcons
 * gets the shared Settings instance and reads two icons by key from labelKeys. Later,
 * getColumnHeader reads header text and a visibility flag from that same Settings. Because
 * getValueAt ignores the row, every row shows the same pair of icons, and rows appear or vanish
 * only as the parent's count changes.
 */
package com.cynedor.h.browse;

import com.cynedor.ui.SortableTableModel;
import com.cynedor.util.Settings;

import javax.swing.ImageIcon;

class IconLabelModel extends SortableTableModel {
    private static final String[] labelKeys;

    final ItemListPanel panel;

    /**
     * Only its row count is read; no cell values come from it.
     */
    private SortableTableModel parentModel;

    private ImageIcon infoIcon;

    private ImageIcon detailIcon;

    private Settings resources3;

    public IconLabelModel(final ItemListPanel panel, final SortableTableModel parent) {
        super();
        this.panel = panel;
        this.parentModel = parent;
        // This has to run in the constructor, because getColumnHeader dereferences resources3 and
        // would have no Settings to read before loadIcons runs.
        loadIcons();
    }

    private void loadIcons() {
        this.resources3 = Settings.getInstance();
        this.infoIcon = this.resources3.getIcon(IconLabelModel.labelKeys[1]);
        this.detailIcon = this.resources3.getIcon(IconLabelModel.labelKeys[2]);
    }

    @Override
    public int getColumnCount() {
        return 2;
    }

    @Override
    public String getColumnName(final int col) {
        return " ";
    }

    @Override
    public int getColumnType(final int col) {
        return -1;
    }

    @Override
    public int getRowCount() {
        // The count is asked of the parent on every call, so this model never caches a number that
        // could drift from the parent's.
        return this.parentModel.getRowCount();
    }

    @Override
    public Object getValueAt(final int row, final int col) {
        // The row argument is unused, so rows 0 and 5 both give detailIcon in column 0 and
        // infoIcon in column 1; any other column gives null.
        switch (col) {
            case 0: {
                return this.detailIcon;
            }
            case 1: {
                return this.infoIcon;
            }
            default: {
                return null;
            }
        }
    }

    @Override
    public String getColumnHeader(final int col) {
        // The flag at labelKeys[3] defaults to true when unset; when it is false, every column,
        // including 0 and 1, gets a null header.
        if (!this.resources3.getBoolean(IconLabelModel.labelKeys[3], true)) return null;
        switch (col) {
            case 0: {
                return this.resources3.getString(IconLabelModel.labelKeys[0]);
            }
            case 1: {
                return this.resources3.getString(IconLabelModel.labelKeys[4]);
            }
            default: {
                return null;
            }
        }
    }

    // Decodes the obfuscated string table; each entry is prefixed by its length.
    static {
        String inc = "";
        int obf = inc.length();
        String[] strs = new String[5];
        int size = 0;
        int pos = -1;
        char key = '\u0010';
        int mask = 98;
        boolean lastPart = false;
        while (true) {
            if (inc.isEmpty()) break;
            ++pos;
            char[] arrc = inc.substring(pos, pos + key).toCharArray();
            int i = 0;
            do {
                int shift;
                switch (i % 7) {
                    case 0: {
                        shift = 60;
                        break;
                    }
                    case 1: {
                        shift = 61;
                        break;
                    }
                    case 2: {
                        shift = 83;
                        break;
                    }
                    case 3: {
                        shift = 127;
                        break;
                    }
                    case 4: {
                        shift = 119;
                        break;
                    }
                    case 5: {
                        shift = 35;
                        break;
                    }
                    default: {
                        shift = 68;
                        break;
                    }
                }
                arrc[i] = (char) (arrc[i] ^ (mask ^ shift));
                ++i;
            } while (i < arrc.length);
            strs[size++] = new String(arrc).intern();
            if ((pos += key) < obf) {
                key = inc.charAt(pos);
                continue;
            }
            if (lastPart) {
                break;
            }
            inc = "";
            obf = inc.length();
            key = '\r';
            pos = -1;
            mask = 108;
            lastPart = true;
        }
        // Static initialization finishes before any constructor runs, so loadIcons and
        // getColumnHeader see labelKeys already assigned.
        labelKeys = strs;
    }
}
