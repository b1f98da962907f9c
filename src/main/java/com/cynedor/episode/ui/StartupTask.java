/*
 * Finishes start-up in two phases. compute opens the catalog named by owner.fileArg, or an unnamed
 * VideoDatabase, and upgrades it when its version is 3.0. It then resets the session, shows the
 * book panel and posts uiUpdater before waiting on the current document task. onStop counts rows,
 * sets the menu items, shows status text and makes the frame visible. It then runs the license,
 * pager, browser and search steps in that order and refreshes the list view.
 */
package com.cynedor.episode.ui;

import com.cynedor.ui.Dialogs;
import com.cynedor.ui.PagerDialog;
import com.cynedor.ui2.LicenseDialog;
import com.cynedor.ui2.MacAppSupport;
import com.cynedor.util.AppLogger;
import com.cynedor.util.BrowserLauncher;
import com.cynedor.util.CancellableTask;
import com.cynedor.util.FileUtils;

import java.io.File;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

/** Finishes startup: loads the catalog in the background, then sets up the frame. */
/*package*/ class StartupTask extends CancellableTask {

  final MainFrame owner;

  /*package*/ StartupTask(MainFrame owner) {
    this.owner = owner;
  }

  @Override
  public Object compute() {
    // A nonzero loop limit makes the missing-file case still try the named path, and afterwards
    // replaces the database with an unnamed one.
    boolean terminate = VideoDatabase.getLoopLimit() != '\0';
    try {
      if (owner.fileArg != null) {
        AppLogger.mainLogger.debug(strings[10] + owner.fileArg);
        if ((owner.fileArg.startsWith(""))
            && (owner.fileArg.endsWith(""))) {
          owner.fileArg = owner.fileArg.substring(1, owner.fileArg.length() - 1);
        }
        File file = new File(owner.fileArg);
        AppLogger.mainLogger.debug(strings[9] + file.getAbsolutePath());
        AppLogger.mainLogger.debug(strings[6] + file.exists());
        // When the file is missing an error is shown; the break skips opening it unless terminate
        // is set.
        openCatalog: {
          if (!file.exists()) {
            Dialogs.showError(null, null, com.cynedor.ui.MainFrame.settings.format(strings[19], new Object[] { owner.fileArg}), com.cynedor.ui.MainFrame.settings.getString(strings[11]));
            if (!terminate)
              break openCatalog;
          }
          MainFrame.setCurrent(new VideoDatabase(owner.fileArg, false));
          AppLogger.mainLogger.debug(strings[17] + MainFrame.getDatabase().getFileName());
        }
        if (terminate)
          MainFrame.setCurrent(new VideoDatabase());
      } else {
        MainFrame.setCurrent(new VideoDatabase());
      }
      if (MainFrame.getDatabase().isOpen()) {
        try {
          // The upgrade runs only when the version equals 3.0. The status bar is disabled
          // meanwhile and then reset from a setting that defaults to true.
          if(MainFrame.getDatabase().getVersion() == 3.0) {
            owner.getStatusBar().setActive(false);
            MainFrame.getDatabase().upgrade();
            owner.getStatusBar().setActive(com.cynedor.ui.MainFrame.settings.getBoolean(strings[7], true));
          }
        } catch(Exception e) {
          // Rethrown to the outer handler, which logs it, so compute still returns null.
          throw e;
        }
      }
      // A closed database ends compute here; onStop still runs its closed-database branches, such
      // as showAbout.
      if (!MainFrame.getDatabase().isOpen())
        return null;
      owner.resetSession();
      owner.showBookPanel(52, true);
      // When this setting is false, uiUpdater, the wait and updateActions are all skipped.
      if (!com.cynedor.ui.MainFrame.settings.getBoolean(strings[15], true))
        return null;
      // Queued on the Swing event thread before this thread waits, so the display can update while
      // the current document task finishes.
      SwingUtilities.invokeLater(uiUpdater);

      CancellableTask pane = owner.getCurrentDocument();
      if (pane != null)
        pane.awaitCompletion();

      owner.updateActions();
    } catch (Exception err) {
      AppLogger.mainLogger.debug(err, err);
    }
    return null;
  }

  @Override
  public void onStop() {
    // Any nonzero value makes the labeled blocks below exit after their first part.
    int stopSize = VideoDatabase.getQueryFlag();
    owner.setBusy(true);
    if (MainFrame.getDatabase().isOpen()) {
      // The status bar shows the row count as plain text.
      owner.getStatusBar().setText(Integer.toString(MainFrame.getDatabase().countRows()));
      owner.getBookRow(0);
      if (MainFrame.getDatabase().countRows() != 0) {
        menus: {
          // The preferences state goes to the menu item on platforms other than 3. The
          // MacAppSupport call runs on platform 3, or when stopSize is 0.
          if (com.cynedor.ui.MainFrame.settings.getBoolean(strings[8], false)) {
            preferencesOn: {
              if (com.cynedor.ui.MainFrame.settings.getPlatform() != 3) {
                owner.preferencesMenuItem.setEnabled(true);
                if (stopSize != 0)
                  break preferencesOn;
              }
              MacAppSupport.setPreferencesEnabled(true);
            }
            owner.exportMenuItem.setEnabled(true);
            owner.importMenuItem.setEnabled(true);
            owner.printMenuItem.setEnabled(true);
            owner.reportMenuItem.setEnabled(true);
            owner.optionsMenuItem.setEnabled(true);
            if (stopSize != 0)
              break menus;
          }
          preferencesOff: {
            if (com.cynedor.ui.MainFrame.settings.getPlatform() != 3) {
              owner.preferencesMenuItem.setEnabled(false);
              if (stopSize != 0)
                break preferencesOff;
            }
            MacAppSupport.setPreferencesEnabled(false);
          }
          owner.exportMenuItem.setEnabled(false);
          owner.importMenuItem.setEnabled(false);
          owner.printMenuItem.setEnabled(false);
          owner.reportMenuItem.setEnabled(false);
          owner.optionsMenuItem.setEnabled(false);
        }
      }
    }
    // The progress bar reaches 90 here and 100 once the frame is visible.
    owner.showProgress(90, strings[2]);
    // A fresh default-capable button is assigned to the frame on each start-up.
    owner.defaultButton = new JButton();
    owner.defaultButton.setDefaultCapable(true);
    statusMessage: {
      if (MainFrame.getDatabase().isOpen()) {
        if (com.cynedor.ui.MainFrame.settings.getBoolean(strings[13], true)) {
          owner.showBookPanel(owner.query.getActiveField(), false);
          owner.refreshView();
        }
        // The warning path is reached only with engine 1 and a file name that FileUtils rejects.
        // The error is shown only when the catalog has rows, with the count as its format
        // argument.
        if (MainFrame.getDatabaseEngine() != 1
            || FileUtils.isAllowedName(MainFrame.getDatabase().getFileName())) {
          break statusMessage;
        }
        final int index = MainFrame.getDatabase().countRows();
        if (index > 0) {
          Dialogs
              .showError(owner, null, com.cynedor.ui.MainFrame.settings.format(strings[0], new Object[]{index}), com.cynedor.ui.MainFrame.settings.getString(strings[16]));
        }
        if (stopSize != 0)
          break statusMessage;
      }
      // Reached when the database is closed, or on the warning path when stopSize is 0.
      owner.getContentPanel().showMessage(strings[14]);
    }
    owner.setVisible(true);
    owner.showProgress(100, strings[18]);
    owner.getStatusBar().clear();
    owner.setBusy(false);
    if (!com.cynedor.ui.MainFrame.settings.isLicensed()) {
      final LicenseDialog dialog = new LicenseDialog(owner);
      dialog.setVisible(true);
      if (dialog.isCancelled()) {
        // Cancelling the license dialog exits and returns, so none of the later steps run.
        owner.exit(true);
        return;
      }
    }
    startPage: {
      if (!MainFrame.getDatabase().isOpen()) {
        owner.showAbout();
        if (stopSize != 0)
          break startPage;
      }
      // The library is hidden unless the database is closed and stopSize is nonzero.
      owner.setLibraryVisible(false);
    }
    if (com.cynedor.ui.MainFrame.settings.getBoolean(strings[4], true)) {
      final PagerDialog dialog = new PagerDialog(owner);
      dialog.setVisible(true);
    }
    if (!com.cynedor.ui.MainFrame.settings.getBoolean(strings[1], false)) {
      try {
        // A failed browser launch is ignored, and the flag below is still stored.
        BrowserLauncher.launch(com.cynedor.ui.MainFrame.settings.getString(strings[3]));
      } catch (IOException ignored) {
      }
      com.cynedor.ui.MainFrame.settings.putBoolean(strings[5], true);
    }
    // The search dialog opens only for an open, empty catalog when the setting is enabled.
    if (MainFrame.getDatabase().isOpen() && MainFrame.getDatabase().countRows() == 0 && com.cynedor.ui.MainFrame.settings.getBoolean(strings[12], false)) {
      owner.showSearchDialog(false);
    }
    if (owner.listView != null) {
      owner.listView.refresh(false);
    }
  }

  /**
   * Built per instance with this task, so it can reach this task and its owner.
   */
  final Runnable uiUpdater = new DisplayUpdater(this);

  private static final String[] strings;

  // Decodes the packed strings: two packed texts, each split into length-prefixed segments.
  static {
    // Up to 20 decoded strings, used by index in compute and onStop.
    String[] obs = new String[20];
    int outIdx = 0;
    String inStr = "";
    int inLen = inStr.length();
    int chk = 14;
    int ptr = -1;
    int xor = 109;
    int st = -1;
    while (true) {
      // Empty input ends decoding at once.
      if (inStr.isEmpty()) break;
      ptr++;
      // Each segment is chk chars long. The first text starts with 14, and the length of each
      // later segment is read from the char that follows its predecessor.
      String inSeg = inStr.substring(ptr, ptr + chk);
      char[] inLst = inSeg.toCharArray();
      int idx = 0;
      do {
        char va1;
        switch(idx%7) {
          case 0:
            va1 = 21;
            break;
          case 1:
            va1 = 36;
            break;
          case 2:
            va1 = 2;
            break;
          case 3:
            va1 = 80;
            break;
          case 4:
            va1 = 94;
            break;
          case 5:
            va1 = 127;
            break;
          default:
            va1 = 114;
        }
        // Each char is XORed with xor ^ va1, and va1 cycles through seven values by position mod
        // 7.
        inLst[idx] = (char)(inLst[idx] ^ (xor ^ va1));
        idx++;
      } while (idx < inLst.length);

      String outSeg = (new String(inLst)).intern();
      obs[outIdx++] = outSeg;

      ptr += chk;
      if(inLen>ptr) {
        chk = inStr.charAt(ptr);
        continue;
      }
      // st is 0 only after the switch to the second text, so its end stops the loop.
      if (st == 0)
        break;

      inStr = "";
      inLen = inStr.length();
      // The second text uses its own first segment length and XOR value.
      chk = 18;
      ptr = -1;
      xor = 7;
      st = 0;
    }
    strings = obs;
  }

}
