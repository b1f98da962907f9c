package com.cynedor.book;

import com.csvreader.CsvReader;
import com.cynedor.ui.ClipboardTextField;
import com.cynedor.ui.CellEditorBase;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.MenuFactory;
import com.cynedor.ui.SearchableTable;
import com.cynedor.ui.TextLabel;
import com.cynedor.ui2.AppContext;
import com.cynedor.ui2.BackgroundCellRenderer;
import com.cynedor.ui2.ColorScheme;
import com.cynedor.ui2.FileDropPanel;
import com.cynedor.ui2.FontCellEditor;
import com.cynedor.ui2.TabPanel;
import com.cynedor.util.AppLogger;
import com.cynedor.util.ScreenInfo;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

public class ChapterPanel extends TabPanel implements ActionListener, ClipboardOwner, MouseListener {
    protected Book[] entries;
    protected int currentIndex;
    private Dimension screenSize;
    private Clipboard clipboard;
    DataFlavor chapterFlavor;
    private ChapterTableModel model;
    ClipboardTextField editField;
    LocalizedButton moveUpButton;
    LocalizedButton insertButton;
    private JPopupMenu popupMenu;
    private JMenuItem cutItem;
    private JMenuItem copyItem;
    private JMenuItem pasteItem;
    private JMenuItem deleteItem;
    private JMenuItem insertAboveItem;
    private JMenuItem insertBelowItem;
    private JMenuItem moveItem;
    private int clickedRow;
    private static final String[] STRINGS;

    public ChapterPanel(final AppContext appContext, final JTabbedPane tabbedPane, final int tabIndex) {
        super(appContext, tabbedPane, tabIndex);
        this.initComponents();
    }

    private void initComponents() {
        this.screenSize = ScreenInfo.getScreenSize();
        this.clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        this.chapterFlavor = new DataFlavor(new ChapterObject().getClass(), ChapterPanel.STRINGS[35]);
        this.buildTable(ChapterPanel.STRINGS[19]);
        this.scrollPane = new JScrollPane(this.table);
        this.scrollPane.getHorizontalScrollBar().setUnitIncrement(10);
        this.scrollPane.getVerticalScrollBar().setUnitIncrement(10);
        this.add(this.scrollPane, ChapterPanel.STRINGS[32]);
        this.popupMenu = new JPopupMenu();
        this.cutItem = MenuFactory.createMenuItem(ChapterPanel.STRINGS[29], ChapterPanel.STRINGS[40], null, this);
        this.popupMenu.add(this.cutItem);
        this.copyItem = MenuFactory.createMenuItem(ChapterPanel.STRINGS[10], ChapterPanel.STRINGS[36], null, this);
        this.popupMenu.add(this.copyItem);
        this.pasteItem = MenuFactory.createMenuItem(ChapterPanel.STRINGS[17], ChapterPanel.STRINGS[22], null, this);
        this.popupMenu.add(this.pasteItem);
        this.deleteItem = MenuFactory.createMenuItem(ChapterPanel.STRINGS[37], ChapterPanel.STRINGS[11], null, this);
        this.popupMenu.add(this.deleteItem);
        this.popupMenu.addSeparator();
        this.insertAboveItem = MenuFactory.createMenuItem(ChapterPanel.STRINGS[38], this);
        this.popupMenu.add(this.insertAboveItem);
        this.insertBelowItem = MenuFactory.createMenuItem(ChapterPanel.STRINGS[7], this);
        this.popupMenu.add(this.insertBelowItem);
        this.moveItem = MenuFactory.createMenuItem(ChapterPanel.STRINGS[2], this);
        this.popupMenu.add(this.moveItem);
        final JPanel fieldPanel = new JPanel();
        final TextLabel editFieldLabel = new TextLabel(settings.getLabel(ChapterPanel.STRINGS[15]));
        fieldPanel.add(editFieldLabel);
        this.editField = new ClipboardTextField(ColorScheme.getFieldStyle(), 255);
        this.editField.setEditable(this.editable);
        fieldPanel.add(this.editField);
        final Font font = settings.getFont(ChapterPanel.STRINGS[8]);
        if (font != null) {
            editFieldLabel.setFont(font);
            this.editField.setFont(font);
        }
        final JPanel buttonPanel = new JPanel();
        this.moveUpButton = new LocalizedButton(settings.getButtonLabel(ChapterPanel.STRINGS[3]));
        this.moveUpButton.addActionListener(this);
        this.moveUpButton.setEnabled(this.editable);
        buttonPanel.add(this.moveUpButton);
        this.insertButton = new LocalizedButton(settings.getButtonLabel(ChapterPanel.STRINGS[4]));
        this.insertButton.addActionListener(this);
        this.insertButton.setEnabled(this.editable);
        buttonPanel.add(this.insertButton);
        final JPanel bottomPanel = new JPanel(new BorderLayout());
        bottomPanel.add(fieldPanel, ChapterPanel.STRINGS[30]);
        bottomPanel.add(buttonPanel, ChapterPanel.STRINGS[23]);
        this.add(bottomPanel, ChapterPanel.STRINGS[0]);
    }

