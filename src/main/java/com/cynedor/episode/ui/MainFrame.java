package com.cynedor.episode.ui;

import com.cynedor.gui.DataSource;
import com.cynedor.ui.Dialogs;
import com.cynedor.gui.PreferencesDialog;
import com.cynedor.util.ErrorReporter;
import com.cynedor.episode.AdvancedPage;
import com.cynedor.episode.AppearancePage;
import com.cynedor.episode.BackupPage;
import com.cynedor.ui2.AppContext;
import com.cynedor.episode.CatalogPage;
import com.cynedor.episode.CommandListener;
import com.cynedor.episode.ConnectionPage;
import com.cynedor.episode.CopiesDialog;
import com.cynedor.episode.DatabasePage;
import com.cynedor.episode.DefaultsPage;
import com.cynedor.episode.ExportPage;
import com.cynedor.episode.FieldLayoutPage;
import com.cynedor.episode.FieldListPage;
import com.cynedor.episode.FieldOptionsPage;
import com.cynedor.episode.FieldOrderPage;
import com.cynedor.episode.FolderPage;
import com.cynedor.episode.GeneralPage;
import com.cynedor.episode.HelpPage;
import com.cynedor.episode.HistoryPage;
import com.cynedor.episode.ImportPage;
import com.cynedor.episode.KeyboardPage;
import com.cynedor.episode.LabelPage;
import com.cynedor.episode.ListDisplay;
import com.cynedor.episode.NetworkPage;
import com.cynedor.episode.PrintPage;
import com.cynedor.episode.QueryPage;
import com.cynedor.episode.RecordPanel;
import com.cynedor.episode.ReportPage;
import com.cynedor.episode.ResultList;
import com.cynedor.episode.SelectionEvent;
import com.cynedor.episode.SoundPage;
import com.cynedor.episode.StartupPage;
import com.cynedor.episode.UpdatePage;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

public class MainFrame extends AppContext implements ActionListener, ItemListener, CommandListener {
   private com.cynedor.util.BackgroundTask loader;
   private JButton defaultButton;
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
            monitor = new com.cynedor.util.MonitorThread();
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

