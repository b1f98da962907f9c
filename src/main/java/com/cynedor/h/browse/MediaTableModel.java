package com.cynedor.h.browse;

import com.cynedor.ui2.AbstractMediaTableModel;
import com.cynedor.ui2.MediaObject;
import com.cynedor.album.AlbumObject;
import com.cynedor.album.AlbumTableModel;
import com.cynedor.book.BookObject;
import com.cynedor.book.BookTableModel;
import com.cynedor.episode.ui.VideoObject;
import com.cynedor.episode.ui.VideoFields;
import com.cynedor.ui.SortedTableModel;
import com.cynedor.util.AppLogger;

import java.util.Comparator;
import java.util.Vector;

public class MediaTableModel extends AbstractMediaTableModel {
    private static final String[] columnNames;

    private AlbumTableModel albumModel;

    private BookTableModel bookModel;

    private VideoFields videoModel;

    protected int rowCount;

    public MediaTableModel() {
        this.items = null;
        init();
    }

    public MediaTableModel(final Vector vmedia) {
        this.items = vmedia;
        init();
    }

    private void init() {
        this.albumModel = null;
        this.bookModel = null;
        this.videoModel = null;
        this.mediaType = 32;
        setItems(this.items);
    }

    @Override
    public void setItems(final Vector items) {
        this.albumModel = null;
        this.bookModel = null;
        this.videoModel = null;
        super.setItems(items);
        this.rowCount = 0;
        if (this.items != null) this.rowCount = this.items.size();
        setSortColumn(-1);
        fireTableDataChanged();
    }

    @Override
    public int getColumnCount() {
        return 38;
    }

    @Override
    public int getRowCount() {
        if (this.items == null) return 0;
        return this.rowCount;
    }

    @Override
    public String columnKey(final int column) {
        switch (column) {
            case 0: {
                return MediaTableModel.columnNames[30];
            }
            case 1: {
                return MediaTableModel.columnNames[41];
            }
            case 2: {
                return MediaTableModel.columnNames[17];
            }
            case 3: {
                return MediaTableModel.columnNames[27];
            }
            case 4: {
                return MediaTableModel.columnNames[24];
            }
            case 5: {
                return MediaTableModel.columnNames[36];
            }
            case 6: {
                return MediaTableModel.columnNames[31];
            }
            case 7: {
                return MediaTableModel.columnNames[4];
            }
            case 8: {
                return MediaTableModel.columnNames[11];
            }
            case 9: {
                return MediaTableModel.columnNames[20];
            }
            case 10: {
                return MediaTableModel.columnNames[6];
            }
            case 11: {
                return MediaTableModel.columnNames[19];
            }
            case 12: {
                return MediaTableModel.columnNames[21];
            }
            case 13: {
                return MediaTableModel.columnNames[13];
            }
            case 14: {
                return MediaTableModel.columnNames[22];
            }
            case 15: {
                return MediaTableModel.columnNames[14];
            }
            case 16: {
                return MediaTableModel.columnNames[38];
            }
            case 17: {
                return MediaTableModel.columnNames[2];
            }
            case 18: {
                return MediaTableModel.columnNames[26];
            }
            case 19: {
                return MediaTableModel.columnNames[28];
            }
            case 20: {
                return MediaTableModel.columnNames[42];
            }
            case 21: {
                return MediaTableModel.columnNames[10];
            }
            case 22: {
                return MediaTableModel.columnNames[35];
            }
            case 23: {
                return MediaTableModel.columnNames[23];
            }
            case 24: {
                return MediaTableModel.columnNames[16];
            }
            case 25: {
                return MediaTableModel.columnNames[0];
            }
            case 26: {
                return MediaTableModel.columnNames[15];
            }
            case 27: {
                return MediaTableModel.columnNames[1];
            }
            case 28: {
                return MediaTableModel.columnNames[33];
            }
            case 29: {
                return MediaTableModel.columnNames[3];
            }
            case 30: {
                return MediaTableModel.columnNames[29];
            }
            case 31: {
                return MediaTableModel.columnNames[9];
            }
            case 32: {
                return MediaTableModel.columnNames[32];
            }
            case 33: {
                return MediaTableModel.columnNames[40];
            }
            case 34: {
                return MediaTableModel.columnNames[39];
            }
            case 35: {
                return MediaTableModel.columnNames[12];
            }
            case 36: {
                return MediaTableModel.columnNames[5];
            }
            case 37: {
                return MediaTableModel.columnNames[18];
            }
            default: {
                AppLogger.mainLogger.debug(MediaTableModel.columnNames[37] + column);
                return null;
            }
        }
    }

    @Override
    public Object getItemValue(int row, final int column) {
        if (row >= this.rowCount) return null;
        final MediaObject m = (MediaObject) items.elementAt(row);
        if (m instanceof AlbumObject) {
            if (this.albumModel == null) {
                this.albumModel = new AlbumTableModel();
                this.albumModel.setItems(this.items);
            }
            return this.albumModel.getItemValue(row, albumColumn(column));
        } else if (m instanceof BookObject) {
            if (this.bookModel == null) this.bookModel = new BookTableModel(this.items);
            return this.bookModel.getItemValue(row, bookColumn(column));
        } else if (m instanceof VideoObject) {
            if (this.videoModel == null) {
                this.videoModel = new VideoFields();
                this.videoModel.setItems(this.items);
            }
            return this.videoModel.getItemValue(row, videoColumn(column));
        }
        return null;
    }

