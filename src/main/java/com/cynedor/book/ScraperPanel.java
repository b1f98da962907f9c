/*
 * Builds an editable, sortable book table whose look, saved layout and column flags come from the
 * settings, and runs scraper scripts against it. prepareInterpreter puts a fresh scraper-input
 * book and the input text into a Python interpreter, and currentItem reads a book back from the
 * superclass's scriptInterpreter. Selecting a cell queries the store for books whose field exactly
 * matches the cell's value and selects the first hit. refresh re-fires the model and restores the
 * selected rows that still exist, then prepare syncs the task state.
 */
package com.cynedor.book;

import com.cynedor.event.CellEvent;
import com.cynedor.event.SelectionListener;
import com.cynedor.ui.PanelListener;
import com.cynedor.ui2.AppContext;
import com.cynedor.ui2.ColorScheme;
import com.cynedor.ui2.MediaListFrame;
import com.cynedor.ui2.MediaObject;
import com.cynedor.ui2.MediaTable;
import com.cynedor.ui2.RowListener;
import com.cynedor.util.IsbnUtils;

import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

import org.python.util.PythonInterpreter;

/**
 * It's the scraper panel.
 */
public class ScraperPanel extends MediaListFrame implements ActionListener, SelectionListener, PanelListener {
    /**
     * Encoded string constants, decoded once when the class is loaded.
     */
    private static final String[] strings;

    static {
        // Holds up to 19 decoded strings; count is the next free slot.
        String[] temp = new String[19];
        int count = 0;
        String raw = "";
        int end = raw.length();
        // ch is the length of the next chunk; the first length is fixed, and each later one is
        // read from the character that follows the previous chunk.
        int ch = 18;
        int start = -1;
        // Per-block key, combined by XOR with an offset that depends on the position in the chunk.
        int sum = 117;
        boolean lastBlock = false;
        while (true) {
            if (raw.isEmpty()) break;
            start++;
            // start begins at -1, so the first chunk starts at index 0; a later chunk starts just
            // past its length character, e.g. an 18-character chunk fills 0..17, its successor's
            // length sits at 18, and that chunk begins at 19.
            char[] buffer = raw.substring(start, start + ch).toCharArray();
            int i = 0;
            // a chunk of at most one character is decoded before its length is checked
            boolean check = buffer.length > 1;
            while (true) {
                if (check && buffer.length <= i) {
                    break;
                }
                int off;
                // The offset repeats every seven characters of a chunk.
                switch (i % 7) {
                    case 0:
                        off = 103;
                        break;
                    case 1:
                        off = 112;
                        break;
                    case 2:
                        off = 12;
                        break;
                    case 3:
                        off = 12;
                        break;
                    case 4:
                        off = 20;
                        break;
                    case 5:
                        off = 75;
                        break;
                    default:
                        off = 19;
                        break;
                }
                // XOR with the same value both encodes and decodes, so this one step reverses the
                // encoding.
                buffer[i] = (char) (buffer[i] ^ (sum ^ off));
                i++;
                check = true;
            }
            temp[count++] = new String(buffer).intern();
            start += ch;
            // Characters remain after the chunk, so the one at start is the next chunk's length.
            if (start < end) {
                ch = raw.charAt(start);
                continue;
            }
            if (lastBlock) {
                break;
            }
            // the second block uses its own first length and key
            lastBlock = true;
            raw = "";
            end = raw.length();
            ch = 16;
            start = -1;
            sum = 43;
        }
        strings = temp;
    }