      buildMenus();
      settings.setDefault(STRINGS[86], STRINGS[88]);
      com.cynedor.util.AppLogger.mainLogger.debug(STRINGS[12] + settings.getString(STRINGS[51]));
      settings.setDefault(STRINGS[5], STRINGS[44]);
      com.cynedor.util.AppLogger.mainLogger.debug(STRINGS[33] + settings.getString(STRINGS[90]));
      toolBarItems.add(libraryButton);
      this.menus.insert(40, STRINGS[15]);
      toolBarItems.add(listButton);
      toolBarItems.add(catalogButton);
      toolBarItems.add(searchButton);
      this.menus.insert(50, STRINGS[50]);
      this.menus.insert(60, STRINGS[9]);
      this.loader = new StartupLoader(this);
      this.loader.begin();
   }

   public LibraryView getLibraryView() {
      return (LibraryView)libraryPanel;
   }

   @Override
   public void setLibraryVisible(boolean createOnly) {
      com.cynedor.util.AppLogger.mainLogger.debug(STRINGS[18] + createOnly + "");
      if (!createOnly && this.loader.isRunning()) {
         try {
            this.loader.waitFor();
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
            if (!this.hideViews()) {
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
   public boolean openWindow(int viewType, boolean createOnly) {
      if (!createOnly && this.loader.isRunning()) {
         try {
            this.loader.waitFor();
         } catch (InterruptedException ex) {
            com.cynedor.util.AppLogger.mainLogger.debug(ex);
         }
      }

      if (listView == null) {
         listView = new VideoListView(this, (VideoQuery)query);
      }

      if (!createOnly) {
         if (!this.getContentPane().isAncestorOf(listView)) {
            if (!this.hideViews()) {
               statusBar.showMessage(STRINGS[74]);
               return false;
            }

            this.getContentPane().add(listView, STRINGS[70]);
            this.validate();
            this.repaint(0, 0, this.getSize().width, this.getSize().height);
         }

         if (query != null) {
            query.setViewType(viewType);
         }

         return true;
      } else {
         return true;
      }
   }

   @Override
   public boolean canClose() {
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
   public boolean hideViews() {
      if (!this.canClose()) {
         return false;
      } else {
         if (this.getContentPane().isAncestorOf(listView)) {
            this.getContentPane().remove(listView);
         }

         if (this.getContentPane().isAncestorOf(libraryPanel)) {
            libraryPanel.refresh();
            this.getContentPane().remove(libraryPanel);
         }

         this.showHomeView(database.getHomeView());
         this.getRootPane().setDefaultButton(this.defaultButton);
         this.repaint(0, 0, this.getSize().width, this.getSize().height);
         return true;
      }
   }

   @Override
   public boolean isEditable() {
      return false;
   }

   @Override
   public ResultList getSelectedResults() {
      return listView != null && this.getContentPane().isAncestorOf(listView) ? listView.getResults() : null;
   }

   @Override
   public int getRowIndex(int row) {
      return listView != null ? listView.selectRow(row) : -1;
   }

   @Override
   public ListDisplay getVisibleList() {
      return this.getContentPane().isAncestorOf(listView) ? listView : null;
   }

   @Override
   public com.cynedor.util.BackgroundTask getCurrentRecord() {
      if (query != null) {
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

         return listView.search(query.getSearchText(), true);
      } else {
         return null;
      }
   }

   @Override
   protected void showCatalogWindow(boolean createOnly) {
      if (!createOnly && this.loader.isRunning()) {
         try {
            this.loader.waitFor();
         } catch (InterruptedException ex) {
            com.cynedor.util.AppLogger.mainLogger.debug(ex);
         }
      }

      if (catalogWindow == null) {
         catalogWindow = new CatalogWindow(this);
         if (createOnly) {
            return;
         }

         ((CatalogWindow)catalogWindow).reload();
         catalogWindow.setVisible(true);
         catalogWindow.activate();
      } else {
         ((CatalogWindow)catalogWindow).reload();
         catalogWindow.setVisible(true);
         catalogWindow.toFront();
         catalogWindow.activate();
      }
   }

   private void showSearchWindow(boolean createOnly) {
      if (!createOnly && this.loader.isRunning()) {
         try {
            this.loader.waitFor();
         } catch (InterruptedException ex) {
            com.cynedor.util.AppLogger.mainLogger.debug(ex);
         }
      }

      if (searchWindow == null) {
         try {
            searchWindow = new VideoSearchWindow(this);
            if (createOnly) {
               return;
            }

            searchWindow.setVisible(true);
            searchWindow.focusSearch();
         } catch (Exception ex) {
            ErrorReporter.report(STRINGS[46], ex);
         }
      } else {
         searchWindow.setVisible(true);
         searchWindow.toFront();
         searchWindow.focusSearch();
      }
   }

   @Override
   public RecordPanel createDefaultPanel() {
      return new VideoPanel();
   }

   @Override
   public RecordPanel createPanel(DataSource source, Component parent) {
      RecordPanel panel = new VideoPanel(source);
      if (!panel.isReady()) {
         if (!Dialogs.confirm(parent, settings.getString(STRINGS[6]), settings.getString(STRINGS[68]))) {
            return null;
         }
      }

      return panel;
   }

   @Override
   public void openReport(int type) {
      com.cynedor.util.AppLogger.mainLogger.debug(STRINGS[34] + type);
      this.setWaiting(true);
      Object result = null;
      switch(type) {
      case 2:
         new com.cynedor.dialog.ReportDialog(this, database.getReport(type), null).setVisible(true);
         break;
      case 3:
         new com.cynedor.dialog.ReportDialog(this, database.getReport(type), null).setVisible(true);
         break;
      case 4:
         new com.cynedor.dialog.ReportDialog(this, database.getReport(type), null).setVisible(true);
         break;
      case 5:
         new com.cynedor.dialog.ReportDialog(this, database.getReport(type), null).setVisible(true);
         break;
      case 6:
         new com.cynedor.dialog.ReportDialog(this, database.getReport(type), null).setVisible(true);
         break;
      case 7:
         new com.cynedor.dialog.ReportDialog(this, database.getReport(type), null).setVisible(true);
      }

      super.openReport(type);
   }

   @Override
   public void openUtilityWindow() {
      if (utilityWindow == null) {
         utilityWindow = new UtilityWindow(this);
         utilityWindow.setListener((CommandListener)this);
         utilityWindow.setVisible(true);
         utilityWindow.activate();
      } else {
         this.showUtilityWindow();
      }
   }

   @Override
   public void editSelected() {
      ResultList results = this.getSelectedResults();
      if (results != null) {
         int row = results.getSelectedRow();
         if (row != -1) {
            if (this.ensureDatabaseOpen(true)) {
               VideoObject video = (VideoObject)results.getRecord(row);
               Object[] formatArgs = new Object[]{video.getTitle()};
               String message = settings.format(STRINGS[62], formatArgs);
               com.cynedor.util.AppLogger.mainLogger.debug(STRINGS[11] + message);

               CopiesDialog dialog = new CopiesDialog(this, settings.getString(STRINGS[57]), video.getCopies(), message);
               dialog.setRowKey(video.getRowKey());
               dialog.setRecord(video.getUserNumber(), video.getRowKeyStr());
               dialog.setVisible(true);
               if (settings.getBoolean(STRINGS[52], false) || settings.getBoolean(STRINGS[29], false)) {
                  com.cynedor.task.AutoTask task = new com.cynedor.task.AutoTask(this);
                  task.setTaskName(STRINGS[89]);
                  task.setAutomatic(true);
                  this.runTask(task);
               }

               dialog.dispose();
            }
         }
      }
   }

   @Override
   public void showPopupMenu(int page) {
      if (this.canClose()) {
         if (this.ensureDatabaseOpen(true)) {
            PreferencesDialog dialog = new PreferencesDialog(this, settings.getString(STRINGS[22]));
            dialog.addPage(STRINGS[10], new GeneralPage());
            dialog.addPage(STRINGS[67], new AppearancePage());
            dialog.addPage(STRINGS[38], new HelpPage(STRINGS[0]));
            dialog.addPage(STRINGS[91], new StartupPage());
            dialog.addSubPage(STRINGS[65], STRINGS[7], new FieldListPage(new VideoFields()));
            dialog.addSubPage(STRINGS[65], STRINGS[48], new FieldLayoutPage(new VideoFields()));
            dialog.addSubPage(STRINGS[65], STRINGS[40], new FieldOrderPage(new VideoFields()));
            dialog.addSubPage(STRINGS[65], STRINGS[56], new FieldOptionsPage(dialog));
            dialog.addPage(STRINGS[84], new QueryPage(query));
            dialog.addPage(STRINGS[85], new ImportPage());
            dialog.addPage(STRINGS[43], new ExportPage());
            dialog.addSubPage(STRINGS[63], STRINGS[55], new DatabasePage());
            dialog.addSubPage(STRINGS[63], STRINGS[17], new CatalogPage(database));
            dialog.addSubPage(STRINGS[63], STRINGS[36], new FolderPage(STRINGS[35]));
            dialog.addSubPage(STRINGS[63], STRINGS[37], new HistoryPage(10));
            dialog.addSubPage(STRINGS[63], STRINGS[14], new BackupPage());
            dialog.addSubPage(STRINGS[63], STRINGS[28], new ConnectionPage());
            dialog.addPage(STRINGS[24], new PrintPage());
            dialog.addPage(STRINGS[72], new LabelPage());
            dialog.addPage(STRINGS[41], new ReportPage());
            dialog.addPage(STRINGS[75], new NetworkPage());
            dialog.addPage(STRINGS[25], new UpdatePage());
            dialog.addPage(STRINGS[76], new DefaultsPage(new VideoFields(), new VideoObject()));
            dialog.addPage(STRINGS[80], new SoundPage());
            dialog.addPage(STRINGS[3], new KeyboardPage());
            dialog.addPage(STRINGS[71], new AdvancedPage());
            dialog.showDialog(true, page, new int[]{13, 10}, new int[]{14, 15, 0});
            if (dialog.isChanged()) {
               this.applyPreferences();
            }

            dialog.dispose();
         }
      }
   }

   @Override
   public void reloadLibrary() {
      if (this.canClose()) {
         if (this.ensureDatabaseOpen(true)) {
            this.setWaiting(true);
            cache.clear();
            this.openWindow(query.getViewType(), false);
            listView.selectRow(settings.getInt(STRINGS[73], 0));
            query.setViewType(52);
            query.clear();
            query.setSearchText("");
            listView.search(query.getSearchText(), false);
         }
      }
   }

   @Override
   public void resetSession() {
      database.close();
      query = new VideoQuery(this, 2);
      query.setListener((CommandListener)this);
      this.setQuery(query);
      this.setCaption(database.getName());
      if (listView != null) {
         listView.release();
      }

      libraryPanel = null;
      listView = null;
   }

   @Override
   public void showHelp() {
      com.cynedor.help.Help.show(this, STRINGS[0]);
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      super.actionPerformed(event);
      Component source = (Component)event.getSource();
      if (event.getActionCommand().equals(STRINGS[66])) {
         if (!this.canClose()) {
            return;
         }

         this.showSearchWindow(false);
         SearchFocusRunner runner = new SearchFocusRunner(this);
         if (searchWindow != null) {
            SwingUtilities.invokeLater(runner);
         }

         return;
      }

      if (event.getActionCommand().equals(STRINGS[20])) {
         this.setWaiting(true);
         if (!this.canClose()) {
            this.setWaiting(false);
            return;
         }

         new OpenLibraryTask(this).begin();
         return;
      }

      if (event.getActionCommand().equals(STRINGS[23])) {
         this.setWaiting(true);
         if (!this.canClose()) {
            this.setWaiting(false);
            return;
         }

         new NewLibraryTask(this).begin();
         return;
      }

      if (event.getActionCommand().equals(STRINGS[4])) {
         this.close();
         return;
      }

      if (event.getActionCommand().equals(STRINGS[53])) {
         this.setWaiting(true);
         this.applyOption(STRINGS[42], true);
         if (listView != null) {
            listView.refresh(true);
         }

         if (catalogWindow != null) {
            ((CatalogWindow)catalogWindow).refresh(true);
         }

         this.setWaiting(false);
         return;
      }

      if (event.getActionCommand().equals(STRINGS[77])) {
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
         this.reloadLibrary();
         return;
      }

      if (command.equals(STRINGS[54])) {
         this.setWaiting(true);
         this.openWindow(51, false);
         this.setWaiting(false);
         return;
      }

      if (command.equals(STRINGS[81])) {
         this.setWaiting(true);
         this.openWindow(52, false);
         this.setWaiting(false);
         return;
      }

      if (command.equals(STRINGS[45])) {
         this.setWaiting(true);
         this.openWindow(53, false);
         this.setWaiting(false);
         return;
      }

      if (command.equals(STRINGS[21])) {
         this.setWaiting(true);
         this.openWindow(60, false);
         this.setWaiting(false);
         return;
      }

      if (command.equals(STRINGS[60])) {
         this.setWaiting(true);
         this.openWindow(68, false);
         this.setWaiting(false);
         return;
      }

      if (command.equals(STRINGS[69])) {
         this.setWaiting(true);
         this.openWindow(0, false);
         this.setWaiting(false);
         return;
      }

      if (command.equals(STRINGS[82])) {
         this.setWaiting(true);
         this.openWindow(42, false);
         this.setWaiting(false);
         return;
      }

      if (command.equals(STRINGS[32])) {
         this.setWaiting(true);
         this.openWindow(6, false);
         this.setWaiting(false);
         return;
      }

      if (command.equals(STRINGS[8])) {
         this.setWaiting(true);
         this.openWindow(14, false);
         this.setWaiting(false);
         return;
      }

      if (command.equals(STRINGS[83])) {
         this.setWaiting(true);
         this.openWindow(9, false);
         this.setWaiting(false);
         return;
      }

      if (command.equals(STRINGS[61])) {
         this.setWaiting(true);
         this.openWindow(12, false);
         this.setWaiting(false);
         return;
      }

      if (command.equals(STRINGS[16])) {
         this.setWaiting(true);
         this.openWindow(37, false);
         this.setWaiting(false);
         return;
      }

      if (command.equals(STRINGS[31])) {
         this.setWaiting(true);
         this.openWindow(38, false);
         this.setWaiting(false);
         return;
      }

      if (command.equals(STRINGS[27])) {
         if (!this.canClose()) {
            return;
         }

         this.showSearchWindow(false);
         SearchCommandRunner runner = new SearchCommandRunner(this);
         if (searchWindow != null) {
            SwingUtilities.invokeLater(runner);
         }
      }

   }

   @Override
   public void onSelect(SelectionEvent event) {
      if (this.canClose()) {
         if (this.ensureDatabaseOpen(true)) {
            String text = event.getText();
            if (!com.cynedor.util.Strings.isBlank(text)) {
               this.setWaiting(true);
               cache.clear();
               this.openWindow(query.getViewType(), false);
               listView.selectRow(settings.getInt(STRINGS[47], 0));
               listView.search(text, false);
            }
         }
      }
   }
}
