/*
 * Extends JTable with settings-backed text, per-column customisation and keyboard editing. A
 * shared Settings instance supplies header titles, tooltips, column flag values and the saved
 * table layout. Editors and renderers are kept by model column index and reapplied whenever a
 * column is added to the view. With auto-save on and a state key set, column adds, moves, removals
 * and resizes save the layout, and moves and resizes first end any active edit. Tab moves the
 * editor through editable cells, weakly held listeners can veto an edited value, and a prefix
 * search selects a matching row.
 */
package com.cynedor.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.lang.ref.WeakReference;
import java.text.DecimalFormatSymbols;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import com.cynedor.event.ChangeListener2;
import com.cynedor.event.ChangeRequest;
import com.cynedor.util.CancellableTask;
import com.cynedor.util.ScreenInfo;
import com.cynedor.util.Settings;
import com.cynedor.util.TextUtils2;

public class SearchableTable extends JTable {

    /**
     * Shared Settings singleton, assigned in the static initializer after the keys are built.
     */
    protected static Settings lookup;
    private String stateKey;
    protected HeaderRenderer headerRenderer;
    private Hashtable sortKeys;
    private static Dimension defaultSize;
    protected int cellPadding;
    protected boolean sortable;
    protected boolean searchable;
    /**
     * Keyed by column index with Long values, and read by getColumnFlags.
     */
    protected Hashtable columnFlags;
    private String[] headerTitles;
    /**
     * Holds WeakReference entries, so a listener not referenced elsewhere can be collected and is
     * then skipped.
     */
    private Vector changeListeners;
    /**
     * Static and reassigned by every constructor call, so all tables see the latest values through
     * getVisitedColor and getLinkColor.
     */
    private static Color visitedColor;
    private static Color linkColor;
    protected boolean editable;
    private boolean autoSave;
    protected Font tableFont;
    protected boolean dirty;
    /**
     * Keyed by model column index, so a customisation follows its column through moves and
     * re-adds.
     */
    private Hashtable cellEditors;
    private Hashtable cellRenderers;
    /**
     * Taken from the default locale when the table is built.
     */
    private char decimalSeparator;

