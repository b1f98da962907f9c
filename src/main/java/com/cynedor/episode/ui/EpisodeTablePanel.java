/*
 * Shows one video's episodes in a SearchableTable backed by an EpisodeTableModel, with fields for
 * the current Season's title, running time and two integer values, plus two buttons that add or
 * remove a season. showEpisodes rebuilds the table only when the per-position state key changes,
 * resets the fields and hands the video to the model. A popup menu opened over column 0 drives
 * cut, copy, paste, delete and row or season moves, and actionPerformed first runs commitEdits so
 * an open cell editor is stopped before the model changes. Clipboard data is either EpisodeObject
 * values under a custom DataFlavor or comma-separated text with 35 columns per record. The field
 * handlers share pageStates and currentIndex: saveFieldText and stateChanged write into
 * pageStates[currentIndex].
 */
package com.cynedor.episode.ui;

import com.csvreader.CsvReader;
import com.cynedor.ui.FieldSpinnerModel;
import com.cynedor.ui.TextLabel;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.FormattedSpinner;
import com.cynedor.ui.MenuFactory;
import com.cynedor.ui.CellEditorBase;
import com.cynedor.ui.ClipboardTextField;
import com.cynedor.ui.SearchableTable;
import com.cynedor.ui2.BackgroundCellRenderer;
import com.cynedor.ui2.TabPanel;
import com.cynedor.ui2.AppContext;
import com.cynedor.ui2.ColorScheme;
import com.cynedor.ui2.TagCache;
import com.cynedor.ui2.FontCellEditor;
import com.cynedor.ui2.FileDropPanel;
import com.cynedor.util.AppLogger;
import com.cynedor.util.MinuteSecondTime;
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

public class EpisodeTablePanel extends TabPanel implements ActionListener, ChangeListener, ClipboardOwner, MouseListener {

   /**
    * Per-season state, indexed by currentIndex; stateChanged returns early while this is null, but
    * saveFieldText and positionPopup index it directly.
    */
   protected Season[] pageStates;
   protected int currentIndex;

   /**
    * Captured once in initLayout and used by positionPopup to keep the menu inside the screen.
    */
   private Dimension screenSize;
   private Clipboard clipboard;
   /**
    * Built from the EpisodeObject class; pasteFromClipboard tries this flavor before plain text.
    */
   DataFlavor episodeFlavor;
   /**
    * Replaced by setupTable whenever the table is rebuilt, so the model seen by this panel changes
    * with each rebuild.
    */
   private EpisodeTableModel tableModel;

   ClipboardTextField titleField;
   FormattedSpinner valueSpinner, widthSpinner, heightSpinner;
   LocalizedButton firstButton, lastButton;
   private JPopupMenu popupMenu;
   private JMenuItem insertItem, copyItem, deleteItem, pasteItem, moveUpItem, moveDownItem, clearItem, moveItem;

   /**
    * Row under the pointer when the popup last opened; the move, split and clear actions read it
    * later, so it follows the right-click, not a later selection change. It is set to -1 only when
    * rowAtPoint exceeds the model's row count.
    */
   private int selectedRow;

   /**
    * The fields initLayout reads, such as settings and editable, are inherited and set by the
    * TabPanel constructor, so initLayout must run after super.
    */
   public EpisodeTablePanel(AppContext context, JTabbedPane parent, int index) {

      super(context, parent, index);
      initLayout();
   }

