package com.cynedor.h.browse;

import com.csvreader.CsvReader;
import com.csvreader.CsvWriter;
import com.cynedor.album.AlbumDatabase;
import com.cynedor.album.AlbumObject;
import com.cynedor.book.BookObject;
import com.cynedor.book.SqlBookStore;
import com.cynedor.dialog.BaseDatabase;
import com.cynedor.episode.ui.VideoDatabase;
import com.cynedor.episode.ui.VideoObject;
import com.cynedor.model.ActionState;
import com.cynedor.state.EditState;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.PanelListener;
import com.cynedor.ui.ProgressEvent;
import com.cynedor.ui2.AppContext;
import com.cynedor.ui2.Book;
import com.cynedor.ui2.Book2;
import com.cynedor.ui2.BrowseView;
import com.cynedor.ui2.Citation;
import com.cynedor.ui2.FieldEditorPanel;
import com.cynedor.ui2.MediaObject;
import com.cynedor.ui2.MiscOptionsPanel;
import com.cynedor.ui2.ObjectListView;
import com.cynedor.util.AppLogger;
import com.cynedor.util.CancellableTask;
import com.cynedor.util.Settings;
import com.cynedor.util.TextUtils2;

import java.awt.BorderLayout;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JTable;

/**
 * The search and list controller of the loan client: the search field above
 * the list of the items found in the three shared libraries. It runs the term
 * searches across the book, album and video libraries ({@link SearchTask})
 * and the queries on the library shown ({@link PageLoadTask}), keeps the
 * records found, moves through the list, and lends the item selected to a
 * borrower or takes it back. The borrower records are read in the background
 * ({@link LoadRecordsTask}) to check the borrower of a loan.
 */
@SuppressWarnings("unchecked")
public class BookController extends JPanel implements BrowseView {
    /** the program's settings and resources */
    static Settings settings = Settings.getInstance();

    /** the main window */
    private final MainFrame frame;

    /** the search field of the three libraries */
    private final CriteriaField searchField;

    /** the search bar of the library shown */
    private final FieldEditorPanel searchController;

    /** the items listed */
    private final MediaTableModel model;

    /** the list of the items found, the results panel the searches refresh */
    MediaBrowsePanel resultsPanel;

    /** the status line of the main window */
    ActionState statusBar;

    /** the query of the last search on the library shown, or null */
    String currentSearch;

    /** the terms of the last search across the libraries: book, album and video */
    String[] searchTerms = new String[3];

    /** the number of records found by the last search */
    int resultCount;

    /** set when a search that adds to the list found nothing new */
    boolean noNewMatches;

    /** set for a search that reports no result to the user */
    boolean silent;

    /** the borrower records, once read */
    Vector allRecords;

    /** the records found by the last search */
    private Vector records;

    /** whether the records found were shown */
    private boolean resultsLoaded;

    /** whether the last search was a term search */
    private boolean termSearch;

    /** set by {@link #stopLoading()} to end the writing of a file */
    private boolean stopped;

    /** the running search, or null */
    private CancellableTask searchTask;

    /**
     * @param frame the main window
     * @param searchField the search field of the three libraries
     * @param searchController the search bar of the library shown
     */
    public BookController(MainFrame frame, CriteriaField searchField, FieldEditorPanel searchController) {
        super(new BorderLayout());
        this.frame = frame;
        this.searchField = searchField;
        this.searchController = searchController;
        this.statusBar = frame.getStatusBar();
        model = new MediaTableModel();
        resultsPanel = new MediaBrowsePanel(frame, this, model, null);
        if (searchField != null) {
            add(searchField, BorderLayout.NORTH);
        }
        add(resultsPanel, BorderLayout.CENTER);
        new LoadRecordsTask(this).start2();
    }

    // ------------------------------------------------------------------
    // access for the search tasks
    // ------------------------------------------------------------------

    /** Returns the main window of a controller. */
    static MainFrame getFrame(BookController owner) {
        return owner.frame;
    }

    /** Keeps the records a search found. */
    static void setRecords(BookController owner, Vector records) {
        owner.records = records;
    }

    /** Returns the records found, or null. */
    static Vector getRecords(BookController owner) {
        return owner.records;
    }

    /** Records whether the records found are shown; shows them. */
    static void setResultsLoaded(BookController owner, boolean loaded) {
        owner.resultsLoaded = loaded;
        if (loaded) {
            owner.model.setItems(owner.records);
        }
    }

    // ------------------------------------------------------------------
    // searching
    // ------------------------------------------------------------------

