/*
 * Backs a Swing track table for a multi-disc album, where each disc is an Album page in the owning
 * TrackPanel's pages array and pageIndex picks the page being shown. Row and cell calls read and
 * write TrackObject fields of the current page, and they mark the model modified when something
 * changes. Disc actions (add, remove, split) rebuild the pages array and keep the panel's tabs in
 * step with it. loadAlbum fills the pages from the AlbumDatabase and should run before any row
 * access. After it, selectDisc copies a page's header values into the panel's fields.
 */
package com.cynedor.album;

import com.cynedor.ui2.AppContext;

import java.awt.BorderLayout;

import javax.swing.JPanel;

import com.cynedor.ui.SortableTableModel;
import com.cynedor.util.AppLogger;
import com.cynedor.util.MinuteSecondTime;
import com.cynedor.util.Settings;

/**
 * Track table model.
 */
class TrackTableModel extends SortableTableModel {

   /**
    * Dirty flag for unsaved edits. Every disc or track mutation and every real cell change sets
    * it; loadAlbum clears it for a non-null album, and callers can reset it through setModified
    * after saving.
    */
   private boolean modified = false;

   /**
    * Panel that holds the shared state (pages and pageIndex) this model reads and rewrites; its
    * tab and field widgets are reached through TrackPanel's static accessors.
    */
   final TrackPanel owner;

   /**
    * Table of 44 strings built once by the static initializer and indexed throughout for log
    * messages, setting keys, column keys and default cell values.
    */
   private static final String[] STRINGS;

   public TrackTableModel(TrackPanel owner) {
      // The owner's page index is reset here, so building a model always moves the panel back to
      // its first page.
      super();

      this.owner = owner;

      owner.pageIndex = 0;
   }

   public void addDisc() {
      // The flag only changes how many passes the copy loops below make: when it is set, each loop
      // stops after a single element.
      final boolean b1 = AlbumDatabase.isReleaseMode();

      AppLogger.mainLogger.debug(STRINGS[2]);

      // The new array has one extra slot for the inserted disc; every other page keeps its
      // relative order.
      Album[] pages = new Album[owner.pages.length + 1];

      int k = 0;
      int i = 0;

      // Copies pages from index 0 through the current pageIndex, so the new disc goes in right
      // after the page being viewed.
      while (i <= owner.pageIndex) {

         pages[k] = owner.pages[i];

         k++;

         i++;

         if (b1) {
            break;
         }

      }

      // The new page shares the album id of page 0, which ties it to the same album record.
      pages[k] = new Album();

      pages[k].setAlbumId(owner.pages[0].getAlbumId());

      // The disc number is the new page count, not the insert position. With 2 pages and pageIndex
      // 0, the new page lands at index 1 but is numbered 3.
      pages[k].setDiskNumber(owner.pages.length + 1);

      k++;

      // Copies the pages after the insertion point, each shifted one slot up, starting where the
      // first loop left i.
      while (i < owner.pages.length) {
         pages[k] = owner.pages[i];

         k++;

         i++;

         if (b1) {
            break;
         }
      }

      owner.pages = pages;

      // The new tab is appended at the end of the tab pane and labelled with the new page count,
      // no matter where the page was inserted.
      TrackPanel.getTabbedPane(owner).add(TrackPanel.getSettings().getString(STRINGS[7]) + " " + owner.pages.length, new JPanel(new BorderLayout()));

      // Selects the tab just after the current page, offset by the panel's tab index; that offset
      // is where disc tabs begin in the pane.
      TrackPanel.getTabbedPaneOwner(owner).setSelectedIndex(TrackPanel.getTabIndex(owner) + owner.pageIndex + 1);

      modified = true;
   }