    public void showBook(final BookObject book, final int pageType) {
        final String newKey = ChapterPanel.STRINGS[5] + pageType;
        if (!newKey.equals(this.table.getStateKey())) {
            this.buildTable(newKey);
            this.scrollPane.setViewportView(this.table);
        }
        if (this.model != null) {
            this.model.loadBook(book);
            this.setPage(0);
        }
        if (this.table.getRowCount() > 0) {
            this.table.setRowSelectionInterval(0, 0);
        }
    }

    /** Returns the tabs of the volumes. */
    JTabbedPane getTabs() {
        return this.tabbedPane;
    }

    /** Returns the index of the first volume's tab among the tabs. */
    int getTabIndex() {
        return this.tabIndex;
    }

    /** Whether the catalogue may be edited. */
    boolean isEditable() {
        return this.editable;
    }

    public Book[] getEntries() {
        this.commitEdit();
        return this.entries;
    }

    public void setPage(final int pageNum) {
        if (pageNum != this.currentIndex) {
            this.commitEdit();
        }
        this.model.selectChapter(pageNum);
        if (this.table.getRowCount() > 0) {
            this.table.setRowSelectionInterval(0, 0);
        }
    }

    public boolean stopEditing() {
        if (this.table.getEditingRow() != -1) {
            ((CellEditorBase)this.table.getCellEditor(this.table.getEditingRow(), this.table.getEditingColumn())).stopCellEditing();
        }
        return this.table.getEditingRow() == -1;
    }

    public void refreshTable() {
        this.table.loadState();
    }

    public boolean isModified() {
        return this.model.isDirty() || this.editField.isModified();
    }

    public void setReadOnly(final boolean b) {
        this.model.setDirty(false);
        this.editField.saveText(b);
    }

    private void commitEdit() {
        this.entries[this.currentIndex].setTitle(this.editField.getText());
    }

    public void buildTable(final String tableStateKey) {
        this.model = new ChapterTableModel(this);
        this.table = new SearchableTable(this.model);
        this.table.setSelectionBackground(ColorScheme.selectionBackground);
        this.table.getTableHeader().setReorderingAllowed(true);
        this.table.setAutoResizeMode(0);
        this.table.setStateKey(tableStateKey);
        this.table.setAutoSave(true);
        this.table.loadState();
        this.table.addMouseListener(this);
        this.table.setBackground(new JPanel().getBackground());
        this.table.setSortable(settings.getBoolean(ChapterPanel.STRINGS[41] + settings.getKeySuffix(), true));
        this.table.setSearchable(settings.getFlag(ChapterPanel.STRINGS[26] + settings.getKeySuffix()));
        final Font font = settings.getFont(ChapterPanel.STRINGS[12]);
        if (font != null) {
            this.table.setTableFont(font);
        }
        this.table.setColumnFlags(0, 128L);
        this.installLookupEditor(2, AppContext.getInstance().getLookupTables(), 1);
        this.installLookupEditor(3, AppContext.getInstance().getLookupTables(), 3);
        this.installLookupEditor(4, AppContext.getInstance().getLookupTables(), 4);
        this.installLookupEditor(5, AppContext.getInstance().getLookupTables(), 2);
        this.installListEditor(6, AppContext.getInstance().getLookupTable(16));
        this.table.setColumnFlags(7, 2L);
        this.table.setColumnFlags(8, 257L);
        final FileDropPanel fileDropPanel = new FileDropPanel();
        fileDropPanel.setReady(false);
        fileDropPanel.clearBorder(true);
        fileDropPanel.setEditableWithBrowse(this.editable);
        final FontCellEditor fontCellEditor = new FontCellEditor(fileDropPanel);
        this.table.setColumnEditor(10, fontCellEditor);
        final FileDropPanel fileDropPanel2 = new FileDropPanel();
        fileDropPanel2.setReady(false);
        fileDropPanel2.clearBorder(true);
        fileDropPanel2.setEditableWithBrowse(false);
        final BackgroundCellRenderer backgroundCellRenderer = new BackgroundCellRenderer(fileDropPanel2);
        this.table.setColumnRenderer(10, backgroundCellRenderer);
    }