    /**
     * Searches the three libraries for terms: the first in the books, the
     * second in the albums and the third in the videos; a blank term skips
     * its library.
     * @param terms the terms
     * @param wait true to return once the search is done
     */
    public void searchTerms(String[] terms, boolean wait) {
        termSearch = true;
        searchTerms = terms == null ? new String[3] : terms;
        noNewMatches = false;
        start(new SearchTask(this, null, 0), wait);
    }

    /**
     * Lists the items of the library shown that meet a query.
     * @param query the condition
     * @param wait true to return once the search is done
     */
    public void search(String query, boolean wait) {
        termSearch = false;
        currentSearch = query;
        noNewMatches = false;
        start(new PageLoadTask(this, null, 0), wait);
    }

    private void start(CancellableTask task, boolean wait) {
        if (searchTask != null && searchTask.isRunning()) {
            searchTask.cancel();
        }
        resultsLoaded = false;
        searchTask = task;
        task.start2();
        if (!wait) {
            return;
        }
        try {
            task.awaitCompletion();
        } catch (InterruptedException e) {
            AppLogger.mainLogger.debug(e, e);
        }
    }

    /**
     * Runs the last search again.
     * @param wait true to return once the search is done
     */
    public void refresh(boolean wait) {
        if (termSearch) {
            searchTerms(searchTerms, wait);
        } else if (currentSearch != null) {
            search(currentSearch, wait);
        }
    }

    /** Shows the records found by the last search in the list. */
    public void refresh() {
        resultsPanel.clearSelection();
        statusBar.setText(Integer.toString(model.getRowCount()));
        frame.updateActions();
    }

    /** Reads the items of the library shown again, with the filter set. */
    public void reload() {
        search(currentSearch == null ? "" : currentSearch, false);
    }

    /**
     * Lists the items lent to a borrower, or every item of the library shown.
     * @param borrower the borrower, or null for no filter
     */
    public void setFilter(Book2 borrower) {
        currentSearch = borrower == null ? null : Book.LOAN_BORROWER + " = " + Book.quote(borrower.getVolume());
    }

    /** Stops the search that runs and lets the tasks know the list is given up. */
    public void shutdown() {
        if (searchTask != null && searchTask.isRunning()) {
            searchTask.cancel();
        }
    }

    /** Drops the items listed; the controller is not shown again. */
    public void release() {
        shutdown();
        records = null;
        model.setItems(null);
    }

    // ------------------------------------------------------------------
    // the list
    // ------------------------------------------------------------------

    /** Returns the list of items. */
    public ObjectListView getListView() {
        return resultsPanel;
    }

    /** Whether the list may be closed: when no cell is being edited. */
    public boolean canClose() {
        JTable table = resultsPanel.getTable();
        if (table.isEditing() && table.getCellEditor() != null) {
            table.getCellEditor().stopCellEditing();
        }
        return !table.isEditing();
    }

    /**
     * Selects a row of the list.
     * @param row the row
     * @return the row selected, -1 if the list has no such row
     */
    public int selectView(int row) {
        JTable table = resultsPanel.getTable();
        if (row < 0 || row >= table.getRowCount()) {
            return -1;
        }
        table.setRowSelectionInterval(row, row);
        table.scrollRectToVisible(table.getCellRect(row, 0, true));
        return row;
    }

    /** Selects the first row. */
    public void selectFirst() {
        selectView(0);
    }

    /** Selects the next row, and shows it if an item is shown. */
    public void nextRecord() {
        moveSelection(1);
    }

    /** Selects the row before, and shows it if an item is shown. */
    public void previousRecord() {
        moveSelection(-1);
    }

    private void moveSelection(int step) {
        JTable table = resultsPanel.getTable();
        if (selectView(table.getSelectedRow() + step) == -1) {
            return;
        }
        if (!resultsPanel.isAncestorOf(resultsPanel.getTable())) {
            resultsPanel.reset();
        }
        frame.updateActions();
    }

    /** Shows the list of items. */
    public void showTable() {
        resultsPanel.scrollToSelection();
    }

    /** Shows the item selected. */
    public void showDetail() {
        resultsPanel.reset();
    }

    /** Returns the number of items listed. */
    public int getRowCount() {
        return model.getRowCount();
    }

    /** Whether the list has items. */
    public boolean hasRows() {
        return model.getRowCount() > 0;
    }

    /** Whether an item is selected. */
    public boolean hasSelection() {
        return resultsPanel.getTable().getSelectedRowCount() > 0;
    }

    /** Returns the number of items selected. */
    public int getSelectionCount() {
        return resultsPanel.getTable().getSelectedRowCount();
    }

    /** Returns the list of borrowers of the borrower editor, or null when it was not opened. */
    public ItemListPanel getResultTable() {
        return frame.detailPanel == null ? null : frame.detailPanel.getListPanel();
    }

    /** Keeps the layout of the list. */
    public void saveSettings() {
        resultsPanel.saveLayout();
    }