   public void removeDisc(int pageIndex) {
      // Removes the page at pageIndex, shifts later pages down, renames their tabs and then
      // returns the view to the first disc.
      AppLogger.mainLogger.debug(STRINGS[42] + pageIndex);

      final boolean b1 = AlbumDatabase.isDebugMode();

      // The tab is removed first, using the same offset as the page index, so tab positions match
      // the shortened pages array in the renaming step below.
      TrackPanel.getTabbedPaneSource(owner).removeTabAt(pageIndex + TrackPanel.getTabIndexOwner(owner));

      // The caller must pass a valid pageIndex and there must be at least one page; with zero
      // pages the array size would be negative.
      final Album[] newPages = new Album[owner.pages.length - 1];

      int k = 0;

      while (k < pageIndex) {

         newPages[k] = owner.pages[k];

         k++;

         if (!b1) {
            break;
         }
      }

      // Pages after the removed one shift down by one: newPages[k] takes the old pages[k + 1].
      k = pageIndex;

      while (k < newPages.length) {

         newPages[k] = owner.pages[k + 1];

         k++;

         if (!b1) {
            break;
         }

      }

      owner.pages = newPages;

      // Only tabs from the removed position onward change number. Each gets the label plus its
      // 1-based position, with no space before the number.
      k = pageIndex;

      // renumber the tabs of the discs that moved up
      while (k < newPages.length) {

         TrackPanel.getTabbedPaneHost(owner).setTitleAt(k + TrackPanel.getTabIndexSource(owner), TrackPanel.getOptions().getString(STRINGS[7]) + (k + 1));

         k++;

         if (!b1) {
            break;
         }

      }

      // The view is reset to the first page and its tab, and selectDisc then reloads the header
      // fields from that page.
      owner.pageIndex = 0;

      TrackPanel.getTabbedPaneRef(owner).setSelectedIndex(TrackPanel.getTabIndexHost(owner));

      selectDisc(0);

      modified = true;
   }

   public void splitDisc(int col, int row) {

      // Splits disc col at track row (1-based row). A new empty disc is inserted right after col,
      // and tracks row onward are moved into it.
      final boolean b1 = AlbumDatabase.isDebugMode();

      AppLogger.mainLogger.debug(STRINGS[19] + col + STRINGS[35] + row);

      // The inserted disc takes its album id from page 0, so every page stays under one album.
      final long l1 = owner.pages[0].getAlbumId();

      Album[] pages = new Album[owner.pages.length + 1];

      int i = 0;
      int k = 0;

      // Walks the new array with i and the old one with k; each kept page is renumbered to its
      // 1-based position. When i reaches col, i jumps one extra to leave room for the new disc.
      while (i < pages.length) {
         try {
            pages[i] = owner.pages[k];
            pages[i].setDiskNumber(i+1);

            // Example: one page and col 0. pages[0] is the old disc numbered 1, and pages[1] is
            // the new disc numbered 2.
            if (i == col) {
               i++;

               pages[i] = new Album();

               pages[i].setAlbumId(l1);

               pages[i].setDiskNumber(i+1);
            }
         } catch (ArrayIndexOutOfBoundsException e1) {
            throw e1;
         }

         i++;

         k++;

         if (!b1) {
            break;
         }

      }

      owner.pages = pages;

      // The source disc and the new disc that follows it.
      final Album album = owner.pages[col];

      final Album album1 = owner.pages[col + 1];

      final int i1 = album.getTrackCount();

      // Copies tracks from index row - 1 to the end of the source into the new disc from slot 0.
      // For row 4 with 10 tracks, source tracks 3..9 become new tracks 0..6.
      k = row - 1;

      i = 0;

      while (k < i1) {
         album1.setTrack(album.getTrack(k), i);

         k++;

         i++;

         if (!b1) {
            break;
         }

      }

      // Removes at index row - 1 once for each copied track; the false argument differs from the
      // true used by removeTrack in this class.
      k = row - 1;

      while (k < i1) {
         album.removeTrack(row - 1, false);

         k++;

         if (!b1) {
            break;
         }

      }

      int j = album.getTrackCount();

      try {
         // A source disc left with no tracks gets initTracks, so it is not empty when shown.
         if (j == 0) {
            album.initTracks();
         }
      } catch (ArrayIndexOutOfBoundsException e2) {
         throw e2;
      }

      // The tab for the new disc is appended at the end of the pane and labelled with the new page
      // count.
      TrackPanel.getTabbedPaneAlt(owner).add(TrackPanel.getPreferences().getString(STRINGS[7]) + " " + owner.pages.length, new JPanel(new BorderLayout()));

      // The page selector is enabled or disabled according to the panel's grid state.
      TrackPanel.getPageSelector(owner).setEnabled(TrackPanel.isGridEnabled(owner));

      fireTableDataChanged();

      modified = true;
   }

