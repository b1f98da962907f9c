/*
 * Shows the sorted record list as a Swing table, with a two-column icon row header that shares the
 * table's selection model, both inside one scroll pane. Clicks on either table arrive at
 * cellSelected. It finishes any cell edit, stores the viewport position and row in the frame
 * history's current EditState, and passes the record to the EntryEditorPanel. clearSelection reads
 * that EditState back to restore the scroll position and selection after a re-sort. Selection
 * changes clear the sorted model's mark flag on the affected rows. Setting keys and messages come
 * from STRINGS, which the static initializer fills before any instance is built.
 */
package com.cynedor.h.browse;

import com.cynedor.event.ActionRequest;
import com.cynedor.event.CellEvent;
import com.cynedor.event.SelectionListener;
import com.cynedor.state.EditState;
import com.cynedor.ui2.Book;
import com.cynedor.ui2.RecordTableModel;
import com.cynedor.app.SortedRecordTableModel;
import com.cynedor.ui2.Book2;
import com.cynedor.ui2.AppContext;
import com.cynedor.ui2.ColorScheme;
import com.cynedor.ui2.ObjectListView;
import com.cynedor.ui.CellEditorBase;
import com.cynedor.ui.ClipboardTextField;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.EditableTable;
import com.cynedor.ui.IconCellRenderer;
import com.cynedor.ui.SortableTableModel;
import com.cynedor.util.AppLogger;
import com.cynedor.util.Settings;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ItemListPanel extends JPanel implements SelectionListener, ListSelectionListener, ObjectListView {

    /**
     * The sorted model wraps the same RecordTableModel that is handed to the table, so records set
     * later through setItems reach both. initLayout must run after mTable exists, because it
     * configures the table and builds the row header around the table's model.
     */
    public ItemListPanel(MainFrame frame, EntryEditorPanel controller) {
        mrFrame = frame;
        mDetailsController = controller;
        RecordTableModel recordModel = new RecordTableModel();
        mTable = new ItemTable(this, recordModel, new SortedRecordTableModel(recordModel));
        mDirty = false;
        initLayout();
    }

    private void initLayout() {
        setLayout(new BorderLayout());
        mTable.setSelectionBackground(ColorScheme.SELECTION);
        mTable.getTableHeader().setReorderingAllowed(true);
        mTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        // Display options are read from Settings under keys held in STRINGS. Some keys get
        // settings.getKeySuffix() appended, so their values depend on that suffix.
        mTable.setHighlightSortColumn(settings.getBoolean(STRINGS[20]));
        mTable.setBoldSortColumn(settings.getBoolean(STRINGS[6]));
        mTable.setSortIndicators(settings.getBoolean(STRINGS[5]));
        mTable.setShowToolTips(settings.getBoolean(STRINGS[4]));
        mTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        mTable.setAlternateRowColors(settings.getColor(STRINGS[22] + settings.getKeySuffix(), true));
        mTable.setShowVerticalLines(settings.getBoolean(STRINGS[18] + settings.getKeySuffix()));
        mTable.getTableHeader().setBackground(settings.getColor(STRINGS[21], true));
        // A throwaway JPanel supplies the look-and-feel panel background, so the table body
        // matches the surrounding panels.
        mTable.setBackground(new JPanel().getBackground());
        // The state key must be set before loadState, which restores saved state under that key.
        // restoreLayout and saveLayout reuse the same key later.
        mTable.setStateKey(STRINGS[12]);
        mTable.loadState();

        // add the row header table
        mRowHeader = new EditableTable(new IconLabelModel(this, (SortableTableModel) mTable.getModel()));
        mTable.setDefaultButtonDisabled(true);
        mTable.setParent(mRowHeader, 1);
        mRowHeader.setBackground(new JPanel().getBackground());
        mRowHeader.setSelectionModel(mTable.getSelectionModel()); //so header can participate in selection
        // Columns 0 and 1 are the only row-header columns configured here, and cellSelected acts
        // only on those two indexes.
        mRowHeader.addHiddenColumn(0);
        mRowHeader.addHiddenColumn(1);
        mRowHeader.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        mRowHeader.getTableHeader().setReorderingAllowed(false);
        mRowHeader.getTableHeader().setResizingAllowed(false);

        // configure row header
        ImageIcon icon =  Settings.getInstance().getIcon(STRINGS[11]);
        // Cell width and row height fall back to 20 pixels when the icon is missing. Otherwise
        // each is the icon size plus 4: a 16x16 icon gives 20 and 20, and a 24x24 icon gives 28
        // and 28.
        int width = 20;
        mRowHeight = 20;
        if (icon != null) {
            width = icon.getIconWidth() + 4;
            mRowHeight = icon.getIconHeight() + 4;
        }
        // One renderer instance paints both row-header columns.
        IconCellRenderer renderer = new HighlightedCellRenderer(this, false);
        renderer.setNormalColor(settings.getColor(STRINGS[8] + settings.getKeySuffix(), true));
        renderer.setNormalColor(mTable.getBackground());
        renderer.setSelectedColor(ColorScheme.SELECTION);
        // The alternate row color is set only when this setting is true; otherwise the renderer
        // keeps its default.
        boolean alternate = settings.getBoolean(STRINGS[7] + settings.getKeySuffix());
        if (alternate) {
            renderer.setAlternateColor(ColorScheme.ALTERNATE);
        }

        mRowHeader.getColumnModel().getColumn(0).setCellRenderer(renderer);
        mRowHeader.getColumnModel().getColumn(0).setPreferredWidth(width);
        mRowHeader.markEditable(0);
        mRowHeader.getColumnModel().getColumn(1).setCellRenderer(renderer);
        mRowHeader.getColumnModel().getColumn(1).setPreferredWidth(width);
        mRowHeader.markEditable(1);
        // The viewport is wide enough for both icon columns, for example 2 x 20 = 40 pixels. A
        // height of 0 leaves the vertical size to the scroll pane layout.
        mRowHeader.setPreferredScrollableViewportSize(new Dimension(width * 2, 0));
        // Heights are raised to at least mRowHeight but never reduced, so a taller existing height
        // is kept.
        if (mRowHeader.getRowHeight() < mRowHeight) {
            mRowHeader.setRowHeight(mRowHeight);
        }
        if (mTable.getRowHeight() < mRowHeight) {
            mTable.setRowHeight(mRowHeight);
        }
        // applyFont must follow the mRowHeight assignment, because it uses mRowHeight as the
        // minimum row height and then copies the table's height to the header so the rows stay
        // aligned.
        applyFont(configuredFont());

        // The panel receives cell clicks from both tables (cellSelected tells them apart by
        // source) and selection changes through valueChanged.
        mRowHeader.addListener(this);
        mTable.addListener(this);
        mTable.getSelectionModel().addListSelectionListener(this);
        mScrollPane = new JScrollPane(mTable);
        // Blit mode copies the already painted pixels on scroll and repaints only the newly
        // exposed strip.
        mScrollPane.getViewport().setScrollMode(JViewport.BLIT_SCROLL_MODE);
        mScrollPane.setRowHeaderView(mRowHeader);
        // The row header's own table header fills a scroll pane corner, so its header row lines up
        // with the main table header.
        mScrollPane.setCorner(STRINGS[0], mRowHeader.getTableHeader());
        add(mScrollPane, STRINGS[19]);
        mReady = false;
    }

    /**
     * Replaces the records in the sorted model, then runs clearSelection. That re-sorts, shows the
     * list view and restores the selection saved in the current EditState.
     */
    public void setItems(Vector items) {
        SortedRecordTableModel sorted = (SortedRecordTableModel) mTable.getModel();
        sorted.setRecords(items);
        clearSelection();
    }

    /**
     * Uses the font a freshly built ClipboardTextField reports; this is the fallback when no font
     * is configured.
     */
    public static Font defaultFont() {
        return (new ClipboardTextField().getFont());
    }

    /**
     * The configured font is used when Settings returns one; a null result falls back to
     * defaultFont.
     */
    public static Font configuredFont() {
        Font font = settings.getFont(STRINGS[15]);
        return font != null ? font : defaultFont();
    }

    /**
     * Sets the table font, enforces the icon-based minimum row height, then copies the resulting
     * height to the row header so both tables keep equal rows. mRowHeight must already be set.
     */
    public void applyFont(Font font) {
        mTable.setTableFont(font);
        if (mTable.getRowHeight() < mRowHeight) {
            mTable.setRowHeight(mRowHeight);
        }
        mRowHeader.setRowHeight(mTable.getRowHeight());
    }

    @Override
    public void requestFocus() {
        // The panel gets focus first and the details controller second, so the controller's
        // request is the later one.
        super.requestFocus();
        mDetailsController.requestFocus();
    }

    public EditableTable getTable() {
        return mTable;
    }

    @Override
    public int getSelectedRow() {
        return mTable.getSelectedRow();
    }

    @Override
    public int[] getSelectedRows() {
        return mTable.getSelectedRows();
    }

    @Override
    public long getSelectedKey() {
        // Returns -1 when nothing is selected, when the row lies past the model's row count, or
        // when the model yields null for it. The same -1 means "first row" to setSelectedId.
        int row = getSelectedRow();
        if (row == -1) {
            return -1;
        }
        if (row >= getRowCount()) {
            return -1;
        }
        Book2 o = getItem(row);
        return (o == null) ? -1 : o.getId();
    }

    @Override
    public void setSelectedId(long id, boolean ensureVisible) {
        // An id of -1 selects the first row and can scroll the viewport to the top-left. Any other
        // id is looked up with rowOf; if the id is absent, the selection is left unchanged.
        if (id == -1) {
            if (getRowCount() > 0) {
                mTable.setRowSelectionInterval(0, 0);
                if (ensureVisible) {
                    mScrollPane.getViewport().setViewPosition(new Point(0, 0));
                }
            }
        } else {
            int row = ((SortedRecordTableModel) mTable.getModel()).rowOf(id);
            if (row == -1) return;
            mTable.setRowSelectionInterval(row, row);
            if (ensureVisible) {
                mTable.scrollToRow(row, true);
            }
        }
    }

    @Override
    public int getRowCount() {
        return ((SortableTableModel) mTable.getModel()).getRowCount();
    }

    @Override
    public int getSelectedCount() {
        return mTable.getSelectedRowCount();
    }

    public int countMarked() {
        // A row counts when AppContext.getLoans returns a non-null vector for the record's id that
        // holds at least one entry.
        int count = 0;
        int rowCount = getRowCount();
        int[] selection =  MainFrame.getSavedState();
        for (int i = 0; i < rowCount; ++i) {
            Book2 item = getItem(i);
            Vector modifiers = AppContext.getInstance().getLoans(item.getId());
            if ((modifiers != null) && ((modifiers.size() != 0) || (selection != null))) {
                ++count;
            }
            if (selection != null) break;
        }
        return count;
    }


    /**
     * Uses the same loans test as countMarked and returns view row indexes in ascending order. For
     * example, loans on rows 1 and 4 give {1, 4}.
     */
    public int[] markedRows() {
        int rowCount = getRowCount();
        Vector marked = new Vector();
        int[] selection =  MainFrame.getSavedState();
        for (int i = 0; i < rowCount; ++i) {
            Book2 item = getItem(i);
            Vector modifiers = AppContext.getInstance().getLoans(item.getId());
            if ((modifiers != null) && ((modifiers.size() != 0) || (selection != null))) {
                marked.addElement(i);
            }
            if (selection != null) break;
        }
        int[] result = new int[marked.size()];
        for (int i = 0; i < result.length; ++i) {
            result[i] = ((Integer) marked.elementAt(i)).intValue();
            if (selection != null) break;
        }
        return result;
    }

    @Override
    public Book2 getItem(int row) {
        // The index goes straight to the sorted model, so callers pass view-order positions such
        // as those from getSelectedRows.
        return ((SortedRecordTableModel) mTable.getModel()).getRecord(row);
    }

    @Override
    public String[] getColumnNames() {
        // Walks the columns in on-screen order and maps each position to its model index before
        // asking for the id. The array therefore follows the current, possibly reordered, display.
        int[] selection =  MainFrame.getSavedState();
        String[] names = new String[mTable.getColumnCount()];
        SortedRecordTableModel myTableModel = (SortedRecordTableModel) mTable.getModel();
        for (int i = 0; i < names.length; ++i) {
            names[i] = myTableModel.getColumnId(mTable.convertColumnIndexToModel(i));
            if (selection != null) break;
        }
        return names;
    }

    @Override
    public String[] getColumnKeys() {
        // Same display-order mapping as getColumnNames, but reads the model's column name.
        String[] names = new String[mTable.getColumnCount()];
        int[] selection =  MainFrame.getSavedState();
        SortedRecordTableModel myTableModel = (SortedRecordTableModel) mTable.getModel();
        for (int i = 0; i < names.length; ++i) {
            names[i] = myTableModel.getColumnName(mTable.convertColumnIndexToModel(i));
            if (selection != null) break;
        }
        return names;
    }

    @Override
    public int[] getColumnWidths() {
        int[] selection =  MainFrame.getSavedState();
        // Widths come from the column model, which is already in display order, so no index
        // conversion is needed.
        int[] widths = new int[mTable.getColumnCount()];
        for (int i = 0; i < widths.length; ++i) {
            widths[i] = mTable.getColumnModel().getColumn(i).getWidth();
            if (selection != null) break;
        }
        return widths;
    }


    @Override
    public Vector getRowKeys() {
        Vector items = new Vector();
        int titleCount = getRowCount();
        int[] selection =  MainFrame.getSavedState();
        // Id strings follow the sorted order. The loop assumes getRecords holds at least
        // getRowCount entries.
        Vector titles = ((SortedRecordTableModel) mTable.getModel()).getRecords();
        for (int i = 0; i < titleCount; ++i) {
            items.addElement(((Book2) titles.elementAt(i)).getIdString());
            if (selection != null) break;
        }
        return items;
    }

    // ids of the selected rows
    @Override
    public Vector getSelectedKeys() {
        int[] selection =  MainFrame.getSavedState();
        Vector ids = new Vector();
        SortedRecordTableModel sorted = (SortedRecordTableModel) mTable.getModel();
        // Selected indexes are view rows, which index the sorted model directly.
        int[] visible = mTable.getSelectedRows();
        for (int i = 0; i < visible.length; ++i) {
            ids.addElement(sorted.getRecord(visible[i]).getIdString());
            if (selection != null) break;
        }
        return ids;
    }

    @Override
    public Vector getUserKeys() {
        return null;
    }

    @Override
    public Vector getFilteredItems(boolean visibleOnly, boolean ids) {
        return null;
    }

    @Override
    public void load() {
    }

    @Override
    public boolean isEditable() {
        // The panel counts as editable only while rows exist and no cell is being edited
        // (getEditingRow returns -1 when idle).
        return (((mTable.getRowCount() > 0) && (mTable.getEditingRow() == -1)));
    }

    @Override
    public void selectAll() {
        mTable.selectAll();
    }

    @Override
    public boolean isModified() {
        return false;
    }

    @Override
    public void reset() {
        // Does nothing without a selection. getSelectedRow gives the lowest selected index, so
        // with several rows selected the first one is opened.
        if (mTable.getSelectedRowCount() <= 0) {
            return;
        }
        int row = getSelectedRow();
        clearMarks();
        // The viewport and row are saved before the view switches, so clearSelection can later
        // return to the same spot.
        EditState currentState =(EditState) mrFrame.getHistory().current();
        if (currentState != null) {
            currentState.viewPosition = mScrollPane.getViewport().getViewPosition();
            currentState.selectedRow = row;
        }
        mDetailsController.showDetails();
        mDetailsController.showRecord(((SortedRecordTableModel)mTable.getModel()).getRecord(row));
        mTable.setCurrentRow(row);
        mrFrame.refreshView();
    }

    @Override
    public boolean isEmpty() {
        return (((mTable.getSelectedRowCount() > 0) && (mTable.getEditingRow() == -1)));
    }

    @Override
    public void deleteSelected() {
        int[] selection = MainFrame.getSavedState();
        if (mTable.getRowCount() <= 0) {
            return;
        }
        int rowCount = mTable.getSelectedRowCount();
        if (rowCount <= 0) {
            return;
        }
        // The confirmation message is formatted with the selected row count. Records are deleted
        // only on approval, and then the book is flagged as changed and the frame refreshed.
        if (Dialogs.confirm(mrFrame, settings.formatMessage(STRINGS[1], new Object[] {Integer.valueOf(rowCount)}), settings.getString(STRINGS[2]))) {
            int[] rows = mTable.getSelectedRows();
            for (int i = 0; i < rows.length; ++i) {
                Book2 o = getItem(rows[i]);
                if (o != null) mDetailsController.deleteRecord(o.getId());
                if (selection != null) break;
            }
            Book.setChanged(true);
            mrFrame.refresh();
        }
    }

    @Override
    public boolean isReadOnly() {
        return (((mTable.getSelectedRowCount() == 1)));
    }


    @Override
    public void refresh() {
        // Only stores the viewport position and selected row in the current EditState; nothing is
        // redrawn. A stored -1 is later read by clearSelection as row 0.
        int row = getSelectedRow();
        EditState currentState =(EditState) mrFrame.getHistory().current();
        if (currentState != null) {
            currentState.viewPosition = mScrollPane.getViewport().getViewPosition();
            currentState.selectedRow = row;
        }
    }

    @Override
    public void clearSelection() {
        int[] selection = MainFrame.getSavedState();
        // With rows present, display options are re-read and rows re-sorted through reloadRows,
        // which skips ItemTable's selection-preserving applySort. The selection is restored from
        // EditState below instead.
        if (getRowCount() > 0) {
            mTable.setHighlightSortColumn(settings.getBoolean(STRINGS[3]));
            mTable.setBoldSortColumn(settings.getBoolean(STRINGS[9]));
            mTable.setSortIndicators(settings.getBoolean(STRINGS[16]));
            mTable.setShowToolTips(settings.getBoolean(STRINGS[23]));
            mTable.reloadRows();
        }
        mDetailsController.showList();
        mRowHeader.revalidate();
        // Forces an immediate paint of the row header so its icons match the re-sorted rows.
        mRowHeader.paintAll(mRowHeader.getGraphics());
        EditState currentState =(EditState) mrFrame.getHistory().current();
        if (currentState != null) {
            // A missing saved position is treated as the origin.
            if (currentState.viewPosition == null) {
                currentState.viewPosition = new Point(0, 0);
            }
            mScrollPane.getViewport().setViewPosition(currentState.viewPosition);
            int row = currentState.selectedRow;
            // A stored row of -1 becomes 0. A stored row of 7 with only 5 rows left selects
            // nothing here.
            if (row == -1) row = 0;
            if (row < mTable.getRowCount()) {
                mTable.setRowSelectionInterval(row, row);
                mTable.scrollToRow(row, true);
            }
            if (selection == null) {
                mrFrame.repaint(0, 0, mrFrame.getSize().width,
                        mrFrame.getSize().height);
                requestFocus();
                return;
            }
        }
        // Without a current EditState, the first row is selected.
        if (mTable.getRowCount() > 0) {
            mTable.setRowSelectionInterval(0, 0);
        }
        mrFrame.repaint(0, 0, mrFrame.getSize().width,
                mrFrame.getSize().height);
        requestFocus();
    }

    @Override
    public boolean stopEditing() {
        // Asks the active editor to stop, which assumes every editor in the table is a
        // CellEditorBase.
        if (mTable.getEditingRow() != -1) {
            ((CellEditorBase)mTable.getCellEditor(mTable.getEditingRow(), mTable.getEditingColumn())).stopCellEditing();
        }
        // getEditingRow is checked again because stopCellEditing can refuse and leave editing
        // active. Only a completed stop clears marks and returns true.
        if (mTable.getEditingRow() != -1) { //failed
            return false;
        }
        clearMarks();
        return true;
    }

    @Override
    public void scrollToSelection() {
        mDetailsController.showList();
        mDirty = false;
    }

    public void addSelectionListener(ListSelectionListener listener) {
        // Listeners added here share the table's selection model, so they also see selections made
        // through the row header.
        mTable.getSelectionModel().addListSelectionListener(listener);
    }

    @Override
    public boolean updateAction(ActionRequest request) {
        // Reports that no action request is handled by this view.
        return false;
    }

    @Override
    public boolean handleAction(ActionRequest request) {
        return false;
    }

    @Override
    public String getKey() {
        return mTable.getStateKey();
    }

    @Override
    public void setKey(String key) {
        mTable.setStateKey(key);
    }

    @Override
    public void restoreLayout() {
        // Loading and saving are skipped without a state key, because the state is stored under
        // that key.
        if (mTable.getStateKey() != null) {
            mTable.loadState();
        }
    }

    @Override
    public void saveLayout() {
        if (mTable.getStateKey() != null) {
            mTable.saveState();
        }
    }


    @Override
    public void cellSelected(CellEvent cellEvent) {
        int[] savedSelection = MainFrame.getSavedState();
        int row = cellEvent.getRow();
        int col = cellEvent.getColumn();
        // A row-header click first finishes any cell edit and gives up if the editor refuses. A
        // body click is ignored entirely while a cell is being edited.
        if (cellEvent.getSource() == mRowHeader) {
            if (mTable.getEditingRow() != -1) {
                ((CellEditorBase)mTable.getCellEditor(mTable.getEditingRow(), mTable.getEditingColumn())).stopCellEditing();
            }
            if (mTable.getEditingRow() != -1) { //failed
                return;
            }
            // Column 0 moves focus to the main table. Column 1 goes on to open the selected row's
            // record in the details view. Other columns are ignored.
            switch (col) {
                case 0:
                    mTable.requestFocus();
                    if (savedSelection != null) break;
                    return;
                case 1:
                    break;
                default:
                    return;
            }
            clearMarks();
            int selectedRow = getSelectedRow();
            EditState currentState =(EditState) mrFrame.getHistory().current();
            if (currentState != null) {
                currentState.viewPosition = mScrollPane.getViewport().getViewPosition();
                // The clicked row is stored in EditState, but the record shown comes from the
                // table's current selection, read after clearMarks.
                currentState.selectedRow = row;
            }
            mDetailsController.showDetails();
            mDetailsController.showRecord(((SortedRecordTableModel)mTable.getModel()).getRecord(selectedRow));
            mTable.setCurrentRow(selectedRow);
            mrFrame.refreshView();
        } else {
            if (mTable.getEditingRow() != -1) {
                return;
            }
            // A body click saves the position and shows the clicked row's record without switching
            // the controller to its details view.
            EditState currentState =(EditState) mrFrame.getHistory().current();
            if (currentState != null) {
                currentState.viewPosition = mScrollPane.getViewport().getViewPosition();
                currentState.selectedRow = row;
            }
            mDetailsController.showRecord(getItem(row));
        }
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        int [] savedState = MainFrame.getSavedState();
        AppLogger.mainLogger.debug(STRINGS[14]);
        SortedRecordTableModel model = (SortedRecordTableModel) mTable.getModel();
        // Events are ignored while the selection is still adjusting, for example during a mouse
        // drag, and handled once for the final range.
        if (e.getValueIsAdjusting()) {
            return;
        }
        int first = e.getFirstIndex();
        int last = e.getLastIndex();
        if (first == -1) return;
        // The range covers every row whose selection may have changed, deselected rows included,
        // so each of those has its mark flag cleared.
        for (int i = first; i <= last; ++i) {
            if (model.isMarked(i)) {
                AppLogger.mainLogger.debug(STRINGS[13] + i);
                model.setMarked(i, false);
            }
            if (savedState != null) break;
        }

    }

    private void clearMarks() {
        int [] savedState = MainFrame.getSavedState();
        AppLogger.mainLogger.debug(STRINGS[10]);
        SortedRecordTableModel model = (SortedRecordTableModel) mTable.getModel();
        // Only currently selected rows are unmarked. An empty selection, or a leading -1 index,
        // returns early.
        int[] selected = mTable.getSelectedRows();
        if (selected.length == 0) {
            return;
        }
        if (selected[0] == -1) {
            return;
        }
        for (int i = 0; i < selected.length; ++i) {
            if (model.isMarked(selected[i])) {
                AppLogger.mainLogger.debug(STRINGS[17] + selected[i]);
                model.setMarked(selected[i], false);
            }
            if (savedState != null) break;
        }
    }

    // Each blob holds XOR-masked segments; the first segment length is given, later ones are prefixed by a length char
    private static int decodeStrings(String[] out, int count, String blob, int firstLength, int key) {
        if (blob.isEmpty()) return count;
        // Each char is XORed with the key XORed with one entry of a seven-entry mask. The entry
        // index cycles with the char's position inside its segment, so position 7 reuses mask[0].
        int[] mask = {117, 6, 45, 74, 58, 48, 121};
        int length = firstLength;
        int pos = 0;
        while (true) {
            char[] chars = blob.substring(pos, pos + length).toCharArray();
            for (int k = 0; k < chars.length; ++k) {
                chars[k] = (char) (chars[k] ^ (key ^ mask[k % 7]));
            }
            // Each decoded segment fills the next slot of out. The returned count lets a later
            // call continue where this one stopped.
            out[count++] = new String(chars).intern();
            pos += length;
            if (pos >= blob.length()) {
                return count;
            }
            // The char after a segment is read as the next segment's length: a char of value 5
            // means the next 5 chars form one entry. The loop ends when the position reaches the
            // end of the blob.
            length = blob.charAt(pos);
            pos++;
        }
    }


    /**
     * Main table; its model is the SortedRecordTableModel that most methods cast getModel() to.
     */
    private ItemTable mTable;
    private EditableTable mRowHeader; // embedded table used as row header
    private JScrollPane mScrollPane;
    private MainFrame mrFrame;
    private EntryEditorPanel mDetailsController;
    /**
     * Minimum row height derived from the row-header icon and applied to both tables.
     */
    private int mRowHeight;
    private boolean mDirty;
    private boolean mReady;
    /**
     * Settings keys, messages and log texts filled by the static initializer. Every index used
     * must stay below the 24 slots allocated.
     */
    private static final String[] STRINGS;
    /**
     * Shared Settings instance, captured once when the class loads.
     */
    private static Settings settings;

    static {
        String[] strings = new String[24];
        // Both calls fill one array: the first starts at slot 0, and its returned count tells the
        // second where to continue. The last two arguments are the first segment length and the
        // XOR key.
        int count = decodeStrings(strings, 0, "", '\u0011', 32);
        decodeStrings(strings, count, "", '\u0012', 82);
        STRINGS = strings;
        settings = Settings.getInstance();
    }
}