    public void copySelection() {
        final String getSessionKey = SqlBookStore.getSessionKey();
        AppLogger.mainLogger.debug(ChapterPanel.STRINGS[20]);
        final int[] selectedRows = this.table.getSelectedRows();
        if (selectedRows.length == 0) {
            return;
        }
        final ChapterTransferable chapterTransferable = new ChapterTransferable(this);
        for (int i = 0; i < selectedRows.length; ++i) {
            chapterTransferable.addChapter(new ChapterObject(-1, (String)this.model.getValueAt(selectedRows[i], 1), (String)this.model.getValueAt(selectedRows[i], 2), (String)this.model.getValueAt(selectedRows[i], 3), (String)this.model.getValueAt(selectedRows[i], 4), (String)this.model.getValueAt(selectedRows[i], 5), (String)this.model.getValueAt(selectedRows[i], 6), (String)this.model.getValueAt(selectedRows[i], 7), (String)this.model.getValueAt(selectedRows[i], 8), (String)this.model.getValueAt(selectedRows[i], 9), (String)this.model.getValueAt(selectedRows[i], 10), (String)this.model.getValueAt(selectedRows[i], 11), (String)this.model.getValueAt(selectedRows[i], 12)));
            if (getSessionKey != null) {
                break;
            }
        }
        this.clipboard.setContents(chapterTransferable, this);
    }

    public void cutSelection() {
        final String getSessionKey = SqlBookStore.getSessionKey();
        AppLogger.mainLogger.debug(ChapterPanel.STRINGS[27]);
        final int[] selectedRows = this.table.getSelectedRows();
        if (selectedRows.length == 0) {
            return;
        }
        final ChapterTransferable chapterTransferable = new ChapterTransferable(this);
        for (int i = 0; i < selectedRows.length; ++i) {
            chapterTransferable.addChapter(new ChapterObject(-1, (String)this.model.getValueAt(selectedRows[i], 1), (String)this.model.getValueAt(selectedRows[i], 2), (String)this.model.getValueAt(selectedRows[i], 3), (String)this.model.getValueAt(selectedRows[i], 4), (String)this.model.getValueAt(selectedRows[i], 5), (String)this.model.getValueAt(selectedRows[i], 6), (String)this.model.getValueAt(selectedRows[i], 7), (String)this.model.getValueAt(selectedRows[i], 8), (String)this.model.getValueAt(selectedRows[i], 9), (String)this.model.getValueAt(selectedRows[i], 10), (String)this.model.getValueAt(selectedRows[i], 11), (String)this.model.getValueAt(selectedRows[i], 12)));
            if (getSessionKey != null) {
                break;
            }
        }
        this.clipboard.setContents(chapterTransferable, this);
        for (int j = 0; j < selectedRows.length; ++j) {
            this.model.setRowFromChapter(null, selectedRows[j]);
            if (getSessionKey != null) {
                break;
            }
        }
        this.model.fireTableDataChanged();
    }

