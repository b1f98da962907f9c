/*
 * Opens the album database at startup and prepares the main window. compute picks the current
 * database: a fresh AlbumDatabase when no file path is set, or one built from the path after
 * checking that the file exists. It then resets the session, shows the book panel, posts a UI
 * refresh and waits on the current document task. onStop, run afterwards, sets button states from
 * settings and row count, shows the window with progress, handles the license and first-run
 * dialogs, and commits pending view edits. Both methods take message and key text from the strings
 * table filled by the static block.
 */
package com.cynedor.album;

import com.cynedor.ui2.LicenseDialog;
import com.cynedor.ui2.MacAppSupport;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.PagerDialog;
import com.cynedor.util.AppLogger;
import com.cynedor.util.BrowserLauncher;
import com.cynedor.util.CancellableTask;
import com.cynedor.util.FileUtils;

import java.io.File;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

class StartupTask extends CancellableTask {
	final MainFrame window;
	/**
	 * Posted to the Swing event thread from compute through invokeLater, not run directly.
	 */
	final Runnable uiUpdater = new RefreshTask(this);
	StartupTask(final MainFrame window) {
		this.window = window;
	}
	@Override
	public Object compute() {
		final boolean d = AlbumDatabase.isDebugMode();
		try {
			if (MainFrame.getFilePath(window) == null) {
				MainFrame.setCurrent(new AlbumDatabase());
			} else {
				AppLogger.mainLogger.debug(strings[11] + MainFrame.getFilePath(window));
				// strip the enclosing characters from the path
				if (MainFrame.getFilePath(window).startsWith("")
						&& MainFrame.getFilePath(window).endsWith("")) {
					MainFrame.setFilePath(window, MainFrame.getFilePath(window)
							.substring(1, MainFrame.getFilePath(window).length() - 1));
				}
				final File file = new File(MainFrame.getFilePath(window));
				AppLogger.mainLogger.debug(strings[0]
						+ file.getAbsolutePath());
				AppLogger.mainLogger.debug(strings[7] + file.exists());
				// A missing file is reported in an error dialog, and it is then still opened only
				// when d is false.
				boolean open = true;
				if (!file.exists()) {
					final Object[] values = {MainFrame.getFilePath(window)};
					Dialogs.showError(null, null, com.cynedor.ui.MainFrame.settings.formatMessage(strings[2], values),
							com.cynedor.ui.MainFrame.settings.getString(strings[4]));
					open = !d;
				}
				if (open) {
					MainFrame.setCurrent(new AlbumDatabase(MainFrame.getFilePath(window), false));
					AppLogger.mainLogger.debug(strings[9]
							+ MainFrame.getDatabase().getFullFileName());
				}
				if (!d)
					MainFrame.setCurrent(new AlbumDatabase());
			}
			// Only a database whose version is exactly 3.0 gets checkVersion and has the status
			// toggle restored from settings, default true.
			if (MainFrame.getDatabase().isOpen()) {
				if (MainFrame.getDatabase().getVersion() == 3.0) {
					window.setBusy(false);
					MainFrame.getDatabase().checkVersion();
					MainFrame.getStatusToggle(window).setSelected(com.cynedor.ui.MainFrame.settings.getBoolean(strings[13], true));
				}
			}
			// Nothing further is done for a database that did not open; onStop checks isOpen again
			// on its own.
			if (!MainFrame.getDatabase().isOpen())
				return null;
			window.resetSession();
			window.showBookPanel(51, true);
			// A false setting under strings[18] ends compute here, skipping the refresh, the wait
			// and updateActions.
			if (!com.cynedor.ui.MainFrame.settings.getBoolean(strings[18], true))
				return null;
			// The refresh is queued first, then compute blocks on the current document task, if
			// there is one, so updateActions sees its result.
			SwingUtilities.invokeLater(uiUpdater);
			final CancellableTask task = window.getCurrentDocument();
			if (task != null)
				task.awaitCompletion();
			window.updateActions();
		} catch (final Exception e) {
			AppLogger.mainLogger.debug(e, e);
		}
		return null;
	}
	@Override
	public void onStop() {
		// Here d is the release flag, and it decides below both Mac preference enabling and
		// whether the disable block runs.
		final boolean d = AlbumDatabase.isReleaseMode();
		window.setBusy(true);
		if (MainFrame.getDatabase().isOpen()) {
			if (MainFrame.getDatabase().countRows() != 0) {
				boolean disable = true;
				// When strings[16] is true, the open, close, print, export and find buttons are
				// enabled and disable becomes d. In mode 3 the search button is left untouched and
				// only the Mac preferences are switched.
				if (com.cynedor.ui.MainFrame.settings.getBoolean(strings[16], false)) {
					if (com.cynedor.ui.MainFrame.settings.getMode() != 3) {
						MainFrame.getSearchButton(window).setEnabled(true);
						if (d)
							MacAppSupport.setPreferencesEnabled(true);
					} else
						MacAppSupport.setPreferencesEnabled(true);
					MainFrame.getOpenButton(window).setEnabled(true);
					MainFrame.getCloseButton(window).setEnabled(true);
					MainFrame.getPrintButton(window).setEnabled(true);
					MainFrame.getExportButton(window).setEnabled(true);
					MainFrame.getFindButton(window).setEnabled(true);
					disable = d;
				}
				// Reached when strings[16] is false, or when it is true and d is set.
				if (disable) {
					if (com.cynedor.ui.MainFrame.settings.getMode() != 3) {
						MainFrame.getRemoveButton(window).setEnabled(false);
						if (d)
							MacAppSupport.setPreferencesEnabled(false);
					} else
						MacAppSupport.setPreferencesEnabled(false);
					MainFrame.getDeleteButton(window).setEnabled(false);
					MainFrame.getEditButton(window).setEnabled(false);
					MainFrame.getCopyButton(window).setEnabled(false);
					MainFrame.getPasteButton(window).setEnabled(false);
					MainFrame.getUndoButton(window).setEnabled(false);
				}
			}
		}
		window.showProgress(90, strings[5]);
		MainFrame.setDefaultButton(window, new JButton());
		MainFrame.getDefaultButton(window).setDefaultCapable(true);
		boolean showStatus = true;
		if (MainFrame.getDatabase().isOpen()) {
			if (com.cynedor.ui.MainFrame.settings.getBoolean(strings[15], true)) {
				window.showBookPanel(com.cynedor.ui.MainFrame.settings.getInt(strings[15], 51), false);
				window.refreshView();
			}
			// showStatus stays true only when no database is open, or for engine 1 with a
			// disallowed file name while d is set.
			showStatus = false;
			if ((MainFrame.getDatabaseEngine() == 1)
					&& !FileUtils.isAllowedName(MainFrame.getDatabase().getFullFileName())) {
				// Example: engine 1, a disallowed name and 12 rows shows an error formatted with
				// 12; with 0 rows no dialog appears.
				final int m = MainFrame.getDatabase().countRows();
				if (m > 0) {
					final Object[] values = {m};
					Dialogs.showError(window, null, com.cynedor.ui.MainFrame.settings
							.formatMessage(strings[10], values), com.cynedor.ui.MainFrame.settings.getString(strings[3]));
				}
				showStatus = d;
			}
		}
		if (showStatus)
			window.getContentPanel().setStatus(strings[6]);
		window.setVisible(true);
		window.showProgress(100, strings[8]);
		window.getStatusBar().clear();
		window.setBusy(false);
		// validate the user's license
		if (!com.cynedor.ui.MainFrame.settings.isLicensed()) {
			final LicenseDialog ld = new LicenseDialog(window);
			ld.setVisible(true);
			if (ld.isCancelled()) {
				window.exit(true);
				return;
			}
		}
		// The license state is read again because the dialog may have changed it, and unlicensed
		// users get the about box.
		if (!com.cynedor.ui.MainFrame.settings.isLicensed()) {
			window.showAbout();
			if (d)
				window.setLibraryVisible(false);
		} else
			window.setLibraryVisible(false);
		if (com.cynedor.ui.MainFrame.settings.getBoolean(strings[14], true)) {
			final PagerDialog dialog = new PagerDialog(window);
			dialog.setVisible(true);
		}
		// While strings[17] is false, the browser is opened on the address held under strings[1],
		// any IOException is ignored, and strings[12] is set true.
		if (!com.cynedor.ui.MainFrame.settings.getBoolean(strings[17], false)) {
			try {
				BrowserLauncher.launch(com.cynedor.ui.MainFrame.settings.getString(strings[1]));
			} catch (final IOException e) {
			}
			com.cynedor.ui.MainFrame.settings.setBoolean(strings[12], true);
		}
		// An open but empty database brings up the search dialog when strings[19] is true.
		if (MainFrame.getDatabase().isOpen() && MainFrame.getDatabase().countRows() == 0
				&& com.cynedor.ui.MainFrame.settings.getBoolean(strings[19], false)) {
			window.showSearchDialog(false);
		}
		if (MainFrame.getDatabaseView(window) != null)
			MainFrame.getDatabaseView(window).commitEdits();
	}
	/**
	 * Twenty entries, filled once by the static block and indexed by both methods.
	 */
	private static final String[] strings;
	static {
		// Each entry is rebuilt by XORing every char with pos combined with a key that cycles
		// through seven values by index. The first block uses pos 24 with a first chunk length of
		// 27, and the second uses pos 110 with length 17.
		final String fields[] = new String[20];
		int index = 0;
		String data = "";
		int dataLength = ""
				.length();
		int length = 27;
		int c = -1;
		int pos = 24;
		boolean secondPart = false;
		while (true) {
			if (data.isEmpty()) break;
			c++;
			final char[] chars = data.substring(c, c + length).toCharArray();
			int i = 0;
			do {
				chars[i] = (char) (chars[i] ^ (pos ^ (i % 7 == 0
						? 81
						: (i % 7 == 1 ? 122 : (i % 7 == 2 ? 31 : (i % 7 == 3 ? 78 : (i % 7 == 4 ? 108 : i % 7 == 5
								? 89
								: 104)))))));
				i++;
			} while (i < chars.length);
			fields[index++] = new String(chars).intern();
			// The char at c then holds the next chunk's length, and the c++ at the loop top steps
			// past it. When a block runs out, the loop switches once to the second block and stops
			// after it.
			c += length;
			if (c < dataLength) {
				length = data.charAt(c);
				continue;
			}
			if (secondPart)
				break;
			data = "";
			dataLength = ""
					.length();
			length = 17;
			c = -1;
			pos = 110;
			secondPart = true;
		}
		strings = fields;
	}
}
