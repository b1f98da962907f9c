/*
 * Runs a login in the background: compute asks AuthService for several answers using the user's
 * name and password. From those answers it rebuilds the book, album and video stores held in
 * MainFrame's shared static fields, and it chooses which library becomes active. Compute reports
 * its outcome only through the ready, verified and busy flags. onStop reads those flags and either
 * shows an error and closes the callback, or refreshes the window and passes a Result to the
 * callback. Each run replaces all three static stores.
 */
package com.cynedor.h.browse;

import com.cynedor.dialog.AuthService;
import com.cynedor.event.CompletionListener;
import com.cynedor.event.Result;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui2.AppContext;
import com.cynedor.ui2.Book;
import com.cynedor.album.AlbumDatabase;
import com.cynedor.book.SqlBookStore;
import com.cynedor.episode.ui.VideoDatabase;
import com.cynedor.util.AppLogger;
import com.cynedor.util.CancellableTask;
import com.cynedor.util.TextUtils2;

class LoginTask extends CancellableTask {
    /**
     * Set only when compute gets through the session reset and panel switch with at least one
     * enabled store; onStop picks its branch from this flag.
     */
    private boolean ready;
    final String userName;
    final String password;
    final CompletionListener callback;
    final MainFrame window;
    /**
     * Set when the first AuthService answer is blank; onStop then shows the strings[0]/strings[2]
     * error, ahead of any other message.
     */
    private boolean verified;
    /**
     * True while compute works. It is cleared only on the no-enabled-store path, which makes
     * onStop show the strings[3]/strings[7] error.
     */
    private boolean busy;
    private static final String[] strings;

    LoginTask(final MainFrame window, final String userName, final String password, final CompletionListener callback) {
        this.window = window;
        this.userName = userName;
        this.password = password;
        this.callback = callback;
    }

    @Override
    public Object compute() {
        final int[] savedState = MainFrame.getSavedState();
        try {
            // Both flags are reset so values from an earlier run of this task don't carry into
            // this one.
            this.verified = false;
            this.busy = true;
            final String authenticate = AuthService.authenticate(this.window, this.userName, this.password, strings[8]);
            // If the first answer differs from strings[16], all three stores are built without
            // credentials and the book store is selected. compute then returns with ready false,
            // busy true and verified false, so onStop shows no dialog and only calls onClose.
            if (!authenticate.equals(strings[16])) {
                MainFrame.bookStore = new SqlBookStore(null, null);
                MainFrame.albumStore = new AlbumDatabase(null, null);
                MainFrame.videoStore = new VideoDatabase(null, null);
                AppContext.selectLibrary(MainFrame.bookStore);
                return null;
            }
            if (TextUtils2.isBlankString(authenticate)) {
                this.verified = true;
            }
            // Each store gets the credentials only when its own answer equals strings[1].
            // Otherwise it is built without them and disabled, so the enabled check further down
            // counts it as off.
            if (authenticate.equals(strings[1])) {
                MainFrame.bookStore = new SqlBookStore(this.userName, this.password);
            } else {
                MainFrame.bookStore = new SqlBookStore(null, null);
                MainFrame.bookStore.setEnabled(false);
            }
            final String authenticate2;
            if ((authenticate2 = AuthService.authenticate(this.window, this.userName, this.password, strings[14])).equals(strings[1])) {
                MainFrame.albumStore = new AlbumDatabase(this.userName, this.password);
            } else {
                MainFrame.albumStore = new AlbumDatabase(null, null);
                MainFrame.albumStore.setEnabled(false);
            }
            final String authenticate3;
            if ((authenticate3 = AuthService.authenticate(this.window, this.userName, this.password, strings[15])).equals(strings[1])) {
                MainFrame.videoStore = new VideoDatabase(this.userName, this.password);
            } else {
                MainFrame.videoStore = new VideoDatabase(null, null);
                MainFrame.videoStore.setEnabled(false);
            }
            AppContext.selectLibrary(MainFrame.bookStore);
            // No library is left active when the fourth answer matches none of strings[13],
            // strings[12] or strings[6].
            AppContext.activateLibrary((Book) null);
            final String authenticate4;
            if ((authenticate4 = AuthService.authenticate(this.window, this.userName, this.password, strings[10])).equals(strings[13])) {
                AppLogger.mainLogger.debug(strings[11]);
                AppContext.activateLibrary(MainFrame.bookStore);
            } else if (authenticate4.equals(strings[12])) {
                AppLogger.mainLogger.debug(strings[5]);
                AppContext.activateLibrary(MainFrame.albumStore);
            } else if (authenticate4.equals(strings[6])) {
                AppLogger.mainLogger.debug(strings[4]);
                AppContext.activateLibrary(MainFrame.videoStore);
            }
            // The result is 1 if any one store reports enabled. For example, book disabled, album
            // enabled and video disabled gives 1, and the login goes on.
            final int configured = (MainFrame.bookStore.isEnabled() || MainFrame.albumStore.isEnabled() || MainFrame.videoStore.isEnabled()) ? 1 : 0;
            if (configured == 0) {
                this.busy = false;
                this.ready = false;
                return null;
            }
            // ready is set only after these two calls return; an exception in either one leaves
            // ready false.
            this.window.resetSession();
            this.window.showBookPanel(-1, true);
            this.ready = true;
        } catch (Exception e) {
            AppLogger.mainLogger.debug(e, e);
        }
        // Every path returns null; callers learn the outcome from the fields instead.
        final CompletionListener completionListener = null;
        return completionListener;
    }

