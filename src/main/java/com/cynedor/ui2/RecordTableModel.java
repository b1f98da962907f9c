package com.cynedor.ui2;

import com.cynedor.ui.SortableTableModel;
import com.cynedor.ui.SortedTableModel;
import com.cynedor.util.AppLogger;
import com.cynedor.util.Settings;
import java.util.Comparator;
import java.util.Vector;

public class RecordTableModel extends SortableTableModel {

    protected Vector items = null;
    protected int rowCount;
    protected int columnLimit;

    public RecordTableModel() {
        reset();
    }

    private void reset() {
        columnLimit = 15;
        setItems(this.items);
    }

    public void setItems(Vector items) {
        this.items = items;
        rowCount = 0;

        if (this.items != null) {
            rowCount = this.items.size();
        }
        setSortColumn(-1);
        fireTableDataChanged();
    }

    public Vector getItems() {
        return items;
    }

    public int getColumnLimit() {
        return columnLimit;
    }

    @Override
    public int getColumnCount() {
        return 16;
    }


    @Override
    public Object getColumnValue(int row) {
        return ((Book2) items.elementAt(row)).getIdString();
    }


    @Override
    public int getRowCount() {
        if (items == null) return 0;
        return rowCount;
    }

    public Book2 getItem(int row) {
        Book2 book = null;
        try {

            book = (Book2) items.elementAt(row);

        } catch (ArrayIndexOutOfBoundsException e) {
            AppLogger.mainLogger.debug(e, e);
            AppLogger.mainLogger.debug(labels[7] + row);
        }
        return book;
    }


    public String getHeaderName(int column) {
        switch (column) {
            case 0:
                return labels[18];
            case 1:
                return labels[9];
            case 2:
                return labels[3];
            case 3:
                return labels[8];
            case 4:
                return labels[19];
            case 5:
                return labels[15];
            case 6:
                return labels[6];
            case 7:
                return labels[10];
            case 8:
                return labels[4];
            case 9:
                return labels[2];
            case 10:
                return labels[17];
            case 11:
                return labels[12];
            case 12:
                return labels[13];
            case 13:
                return labels[1];
            case 14:
                return labels[11];
            case 15:
                return labels[16];
            default:
                break;
        }
        AppLogger.mainLogger.debug(labels[14] + column);
        return null;
    }


    public Object getCell(int row, int column) {
        if (row >= rowCount) return null;
        Book2 book = (Book2) items.elementAt(row);
        String s = "";
        switch (column) {
            default:
                break;
        }
        return getValueAt(row, column);
    }


    @Override
    public Object getValueAt(int row, int column) {
        int i = AppSettings.getDisplayFlag();
        if (row >= rowCount) return null;
        Book2 book = (Book2) items.elementAt(row);
        String s = "";
        // A zero flag returns the column's own value; otherwise each case falls through to the next one
        switch (column) {
            case 0:
                s = book.getIdString();
                if (i == 0) {
                    return s;
                }
            case 1:
                s = book.getTitle();
                if (i == 0) {
                    return s;
                }
            case 2:
                s = book.getSubtitle();
                if (i == 0) {
                    return s;
                }
            case 3:
                s = book.getVolume();
                if (i == 0) {
                    return s;
                }
            case 4:
                s = book.getPublisher();
                if (i == 0) {
                    return s;
                }
            case 5:
                s = book.getEdition();
                if (i == 0) {
                    return s;
                }
            case 6:
                s = book.getPrinting();
                if (i == 0) {
                    return s;
                }
            case 7:
                s = book.getLanguage();
                if (i == 0) {
                    return s;
                }
            case 8:
                s = book.getDescription();
                if (i == 0) {
                    return s;
                }
            case 9:
                s = book.getSeries();
                if (i == 0) {
                    return s;
                }
            case 10:
                s = book.getLocation();
                if (i == 0) {
                    return s;
                }
            case 11:
                s = book.getAuthor();
                if (i == 0) {
                    return s;
                }
            case 12:
                s = book.getMiddleName();
                if (i == 0) {
                    return s;
                }
            case 13:
                s = book.getLastName();
                if (i == 0) {
                    return s;
                }
            case 14:
                String sx = book.getFormatName();
                return sx;

            default:
                break;
        }
        return s;
    }