   private void initLayout() {

      screenSize = ScreenInfo.getScreenSize();
      clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
      // The flavor's MIME type is taken from the class itself, so any Transferable offering the
      // same class matches in pasteFromClipboard.
      episodeFlavor = new DataFlavor(new EpisodeObject().getClass(), STRINGS[14]);
     
      // setupTable assigns table, so it must run before the scroll pane wraps it; showEpisodes
      // later swaps in a table for the video's position key.
      setupTable(STRINGS[39]);

      // The scroll pane is kept so showEpisodes can replace its viewport when the table is
      // rebuilt.
      scrollPane = new JScrollPane(table);
      scrollPane.getHorizontalScrollBar().setUnitIncrement(10);
      scrollPane.getVerticalScrollBar().setUnitIncrement(10);
      add(scrollPane, STRINGS[13]);
     
      // Every item registers this panel as listener; actionPerformed tells them apart by comparing
      // the event source with these fields.
      popupMenu = new JPopupMenu();
     
      insertItem = MenuFactory.createMenuItem(STRINGS[21], STRINGS[6], null, this);
      popupMenu.add(insertItem);
     
      copyItem = MenuFactory.createMenuItem(STRINGS[48], STRINGS[11], null, this);
      popupMenu.add(copyItem);
     
      pasteItem = MenuFactory.createMenuItem(STRINGS[5], STRINGS[8], null, this);
      popupMenu.add(pasteItem);
     
      deleteItem = MenuFactory.createMenuItem(STRINGS[1], STRINGS[45], null, this);
      popupMenu.add(deleteItem);
     
      popupMenu.addSeparator();

      moveUpItem = MenuFactory.createMenuItem(STRINGS[40], this);
      popupMenu.add(moveUpItem);
     
      moveDownItem = MenuFactory.createMenuItem(STRINGS[27], this);
      popupMenu.add(moveDownItem);
     
      clearItem = MenuFactory.createMenuItem(STRINGS[31], this);
      popupMenu.add(clearItem);
     
      moveItem = MenuFactory.createMenuItem(STRINGS[43], this);
      popupMenu.add(moveItem);

      JPanel titlePanel = new JPanel();
      TextLabel titleLabel = new TextLabel(settings.getLabel(STRINGS[26]));
      titlePanel.add(titleLabel);

      titleField = new ClipboardTextField(ColorScheme.getDefault(), 255);
      titleField.setEditable(editable);
      titlePanel.add(titleField);

      TextLabel valueLabel = new TextLabel(settings.getLabel(STRINGS[24]));
      titlePanel.add(valueLabel);

      // The editor follows editable, but the spinner itself starts disabled; its values are
      // MinuteSecondTime objects, as clearFields and stateChanged assume.
      valueSpinner = new FormattedSpinner(new FieldSpinnerModel());
      valueSpinner.setEditorEnabled(editable);
      valueSpinner.setEnabled(false);
      valueSpinner.addChangeListener(this);
      titlePanel.add(valueSpinner);

      JPanel dimPanel = new JPanel();
      JLabel widthLabel = new JLabel(settings.getLabel(STRINGS[33]));
      dimPanel.add(widthLabel);

      widthSpinner = new FormattedSpinner();
      ((JSpinner.NumberEditor) widthSpinner.getEditor()).getTextField().setColumns(3);
      widthSpinner.setEnabled(editable);
      widthSpinner.addChangeListener(this);
      dimPanel.add(widthSpinner);

      JLabel heightLabel = new JLabel(settings.getLabel(STRINGS[3]));
      dimPanel.add(heightLabel);

      heightSpinner = new FormattedSpinner();
      ((JSpinner.NumberEditor) heightSpinner.getEditor()).getTextField().setColumns(3);
      heightSpinner.setEnabled(editable);
      heightSpinner.addChangeListener(this);
      dimPanel.add(heightSpinner);

      Font font;
      // One optional font is applied to every label and input here; when the setting is absent
      // they keep their defaults.
      if ((font = settings.getFont(STRINGS[32])) != null) {

         titleLabel.setFont(font);
         titleField.setFont(font);
         valueLabel.setFont(font);
         valueSpinner.setFont(font);
         widthLabel.setFont(font);
         widthSpinner.setFont(font);
         heightLabel.setFont(font);
         heightSpinner.setFont(font);
      }

      JPanel buttonPanel = new JPanel();
      // actionPerformed treats this button as removing the selected season and lastButton as
      // adding one; both are usable only when editable.
      firstButton = new LocalizedButton(settings.getText(STRINGS[18]));
      firstButton.addActionListener(this);
      firstButton.setEnabled(editable);
      buttonPanel.add(firstButton);

      lastButton = new LocalizedButton(settings.getText(STRINGS[25]));
      lastButton.addActionListener(this);
      lastButton.setEnabled(editable);
      buttonPanel.add(lastButton);

      JPanel fieldPanel = new JPanel(new BorderLayout());
      fieldPanel.add(titlePanel, STRINGS[10]);
      fieldPanel.add(dimPanel, STRINGS[35]);
      fieldPanel.add(buttonPanel, STRINGS[28]);
      add(fieldPanel, STRINGS[41]);
   }

   /**
    * The table layout is saved under a key built from position, so calling this twice with the
    * same position keeps the existing table and only reloads data. clearFields runs before the
    * video is set, and after setCurrentPage(0) the first row, if any, is selected.
    */
   public void showEpisodes(VideoObject episode, int position) {

      String key = STRINGS[30]+ position;
      if (!key.equals(table.getStateKey())) {

         setupTable(key);
         scrollPane.setViewportView(table);
      }
      clearFields();
      if (tableModel != null) {
         tableModel.setVideo(episode);
         setCurrentPage(0);
      }
      if (table.getRowCount() > 0) {

         table.setRowSelectionInterval(0, 0);
      }
   }

   /** The tabbed pane with a tab for each season. */
   JTabbedPane getTabs() {
      return tabbedPane;
   }

