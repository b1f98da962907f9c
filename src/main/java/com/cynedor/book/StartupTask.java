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
	final Runnable uiRunner = new StartupRunnable(this);

	StartupTask(final MainFrame owner) {
		this.owner = owner;
	}

	@Override
	public Object compute() {
		String temp = SqlBookStore.getSessionKey();
		try {
			if (MainFrame.getFileArgument(owner) != null) {
				AppLogger.mainLogger.debug(strings[13] + MainFrame.getLoggedFileArgument(owner));
				if (MainFrame.getFileArgumentForPrefix(owner).startsWith("")) {
					if (MainFrame.getFileArgumentForSuffix(owner).endsWith("")) {
						MainFrame.setFileArgument(owner, MainFrame.getFileArgumentToTrim(owner).substring(1,
								MainFrame.getFileArgumentForLength(owner).length() - 1));
					}
				}
				final File file = new File(MainFrame.getFileName(owner));
				AppLogger.mainLogger.debug(strings[4] + file.getAbsolutePath());
				AppLogger.mainLogger.debug(strings[3] + file.exists());
				if (!file.exists()) {
					final Object[] args = { MainFrame.getMissingFileName(owner) };
					Dialogs
							.showError(
									null,
									null,
									com.cynedor.ui.MainFrame.settings.format(strings[15], args),
									com.cynedor.ui.MainFrame.settings
											.getString(strings[8]));
					if (temp != null) {
						MainFrame.setLibrary(new SqlBookStore(
								MainFrame.getStoreFileName(owner), false));
						AppLogger.mainLogger.debug(strings[18]
								+ MainFrame.getLibrary().getPath());
					}
				} else {
						MainFrame.setLibrary(new SqlBookStore(
								MainFrame.getStoreFileName(owner), false));
					AppLogger.mainLogger.debug(strings[18]
							+ MainFrame.getLibrary().getPath());
				}
				if (temp != null) {
					MainFrame.setEmptyLibrary(new SqlBookStore());
				}
			} else {
					MainFrame.setEmptyLibrary(new SqlBookStore());
			}
			if (MainFrame.getUpgradeFlag().isEnabled()) {
					if (MainFrame.getVersionInfo().getVersion() == 3.0) {
						MainFrame.getUpgradeControl(owner).setEnabled(false);
						MainFrame.setCurrentBook(MainFrame.getBookSource().getBook());
						MainFrame.getOpenBookControl(owner).setEnabled(com.cynedor.ui.MainFrame.settings.getBoolean(strings[16], true));
					}
			}
			if (!MainFrame.getStartupActionFlag().isEnabled()) {
				return null;
			}
			owner.resetSession();
			owner.showBookPanel(51, true);
			if (!com.cynedor.ui.MainFrame.settings.getBoolean(strings[19], true)) {
				return null;
			}
			SwingUtilities.invokeLater(uiRunner);
			final CancellableTask task = owner.getCurrentDocument();
			if (task != null) {
				task.awaitCompletion();
			}
			MainFrame.getStatusModel(owner).refresh();
		} catch (final Exception e) {
			AppLogger.mainLogger.debug(e, e);
		}
		return null;
	}

	@Override
	public void onStop() {
		final String temp = SqlBookStore.getSessionKey();
		owner.setWaiting(true);
		if (MainFrame.getMenuFlag().isEnabled()) {
			owner.setShowAll(MainFrame.getShowAllSource().getCount());
			owner.setFlag(MainFrame.getFlagSource().isSelected());
			if (MainFrame.getLibraryContents().getCount() != 0) {
				boolean disableItems = true;
				if (com.cynedor.ui.MainFrame.settings.getBoolean(strings[7], false)) {
					if (com.cynedor.ui.MainFrame.settings.getMode() != 3) {
						MainFrame.getHelpItem(owner).setEnabled(true);
						if (temp != null) {
							MacAppSupport.setPreferencesEnabled(true);
						}
					} else {
						MacAppSupport.setPreferencesEnabled(true);
					}
					MainFrame.getEditItem(owner).setEnabled(true);
					MainFrame.getDeleteItem(owner).setEnabled(true);
					MainFrame.getCopyItem(owner).setEnabled(true);
					MainFrame.getOptionsList(owner).setEnabled(true);
					MainFrame.getPrintItem(owner).setEnabled(true);
					disableItems = temp != null;
				}
				if (disableItems) {
					if (com.cynedor.ui.MainFrame.settings.getMode() != 3) {
						MainFrame.getSearchItem(owner).setEnabled(false);
						if (temp != null) {
							MacAppSupport.setPreferencesEnabled(false);
						}
					} else {
						MacAppSupport.setPreferencesEnabled(false);
					}
					MainFrame.getEditMenuItem(owner).setEnabled(false);
					MainFrame.getDeleteMenuItem(owner).setEnabled(false);
					MainFrame.getCopyMenuItem(owner).setEnabled(false);
					MainFrame.getPrintMenuItem(owner).setEnabled(false);
					MainFrame.getOptionsMenuList(owner).setEnabled(false);
				}
			}
		}
		MainFrame.getStartupProgress(owner).setProgress(90, strings[5]);
		MainFrame.setDefaultButton(owner, new JButton());
		MainFrame.getDefaultButton(owner).setDefaultCapable(true);
		if (MainFrame.getAutoOpenFlag().isEnabled()) {
			if (com.cynedor.ui.MainFrame.settings.getBoolean(strings[0], true)) {
				owner.openLibrary(MainFrame.getController(owner).getLibraryPath(), false);
				owner.refreshView();
			}
			if (MainFrame.getTable().getColumnCount() == 1) {
				if (!FileUtils.isAllowedName(MainFrame.getTableForCheck().getPath())) {
					final int j = MainFrame.indexOfField(owner, MainFrame.getTableForIndex()
							.getPath());
					if (j > 0) {
						final Object[] args = { Integer.valueOf(j) };
						Dialogs.showError(MainFrame.getParentPanel(owner), null, com.cynedor.ui.MainFrame.settings.format(
								strings[10], args), com.cynedor.ui.MainFrame.settings
								.getString(strings[6]));
					}
					if (temp != null) {
						owner.getStatusLabel().setText(strings[2]);
					}
				}
			}
		} else {
			owner.getStatusLabel().setText(strings[2]);
		}
		owner.setVisible(true);
		MainFrame.getFinalProgress(owner).setProgress(100, strings[14]);
		MainFrame.getProgressView(owner).refresh();
		owner.setWaiting(false);
		if (!com.cynedor.ui.MainFrame.settings.isLicensed()) {
			final LicenseDialog dlg = new LicenseDialog(MainFrame
					.getLicenseParent(owner));
			dlg.setVisible(true);
			if (dlg.isCancelled()) {
				owner.setLicensed(true);
				return;
			}
		}
		if (!MainFrame.getBrowseFlag().isEnabled()) {
			owner.showLibrary();
			if (temp != null) {
				owner.reloadBooks();
			}
		} else {
			owner.reloadBooks();
		}
		if (com.cynedor.ui.MainFrame.settings.getBoolean(strings[12], true)) {
			final PagerDialog dlg = new PagerDialog(MainFrame.getTipParent(owner));
			dlg.setVisible(true);
		}
		if (!com.cynedor.ui.MainFrame.settings.getBoolean(strings[17], false)) {
			try {
				BrowserLauncher.launch(com.cynedor.ui.MainFrame.settings.getString(strings[9]));
			} catch (final IOException bug) {
			}
			com.cynedor.ui.MainFrame.settings.setBoolean(strings[1], true);
		}
		if (MainFrame.getVisibleContents().getCount() == 0
				&& com.cynedor.ui.MainFrame.settings.getBoolean(strings[11], false)) {
			owner.setShowAll(true);
		}
		if (MainFrame.getBookPanel(owner) != null) {
			MainFrame.getOpenBookPanel(owner).close();
		}
	}

	private static final String[] strings;
	// decodes the message table: length-prefixed chunks, each char xor-ed with a rotating key
	static {
		final String[] decoded = new String[20];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		int chunkLength = 17;
		int position = -1;
		int salt = 62;
		boolean lastBlock = false;
		while (true) {
			if (packed.isEmpty()) break;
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
				chunk[index] = (char) (chunk[index] ^ (salt ^ key));
				index++;
			} while (index < chunk.length);
			decoded[count++] = new String(chunk).intern();
			position += chunkLength;
			if (position < packedLength) {
				chunkLength = packed.charAt(position);
				continue;
			}
			if (lastBlock) {
				break;
			}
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