   public void deleteTrack(int trackId1) {
      // Calls insertEmptyTrack on the current page at index trackId1, then refreshes the table and
      // marks the model dirty.
      AppLogger.mainLogger.debug(STRINGS[9] + trackId1);

      owner.pages[owner.pageIndex].insertEmptyTrack(trackId1);

      fireTableDataChanged();

      modified = true;
   }

   public void removeTrack(int trackId) {
      // Removes the track at index trackId from the current page, passing true to removeTrack.
      AppLogger.mainLogger.debug(STRINGS[13] + trackId);

      owner.pages[owner.pageIndex].removeTrack(trackId, true);

      fireTableDataChanged();

      modified = true;
   }

   /**
    * Uses the current page's year field as a marked track number, where -1 means no mark;
    * getValueAt numbers the rows in column 0 from this mark.
    */
   public void toggleTrackSelection(int trackId) {

      final boolean b1 = AlbumDatabase.isReleaseMode();

      AppLogger.mainLogger.debug(STRINGS[36] + trackId);

      final Album album = owner.pages[owner.pageIndex];

      update: {
         try {

            // When the mark already equals trackId it is cleared to -1, and when release mode is
            // off the labelled block ends there. Otherwise the mark is set to trackId.
            if (album.getYear() == trackId) {
               album.setYear(-1);

               if (!b1) {
                  break update;
               }
            }

         } catch (ArrayIndexOutOfBoundsException e2) {
            throw e2;
         }

         try {

            album.setYear(trackId);

         } catch (ArrayIndexOutOfBoundsException e1) {
            throw e1;
         }
      }

      // Every call refreshes the whole table and sets the dirty flag, even if the mark ends up
      // unchanged.
      fireTableDataChanged();

      modified = true;

   }

   @Override
   public int getColumnCount() {
      // A fixed count of 20 that has to match the column cases in getColumnKey, getValueAt and
      // setValueAt.
      return 20;
   }

   @Override
   public String getColumnHeader(int i) {

      // Returns null for every column when the setting named by STRINGS[3] is not available; that
      // lookup defaults to true.
      try {

         if (!Settings.getInstance().isAvailable(STRINGS[3], true)) {
            return null;
         }

      } catch (ArrayIndexOutOfBoundsException e1) {
         throw e1;
      }

      return getColumnName(i);
   }

   @Override
   public int getColumnType(int i) {
      // Maps each column index to a numeric code, with several columns sharing a code. Any index
      // outside 0..19 falls through to -1.
      try {

         switch (i) {

            case 0: // '\0'
               return 0;

            case 1: // '\001'
            case 7: // '\007'
            case 16: // '\020'
            case 17: // '\021'
            case 18: // '\022'
            case 19: // '\023'
               return 255;

            case 2: // '\002'
            case 3: // '\003'
            case 4: // '\004'
            case 5: // '\005'
            case 6: // '\006'
               return 128;

            case 8: // '\b'
               return 75;

            case 9: // '\t'
               return 32;

            case 10: // '\n'
               return 32;

            case 11: // '\013'
            case 12: // '\f'
            case 13: // '\r'
               return 5;

            case 14: // '\016'
               return 9;

            case 15: // '\017'
               return 9;

         }

      } catch (ArrayIndexOutOfBoundsException e1) {
         throw e1;
      }

      return -1;
   }

   @Override
   public String getColumnName(int i) {
      // Gets the display label by looking up the column key in the panel's configuration.
      return TrackPanel.getConfig().getLabel(getColumnKey(i));
   }

   public String getColumnKey(int i) {
      // Returns null for an index outside 0..19 after logging it, so callers must handle a null
      // key.
      String s = null;

      switch (i) {

         case 0: // '\0'
            s = STRINGS[18];

            break;

         case 1: // '\001'
            s = STRINGS[39];

            break;

         case 2: // '\002'
            s = STRINGS[23];

            break;

         case 3: // '\003'
            s = STRINGS[41];

            break;

         case 4: // '\004'
            s = STRINGS[25];

            break;

         case 5: // '\005'
            s = STRINGS[21];

            break;

         case 6: // '\006'
            s = STRINGS[12];

            break;

         case 7: // '\007'
            s = STRINGS[33];

            break;

         case 8: // '\b'
            s = STRINGS[43];

            break;

         case 9: // '\t'
            s = STRINGS[26];

            break;

         case 10: // '\n'
            s = STRINGS[1];

            break;

         case 11: // '\013'
            s = STRINGS[38];

            break;

         case 12: // '\f'
            s = STRINGS[15];

            break;

         case 13: // '\r'
            s = STRINGS[31];

            break;

         case 14: // '\016'
            s = STRINGS[17];

            break;

         case 15: // '\017'
            s = STRINGS[10];

            break;

         case 16: // '\020'
            s = STRINGS[11];

            break;

         case 17: // '\021'
            s = STRINGS[6];

            break;

         case 18: // '\022'
            s = STRINGS[28];

            break;

         case 19: // '\023'
            s = STRINGS[4];

            break;

         default:
            AppLogger.mainLogger.debug(STRINGS[5] + i);

            break;
      }

      return s;
   }