   /** The place of the first season's tab in the tabbed pane. */
   int getFirstTab() {
      return tabIndex;
   }

   /** Whether the episodes may be edited. */
   boolean isEditable() {
      return editable;
   }

   /**
    * Flushes the title field into the current season first, so callers get the title as typed
    * rather than the last saved one.
    */
   public Season[] getPageStates() {

      saveFieldText();
      return pageStates;
   }

   /**
    * Sums getEpisodeCount over pageStates; the loop moves past the first entry only while
    * getLoopLimit returns 0. With counts 3 and 5 and a limit of 0 the result is 8.
    */
   public int getTotalPages() {

      int loop = VideoDatabase.getLoopLimit();
      int pages = 0, i = 0;
      do {
         if (i < pageStates.length) {

            pages += pageStates[i].getEpisodeCount();
         } else break;
         i++;
      } while (loop == 0);

      return pages;
   }

   /**
    * The title is saved only when page differs from currentIndex; this method does not change
    * currentIndex itself, it asks the model to show that season and selects the first row.
    */
   public void setCurrentPage(int page) {

      if (page != currentIndex) {

         saveFieldText();
      }
      tableModel.selectSeason(page);
      if (table.getRowCount() > 0) {

         table.setRowSelectionInterval(0, 0);
      }
   }

   /**
    * The cast assumes every editor is a CellEditorBase. The result is true only if no row is
    * editing afterwards, so when stopCellEditing keeps the editor open, callers in actionPerformed
    * abort their action.
    */
   public boolean commitEdits() {

      if (table.getEditingRow() != -1) {

         ((CellEditorBase) table.getCellEditor(table.getEditingRow(), table.getEditingColumn())).stopCellEditing();
      }
      return (table.getEditingRow() == -1);
   }

   public void refreshTable() {

      table.loadState();
   }

   /**
    * Each field is reset and then given its save or snapshot call, the same calls setFieldsEnabled
    * makes with its own flag. Setting the spinner values also fires stateChanged, which writes
    * these zero values into the current season once pageStates exists.
    */
   public void clearFields() {

      titleField.setText("");
      titleField.saveText(false);
      valueSpinner.setValue(new MinuteSecondTime());
      valueSpinner.snapshotText(false);
      widthSpinner.setValue(0);
      widthSpinner.snapshotText(false);
      heightSpinner.setValue(0);
      heightSpinner.snapshotText(false);
   }

   /**
    * Combines the model's flag with the title, width and height fields; valueSpinner is not part
    * of this check.
    */
   public boolean isDirty() {

      return tableModel.isModified() || titleField.isModified() || widthSpinner.isChanged() || heightSpinner.isChanged();
   }

   /**
    * Passes the flag to the model's setModified and to each field's save or snapshot call; no
    * component's enabled state is changed here.
    */
   public void setFieldsEnabled(boolean enabled) {

      tableModel.setModified(enabled);
      titleField.saveText(enabled);
      valueSpinner.snapshotText(enabled);
      widthSpinner.snapshotText(enabled);
      heightSpinner.snapshotText(enabled);
   }

   /**
    * Copies the title field into the season at currentIndex.
    */
   private void saveFieldText() {

      pageStates[currentIndex].setTitle(titleField.getText());
   }