    public void pasteSelection() {
        final String getSessionKey = SqlBookStore.getSessionKey();
        AppLogger.mainLogger.debug(ChapterPanel.STRINGS[25]);
        final Transferable contents = this.clipboard.getContents(this);
        if (contents == null) {
            AppLogger.mainLogger.debug(ChapterPanel.STRINGS[39]);
            return;
        }
        final int[] selectedRows = this.table.getSelectedRows();
        if (selectedRows.length == 0) {
            return;
        }
        if (contents.isDataFlavorSupported(this.chapterFlavor)) {
            AppLogger.mainLogger.debug(ChapterPanel.STRINGS[16]);
            try {
                final Enumeration enumeration = (Enumeration)contents.getTransferData(this.chapterFlavor);
                if (enumeration == null) {
                    return;
                }
                int row = 0;
                int index = 0;
                do {
                    if (!enumeration.hasMoreElements()) {
                        break;
                    }
                    final ChapterObject chapterObject = (ChapterObject)enumeration.nextElement();
                    try {
                        row = selectedRows[index];
                        this.model.setRowFromChapter(chapterObject, row);
                    }
                    catch (Exception ex) {
                        ++row;
                        this.model.removeEntry(row);
                        this.model.setRowFromChapter(chapterObject, row);
                    }
                    ++index;
                } while (getSessionKey == null);
            }
            catch (Exception ex) {
                AppLogger.mainLogger.debug(ex, ex);
            }
            this.model.fireTableDataChanged();
            return;
        }
        if (contents.isDataFlavorSupported(DataFlavor.stringFlavor)) {
            AppLogger.mainLogger.debug(ChapterPanel.STRINGS[9]);
            try {
                final String s = (String)contents.getTransferData(DataFlavor.stringFlavor);
                AppLogger.mainLogger.debug(ChapterPanel.STRINGS[34] + s);
                final Vector<ChapterObject> chapters = new Vector<ChapterObject>();
                final CsvReader parse = CsvReader.parse(s);
                parse.setSkipEmptyRecords(true);
                while (parse.readRecord()) {
                    final String[] array = new String[12];
                    final int columnCount = parse.getColumnCount();
                    if (columnCount == array.length) {
                        AppLogger.mainLogger.debug(ChapterPanel.STRINGS[13] + columnCount + ChapterPanel.STRINGS[1]);
                        for (int i = 0; i < columnCount; ++i) {
                            array[i] = parse.get(i);
                            if (getSessionKey != null) {
                                break;
                            }
                        }
                        chapters.addElement(new ChapterObject(-1, array[0], array[1], array[2], array[3], array[4], array[5], array[6], array[7], array[8], array[9], array[10], array[11]));
                        if (getSessionKey == null) {
                            continue;
                        }
                    }
                    AppLogger.mainLogger.debug(ChapterPanel.STRINGS[28] + array.length + ChapterPanel.STRINGS[31] + columnCount + ChapterPanel.STRINGS[33]);
                    if (getSessionKey != null) {
                        break;
                    }
                }
                parse.close();
                final Enumeration<ChapterObject> elements = chapters.elements();
                if (elements == null) {
                    return;
                }
                int row = 0;
                int index = 0;
                do {
                    if (!elements.hasMoreElements()) {
                        break;
                    }
                    final ChapterObject chapterObject = elements.nextElement();
                    try {
                        row = selectedRows[index];
                        this.model.setRowFromChapter(chapterObject, row);
                    }
                    catch (Exception ex) {
                        ++row;
                        this.model.removeEntry(row);
                        this.model.setRowFromChapter(chapterObject, row);
                    }
                    ++index;
                } while (getSessionKey == null);
            }
            catch (Exception ex) {
                AppLogger.mainLogger.debug(ex, ex);
            }
            this.model.fireTableDataChanged();
            return;
        }
        AppLogger.mainLogger.debug(ChapterPanel.STRINGS[21]);
    }

    public void deleteSelection() {
        final String getSessionKey = SqlBookStore.getSessionKey();
        AppLogger.mainLogger.debug(ChapterPanel.STRINGS[6]);
        final int[] selectedRows = this.table.getSelectedRows();
        if (selectedRows.length == 0 || selectedRows.length == this.table.getRowCount()) {
            return;
        }
        for (int i = 0; i < selectedRows.length; ++i) {
            this.model.getChapter(selectedRows[i]).flagAsDeleted();
            if (getSessionKey != null) {
                break;
            }
        }
        for (int j = 0; j < this.model.getRowCount(); ++j) {
            if (this.model.getChapter(j).isChapterDeleted()) {
                this.model.markEntry(j);
                --j;
            }
            if (getSessionKey != null) {
                break;
            }
        }
        this.model.fireTableDataChanged();
    }

    @Override
    public void actionPerformed(final ActionEvent actionEvent) {
        final String getSessionKey = SqlBookStore.getSessionKey();
        final Component component = (Component)actionEvent.getSource();
        if (component == this.insertButton) {
            if (!this.stopEditing()) {
                return;
            }
            this.model.addChapter();
            if (getSessionKey == null) {
                return;
            }
        }
        if (component == this.moveUpButton) {
            if (!this.stopEditing()) {
                return;
            }
            this.model.removeChapter(this.tabbedPane.getSelectedIndex() - this.tabIndex);
            if (getSessionKey == null) {
                return;
            }
        }
        if (component == this.cutItem) {
            if (!this.stopEditing()) {
                return;
            }
            this.cutSelection();
            if (getSessionKey == null) {
                return;
            }
        }
        if (component == this.copyItem) {
            if (!this.stopEditing()) {
                return;
            }
            this.copySelection();
            if (getSessionKey == null) {
                return;
            }
        }
        if (component == this.pasteItem) {
            if (!this.stopEditing()) {
                return;
            }
            this.pasteSelection();
            if (getSessionKey == null) {
                return;
            }
        }
        if (component == this.deleteItem) {
            if (!this.stopEditing()) {
                return;
            }
            this.deleteSelection();
            if (getSessionKey == null) {
                return;
            }
        }
        if (component == this.insertAboveItem) {
            if (!this.stopEditing()) {
                return;
            }
            this.model.removeEntry(this.clickedRow);
            if (getSessionKey == null) {
                return;
            }
        }
        if (component == this.insertBelowItem) {
            if (!this.stopEditing()) {
                return;
            }
            this.model.removeEntry(this.clickedRow + 1);
            if (getSessionKey == null) {
                return;
            }
        }
        if (component == this.moveItem && this.stopEditing()) {
            this.model.splitChapter(this.tabbedPane.getSelectedIndex() - this.tabIndex, this.clickedRow + 1);
        }
    }

