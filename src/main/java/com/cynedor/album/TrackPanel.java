/*
 * Shows the tracks of one album page in a searchable table, with title, time and number fields
 * above it, and lets the user cut, copy, paste, delete, reorder and split tracks from a popup menu
 * opened on the first column. showAlbumPage rebuilds the table and its TrackTableModel when the
 * per-page state key changes, then loads the album and selects the first row. The title field and
 * the spinners write their values back into the current Album in pages. Clipboard transfers first
 * try a custom DataFlavor carrying TrackObject lists and otherwise read CSV text with 19 fields
 * per record. Every button or menu action calls finishEditing first, so a pending cell edit is
 * committed before the model changes.
 */
package com.cynedor.album;

import com.csvreader.CsvReader;
import com.cynedor.ui.FieldSpinnerModel;
import com.cynedor.ui.TextLabel;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.FormattedSpinner;
import com.cynedor.ui.MenuFactory;
import com.cynedor.ui.CellEditorBase;
import com.cynedor.ui.SearchableTable;
import com.cynedor.ui.ClipboardTextField;
import com.cynedor.ui2.BackgroundCellRenderer;
import com.cynedor.ui2.TabPanel;
import com.cynedor.ui2.AppContext;
import com.cynedor.ui2.ColorScheme;
import com.cynedor.ui2.FontCellEditor;
import com.cynedor.ui2.FileDropPanel;
import com.cynedor.util.AppLogger;
import com.cynedor.util.MinuteSecondTime;
import com.cynedor.util.ScreenInfo;
import com.cynedor.util.Settings;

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

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Acts as its own listener for buttons, menu items, spinners, table mouse events and clipboard
 * ownership, so actionPerformed and stateChanged pick the action by comparing the event source
 * with the stored components.
 */
