/*
 * Drives application startup. compute opens the libraries from two settings values and checks
 * MainFrame's shared stores, showing an error and stopping when the book store did not open or
 * when no store is enabled. onStop then builds the visible window and moves the status bar to 90
 * and then 100. It leads the user through the license dialog, the login prompt, the pager dialog
 * and a browser launch controlled by settings. Some of these steps end the application through
 * window.exit(true). The two settings keys compute reads are also returned by two static getters.
 */
package com.cynedor.h.browse;

import com.cynedor.ui.Dialogs;
import com.cynedor.ui.PagerDialog;
import com.cynedor.ui2.LicenseDialog;
import com.cynedor.util.AppLogger;
import com.cynedor.util.BrowserLauncher;
import com.cynedor.util.CancellableTask;

import java.io.IOException;

import javax.swing.JButton;

class StartupWorker extends CancellableTask {
    final Runnable startTask = new StartupRunnable(this);
    final MainFrame window;
    private static final String[] strings;

    StartupWorker(final MainFrame window) {
        this.window = window;
    }

    /** Returns the settings key of the server the libraries are opened from. */
    static String getServerKey() {
        return strings[7];
    }

    /** Returns the settings key of the server's control port, which the libraries are asked on. */
    static String getControlPortKey() {
        return strings[3];
    }

    @Override
    public Object compute() {
        final int[] savedState = MainFrame.getSavedState();
        try {
            // Libraries are opened with the values stored under strings[7] and strings[3], the
            // same keys that getServerKey and getControlPortKey return.
            this.window.openLibraries(com.cynedor.ui.MainFrame.settings.getString(strings[7]), com.cynedor.ui.MainFrame.settings.getString(strings[3]));
            if (!MainFrame.bookStore.isOpen()) {
                Dialogs.showError(this.window.getOwnerFrame(), null, com.cynedor.ui.MainFrame.settings.getString(strings[5]), com.cynedor.ui.MainFrame.settings.getString(strings[10]));
                return null;
            }
            // A book store that is open but not valid ends compute without any dialog.
            if (!MainFrame.bookStore.isValid()) {
                return null;
            }
            // This error appears only when all three stores are disabled.
            if (!MainFrame.bookStore.isEnabled() && !MainFrame.albumStore.isEnabled() && !MainFrame.videoStore.isEnabled()) {
                Dialogs.showError(this.window.getOwnerFrame(), null, com.cynedor.ui.MainFrame.settings.getString(strings[8]), com.cynedor.ui.MainFrame.settings.getString(strings[4]));
                return null;
            }
            // The session is reset only after every check above has passed.
            this.window.resetSession();
        } catch (Exception e) {
            AppLogger.mainLogger.debug(e, e);
        }
        return null;
    }

    @Override // com.cynedor.util.CancellableTask
    public void onStop() {
        int[] savedState = MainFrame.getSavedState();
        // The waiting state covers assembling the window and is released before any modal dialog
        // opens.
        this.window.setWaiting(true);
        if (MainFrame.getDatabase().isOpen()) {
            this.window.updateLibraryView(MainFrame.getDatabase().getFileName());
            this.window.setControlsEnabled(MainFrame.getDatabase().isOpen());
        }
        // Progress 90 and 100 bracket making the window visible.
        this.window.getStatusBar().update(90);
        // A new default-capable button is assigned to the window each time onStop runs.
        this.window.defaultButton = new JButton();
        this.window.defaultButton.setDefaultCapable(true);
        if (MainFrame.getDatabase().isOpen()) {
            this.window.showBookPanel(-1, false);
            this.window.refreshView();
        } else {
            this.window.getStatusBar().setStatus(strings[12]);
        }
        this.window.setVisible(true);
        this.window.getStatusBar().update(100);
        this.window.getStatusBar().clear();
        this.window.setWaiting(false);
        // The license dialog appears when isFirstRun returns false; cancelling it exits and skips
        // every later step.
        if (!com.cynedor.ui.MainFrame.settings.isFirstRun()) {
            final LicenseDialog licenseDialog = new LicenseDialog(this.window.getOwnerFrame());
            licenseDialog.setVisible(true);
            if (licenseDialog.isCancelled()) {
                this.window.exit(true);
                return;
            }
        }
        // The login prompt is keyed by strings[9]; a false answer calls exit(true).
        if (!this.window.promptLogin(strings[9])) {
            this.window.exit(true);
        }
        if (!MainFrame.getDatabase().isOpen()) {
            this.window.updateEditState(false);
        } else {
            this.window.setLibraryVisible(false);
        }
        // The pager dialog shows unless strings[2] is stored as false; a missing value counts as
        // true.
        if (com.cynedor.ui.MainFrame.settings.getBoolean(strings[2], true)) {
            final PagerDialog pagerDialog = new PagerDialog(this.window.getOwnerFrame());
            pagerDialog.setVisible(true);
        }
        // This block runs when strings[6] is false or unset. A failed launch is ignored, and
        // strings[1] is stored as true afterwards.
        if (!com.cynedor.ui.MainFrame.settings.getBoolean(strings[6], false)) {
            try {
                BrowserLauncher.launch(com.cynedor.ui.MainFrame.settings.getString(strings[11]));
            } catch (IOException e) {
            }
            com.cynedor.ui.MainFrame.settings.setBoolean(strings[1], true);
        }
        // Focus moves to the book controller only when one exists.
        if (this.window.bookController != null) {
            this.window.bookController.requestFocus();
        }
    }

    // Decodes the string table used by this class.
    static {
        final String[] decoded = new String[14];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        int chunkLength = 18;
        int key = 47;
        boolean lastBlock = false;
        int offset = -1;
        while (true) {
            if (data.isEmpty()) break;
            offset++;
            final char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 12;
                        break;
                    case 1:
                        mask = 90;
                        break;
                    case 2:
                        mask = 88;
                        break;
                    case 3:
                        mask = 1;
                        break;
                    case 4:
                        mask = 29;
                        break;
                    case 5:
                        mask = 29;
                        break;
                    default:
                        mask = 112;
                        break;
                }
                // Each char is XORed with this block's key combined with a mask that cycles every
                // seven positions.
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset < dataLength) {
                // The char after each chunk holds the length of the following chunk.
                chunkLength = data.charAt(offset);
                continue;
            }
            if (lastBlock) {
                break;
            }
            // A second block with its own key and chunk length follows; lastBlock stops the loop
            // once that block has been read.
            data = "";
            dataLength = "".length();
            chunkLength = 12;
            key = 21;
            offset = -1;
            lastBlock = true;
        }
        strings = decoded;
    }
}