   /**
    * Builds a fresh model and table. loadState restores the layout saved under key, and autosave
    * keeps later column changes under the same key. The mouse listener feeds the popup, and the
    * background is copied from a plain JPanel so the table matches the surrounding panels.
    */
   public void setupTable(String key) {

      tableModel = new EpisodeTableModel(this);
      table = new SearchableTable(tableModel);
      table.setSelectionBackground(ColorScheme.SELECTION_BACKGROUND);
      table.getTableHeader().setReorderingAllowed(true);
      table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
      table.setStateKey(key);
      table.setAutoSave(true);
      table.loadState();
      table.addMouseListener(this);
      table.setBackground((new JPanel()).getBackground());
      // Sorting defaults to true when the setting is missing; both settings keys end with the
      // per-context key suffix.
      table.setSortable(settings.getBoolean(STRINGS[47]+ settings.getKeySuffix(), true));
      table.setSearchable(settings.getFlag(STRINGS[34]+ settings.getKeySuffix()));
      Font font;
      if ((font = settings.getFont(STRINGS[19])) != null) {

         table.setTableFont(font);
      }
      // Rows are only ever raised to 22 pixels, never lowered, so a larger font's taller rows are
      // kept.
      int height = 22;
      if (table.getRowHeight() < height) {

         table.setRowHeight(height);
      }
      table.setColumnFlags(0, 128L);

      TagCache tags = AppContext.getInstance().getTagCache();
      // Columns 2 to 24, except 20, get lookup editors from the shared tag cache, each with its
      // own second argument; column 28 gets a list editor from choices set 16.
      installLookupEditor(2, tags, 10);
      installLookupEditor(3, tags, 10);
      installLookupEditor(4, tags, 10);
      installLookupEditor(5, tags, 10);
      installLookupEditor(6, tags, 10);
      installLookupEditor(7, tags, 10);
      installLookupEditor(8, tags, 10);
      installLookupEditor(9, tags, 10);
      installLookupEditor(10, tags, 10);
      installLookupEditor(11, tags, 10);
      installLookupEditor(12, tags, 13);
      installLookupEditor(13, tags, 11);
      installLookupEditor(14, tags, 15);
      installLookupEditor(15, tags, 14);
      installLookupEditor(16, tags, 12);
      installLookupEditor(17, tags, 6);
      installLookupEditor(18, tags, 2);
      installLookupEditor(19, tags, 1);
      installLookupEditor(21, tags, 5);
      installLookupEditor(22, tags, 7);
      installLookupEditor(23, tags, 8);
      installLookupEditor(24, tags, 9);
      installListEditor(28, AppContext.getInstance().getChoices(16));

      table.setColumnFlags(29, 2L);
      table.setColumnFlags(30, 2L);
      table.setColumnFlags(31, 257L);
      table.setColumnFlags(27, 16L);

      // The editor and the renderer use separate FileDropPanel instances: the editor follows
      // editable while the renderer is read-only, so the painted component is not the one being
      // edited.
      FileDropPanel iconPanel = new FileDropPanel();
      iconPanel.setReady(false);
      iconPanel.clearBorder(true);
      iconPanel.setEditable(editable);
      FontCellEditor iconEditor = new FontCellEditor(iconPanel);
      table.setColumnEditor(33, iconEditor);

      FileDropPanel iconRenderer = new FileDropPanel();
      iconRenderer.setReady(false);
      iconRenderer.clearBorder(true);
      iconRenderer.setEditable(false);
      BackgroundCellRenderer renderer = new BackgroundCellRenderer(iconRenderer);
      table.setColumnRenderer(33, renderer);
   }

   /**
    * Copies model columns 1 to 35 of each selected row into an EpisodeObject with id -1; column 0
    * is not copied. Each value is cast to String, so a non-String cell throws ClassCastException.
    * The loop moves to the next selected row only while getLoopLimit returns 0.
    */
   public void copySelected() {

      int loop = VideoDatabase.getLoopLimit();
      AppLogger.mainLogger.debug(STRINGS[37]);

      // With no selection nothing is copied and the clipboard keeps its contents.
      int[] selected = table.getSelectedRows();
      if (selected.length == 0) {

         return;
      }

      ClipboardTransfer transfer = new ClipboardTransfer(this);
      int i = 0;
      do {
         if (i < selected.length) {

            transfer.addEpisode(new EpisodeObject(-1,
                    (String) tableModel.getValueAt(selected[i], 1),
                    (String) tableModel.getValueAt(selected[i], 2),
                    (String) tableModel.getValueAt(selected[i], 3),
                    (String) tableModel.getValueAt(selected[i], 4),
                    (String) tableModel.getValueAt(selected[i], 5),
                    (String) tableModel.getValueAt(selected[i], 6),
                    (String) tableModel.getValueAt(selected[i], 7),
                    (String) tableModel.getValueAt(selected[i], 8),
                    (String) tableModel.getValueAt(selected[i], 9),
                    (String) tableModel.getValueAt(selected[i], 10),
                    (String) tableModel.getValueAt(selected[i], 11),
                    (String) tableModel.getValueAt(selected[i], 12),
                    (String) tableModel.getValueAt(selected[i], 13),
                    (String) tableModel.getValueAt(selected[i], 14),
                    (String) tableModel.getValueAt(selected[i], 15),
                    (String) tableModel.getValueAt(selected[i], 16),
                    (String) tableModel.getValueAt(selected[i], 17),
                    (String) tableModel.getValueAt(selected[i], 18),
                    (String) tableModel.getValueAt(selected[i], 19),
                    (String) tableModel.getValueAt(selected[i], 20),
                    (String) tableModel.getValueAt(selected[i], 21),
                    (String) tableModel.getValueAt(selected[i], 22),
                    (String) tableModel.getValueAt(selected[i], 23),
                    (String) tableModel.getValueAt(selected[i], 24),
                    (String) tableModel.getValueAt(selected[i], 25),
                    (String) tableModel.getValueAt(selected[i], 26),
                    (String) tableModel.getValueAt(selected[i], 27),
                    (String) tableModel.getValueAt(selected[i], 28),
                    (String) tableModel.getValueAt(selected[i], 29),
                    (String) tableModel.getValueAt(selected[i], 30),
                    (String) tableModel.getValueAt(selected[i], 31),
                    (String) tableModel.getValueAt(selected[i], 32),
                    (String) tableModel.getValueAt(selected[i], 33),
                    (String) tableModel.getValueAt(selected[i], 34),
                    (String) tableModel.getValueAt(selected[i], 35)
            ));
         } else break;
         i++;
      } while (loop == 0);
      // Passing this as owner means lostOwnership is called when another owner replaces the
      // contents.
      clipboard.setContents(transfer, this);
   }

