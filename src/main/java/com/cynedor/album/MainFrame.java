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
import com.cynedor.ui2.ExportPage;
import com.cynedor.ui2.FieldDefaultsPanel;
import com.cynedor.ui2.FileTypeAssociationPanel;
import com.cynedor.ui2.FontSettingsPanel;
import com.cynedor.ui2.ImageOptionsPage;
import com.cynedor.ui2.ImportFolderPage;
import com.cynedor.ui2.ListOptionsPage;
import com.cynedor.ui2.LookupTask;
import com.cynedor.ui2.MetadataEditorPanel;
import com.cynedor.ui2.NetworkSettingsPanel;
import com.cynedor.ui2.ObjectListView;
import com.cynedor.ui2.OptionsPanel4;
import com.cynedor.ui2.OptionsPanel5;
import com.cynedor.ui2.PageOptionsPanel;
import com.cynedor.ui2.PreferencesPanel;
import com.cynedor.ui2.PreferencesPanel2;
import com.cynedor.ui2.ReaderSettingsPanel;
import com.cynedor.ui2.ReadingOptionsPage;
import com.cynedor.ui2.RecentItemsPage;
import com.cynedor.ui2.SelectionListener;
import com.cynedor.ui2.SettingsPage2;
import com.cynedor.ui2.SettingsPanel3;
import com.cynedor.ui2.SizePrefsPanel;
import com.cynedor.ui2.Snapshot;
import com.cynedor.ui2.StartupOptionsPanel;
import com.cynedor.ui2.UpdateDialog;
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
import java.awt.event.ItemListener;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

/**
 * Main application window.
 */