   public TrackObject getTrack(int trackId) {
      AppLogger.mainLogger.debug(STRINGS[24] + trackId + "");

      return owner.pages[owner.pageIndex].getTrack(trackId);
   }

   @Override
   public int getRowCount() {
      try {
         if (owner.pages == null || owner.pages.length == 0) {
            return 0;
         }
      } catch (ArrayIndexOutOfBoundsException e1) {
         throw e1;
      }

      // Assumes pageIndex is a valid index into a non-empty pages array.
      return owner.pages[owner.pageIndex].getTrackCount();
   }

   @Override
   public Object getValueAt(int trackId, int tableColumn) {

      // The flag decides whether each case breaks after setting its value.
      final boolean b1 = AlbumDatabase.isDebugMode();

      // Starts as the empty string, so any exception in a getter logged below yields "" instead of
      // failing the table.
      String s = "";

      try {

         Object obj = owner.pages[owner.pageIndex].getTrack(trackId);

         switch (tableColumn) {

            case 0: // '\0'
               // Column 0 shows the track number, adjusted around the mark set by
               // toggleTrackSelection.
               int trackNumber = ((TrackObject)obj).getTrackNumber();
               int year = owner.pages[owner.pageIndex].getYear();

               // When a mark is set, the number gets a prefix. Tracks after the mark are
               // renumbered from it: with mark 5, track 7 shows as 2 under the STRINGS[8] prefix,
               // and track 3 stays 3 under the STRINGS[34] prefix.
               if (year != -1) {
                  s = STRINGS[34];
                  if (trackNumber > year) {
                     trackNumber -= year;
                     s = STRINGS[8];
                  }
               }

               // The chosen prefix, if any, is joined to the number after formatting it with the
               // pattern under key STRINGS[0].
               s = s + Settings.getInstance().format(STRINGS[0], new Object[] {
                     Integer.valueOf(trackNumber)
               });

               if (b1) {
                  break;
               }

            case 1: // '\001'
               s = ((TrackObject)obj).getTitle();

               if (b1) {
                  break;
               }

            case 2: // '\002'
               s = ((TrackObject)obj).getArtist();

               if (b1) {
                  break;
               }

            case 3: // '\003'
               s = ((TrackObject)obj).getComposer();

               if (b1) {
                  break;
               }

            case 4: // '\004'
               s = ((TrackObject)obj).getConductor();

               if (b1) {
                  break;
               }

            case 5: // '\005'
               s = ((TrackObject)obj).getOrchestra();

               if (b1) {
                  break;
               }

            case 6: // '\006'
               s = ((TrackObject)obj).getSoloist();

               if (b1) {
                  break;
               }

            case 7: // '\007'
               s = ((TrackObject)obj).getWork();

               if (b1) {
                  break;
               }

            case 8: // '\b'
               s = ((TrackObject)obj).getSongwriter();

               if (b1) {
                  break;
               }

            case 9: // '\t'
               s = ((TrackObject)obj).getRunningTimeStr();

               if (b1) {
                  break;
               }

            case 10: // '\n'
               s = ((TrackObject)obj).getMyRating();

               if (b1) {
                  break;
               }

            case 11: // '\013'
               s = ((TrackObject)obj).getFavoriteStr();

               if (b1) {
                  break;
               }

            case 12: // '\f'
               s = ((TrackObject)obj).getPlaylistStr();

               if (b1) {
                  break;
               }

            case 13: // '\r'
               s = ((TrackObject)obj).getBonusTrackStr();

               if (b1) {
                  break;
               }

            case 14: // '\016'
               s = ((TrackObject)obj).getPlayedCountStr();

               if (b1) {
                  break;
               }

            case 15: // '\017'
               s = ((TrackObject)obj).getBPMStr();

               if (b1) {
                  break;
               }

            case 16: // '\020'
               s = ((TrackObject)obj).getMyComments();

               if (b1) {
                  break;
               }

            case 17: // '\021'
               s = ((TrackObject)obj).getMediaURLStr();

               if (b1) {
                  break;
               }

            case 18: // '\022'
               s = ((TrackObject)obj).getUser1();

               if (b1) {
                  break;
               }

            case 19: // '\023'
               s = ((TrackObject)obj).getUser2();

               break;
         }

      } catch (Exception exception) {
         // Catches any exception, including a bad row index or a failing getter; it is logged at
         // debug level and the current value of s is returned.
         AppLogger.mainLogger.debug(exception, exception);
      }

      return s;
   }

