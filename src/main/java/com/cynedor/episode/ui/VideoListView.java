package com.cynedor.episode.ui;

import com.cynedor.ui.PanelListener;
import com.cynedor.ui2.AppContext;
import com.cynedor.ui2.MediaObject;
import com.cynedor.ui2.ObjectListView;
import com.cynedor.ui2.QueryListView;
import com.cynedor.util.AppLogger;
import com.cynedor.util.CancellableTask;
import com.cynedor.util.ErrorDialog;

import java.awt.print.PrinterException;
import java.sql.SQLException;

/**
 * The list view of the video program: the search form above the list of
 * the videos found, in the view and sort order the form chooses. The frame
 * runs the form's query through it ({@link #search(String, boolean)}); the
 * output wizard writes the list to a file through it
 * ({@link #addEntry(String, int, int, PanelListener)}).
 */
public class VideoListView extends QueryListView {

   private final MainFrame frame;

   private final RecordEditPanel form;

   /**
    * @param frame the main window
    * @param form the search form, shown above the list; may be null
    */
   public VideoListView(MainFrame frame, RecordEditPanel form) {
      super(frame, form, new VideoFields(), null);
      this.frame = frame;
      this.form = form;
   }

   /** Returns the list of videos. */
   public ObjectListView getResults() {
      return list;
   }

   /** Ends the editing of a cell; returns false if the value entered is kept back. */
   public boolean canClose() {
      return stopEditing();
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
      return startQuery(query, wait);
   }

   /** Reads the videos of the last query again. */
   public void refresh(boolean wait) {
      search(lastQuery, wait);
   }

   /** Prints the list as it is shown. */
   public void printList() {
      try {
         list.getTable().print();
      } catch (PrinterException e) {
         ErrorDialog.showError(null, e);
      }
   }

   // ------------------------------------------------------------------
   // BrowseView
   // ------------------------------------------------------------------

   public boolean accepts(MediaObject item) {
      return item instanceof VideoObject;
   }

   protected MediaObject newItem() {
      return new VideoObject();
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
         VideoDatabase db = (VideoDatabase) AppContext.getDatabase();
         if (item.getRowKey() == -1) {
            return db.insertVideo((VideoObject) item) != -1;
         }
         return db.updateVideo((VideoObject) item);
      } catch (SQLException e) {
         AppLogger.mainLogger.debug(e, e);
         return false;
      }
   }
}