public class MainFrame extends AppContext
        implements ActionListener, ItemListener, SelectionListener {

   private JButton defaultButton;
   private CancellableTask loader;

   private static final String[] strings;

   // Decodes the packed string table
   static {
      String[] table = new String[89];
      int count = 0;
      String packed = "";
      int packedLength = packed.length();
      int partLength = 6;
      int pos = -1;
      while (true) {
         if (packed.isEmpty()) break;
         pos++;
         table[count++] = decode(packed.substring(pos, pos + partLength), 42);
         if ((pos += partLength) >= packedLength) {
            break;
         }
         partLength = packed.charAt(pos);
      }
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
      return new String(chars).intern();
   }


   public MainFrame(final String[] args) {
      super(2, strings[51]);
      final boolean traceMode = AlbumDatabase.isTraceMode();
      AppLogger.mainLogger.debug(strings[82] + args.length);
      for (int i = 0; i < args.length; i++) {
         if (args[i].startsWith(strings[25])) {
            filePath = args[i].substring(3);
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

      loadSettings();
      settings.setString(strings[35], strings[79]);
      AppLogger.mainLogger.debug(strings[44] + settings.getString(strings[26]));
      settings.setString(strings[7], strings[28]);
      AppLogger.mainLogger.debug(strings[48] + settings.getString(strings[57]));

      // add buttons to tool bar
      toolBar.add(firstItem);
      toolBar.add(secondItem);
      toolBar.add(thirdItem);
      toolBar.add(fourthItem);
      // add navigation buttons
      navigator.addItem(50, strings[12]);
      navigator.addItem(60, strings[80]);

      // Perform any slow tasks in background
      loader = new StartupTask(this);
      loader.execute();
   }


   public AlbumView getAlbumView() {
      return (AlbumView)albumView;
   }

   /**
    *
    * @param force only create the view without showing it
    */
   @Override
   public void showAlbumView(final boolean force) {
      AppLogger.mainLogger.debug(strings[37] + force + "");
      if (!force && loader.isRunning()) {
         try {
            loader.waitFor();
         }
         catch (InterruptedException e) {
            AppLogger.mainLogger.debug(e);
         }
      }
      if (albumView == null) {
         albumView = new AlbumView(this);
      }
      if (force) {
         return;
      }
      if (!getContentPane().isAncestorOf(albumView)) {
         albumView.stopEditing();
         if (!closeViews()) {
            return;   // user canceled close
         }
         getContentPane().add(albumView, strings[2]);
         validate();
         repaint(0, 0, getSize().width, getSize().height);
      }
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
   public boolean showSearchResults(final int key, final boolean force) {
      if (!force && loader.isRunning()) {
         try {
            loader.waitFor();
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
         if (!closeViews()) {
            statusLine.showMessage(strings[67]);
            return false;   // user canceled close
         }
         getContentPane().add(resultsView, strings[46]);
         validate();
         repaint(0, 0, getSize().width, getSize().height);

      }
      if (currentPanel != null) {
         currentPanel.selectForm(key);
      }
      return true;
   }


   @Override
   public boolean canLeave() {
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


   @Override
   public boolean closeViews() {
      if (!canLeave()) {
         return false;
      }
      // Close the results view if it is displayed.
      if (getContentPane().isAncestorOf(resultsView)) {
         getContentPane().remove(resultsView);
      }
      // Close the album view if it is displayed.
      if (getContentPane().isAncestorOf(albumView)) {
         albumView.stopEditing();
         albumView.refresh();
         getContentPane().remove(albumView);
      }
      confirmSave(book.isModified());
      // Restore application default button
      getRootPane().setDefaultButton(defaultButton);
      repaint(0, 0, getSize().width, getSize().height);
      return true;
   }


   @Override
   public boolean isLocked() {
      // Always unsecured
      return false;
   }


   @Override
   public ObjectListView getSelectedTable() {
      if (resultsView != null && getContentPane().isAncestorOf(resultsView)) {
         return resultsView.getTable();
      }
      return null;
   }


   @Override
   public int getItemKey(final int row) {
      if (resultsView != null) {
         return resultsView.selectRow(row);
      }
      return -1;
   }


   @Override
   public BrowseView getResultsPanel() {
      if (getContentPane().isAncestorOf(resultsView)) {
         return resultsView;
      }
      return null;
   }


   @Override
   public CancellableTask refreshResults() {
      final boolean debugMode = AlbumDatabase.isDebugMode();
      if (currentPanel != null) {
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
         return resultsView.runQuery(currentPanel.getQuery(), true);
      }
      return null;
   }



   @Override
   protected void showOptions(final boolean force) {
      final boolean debugMode = AlbumDatabase.isDebugMode();
      if (!force && loader.isRunning()) {
         try {
            loader.waitFor();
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


   private void showHelpWindow(final boolean force) {
      final boolean debugMode = AlbumDatabase.isDebugMode();
      if (!force && loader.isRunning()) {
         try {
            loader.waitFor();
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



   @Override
   public LookupTask newBrowser() {
      return new BrowserAction();
   }


   @Override
   public LookupTask confirmAccess(final PanelListener owner, final Component parent) {
      LookupTask task = new BrowserAction(owner);
      if (!task.isAvailable()) {
         if (!Dialogs.confirm(parent, settings.getString(strings[34]), settings.getString(strings[73]))) {
            return null;   // user wants to cancel
         }
      }
      return task;
   }


   @Override
   public void openWindow(final int form) {
      AppLogger.mainLogger.debug(strings[81] + form);
      setBusy(true);
      switch (form) {
         case 1:
            new TermEditorDialog(this, book.getFormDefinition(form), null).setVisible(true);
            break;
         case 2:
            new TermEditorDialog(this, book.getFormDefinition(form), null).setVisible(true);
            break;
         default:
            break;
      }
      super.openWindow(form);
   }


   @Override
   public void showSettings() {
      final boolean debugMode = AlbumDatabase.isDebugMode();
      if (selectionDialog == null) {
         selectionDialog = new PlaybackToolbar(this);
         selectionDialog.setSelectionListener((SelectionListener)this);
         selectionDialog.setVisible(true);
         selectionDialog.focusFirstField();
         if (debugMode) {
            return;
         }
      }
      showDefaultView();
   }


   /**
    * Edits the selected album in the currently visible result set
    */
   @Override
   public void editAlbum() {
      // Get the visible result table
      ObjectListView table = getSelectedTable();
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
      final AlbumObject album = (AlbumObject)table.getObjectAt(selectedRow);
      Object[] arguments = {album.getTitle(), album.getArtist()};
      final String subTitle = settings.format(strings[30], arguments);
      AppLogger.mainLogger.debug(strings[61] + subTitle);
      final CitationEditDialog dialog = new CitationEditDialog(this, settings.getString(strings[9]), album.getCopies(), subTitle);
      dialog.setRowKey(album.getRowKey());
      dialog.setItemNumber(album.getUserNumber(), album.getRowKeyStr());
      dialog.setVisible(true);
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
   public void showPreferences(final int category) {
      if (!canLeave()) {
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
      dialog.addSubPage(strings[42], strings[19], new RecentItemsPage(new AlbumTableModel()));
      dialog.addSubPage(strings[42], strings[64], new ListOptionsPage(new AlbumTableModel()));
      dialog.addSubPage(strings[42], strings[49], new ReadingOptionsPage(new AlbumTableModel()));
      dialog.addSubPage(strings[42], strings[77], new CachePanel(dialog));

      dialog.addPage(strings[45], new SettingsPanel3(currentPanel));
      dialog.addPage(strings[27], new ComboOptionsPanel());
      dialog.addPage(strings[87], new ContentPanel());
      dialog.addSubPage(strings[8], strings[62], new ViewSettingsPage());
      dialog.addSubPage(strings[8], strings[86], new ReaderSettingsPanel(book));
      dialog.addSubPage(strings[8], strings[72], new MetadataEditorPanel(strings[54]));
      dialog.addSubPage(strings[8], strings[68], new PageOptionsPanel(10));
      dialog.addSubPage(strings[8], strings[1], new ImportFolderPage());
      dialog.addSubPage(strings[8], strings[69], new SettingsPage2());
      dialog.addPage(strings[85], new StartupOptionsPanel());
      dialog.addPage(strings[65], new SizePrefsPanel());
      dialog.addPage(strings[36], new OptionsPanel5());
      dialog.addPage(strings[52], new FontSettingsPanel());
      dialog.addPage(strings[83], new ImageOptionsPage());
      dialog.addPage(strings[32], new FieldDefaultsPanel(new AlbumTableModel(), new AlbumObject()));
      dialog.addPage(strings[70], new NetworkSettingsPanel());
      dialog.addPage(strings[3], new FileTypeAssociationPanel());
      dialog.addPage(strings[5], new ExportPage());

      dialog.showDialog(true, category, new int[]{13, 10}, new int[]{14, 15, 0});
      boolean ok = dialog.isAccepted();
      if (ok) {
         refreshAll();
      }
      dialog.dispose();
   }


   @Override
   public void reloadCatalog() {
      if (!canLeave()) {
         return;
      }
      if (!confirmSave(true)) {
         return;   // user canceled save
      }
      setBusy(true);
      actionState.clear();
      showSearchResults(currentPanel.getFormId(), false);
      resultsView.selectRow(settings.getInt(strings[21], 0));
      // Apply an empty filter to get all items
      currentPanel.selectForm(51);
      currentPanel.resetFields();
      currentPanel.setFilter("");
      resultsView.runQuery(currentPanel.getQuery(), false);
   }


   @Override
   public void resetDocument() {
      // Reinitialize book
      book.reset();
      // Create a generic form editor
      currentPanel = new BookEditPanel(this, 2);
      currentPanel.addSelectionListener((SelectionListener)this);
      setActivePanel(currentPanel);
      applyLayout(book.getLayout());
      if (resultsView != null) {
         resultsView.release();
      }
      // Lazy init views when specific form is requested
      albumView = null;
      resultsView = null;
   }


   @Override
   public void showHelp() {
      HelpManager.showHelpPanel(this, strings[41]);
   }


   /**
    * Process the specified navigation command.
    *
    * @param command command text
    */
   @Override
   public void handleCommand(final String command) {
      final boolean debugMode = AlbumDatabase.isDebugMode();
      if (command.equals(strings[40])) {
         reloadCatalog();
         if (debugMode) {
            return;
         }
      }
      if (command.equals(strings[33])) {
         setBusy(true);
         showSearchResults(51, false);
         setBusy(false);
         if (debugMode) {
            return;
         }
      }
      if (command.equals(strings[55])) {
         setBusy(true);
         showSearchResults(52, false);
         setBusy(false);
         if (debugMode) {
            return;
         }
      }
      if (command.equals(strings[15])) {
         setBusy(true);
         showSearchResults(53, false);
         setBusy(false);
         if (debugMode) {
            return;
         }
      }
      if (command.equals(strings[60])) {
         setBusy(true);
         showSearchResults(0, false);
         setBusy(false);
         if (debugMode) {
            return;
         }
      }
      if (command.equals(strings[47])) {
         setBusy(true);
         showSearchResults(42, false);
         setBusy(false);
         if (debugMode) {
            return;
         }
      }
      if (command.equals(strings[76])) {
         setBusy(true);
         showSearchResults(6, false);
         setBusy(false);
         if (debugMode) {
            return;
         }
      }
      if (command.equals(strings[39])) {
         setBusy(true);
         showSearchResults(14, false);
         setBusy(false);
         if (debugMode) {
            return;
         }
      }
      if (command.equals(strings[53])) {
         setBusy(true);
         showSearchResults(9, false);
         setBusy(false);
         if (debugMode) {
            return;
         }
      }
      if (command.equals(strings[13])) {
         setBusy(true);
         showSearchResults(12, false);
         setBusy(false);
         if (debugMode) {
            return;
         }
      }
      if (command.equals(strings[4])) {
         setBusy(true);
         showSearchResults(37, false);
         setBusy(false);
         if (debugMode) {
            return;
         }
      }
      if (command.equals(strings[43])) {
         setBusy(true);
         showSearchResults(38, false);
         setBusy(false);
         if (debugMode) {
            return;
         }
      }
      if (command.equals(strings[56])) {
         if (!canLeave()) {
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
      if (!canLeave()) {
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
      actionState.clear();
      showSearchResults(currentPanel.getFormId(), false);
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
      final boolean traceMode = AlbumDatabase.isTraceMode();
      super.actionPerformed(event);
      Component source = (Component)event.getSource();
      // Handle event
      if (event.getActionCommand().equals(strings[58])) {
         if (!canLeave()) {
            return;
         }
         showHelpWindow(false);
         ChoiceList r = new ChoiceList(this);
         if (noteEditor != null) {
            SwingUtilities.invokeLater(r);
         }
         if (!traceMode) {
            return;
         }
      }
      if (event.getActionCommand().equals(strings[6])) {
         setBusy(true);
         if (!canLeave()) {
            setBusy(false);
            return;
         }
         SplashTask r = new SplashTask(this);
         r.execute();
         if (!traceMode) {
            return;
         }
      }
      if (event.getActionCommand().equals(strings[66])) {
         setBusy(true);
         if (!canLeave()) {
            setBusy(false);
            return;
         }
         ConfirmTask r = new ConfirmTask(this);
         r.execute();
         if (!traceMode) {
            return;
         }
      }
      if (event.getActionCommand().equals(strings[88])) {
         showAbout();
         if (!traceMode) {
            return;
         }
      }

      if (event.getActionCommand().equals(strings[0])) {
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
      if (event.getActionCommand().equals(strings[20])) {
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
}
