/*
 * Main window of the album program: the constructor reads the command-line arguments, sets the
 * edition's feature flags, builds the catalogue menu and tool bar, and starts a background
 * start-up task. The results list, the album view and the tool windows are built lazily the first
 * time they are asked for. Showing a view swaps it into the content pane: closePanels first asks
 * canDiscardChanges, then removes whichever view is shown. Menu and button events go through
 * actionPerformed, which tries runJob's identity checks on the event source before the command
 * checks. The static accessors at the end hand the frame's members to start-up tasks and wizards.
 */
package com.cynedor.album;

import com.cynedor.actions.HelpManager;
import com.cynedor.dialog.TermEditorDialog;
import com.cynedor.event.ActionRequest;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.PanelListener;
import com.cynedor.ui.TreeDialog;
import com.cynedor.ui2.AppContext;
import com.cynedor.ui2.BrowseView;
import com.cynedor.ui2.CachePanel;
import com.cynedor.ui2.CitationEditDialog;
import com.cynedor.ui2.ComboOptionsPanel;
import com.cynedor.ui2.ContentPanel;
import com.cynedor.ui2.EditorFrame;
import com.cynedor.ui2.ExportPage;
import com.cynedor.ui2.FieldDefaultsPanel;
import com.cynedor.ui2.FileTypeAssociationPanel;
import com.cynedor.ui2.FontSettingsPanel;
import com.cynedor.ui2.ImageOptionsPage;
import com.cynedor.ui2.ImportFolderPage;
import com.cynedor.ui2.ListOptionsPanel;
import com.cynedor.ui2.LookupTask;
import com.cynedor.ui2.MainWindow2;
import com.cynedor.ui2.MainWindow;
import com.cynedor.ui2.ExportWizard;
import com.cynedor.ui2.MetadataEditorPanel;
import com.cynedor.ui2.NetworkSettingsPanel;
import com.cynedor.ui2.ObjectListView;
import com.cynedor.ui2.OptionsPanel4;
import com.cynedor.ui2.OptionsPanel5;
import com.cynedor.ui2.PageOptionsPanel;
import com.cynedor.ui2.PreferencesDialog;
import com.cynedor.ui2.PreferencesPanel;
import com.cynedor.ui2.PreferencesPanel2;
import com.cynedor.ui2.TabbedHolder;
import com.cynedor.ui2.ReaderApp;
import com.cynedor.ui2.ReadingOptionsPage;
import com.cynedor.ui2.PrefsPanel;
import com.cynedor.ui2.SelectionListener;
import com.cynedor.ui2.SettingsPage2;
import com.cynedor.ui2.SettingsPanel3;
import com.cynedor.ui2.SizePrefsPanel;
import com.cynedor.ui2.Snapshot;
import com.cynedor.ui2.StartupOptionsPanel;
import com.cynedor.ui2.UpdateDialog;
import com.cynedor.ui2.DetailsDialog;
import com.cynedor.ui2.ViewSettingsPage;
import com.cynedor.util.AppLogger;
import com.cynedor.util.BackgroundThread;
import com.cynedor.util.CancellableTask;
import com.cynedor.util.ErrorDialog;
import com.cynedor.util.TextUtils2;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Main application window.
 */
