package com.cynedor.episode.ui;

import com.amazon.paapi5.v1.SearchItemsResponse;
import com.cynedor.ui.LabelledList;
import com.cynedor.ui.MediaQueue;
import com.cynedor.ui.PanelListener;
import com.cynedor.ui2.AppContext;
import com.cynedor.ui2.Book;
import com.cynedor.ui2.CatalogIndex;
import com.cynedor.ui2.MediaListFrame;
import com.cynedor.ui2.MediaObject;
import com.cynedor.ui2.ScriptLookupTask;
import com.cynedor.util.AppLogger;
import com.cynedor.util.TextUtils2;

import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

import org.python.util.PythonInterpreter;

/**
 * The lookup engine of the video program: it finds videos by their UPC at
 * the lookup sources (scripts run on the page of a source), adds the videos
 * found to the catalogue or adds a copy to a video it has, and updates the
 * videos of a list of UPCs in a batch. The names the scripts know the video
 * record by are those of the video list's scripts, the sources those of the
 * list frames; they and the settings key of the last lookup are in the hidden
 * string tables, so none is known here (null).
 */
public class VideoPanel extends ScriptLookupTask {

   /** the names the scripts get the video record and the page address by, and give the video found by; hidden (null) */
   private static final String RECORD_NAME = VideoListPanel.LABELS[2], TEXT_NAME = VideoListPanel.LABELS[10],
         RESULT_NAME = VideoListPanel.LABELS[5];

   /** the settings key of the list of lookup sources; hidden (null) */
   private static final String SOURCES_KEY = MediaListFrame.strings[16];

   /** the video record the script of the current source fills */
   private VideoObject record;

   /** Creates a lookup engine for a batch update. */
   public VideoPanel() {
      super();
   }

   /**
    * Creates a lookup engine for a window that shows its progress.
    * @param listener told of the progress of the connection set-up
    */
   public VideoPanel(PanelListener listener) {
      super(listener);
   }

   /**
    * Updates the videos of a list of UPCs from the lookup sources: their
    * titles and their other titles (the subtitle) as asked.
    */
   public void startBatch(MediaQueue queue, LabelledList result, boolean processTitle, boolean processSubtitle,
         PanelListener panelListener) {
      Hashtable elements = new Hashtable();
      if (processTitle) {
         elements.put(Integer.valueOf(VideoObject.TITLE), Boolean.TRUE);
      }
      if (processSubtitle) {
         elements.put(Integer.valueOf(VideoObject.ALT_TITLE), Boolean.TRUE);
      }
      runBatch(queue, result, elements, panelListener);
   }

   /**
    * Prepares the interpreter that runs the script of a source: a new video
    * record, found at that source, for the script to fill.
    * @param py the interpreter to reuse, or null to make one
    * @param title the name of the source
    * @param importPath the address of the page the script reads
    */
   public PythonInterpreter runScript(PythonInterpreter py, String title, String importPath) {
      if (py == null) {
         py = new PythonInterpreter();
      }
      record = new VideoObject();
      record.setSource(title);
      record.setMediaURL(importPath);
      if (RECORD_NAME != null) {
         py.set(RECORD_NAME, record);
      }
      if (TEXT_NAME != null) {
         py.set(TEXT_NAME, importPath);
      }
      return py;
   }

   /** Gives the interpreter the record again after the script ran, for the scripts that build a new one. */
   protected void initInterpreter(PythonInterpreter py) {
      if (RESULT_NAME == null) {
         return;
      }
      Object filled = py.get(RESULT_NAME, VideoObject.class);
      if (filled instanceof VideoObject) {
         record = (VideoObject) filled;
      }
   }

   /** Returns the video the script of the source filled, or null if it found none. */
   protected MediaObject extractResult(PythonInterpreter py) {
      if (record == null || TextUtils2.isBlankString(record.getTitle())) {
         return null;
      }
      return record;
   }

   /** Builds a video from a shop answer; an answer with errors, or none, gives none. */
   protected MediaObject buildMedia(String isbn, SearchItemsResponse response, String encoding) {
      if (response == null || (response.getErrors() != null && !response.getErrors().isEmpty())) {
         return null;
      }
      VideoObject video = new VideoObject();
      video.setUPC(isbn);
      return video;
   }

   /** Returns the video of the catalogue with a UPC, or null. */
   protected MediaObject lookupMedia(String isbn) {
      Vector found = videos(isbn);
      return found == null ? null : (MediaObject) found.elementAt(0);
   }

   /**
    * Adds a video found to the catalogue, or a copy to the video with its
    * UPC.
    * @return the row key of the video, -1 if it could not be stored
    */
   protected long getMediaId(MediaObject media) {
      VideoDatabase db = database();
      VideoObject video = (VideoObject) media;
      if (db == null || video == null) {
         return -1;
      }
      Vector found = videos(video.getUPC());
      if (found != null) {
         db.incrementCopies(video.getUPC());
         return ((VideoObject) found.elementAt(0)).getRowKey();
      }
      try {
         return db.insertVideo(video);
      } catch (SQLException e) {
         AppLogger.mainLogger.debug(e, e);
         return -1;
      }
   }

   /**
    * Writes the values of a video found to the video of the catalogue with
    * a row key; the images only if asked.
    */
   protected void storeMedia(long id, MediaObject media, boolean addCovers) {
      VideoDatabase db = database();
      if (db == null || media == null) {
         return;
      }
      VideoObject video = (VideoObject) media;
      if (!addCovers) {
         dropImages(video);
      }
      video.setRowKey(id);
      try {
         db.updateVideo(video);
      } catch (SQLException e) {
         AppLogger.mainLogger.debug(e, e);
      }
   }

   /**
    * Updates the video of the catalogue with a UPC from a video found: the
    * fields asked for that the found video has.
    * @return true if the video was changed
    */
   protected boolean matchesMedia(String isbn, Hashtable elements, MediaObject result) {
      VideoDatabase db = database();
      Vector found = videos(isbn);
      if (db == null || found == null || !(result instanceof VideoObject)) {
         return false;
      }
      VideoObject video = (VideoObject) found.elementAt(0);
      VideoObject lookedUp = (VideoObject) result;
      boolean changed = copyFields(elements, lookedUp, video);
      if (!changed) {
         return false;
      }
      try {
         return db.updateVideoOptional(video, false);
      } catch (SQLException e) {
         AppLogger.mainLogger.debug(e, e);
         return false;
      }
   }

   /** Returns the catalogue of the lookup sources of the settings. */
   protected CatalogIndex createIndex() {
      return new CatalogIndex(SOURCES_KEY);
   }

   /** Returns the videos of the catalogue with a UPC, or null. */
   private static Vector videos(String upc) {
      VideoDatabase db = database();
      if (db == null || TextUtils2.isBlankString(upc) || !db.existsUpc(upc)) {
         return null;
      }
      return db.queryValue(VideoObject.getColumnName(VideoObject.UPC), upc);
   }

   /** Returns the open video catalogue, or null. */
   private static VideoDatabase database() {
      Book db = AppContext.getDatabase();
      return db instanceof VideoDatabase && db.isOpen() ? (VideoDatabase) db : null;
   }
}
