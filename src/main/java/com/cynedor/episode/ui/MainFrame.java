package com.cynedor.episode.ui;

import com.cynedor.actions.HelpManager;
import com.cynedor.dialog.TermEditorDialog;
import com.cynedor.event.ActionRequest;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.LocalizedButton;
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
import com.cynedor.ui2.PrefsPanel;
import com.cynedor.ui2.ReaderApp;
import com.cynedor.ui2.ReadingOptionsPage;
import com.cynedor.ui2.SelectionListener;
import com.cynedor.ui2.SettingsPage2;
import com.cynedor.ui2.SettingsPanel3;
import com.cynedor.ui2.SizePrefsPanel;
import com.cynedor.ui2.Snapshot;
import com.cynedor.ui2.StartupOptionsPanel;
import com.cynedor.ui2.TabbedHolder;
import com.cynedor.ui2.UpdateDialog;
import com.cynedor.ui2.DetailsDialog;
import com.cynedor.ui2.ViewSettingsPage;
import com.cynedor.util.BackgroundThread;
import com.cynedor.util.CancellableTask;
import com.cynedor.util.ErrorDialog;
import com.cynedor.util.TextUtils2;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class MainFrame extends AppContext implements ActionListener, SelectionListener {
   private CancellableTask loader;
   JButton defaultButton;

   /** the catalogue named on the command line, or null */
   String fileArg;

   /** the memory monitor started by the command line, or null */
   private BackgroundThread monitor;

   /** the home view, the list view and the search form of the open catalogue */
   LibraryView libraryPanel;
   VideoListView listView;
   RecordEditPanel query;

   /** the tool windows: online lookup, reports, saved searches */
   VideoListPanel catalogWindow;
   VideoMenuItem searchWindow;
   UtilityWindow utilityWindow;

   /** the tool bar buttons of the views and tool windows; their texts are hidden (null) */
   private LocalizedButton libraryButton = createJobButton(null), listButton = createJobButton(null),
         catalogButton = createJobButton(null), searchButton = createJobButton(STRINGS[66]);

   /** the menu of the catalogue's jobs and its items; their texts are hidden (null) */
   private JMenu catalogMenu;
   private JMenuItem showAllItem, loanItem, refreshItem, editItem, addItem, deleteItem;
   private JMenuItem[] listItems = new JMenuItem[6];
   JMenuItem preferencesMenuItem, exportMenuItem, importMenuItem, printMenuItem, reportMenuItem, optionsMenuItem;
   private JMenuItem fieldChangeItem, webUpdateItem, backupItem, restoreItem, localCopyItem, saveCopyItem, openCopyItem, namesItem, propertiesItem;
   private static final String[] STRINGS;

   static {
      // Two tables of length-prefixed chunks, each character masked with the table key and its position.
      String[] table = new String[92];
      int count = 0;
      String data = "";
      int dataLength = "".length();
      char chunkLength = '\u0004';
      int key = 16;
      boolean lastTable = false;
      int pos = -1;

      while(true) {
         if (data.isEmpty()) break;
         ++pos;
         char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
         int index = 0;

         do {
            int mask;
            switch(index % 7) {
            case 0:
               mask = 56;
               break;
            case 1:
               mask = 14;
               break;
            case 2:
               mask = 8;
               break;
            case 3:
               mask = 109;
               break;
            case 4:
               mask = 122;
               break;
            case 5:
               mask = 40;
               break;
            default:
               mask = 90;
            }

            chars[index] = (char)(chars[index] ^ (key ^ mask));
            ++index;
         } while(index < chars.length);

         table[count++] = new String(chars).intern();
         if ((pos += chunkLength) < dataLength) {
            chunkLength = data.charAt(pos);
         } else if (!lastTable) {
            lastTable = true;
            data = "";
            dataLength = "".length();
            chunkLength = '\u0012';
            pos = -1;
            key = 121;
         } else {
            break;
         }
      }

      STRINGS = table;
   }

   public MainFrame(String[] args) {
      super(3, STRINGS[19]);
      com.cynedor.util.AppLogger.mainLogger.debug(STRINGS[30] + args.length);

      for(int index = 0; index < args.length; ++index) {
         if (args[index].startsWith(STRINGS[64])) {
            this.fileArg = args[index].substring(3);
         }

         if (args[index].equals(STRINGS[79])) {
            monitor = new BackgroundThread();
            monitor.start();
         }

         com.cynedor.util.AppLogger.mainLogger.debug(STRINGS[1] + index + STRINGS[2] + args[index]);
      }

      settings.init(Edition.current);
      settings.setDoubleByte(false);
      settings.setSpecialFonts(false);
      if (settings.getLanguage().equals(STRINGS[58])) {
         settings.setDoubleByte(true);
         settings.setSpecialFonts(true);
         settings.setInt(STRINGS[49], 1);
      }

      if (settings.getLanguage().equals(STRINGS[26])) {
         settings.setSpecialFonts(true);
      }

      initFrame();
      buildCatalogMenu();
      settings.setDefault(STRINGS[86], STRINGS[88]);
      com.cynedor.util.AppLogger.mainLogger.debug(STRINGS[12] + settings.getString(STRINGS[51]));
      settings.setDefault(STRINGS[5], STRINGS[44]);
      com.cynedor.util.AppLogger.mainLogger.debug(STRINGS[33] + settings.getString(STRINGS[90]));
      toolBar.add(libraryButton);
      this.showProgress(40, STRINGS[15]);
      toolBar.add(listButton);
      toolBar.add(catalogButton);
      toolBar.add(searchButton);
      this.showProgress(50, STRINGS[50]);
      this.showProgress(60, STRINGS[9]);
      this.loader = new StartupTask(this);
      this.loader.start2();
   }

   public LibraryView getLibraryView() {
      return libraryPanel;
   }

   @Override
   public void setLibraryVisible(boolean createOnly) {
      com.cynedor.util.AppLogger.mainLogger.debug(STRINGS[18] + createOnly + "");
      if (!createOnly && this.loader.isRunning()) {
         try {
            this.loader.awaitCompletion();
         } catch (InterruptedException ex) {
            com.cynedor.util.AppLogger.mainLogger.debug(ex);
         }
      }

      if (libraryPanel == null) {
         libraryPanel = new LibraryView(this);
      }

      if (!createOnly) {
         if (!this.getContentPane().isAncestorOf(libraryPanel)) {
            libraryPanel.initialize();
            if (!this.closePanels()) {
               return;
            }

            this.getContentPane().add(libraryPanel, STRINGS[39]);
            this.validate();
            this.repaint(0, 0, this.getSize().width, this.getSize().height);
         }

         libraryPanel.refresh();
         libraryPanel.setSelectedIndex(settings.getInt(STRINGS[78], 0));
         libraryPanel.requestFocus();
      }
   }

   @Override
   public boolean showBookPanel(int viewType, boolean createOnly) {
      if (!createOnly && this.loader.isRunning()) {
         try {
            this.loader.awaitCompletion();
         } catch (InterruptedException ex) {
            com.cynedor.util.AppLogger.mainLogger.debug(ex);
         }
      }

      if (listView == null) {
         listView = new VideoListView(this, query);
      }

      if (!createOnly) {
         if (!this.getContentPane().isAncestorOf(listView)) {
            if (!this.closePanels()) {
               statusBar.showMessage(STRINGS[74]);
               return false;
            }

            this.getContentPane().add(listView, STRINGS[70]);
            this.validate();
            this.repaint(0, 0, this.getSize().width, this.getSize().height);
         }

         if (query != null) {
            query.setActiveField(viewType);
         }

         return true;
      } else {
         return true;
      }
   }

   @Override
   public boolean canDiscardChanges() {
      if (this.getContentPane().isAncestorOf(listView) && !listView.canClose()) {
         return false;
      } else {
         if (this.getContentPane().isAncestorOf(libraryPanel)) {
            if (!libraryPanel.canClose()) {
               return false;
            }

            libraryPanel.saveChanges();
         }

         return true;
      }
   }

   @Override
   public boolean closePanels() {
      if (!this.canDiscardChanges()) {
         return false;
      } else {
         if (this.getContentPane().isAncestorOf(listView)) {
            this.getContentPane().remove(listView);
         }

         if (this.getContentPane().isAncestorOf(libraryPanel)) {
            libraryPanel.refresh();
            this.getContentPane().remove(libraryPanel);
         }

         this.confirmSave(VideoDatabase.isChanged());
         this.getRootPane().setDefaultButton(this.defaultButton);
         this.repaint(0, 0, this.getSize().width, this.getSize().height);
         return true;
      }
   }

   @Override
   public boolean allowsNewWindow() {
      return false;
   }

   @Override
   public ObjectListView getBookList() {
      return listView != null && this.getContentPane().isAncestorOf(listView) ? listView.getResults() : null;
   }

   @Override
   public int getBookRow(int row) {
      return listView != null ? listView.selectRow(row) : -1;
   }

   public BrowseView getVisibleList() {
      return this.getContentPane().isAncestorOf(listView) ? listView : null;
   }

   @Override
   public CancellableTask getCurrentDocument() {
      if (query != null) {
         this.showBookPanel(query.getActiveField(), true);
         Runnable preparer = new QueryPreparer(this);
         if (EventQueue.isDispatchThread()) {
            preparer.run();
         } else {
            try {
               EventQueue.invokeAndWait(preparer);
            } catch (Exception ex) {
               com.cynedor.util.AppLogger.mainLogger.debug(ex, ex);
            }
         }

         return listView.search(query.getValueText(), true);
      } else {
         return null;
      }
   }

   @Override
   protected void showSearchDialog(boolean createOnly) {
      if (!createOnly && this.loader.isRunning()) {
         try {
            this.loader.awaitCompletion();
         } catch (InterruptedException ex) {
            com.cynedor.util.AppLogger.mainLogger.debug(ex);
         }
      }

      if (catalogWindow == null) {
         catalogWindow = new VideoListPanel(this);
         if (createOnly) {
            return;
         }

         catalogWindow.reload();
         catalogWindow.setVisible(true);
         catalogWindow.activate();
      } else {
         catalogWindow.reload();
         catalogWindow.setVisible(true);
         catalogWindow.toFront();
         catalogWindow.activate();
      }
   }

   private void showSearchWindow(boolean createOnly) {
      if (!createOnly && this.loader.isRunning()) {
         try {
            this.loader.awaitCompletion();
         } catch (InterruptedException ex) {
            com.cynedor.util.AppLogger.mainLogger.debug(ex);
         }
      }

      if (searchWindow == null) {
         try {
            searchWindow = new VideoMenuItem(this);
            if (createOnly) {
               return;
            }

            searchWindow.setVisible(true);
            searchWindow.focusSelector();
         } catch (Exception ex) {
            ErrorDialog.showError(STRINGS[46], ex);
         }
      } else {
         searchWindow.setVisible(true);
         searchWindow.toFront();
         searchWindow.focusSelector();
      }
   }

   @Override
   public LookupTask newBrowser() {
      return new VideoPanel();
   }

   @Override
   public LookupTask confirmAccess(PanelListener source, Component parent) {
      LookupTask panel = new VideoPanel(source);
      if (!panel.checkUpdate()) {
         if (!Dialogs.confirm(parent, settings.getString(STRINGS[6]), settings.getString(STRINGS[68]))) {
            return null;
         }
      }

      return panel;
   }

   @Override
   public void openViewWindow(int type) {
      com.cynedor.util.AppLogger.mainLogger.debug(STRINGS[34] + type);
      this.setWaiting(true);
      Object result = null;
      switch(type) {
      case 2:
         new TermEditorDialog(this, database.getColumnByIndex(type), null).setVisible(true);
         break;
      case 3:
         new TermEditorDialog(this, database.getColumnByIndex(type), null).setVisible(true);
         break;
      case 4:
         new TermEditorDialog(this, database.getColumnByIndex(type), null).setVisible(true);
         break;
      case 5:
         new TermEditorDialog(this, database.getColumnByIndex(type), null).setVisible(true);
         break;
      case 6:
         new TermEditorDialog(this, database.getColumnByIndex(type), null).setVisible(true);
         break;
      case 7:
         new TermEditorDialog(this, database.getColumnByIndex(type), null).setVisible(true);
      }

      super.openViewWindow(type);
   }

   @Override
   public void showOptionsDialog() {
      if (utilityWindow == null) {
         utilityWindow = new UtilityWindow(this);
         utilityWindow.addListener((SelectionListener)this);
         utilityWindow.setVisible(true);
         utilityWindow.showAndFocus();
      } else {
         utilityWindow.setVisible(true);
         utilityWindow.showAndFocus();
      }
   }

   @Override
   public void showCopiesDialog() {
      ObjectListView results = this.getBookList();
      if (results != null) {
         int row = results.getSelectedRow();
         if (row != -1) {
            if (this.ensureDatabaseOpen(true)) {
               VideoObject video = (VideoObject)results.getItem(row);
               Object[] formatArgs = new Object[]{video.getTitle()};
               String message = settings.format(STRINGS[62], formatArgs);
               com.cynedor.util.AppLogger.mainLogger.debug(STRINGS[11] + message);

               CitationEditDialog dialog = new CitationEditDialog(this, settings.getString(STRINGS[57]), video.getCopies(), message);
               dialog.loadEntry(video.getRowKey());
               dialog.setNoteText(video.getUserNumber(), video.getRowKeyStr());
               dialog.setVisible(true);
               if (settings.getBoolean(STRINGS[52], false) || settings.getBoolean(STRINGS[29], false)) {
                  ActionRequest task = new ActionRequest(this);
                  task.setCommand(STRINGS[89]);
                  task.setAsync(true);
                  this.dispatch(task);
               }

               dialog.dispose();
            }
         }
      }
   }

   @Override
   public void showContextMenu(int page) {
      if (this.canDiscardChanges()) {
         if (this.ensureDatabaseOpen(true)) {
            TreeDialog dialog = new TreeDialog(this, settings.getString(STRINGS[22]));
            dialog.addPage(STRINGS[10], new OptionsPanel4());
            dialog.addPage(STRINGS[67], new PreferencesPanel());
            dialog.addPage(STRINGS[38], new UpdateDialog(STRINGS[0]));
            dialog.addPage(STRINGS[91], new PreferencesPanel2());
            dialog.addPageUnder(STRINGS[65], STRINGS[7], new PrefsPanel(new VideoFields()));
            dialog.addPageUnder(STRINGS[65], STRINGS[48], new ListOptionsPanel());
            dialog.addPageUnder(STRINGS[65], STRINGS[40], new ReadingOptionsPage(new VideoFields()));
            dialog.addPageUnder(STRINGS[65], STRINGS[56], new CachePanel(dialog));
            dialog.addPage(STRINGS[84], new SettingsPanel3(query));
            dialog.addPage(STRINGS[85], new ComboOptionsPanel());
            dialog.addPage(STRINGS[43], new ContentPanel());
            dialog.addPageUnder(STRINGS[63], STRINGS[55], new ViewSettingsPage());
            dialog.addPageUnder(STRINGS[63], STRINGS[17], new TabbedHolder(database));
            dialog.addPageUnder(STRINGS[63], STRINGS[36], new MetadataEditorPanel(STRINGS[35]));
            dialog.addPageUnder(STRINGS[63], STRINGS[37], new PageOptionsPanel(10));
            dialog.addPageUnder(STRINGS[63], STRINGS[14], new ImportFolderPage());
            dialog.addPageUnder(STRINGS[63], STRINGS[28], new SettingsPage2());
            dialog.addPage(STRINGS[24], new StartupOptionsPanel());
            dialog.addPage(STRINGS[72], new SizePrefsPanel());
            dialog.addPage(STRINGS[41], new OptionsPanel5());
            dialog.addPage(STRINGS[75], new FontSettingsPanel());
            dialog.addPage(STRINGS[25], new ImageOptionsPage());
            dialog.addPage(STRINGS[76], new FieldDefaultsPanel(new VideoFields(), new VideoObject()));
            dialog.addPage(STRINGS[80], new NetworkSettingsPanel());
            dialog.addPage(STRINGS[3], new FileTypeAssociationPanel());
            dialog.addPage(STRINGS[71], new ExportPage());
            dialog.fitToSelection(true, page, new int[]{13, 10}, new int[]{14, 15, 0});
            if (dialog.isAccepted()) {
               this.applyOptions();
            }

            dialog.dispose();
         }
      }
   }

   @Override
   public void clearSearch() {
      if (this.canDiscardChanges()) {
         if (this.ensureDatabaseOpen(true)) {
            this.setWaiting(true);
            history.clear();
            this.showBookPanel(query.getActiveField(), false);
            listView.selectRow(settings.getInt(STRINGS[73], 0));
            query.setActiveField(52);
            query.setOptionIndex(-1);
            query.setValue("");
            listView.search(query.getValueText(), false);
         }
      }
   }

   @Override
   public void resetSession() {
      VideoDatabase.setChanged(false);
      database.initColumns();
      query = new RecordEditPanel(this, 2);
      query.addSelectionListener((SelectionListener)this);
      this.attachFormPanel(query);
      this.updateLibraryView(database.getFileName());
      if (listView != null) {
         listView.release();
      }

      libraryPanel = null;
      listView = null;
   }

   @Override
   public void showHelp() {
      HelpManager.showHelpDialog(this, STRINGS[0]);
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      super.actionPerformed(event);
      Component source = (Component)event.getSource();
      if (this.runJob(source)) {
         return;
      }

      if (isCommand(event, searchButton, STRINGS[66])) {
         if (!this.canDiscardChanges()) {
            return;
         }

         this.showSearchWindow(false);
         OwnerRefreshTask runner = new OwnerRefreshTask(this);
         if (searchWindow != null) {
            SwingUtilities.invokeLater(runner);
         }

         return;
      }

      if (isCommand(event, exportMenuItem, STRINGS[20])) {
         this.setWaiting(true);
         if (!this.canDiscardChanges()) {
            this.setWaiting(false);
            return;
         }

         new ProgressDialogTask(this).start2();
         return;
      }

      if (isCommand(event, importMenuItem, STRINGS[23])) {
         this.setWaiting(true);
         if (!this.canDiscardChanges()) {
            this.setWaiting(false);
            return;
         }

         new ConfirmDialogTask(this).start2();
         return;
      }

      if (isCommand(event, null, STRINGS[4])) {
         this.close();
         return;
      }

      if (isCommand(event, refreshItem, STRINGS[53])) {
         this.setWaiting(true);
         this.setPage(STRINGS[42], true);
         if (listView != null) {
            listView.refresh(true);
         }

         if (catalogWindow != null) {
            catalogWindow.refresh();
         }

         this.setWaiting(false);
         return;
      }

      if (isCommand(event, null, STRINGS[77])) {
         settings.setDoubleByte(false);
         settings.setSpecialFonts(false);
         if (settings.getLanguage().equals(STRINGS[59])) {
            settings.setDoubleByte(true);
            settings.setSpecialFonts(true);
         }

         if (settings.getLanguage().equals(STRINGS[87])) {
            settings.setSpecialFonts(true);
         }
      }

   }

   @Override
   public void handleCommand(String command) {
      if (command.equals(STRINGS[13])) {
         this.clearSearch();
         return;
      }

      if (command.equals(STRINGS[54])) {
         this.setWaiting(true);
         this.showBookPanel(51, false);
         this.setWaiting(false);
         return;
      }

      if (command.equals(STRINGS[81])) {
         this.setWaiting(true);
         this.showBookPanel(52, false);
         this.setWaiting(false);
         return;
      }

      if (command.equals(STRINGS[45])) {
         this.setWaiting(true);
         this.showBookPanel(53, false);
         this.setWaiting(false);
         return;
      }

      if (command.equals(STRINGS[21])) {
         this.setWaiting(true);
         this.showBookPanel(60, false);
         this.setWaiting(false);
         return;
      }

      if (command.equals(STRINGS[60])) {
         this.setWaiting(true);
         this.showBookPanel(68, false);
         this.setWaiting(false);
         return;
      }

      if (command.equals(STRINGS[69])) {
         this.setWaiting(true);
         this.showBookPanel(0, false);
         this.setWaiting(false);
         return;
      }

      if (command.equals(STRINGS[82])) {
         this.setWaiting(true);
         this.showBookPanel(42, false);
         this.setWaiting(false);
         return;
      }

      if (command.equals(STRINGS[32])) {
         this.setWaiting(true);
         this.showBookPanel(6, false);
         this.setWaiting(false);
         return;
      }

      if (command.equals(STRINGS[8])) {
         this.setWaiting(true);
         this.showBookPanel(14, false);
         this.setWaiting(false);
         return;
      }

      if (command.equals(STRINGS[83])) {
         this.setWaiting(true);
         this.showBookPanel(9, false);
         this.setWaiting(false);
         return;
      }

      if (command.equals(STRINGS[61])) {
         this.setWaiting(true);
         this.showBookPanel(12, false);
         this.setWaiting(false);
         return;
      }

      if (command.equals(STRINGS[16])) {
         this.setWaiting(true);
         this.showBookPanel(37, false);
         this.setWaiting(false);
         return;
      }

      if (command.equals(STRINGS[31])) {
         this.setWaiting(true);
         this.showBookPanel(38, false);
         this.setWaiting(false);
         return;
      }

      if (command.equals(STRINGS[27])) {
         if (!this.canDiscardChanges()) {
            return;
         }

         this.showSearchWindow(false);
         OwnerRefreshTask runner = new OwnerRefreshTask(this);
         if (searchWindow != null) {
            SwingUtilities.invokeLater(runner);
         }
      }

   }

   @Override
   public void onSelect(Snapshot event) {
      if (this.canDiscardChanges()) {
         if (this.ensureDatabaseOpen(true)) {
            String text = event.getText();
            if (!TextUtils2.isBlankString(text)) {
               this.setWaiting(true);
               history.clear();
               this.showBookPanel(query.getActiveField(), false);
               listView.selectRow(settings.getInt(STRINGS[47], 0));
               listView.search(text, false);
            }
         }
      }
   }

   /** Returns the loans of a video, the latest first. */
   @Override
   public Vector getLoans(long recordId) {
      return database == null ? new Vector() : database.getLoans(recordId);
   }

   /** Shows the progress of the start-up in the status line. */
   void showProgress(int percent, String text) {
      statusBar.update(percent);
      statusBar.update(text);
   }

   /** Makes a tool bar button of a view or tool window. */
   private LocalizedButton createJobButton(String key) {
      LocalizedButton button = new LocalizedButton(settings.getString(key));
      button.addActionListener(this);
      return button;
   }

   /**
    * Adds the menu of the catalogue's jobs: the views, the searches, the
    * lookup lists, the tool windows and the wizards. Its texts and commands
    * are in the hidden tables (null), so the frame tells its items apart by
    * their source.
    */
   private void buildCatalogMenu() {
      catalogMenu = new JMenu(settings.getString(null));
      showAllItem = addJobItem(STRINGS[13]);
      addItem = addJobItem(null);
      editItem = addJobItem(null);
      deleteItem = addJobItem(null);
      loanItem = addJobItem(STRINGS[57]);
      optionsMenuItem = addJobItem(null);
      catalogMenu.addSeparator();
      namesItem = addJobItem(null);
      for (int i = 0; i < listItems.length; i++) {
         listItems[i] = addJobItem(null);
      }
      catalogMenu.addSeparator();
      reportMenuItem = addJobItem(STRINGS[66]);
      printMenuItem = addJobItem(null);
      importMenuItem = addJobItem(STRINGS[23]);
      exportMenuItem = addJobItem(STRINGS[20]);
      fieldChangeItem = addJobItem(null);
      webUpdateItem = addJobItem(null);
      backupItem = addJobItem(null);
      restoreItem = addJobItem(null);
      localCopyItem = addJobItem(null);
      saveCopyItem = addJobItem(null);
      catalogMenu.addSeparator();
      preferencesMenuItem = addJobItem(STRINGS[22]);
      refreshItem = addJobItem(STRINGS[53]);
      menuBar.add(catalogMenu, Math.min(2, menuBar.getMenuCount()));
      openCopyItem = createMenuItem(null, null, this);
      fileMenu.insert(openCopyItem, fileMenu.getPopupMenu().getComponentIndex(openItem) + 1);
      propertiesItem = createMenuItem(null, null, this);
      fileMenu.insert(propertiesItem, fileMenu.getPopupMenu().getComponentIndex(openCopyItem) + 1);
   }

   private JMenuItem addJobItem(String key) {
      JMenuItem item = createMenuItem(key, key, this);
      catalogMenu.add(item);
      return item;
   }

   /**
    * Runs the job of a tool bar button or menu item that calls a view or
    * tool window of the frame directly.
    * @return false if the source is not such a button or item
    */
   private boolean runJob(Object source) {
      if (source == null) {
         return false;
      }
      if (source == libraryButton) {
         this.setLibraryVisible(false);
      } else if (source == listButton) {
         this.showBookPanel(query == null ? 52 : query.getActiveField(), false);
      } else if (source == catalogButton) {
         this.showSearchDialog(false);
      } else if (source == showAllItem) {
         this.clearSearch();
      } else if (source == addItem) {
         this.editVideo(true);
      } else if (source == editItem) {
         this.editVideo(false);
      } else if (source == deleteItem) {
         this.deleteVideo();
      } else if (source == loanItem) {
         this.showCopiesDialog();
      } else if (source == optionsMenuItem) {
         this.showOptionsDialog();
      } else if (source == reportMenuItem) {
         this.showSearchWindow(false);
      } else if (source == printMenuItem) {
         if (listView != null) {
            listView.printList();
         }
      } else if (source == preferencesMenuItem) {
         this.showContextMenu(0);
      } else if (source == fieldChangeItem) {
         this.runWizard(new EditorFrame(this));
      } else if (source == webUpdateItem) {
         this.runWizard(new ReaderApp(this));
      } else if (source == backupItem) {
         this.runWizard(new MainWindow2(this));
      } else if (source == restoreItem) {
         this.runWizard(new PreferencesDialog(this));
      } else if (source == localCopyItem) {
         this.runWizard(new MainWindow(this));
      } else if (source == saveCopyItem) {
         this.runWizard(new ExportWizard(this));
      } else if (source == openCopyItem) {
         this.openCopy();
      } else if (source == namesItem) {
         this.openViewWindow(com.cynedor.ui2.Book.CONTRIBUTORS);
      } else if (source == propertiesItem) {
         if (database != null && database.isOpen()) {
            new DetailsDialog(this, database).setVisible(true);
         }
      } else {
         for (int i = 0; i < listItems.length; i++) {
            if (source == listItems[i]) {
               this.openViewWindow(i + 2);
               return true;
            }
         }
         return false;
      }
      return true;
   }

   /** Returns the video selected in the list view, or null. */
   private VideoObject getSelectedVideo() {
      ObjectListView list = this.getBookList();
      if (list == null || list.getSelectedRow() == -1) {
         return null;
      }
      return (VideoObject)list.getItem(list.getSelectedRow());
   }

   /**
    * Edits the video selected in the list with its seasons and episodes, or
    * a new video, named by the user.
    * @param add true for a new video
    */
   private void editVideo(boolean add) {
      if (!this.ensureDatabaseOpen(true)) {
         return;
      }
      VideoObject video = add ? null : this.getSelectedVideo();
      if (video == null) {
         if (!add) {
            return;
         }
         String title = JOptionPane.showInputDialog(this, null);
         if (TextUtils2.isBlankString(title)) {
            return;
         }
         video = new VideoObject();
         video.setTitle(title);
         video.setCopies(1);
      }
      VideoEditDialog dialog = new VideoEditDialog(this, video);
      dialog.setVisible(true);
   }

   /** Removes the video selected in the list, with its seasons and episodes, once the user agrees. */
   private void deleteVideo() {
      VideoObject video = this.getSelectedVideo();
      if (video == null || !this.ensureDatabaseOpen(true)) {
         return;
      }
      if (Dialogs.confirm(this, video.getTitle(), null) && database.deleteBook(video.getRowKeyStr())) {
         this.refresh();
      }
   }
}
