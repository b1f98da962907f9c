/*
 * A sortable, multi-select table window of video records, whose columns are set up from settings
 * and fixed column-flag values. Its label strings are built once, when the class loads, by
 * decodeLabels, and most setup steps look them up by index. Script hooks bind a new VideoObject
 * into a Python interpreter and read the current item back out of it. Clicking a cell queries the
 * database for rows with the same column value and selects the first match. refresh and reload
 * keep the selection and the action state in step after the data changes.
 */
package com.cynedor.episode.ui;

import com.cynedor.ui.PanelListener;
import com.cynedor.event.CellEvent;
import com.cynedor.event.SelectionListener;
import com.cynedor.ui2.AppContext;
import com.cynedor.ui2.ColorScheme;
import com.cynedor.ui2.MediaListFrame;
import com.cynedor.ui2.MediaObject;
import com.cynedor.ui2.MediaTable;
import com.cynedor.ui2.RowListener;
import com.cynedor.util.Settings;

import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

import org.python.util.PythonInterpreter;

/** Displays a list of media objects */
public class VideoListPanel extends MediaListFrame implements ActionListener, SelectionListener, PanelListener {

    /**
     * Filled when the class loads; the constructor and the script hooks index into it, so it must
     * hold at least 20 entries.
     */
    static final String[] LABELS = decodeLabels();

    /** Constructor */
    public VideoListPanel(AppContext context) {
        super(context, LABELS[15]);
        itemCount = 0;
        model = new VideoFields();
        table = new MediaTable(this, model);
        table.setSelectionBackground(ColorScheme.selectionColor);
        table.getTableHeader().setReorderingAllowed(true);
        table.addListener(this);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        table.setSortable(true);
        table.setTitleKey(Settings.getInstance().get(LABELS[7]));
        table.setEmptyKey(Settings.getInstance().get(LABELS[13]));
        table.setName(Settings.getInstance().get(LABELS[14]));
        table.setToolTipText(Settings.getInstance().get(LABELS[18]));
        table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        int flag=VideoDatabase.getLoopLimit();
        // Takes the look-and-feel's default panel background, so the table blends with the
        // surrounding panels.
        table.setBackground(new JPanel().getBackground());
        table.getAccessibleContext().setAccessibleDescription(Settings.getInstance().lookup(LABELS[9]+ Settings.getInstance().suffix(),true));
        table.setStateKey(Settings.getInstance().get(LABELS[8]+Settings.getInstance().suffix()));
        table.getSelectionModel().addListSelectionListener(this);
        table.getTableHeader().setName(LABELS[17]);
        // Runs only after the title, empty, name and state keys have been set on the table.
        table.loadState();
        sourceColumn = 105;
        table.setColumnFlags(0, 1L);
        model.setSortColumn(0);
        table.setColumnFlags(11, 17L);
        table.setColumnFlagsByName(12, LABELS[12]);
        table.setColumnFlagsByName(13, LABELS[4]);
        table.setColumnFlags(17, 2L);
        table.setColumnFlags(18, 2L);
        table.setColumnFlags(19, 2L);
        // 257 is 256 | 1 and 17 is 16 | 1, so these columns get two flag bits each, where most
        // columns get one.
        table.setColumnFlags(25, 257L);
        model.setSortColumn(27);
        table.setColumnFlags(44, 257L);
        table.setColumnFlagsByName(45, LABELS[3]);
        table.setColumnFlagsByName(50, LABELS[19]);
        table.setColumnFlagsByName(51, LABELS[6]);
        table.setColumnFlags(53, 8L);
        table.setColumnFlagsByName(54, LABELS[11]);
        table.setColumnFlags(56, 8L);
        table.setColumnFlags(57, 8L);
        table.setColumnFlagsByName(58, LABELS[1]);
        table.setColumnFlags(59, 2L);
        table.setColumnFlags(60, 2L);
        table.setColumnFlags(65, 257L);
        table.setColumnFlags(73, 8L);
        table.setColumnFlagsByName(74, LABELS[16]);
        table.setColumnFlags(75, 8L);
        table.setColumnFlags(76, 257L);
        table.setColumnFlags(77, 8L);
        table.setColumnFlags(78, 257L);
        table.setColumnFlags(79, 8L);
        table.setColumnFlags(80, 257L);
        table.setColumnFlags(81, 2L);
        table.setColumnFlags(83, 257L);
        table.setColumnFlags(98, 257L);
        table.setColumnFlags(99, 32L);
        // Ten settings slots, key LABELS[0] plus the digit 0 to 9, each default 0, set columns 84
        // to 93: 1 gives flag 1L, 2 gives flag 2L, and any other value leaves the column
        // untouched.
        for(int i = 0;i < 10;i++){
            int columnType = Settings.getInstance().getInt(LABELS[0]+i, 0);
            if (columnType == 1) {
                table.setColumnFlags(84+i, 1L);
            } else if (columnType == 2) {
                table.setColumnFlags(84+i, 2L);
            }
            // When the loop limit is nonzero, only slot 0 (column 84) is examined.
            if(flag!=0)break;
        }
        // Four pixels of extra spacing per row.
        table.setRowHeight(table.getRowHeight()+4);
        RowListener rowListener = new RowListener(this);
        table.addMouseListener(rowListener);
        scrollPane.setViewportView(table);
        scrollPane.validate();
    }