   /**
    * Copies the selected rows as copySelected does, then clears each one through setRow(null,
    * row). Unlike copySelected, both loops here continue while getQueryFlag returns a nonzero
    * value.
    */
   public void cutSelected() {

      int loop = VideoDatabase.getQueryFlag();
      AppLogger.mainLogger.debug(STRINGS[46]);

      int[] selected = table.getSelectedRows();
      if (selected.length == 0) {

         return;
      }

      ClipboardTransfer transfer = new ClipboardTransfer(this);
      int i = 0;
      do {
         if (i < selected.length) {

            transfer.addEpisode(new EpisodeObject(-1,
                    (String) tableModel.getValueAt(selected[i], 1),
                    (String) tableModel.getValueAt(selected[i], 2),
                    (String) tableModel.getValueAt(selected[i], 3),
                    (String) tableModel.getValueAt(selected[i], 4),
                    (String) tableModel.getValueAt(selected[i], 5),
                    (String) tableModel.getValueAt(selected[i], 6),
                    (String) tableModel.getValueAt(selected[i], 7),
                    (String) tableModel.getValueAt(selected[i], 8),
                    (String) tableModel.getValueAt(selected[i], 9),
                    (String) tableModel.getValueAt(selected[i], 10),
                    (String) tableModel.getValueAt(selected[i], 11),
                    (String) tableModel.getValueAt(selected[i], 12),
                    (String) tableModel.getValueAt(selected[i], 13),
                    (String) tableModel.getValueAt(selected[i], 14),
                    (String) tableModel.getValueAt(selected[i], 15),
                    (String) tableModel.getValueAt(selected[i], 16),
                    (String) tableModel.getValueAt(selected[i], 17),
                    (String) tableModel.getValueAt(selected[i], 18),
                    (String) tableModel.getValueAt(selected[i], 19),
                    (String) tableModel.getValueAt(selected[i], 20),
                    (String) tableModel.getValueAt(selected[i], 21),
                    (String) tableModel.getValueAt(selected[i], 22),
                    (String) tableModel.getValueAt(selected[i], 23),
                    (String) tableModel.getValueAt(selected[i], 24),
                    (String) tableModel.getValueAt(selected[i], 25),
                    (String) tableModel.getValueAt(selected[i], 26),
                    (String) tableModel.getValueAt(selected[i], 27),
                    (String) tableModel.getValueAt(selected[i], 28),
                    (String) tableModel.getValueAt(selected[i], 29),
                    (String) tableModel.getValueAt(selected[i], 30),
                    (String) tableModel.getValueAt(selected[i], 31),
                    (String) tableModel.getValueAt(selected[i], 32),
                    (String) tableModel.getValueAt(selected[i], 33),
                    (String) tableModel.getValueAt(selected[i], 34),
                    (String) tableModel.getValueAt(selected[i], 35)
            ));
         } else break;
         i++;
      } while (loop != 0);
      clipboard.setContents(transfer, this);

      i = 0;
      do {
         if (i < selected.length) {

            tableModel.setRow(null, selected[i]);
         } else break;
         i++;
      } while (loop != 0);
      // One data-changed event is fired after all rows are cleared, rather than one per row.
      tableModel.fireTableDataChanged();
   }
   