public class MainFrame extends AppContext
        implements ActionListener, SelectionListener {

   /**
    * Made the root pane's default button again in closePanels; set and read through the static
    * accessors.
    */
   private JButton defaultButton;
   /**
    * Start-up task started at the end of the constructor; every show method called with force
    * false waits for it. With force true the `!force &&` test short-circuits, so a forced call
    * never touches this field, even before it is assigned.
    */
   private CancellableTask loader;

   /** the home view, the result list and the search form of the open catalogue */
   AlbumView albumView;
   /**
    * Built by showBookPanel and released and cleared by resetSession; AlbumView reads this field
    * in its constructor, which is why that constructor first forces showBookPanel.
    */
   SearchResults resultsView;
   /**
    * Form editor created by resetSession; its active field and value text drive showBookPanel,
    * clearSearch and getCurrentDocument, which dereference it, so resetSession must run before
    * they do.
    */
   BookEditPanel currentPanel;

   /** the tool windows: online lookup, reports, saved searches */
   SearchWindow searchWindow;
   /**
    * Created by showHelpWindow; ChoiceList and ShutdownTask read it later on the event queue.
    */
   NoteEditorWindow noteEditor;
   /**
    * Created once by showOptionsDialog, which registers the frame as its SelectionListener so that
    * its snapshots reach onSelect.
    */
   PlaybackToolbar selectionDialog;

   /** the memory monitor started by the command line, or null */
   private BackgroundThread background;

   /** the menu of the catalogue's jobs and its items; their texts are hidden (null) */
   private JMenu catalogMenu;
   /**
    * runJob tells these items apart by object identity, not by command text, so each field must
    * keep the exact item that was added to the menu.
    */
   private JMenuItem homeItem, listItem, showAllItem, savedSearchItem, lookupItem, loanItem;
   private JMenuItem addItem, editItem, deleteAlbumItem;
   private JMenuItem firstListItem, secondListItem, reportsItem, outputItem, copyProgramItem;
   private JMenuItem preferencesItem, refreshItem, timerItem;
   private JMenuItem fieldChangeItem, webUpdateItem, backupItem, restoreItem, localCopyItem, saveCopyItem, openCopyItem, namesItem, propertiesItem;

   /**
    * Filled once when the class is initialized and then read by fixed index throughout the frame.
    */
   private static final String[] strings;

   // Decodes the packed string table
   static {
      // Both packed runs below fill consecutive slots of this 89-entry table, sharing the running
      // count.
      String[] table = new String[89];
      int count = 0;
      // Run format: the first part has a fixed length; after each part, the character at the next
      // position gives the length of the following part as its char code, and pos++ then skips
      // that length character. Example: with first length 6, the part is chars 0 to 5, char 6
      // holds the next length n, and the next part is chars 7 to 6+n.
      String packed = "";
      int packedLength = packed.length();
      int partLength = 6;
      int pos = -1;
      while (true) {
         // Stops before any substring is taken if the run is empty.
         if (packed.isEmpty()) break;
         pos++;
         // Every part of this run is decoded with key 42.
         table[count++] = decode(packed.substring(pos, pos + partLength), 42);
         if ((pos += partLength) >= packedLength) {
            break;
         }
         partLength = packed.charAt(pos);
      }
      // Second run: first part length 13, key 14; its entries continue after the last slot filled
      // by the first run.
      packed = "";
      packedLength = packed.length();
      partLength = 13;
      pos = -1;
      while (true) {
         if (packed.isEmpty()) break;
         pos++;
         table[count++] = decode(packed.substring(pos, pos + partLength), 14);
         if ((pos += partLength) >= packedLength) {
            break;
         }
         partLength = packed.charAt(pos);
      }
      strings = table;
   }


   /**
    * Replaces each character with itself XOR (key XOR mask), where the mask cycles through seven
    * fixed values by position modulo 7. Because XOR undoes itself, the same routine both packs and
    * unpacks a part.
    */
   private static String decode(final String part, final int key) {
      char[] chars = part.toCharArray();
      int i = 0;
      do {
         int mask;
         switch (i % 7) {
            case 0:
               mask = 121;
               break;
            case 1:
               mask = 74;
               break;
            case 2:
               mask = 46;
               break;
            case 3:
               mask = 82;
               break;
            case 4:
               mask = 95;
               break;
            case 5:
               mask = 18;
               break;
            default:
               mask = 32;
               break;
         }
         chars[i] = (char) (chars[i] ^ (key ^ mask));
         i++;
      } while (i < chars.length);
      // Interned, so equal texts share one instance.
      return new String(chars).intern();
   }


   public MainFrame(final String[] args) {
      super(2, strings[51]);
      // When this check is true, the loop below examines only the first argument and then breaks.
      final boolean traceMode = AlbumDatabase.isReleaseMode();
      AppLogger.mainLogger.debug(strings[82] + args.length);
      // An argument starting with strings[25] sets fileName to everything after its first three
      // characters (substring(3)), so that prefix must be exactly three characters long. An
      // argument equal to strings[10] starts the background monitor thread.
      for (int i = 0; i < args.length; i++) {
         if (args[i].startsWith(strings[25])) {
            fileName = args[i].substring(3);
         }
         if (args[i].equals(strings[10])) {
            background = new BackgroundThread();
            background.start();
         }
         AppLogger.mainLogger.debug(strings[18] + i + strings[17] + args[i]);
         if (traceMode) {
            break;
         }
      }
      // Both feature flags are reset to false first, then raised again only when the edition
      // matches one of two texts, so a third edition keeps both off.
      settings.setProductInfo(AlbumInfo.INFO);
      settings.setFullFeatures(false);
      settings.setExtraFeatures(false);
      if (settings.getEdition().equals(strings[31])) {
         settings.setFullFeatures(true);
         settings.setExtraFeatures(true);
         settings.setInt(strings[22], 1);
      }
      if (settings.getEdition().equals(strings[59])) {
         settings.setExtraFeatures(true);
      }

      // buildCatalogMenu adds to menuBar and inserts next to fileMenu's openItem, so those must
      // already be set up when it runs.
      initFrame();
      buildCatalogMenu();
      settings.setString(strings[35], strings[79]);
      AppLogger.mainLogger.debug(strings[44] + settings.getString(strings[26]));
      settings.setString(strings[7], strings[28]);
      AppLogger.mainLogger.debug(strings[48] + settings.getString(strings[57]));

      // add buttons to tool bar
      toolBar.add(newButton);
      toolBar.add(openButton);
      toolBar.add(printButton);
      toolBar.add(helpButton);
      // show the progress of the start-up
      showProgress(50, strings[12]);
      showProgress(60, strings[80]);

      // Perform any slow tasks in background
      loader = new StartupTask(this);
      loader.start2();
   }


   public AlbumView getAlbumView() {
      return albumView;
   }

   /**
    *
    * @param force only create the view without showing it
    */
   @Override
   public void setLibraryVisible(final boolean force) {
      // With force true, this only makes sure the album view exists; it is not shown or refreshed.
      AppLogger.mainLogger.debug(strings[37] + force + "");
      // An interruption is only logged, and the method goes on without the finished start-up.
      if (!force && loader.isRunning()) {
         try {
            loader.awaitCompletion();
         }
         catch (InterruptedException e) {
            AppLogger.mainLogger.debug(e);
         }
      }
      // AlbumView's constructor itself forces the results view into existence.
      if (albumView == null) {
         albumView = new AlbumView(this);
      }
      if (force) {
         return;
      }
      // The swap happens only when the view is not already shown. If closePanels refuses because
      // pending edits were kept, nothing changes.
      if (!getContentPane().isAncestorOf(albumView)) {
         albumView.stopEditing();
         if (!closePanels()) {
            return;   // user canceled close
         }
         getContentPane().add(albumView, strings[2]);
         validate();
         // Repaints the whole frame so the removed view leaves nothing behind.
         repaint(0, 0, getSize().width, getSize().height);
      }
      // Runs even when the view was already shown: the tree is rebuilt from the catalogue and
      // regrouped by the mode stored in settings, which defaults to 0.
      albumView.refresh();
      albumView.setDisplayMode(settings.getInt(strings[50], 0));
      albumView.requestFocus();
   }


   /**
    *
    * @param key    form to select
    * @param force  only create the view without showing it
    * @return false if the current views could not be closed
    */
   @Override
   public boolean showBookPanel(final int key, final boolean force) {
      // Same wait-then-create pattern as setLibraryVisible; a forced call only builds the results
      // view and reports true.
      if (!force && loader.isRunning()) {
         try {
            loader.awaitCompletion();
         }
         catch (InterruptedException e) {
            AppLogger.mainLogger.debug(e, e);
         }
      }
      if (resultsView == null) {
         resultsView = new SearchResults(this, (BookEditPanel)currentPanel);
      }
      if (force) {
         return true;
      }
      if (!getContentPane().isAncestorOf(resultsView)) {
         if (!closePanels()) {
            // Returns false so callers such as runJob's add and edit branch skip acting on a view
            // that is not shown.
            statusBar.showMessage(strings[67]);
            return false;   // user canceled close
         }
         getContentPane().add(resultsView, strings[46]);
         validate();
         repaint(0, 0, getSize().width, getSize().height);

      }
      // The key is applied to the form even when the results view was already showing; nothing
      // happens when no form exists yet.
      if (currentPanel != null) {
         currentPanel.setActiveField(key);
      }
      return true;
   }


   /**
    * Container.isAncestorOf returns false for null, so a view not yet built counts as not shown.
    * The results view is asked first. For the album view, canClose ends a list edit and reports
    * whether it was left, and commitEdits then ends it once more.
    */
   @Override
   public boolean canDiscardChanges() {
      // Ask user to accept any pending edits
      if (getContentPane().isAncestorOf(resultsView)) {
         if (!resultsView.finishEditing()) {
            return false;
         }
      }
      if (getContentPane().isAncestorOf(albumView)) {
         if (!albumView.canClose()) {
            return false;
         }
         albumView.commitEdits();
      }
      return true;
   }


   /**
    * The view removed is whichever one is currently shown. confirmSave's answer is ignored here,
    * so declining to save does not stop the close.
    */
   @Override
   public boolean closePanels() {
      if (!canDiscardChanges()) {
         return false;
      }
      // Close the results view if it is displayed.
      if (getContentPane().isAncestorOf(resultsView)) {
         getContentPane().remove(resultsView);
      }
      // Close the album view if it is displayed.
      if (getContentPane().isAncestorOf(albumView)) {
         // Editing is ended and the tree reread before removal, so the view shows current data the
         // next time it is added.
         albumView.stopEditing();
         albumView.refresh();
         getContentPane().remove(albumView);
      }
      confirmSave(AlbumDatabase.isChanged());
      // Restore application default button
      getRootPane().setDefaultButton(defaultButton);
      repaint(0, 0, getSize().width, getSize().height);
      return true;
   }


   @Override
   public boolean allowsNewWindow() {
      // records open in the main window
      return false;
   }


   /**
    * Returns null unless the results view is in the content pane; showCopiesDialog, showTrackTimer
    * and runJob's delete branch depend on this to do nothing.
    */
   @Override
   public ObjectListView getBookList() {
      if (resultsView != null && getContentPane().isAncestorOf(resultsView)) {
         return resultsView.getTable();
      }
      return null;
   }


   /**
    * Delegates whenever the results view exists, even when it is not shown; returns -1 before it
    * is built.
    */
   @Override
   public int getBookRow(final int row) {
      if (resultsView != null) {
         return resultsView.selectRow(row);
      }
      return -1;
   }


   public BrowseView getResultsPanel() {
      if (getContentPane().isAncestorOf(resultsView)) {
         return resultsView;
      }
      return null;
   }


   /**
    * Forces the results view to exist, runs a ResultsRefresher, then starts a query with the
    * form's value text and returns the query's task. Off the dispatch thread, the caller waits for
    * the refresher on the event queue, and any failure is only logged. Returns null when no form
    * exists.
    */
   @Override
   public CancellableTask getCurrentDocument() {
      final boolean debugMode = AlbumDatabase.isDebugMode();
      if (currentPanel != null) {
         showBookPanel(currentPanel.getActiveField(), true);
         Runnable r = new ResultsRefresher(this);
         boolean skipWait = false;
         if (EventQueue.isDispatchThread()) {
            r.run();
            skipWait = debugMode;
         }
         if (!skipWait) {
            try {
               EventQueue.invokeAndWait(r);
            }
            catch (Exception e) {
               AppLogger.mainLogger.debug(e, e);
            }
         }
         return resultsView.runQuery(currentPanel.getValueText(), true);
      }
      return null;
   }



   /**
    * A forced call only creates the window. Otherwise, state is updated before the window is shown
    * so it opens with current values.
    */
   @Override
   protected void showSearchDialog(final boolean force) {
      final boolean debugMode = AlbumDatabase.isDebugMode();
      if (!force && loader.isRunning()) {
         try {
            loader.awaitCompletion();
         }
         catch (InterruptedException e) {
            AppLogger.mainLogger.debug(e, e);
         }
      }
      if (searchWindow == null) {
         searchWindow = new SearchWindow(this);
         if (force) {
            return;
         }
         ((SearchWindow)searchWindow).updateState();
         searchWindow.setVisible(true);
         searchWindow.focusSearchField();
         if (debugMode) {
            return;
         }
      }
      ((SearchWindow)searchWindow).updateState();
      searchWindow.setVisible(true);
      searchWindow.toFront();
      searchWindow.focusSearchField();
   }


   /**
    * If creating the window fails, the error is shown with strings[16] as its text, and the code
    * goes on to use the field.
    */
   private void showHelpWindow(final boolean force) {
      final boolean debugMode = AlbumDatabase.isDebugMode();
      if (!force && loader.isRunning()) {
         try {
            loader.awaitCompletion();
         }
         catch (InterruptedException e) {
            AppLogger.mainLogger.debug(e, e);
         }
      }
      if (noteEditor == null) {
         try {
            noteEditor = new NoteEditorWindow(this);
            if (!force) {
               noteEditor.setVisible(true);
               noteEditor.focusEditor();
            }
            return;
         }
         catch (Exception e) {
            ErrorDialog.showError(strings[16], e);
            if (debugMode) {
               return;
            }
         }
      }
      noteEditor.setVisible(true);
      noteEditor.toFront();
      noteEditor.focusEditor();
   }



   /** Returns a new lookup engine of the album program. */
   public LookupTask newBrowser() {
      return new BrowserAction();
   }


   /**
    * Returns a lookup engine for a window that looks albums up; when the
    * engine cannot reach its source, the user is asked whether to go on.
    */
   public LookupTask confirmAccess(final PanelListener owner, final Component parent) {
      // If checkUpdate fails, the user is asked whether to continue; the title and text come from
      // settings. Callers get null when the user declines and must handle it.
      LookupTask task = new BrowserAction(owner);
      if (!task.checkUpdate()) {
         if (!Dialogs.confirm(parent, settings.getString(strings[34]), settings.getString(strings[73]))) {
            return null;   // user wants to cancel
         }
      }
      return task;
   }


   /**
    * Forms 1 and 2 first open a term editor on the catalogue column with that index. The base
    * class handler runs for every form afterwards. Busy is set here and not cleared in this
    * method.
    */
   @Override
   public void openViewWindow(final int form) {
      AppLogger.mainLogger.debug(strings[81] + form);
      setBusy(true);
      switch (form) {
         case 1:
            new TermEditorDialog(this, database.getColumnByIndex(form), null).setVisible(true);
            break;
         case 2:
            new TermEditorDialog(this, database.getColumnByIndex(form), null).setVisible(true);
            break;
         default:
            break;
      }
      super.openViewWindow(form);
   }


   @Override
   public void showOptionsDialog() {
      final boolean debugMode = AlbumDatabase.isDebugMode();
      // The listener is added only when the toolbar is created, so the frame is never registered
      // twice.
      if (selectionDialog == null) {
         selectionDialog = new PlaybackToolbar(this);
         selectionDialog.addListener((SelectionListener)this);
         selectionDialog.setVisible(true);
         selectionDialog.showAndFocus();
         if (debugMode) {
            return;
         }
      }
      selectionDialog.setVisible(true);
      selectionDialog.showAndFocus();
   }


   /**
    * Edits the selected album in the currently visible result set
    */
   @Override
   public void showCopiesDialog() {
      // Get the visible result table
      ObjectListView table = getBookList();
      // Needs the results view shown with a row selected, and the user's consent to save, before
      // anything opens.
      if (table == null) {
         return;
      }
      int selectedRow = table.getSelectedRow();
      if (selectedRow == -1) {
         return;   // nothing selected
      }
      if (!confirmSave(true)) {
         return;
      }
      final AlbumObject album = (AlbumObject)table.getItem(selectedRow);
      Object[] arguments = {album.getTitle(), album.getArtist()};
      // The subtitle is formatted from the album's title and artist as the two arguments of the
      // strings[30] pattern.
      final String subTitle = settings.format(strings[30], arguments);
      AppLogger.mainLogger.debug(strings[61] + subTitle);
      final CitationEditDialog dialog = new CitationEditDialog(this, settings.getString(strings[9]), album.getCopies(), subTitle);
      dialog.loadEntry(album.getRowKey());
      dialog.setNoteText(album.getUserNumber(), album.getRowKeyStr());
      dialog.setVisible(true);
      // If either setting is on, an asynchronous request with command strings[78] is dispatched
      // after the dialog has been shown. The dialog is disposed only after that.
      if (settings.getBoolean(strings[75], false)
              || settings.getBoolean(strings[11], false)) {
         ActionRequest r = new ActionRequest(this);
         r.setCommand(strings[78]);
         r.setAsync(true);
         dispatch(r);
      }
      dialog.dispose();
   }


   @Override
   public void showContextMenu(final int category) {
      // Pending edits must be resolved and saving confirmed before the dialog is built, so options
      // are never applied over unsaved work.
      if (!canDiscardChanges()) {
         return;
      }
      if (!confirmSave(true)) {
         return;
      }
      TreeDialog dialog = new TreeDialog(this, settings.getString(strings[84]));
      dialog.addPage(strings[63], new OptionsPanel4());
      dialog.addPage(strings[71], new PreferencesPanel());
      dialog.addPage(strings[29], new UpdateDialog(strings[51]));
      dialog.addPage(strings[38], new PreferencesPanel2());
      dialog.addPageUnder(strings[42], strings[19], new PrefsPanel(new AlbumTableModel()));
      dialog.addPageUnder(strings[42], strings[64], new ListOptionsPanel());
      dialog.addPageUnder(strings[42], strings[49], new ReadingOptionsPage(new AlbumTableModel()));
      dialog.addPageUnder(strings[42], strings[77], new CachePanel(dialog));

      dialog.addPage(strings[45], new SettingsPanel3(currentPanel));
      dialog.addPage(strings[27], new ComboOptionsPanel());
      dialog.addPage(strings[87], new ContentPanel());
      dialog.addPageUnder(strings[8], strings[62], new ViewSettingsPage());
      dialog.addPageUnder(strings[8], strings[86], new TabbedHolder(database));
      dialog.addPageUnder(strings[8], strings[72], new MetadataEditorPanel(strings[54]));
      dialog.addPageUnder(strings[8], strings[68], new PageOptionsPanel(10));
      dialog.addPageUnder(strings[8], strings[1], new ImportFolderPage());
      dialog.addPageUnder(strings[8], strings[69], new SettingsPage2());
      dialog.addPage(strings[85], new StartupOptionsPanel());
      dialog.addPage(strings[65], new SizePrefsPanel());
      dialog.addPage(strings[36], new OptionsPanel5());
      dialog.addPage(strings[52], new FontSettingsPanel());
      dialog.addPage(strings[83], new ImageOptionsPage());
      dialog.addPage(strings[32], new FieldDefaultsPanel(new AlbumTableModel(), new AlbumObject()));
      dialog.addPage(strings[70], new NetworkSettingsPanel());
      dialog.addPage(strings[3], new FileTypeAssociationPanel());
      dialog.addPage(strings[5], new ExportPage());

      // The category argument chooses the page selected first. applyOptions runs only when the
      // dialog was accepted.
      dialog.fitToSelection(true, category, new int[]{13, 10}, new int[]{14, 15, 0});
      boolean ok = dialog.isAccepted();
      if (ok) {
         applyOptions();
      }
      dialog.dispose();
   }


   @Override
   public void clearSearch() {
      if (!canDiscardChanges()) {
         return;
      }
      if (!confirmSave(true)) {
         return;   // user canceled save
      }
      // Order matters: the results view must be shown first because the remembered row and the
      // query target it. The form is then reset to field 51 with no option and an empty value, so
      // the query matches every album. Busy is not cleared here.
      setBusy(true);
      statusBar.clear();
      showBookPanel(currentPanel.getActiveField(), false);
      resultsView.selectRow(settings.getInt(strings[21], 0));
      // Apply an empty filter to get all items
      currentPanel.setActiveField(51);
      currentPanel.setOptionIndex(-1);
      currentPanel.setValue("");
      resultsView.runQuery(currentPanel.getValueText(), false);
   }


   /**
    * Each session gets a new form editor registered with the frame. Both views are then dropped so
    * the next request rebuilds them against the new catalogue; only the results view is released
    * first.
    */
   @Override
   public void resetSession() {
      // Reinitialize book
      AlbumDatabase.setChanged(false);
      database.initColumns();
      // Create a generic form editor
      currentPanel = new BookEditPanel(this, 2);
      currentPanel.addSelectionListener((SelectionListener)this);
      attachFormPanel(currentPanel);
      updateLibraryView(database.getFileName());
      if (resultsView != null) {
         resultsView.release();
      }
      // Lazy init views when specific form is requested
      albumView = null;
      resultsView = null;
   }


   @Override
   public void showHelp() {
      // Opens the help dialog on the topic named by strings[41].
      HelpManager.showHelpDialog(this, strings[41]);
   }


   /**
    * Process the specified navigation command.
    *
    * @param command command text
    */
   @Override
   public void handleCommand(final String command) {
      // Each navigation command shows the results view with its own form key and is wrapped in
      // setBusy so the window is busy only during the swap.
      final boolean debugMode = AlbumDatabase.isDebugMode();
      if (command.equals(strings[40])) {
         clearSearch();
         if (debugMode) {
            return;
         }
      }
      if (command.equals(strings[33])) {
         setBusy(true);
         showBookPanel(51, false);
         setBusy(false);
         if (debugMode) {
            return;
         }
      }
      if (command.equals(strings[55])) {
         setBusy(true);
         showBookPanel(52, false);
         setBusy(false);
         if (debugMode) {
            return;
         }
      }
      if (command.equals(strings[15])) {
         setBusy(true);
         showBookPanel(53, false);
         setBusy(false);
         if (debugMode) {
            return;
         }
      }
      if (command.equals(strings[60])) {
         setBusy(true);
         showBookPanel(0, false);
         setBusy(false);
         if (debugMode) {
            return;
         }
      }
      if (command.equals(strings[47])) {
         setBusy(true);
         showBookPanel(42, false);
         setBusy(false);
         if (debugMode) {
            return;
         }
      }
      if (command.equals(strings[76])) {
         setBusy(true);
         showBookPanel(6, false);
         setBusy(false);
         if (debugMode) {
            return;
         }
      }
      if (command.equals(strings[39])) {
         setBusy(true);
         showBookPanel(14, false);
         setBusy(false);
         if (debugMode) {
            return;
         }
      }
      if (command.equals(strings[53])) {
         setBusy(true);
         showBookPanel(9, false);
         setBusy(false);
         if (debugMode) {
            return;
         }
      }
      if (command.equals(strings[13])) {
         setBusy(true);
         showBookPanel(12, false);
         setBusy(false);
         if (debugMode) {
            return;
         }
      }
      if (command.equals(strings[4])) {
         setBusy(true);
         showBookPanel(37, false);
         setBusy(false);
         if (debugMode) {
            return;
         }
      }
      if (command.equals(strings[43])) {
         setBusy(true);
         showBookPanel(38, false);
         setBusy(false);
         if (debugMode) {
            return;
         }
      }
      // This command needs pending edits resolved, opens the note window, and queues a
      // ShutdownTask only if that window now exists, so the task runs after the window is shown.
      if (command.equals(strings[56])) {
         if (!canDiscardChanges()) {
            return;
         }
         showHelpWindow(false);
         ShutdownTask r = new ShutdownTask(this);
         if (noteEditor != null) {
            SwingUtilities.invokeLater(r);
         }
      }
   }


   @Override
   public void onSelect(Snapshot snapshot) {
      // Receives snapshots from the PlaybackToolbar. Pending edits and saving are settled before a
      // blank query is rejected, so a blank snapshot can still prompt the user.
      if (!canDiscardChanges()) {
         return;
      }
      if (!confirmSave(true)) {
         return;   // user canceled save
      }
      String query = snapshot.getText();
      if (TextUtils2.isBlankString(query)) {
         return;
      }
      setBusy(true);
      statusBar.clear();
      showBookPanel(currentPanel.getActiveField(), false);
      // Selects the row stored under strings[24], defaulting to 0, before running the snapshot's
      // text as the query.
      resultsView.selectRow(settings.getInt(strings[24], 0));
      resultsView.runQuery(query, false);
   }



   /**
    * Processes the specified menu or button event.
    *
    * @param event Swing action event received.
    */
   @Override
   public void actionPerformed(final ActionEvent event) {
      final boolean traceMode = AlbumDatabase.isReleaseMode();
      // The base window handles the event first. runJob then claims items it knows by identity,
      // and only unclaimed events reach the command checks below.
      super.actionPerformed(event);
      Component source = (Component)event.getSource();
      if (runJob(source)) {
         return;
      }
      // Handle event
      if (isCommand(event, reportsItem, strings[58])) {
         if (!canDiscardChanges()) {
            return;
         }
         // The reports window is opened first; the ChoiceList refresh is queued for later so it
         // runs after the window is shown, and only if the window was created.
         showHelpWindow(false);
         ChoiceList r = new ChoiceList(this);
         if (noteEditor != null) {
            SwingUtilities.invokeLater(r);
         }
         if (!traceMode) {
            return;
         }
      }
      // Busy is raised before the check and lowered again if the user keeps the edits. On success,
      // the background task is left to finish the work.
      if (isCommand(event, outputItem, strings[6])) {
         setBusy(true);
         if (!canDiscardChanges()) {
            setBusy(false);
            return;
         }
         SplashTask r = new SplashTask(this);
         r.start2();
         if (!traceMode) {
            return;
         }
      }
      if (isCommand(event, copyProgramItem, strings[66])) {
         setBusy(true);
         if (!canDiscardChanges()) {
            setBusy(false);
            return;
         }
         ConfirmTask r = new ConfirmTask(this);
         r.start2();
         if (!traceMode) {
            return;
         }
      }
      if (isCommand(event, null, strings[88])) {
         showAbout();
         if (!traceMode) {
            return;
         }
      }

      // Reloads the results view and the search window only where they exist.
      if (isCommand(event, refreshItem, strings[0])) {
         setBusy(true);
         setPage(strings[14], true);
         if (resultsView != null) {
            resultsView.reload(true);
         }
         if (searchWindow != null) {
            ((SearchWindow)searchWindow).refresh(true);
         }
         setBusy(false);
         if (!traceMode) {
            return;
         }
      }
      // Repeats the constructor's edition check with its own pair of edition texts, again lowering
      // both flags first.
      if (isCommand(event, null, strings[20])) {
         settings.setFullFeatures(false);
         settings.setExtraFeatures(false);
         if (settings.getEdition().equals(strings[23])) {
            settings.setFullFeatures(true);
            settings.setExtraFeatures(true);
         }
         if (settings.getEdition().equals(strings[74])) {
            settings.setExtraFeatures(true);
         }
      }
   }

   /**
    * Adds the menu of the catalogue's jobs: the views, the searches, the
    * albums, the tool windows and the wizards. Its texts and commands are
    * in the hidden tables (null), so the frame tells its items apart by
    * their source.
    */
   private void buildCatalogMenu() {
      // Items whose key is null get no text or command, which is why runJob compares sources
      // instead of commands.
      catalogMenu = new JMenu(settings.getString(strings[14]));
      homeItem = addJobItem(strings[12]);
      listItem = addJobItem(strings[33]);
      showAllItem = addJobItem(strings[40]);
      savedSearchItem = addJobItem(strings[24]);
      lookupItem = addJobItem(strings[34]);
      addItem = addJobItem(null);
      editItem = addJobItem(null);
      deleteAlbumItem = addJobItem(null);
      loanItem = addJobItem(strings[9]);
      timerItem = addJobItem(strings[50]);
      catalogMenu.addSeparator();
      // Both list items share the strings[81] key, so only their identity in runJob tells forms 1
      // and 2 apart.
      firstListItem = addJobItem(strings[81]);
      secondListItem = addJobItem(strings[81]);
      namesItem = addJobItem(null);
      reportsItem = addJobItem(strings[58]);
      outputItem = addJobItem(strings[6]);
      copyProgramItem = addJobItem(strings[66]);
      fieldChangeItem = addJobItem(null);
      webUpdateItem = addJobItem(null);
      backupItem = addJobItem(null);
      restoreItem = addJobItem(null);
      localCopyItem = addJobItem(null);
      saveCopyItem = addJobItem(null);
      catalogMenu.addSeparator();
      preferencesItem = addJobItem(strings[84]);
      refreshItem = addJobItem(strings[0]);
      // Inserted at position min(2, menu count), so a bar with one menu gets it appended at index
      // 1 instead of failing on an index past the end.
      menuBar.add(catalogMenu, Math.min(2, menuBar.getMenuCount()));
      openCopyItem = createMenuItem(null, null, this);
      // openCopyItem goes right after openItem, and propertiesItem right after openCopyItem.
      fileMenu.insert(openCopyItem, fileMenu.getPopupMenu().getComponentIndex(openItem) + 1);
      propertiesItem = createMenuItem(null, null, this);
      fileMenu.insert(propertiesItem, fileMenu.getPopupMenu().getComponentIndex(openCopyItem) + 1);
   }

   private JMenuItem addJobItem(final String key) {
      // The same key is used for the item's text and its command, with the frame as the listener.
      JMenuItem item = createMenuItem(key, key, this);
      catalogMenu.add(item);
      return item;
   }

   /**
    * Runs the job of a menu item that calls a view or tool window of the
    * frame directly.
    * @return false if the source is not such an item
    */
   private boolean runJob(final Object source) {
      // Returns true for every matched source, even when the job did nothing, such as printing
      // with no results shown.
      if (source == null) {
         return false;
      }
      if (source == homeItem) {
         setLibraryVisible(false);
      } else if (source == listItem) {
         showBookPanel(51, false);
      } else if (source == showAllItem) {
         clearSearch();
      } else if (source == savedSearchItem) {
         showOptionsDialog();
      } else if (source == lookupItem) {
         // The form gets the first chance to look its value up; the search window opens only when
         // there is no form or the form's lookup returns false.
         if (currentPanel == null || !currentPanel.lookUpValue()) {
            showSearchDialog(false);
         }
      } else if ((source == addItem || source == editItem) && canModify(true)
            && showBookPanel(currentPanel.getActiveField(), false)) {
         // showBookPanel has just built and shown the results view, so resultsView is not null
         // here. If canModify or the view swap fails, the branch is skipped and the source may
         // still fall through to the later branches.
         resultsView.edit(source == addItem);
      } else if (source == deleteAlbumItem && getBookList() != null) {
         getBookList().deleteSelected();
      } else if (source == loanItem) {
         showCopiesDialog();
      } else if (source == timerItem) {
         showTrackTimer();
      } else if (source == firstListItem) {
         openViewWindow(1);
      } else if (source == secondListItem) {
         openViewWindow(2);
      } else if (source == preferencesItem) {
         showContextMenu(0);
      } else if (source == fieldChangeItem) {
         runWizard(new EditorFrame(this));
      } else if (source == webUpdateItem) {
         runWizard(new ReaderApp(this));
      } else if (source == backupItem) {
         runWizard(new MainWindow2(this));
      } else if (source == restoreItem) {
         runWizard(new PreferencesDialog(this));
      } else if (source == localCopyItem) {
         runWizard(new MainWindow(this));
      } else if (source == saveCopyItem) {
         runWizard(new ExportWizard(this));
      } else if (source == openCopyItem) {
         openCopy();
      } else if (source == namesItem) {
         openViewWindow(com.cynedor.ui2.Book.CONTRIBUTORS);
      } else if (source == propertiesItem) {
         if (database != null && database.isOpen()) {
            new DetailsDialog(this, database).setVisible(true);
         }
      } else if (source == printButton) {
         if (resultsView != null && getContentPane().isAncestorOf(resultsView)) {
            resultsView.print();
         }
      } else {
         return false;
      }
      return true;
   }

   /** Shows the progress of the start-up in the status line. */
   void showProgress(final int percent, final String text) {
      // The status line gets the percentage first, then the text.
      statusBar.update(percent);
      statusBar.update(text);
   }

   /**
    * Opens the track timer on the discs of the album selected in the list:
    * it counts the running times of the tracks down, side by side.
    */
   private void showTrackTimer() {
      ObjectListView table = getBookList();
      if (table == null || table.getSelectedRow() == -1) {
         return;
      }
      AlbumObject album = (AlbumObject)table.getItem(table.getSelectedRow());
      AlbumDatabase db = (AlbumDatabase)database;
      // At least one disc is built, even when countDiscs reports 0. Disc numbers are 1-based: a
      // count of 2 loads discs 1 and 2.
      int count = Math.max(1, db.countDiscs(album.getRowKey()));
      Album[] discs = new Album[count];
      for (int i = 0; i < count; i++) {
         discs[i] = new Album();
         discs[i].setAlbumId(album.getRowKey());
         discs[i].load(db, i + 1);
      }
      PlaybackPanel timer = new PlaybackPanel();
      timer.setSegments(discs);
      // JOptionPane.showMessageDialog blocks until the dialog closes, so the timer is stopped only
      // after the user dismisses it.
      JOptionPane.showMessageDialog(this, timer, album.getTitle(), JOptionPane.PLAIN_MESSAGE);
      timer.stopTimer();
   }

   /** Returns the loans of an album, the latest first. */
   @Override
   public Vector getLoans(final long recordId) {
      // An empty vector when no catalogue is set, so callers never get null.
      return database == null ? new Vector() : database.getLoans(recordId);
   }

   // ------------------------------------------------------------------
   // the frame's parts, for the tasks of the start-up and the wizards
   // ------------------------------------------------------------------

   static String getFilePath(final MainFrame f) { return f.fileName; }
   /**
    * Each accessor returns the field named in its body, whatever its own name says; for example,
    * getCloseButton gives showAllItem and getRemoveButton gives preferencesItem.
    */
   static void setFilePath(final MainFrame f, final String path) { f.fileName = path; }
   static AbstractButton getSearchButton(final MainFrame f) { return f.lookupItem; }
   static AbstractButton getOpenButton(final MainFrame f) { return f.openButton; }
   static AbstractButton getCloseButton(final MainFrame f) { return f.showAllItem; }
   static AbstractButton getPrintButton(final MainFrame f) { return f.printButton; }
   static AbstractButton getExportButton(final MainFrame f) { return f.outputItem; }
   static AbstractButton getFindButton(final MainFrame f) { return f.savedSearchItem; }
   static AbstractButton getRemoveButton(final MainFrame f) { return f.preferencesItem; }
   static AbstractButton getDeleteButton(final MainFrame f) { return f.loanItem; }
   static AbstractButton getEditButton(final MainFrame f) { return f.reportsItem; }
   static AbstractButton getCopyButton(final MainFrame f) { return f.copyProgramItem; }
   static AbstractButton getPasteButton(final MainFrame f) { return f.firstListItem; }
   static AbstractButton getUndoButton(final MainFrame f) { return f.secondListItem; }
   static AbstractButton getStatusToggle(final MainFrame f) { return f.timerItem; }
   static void setDefaultButton(final MainFrame f, final JButton b) { f.defaultButton = b; }
   static JButton getDefaultButton(final MainFrame f) { return f.defaultButton; }
   static SearchResults getResults(final MainFrame f) { return f.resultsView; }
   static com.cynedor.model.ActionState getStatusLabel(final MainFrame f) { return f.statusBar; }
   static NoteEditorWindow getController(final MainFrame f) { return f.noteEditor; }
   static AlbumView getDatabaseView(final MainFrame f) { return f.albumView; }
}