   @Override
   public boolean isCellEditable(int row, int column) {
      // Column 17 is editable in every case, even when the grid is hidden.
      try {
         if (column == 17) {
            return true;
         }
      } catch (ArrayIndexOutOfBoundsException e1) {
         throw e1;
      }

      try {
         // With the grid hidden, every other column is read-only.
         if (!TrackPanel.isGridVisible(owner)) {
            return false;
         }
      } catch (ArrayIndexOutOfBoundsException e1) {
         throw e1;
      }

      try {
         // Column 0 holds the computed track number and is never editable; setValueAt ignores it
         // as well.
         if (column == 0) {
            return false;
         }
      } catch (ArrayIndexOutOfBoundsException e1) {
         throw e1;
      }

      return true;
   }

   public boolean isModified() {
      // Reports the dirty flag; a caller can use it to decide whether unsaved edits exist.
      return modified;
   }

   public void setModified(boolean flag) {
      modified = flag;
   }

   public void selectDisc(int index) {

      // pageIndex is stored before the null check, so it changes even when no pages are loaded.
      // The index must be valid when pages exist.
      owner.pageIndex = index;

      if (owner.pages != null) {

         final Album album = owner.pages[owner.pageIndex];

         try {
            TrackPanel.getTitleField(owner).setText(album.getTitle());

            // Each widget gets one album property: title, running time wrapped in
            // MinuteSecondTime, media count and rating.
            TrackPanel.getRatingSpinner(owner).setValue(new MinuteSecondTime(album.getRunningTime()));

            TrackPanel.getDiscSpinner(owner).setValue(album.getMediaCount());

            TrackPanel.getTrackSpinner(owner).setValue(album.getRating());

            TrackPanel.getPageSelector(owner).setEnabled(TrackPanel.isEditable(owner));

            TrackPanel.getNextButton(owner).setEnabled(TrackPanel.isEnabledFlag(owner));

            // With a single page there is nothing to switch to, so the selector is disabled
            // whatever the editable state.
            if (owner.pages.length <= 1) {
               TrackPanel.getPageSelector(owner).setEnabled(false);
            }

         } catch (ArrayIndexOutOfBoundsException e1) {
            throw e1;
         }

      }

   }

