/*
 * Opens the store at startup and prepares the main window. compute picks a SqlBookStore for
 * owner.fileName, reporting a missing file, or a default one. It then resets the session, shows
 * the book panel, and optionally queues uiRunner and waits for the current document task. onStop
 * enables or disables the edit items from settings and the row count, then shows the window. After
 * that it runs the license, pager, browser and search steps in that order.
 */
package com.cynedor.book;

import com.cynedor.ui.Dialogs;
import com.cynedor.ui2.MacAppSupport;
import com.cynedor.ui.PagerDialog;
import com.cynedor.ui2.LicenseDialog;

import java.io.File;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import com.cynedor.util.AppLogger;
import com.cynedor.util.BrowserLauncher;
import com.cynedor.util.CancellableTask;
import com.cynedor.util.FileUtils;

class StartupTask extends CancellableTask {
	final MainFrame owner;
	/**
	 * Created once per task and handed to SwingUtilities.invokeLater in compute.
	 */
	final Runnable uiRunner = new StartupRunnable(this);

	StartupTask(final MainFrame owner) {
		this.owner = owner;
	}

	@Override
	public Object compute() {
		// When this key is non-null, a missing file still gets a store built for it. Afterwards
		// any file store is replaced by a default SqlBookStore.
		String temp = SqlBookStore.getSessionKey();
		try {
			if (owner.fileName != null) {
				AppLogger.mainLogger.debug(strings[13] + owner.fileName);
				if (owner.fileName.startsWith("")) {
					if (owner.fileName.endsWith("")) {
						// Drops the first and last character; for example, a 12-character name
						// becomes its 10 inner characters.
						owner.fileName = owner.fileName.substring(1,
								owner.fileName.length() - 1);
					}
				}
				final File file = new File(owner.fileName);
				AppLogger.mainLogger.debug(strings[4] + file.getAbsolutePath());
				AppLogger.mainLogger.debug(strings[3] + file.exists());
				// A missing file is reported with its name formatted into the message, and a store
				// is only built for it when the session key is set.
				if (!file.exists()) {
					final Object[] args = { owner.fileName };
					Dialogs
							.showError(
									null,
									null,
									com.cynedor.ui.MainFrame.settings.format(strings[15], args),
									com.cynedor.ui.MainFrame.settings
											.getString(strings[8]));
					if (temp != null) {
						MainFrame.setCurrent(new SqlBookStore(
								owner.fileName, false));
						AppLogger.mainLogger.debug(strings[18]
								+ MainFrame.getDatabase().getFullFileName());
					}
				} else {
						MainFrame.setCurrent(new SqlBookStore(
								owner.fileName, false));
					AppLogger.mainLogger.debug(strings[18]
							+ MainFrame.getDatabase().getFullFileName());
				}
				if (temp != null) {
					MainFrame.setCurrent(new SqlBookStore());
				}
			} else {
					MainFrame.setCurrent(new SqlBookStore());
			}
			// Only a store reporting version 3.0 disables the import item and runs checkVersion;
			// the output item then follows a setting that defaults to true.
			if (MainFrame.getDatabase().isOpen()) {
					if (MainFrame.getDatabase().getVersion() == 3.0) {
						owner.importItem.setEnabled(false);
						MainFrame.getDatabase().checkVersion();
						owner.outputItem.setEnabled(com.cynedor.ui.MainFrame.settings.getBoolean(strings[16], true));
					}
			}
			// Nothing further is set up when no store is open; onStop checks isOpen again on its
			// own.
			if (!MainFrame.getDatabase().isOpen()) {
				return null;
			}
			owner.resetSession();
			owner.showBookPanel(51, true);
			if (!com.cynedor.ui.MainFrame.settings.getBoolean(strings[19], true)) {
				return null;
			}
			// uiRunner runs on the event thread while this thread waits for the current document
			// task, and updateActions runs only after that wait.
			SwingUtilities.invokeLater(uiRunner);
			final CancellableTask task = owner.getCurrentDocument();
			if (task != null) {
				task.awaitCompletion();
			}
			owner.updateActions();
		} catch (final Exception e) {
			// Any failure during startup is only logged at debug level, and compute still returns
			// null.
			AppLogger.mainLogger.debug(e, e);
		}
		return null;
	}