    public ScraperPanel(final AppContext owner) {
        // The window title passed to the superclass comes from the decoded table.
        super(owner, strings[6]);
        itemCount = 0;
        model = new BookTableModel();
        table = new MediaTable(this, model);
        table.setSelectionBackground(ColorScheme.AccentColor);
        table.getTableHeader().setReorderingAllowed(true);
        table.addListener(this);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        table.setEditable(true);
        table.setShowGrid(settings.getFlag(strings[11]));
        table.setShowHorizontalLines(settings.getFlag(strings[1]));
        table.setTableFont(settings.getFont(strings[18]));
        table.setAlternateRowColors(settings.getColor(strings[17], false));
        table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        table.setBackground((new JPanel()).getBackground());
        // Both the sort setting and the saved-layout key get the settings key suffix appended;
        // sorting defaults to on when the setting is absent.
        table.setSortable(settings.getBoolean(strings[0] + settings.getKeySuffix(), true));
        table.setStateKey(strings[8] + settings.getKeySuffix());
        table.getSelectionModel().addListSelectionListener(this);
        table.setTitleKey(strings[2]);
        String temp = SqlBookStore.getSessionKey();

        table.loadState();
        sourceColumn = 97;
        table.setColumnFlags(0, 1L);
        table.hideColumn(0);
        table.setColumnFlagsByName(14, strings[13]);
        table.setColumnFlagsByName(15, strings[15]);
        table.setColumnFlags(16, 257L);
        table.setColumnFlags(22, 257L);
        table.hideColumn(24);
        table.setColumnFlags(33, 257L);
        table.setColumnFlags(42, 257L);
        table.setColumnFlagsByName(43, strings[9]);
        table.setColumnFlagsByName(46, strings[4]);
        table.setColumnFlagsByName(47, strings[7]);
        table.setColumnFlags(49, 8L);
        table.setColumnFlags(50, 32L);
        table.setColumnFlags(53, 8L);
        table.setColumnFlags(54, 32L);
        table.setColumnFlags(52, 8L);
        table.setColumnFlags(55, 2L);
        table.setColumnFlags(60, 257L);
        table.setColumnFlags(65, 8L);
        table.setColumnFlagsByName(66, strings[14]);
        table.setColumnFlags(67, 8L);
        table.setColumnFlags(68, 257L);
        table.setColumnFlags(69, 8L);
        table.setColumnFlags(70, 257L);
        table.setColumnFlags(71, 8L);
        table.setColumnFlags(72, 257L);
        table.setColumnFlags(73, 2L);
        table.setColumnFlags(75, 257L);
        table.setColumnFlags(90, 257L);
        table.setColumnFlags(91, 32L);
        // Custom columns 76 to 85 each take a format from the setting named by the prefix plus the
        // index, e.g. i = 3 reads that prefix plus "3" for column 79. Format 1 sets flag 1, format
        // 2 sets flag 2, and any other value leaves the column as it is.
        for (int i = 0; i < 10; i++) {
            int fmt = settings.getInt(strings[5] + i, 0);
            if (fmt == 1) {
                table.setColumnFlags(76 + i, 1L);
            } else if (fmt == 2) {
                table.setColumnFlags(76 + i, 2L);
            }
            // with a session key set only the first custom column is configured
            if (temp != null) {
                break;
            }
        }
        // Adds four pixels to whatever row height the table already has.
        table.setRowHeight(table.getRowHeight() + 4);
        RowListener rowListener = new RowListener(this);
        table.addMouseListener(rowListener);
        scrollPane.setViewportView(table);
        scrollPane.validate();
    }

    /**
     * Sets up the script context with a scraper input book and the input text.
     *
     * @param editor    the interpreter to reuse, or null to create one
     * @param text      the input text
     * @param classname the source set on the book
     * @return the prepared interpreter
     */
    @Override
    protected PythonInterpreter prepareInterpreter(PythonInterpreter editor, String text, String classname) {
        // A given interpreter is reused, and the two variables set below replace any earlier
        // values of the same names.
        if (editor == null) {
            editor = new PythonInterpreter();
        }
        // Each call creates a new book, marked as scraper input and tagged with the given source,
        // so a script never sees the previous run's book.
        BookObject book = new BookObject();
        book.setSource(classname);
        book.setScraperInput(true);
        editor.set(strings[3], book);
        editor.set(strings[10], text);
        return editor;
    }

    @Override
    protected MediaObject currentItem() {
        // The Python variable is converted to a BookObject, so the result depends on what the
        // script left in that variable.
        return (BookObject) scriptInterpreter.get(strings[16], BookObject.class);
    }

    /**
     * @param evt the edit
     */
    @Override
    public void cellSelected(CellEvent evt) {
        if (!state.canProceed(true)) {
            return;
        }

        String field = model.columnKey(evt.getColumn());
        String v = (String) table.getModel().getValueAt(evt.getRow(), evt.getColumn());
        // Values in the ISBN column go through IsbnUtils.resolveIsbn, with this window as its
        // parent, before the exact-match query.
        if (field.equals(strings[12])) {
            v = IsbnUtils.resolveIsbn(this, v);
        }
        SqlBookStore store = (SqlBookStore) AppContext.getStore();
        // A null result means no matching book, and nothing is selected.
        Vector th = store.queryBooksExact(field, v);
        if (th != null) {
            state.select((MediaObject) th.elementAt(0));
        }
    }

    @Override
    public void close() {
        // Ends any cell edit without keeping it before the window closes.
        finishEditing(false);
        super.close();
    }

    /** Brings the window's actions up to date with the catalogue and the list. */
    public void prepare() {
        // Marked running only when a task exists and is still running.
        setTaskRunning(activeTask != null && activeTask.isRunning());
    }

    /**
     * Shows the list again after the options or the catalogue changed.
     * @param keepSelection true to keep the books selected
     */
    public void refresh(boolean keepSelection) {
        // The selected rows are saved first because fireTableDataChanged makes the JTable clear
        // its selection.
        int[] rows = keepSelection ? table.getSelectedRows() : new int[0];
        model.fireTableDataChanged();
        for (int i = 0; i < rows.length; i++) {
            // Rows past the new row count are dropped, e.g. with {2, 7} selected and 5 rows left,
            // only row 2 is reselected.
            if (rows[i] < table.getRowCount()) {
                table.addRowSelectionInterval(rows[i], rows[i]);
            }
        }
        prepare();
    }

}