   /**
    * Load album into page (disc) array.
    */
   public void loadAlbum(AlbumObject albumObject) {

      // The flag only affects the disc loop below: when it is set, that loop loads a single disc
      // and stops.
      final boolean b1 = AlbumDatabase.isReleaseMode();

      try {

         // A null album gives a single blank page and returns early; modified is not reset and the
         // table is not refreshed.
         if (albumObject == null) {
            owner.pages = null;
            owner.pages = new Album[1];
            owner.pages[0] = new Album();
            owner.pageIndex = 0;
            return;
         }
      } catch (ArrayIndexOutOfBoundsException e1) {
         throw e1;
      }
      long albumId = albumObject.getRowKey();

      try {
         AppLogger.mainLogger.debug(STRINGS[22] + albumId + "");

         // The dirty flag is cleared before the remaining early returns, so a new blank or freshly
         // loaded album starts out unmodified.
         modified = false;

         // create an empty album

         if (albumId == -1L) {
            owner.pages = null;
            owner.pages = new Album[1];
            owner.pages[0] = new Album();
            owner.pageIndex = 0;
            return;
         }
      } catch (ArrayIndexOutOfBoundsException e1) {
         throw e1;
      }

      // The shared database comes from AppContext and has to be an AlbumDatabase, or the cast
      // throws.
      final AlbumDatabase database = (AlbumDatabase) AppContext.getDatabase();

      int diskCount = 0;

      // get total disks in this album
      diskCount = database.countDiscs(albumId);

      try {

         AppLogger.mainLogger.debug(STRINGS[32] + diskCount + STRINGS[27] + albumId);

         // An album with no stored discs gets the same single blank page as a new album.
         if (diskCount == 0) {
            owner.pages = null;
            owner.pages = new Album[1];
            owner.pages[0] = new Album();
            owner.pageIndex = 0;
            return;
         }
      } catch (ArrayIndexOutOfBoundsException e1) {
         throw e1;
      }

      // Collects the running times of all loaded discs so they can be written back to the album as
      // a total.
      final MinuteSecondTime albumTime = new MinuteSecondTime();

      // new page array with correct size
      owner.pages = null;
      // The array size matches the stored disc count. Each slot is filled in the loop below.
      owner.pages = new Album[diskCount];

      // load each disk from db
      int i = 0;
      do {
         if (i >= diskCount) {
            break;
         }

         try {

            // Each page gets the album id and loads its disc by 1-based number, so index i holds
            // disc i + 1.
            owner.pages[i] = new Album();
            owner.pages[i].setAlbumId(albumId);

            owner.pages[i].load(database, i + 1);

            // add a tab for every disk after the first
            if (i > 0) {

               // Disc 1 uses the tab already present, so tabs are added only for discs 2 and on;
               // earlier extra tabs are not removed here.
               TrackPanel.getDiscTabs(owner).add(TrackPanel.getAppSettings().getString(STRINGS[14]) + " " + (i + 1), new JPanel(new BorderLayout()));


            }

         } catch (ArrayIndexOutOfBoundsException e1) {
            throw e1;
         }

         // compute total running time
         albumTime.addSeconds(owner.pages[i].getRunningTime());

         i++;

         if (b1) {
            break;
         }

      } while (true);

      // set album running time to sum of disks
      albumObject.setRunningTime(albumTime.totalSeconds());

      // After loading, the view returns to the first disc and the table is refreshed to match the
      // new page.
      owner.pageIndex = 0;

      fireTableDataChanged();
   }

   public void setRowValues(TrackObject row, int trackId) {

      try {

         // With no source row, text columns are blanked and columns 10 to 13 get preset default
         // strings from the table.
         if (row == null) {
            setValueAt("", trackId, 1);
            setValueAt("", trackId, 2);
            setValueAt("", trackId, 3);
            setValueAt("", trackId, 4);
            setValueAt("", trackId, 5);
            setValueAt("", trackId, 6);
            setValueAt("", trackId, 7);
            setValueAt("", trackId, 8);
            setValueAt("", trackId, 9);
            setValueAt(STRINGS[30], trackId, 10);
            setValueAt(STRINGS[40], trackId, 11);
            setValueAt(STRINGS[37], trackId, 12);
            setValueAt(STRINGS[37], trackId, 13);
            setValueAt("", trackId, 14);
            setValueAt("", trackId, 15);
            setValueAt("", trackId, 16);
            setValueAt("", trackId, 17);
            setValueAt("", trackId, 18);
            setValueAt("", trackId, 19);


            return;
         }
      } catch (ArrayIndexOutOfBoundsException e1) {
         throw e1;
      }

      // Copies the row's display strings column by column into the track at index trackId on the
      // current page.
      setValueAt(row.getTitle(), trackId, 1);
      setValueAt(row.getArtist(), trackId, 2);
      setValueAt(row.getComposer(), trackId, 3);
      setValueAt(row.getConductor(), trackId, 4);
      setValueAt(row.getOrchestra(), trackId, 5);
      setValueAt(row.getSoloist(), trackId, 6);
      setValueAt(row.getWork(), trackId, 7);
      setValueAt(row.getSongwriter(), trackId, 8);
      setValueAt(row.getRunningTimeStr(), trackId, 9);
      setValueAt(row.getMyRating(), trackId, 10);
      setValueAt(row.getFavoriteStr(), trackId, 11);
      setValueAt(row.getPlaylistStr(), trackId, 12);
      setValueAt(row.getBonusTrackStr(), trackId, 13);
      setValueAt(row.getPlayedCountStr(), trackId, 14);
      setValueAt(row.getBPMStr(), trackId, 15);
      setValueAt(row.getMyComments(), trackId, 16);
      setValueAt(row.getMediaURLStr(), trackId, 17);
      setValueAt(row.getUser1(), trackId, 18);
      setValueAt(row.getUser2(), trackId, 19);
   }