    @Override
    public Object getValueAt(int row, final int column) {
        if (row >= this.rowCount) return null;
        final MediaObject m = (MediaObject) items.elementAt(row);
        if (m instanceof AlbumObject) {
            if (this.albumModel == null) {
                this.albumModel = new AlbumTableModel();
                this.albumModel.setItems(this.items);
            }
            return this.albumModel.getValueAt(row, albumColumn(column));
        } else if (m instanceof BookObject) {
            if (this.bookModel == null) this.bookModel = new BookTableModel(this.items);
            return this.bookModel.getValueAt(row, bookColumn(column));
        } else if (m instanceof VideoObject) {
            if (this.videoModel == null) {
                this.videoModel = new VideoFields();
                this.videoModel.setItems(this.items);
            }
            return this.videoModel.getValueAt(row, videoColumn(column));
        }
        return null;
    }

    @Override
    public void setValueAt(final Object value, final int row, final int col) {
        ;
    }

    @Override
    public String getColumnHeader(final int col) {
        if (!settings.getBoolean(MediaTableModel.columnNames[7], true)) return null;
        return getColumnName(col);
    }

    @Override
    public String getColumnName(final int col) {
        if (col == -1) return "";
        return settings.getColumnLabel(columnKey(col));
    }

    @Override
    public String[] getColumnNames() {
        final String[] names = new String[38];
        for (int i = 0; i < names.length; i++) names[i] = getColumnName(i);
        return names;
    }

    @Override
    public int getColumnIndex(final String col_name) {
        final String[] names = getColumnNames();
        for (int i = 0; i < names.length; i++) {
            if (names[i].equals(col_name)) return i;
        }
        return -1;
    }

    @Override
    public int getSortIndex(final int col) {
        final int index = -1;
        return index;
    }

    @Override
    protected Comparator getColumnComparator(final int col) {
        switch (col) {
            case 0: {
            }
            case 30: {
            }
            case 16: {
                return SortedTableModel.INTEGER_COMPARATOR;
            }
            case 17: {
            }
            case 18: {
            }
            case 19: {
            }
            case 20: {
            }
            case 21: {
            }
            case 22: {
            }
            case 23: {
            }
            case 24: {
            }
            case 25: {
            }
            case 26: {
                if (settings.getInt(MediaTableModel.columnNames[25] + (col - 17), 0) == 1) {
                    return SortedTableModel.INTEGER_COMPARATOR;
                } else if (settings.isEnabled(MediaTableModel.columnNames[34])) {
                    return SortedTableModel.CASE_INSENSITIVE_COMPARATOR;
                } else {
                    return SortedTableModel.DEFAULT_COMPARATOR;
                }
            }
            case 28: {
            }
            case 29: {
            }
            case 31: {
                return SortedTableModel.REVERSE_COMPARATOR;
            }
            case 3: {
                return SortedTableModel.DATE_COMPARATOR;
            }
            case 36: {
                return SortedTableModel.DEFAULT_COMPARATOR;
            }
            case 37: {
                return SortedTableModel.NATURAL_COMPARATOR;
            }
            default: {
                if (settings.isEnabled(MediaTableModel.columnNames[8])) return SortedTableModel.CASE_INSENSITIVE_COMPARATOR;
                return SortedTableModel.DEFAULT_COMPARATOR;
            }
        }
    }

    @Override
    public boolean isCellEditable(final int row, final int col) {
        return false;
    }

    /**
     * Returns the field of an item that a column shows, as the model of the
     * item's kind maps the column; -1 for none.
     */
    public int fieldOf(final MediaObject m, final int column) {
        if (m instanceof AlbumObject) return new AlbumTableModel().fieldOf(albumColumn(column));
        if (m instanceof BookObject) return new BookTableModel().fieldOf(bookColumn(column));
        if (m instanceof VideoObject) return new VideoFields().fieldOf(videoColumn(column));
        return -1;
    }