   /**
    * Needs both clipboard contents and at least one selected row. The custom flavor is tried
    * first, then plain text; if neither is offered only a log line is written.
    */
   public void pasteFromClipboard() {

      int loop = VideoDatabase.getLoopLimit();
      AppLogger.mainLogger.debug(STRINGS[0]);

      Transferable contents = clipboard.getContents(this);
      if (contents == null) {

         AppLogger.mainLogger.debug(STRINGS[29]);
         return;
      }

      int[] selectedRows = table.getSelectedRows();
      if (selectedRows.length == 0) {
         return;
      }

      if (contents.isDataFlavorSupported(episodeFlavor)) {

         AppLogger.mainLogger.debug(STRINGS[38]);

         try {

            int i = 0, j = 0;
            // The transfer data is read as an Enumeration of EpisodeObject; a null result ends the
            // paste without a table event.
            Enumeration elements = (Enumeration) contents.getTransferData(episodeFlavor);
            if (elements == null) {
               return;
            }
            do {
               if (elements.hasMoreElements()) {

                  EpisodeObject episode = (EpisodeObject) elements.nextElement();
                  try {
                     // Episode i goes onto selected row i. When that fails, for example with more
                     // episodes than selected rows, j still holds the previous row, so
                     // setStartNumber and setRow use the next one. Rows {4} with two episodes: the
                     // first goes to 4; for the second, selectedRows[1] throws, j becomes 5 and
                     // the episode goes to row 5.
                     j = selectedRows[i];
                     tableModel.setRow(episode, j);
                  } catch (Exception e) {

                     tableModel.setStartNumber(++j);
                     tableModel.setRow(episode, j);
                  }
               } else break;
               i++;
            } while (loop == 0);
         } catch (Exception e) {
            AppLogger.mainLogger.debug(e, e);
         }
         tableModel.fireTableDataChanged();
         return;
      }
      // Text is parsed as CSV with empty records skipped, and every record must have exactly 35
      // columns. The first record with another count logs both counts and returns, so nothing from
      // the text is pasted.
      if (contents.isDataFlavorSupported(DataFlavor.stringFlavor)) {

         AppLogger.mainLogger.debug(STRINGS[4]);

         try {

            String text = (String) contents.getTransferData(DataFlavor.stringFlavor);
            AppLogger.mainLogger.debug(STRINGS[22] + text);

            Vector<EpisodeObject> elements = new Vector<>();

            CsvReader parser = CsvReader.parse(text);
            parser.setSkipEmptyRecords(true);

            while (parser.readRecord()) {

               // Column i becomes constructor argument i + 1, the same order in which copySelected
               // reads model columns 1 to 35.
               String columns[] = new String[35];
               int count = parser.getColumnCount();
               if (count == columns.length) {

                  AppLogger.mainLogger.debug(STRINGS[9] + count + STRINGS[7]);

                  int i = 0;
                  do {
                     if (i < count) {
                        
                        columns[i] = parser.get(i);
                     } else break;
                     i++;
                  } while (loop == 0);

                  elements.addElement(new EpisodeObject(-1,
                          columns[0],
                          columns[1],
                          columns[2],
                          columns[3],
                          columns[4],
                          columns[5],
                          columns[6],
                          columns[7],
                          columns[8],
                          columns[9],
                          columns[10],
                          columns[11],
                          columns[12],
                          columns[13],
                          columns[14],
                          columns[15],
                          columns[16],
                          columns[17],
                          columns[18],
                          columns[19],
                          columns[20],
                          columns[21],
                          columns[22],
                          columns[23],
                          columns[24],
                          columns[25],
                          columns[26],
                          columns[27],
                          columns[28],
                          columns[29],
                          columns[30],
                          columns[31],
                          columns[32],
                          columns[33],
                          columns[34]));
                  // The next record is read only when loop is 0; otherwise control falls to the
                  // log line and return below, as for a column mismatch.
                  if (loop == 0) {
                     continue;
                  }
               }
               AppLogger.mainLogger.debug(STRINGS[23] + columns.length + STRINGS[36] + count + STRINGS[15]);
               return;
            }
            // Reached only after every record has been read and accepted.
            parser.close();

            int i = 0, j = 0;
            Enumeration enumeration = elements.elements();
            if (enumeration == null) {
               return;
            }
            // Placement follows the same rule as the custom-flavor branch, including the step to
            // the row after the last one on failure.
            do {
               if (enumeration.hasMoreElements()) {

                  EpisodeObject episode = (EpisodeObject) enumeration.nextElement();
                  try {
                     j = selectedRows[i];
                     tableModel.setRow(episode, j);
                  } catch (Exception e) {

                     tableModel.setStartNumber(++j);
                     tableModel.setRow(episode, j);
                  }
               } else break;
               i++;
            } while (loop == 0);
         } catch (Exception e) {
            AppLogger.mainLogger.debug(e, e);
         }
         tableModel.fireTableDataChanged();
         return;
      }
      AppLogger.mainLogger.debug(STRINGS[12]);
   }

