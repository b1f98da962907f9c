package com.cynedor.episode.ui;

import com.csvreader.CsvWriter;
import com.cynedor.state.EditState;
import com.cynedor.ui.PanelListener;
import com.cynedor.ui.ProgressEvent;
import com.cynedor.ui2.AppContext;
import com.cynedor.ui2.Book;
import com.cynedor.ui2.BrowseView;
import com.cynedor.ui2.ListFonts;
import com.cynedor.ui2.MediaObject;
import com.cynedor.ui2.ObjectListView;
import com.cynedor.util.AppLogger;
import com.cynedor.util.CancellableTask;
import com.cynedor.util.TextUtils2;

import java.awt.BorderLayout;
import java.awt.print.PrinterException;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JTable;

/**
 * The list view of the video program: the search form above the list of
 * the videos found, in the view and sort order the form chooses. The frame
 * runs the form's query through it ({@link #search(String, boolean)}); the
 * output wizard writes the list to a file through it
 * ({@link #addEntry(String, int, int, PanelListener)}).
 */
public class VideoListView extends JPanel implements BrowseView {

   private final MainFrame frame;

   private final RecordEditPanel form;

   private final VideoFields model;

   private final ListFonts list;

   /** the condition of the last query, or null */
   private String lastQuery;

   /** set by {@link #stopLoading()} to end the writing of a file */
   private boolean stopped;

   /**
    * @param frame the main window
    * @param form the search form, shown above the list; may be null
    */
   public VideoListView(MainFrame frame, RecordEditPanel form) {
      super(new BorderLayout());
      this.frame = frame;
      this.form = form;
      model = new VideoFields();
      list = new ListFonts(frame, this, model, null);
      if (form != null) {
         add(form, BorderLayout.NORTH);
      }
      add(list, BorderLayout.CENTER);
   }

   /** Returns the list of videos. */
   public ObjectListView getResults() {
      return list;
   }

   /** Ends the editing of a cell; returns false if the value entered is kept back. */
   public boolean canClose() {
      JTable table = list.getTable();
      if (table.isEditing() && table.getCellEditor() != null) {
         table.getCellEditor().stopCellEditing();
      }
      return !table.isEditing();
   }

   /**
    * Selects a row of the list.
    * @return the row selected, -1 if the list has no such row
    */
   public int selectRow(int row) {
      JTable table = list.getTable();
      if (row < 0 || row >= table.getRowCount()) {
         return -1;
      }
      table.setRowSelectionInterval(row, row);
      table.scrollRectToVisible(table.getCellRect(row, 0, true));
      return row;
   }

   /** Shows that a query is about to run. */
   public void prepareQuery() {
      frame.getStatusBar().setBusy(true);
   }

   /**
    * Lists the videos that meet a condition of the search form.
    * @param query the condition, blank for every video
    * @param wait true to return once the videos are read; false to read them in the background
    * @return the task that reads them
    */
   public CancellableTask search(String query, boolean wait) {
      lastQuery = query;
      CancellableTask task = new QueryTask(this, query);
      task.start2();
      if (wait) {
         try {
            task.awaitCompletion();
         } catch (InterruptedException e) {
            AppLogger.mainLogger.debug(e, e);
         }
      }
      return task;
   }

   /** Reads the videos of the last query again. */
   public void refresh(boolean wait) {
      search(lastQuery, wait);
   }

   /** Drops the videos listed; the view is not shown again. */
   public void release() {
      model.setItems(null);
      lastQuery = null;
   }

   /** Prints the list as it is shown. */
   public void printList() {
      try {
         list.getTable().print();
      } catch (PrinterException e) {
         AppLogger.mainLogger.debug(e, e);
      }
   }

   /** Shows the videos read by a query. */
   void showItems(Vector items) {
      model.setItems(items);
      list.refresh();
      frame.getStatusBar().setBusy(false);
      frame.getStatusBar().setText(Integer.toString(model.getRowCount()));
      frame.updateActions();
   }

   /** Reads the videos that meet a condition; shows them when done. */
   private static class QueryTask extends CancellableTask {

      private final VideoListView view;

      private final String query;

      private Vector items;

      QueryTask(VideoListView view, String query) {
         this.view = view;
         this.query = query;
      }

      @Override
      public Object compute() {
         Book db = AppContext.getDatabase();
         if (db == null || !db.isOpen()) {
            return null;
         }
         Vector conditions = new Vector();
         if (!TextUtils2.isBlankString(query)) {
            conditions.addElement(query);
         }
         items = db.queryList(conditions);
         return items;
      }