   /**
    * Prepare object interpreter for script processing
    */
   @Override
   protected PythonInterpreter prepareInterpreter(PythonInterpreter interp, String source, String media) {
      // A null interpreter is replaced by a new one; a given one is reused, and the same object is
      // returned.
      if(interp == null) interp = new PythonInterpreter();
      VideoObject m = new VideoObject();
      m.setSource(media);
      m.setScraperInput(true);
      interp.set(LABELS[2], m);
      interp.set(LABELS[10], source);
      return interp;
   }

   /**
    * Get current media object
    */
   @Override
   protected MediaObject currentItem() {
      // Reads back the object bound in the script interpreter under LABELS[5], cast to
      // VideoObject.
      VideoObject m = (VideoObject) scriptInterpreter.get(LABELS[5], VideoObject.class);
      return m;
   } 

   @Override
   public void cellSelected(CellEvent ev) {
      // If the state declines to confirm, nothing is queried or selected.
      if(!state.confirm(true)) return;
      String tempColumn=model.columnKey(ev.getColumn());
      // The cell value is cast to String, so a non-String cell throws ClassCastException here.
      String tempValue=(String)table.getModel().getValueAt(ev.getRow(),ev.getColumn());
      Vector q =((VideoDatabase)AppContext.getCurrent()).queryByValue(tempColumn, tempValue);
      // Of all rows sharing this column value, only the first is selected.
      if(q != null) state.select((MediaObject) q.elementAt(0));
   }

    /**
     * Close window
     */
    @Override
    public void closeWindow() {
        // Ends any pending edit before the superclass closes the window.
        finishEditing(false);
        super.closeWindow();
    }

    /** Brings the window's actions up to date with the catalogue and the list. */
    public void reload() {
        setTaskRunning(activeTask != null && activeTask.isRunning());
    }

    /** Shows the list again after the options or the catalogue changed, keeping the selection. */
    public void refresh() {
        // Captured first, because fireTableDataChanged makes a JTable clear its selection.
        int[] rows = table.getSelectedRows();
        model.fireTableDataChanged();
        for (int i = 0; i < rows.length; i++) {
            // Rows past the new row count are dropped; with rows {2, 7} and five rows left, only
            // row 2 is selected again.
            if (rows[i] < table.getRowCount()) {
                table.addRowSelectionInterval(rows[i], rows[i]);
            }
        }
        // Brings the task-running state up to date once the data and selection are restored.
        reload();
    }

    /**
     * Decodes the two chunked label tables into one array.
     */
    private static String[] decodeLabels() {
        String[] labels = new String[20];
        int count = decodeChunks("", '\u0012', 68, labels, 0);
        // The second table fills the array from the index the first one returned.
        decodeChunks("", '\u0010', 100, labels, count);
        return labels;
    }

    /**
     * Decodes length-prefixed chunks of s into labels, starting at index count.
     * The first chunk's length is given; each later chunk is preceded by its length char.
     * Returns the next free index.
     */
    private static int decodeChunks(String s, int length, int seed, String[] labels, int count) {
        // An empty input stores nothing and returns count unchanged.
        if (s.isEmpty()) return count;
        int pos = 0;
        while (true) {
            // Takes the current chunk; the first chunk's length comes from the caller, and each
            // later one's comes from the length char read at the end of the loop.
            char[] chars = s.substring(pos, pos + length).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 15;
                        break;
                    case 1:
                        mask = 64;
                        break;
                    case 2:
                        mask = 64;
                        break;
                    case 3:
                        mask = 64;
                        break;
                    case 4:
                        mask = 53;
                        break;
                    case 5:
                        mask = 6;
                        break;
                    default:
                        mask = 84;
                        break;
                }
                // The key cycles every 7 chars; at i = 0 with seed 68 the char is XORed with 68 ^
                // 15 = 75, and at i = 1 with 68 ^ 64 = 4.
                chars[i] ^= seed ^ mask;
            }
            labels[count++] = new String(chars).intern();
            pos += length;
            if (pos >= s.length()) {
                return count;
            }
            // The char after a chunk holds the next chunk's length as its numeric value; pos then
            // skips past it.
            length = s.charAt(pos);
            pos++;
        }
    }
}