   /**
    * Does nothing when no rows or all rows are selected, so at least one row remains.
    */
   public void deleteSelected() {

      int loop = VideoDatabase.getLoopLimit();
      AppLogger.mainLogger.debug(STRINGS[42]);

      int[] selected = table.getSelectedRows();
      if (selected.length != 0 && selected.length != table.getRowCount()) {

         int i = 0;
         do {
            if (i < selected.length) {

               // Flagging every selected episode first keeps the selected indexes valid while the
               // second pass changes rows.
               tableModel.getEpisode(selected[i]).flagAsDeleted();
            } else break;
            i++;
         } while (loop == 0);

         i = 0;  // now remove them
         do {
            if (i < tableModel.getRowCount()) {

               if (tableModel.getEpisode(i).isEpisodeDeleted()) {

                  // The index is passed and then i steps back, so the same index is checked again;
                  // that matters if this call removes the row and shifts later rows up. With rows
                  // 0 to 3 and rows 1 and 2 flagged, index 1 is handled twice, then row 3 is
                  // checked.
                  tableModel.setEpisodeCount(i--);
               }
            } else break;
            i++;
         } while (loop == 0);
         tableModel.fireTableDataChanged();
      }
   }

   /**
    * Each branch commits edits first and returns if an editor is still open. After an action the
    * method returns when getQueryFlag is nonzero; otherwise the later checks run but compare the
    * source with other components.
    */
   public void actionPerformed(ActionEvent event) {

      int loop = VideoDatabase.getQueryFlag();
      Component source = (Component) event.getSource();
      if (source == lastButton) {

         if (!commitEdits()) {
            return;
         }
         tableModel.addSeason();
         if (loop != 0) {
            return;
         }
      }

      if (source == firstButton) {

         if (!commitEdits()) {
            return;
         }
         // The season index is the selected tab less the first season's tab; with the first season
         // on tab 1 and tab 3 selected, season 2 is removed.
         tableModel.removeSeason(tabbedPane.getSelectedIndex() - tabIndex);
         if (loop != 0) {
            return;
         }
      }

      if (source == insertItem) { // cut selected

         if (!commitEdits()) {
            return;
         }
         cutSelected();
         if (loop != 0) {
            return;
         }
      }

      if (source == copyItem) {

         if (!commitEdits()) {
            return;
         }
         copySelected();
         if (loop != 0) {
            return;
         }
      }

      if (source == pasteItem) {

         if (!commitEdits()) {
            return;
         }
         pasteFromClipboard();
         if (loop != 0) {
            return;
         }
      }

      if (source == deleteItem) {

         if (!commitEdits()) {
            return;
         }
         deleteSelected();
         if (loop != 0) {
            return;
         }
      }

      if (source == moveUpItem) {

         if (!commitEdits()) {
            return;
         }
         // Both moves use the row from the last popup, with move down passing the row after it.
         tableModel.setStartNumber(selectedRow);
         if (loop != 0) {
            return;
         }
      }

      if (source == moveDownItem) {

         if (!commitEdits()) {
           return;
         }
         tableModel.setStartNumber(selectedRow + 1);
         if (loop != 0) {
            return;
         }
      }

      if (source == moveItem) {

         if (!commitEdits()) {
           return;
         }
         // Splits the selected season at the row after the one right-clicked.
         tableModel.splitSeason(tabbedPane.getSelectedIndex() - tabIndex, selectedRow +1);
         if (loop != 0) {
            return;
         }
      }

      if (source == clearItem) {
         if (!commitEdits()) {
            return;
         }
         // The menu text for this item is chosen in positionPopup by comparing the season's year
         // with this row.
         tableModel.setSeasonIndex(selectedRow);
      }
   }

   /**
    * Writes the changed spinner into the current season: valueSpinner as total seconds of running
    * time, widthSpinner as disc number and heightSpinner as sort order. Events that come before
    * pageStates is set are ignored.
    */
   public void stateChanged(ChangeEvent event) {

      int loop = VideoDatabase.getQueryFlag();
      if (pageStates == null) {

         return;
      }
      Season season = pageStates[currentIndex];
      if (event.getSource() == valueSpinner) {

         season.setRunningTime(((MinuteSecondTime) valueSpinner.getValue()).totalSeconds());
         if (loop != 0) {
            return;
         }
      }

      if (event.getSource() == widthSpinner) {

         season.setDiscNumber(((Integer) widthSpinner.getValue()).intValue());
         if (loop != 0) {
            return;
         }
      }

      if (event.getSource() == heightSpinner) {

         season.setSortOrder(((Integer) heightSpinner.getValue()).intValue());
      }
   }

   /**
    * Empty because only press and release can be popup triggers here.
    */
   public void mouseClicked(MouseEvent event) {

   }

   public void mouseEntered(MouseEvent event) {

   }

   public void mouseExited(MouseEvent event) {

   }

   /**
    * Both press and release are checked because look-and-feels differ in which of the two reports
    * isPopupTrigger.
    */
   public void mousePressed(MouseEvent event) {

      if (event.isPopupTrigger()) {

         showPopupMenu(event);
      }
   }

   public void mouseReleased(MouseEvent event) {

      if (event.isPopupTrigger()) {

         showPopupMenu(event);
      }
   }