    @Override
    public void setValueAt(Object value, int row, int column) {
        int i = AppSettings.getEditFlag();
        Book2 book = null;
        try {
            book = (Book2) items.elementAt(row);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        String s = value.toString();
        // A zero flag sets the column's own field; otherwise each case falls through to the next one
        switch (column) {
            case 1:

                book.setTitle(s);
                if (i == 0) {
                    break;
                }
            case 2:
                book.setSubtitle(s);
                if (i == 0) {
                    break;
                }
            case 3:
                book.setVolume(s);
                if (i == 0) {
                    break;
                }
            case 4:
                book.setPublisher(s);
                if (i == 0) {
                    break;
                }
            case 5:
                book.setEdition(s);
                if (i == 0) {
                    break;
                }
            case 6:
                book.setPrinting(s);
                if (i == 0) {
                    break;
                }
            case 7:
                book.setLanguage(s);
                if (i == 0) {
                    break;
                }
            case 8:
                book.setDescription(s);
                if (i == 0) {
                    break;
                }
            case 9:
                book.setSeries(s);
                if (i == 0) {
                    break;
                }
            case 10:
                book.setLocation(s);
                if (i == 0) {
                    break;
                }
            case 11:
                book.setAuthor(s);
                if (i == 0) {
                    break;
                }
            case 12:
                book.setMiddleName(s);
                if (i == 0) {
                    break;
                }
            case 13:
                book.setLastName(s);
                if (i == 0) {
                    break;
                }
            case 14:
                book.setFormatName(s);
                break;
        }
        setRowSelected(row, true);
    } // end set


    @Override
    public String getColumnHeader(int column) {
        if (!Settings.getInstance().getBoolean(labels[0], true)) {
            return null;
        }
        return getColumnName(column);
    }

    @Override
    public String getColumnName(int col) {
        return RecordTableModel.columnName(col);
    }


    @Override
    public int getColumnType(int column) {
        switch (column) {
            case 1:
                return 100;
            case 2:
                return 100;
            case 3:
                return 32;
            case 4:
                return 100;
            case 5:
            case 6:
            case 7:
                return 32;
            case 8:
                return 100;
            case 9:
            case 10:
                return 100;
            case 11:
                return 100;
            case 12:
                return 32;

            default:
                break;
        }
        return -1;
    }

    @Override
    protected Comparator getComparator(int column) {
        switch (column) {
            case 0:
                return SortedTableModel.INTEGER_COMPARATOR;

            default:
                break;
        }
        return SortedTableModel.DEFAULT_COMPARATOR;
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        if (!AppSettings.isEditingAllowed()) return false;
        if (column != 0) return true;
        return false;
    }

    public static String columnName(int index) {
        if (index == -1) return "";
        return Settings.getInstance().getString(labels[5] + index);
    }

    private static final String[] labels;

    // Decodes the label table from two encoded blocks
    static {
        String[] decoded = new String[20];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\r';
        int pos = -1;
        outer:
        while (true) {
            if (data.isEmpty()) break;
            int key = 90;
            pos++;
            String chunk = data.substring(pos, pos + chunkLength);
            int phase = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int j = 0;
                do {
                    int mask;
                    switch (j % 7) {
                        case 0:
                            mask = 99;
                            break;
                        case 1:
                            mask = 35;
                            break;
                        case 2:
                            mask = 84;
                            break;
                        case 3:
                            mask = 117;
                            break;
                        case 4:
                            mask = 120;
                            break;
                        case 5:
                            mask = 91;
                            break;
                        default:
                            mask = 125;
                            break;
                    }
                    chars[j] = (char) (chars[j] ^ (key ^ mask));
                    j++;
                } while (j < chars.length);

                String s1 = new String(chars).intern();
                if (phase == 0) {
                    decoded[count++] = s1;
                    if ((pos += chunkLength) < dataLength) {
                        chunkLength = data.charAt(pos);
                    } else {
                        break outer;
                    }
                } else {
                    decoded[count++] = s1;
                    if ((pos += chunkLength) < dataLength) {
                        chunkLength = data.charAt(pos);
                        continue outer;
                    }
                    data = "";
                    dataLength = "".length();
                    chunkLength = '\u000b';
                    pos = -1;
                }
                key = 49;
                pos++;
                chunk = data.substring(pos, pos + chunkLength);
                phase = 0;
            }
        }
        labels = decoded;
    }
}