    // Maps a column of this model to the matching album model column.
    protected int albumColumn(final int col) {
        switch (col) {
            case 0: {
                return 0;
            }
            case 1: {
                return 20;
            }
            case 2: {
                return 2;
            }
            case 3: {
                return 1;
            }
            case 4: {
                return 13;
            }
            case 5: {
                return 26;
            }
            case 6: {
                return 27;
            }
            case 7: {
                return 32;
            }
            case 8: {
                return 33;
            }
            case 9: {
                return 34;
            }
            case 10: {
                return 36;
            }
            case 11: {
                return 35;
            }
            case 12: {
                return 59;
            }
            case 13: {
                return 24;
            }
            case 14: {
                return 30;
            }
            case 15: {
                return 31;
            }
            case 16: {
                return 18;
            }
            case 17: {
                return 74;
            }
            case 18: {
                return 75;
            }
            case 19: {
                return 76;
            }
            case 20: {
                return 77;
            }
            case 21: {
                return 78;
            }
            case 22: {
                return 79;
            }
            case 23: {
                return 80;
            }
            case 24: {
                return 81;
            }
            case 25: {
                return 82;
            }
            case 26: {
                return 83;
            }
            case 27: {
                return 84;
            }
            case 28: {
                return 85;
            }
            case 29: {
                return 86;
            }
            case 30: {
                return 88;
            }
            case 31: {
                return 89;
            }
            case 32: {
                return 91;
            }
            case 33: {
                return 92;
            }
            case 34: {
                return 93;
            }
            case 35: {
                return 94;
            }
            case 36: {
                return 22;
            }
            case 37: {
                return 23;
            }
            default: {
                return -1;
            }
        }
    }

    // Maps a column of this model to the matching book model column.
    protected int bookColumn(final int col) {
        switch (col) {
            case 0: {
                return 0;
            }
            case 1: {
                return 24;
            }
            case 2: {
                return 3;
            }
            case 3: {
                return 1;
            }
            case 4: {
                return 12;
            }
            case 5: {
                return 31;
            }
            case 6: {
                return 32;
            }
            case 7: {
                return 37;
            }
            case 8: {
                return 38;
            }
            case 9: {
                return 39;
            }
            case 10: {
                return 41;
            }
            case 11: {
                return 40;
            }
            case 12: {
                return 58;
            }
            case 13: {
                return 29;
            }
            case 14: {
                return 35;
            }
            case 15: {
                return 36;
            }
            case 16: {
                return 22;
            }
            case 17: {
                return 76;
            }
            case 18: {
                return 77;
            }
            case 19: {
                return 78;
            }
            case 20: {
                return 79;
            }
            case 21: {
                return 80;
            }
            case 22: {
                return 81;
            }
            case 23: {
                return 82;
            }
            case 24: {
                return 83;
            }
            case 25: {
                return 84;
            }
            case 26: {
                return 85;
            }
            case 27: {
                return 86;
            }
            case 28: {
                return 87;
            }
            case 29: {
                return 88;
            }
            case 30: {
                return 90;
            }
            case 31: {
                return 91;
            }
            case 32: {
                return 93;
            }
            case 33: {
                return 94;
            }
            case 34: {
                return 95;
            }
            case 35: {
                return 96;
            }
            case 36: {
                return 27;
            }
            case 37: {
                return 28;
            }
            default: {
                return -1;
            }
        }
    }

    // Maps a column of this model to the matching video model column.
    protected int videoColumn(final int col) {
        switch (col) {
            case 0: {
                return 0;
            }
            case 1: {
                return 27;
            }
            case 2: {
                return 3;
            }
            case 3: {
                return 1;
            }
            case 4: {
                return 9;
            }
            case 5: {
                return 33;
            }
            case 6: {
                return 34;
            }
            case 7: {
                return 39;
            }
            case 8: {
                return 40;
            }
            case 9: {
                return 41;
            }
            case 10: {
                return 43;
            }
            case 11: {
                return 42;
            }
            case 12: {
                return 63;
            }
            case 13: {
                return 31;
            }
            case 14: {
                return 37;
            }
            case 15: {
                return 38;
            }
            case 16: {
                return 25;
            }
            case 17: {
                return 84;
            }
            case 18: {
                return 85;
            }
            case 19: {
                return 86;
            }
            case 20: {
                return 87;
            }
            case 21: {
                return 88;
            }
            case 22: {
                return 89;
            }
            case 23: {
                return 90;
            }
            case 24: {
                return 91;
            }
            case 25: {
                return 92;
            }
            case 26: {
                return 93;
            }
            case 27: {
                return 94;
            }
            case 28: {
                return 95;
            }
            case 29: {
                return 96;
            }
            case 30: {
                return 98;
            }
            case 31: {
                return 99;
            }
            case 32: {
                return 101;
            }
            case 33: {
                return 102;
            }
            case 34: {
                return 103;
            }
            case 35: {
                return 104;
            }
            case 36: {
                return 29;
            }
            case 37: {
                return 30;
            }
            default: {
                return -1;
            }
        }
    }

    // Decodes the obfuscated string table; each entry is prefixed by its length.
    static {
        String inc = "";
        int obf = inc.length();
        String[] strs = new String[43];
        int size = 0;
        int pos = -1;
        char key = '\u0005';
        int mask = 50;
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
                        shift = 122;
                        break;
                    }
                    case 1: {
                        shift = 115;
                        break;
                    }
                    case 2: {
                        shift = 4;
                        break;
                    }
                    case 3: {
                        shift = 113;
                        break;
                    }
                    case 4: {
                        shift = 45;
                        break;
                    }
                    case 5: {
                        shift = 48;
                        break;
                    }
                    default: {
                        shift = 61;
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
            key = '\u0004';
            pos = -1;
            mask = 118;
            lastPart = true;
        }
        columnNames = strs;
    }
}