   @Override
   public void setValueAt(Object o, int trackId, int tableColumn) {

      // The flag decides whether each case breaks after handling its column, in both switches
      // below.
      final boolean b1 = AlbumDatabase.isReleaseMode();

      AppLogger.mainLogger.debug(STRINGS[20] + o + "" + trackId + "" + tableColumn + "");

      try {
         // Column 0 is computed in getValueAt, so writes to it are ignored.
         if (tableColumn == 0) {
            return;
         }
      } catch (ArrayIndexOutOfBoundsException e1) {
         throw e1;
      }

      // The current value is read first so that an unchanged write leaves the model clean.
      String oldValue = "";
      try {

         TrackObject obj = owner.pages[owner.pageIndex].getTrack(trackId);

         switch (tableColumn) {

            case 1: // '\001'
               oldValue = obj.getTitle();

               if (!b1) {
                  break;
               }

            case 2: // '\002'
               oldValue = obj.getArtist();

               if (!b1) {
                  break;
               }

            case 3: // '\003'
               oldValue = obj.getComposer();

               if (!b1) {
                  break;
               }

            case 4: // '\004'
               oldValue = obj.getConductor();

               if (!b1) {
                  break;
               }

            case 5: // '\005'
               oldValue = obj.getOrchestra();

               if (!b1) {
                  break;
               }

            case 6: // '\006'
               oldValue = obj.getSoloist();

               if (!b1) {
                  break;
               }

            case 7: // '\007'
               oldValue = obj.getWork();

               if (!b1) {
                  break;
               }

            case 8: // '\b'
               oldValue = obj.getSongwriter();

               if (!b1) {
                  break;
               }

            case 9: // '\t'
               oldValue = obj.getRunningTimeStr();

               if (!b1) {
                  break;
               }

            case 10: // '\n'
               oldValue = obj.getMyRating();

               if (!b1) {
                  break;
               }

            case 11: // '\013'
               oldValue = obj.getFavoriteStr();

               if (!b1) {
                  break;
               }

            case 12: // '\f'
               oldValue = obj.getPlaylistStr();

               if (!b1) {
                  break;
               }

            case 13: // '\r'
               oldValue = obj.getBonusTrackStr();

               if (!b1) {
                  break;
               }

            case 14: // '\016'
               oldValue = obj.getPlayedCountStr();

               if (!b1) {
                  break;
               }

            case 15: // '\017'
               oldValue = obj.getBPMStr();

               if (!b1) {
                  break;
               }

            case 16: // '\020'
               oldValue = obj.getMyComments();

               if (!b1) {
                  break;
               }

            case 17: // '\021'
               oldValue = obj.getMediaURLStr();

               if (!b1) {
                  break;
               }

            case 18: // '\022'
               oldValue = obj.getUser1();

               if (!b1) {
                  break;
               }

            case 19: // '\023'
               oldValue = obj.getUser2();

               if (!b1) {
                  break;
               }

         }

         // When the new value equals the stored string, the method returns without marking the
         // model dirty or calling a setter.
         if (oldValue.equals(o)) { // no change
            return;
         }

         // Marked dirty before the setter runs. Only array index errors are caught below, so a
         // non-String value, which fails the cast, leaves the flag set and the exception goes on
         // to the caller.
         modified = true;

         try {

            // Each setter takes the value cast to String, including numeric and flag columns such
            // as running time, rating and played count.
            switch (tableColumn) {

               case 0: // '\0'
                  break;

               case 1: // '\001'
                  obj.setTitle((String)o);

                  if (!b1) {
                     break;
                  }

               case 2: // '\002'
                  obj.setArtist((String)o);

                  if (!b1) {
                     break;
                  }

               case 3: // '\003'
                  obj.setComposer((String)o);

                  if (!b1) {
                     break;
                  }

               case 4: // '\004'
                  obj.setConductor((String)o);

                  if (!b1) {
                     break;
                  }

               case 5: // '\005'
                  obj.setOrchestra((String)o);

                  if (!b1) {
                     break;
                  }

               case 6: // '\006'
                  obj.setSoloist((String)o);

                  if (!b1) {
                     break;
                  }

               case 7: // '\007'
                  obj.setWork((String)o);

                  if (!b1) {
                     break;
                  }

               case 8: // '\b'
                  obj.setSongwriter((String)o);

                  if (!b1) {
                     break;
                  }

               case 9: // '\t'
                  obj.setRunningTime((String)o);

                  if (!b1) {
                     break;
                  }

               case 10: // '\n'
                  obj.setMyRating((String)o);

                  if (!b1) {
                     break;
                  }

               case 11: // '\013'
                  obj.setFavorite((String)o);

                  if (!b1) {
                     break;
                  }

               case 12: // '\f'
                  obj.setPlaylist((String)o);

                  if (!b1) {
                     break;
                  }

               case 13: // '\r'
                  obj.setBonusTrack((String)o);

                  if (!b1) {
                     break;
                  }

               case 14: // '\016'
                  obj.setPlayedCount((String)o);

                  if (!b1) {
                     break;
                  }

               case 15: // '\017'
                  obj.setBPM((String)o);

                  if (!b1) {
                     break;
                  }

               case 16: // '\020'
                  obj.setMyComments((String)o);

                  if (!b1) {
                     break;
                  }

               case 17: // '\021'
                  obj.setMediaURL((String)o);

                  if (!b1) {
                     break;
                  }

               case 18: // '\022'
                  obj.setUser1((String)o);

                  if (!b1) {
                     break;
                  }

               case 19: // '\023'
                  obj.setUser2((String)o);

                  break;
            }

         } catch (ArrayIndexOutOfBoundsException ex) {
            throw ex;
         }

      } catch (ArrayIndexOutOfBoundsException exMain) {
         // A bad row or page index is logged together with the row and column, and the write is
         // dropped.
         AppLogger.mainLogger.debug(exMain, exMain);

         AppLogger.mainLogger.debug(STRINGS[16] + trackId + STRINGS[29] + tableColumn);
      }
   }