public class TrackPanel extends TabPanel implements ActionListener, ChangeListener,
        ClipboardOwner, MouseListener {

    /**
     * Album pages behind the disc tabs. stateChanged returns early while this is null; getPages,
     * getTotalRows, saveCurrentText and the popup index into it without a null check.
     */
    protected Album[] pages;
    /**
     * Index into pages of the page whose title and spinner values are being edited;
     * saveCurrentText and stateChanged write into pages[pageIndex], so it must be a valid index
     * whenever they run.
     */
    protected int pageIndex;

    // misc instance vars
    private Dimension viewSize;
    /**
     * The system clipboard, so a paste can find text placed there by other applications as well as
     * tracks copied from this panel.
     */
    private Clipboard clipboard;
    /**
     * Flavor built on the TrackObject class; pasteTracks tests for it first, so tracks copied here
     * keep their fields without a round trip through CSV text.
     */
    private DataFlavor trackFlavor;

    // ui components
    private TrackTableModel trackModel;
    /**
     * The title field and the three spinners are shared with TrackTableModel through the static
     * accessors at the end of the class.
     */
    private ClipboardTextField titleField;
    private FormattedSpinner ratingSpinner;
    private FormattedSpinner discSpinner;
    private FormattedSpinner trackNumberSpinner;
    private LocalizedButton prevButton, nextButton;
    private JPopupMenu popupMenu;
    private JMenuItem cutItem, copyItem, deleteItem, pasteItem;
    private JMenuItem moveUpItem, moveDownItem;
    private JMenuItem defaultItem, insertItem;
    /**
     * Model row under the last popup trigger, or -1 when the click missed a row; the move, insert
     * and default menu actions use it as their target row.
     */
    private int selectedRow;

    /**
     * Lookup table of strings used as settings keys, layout constraints, menu texts and log
     * messages, filled once by the static initializer below.
     */
    private static final String[] labels;
    static {
        // decode the string table
        String[] decoded = new String[49];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '1';
        int offset = -1;
        int key = 42;
        boolean lastPart = false;
        // Walks the encoded text in chunks and turns each chunk into one table entry. The length
        // of each chunk is the char value found just after the previous chunk, and a second text
        // with its own key is processed after the first one runs out.
        while (true) {
            if (encoded.isEmpty()) break;
            offset++;
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                // The mask cycles through seven values by position in the chunk, so equal
                // characters at different positions encode differently.
                switch (pos % 7) {
                    case 0:
                        mask = 54;
                        break;
                    case 1:
                        mask = 69;
                        break;
                    case 2:
                        mask = 44;
                        break;
                    case 3:
                        mask = 122;
                        break;
                    case 4:
                        mask = 71;
                        break;
                    case 5:
                        mask = 90;
                        break;
                    default:
                        mask = 22;
                        break;
                }
                // XOR with key ^ mask reverses itself, so applying the same key and mask sequence
                // restores the original characters.
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            // Entries are interned, so equal strings share one instance.
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset < encodedLength) {
                chunkLength = encoded.charAt(offset);
                continue;
            }
            // lastPart is set after the first text is used up, so the loop stops after the second
            // text.
            if (lastPart) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            chunkLength = '\r';
            offset = -1;
            key = 23;
            lastPart = true;
        }
        labels = decoded;
    }

    /**
     * buildUi reads inherited state such as editable and settings, so it runs only after the
     * superclass constructor.
     */
    public TrackPanel(AppContext context, JTabbedPane tabbedPane, int tabIndex) {
        super(context, tabbedPane, tabIndex);
        buildUi();
    }


    /**
     * Builds the table first, then the popup menu, then three control panels stacked in a
     * BorderLayout panel. Each control registers this panel as its listener.
     */
    private void buildUi() {
        viewSize = ScreenInfo.getScreenSize();
        clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        // getClass on a new TrackObject gives the TrackObject class, which the DataFlavor uses as
        // its representation class.
        Class<?> trackClass = (new TrackObject()).getClass();
        trackFlavor = new DataFlavor(trackClass, labels[27]);

        // buildTable creates both the table and trackModel, so it must run before the scroll pane
        // wraps the table; showAlbumPage may later swap in a new table.
        buildTable(labels[38]);
        scrollPane = new JScrollPane(table);
        // A unit increment of 10 pixels per scroll step on both bars, so arrow clicks do not
        // scroll by the default of one pixel.
        scrollPane.getHorizontalScrollBar().setUnitIncrement(10);
        scrollPane.getVerticalScrollBar().setUnitIncrement(10);
        this.add(scrollPane, labels[34]);

        popupMenu = new JPopupMenu();

        // The four edit items take a second key and this panel as listener; the items after the
        // separator are created with their label key only.
        cutItem = MenuFactory.createMenuItem(labels[1], labels[9], null, this);
        popupMenu.add(cutItem);

        copyItem = MenuFactory.createMenuItem(labels[25], labels[36], null, this);
        popupMenu.add(copyItem);

        pasteItem = MenuFactory.createMenuItem(labels[40], labels[16], null, this);
        popupMenu.add(pasteItem);

        deleteItem = MenuFactory.createMenuItem(labels[28], labels[14], null, this);
        popupMenu.add(deleteItem);

        popupMenu.addSeparator();

        moveUpItem =  MenuFactory.createMenuItem(labels[43], this);
        popupMenu.add(moveUpItem);

        moveDownItem =  MenuFactory.createMenuItem(labels[47], this);
        popupMenu.add(moveDownItem);

        defaultItem =  MenuFactory.createMenuItem(labels[41], this);
        popupMenu.add(defaultItem);

        insertItem = MenuFactory.createMenuItem(labels[44], this);
        popupMenu.add(insertItem);

        // top panel fields
        JPanel panel1 = new JPanel();

        TextLabel titleLabel = new TextLabel(settings.getLabel(labels[26]));
        panel1.add(titleLabel);

        // 255 is passed to the title field next to the color scheme, together with the same
        // editable flag the other controls use.
        titleField  = new ClipboardTextField(ColorScheme.getDefault(), 255);
        titleField.setEditable(editable);
        panel1.add(titleField);

        TextLabel ratingLabel = new TextLabel(settings.getLabel(labels[3]));
        panel1.add(ratingLabel);

        // The rating spinner uses FieldSpinnerModel and holds MinuteSecondTime values, as
        // stateChanged and clearFields expect. It starts disabled whatever editable is, and only
        // its editor follows editable.
        ratingSpinner = new FormattedSpinner(new FieldSpinnerModel());
        ratingSpinner.setEditorEnabled(editable);
        ratingSpinner.setEnabled(false);
        ratingSpinner.addChangeListener(this);
        panel1.add(ratingSpinner);

        // bottom panel spinners
        JPanel panel2 = new JPanel();

        JLabel discLabel = new JLabel(settings.getLabel(labels[31]));
        panel2.add(discLabel);

        // The cast to JSpinner.NumberEditor requires that a FormattedSpinner built with no
        // arguments uses a number editor; any other editor would throw ClassCastException here.
        // Narrowing the field to 3 columns keeps the spinner compact.
        discSpinner = new FormattedSpinner();
        ((JSpinner.NumberEditor) discSpinner.getEditor()).
                getTextField().setColumns(3);
        discSpinner.setEnabled(editable);
        discSpinner.addChangeListener(this);
        panel2.add(discSpinner);

        JLabel trackLabel = new JLabel(settings.getLabel(labels[22]));
        panel2.add(trackLabel);

        trackNumberSpinner = new FormattedSpinner();
        ((JSpinner.NumberEditor) trackNumberSpinner.getEditor()).
                getTextField().setColumns(3);
        trackNumberSpinner.setEnabled(editable);
        trackNumberSpinner.addChangeListener(this);
        panel2.add(trackNumberSpinner);

        // apply font
        Font controlFont = settings.getFont(labels[46]);
        // The configured font applies only when settings returns one; otherwise the controls keep
        // their look-and-feel fonts.
        if (controlFont != null) {
            titleLabel.setFont(controlFont);
            titleField.setFont(controlFont);
            ratingLabel.setFont(controlFont);
            ratingSpinner.setFont(controlFont);
            discLabel.setFont(controlFont);
            discSpinner.setFont(controlFont);
            trackLabel.setFont(controlFont);
            trackNumberSpinner.setFont(controlFont);
        }

        // button panel
        JPanel panel3 = new JPanel();
        // The previous and next buttons are enabled only in editable mode; in actionPerformed they
        // call removeDisc and addDisc.
        prevButton = new LocalizedButton(settings.getText(labels[6]));
        prevButton.addActionListener(this);
        prevButton.setEnabled(editable);
        panel3.add(prevButton);
        nextButton = new LocalizedButton(settings.getText(labels[45]));
        nextButton.addActionListener(this);
        nextButton.setEnabled(editable);
        panel3.add(nextButton);

        // The three panels go into one BorderLayout panel, which is then added to this tab under
        // its own constraint.
        JPanel controlPanel = new JPanel(new BorderLayout());
        controlPanel.add(panel1, labels[37]);
        controlPanel.add(panel2, labels[4]);
        controlPanel.add(panel3, labels[12]);
        this.add(controlPanel, labels[13]);
    }

    /**
     * Display a page of the given album in this panel.
     *
     * @param album the album to display
     * @param page  the page to display
     */
    public void showAlbumPage(AlbumObject album, int page) {
        // The state key is unique per page, so each page keeps its own saved column layout; the
        // table is rebuilt only when the key differs from the current one.
        final String stateKey = labels[39] + page;
        if (!stateKey.equals(table.getStateKey())) {
            buildTable(stateKey);
            // buildTable replaces the table object, so the scroll pane must be pointed at the new
            // one or it would keep showing the old table.
            scrollPane.setViewportView(table);
        }

        // clearFields runs before the model loads; its setValue calls fire stateChanged, which
        // writes the reset values into the current page when pages is set.
        clearFields();
        if (trackModel != null) {
            trackModel.loadAlbum(album);
            selectPage(0);
        }
        if (table.getRowCount() > 0) {
            table.setRowSelectionInterval(0, 0);
        }
    }

    /**
     * Return the collection of disc page objects
     *
     * @return the disc pages
     */
    public Album[] getPages() {
        // Copies the typed title into the current page first, so the caller sees text that has not
        // yet been saved by a page switch.
        saveCurrentText();
        return pages;
    }

    /**
     * Adds up getTrackCount over the pages; pages with 12 and 9 tracks give 21. pages must not be
     * null here.
     */
    public int getTotalRows() {
        boolean enabled = ZipBuilder.isEnabled();
        int total = 0;
        for (int ii = 0; ii < pages.length; ii++) {
            total += pages[ii].getTrackCount();
            if (!enabled) {
                break;
            }
        }
        return total;
    }


    /**
     * Select a disc page
     *
     * @param pageIndex the page index to select
     */
    public void selectPage(int pageIndex) {
        // The current title is saved only when a different page is requested, which avoids a
        // needless write when the same page is selected again.
        if (pageIndex != this.pageIndex) {
            saveCurrentText();
        }
        trackModel.selectDisc(pageIndex);
        // After the model switches discs, the first row is selected whenever the page has any
        // rows, so the row-based actions have a target.
        if (table.getRowCount() > 0) {
            table.setRowSelectionInterval(0, 0);
        }
    }

    /**
     * Commits an active cell edit. The cast requires every column editor to extend CellEditorBase.
     * If the editor refuses to stop, for example because its value does not validate, the table is
     * still editing and false tells the caller to abandon its action.
     */
    public boolean finishEditing() {
        if (table.getEditingRow() != -1) {
            ((CellEditorBase) table.getCellEditor(table.getEditingRow(), table.getEditingColumn())).stopCellEditing();
        }
        if (table.getEditingRow() != -1) {
            return false;
        }
        return true;
    }

    public void reloadTable() {
        // Reapplies the saved column state stored under the table's current state key.
        table.loadState();
    }

    /**
     * Resets the title field and all three spinners, then snapshots them with false; the spinner
     * resets fire stateChanged like any other value change.
     */
    public void clearFields() {
        titleField.setText("");
        titleField.saveText(false);
        ratingSpinner.setValue(new MinuteSecondTime());
        ratingSpinner.snapshotText(false);
        discSpinner.setValue(0);
        discSpinner.snapshotText(false);
        trackNumberSpinner.setValue(0);
        trackNumberSpinner.snapshotText(false);
    }

    /**
     * Reports true when the model or the title, disc or track-number fields have changed since
     * their last snapshot; the rating spinner is not part of this test.
     */
    public boolean hasCriteria() {
        if (trackModel.isModified() ||
                titleField.isModified() ||
                discSpinner.isChanged() ||
                trackNumberSpinner.isChanged()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Passes one flag to the model's modified state and to the snapshot call of the title field
     * and every spinner, so all of them are reset together.
     */
    public void setFieldsEnabled(boolean enabled) {
        trackModel.setModified(enabled);
        titleField.saveText(enabled);
        ratingSpinner.snapshotText(enabled);
        discSpinner.snapshotText(enabled);
        trackNumberSpinner.snapshotText(enabled);
    }

    /**
     * Save text fields prior to changing selection
     */
    private void saveCurrentText() {
        // pages must be non-null and pageIndex in range; only the title is stored here, because
        // the spinners write their values through stateChanged as they change.
        Album selectedPage = pages[pageIndex];
        selectedPage.setTitle(titleField.getText());
    }

    /**
     * Each call makes a new TrackTableModel and a new SearchableTable, dropping whatever data the
     * previous model held; callers must load data again and show the new table in the scroll pane.
     */
    public void buildTable(String stateKey) {
        // create the table (and the model), honoring prefs
        trackModel = new TrackTableModel(this);
        this.table = new SearchableTable(trackModel);
        this.table.setSelectionBackground(ColorScheme.SELECTION_COLOR);
        this.table.getTableHeader().setReorderingAllowed(true);
        this.table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        // The state key must be set before loadState so the saved column widths and order of this
        // page are read; auto-save then writes changes back under the same key.
        this.table.setStateKey(stateKey);
        this.table.setAutoSave(true);
        this.table.loadState(); // loads table state
        this.table.addMouseListener(this);
        // Uses a plain JPanel's background so empty table areas match the surrounding panel.
        this.table.setBackground(new JPanel().getBackground());

        // The sortable and searchable settings are looked up with the settings suffix appended, so
        // different suffixes keep separate values; sorting defaults to on when nothing is stored.
        this.table.setSortable(settings.getBoolean(labels[2] + settings.getSuffix(), true));
        this.table.setSearchable(settings.getFlag(labels[24] + settings.getSuffix()));

        // set the default font
        Font tableFont = settings.getFont(labels[30]);
        if (tableFont != null) {
            this.table.setTableFont(tableFont);
        }

        // Enforces a minimum row height of 22 pixels after the font is applied: a height of 18
        // becomes 22, while 25 stays as it is.
        if (this.table.getRowHeight() < 22) {
            this.table.setRowHeight(22);
        }


        // Column numbers here are model indexes. Columns 2 to 6 get lookup editors from option
        // sets 5 to 9, and column 10 gets a list editor from option list 16.
        this.table.setColumnFlags(0, 128L);
        installLookupEditor(2, AppContext.getOptions(), 5);
        installLookupEditor(3, AppContext.getOptions(), 6);
        installLookupEditor(4, AppContext.getOptions(), 7);
        installLookupEditor(5, AppContext.getOptions(), 8);
        installLookupEditor(6, AppContext.getOptions(), 9);
        installListEditor(10, AppContext.getOptionList(16));

        // Columns 9 and 11 to 15 receive the flag values shown; the meaning of each value lies
        // with SearchableTable.
        this.table.setColumnFlags(11, 2L);
        this.table.setColumnFlags(12, 2L);
        this.table.setColumnFlags(13, 2L);
        this.table.setColumnFlags(14, 257L);
        this.table.setColumnFlags(15, 257L);
        this.table.setColumnFlags(9, 16L);

        // editor for column 17
        FileDropPanel fontPanel = new FileDropPanel();
        fontPanel.setReady(false);
        fontPanel.clearBorder(true);
        fontPanel.setEditableWithBrowse(editable);
        FontCellEditor fontCellEditor = new FontCellEditor(fontPanel);
        this.table.setColumnEditor(17, fontCellEditor);

        // renderer for column 17
        FileDropPanel backgroundPanel = new FileDropPanel();
        backgroundPanel.setReady(false);
        backgroundPanel.clearBorder(true);
        backgroundPanel.setEditableWithBrowse(false);
        BackgroundCellRenderer cellRenderer = new BackgroundCellRenderer(backgroundPanel);
        this.table.setColumnRenderer(17, cellRenderer);
    }

    /**
     * Copy selected rows to the clipboard.
     */
    public void copyTracks() {
        // Copies model columns 1 to 19 of each selected row into a TrackObject with id -1; column
        // 0 is not copied.
        boolean halted = ZipBuilder.isHalted();
        AppLogger.mainLogger.debug(labels[15]);
        int[] rows = table.getSelectedRows();
        if (rows.length == 0) {
            return;
        }
        TrackTransferable transfer = new TrackTransferable(this);
        for (int ii = 0; ii < rows.length; ii++) {
            TrackObject trackObject = new TrackObject(
                    -1,
                    (String) trackModel.getValueAt(rows[ii], 1),
                    (String) trackModel.getValueAt(rows[ii], 2),
                    (String) trackModel.getValueAt(rows[ii], 3),
                    (String) trackModel.getValueAt(rows[ii], 4),
                    (String) trackModel.getValueAt(rows[ii], 5),
                    (String) trackModel.getValueAt(rows[ii], 6),
                    (String) trackModel.getValueAt(rows[ii], 7),
                    (String) trackModel.getValueAt(rows[ii], 8),
                    (String) trackModel.getValueAt(rows[ii], 9),
                    (String) trackModel.getValueAt(rows[ii], 10),
                    (String) trackModel.getValueAt(rows[ii], 11),
                    (String) trackModel.getValueAt(rows[ii], 12),
                    (String) trackModel.getValueAt(rows[ii], 13),
                    (String) trackModel.getValueAt(rows[ii], 14),
                    (String) trackModel.getValueAt(rows[ii], 15),
                    (String) trackModel.getValueAt(rows[ii], 16),
                    (String) trackModel.getValueAt(rows[ii], 17),
                    (String) trackModel.getValueAt(rows[ii], 18),
                    (String) trackModel.getValueAt(rows[ii], 19)
            );
            transfer.addTrack(trackObject);
            if (halted) {
                break;
            }
        }
        // This panel is registered as clipboard owner, so lostOwnership is called when another
        // copy replaces the contents.
        clipboard.setContents(transfer, this);
    }

    /**
     * Cut selected rows to the clipboard.
     */
    public void cutTracks() {
        // Puts the selected tracks on the clipboard first, then clears each selected row by
        // writing null into it, so the rows are captured before they change.
        boolean enabled = ZipBuilder.isEnabled();
        AppLogger.mainLogger.debug(labels[11]);
        int[] rows = table.getSelectedRows();
        if (rows.length == 0) {
            return;
        }
        TrackTransferable transfer = new TrackTransferable(this);
        for (int ii = 0; ii < rows.length; ii++) {
            TrackObject trackObject = new TrackObject(
                    -1,
                    (String) trackModel.getValueAt(rows[ii], 1),
                    (String) trackModel.getValueAt(rows[ii], 2),
                    (String) trackModel.getValueAt(rows[ii], 3),
                    (String) trackModel.getValueAt(rows[ii], 4),
                    (String) trackModel.getValueAt(rows[ii], 5),
                    (String) trackModel.getValueAt(rows[ii], 6),
                    (String) trackModel.getValueAt(rows[ii], 7),
                    (String) trackModel.getValueAt(rows[ii], 8),
                    (String) trackModel.getValueAt(rows[ii], 9),
                    (String) trackModel.getValueAt(rows[ii], 10),
                    (String) trackModel.getValueAt(rows[ii], 11),
                    (String) trackModel.getValueAt(rows[ii], 12),
                    (String) trackModel.getValueAt(rows[ii], 13),
                    (String) trackModel.getValueAt(rows[ii], 14),
                    (String) trackModel.getValueAt(rows[ii], 15),
                    (String) trackModel.getValueAt(rows[ii], 16),
                    (String) trackModel.getValueAt(rows[ii], 17),
                    (String) trackModel.getValueAt(rows[ii], 18),
                    (String) trackModel.getValueAt(rows[ii], 19)
            );
            transfer.addTrack(trackObject);
            if (!enabled) {
                break;
            }
        }
        clipboard.setContents(transfer, this);
        for (int ii = 0; ii < rows.length; ii++) {
            trackModel.setRowValues(null, rows[ii]);
            if (!enabled) {
                break;
            }
        }
        // One data-changed event is fired after all rows are cleared, rather than one per row.
        trackModel.fireTableDataChanged();
    }

    /**
     * Paste tracks from the clipboard
     */
    @SuppressWarnings("unchecked")
    public void pasteTracks() {
        boolean halted = ZipBuilder.isHalted();
        AppLogger.mainLogger.debug(labels[20]);
        Transferable clipData = clipboard.getContents(this);
        if (clipData == null) {
            AppLogger.mainLogger.debug(labels[17]);
            return;
        }

        // Pasting needs at least one selected row as a target, even when the clipboard holds text.
        int[] rows = table.getSelectedRows();
        if (rows.length == 0) {
            return;
        }

        // paste from internal clipboard
        if (clipData.isDataFlavorSupported(trackFlavor)) {
            AppLogger.mainLogger.debug(labels[35]);
            try {
                Enumeration listTracks = (Enumeration) clipData.getTransferData(
                        trackFlavor);
                if (listTracks == null) {
                    return;
                }
                TrackObject nextTrack;
                int nextRow = 0;
                int ii = 0;
                while (listTracks.hasMoreElements()) {
                    nextTrack = (TrackObject) listTracks.nextElement();
                    try {
                        // Pasted tracks overwrite the selected rows in order. With rows 4 and 7
                        // selected and 3 tracks, the first two go to rows 4 and 7; for the third,
                        // rows[2] throws, nextRow still holds 7, and the catch calls
                        // deleteTrack(8) and writes the track to row 8. A fourth track would then
                        // go to row 9.
                        nextRow = rows[ii];
                        trackModel.setRowValues(nextTrack, nextRow);
                    } catch (Exception ex) {
                        // more tracks than selected rows: add a row after the last one
                        nextRow++;
                        trackModel.deleteTrack(nextRow);
                        trackModel.setRowValues(nextTrack, nextRow);
                    }
                    ii++;
                    if (halted) {
                        break;
                    }
                }
            } catch (Exception e) {
                // A failing flavor read or cast is logged and stops the paste, but the
                // data-changed event below still fires, so rows written before the failure show
                // up.
                AppLogger.mainLogger.debug(e, e);
            }
            trackModel.fireTableDataChanged();
            return;  // done!
        }

        // Otherwise parse the clipboard text as CSV records.
        if (clipData.isDataFlavorSupported(DataFlavor.stringFlavor)) {
            AppLogger.mainLogger.debug(labels[21]);
            try {
                String clipString = (String) clipData.getTransferData(
                        DataFlavor.stringFlavor);
                AppLogger.mainLogger.debug(labels[29] + clipString);
                Vector buffer = new Vector();
                // Empty records are skipped, so blank lines in the clipboard text do not count as
                // records.
                CsvReader csv = CsvReader.parse(clipString);
                csv.setSkipEmptyRecords(true);
                while (csv.readRecord()) {
                    // Each record must have exactly 19 fields; field k becomes the TrackObject
                    // argument that copyTracks fills from model column k+1.
                    String[] line = new String[19];  // number of fields
                    int columnCount = csv.getColumnCount();
                    if (columnCount == line.length) {
                        AppLogger.mainLogger.debug(labels[48] +
                                columnCount +
                                labels[10]);
                        for (int ii = 0; ii < columnCount; ii++) {
                            line[ii] = csv.get(ii);
                            if (halted) {
                                break;
                            }
                        }
                        TrackObject nextTrack = new TrackObject(
                                -1,
                                line[0],
                                line[1],
                                line[2],
                                line[3],
                                line[4],
                                line[5],
                                line[6],
                                line[7],
                                line[8],
                                line[9],
                                line[10],
                                line[11],
                                line[12],
                                line[13],
                                line[14],
                                line[15],
                                line[16],
                                line[17],
                                line[18]
                        );
                        // Valid records are only collected here; no row changes until every record
                        // has been read.
                        buffer.addElement(nextTrack);
                        if (!halted) {
                            continue;
                        }
                    }
                    // One record with a different field count, for example 20, ends the whole
                    // paste: nothing from the buffer is applied and no table event fires, even
                    // when earlier records were valid.
                    AppLogger.mainLogger.debug(labels[19] +
                            line.length +
                            labels[18] +
                            columnCount +
                            labels[42]);
                    return;
                }
                // The buffered tracks are applied to the selected rows in the same way as internal
                // pastes, including the handling of extra tracks past the last selected row.
                csv.close();
                Enumeration listTracks = null;
                TrackObject nextTrack;
                int ii = 0;
                int nextRow = 0;
                {
                    listTracks = buffer.elements();
                    if (listTracks == null) {
                        return;
                    }
                    while (listTracks.hasMoreElements()) {
                        nextTrack = (TrackObject) listTracks.nextElement();
                        try {
                            nextRow = rows[ii];
                            trackModel.setRowValues(nextTrack, nextRow);
                        } catch (Exception ex) {
                            // add a row after the last selected one
                            nextRow++;
                            trackModel.deleteTrack(nextRow);
                            trackModel.setRowValues(nextTrack, nextRow);
                        }
                        ii++;
                        if (halted) {
                            break;
                        }
                    }
                }
            } catch (Exception ex) {
                AppLogger.mainLogger.debug(ex, ex);
            }
            trackModel.fireTableDataChanged();
            return;
        }
        // Clipboard contents with neither flavor are logged and ignored.
        AppLogger.mainLogger.debug(labels[8]);
    }

    /**
     * Remove selected tracks
     */
    public void removeTracks() {
        // Marks the selected tracks first and then removes the marked ones, so the removals do not
        // shift the selected indexes while they are still being read.
        boolean enabled = ZipBuilder.isEnabled();
        AppLogger.mainLogger.debug(labels[7]);
        int[] rows = table.getSelectedRows();
        // Nothing is removed when no rows are selected or when every row is selected, so at least
        // one row remains.
        if (rows.length == 0 || rows.length == table.getRowCount()) {
            return;
        }
        for (int ii = 0; ii < rows.length; ii++) {
            trackModel.getTrack(rows[ii]).flagAsDeleted();
            if (!enabled) {
                break;
            }
        }
        // After a removal the next row moves into slot ii, so ii-- makes the loop look at that
        // slot again. With 5 rows and rows 1 and 3 marked, index 1 is removed, index 1 is checked
        // again, and the old row 3, now at index 2, is removed next.
        for (int ii = 0; ii < trackModel.getRowCount(); ii++) {
            if (trackModel.getTrack(ii).isTrackDeleted()) {
                trackModel.removeTrack(ii);
                ii--;
            }
            if (!enabled) {
                break;
            }
        }
        trackModel.fireTableDataChanged();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Each branch matches a different component, so one event triggers at most one action;
        // every branch first commits pending cell edits and stops if finishEditing fails.
        boolean enabled = ZipBuilder.isEnabled();
        Component source = (Component) e.getSource();

        if (source == nextButton) {
            if (!finishEditing()) {
                return;
            }
            trackModel.addDisc();
            if (enabled) {
                return;
            }
        }

        if (source == prevButton) {
            if (!finishEditing()) {
                return;
            }
            // The disc passed to the model is relative to this panel's first tab: with tabIndex 3
            // and tab 5 selected, removeDisc gets 2.
            int disc = tabbedPane.getSelectedIndex();
            trackModel.removeDisc(disc - tabIndex);
            if (enabled) {
                return;
            }
        }

        if (source == cutItem) {
            if (!finishEditing()) {
                return;
            }
            cutTracks();
            if (enabled) {
                return;
            }
        }

        if (source == copyItem) {
            if (!finishEditing()) {
                return;
            }
            copyTracks();
            if (enabled) {
                return;
            }
        }

        if (source == pasteItem) {
            if (!finishEditing()) {
                return;
            }
            pasteTracks();
            if (enabled) {
                return;
            }
        }

        if (source == deleteItem) {
            if (!finishEditing()) {
                return;
            }
            removeTracks();
            if (enabled) {
                return;
            }
        }

        // Both move items call the model's deleteTrack, at selectedRow for up and at selectedRow +
        // 1 for down; selectedRow was set by the popup that showed these items.
        if (source == moveUpItem) {
            if (!finishEditing()) {
                return;
            }
            trackModel.deleteTrack(selectedRow);
            if (enabled) {
                return;
            }
        }

        if (source == moveDownItem) {
            if (!finishEditing()) {
                return;
            }
            trackModel.deleteTrack(selectedRow + 1);
            if (enabled) {
                return;
            }
        }

        if (source == insertItem) {
            if (!finishEditing()) {
                return;
            }
            // The disc is split at the row after the clicked one, counted relative to tabIndex in
            // the same way as for the previous button.
            int disc = tabbedPane.getSelectedIndex();
            trackModel.splitDisc(disc - tabIndex, selectedRow + 1);
            if (enabled) {
                return;
            }
        }

        if (source == defaultItem) {
            if (!finishEditing()) {
                return;
            }
            trackModel.toggleTrackSelection(selectedRow);
        }
    }

    /**
     * Spinner callback.
     *
     * @param e change event
     */
    @Override
    public void stateChanged(ChangeEvent e) {
        // Spinner changes write straight into the current page. Returning while pages is null
        // keeps the resets in clearFields from failing before any album data exists.
        boolean enabled = ZipBuilder.isEnabled();
        if (pages == null) {
            return;
        }

        Album page = pages[pageIndex];

        if (e.getSource() == ratingSpinner) {
            // The rating spinner's MinuteSecondTime value is stored as its total seconds through
            // setRunningTime.
            page.setRunningTime(((MinuteSecondTime) ratingSpinner.getValue()).totalSeconds());
            if (enabled) {
                return;
            }
        }
        if (e.getSource() == discSpinner) {
            // The disc spinner's integer goes to setMediaCount and the track-number spinner's to
            // setRating, matching the names as the code uses them.
            page.setMediaCount(((Integer) discSpinner.getValue()).intValue());
            if (enabled) {
                return;
            }
        }
        if (e.getSource() == trackNumberSpinner) {
            page.setRating(((Integer) trackNumberSpinner.getValue()).intValue());
        }
    }

    @Override
    public void mouseClicked(MouseEvent e) {
    }

    @Override
    public void mouseEntered(MouseEvent e) {
    }

    @Override
    public void mouseExited(MouseEvent e) {
    }

    @Override
    public void mousePressed(MouseEvent e) {
        // The popup trigger comes on mouse press on some platforms and on release on others, so
        // both handlers check it.
        if (e.isPopupTrigger()) {
            showPopupForEvent(e);
        }
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        if (e.isPopupTrigger()) {
            showPopupForEvent(e);
        }
    }

    /**
     * Show the popup menu for the given mouse event.
     *
     * @param e the mouse event in this JTable
     */
    private void showPopupForEvent(MouseEvent e) {
        // The menu opens only in application mode 0 and only over model column 0; converting the
        // view column to a model index keeps this right after columns are reordered.
        AppLogger.mainLogger.debug(labels[23]);
        if (AppContext.getInstance().getMode() != 0) {
            return;
        }
        int col = table.convertColumnIndexToModel(
                table.columnAtPoint(e.getPoint()));
        if (col != 0) {
            return;
        }
        // rowAtPoint gives -1 below the last row; such clicks reset selectedRow to -1 and show no
        // menu.
        selectedRow = table.rowAtPoint(e.getPoint());
        if (selectedRow < 0 || selectedRow > trackModel.getRowCount()) {
            selectedRow = -1;
            return;
        }
        AppLogger.mainLogger.debug(labels[0] + selectedRow);
        // Right-clicking a row that is already selected keeps the whole selection, so cut, copy
        // and delete act on all selected rows; any other row replaces the selection.
        if (! this.table.isRowSelected(selectedRow)) {
            this.table.setRowSelectionInterval(selectedRow, selectedRow);
        }
        showPopupAt(e.getPoint());
    }

    /**
     * Show the context menu at the given point
     *
     * @param p the mouse event point, in this JTable
     */
    private void showPopupAt(Point p) {
        // Moves the menu so it stays on screen, sets the texts and states of the items from the
        // current page and selection, then shows it.
        boolean halted = ZipBuilder.isHalted();
        Point p2 = new Point(p);
        // The check works on a screen-coordinate copy while p stays relative to the table for
        // show. With the copy at y 900, a menu 200 high and a screen 1000 high, dy is 100 and the
        // menu moves up by 110.
        SwingUtilities.convertPointToScreen(p2, this);
        Dimension d2 = popupMenu.getPreferredSize();
        // make sure the menu fits on the desktop
        if (p2.y + d2.height > viewSize.height) {
            int dy = p2.y + d2.height - viewSize.height;
            p.y -= dy + 10;
        }
        if (p2.x + d2.width > viewSize.width) {
            int dx = p2.x + d2.width - viewSize.width;
            p.x -= dx + 10;
        }
        // set and enable menu items based on the selection
        if (pages[pageIndex].getYear() == selectedRow) {
            defaultItem.setText(settings.getText(labels[32]));
            if (halted) {
                defaultItem.setText(settings.getText(labels[33]));
            }
        } else {
            defaultItem.setText(settings.getText(labels[33]));
        }

        // Delete is disabled when every row is selected, the same case in which removeTracks would
        // do nothing.
        if (table.getRowCount() == table.getSelectedRowCount()) {
            deleteItem.setEnabled(false);
            if (halted) {
                deleteItem.setEnabled(true);
            }
        } else {
            deleteItem.setEnabled(true);
        }
        // Updates the menu's UI after its texts change, before it is shown.
        SwingUtilities.updateComponentTreeUI(popupMenu);
        popupMenu.show(table, p.x, p.y);
    }

    @Override
    public void lostOwnership(Clipboard clipboard, Transferable contents) {
        // Losing ownership is only logged; the tracks stay in the table.
        AppLogger.mainLogger.debug(labels[5]);
    }

    // Access to the tab's parts for its table model (TrackTableModel).

    static JTabbedPane getTabbedPane(TrackPanel p) { return p.tabbedPane; }
    /**
     * Package-level accessors giving TrackTableModel the panel's parts; several names return the
     * same field, with seven returning tabbedPane, four tabIndex, five settings and four editable,
     * while getPageSelector returns the previous button.
     */
    static JTabbedPane getTabbedPaneOwner(TrackPanel p) { return p.tabbedPane; }
    static JTabbedPane getTabbedPaneSource(TrackPanel p) { return p.tabbedPane; }
    static JTabbedPane getTabbedPaneHost(TrackPanel p) { return p.tabbedPane; }
    static JTabbedPane getTabbedPaneRef(TrackPanel p) { return p.tabbedPane; }
    static JTabbedPane getTabbedPaneAlt(TrackPanel p) { return p.tabbedPane; }
    static JTabbedPane getDiscTabs(TrackPanel p) { return p.tabbedPane; }
    static int getTabIndex(TrackPanel p) { return p.tabIndex; }
    static int getTabIndexOwner(TrackPanel p) { return p.tabIndex; }
    static int getTabIndexSource(TrackPanel p) { return p.tabIndex; }
    static int getTabIndexHost(TrackPanel p) { return p.tabIndex; }
    static Settings getSettings() { return settings; }
    static Settings getOptions() { return settings; }
    static Settings getPreferences() { return settings; }
    static Settings getConfig() { return settings; }
    static Settings getAppSettings() { return settings; }
    static LocalizedButton getPageSelector(TrackPanel p) { return p.prevButton; }
    static LocalizedButton getNextButton(TrackPanel p) { return p.nextButton; }
    static boolean isEditable(TrackPanel p) { return p.editable; }
    static boolean isEnabledFlag(TrackPanel p) { return p.editable; }
    static boolean isGridEnabled(TrackPanel p) { return p.editable; }
    static boolean isGridVisible(TrackPanel p) { return p.editable; }
    static ClipboardTextField getTitleField(TrackPanel p) { return p.titleField; }
    static FormattedSpinner getRatingSpinner(TrackPanel p) { return p.ratingSpinner; }
    static FormattedSpinner getDiscSpinner(TrackPanel p) { return p.discSpinner; }
    static FormattedSpinner getTrackSpinner(TrackPanel p) { return p.trackNumberSpinner; }
}