    @Override
    public void onStop() {
        final int[] savedState = MainFrame.getSavedState();
        if (!this.ready) {
            // verified is checked first, so a blank first answer followed by no enabled store
            // shows only the strings[0] message.
            if (this.verified) {
                Dialogs.showError(this.window.getOwnerFrame(), null, com.cynedor.ui.MainFrame.settings.getString(strings[0]), com.cynedor.ui.MainFrame.settings.getString(strings[2]));
            } else if (!this.busy) {
                Dialogs.showError(this.window.getOwnerFrame(), null, com.cynedor.ui.MainFrame.settings.getString(strings[3]), com.cynedor.ui.MainFrame.settings.getString(strings[7]));
            }
            if (this.callback != null) {
                this.callback.onClose();
            }
            this.window.setWaiting(false);
        } else {
            if (this.window.bookController != null) {
                this.window.bookController.refresh(false);
            }
            this.window.showBookPanel(this.window.getFormPanel().getActiveField(), false);
            this.window.getStatusBar().setStatus(strings[9]);
            this.window.setControlsEnabled(MainFrame.getDatabase().isOpen());
            this.window.refreshView();
            if (this.callback != null) {
                this.callback.onResult(new Result(0));
            }
            this.window.setWaiting(false);
        }
    }

    // Decodes the string table used by this class.
    static {
        final String[] decoded = new String[17];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        int chunkLength = 18;
        int key = 103;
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
                        mask = 70;
                        break;
                    case 1:
                        mask = 26;
                        break;
                    case 2:
                        mask = 53;
                        break;
                    case 3:
                        mask = 122;
                        break;
                    case 4:
                        mask = 100;
                        break;
                    case 5:
                        mask = 68;
                        break;
                    default:
                        mask = 68;
                        break;
                }
                // Each char is XORed with the key combined with a mask that repeats every seven
                // positions.
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset < dataLength) {
                // The char that follows a chunk gives the length of the next chunk.
                chunkLength = data.charAt(offset);
                continue;
            }
            if (lastBlock) {
                break;
            }
            // After the first block, one more block is read with its own key and starting chunk
            // length; lastBlock ends the loop after it.
            data = "";
            dataLength = "".length();
            chunkLength = 4;
            key = 47;
            offset = -1;
            lastBlock = true;
        }
        strings = decoded;
    }
}
