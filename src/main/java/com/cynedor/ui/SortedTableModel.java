package com.cynedor.ui;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Vector;

/**
 * model which re-orders rows before returning them. To do
 * this, it keeps an array of row keys that is used to map the incoming rows to the rows of the wrapped model.
 * This allows the model to implement sorting without actually changing the stored data.
 * <p/>
 * To create a sortedTableModel, pass a reference to an existing tableModel implementation to the constructor
 */

public class SortedTableModel extends SortableTableModel {
    protected SortableTableModel model;
    protected RowKey[] sortedRows;

    protected  Vector sortKeys;
    protected  static boolean caseSensitive;
    protected  static boolean numericOnly;
    protected  static boolean ascending;
    protected  static boolean descending;

    private static final String logPrefix;

    // decodes the packed string
    static {
        char[] chars = "".toCharArray();
        int i = 0;
        if (chars.length > 0)
        do {
            chars[i] = (char) (chars[i] ^ (28 ^ (i%7==0 ? 82 :(i%7==1 ? 102 :(i%7==2 ? 22 :(i%7==3 ? 78 :(i%7==4 ? 69 :(i%7==5 ? 33 : 77))))))));
            i++;
        } while (i < chars.length);
        logPrefix = new String(chars).intern();
    }

    // basic comparators used by the tableColumns to sort and compare by type
    public static final Comparator INTEGER_COMPARATOR = new IntegerStringComparator();
    public static final Comparator DOUBLE_COMPARATOR = new DoubleStringComparator();
    public static final Comparator STRING_COMPARATOR = new NumericAwareComparator();
    public static final Comparator DEFAULT_COMPARATOR = new DefaultComparator();
    public static final Comparator DATE_COMPARATOR = new DateComparator();
    public static final Comparator REVERSE_COMPARATOR = new ReverseComparator();
    public static final Comparator NULLS_LAST_COMPARATOR = new NullsLastComparator();
    public static final Comparator NATURAL_COMPARATOR = new NaturalOrderComparator();
    public static final Comparator CASE_INSENSITIVE_COMPARATOR = new NaturalOrderComparator();

    /**
     * The constructor builds a new model to wrap the passed in one.
     *
     * @param model model we use as our backing store for values
     */
    public SortedTableModel(SortableTableModel model) {
        this.model = model;
        init();
    }

    private void init() {
        buildRowMap();
    }

    /**
     * method which builds the key map, one key per row
     */
    protected void buildRowMap() {
        final int count = getRowCount();
        final int flag = Flags.controlFlag();
        sortedRows = new RowKey[count];
        for (int i = 0; i < count; ++i) {
            sortedRows[i] = new RowKey(this, i);
 	        if (flag != 0) {
 	            break;
 	        }
        }
    }

    /**
     * set the sort keys and flags, then rebuild and sort the row map
     *
     * @param keys          is the vector we use as our sort keys
     */
    public void setSortKeys(Vector keys, boolean ascending, boolean caseSensitive, boolean numericOnly, boolean descending) {
        final int flag = Flags.iterationFlag();
        sortKeys = keys;
        SortedTableModel.ascending = ascending;
        SortedTableModel.caseSensitive = caseSensitive;
        SortedTableModel.numericOnly = numericOnly;
        SortedTableModel.descending = descending;
        String key = "";
        for (IntKey k : (Vector<IntKey>) sortKeys) {
            key += getColumnName(k.getValue()) + " ";
	        if (flag != 0) break;
        }
        com.cynedor.util.AppLogger.mainLogger.debug(logPrefix + key);
        buildRowMap();
        Arrays.sort(sortedRows);
    }

    @Override
    public int getColumnCount() {
        return model.getColumnCount();
    }

    @Override
    public String getColumnName(int col) {
        return model.getColumnName(col);
    }

    @Override
    public int getColumnType(int col) {
        return model.getColumnType(col);
    }

    @Override
    public int getRowCount() {
        return model.getRowCount();
    }

    @Override
    public Object getValueAt(int row, int col) {
        return model.getValueAt(toModelRow(row), col);
    }

    @Override
    public void setValueAt(Object value, int row, int col) {
        model.setValueAt(value, toModelRow(row), col);
    }

    @Override
    public Object getColumnValue(int col) {
        return model.getColumnValue(toModelRow(col));
    }

    @Override
    public String getColumnHeader(int col) {
        return model.getColumnHeader(col);
    }

    @Override
    public int getSortColumn() {
        return toViewRow(model.getSortColumn());
    }

    @Override
    public void setSortColumn(int col) {
        model.setSortColumn(toModelRow(col));
    }

    @Override
    public boolean isCellEditable(final int row, final int col) {
        return model.isCellEditable(toModelRow(row), col);
    }

    @Override
    public void setRowSelected(final int row, boolean state) {
        model.setRowSelected(toModelRow(row), state);
    }

    @Override
    public boolean isRowSelected(final int col) {
        return model.isRowSelected(toModelRow(col));
    }

    // return the model row corresponding to the passed row
    public int toModelRow(int row) {
        return (row >= 0) && (row < sortedRows.length) ? sortedRows[row].getModelRow() : row;
    }

    public int toViewRow(final int modelRow) {
        final int flag = Flags.iterationFlag();
        if (modelRow >= 0) {
            for (int i = 0; i < sortedRows.length; i++) {
                if (sortedRows[i].getModelRow() == modelRow) return i;
	            if (flag != 0) break;
            }
        }
        return modelRow;
    }

    // delegate to the wrapped model's comparator
    @Override
    protected Comparator getComparator(int col) {
        return model.getComparator(col);
    }
}