	@Override
	public void onStop() {
		final String temp = SqlBookStore.getSessionKey();
		owner.setWaiting(true);
		if (MainFrame.getDatabase().isOpen()) {
			owner.updateLibraryView(MainFrame.getDatabase().getFileName());
			owner.setControlsEnabled(MainFrame.getDatabase().isOpen());
			// Items change only for a non-empty store. With the flag set, the items are enabled,
			// but disableItems stays true when the session key is non-null, so the block below
			// turns them straight back off.
			if (MainFrame.getDatabase().countRows() != 0) {
				boolean disableItems = true;
				if (com.cynedor.ui.MainFrame.settings.getBoolean(strings[7], false)) {
					// In mode 3, preferences are toggled through MacAppSupport instead of
					// preferencesItem; other modes touch MacAppSupport only when a session key
					// exists.
					if (com.cynedor.ui.MainFrame.settings.getMode() != 3) {
						owner.preferencesItem.setEnabled(true);
						if (temp != null) {
							MacAppSupport.setPreferencesEnabled(true);
						}
					} else {
						MacAppSupport.setPreferencesEnabled(true);
					}
					owner.editItem.setEnabled(true);
					owner.deleteBookItem.setEnabled(true);
					owner.copiesItem.setEnabled(true);
					owner.listsMenu.setEnabled(true);
					owner.printItem.setEnabled(true);
					disableItems = temp != null;
				}
				if (disableItems) {
					if (com.cynedor.ui.MainFrame.settings.getMode() != 3) {
						owner.preferencesItem.setEnabled(false);
						if (temp != null) {
							MacAppSupport.setPreferencesEnabled(false);
						}
					} else {
						MacAppSupport.setPreferencesEnabled(false);
					}
					owner.editItem.setEnabled(false);
					owner.deleteBookItem.setEnabled(false);
					owner.copiesItem.setEnabled(false);
					owner.printItem.setEnabled(false);
					owner.listsMenu.setEnabled(false);
				}
			}
		}
		owner.getStatusBar().update(90);
		owner.defaultButton = new JButton();
		owner.defaultButton.setDefaultCapable(true);
		if (MainFrame.getDatabase().isOpen()) {
			if (com.cynedor.ui.MainFrame.settings.getBoolean(strings[0], true)) {
				owner.showBookPanel(owner.getFormPanel().getActiveField(), false);
				owner.refreshView();
			}
			// For engine 1 with a file name that FileUtils rejects, a non-empty store shows an
			// error with its row count; for example, 5 rows gives args {5}.
			if (MainFrame.getDatabaseEngine() == 1) {
				if (!FileUtils.isAllowedName(MainFrame.getDatabase().getFullFileName())) {
					final int j = MainFrame.getDatabase().countRows();
					if (j > 0) {
						final Object[] args = { Integer.valueOf(j) };
						Dialogs.showError(owner, null, com.cynedor.ui.MainFrame.settings.format(
								strings[10], args), com.cynedor.ui.MainFrame.settings
								.getString(strings[6]));
					}
					if (temp != null) {
						owner.getContentPanel().setStatus(strings[2]);
					}
				}
			}
		} else {
			owner.getContentPanel().setStatus(strings[2]);
		}
		// The window becomes visible only after the status bar reaches 100 and is cleared, and
		// before any of the dialogs below.
		owner.setVisible(true);
		owner.getStatusBar().update(100);
		owner.getStatusBar().clear();
		owner.setWaiting(false);
		if (!com.cynedor.ui.MainFrame.settings.isLicensed()) {
			final LicenseDialog dlg = new LicenseDialog(owner);
			dlg.setVisible(true);
			if (dlg.isCancelled()) {
				// Cancelling the license dialog ends startup here, skipping every later step.
				owner.exit(true);
				return;
			}
		}
		// Rechecked after the license dialog; a user who is still unlicensed sees the About view.
		if (!com.cynedor.ui.MainFrame.settings.isLicensed()) {
			owner.showAbout();
			if (temp != null) {
				owner.setLibraryVisible(false);
			}
		} else {
			owner.setLibraryVisible(false);
		}
		if (com.cynedor.ui.MainFrame.settings.getBoolean(strings[12], true)) {
			final PagerDialog dlg = new PagerDialog(owner);
			dlg.setVisible(true);
		}
		// When this flag is false, the configured address is opened in a browser, launch errors
		// are ignored, and the setting named by strings[1] is set to true.
		if (!com.cynedor.ui.MainFrame.settings.getBoolean(strings[17], false)) {
			try {
				BrowserLauncher.launch(com.cynedor.ui.MainFrame.settings.getString(strings[9]));
			} catch (final IOException bug) {
			}
			com.cynedor.ui.MainFrame.settings.setBoolean(strings[1], true);
		}
		// An open but empty store opens the search dialog when its setting is on.
		if (MainFrame.getDatabase().isOpen() && MainFrame.getDatabase().countRows() == 0
				&& com.cynedor.ui.MainFrame.settings.getBoolean(strings[11], false)) {
			owner.showSearchDialog(false);
		}
		// Changes are committed only when a book panel exists.
		if (owner.bookPanel != null) {
			owner.bookPanel.commitChanges();
		}
	}

	/**
	 * Filled once by the static block below and read by fixed index, such as 13 and 18.
	 */
	private static final String[] strings;
	// decodes the message table: length-prefixed chunks, each char xor-ed with a rotating key
	static {
		final String[] decoded = new String[20];
		// The next free slot in decoded, which holds at most 20 entries.
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		int chunkLength = 17;
		int position = -1;
		int salt = 62;
		boolean lastBlock = false;
		while (true) {
			if (packed.isEmpty()) break;
			// position starts at -1 and is incremented before each chunk. The first chunk
			// therefore reads chars 0 to 16; position then moves to 17, whose char gives the next
			// length, and the next increment skips past it.
			position++;
			final char[] chunk = packed.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int key;
				switch (index % 7) {
				case 0:
					key = 28;
					break;
				case 1:
					key = 113;
					break;
				case 2:
					key = 26;
					break;
				case 3:
					key = 87;
					break;
				case 4:
					key = 77;
					break;
				case 5:
					key = 42;
					break;
				default:
					key = 68;
					break;
				}
				// The mask is salt ^ key; for example, index 1 of the first block gives 62 ^ 113 =
				// 79.
				chunk[index] = (char) (chunk[index] ^ (salt ^ key));
				index++;
			} while (index < chunk.length);
			decoded[count++] = new String(chunk).intern();
			position += chunkLength;
			// While characters remain, the char at position gives the next chunk's length.
			if (position < packedLength) {
				chunkLength = packed.charAt(position);
				continue;
			}
			if (lastBlock) {
				break;
			}
			// After the first block ends, a second block is read with an initial chunk length of 8
			// and salt 127; lastBlock makes the loop stop after it.
			packed = "";
			packedLength = packed.length();
			chunkLength = 8;
			position = -1;
			salt = 127;
			lastBlock = true;
		}
		strings = decoded;
	}
}