    private static final String[] LOOKUP_KEYS;
    static {
        // Decodes two packed blocks of length-prefixed, xor-masked keys.
        String[] keys = new String[4];
        int count = 0;
        String encoded = "";
        int key = 103;
        boolean secondBlock = false;
        // Each pass of this loop decodes one block. The second pass switches to key 43 and then
        // ends the loop.
        while (true) {
            if (encoded.isEmpty()) break;
            int length = encoded.length();
            int chunkLength = 15;
            int pos = -1;
            do {
                pos++;
                // Each chunk starts one past pos, which skips its length character. The first
                // chunk has no length character and a fixed length of 15.
                char[] chars = encoded.substring(pos, pos + chunkLength)
                        .toCharArray();
                for (int index = 0; index < chars.length; index++) {
                    int mask;
                    // The mask repeats every seven characters and is combined with the block key
                    // before it is applied.
                    switch (index % 7) {
                    case 0:
                        mask = 32;
                        break;
                    case 1:
                        mask = 39;
                        break;
                    case 2:
                        mask = 44;
                        break;
                    case 3:
                        mask = 76;
                        break;
                    case 4:
                        mask = 82;
                        break;
                    case 5:
                        mask = 5;
                        break;
                    default:
                        mask = 4;
                        break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                }
                // Keys from both blocks are appended in order to one array, so the array must be
                // large enough for all of them.
                keys[count++] = new String(chars).intern();
                pos += chunkLength;
                if (pos < length)
                    chunkLength = encoded.charAt(pos);
            } while (pos < length);
            if (secondBlock)
                break;
            secondBlock = true;
            encoded = "";
            key = 43;
        }
        LOOKUP_KEYS = keys;
        lookup = Settings.getInstance();
    }

    /**
     * Both constructors finish through initialize. By then the JTable superclass constructor has
     * installed a model and built columns, calling the overridden setModel and columnAdded while
     * this class's fields are still null.
     */
    public SearchableTable() {
        initialize();
    }

    public SearchableTable(TableModel dm) {
        super(dm);
        initialize();
    }

    private void initialize() {
        decimalSeparator = DecimalFormatSymbols.getInstance()
                .getDecimalSeparator();
        cellEditors = new Hashtable();
        cellRenderers = new Hashtable();
        tableFont = null;
        // The titles come from the settings entries named by the first and third decoded keys.
        headerTitles = new String[2];
        headerTitles[0] = lookup
                .getString(LOOKUP_KEYS[0]);
        headerTitles[1] = lookup
                .getString(LOOKUP_KEYS[2]);
        linkColor = new Color(0, 0, 238);
        visitedColor = new Color(85, 26, 139);
        editable = true;
        sortable = true;
        searchable = false;
        setShowGrid(true);
        // The renderer and editor are registered for classes named by decoded keys. If a class
        // cannot be loaded, the matching JTable default stays in place.
        try {
            setDefaultRenderer(Class
                    .forName(LOOKUP_KEYS[1]),
                    new ColumnCellRenderer(this));
        } catch (ClassNotFoundException classnotfoundexception) {
        }
        try {
            setDefaultEditor(Class
                    .forName(LOOKUP_KEYS[3]), new PropertyCellEditor(
                    this));
        } catch (ClassNotFoundException classnotfoundexception1) {
        }

        columnFlags = new Hashtable();
        sortKeys = new Hashtable();
        // Replaces the header with a ColumnHeaderPopup built on the current header's column model.
        setTableHeader(new ColumnHeaderPopup(this, getTableHeader()
                .getColumnModel()));
        headerRenderer = new HeaderRenderer(this);
        TableColumnModel cm = getColumnModel();
        // Columns built by the superclass constructor have no header renderer yet, so it is
        // applied here. View and model order still match at this point.
        for (int col = 0; col < getModel().getColumnCount(); col++) {
            TableColumn column = cm.getColumn(col);
            column.setHeaderRenderer(headerRenderer);
        }
        // Calls the superclass directly because the override would treat null as a settings key.
        super.setToolTipText(null);

        defaultSize = ScreenInfo.getScreenSize();
        changeListeners = new Vector();
        autoSave = false;
    }

    /**
     * Requires the table to sit directly in a JViewport. If the view rectangle is empty because
     * the table is not yet laid out, it scrolls to the cell with two rows of context above.
     * Otherwise it assumes a uniform row height and returns if the row's top is already visible.
     * It then either centres the row (keepAbove) or puts it at the top. Example: with view height
     * 200, row height 16 and row 20, y is 320 and middle is 100, so keepAbove sets rect.y to 220.
     */
    public void scrollToRow(int row, boolean keepAbove) {
        JViewport viewport = (JViewport) getParent();
        Rectangle rectangle = viewport.getViewRect();
        if (rectangle.isEmpty()) {
            rectangle = getCellRect(row, 0, true);
            if (row >= 2)
                rectangle.y -= getRowHeight() * 2;
            scrollRectToVisible(rectangle);
            return;
        }
        int y = row * getRowHeight();
        if (rectangle.contains(rectangle.x + 1, y))
            return;
        if (keepAbove) {
            int middle = rectangle.height / 2;
            if (y < middle)
                rectangle.y = 0;
            else
                rectangle.y = y - middle;
        } else {
            rectangle.y = y;
        }
        scrollRectToVisible(rectangle);
    }

    /**
     * The argument is a settings key, not display text. The tooltip shown is the value looked up
     * for it.
     */
    public void setToolTipText(String toolTipText) {
        String localizedText = lookup.getString(toolTipText);
        super.setToolTipText(localizedText);
    }

    public Font getTableFont() {
        return tableFont;
    }

    public void setTableFont(Font font) {
        tableFont = font;
        setFont(font);
        // Adds two pixels of padding to the font's line height.
        setRowHeight(getFontMetrics(font).getHeight() + 2);
    }

    /**
     * Searches rows in model order for the first String value in the given view column that starts
     * with find, ignoring case. Null and non-string cells are skipped. It beeps on an empty model
     * or when nothing matches. A blank find selects the first row instead.
     */
    protected void selectMatchingRow(int col, String find) {
        SortableTableModel model = (SortableTableModel) getModel();
        int rowCount = model.getRowCount();
        if (rowCount == 0) {
            Toolkit.getDefaultToolkit().beep();
            return;
        }
        if (TextUtils2.isBlankString(find)) {
            setRowSelectionInterval(0, 0);
            scrollToRow(0, false);
            requestFocus();
            return;
        }
        int modelColumn = convertColumnIndexToModel(col);
        for (int row = 0; row < rowCount; row++) {
            Object value = model.getValueAt(row, modelColumn);
            if (value == null || !(value instanceof String))
                continue;
            String key = (String) value;
            if (key.length() < find.length())
                continue;
            String substring = key.substring(0, find.length());
            if (!substring.equalsIgnoreCase(find))
                continue;
            setRowSelectionInterval(row, row);
            scrollToRow(row, false);
            requestFocus();
            return;
        }

        Toolkit.getDefaultToolkit().beep();
    }

    public void removeColumnAt(int column) {
        TableColumnModel tc = getColumnModel();
        tc.removeColumn(tc.getColumn(column));
    }

    /**
     * Appends a column that shows model column position, then moves it just right of view column
     * column. For example, column 2 places it at view index 3, while -1 leaves it last. Both steps
     * fire column model events, which columnAdded and columnMoved handle.
     */
    public void addColumnAt(int column, int position) {
        TableColumn tableColumn = new TableColumn(position);
        tableColumn.setHeaderRenderer(headerRenderer);
        getColumnModel().addColumn(tableColumn);
        if (column != -1)
            getColumnModel().moveColumn(getColumnCount() - 1, column + 1);
    }

    public void setModel(TableModel dataModel) {
        super.setModel(dataModel);
        if (headerRenderer == null)
            return;
        TableColumnModel cm = getColumnModel();
        for (int col = 0; col < getModel().getColumnCount(); col++) {
            TableColumn column = cm.getColumn(col);
            column.setHeaderRenderer(headerRenderer);
        }
    }

    public void refreshHeaders() {
        headerRenderer.loadColumnNames(this);
    }

    public SearchableTable asTable() {
        return this;
    }

    /**
     * Converts the view index to a model index. Columns with no stored flags report 0.
     */
    public long getColumnFlags(int col) {
        Object ob = columnFlags.get(convertColumnIndexToModel(col));
        if (ob == null)
            return 0L;
        return ((Long) ob).longValue();
    }

    public void setColumnFlags(int col, long flags) {
        // The long is boxed to a Long, which getColumnFlags casts back.
        columnFlags.put(col, flags);
    }

    public void setColumnFlagsByName(int col, String flags) {
        // A missing setting gives the default 1, which maps to 32. Values 1 to 3 map to fixed flag
        // words, and any other number is stored unchanged.
        int flagsValue = lookup.getInt(flags, 1);
        if (flagsValue == 1)
            flagsValue = 32;
        else if (flagsValue == 2)
            flagsValue = 1024;
        else if (flagsValue == 3)
            flagsValue = 512;
        setColumnFlags(col, flagsValue);
    }

    public void setSortable(boolean sortable2) {
        sortable = sortable2;
    }

    public boolean isSearchable() {
        return searchable;
    }

    public void setSearchable(boolean searchable2) {
        searchable = searchable2;
    }

    public void setEditable(boolean editable2) {
        editable = editable2;
    }

    /**
     * Converts the view index to a model index and asks the model, which must be a
     * SortableTableModel.
     */
    public int getColumnKind(int col) {
        return ((SortableTableModel) getModel())
                .getColumnType(convertColumnIndexToModel(col));
    }

    public TableCellEditor getColumnEditor(int col) {
        // The map is null only while the superclass constructor is still adding columns, before
        // initialize has run.
        if (cellEditors == null)
            return null;
        return (TableCellEditor) cellEditors.get(col);
    }

    /**
     * col is a model index. The editor is stored for later re-adds and applied now only if that
     * column is currently in the view.
     */
    public void setColumnEditor(int col, TableCellEditor editor) {
        cellEditors.put(col, editor);
        int viewCol = convertColumnIndexToView(col);
        if (viewCol != -1)
            getColumnModel().getColumn(viewCol).setCellEditor(editor);
    }

    public TableCellRenderer getColumnRenderer(int col) {
        if (cellRenderers == null)
            return null;
        return (TableCellRenderer) cellRenderers.get(col);
    }

    /**
     * Follows the same rule as setColumnEditor, but for renderers.
     */
    public void setColumnRenderer(int col, TableCellRenderer renderer) {
        cellRenderers.put(col, renderer);
        int viewCol = convertColumnIndexToView(col);
        if (viewCol != -1)
            getColumnModel().getColumn(viewCol).setCellRenderer(renderer);
    }

    public void addChangeListener(ChangeListener2 theListener) {
        // Only a weak reference is kept, so the caller must hold the listener itself for it to
        // keep receiving requests.
        changeListeners.addElement(new WeakReference(theListener));
    }

    /**
     * All live listeners share one ChangeRequest. The first listener that leaves it unaccepted
     * stops the loop, so later listeners are not asked. An EditCancelTask is then started with the
     * editor as its result, and the method returns false. With no listeners, or only collected
     * ones, the value is accepted.
     */
    public boolean fireChangeRequest(CellEditorBase theEditor, Object value) {
        int count = changeListeners.size();
        if (count == 0)
            return true;
        ChangeRequest request = new ChangeRequest(this, value);
        for (int i = 0; i < count; i++) {
            ChangeListener2 ear = (ChangeListener2) ((WeakReference) changeListeners
                    .elementAt(i)).get();
            if (ear != null) {
                ear.changeRequested(request);
                if (!request.isAccepted()) {
                    CancellableTask deferable = new EditCancelTask(
                            this);
                    deferable.setResult(theEditor);
                    deferable.start2();
                    return false;
                }
            }
        }

        return true;
    }

    public String getStateKey() {
        return stateKey;
    }

    public void setStateKey(String key) {
        stateKey = key;
    }

    /**
     * saveState and loadState do nothing until a state key is set.
     */
    public void saveState() {
        if (stateKey != null)
            lookup.saveTableState(stateKey, this);
    }

    public void loadState() {
        if (stateKey != null)
            lookup.loadTableState(stateKey, this);
    }

    public boolean isAutoSave() {
        return autoSave;
    }

    public void setAutoSave(boolean flag) {
        autoSave = flag;
    }

    /**
     * Reapplies any stored editor and renderer to the added column, found by its model index, so
     * customisation survives hiding and re-showing a column.
     */
    public void columnAdded(TableColumnModelEvent e) {
        super.columnAdded(e);
        int modelCol = convertColumnIndexToModel(e.getToIndex());
        TableCellEditor editor = getColumnEditor(modelCol);
        if (editor != null)
            getColumnModel().getColumn(e.getToIndex()).setCellEditor(editor);
        TableCellRenderer renderer = getColumnRenderer(modelCol);
        if (renderer != null)
            getColumnModel().getColumn(e.getToIndex()).setCellRenderer(
                    renderer);
        if (autoSave)
            saveState();
    }

    public void columnMoved(TableColumnModelEvent e) {
        // Ends an active edit before the column moves. The active editor must be an
        // AbstractCellEditor.
        if (getEditingRow() != -1) {
            AbstractCellEditor editor = (AbstractCellEditor) getCellEditor(
                    getEditingRow(), getEditingColumn());
            if (editor != null)
                editor.stopCellEditing();
        }
        super.columnMoved(e);
        if (autoSave)
            saveState();
    }

    public void columnRemoved(TableColumnModelEvent e) {
        super.columnRemoved(e);
        if (autoSave)
            saveState();
    }

    public void columnMarginChanged(ChangeEvent e) {
        // Uses the same edit handling as columnMoved, before the widths change.
        if (getEditingRow() != -1) {
            AbstractCellEditor editor = (AbstractCellEditor) getCellEditor(
                    getEditingRow(), getEditingColumn());
            if (editor != null)
                editor.stopCellEditing();
        }
        super.columnMarginChanged(e);
        if (autoSave)
            saveState();
    }

    /**
     * Tab is handled only on release: when the pressed flag b is set, the method returns false and
     * does nothing. While editing, it walks right (or left with Shift) to the next editable cell,
     * wrapping across rows and around the table. It then starts editing there, scrolls just enough
     * to show the cell and focuses the editor component. When not editing, focus leaves the table.
     * Other keys get JTable's handling.
     */
    @Override
    protected boolean processKeyBinding(KeyStroke ks, KeyEvent e, int i,
            boolean b) {
        switch (e.getKeyCode()) {
        case KeyEvent.VK_TAB:
            if (b) {
                return false;
            } else if (isEditing()) {
                int row = getEditingRow();
                int rowCount = getRowCount();
                int col = getEditingColumn();
                int cols = getColumnCount();
                SortableTableModel stm = (SortableTableModel) getModel();
                if (e.isShiftDown()) {
                    do {
                        col--;
                        if (col < 0) {
                            row--;
                            col = cols - 1;
                            if (row < 0)
                                row = rowCount - 1;
                        }
                    } while (!stm.isCellEditable(row,
                            convertColumnIndexToModel(col)));
                } else {
                    // Example with 3 columns: from row 1, column 2, the next cell is row 2, column
                    // 0. Past the last row it wraps to row 0.
                    do {
                        col++;
                        if (col >= cols) {
                            row++;
                            col = 0;
                            if (row >= rowCount)
                                row = 0;
                        }
                    } while (!stm.isCellEditable(row,
                            convertColumnIndexToModel(col)));
                }
                setRowSelectionInterval(row, row);
                editCellAt(row, col);
                JViewport parent = (JViewport) getParent();
                Rectangle r = getCellRect(row, col, true);
                Rectangle port = parent.getViewRect();
                // Shifts the view rectangle by the least amount that brings each edge of the cell
                // inside it.
                if (!port.contains(r)) {
                    if (port.y > r.y)
                        port.y = r.y;
                    if (port.x > r.x)
                        port.x = r.x;
                    if (port.y + port.height < r.y + r.height)
                        port.y += (r.y + r.height) - (port.y + port.height);
                    if (port.x + port.width < r.x + r.width)
                        port.x += (r.x + r.width) - (port.x + port.width);
                    parent.setViewPosition(port.getLocation());
                }
                // getEditingColumn now reports the cell just opened by editCellAt.
                TableCellEditor editor = getCellEditor(row, getEditingColumn());
                if (editor instanceof CellEditorBase) {
                    ((CellEditorBase) editor).getEditorComponent().requestFocus();
                }
                return false;
            } else {
                transferFocus();
            }
            break;
        default:
            return super.processKeyBinding(ks, e, i, b);
        }
        return false;
    }

    /**
     * Package-level accessors for helper classes that take a table or read the shared static
     * values.
     */
    static Dimension getDefaultSize() {
        return defaultSize;
    }

    static Color getVisitedColor() {
        return visitedColor;
    }

    static Color getLinkColor() {
        return linkColor;
    }

    static char getDecimalSeparator2(SearchableTable x0) {
        return x0.decimalSeparator;
    }

    static Hashtable getSortKeys(SearchableTable x0) {
        return x0.sortKeys;
    }

    static String[] getHeaderTitles(SearchableTable x0) {
        return x0.headerTitles;
    }

}