    @Override
    public void mouseClicked(final MouseEvent mouseEvent) {
    }

    @Override
    public void mouseEntered(final MouseEvent mouseEvent) {
    }

    @Override
    public void mouseExited(final MouseEvent mouseEvent) {
    }

    @Override
    public void mousePressed(final MouseEvent mouseEvent) {
        if (mouseEvent.isPopupTrigger()) {
            this.showPopup(mouseEvent);
        }
    }

    @Override
    public void mouseReleased(final MouseEvent mouseEvent) {
        if (mouseEvent.isPopupTrigger()) {
            this.showPopup(mouseEvent);
        }
    }

    private void showPopup(final MouseEvent mouseEvent) {
        AppLogger.mainLogger.debug(ChapterPanel.STRINGS[18]);
        if (AppContext.getInstance().getMode() != 0) {
            return;
        }
        final int convertColumnIndexToModel = this.table.convertColumnIndexToModel(this.table.columnAtPoint(mouseEvent.getPoint()));
        if (convertColumnIndexToModel != 0) {
            return;
        }
        this.clickedRow = this.table.rowAtPoint(mouseEvent.getPoint());
        if (this.clickedRow > this.model.getRowCount()) {
            this.clickedRow = -1;
            return;
        }
        AppLogger.mainLogger.debug(ChapterPanel.STRINGS[24] + this.clickedRow);
        if (!this.table.isRowSelected(this.clickedRow)) {
            this.table.setRowSelectionInterval(this.clickedRow, this.clickedRow);
        }
        this.showPopupAt(mouseEvent.getPoint());
    }

    private void showPopupAt(final Point point) {
        final String getSessionKey = SqlBookStore.getSessionKey();
        final Point point2 = new Point(point);
        SwingUtilities.convertPointToScreen(point2, this);
        final Dimension preferredSize = this.popupMenu.getPreferredSize();
        // Keep the popup inside the screen bounds
        if (point2.y + preferredSize.height > this.screenSize.height) {
            point.y -= point2.y + preferredSize.height - this.screenSize.height + 10;
        }
        if (point2.x + preferredSize.width > this.screenSize.width) {
            point.x -= point2.x + preferredSize.width - this.screenSize.width + 10;
        }
        if (this.table.getRowCount() == this.table.getSelectedRowCount()) {
            this.deleteItem.setEnabled(false);
            if (getSessionKey != null) {
                this.deleteItem.setEnabled(true);
            }
        }
        else {
            this.deleteItem.setEnabled(true);
        }
        SwingUtilities.updateComponentTreeUI(this.popupMenu);
        this.popupMenu.show(this.table, point.x, point.y);
    }

    @Override
    public void lostOwnership(final Clipboard clipboard, final Transferable transferable) {
        AppLogger.mainLogger.debug(ChapterPanel.STRINGS[14]);
    }

    static {
        // Decodes the string table: two encoded blocks of length-prefixed entries,
        // each character XOR-ed with a per-block key and a position-dependent mask.
        final String[] decoded = new String[42];
        int count = 0;
        String data = "";
        int length = data.length();
        char entryLength = '\u0005';
        int pos = -1;
        int key = 18;
        boolean lastBlock = false;
        while (true) {
            if (data.isEmpty()) break;
            ++pos;
            final char[] chars = data.substring(pos, pos + entryLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0: {
                        mask = 8;
                        break;
                    }
                    case 1: {
                        mask = 13;
                        break;
                    }
                    case 2: {
                        mask = 26;
                        break;
                    }
                    case 3: {
                        mask = 82;
                        break;
                    }
                    case 4: {
                        mask = 33;
                        break;
                    }
                    case 5: {
                        mask = 25;
                        break;
                    }
                    default: {
                        mask = 98;
                        break;
                    }
                }
                chars[index] ^= (char)(key ^ mask);
                ++index;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += entryLength;
            if (pos < length) {
                entryLength = data.charAt(pos);
                continue;
            }
            if (lastBlock) {
                break;
            }
            data = "";
            length = data.length();
            entryLength = '\f';
            pos = -1;
            key = 36;
            lastBlock = true;
        }
        STRINGS = decoded;
    }
}