   /**
    * The menu opens only while the application state is 0 and only over model column 0, which
    * still works after columns are reordered because the view column is converted. A row already
    * in the selection keeps the multi-row selection; otherwise the selection moves to it.
    */
   private void showPopupMenu(MouseEvent event) {

      AppLogger.mainLogger.debug(STRINGS[2]);

      if (AppContext.getInstance().getState() != 0) {

         return;
      }
      if (table.convertColumnIndexToModel(table.columnAtPoint(event.getPoint())) != 0) {

         return;
      }
      selectedRow = table.rowAtPoint(event.getPoint());
      if (selectedRow > tableModel.getRowCount()) {

         selectedRow = -1;
         return;
      }
      AppLogger.mainLogger.debug(STRINGS[16] + selectedRow);
      if (!table.isRowSelected(selectedRow)) {

         table.setRowSelectionInterval(selectedRow, selectedRow);
      }
      positionPopup(event.getPoint());
   }

   /**
    * The point is converted to screen coordinates for the bounds check, and the overflow plus a
    * 10-pixel margin is subtracted from the table-relative point. With a screen 1080 high, a
    * screen y of 1000 and a menu 200 high, y moves up by 130.
    */
   private void positionPopup(Point point) {

      int loop = VideoDatabase.getQueryFlag();
      Point location = new Point(point);
      SwingUtilities.convertPointToScreen(location, this);
      Dimension popup = popupMenu.getPreferredSize();

      if ((location.y + popup.height) > screenSize.height) {

         point.y -= (location.y + popup.height) - screenSize.height + 10;
      }
      if ((location.x + popup.width) > screenSize.width) {

         point.x -= (location.x + popup.width) - screenSize.width + 10;
      }
      if (pageStates[currentIndex].getYear() == selectedRow) {

         clearItem.setText(settings.getText(STRINGS[44]));
         if (loop == 0) {
            clearItem.setText(settings.getText(STRINGS[17]));
         }
      } else {
         clearItem.setText(settings.getText(STRINGS[17]));
      }

      // Mirrors deleteSelected's rule, which refuses when every row is selected; the setting
      // applied last decides the item's state.
      if (table.getRowCount() == table.getSelectedRowCount()) {

         deleteItem.setEnabled(false);
         if (loop == 0) {
            deleteItem.setEnabled(true);
         }
      } else {
         deleteItem.setEnabled(true);
      }
      // Reapplies the current look and feel so the menu resizes after its texts change.
      SwingUtilities.updateComponentTreeUI(popupMenu);
      popupMenu.show(table, point.x, point.y);
   }

   /**
    * Called by the clipboard when another owner replaces the contents set by copy or cut; only a
    * log line is written.
    */
   public void lostOwnership(Clipboard clipboard, Transferable contents) {

      AppLogger.mainLogger.debug(STRINGS[20]);
   }

   /**
    * Holds every settings key, label key, layout constraint and log message this class uses,
    * looked up by index.
    */
   private static final String[] STRINGS;
   static {
      // Decodes the packed string table: two blocks of length-prefixed parts, each with its own key.
      String[] decoded = new String[49];
      int count = 0;
      String data = "";
      int dataLength = "".length();
      int partLength = 7;
      int pos = -1;
      int key = 12;
      boolean lastBlock = false;
      while (true) {
         if (data.isEmpty()) break;
         pos++;
         decoded[count++] = decode(data.substring(pos, pos + partLength), key);
         pos += partLength;
         if (pos < dataLength) {

            // The character after a part gives the next part's length, and the pos++ at the top of
            // the loop steps over it.
            partLength = data.charAt(pos);
            continue;
         }
         if (lastBlock) {
            break;
         }
         // Moving to the second block resets the position and sets that block's first part length
         // and key.
         data = "";
         dataLength = "".length();
         partLength = 18;
         pos = -1;
         key = 94;
         lastBlock = true;
      }
      STRINGS = decoded;
   }

   /**
    * XORs each character with the key combined with one of seven masks, chosen by index modulo 7,
    * so the mask pattern repeats every seven characters. The result is interned, so equal decoded
    * strings share one instance.
    */
   private static String decode(String part, int key) {

      char[] chars = part.toCharArray();
      int index = 0;
      do {
         int mask;
         switch (index % 7) {
            case 0:
               mask = 114;
               break;
            case 1:
               mask = 30;
               break;
            case 2:
               mask = 104;
               break;
            case 3:
               mask = 23;
               break;
            case 4:
               mask = 58;
               break;
            case 5:
               mask = 16;
               break;
            default:
               mask = 7;
               break;
         }
         chars[index] = (char) (chars[index] ^ (key ^ mask));
         index++;
      } while (index < chars.length);
      return new String(chars).intern();
   }
}