   static {
      // Fills 44 entries by walking two packed sources in turn. Each source is a series of chunks,
      // and each chunk after the first is preceded by a char holding its length.
      String[] decoded = new String[44];
      int count = 0;

      // two packed sources, each a run of length-prefixed chunks xor-ed with its own mask
      String packed = "";
      int packedLength = packed.length();
      // The first source starts with a chunk length of 18 and a mask of 1. pos starts one before
      // the first chunk because it is incremented before each read.
      int chunkLength = 18;
      int pos = -1;
      int mask = 1;
      boolean lastSource = false;

      while (true) {
         if (packed.isEmpty()) break;
         pos++;
         // Takes the next chunk and transforms each char in place, as shown below.
         char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
         int j = 0;
         do {
            int key;
            // The key cycles through seven fixed values by position in the chunk.
            switch (j % 7) {
               case 0:
                  key = 3;
                  break;
               case 1:
                  key = 20;
                  break;
               case 2:
                  key = 126;
                  break;
               case 3:
                  key = 51;
                  break;
               case 4:
                  key = 85;
                  break;
               case 5:
                  key = 97;
                  break;
               default:
                  key = 16;
                  break;
            }
            // Each char is XORed with the source mask combined with the position key.
            chars[j] = (char) (chars[j] ^ (mask ^ key));
            j++;
         } while (j < chars.length);

         decoded[count++] = new String(chars).intern();

         // Moves past the chunk. If data remains, the char there is the next chunk's length, and
         // the loop's pos++ skips over it.
         pos += chunkLength;
         if (pos < packedLength) {
            chunkLength = packed.charAt(pos);
            continue;
         }

         // When a source runs out, the loop ends if the second source is done. Otherwise it
         // switches to the second source with a chunk length of 7 and a mask of 31.
         if (lastSource) {
            break;
         }

         lastSource = true;
         packed = "";
         packedLength = packed.length();
         chunkLength = 7;
         pos = -1;
         mask = 31;
      }

      // Published only after both sources are processed; count must reach at most 44 or the array
      // store throws during class initialization.
      STRINGS = decoded;
   }
}