    /** Ends the editing of the list and records that the libraries were written. */
    public void save() {
        if (canClose()) {
            Book.setChanged(false);
        }
    }

    /** Copies the items selected, as text, to the system clipboard. */
    public void copyRecord() {
        int[] rows = resultsPanel.getSelectedRows();
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < rows.length; i++) {
            text.append(resultsPanel.getItem(rows[i]).getItemTitle()).append('\n');
        }
        java.awt.datatransfer.StringSelection selection = new java.awt.datatransfer.StringSelection(text.toString());
        java.awt.Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, null);
    }

    /** Writes the list to a file through the output wizard. */
    public void export() {
        frame.setWaiting(true);
        new ShowDialogTask(frame).start2();
    }

    // ------------------------------------------------------------------
    // lending
    // ------------------------------------------------------------------

    /**
     * Lends the item selected: asks for the code of the borrower, checks
     * that a borrower has it, and saves the loan in the library of the item,
     * due after the loan period of the options.
     */
    public void insertRecord() {
        MediaObject item = getSelectedItem();
        Book library = getLibrary(item);
        if (item == null || library == null || !frame.canModify(true)) {
            return;
        }
        String code = Dialogs.askInput(frame, item.getItemTitle(), null);
        if (TextUtils2.isBlankString(code)) {
            return;
        }
        BaseDatabase contacts = MainFrame.getPrimaryLibrary();
        if (Book2.findByKey(contacts, code.trim()) == null) {
            Dialogs.showError(frame, statusBar, code, null);
            return;
        }
        Date out = new Date();
        Calendar due = Calendar.getInstance();
        due.setTime(out);
        due.add(Calendar.DAY_OF_MONTH, settings.getInt(MiscOptionsPanel.PERIOD_KEY));
        Citation loan = new Citation(-1, item.getRowKey(), code.trim(), out, due.getTime());
        loan.setTitle(item.getItemTitle());
        if (library.insertCitation(loan, true)) {
            refresh(false);
        }
    }

    /** Takes back the item selected: its loans in its library are deleted, the latest first. */
    public void moveRecord() {
        MediaObject item = getSelectedItem();
        Book library = getLibrary(item);
        if (item == null || library == null || !frame.canModify(true)) {
            return;
        }
        Vector loans = library.getLoans(item.getRowKey());
        if (loans.isEmpty()) {
            return;
        }
        if (library.deleteCitation((Citation) loans.elementAt(0))) {
            refresh(false);
        }
    }

    /** Returns the item selected, or null. */
    private MediaObject getSelectedItem() {
        int row = resultsPanel.getTable().getSelectedRow();
        return row == -1 ? null : resultsPanel.getItem(row);
    }

    /** Returns the library of an item's kind, as {@link #save(MediaObject)} picks it; null for none. */
    private static Book getLibrary(MediaObject item) {
        if (item instanceof BookObject) {
            return MainFrame.getPrimaryLibrary();
        }
        if (item instanceof AlbumObject) {
            return MainFrame.getSecondaryLibrary();
        }
        if (item instanceof VideoObject) {
            return MainFrame.getTertiaryLibrary();
        }
        return null;
    }

    // ------------------------------------------------------------------
    // BrowseView
    // ------------------------------------------------------------------

    public Book getCurrentView() {
        return AppContext.getDatabase();
    }

    /** Lists the records of a state of the browse history. */
    public void setFilter(EditState filter) {
        if (filter == null) {
            return;
        }
        records = filter.items;
        resultCount = filter.itemCount;
        setResultsLoaded(this, true);
        resultsPanel.clearSelection();
    }

    public void select(int start, int end) {
        JTable table = resultsPanel.getTable();
        if (start < 0 || end >= table.getRowCount() || start > end) {
            return;
        }
        table.setRowSelectionInterval(start, end);
    }

    /**
     * Selects the row of a cell that was clicked or keyed in the list, and
     * shows the value of the cell in the status line.
     * @param row the row
     * @param column the column
     */
    public void handleCell(int row, int column) {
        if (selectView(row) == -1 || column < 0 || column >= model.getColumnCount()) {
            return;
        }
        Object value = model.getItemValue(row, column);
        statusBar.setText(value == null ? "" : value.toString());
    }

    /**
     * Stores an item in the library of its kind: a new one as a new row, one
     * read from it is written back.
     * @return false if it could not be stored
     */
    public boolean save(MediaObject item) {
        try {
            if (item instanceof BookObject && MainFrame.getPrimaryLibrary() != null) {
                if (item.getRowKey() == -1) {
                    return MainFrame.getPrimaryLibrary().insertBook((BookObject) item) != -1;
                }
                return MainFrame.getPrimaryLibrary().updateBook((BookObject) item);
            }
            if (item instanceof AlbumObject && MainFrame.getSecondaryLibrary() != null) {
                if (item.getRowKey() == -1) {
                    return MainFrame.getSecondaryLibrary().insertAlbum((AlbumObject) item) != -1;
                }
                return MainFrame.getSecondaryLibrary().updateAlbum((AlbumObject) item);
            }
            if (item instanceof VideoObject && MainFrame.getTertiaryLibrary() != null) {
                if (item.getRowKey() == -1) {
                    return MainFrame.getTertiaryLibrary().insertVideo((VideoObject) item) != -1;
                }
                return MainFrame.getTertiaryLibrary().updateVideo((VideoObject) item);
            }
        } catch (SQLException e) {
            AppLogger.mainLogger.debug(e, e);
        }
        return false;
    }

    public boolean accepts(MediaObject item) {
        return item != null;
    }

    public int getCount() {
        return model.getRowCount();
    }

    /**
     * Writes the items listed to a file, as comma-separated values with a
     * record for each item and a field for each column of the list.
     * @param path the file
     * @param viewType the kind of output chosen in the output wizard
     * @param sortField the column the items are sorted by, -1 for the order of the list
     * @param listener told of the progress; may be null
     */
    public void addEntry(String path, int viewType, int sortField, PanelListener listener) {
        stopped = false;
        int count = model.getRowCount();
        int columns = model.getColumnCount();
        if (sortField >= 0 && sortField < columns) {
            model.setSortColumn(sortField);
        }
        CsvWriter csv = null;
        try {
            csv = new CsvWriter(new FileWriter(path), ',');
            for (int c = 0; c < columns; c++) {
                csv.write(model.getColumnName(c));
            }
            csv.endRecord();
            for (int i = 0; i < count && !stopped; i++) {
                for (int c = 0; c < columns; c++) {
                    Object value = model.getItemValue(i, c);
                    csv.write(value == null ? "" : value.toString());
                }
                csv.endRecord();
                if (listener != null) {
                    ProgressEvent event = new ProgressEvent(this);
                    event.setValue((i + 1) * 100 / count);
                    listener.itemAdded(event);
                }
            }
        } catch (IOException e) {
            AppLogger.mainLogger.debug(e, e);
        } finally {
            if (csv != null) {
                csv.close();
            }
        }
    }

    /**
     * Imports a file of comma-separated values as the list is written to one:
     * the first record names the columns, each other one is stored as a new
     * item of the kind of the library listed, a value for each column.
     * @param path the file
     * @param encoding the encoding of the file, numbered as
     *            FileUtils.detectEncoding tells it: 0 the platform's,
     *            1 UTF-16LE, 2 UTF-16BE, 3 UTF-8
     * @param listener told of each item stored; may be null
     */
    public void addEntry(String path, int encoding, PanelListener listener) {
        Charset[] charsets = { Charset.defaultCharset(), StandardCharsets.UTF_16LE, StandardCharsets.UTF_16BE,
                StandardCharsets.UTF_8 };
        stopped = false;
        int count = 0;
        CsvReader csv = null;
        try {
            csv = new CsvReader(path, ',', charsets[encoding]);
            csv.readRecord();
            while (!stopped && csv.readRecord()) {
                MediaObject item = newItem();
                for (int c = 0; c < csv.getColumnCount(); c++) {
                    int field = model.fieldOf(item, c);
                    if (field != -1) {
                        item.setFieldText(field, csv.get(c));
                    }
                }
                if (save(item) && listener != null) {
                    ProgressEvent event = new ProgressEvent(this);
                    event.setValue(++count);
                    listener.itemAdded(event);
                }
            }
        } catch (IOException e) {
            AppLogger.mainLogger.debug(e, e);
        } finally {
            if (csv != null) {
                csv.close();
            }
        }
    }

    /** Returns a new, empty item of the kind of the library listed, for imports; null if none is. */
    private MediaObject newItem() {
        Book library = getCurrentView();
        if (library instanceof SqlBookStore) {
            return new BookObject();
        }
        if (library instanceof AlbumDatabase) {
            return new AlbumObject();
        }
        if (library instanceof VideoDatabase) {
            return new VideoObject();
        }
        return null;
    }

    public void stopLoading() {
        stopped = true;
    }

    /** Empties the list. */
    public void clearEntries() {
        records = null;
        model.setItems(null);
        resultsPanel.refresh();
    }

    public int getSortColumn() {
        return model.getSortColumn();
    }

    /** Returns the order of the list: -1 unsorted, 0 ascending by the sort column. */
    public int getSortOrder() {
        return model.getSortColumn() == -1 ? -1 : 0;
    }
}