      @Override
      public void onStop() {
         view.showItems(items);
      }
   }

   // ------------------------------------------------------------------
   // BrowseView
   // ------------------------------------------------------------------

   public Book getCurrentView() {
      return AppContext.getDatabase();
   }

   /** Lists the videos that meet the conditions of a state of the browse history. */
   public void setFilter(EditState filter) {
      if (filter == null) {
         return;
      }
      Book db = AppContext.getDatabase();
      if (db != null && db.isOpen()) {
         showItems(db.queryList(filter.criteria));
      }
   }

   public void select(int start, int end) {
      JTable table = list.getTable();
      if (start < 0 || end >= table.getRowCount() || start > end) {
         return;
      }
      table.setRowSelectionInterval(start, end);
   }

   public boolean accepts(MediaObject item) {
      return item instanceof VideoObject;
   }

   public int getCount() {
      return model.getRowCount();
   }

   /** A click or key on a cell selects its row. */
   public void handleCell(int row, int type) {
      selectRow(row);
   }

   /** Stores a video edited in the list; false if it could not be stored. */
   public boolean save(MediaObject item) {
      if (!(item instanceof VideoObject) || !(AppContext.getDatabase() instanceof VideoDatabase)) {
         return false;
      }
      try {
         return ((VideoDatabase) AppContext.getDatabase()).updateVideo((VideoObject) item);
      } catch (SQLException e) {
         AppLogger.mainLogger.debug(e, e);
         return false;
      }
   }

   /**
    * Writes the videos listed to a file, as comma-separated values with a
    * record for each video and a field for each column of the list.
    * @param path the file
    * @param viewType the kind of output chosen in the output wizard
    * @param sortField the column the videos are sorted by, -1 for the order of the list
    * @param listener told of the progress; may be null
    */
   public void addEntry(String path, int viewType, int sortField, PanelListener listener) {
      stopped = false;
      Vector items = model.getItems();
      int count = items == null ? 0 : items.size();
      int[] rows = sortedRows(sortField);
      try {
         CsvWriter csv = new CsvWriter(new FileWriter(path), ',');
         for (int c = 0; c < model.getColumnCount(); c++) {
            csv.write(model.getColumnName(c));
         }
         csv.endRecord();
         for (int i = 0; i < count && !stopped; i++) {
            for (int c = 0; c < model.getColumnCount(); c++) {
               Object value = model.getItemValue(rows[i], c);
               csv.write(value == null ? "" : value.toString());
            }
            csv.endRecord();
            if (listener != null) {
               ProgressEvent event = new ProgressEvent(this);
               event.setValue(count == 0 ? 100 : (i + 1) * 100 / count);
               listener.itemAdded(event);
            }
         }
         csv.close();
      } catch (IOException e) {
         AppLogger.mainLogger.debug(e, e);
      }
   }

   public void addEntry(String path, int sortField, PanelListener listener) {
      addEntry(path, 0, sortField, listener);
   }

   /** Returns the rows of the list in the order of a column (a stable sort), or in list order for -1. */
   private int[] sortedRows(int column) {
      int count = model.getRowCount();
      int[] rows = new int[count];
      for (int i = 0; i < count; i++) {
         rows[i] = i;
      }
      if (column < 0 || column >= model.getColumnCount()) {
         return rows;
      }
      for (int i = 1; i < count; i++) {
         int row = rows[i];
         Object value = model.getSortValue(row, column);
         int j = i - 1;
         while (j >= 0 && compare(model.getSortValue(rows[j], column), value) > 0) {
            rows[j + 1] = rows[j];
            j--;
         }
         rows[j + 1] = row;
      }
      return rows;
   }

   private static int compare(Object a, Object b) {
      if (a instanceof Comparable && a.getClass() == b.getClass()) {
         return ((Comparable) a).compareTo(b);
      }
      return String.valueOf(a).compareToIgnoreCase(String.valueOf(b));
   }

   public void stopLoading() {
      stopped = true;
   }

   /** Empties the list. */
   public void clearEntries() {
      model.setItems(null);
      list.refresh();
   }

   public int getSortColumn() {
      return model.getSortColumn();
   }

   /** Returns the order of the list: -1 unsorted, 0 ascending by the sort column (the list sorts up only). */
   public int getSortOrder() {
      return model.getSortColumn() == -1 ? -1 : 0;
   }
}
