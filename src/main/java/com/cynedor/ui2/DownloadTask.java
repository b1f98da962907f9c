package com.cynedor.ui2;

import java.util.StringTokenizer;

import com.cynedor.http.HTTPConnection;
import com.cynedor.util.AppLogger;
import com.cynedor.util.CancellableTask;
import com.cynedor.util.Settings;

/**
 * Background check of the update page: reads the latest version from the page at the dialog's URL,
 * compares it with the installed version and, if it is newer, enables the dialog's button to the
 * download page and offers the download of the new version.
 */
class DownloadTask extends CancellableTask {
	/** resource keys of the results and the settings key of the last check: hidden, so none is known (null) */
	private static final String NEWER_KEY = null;
	private static final String CURRENT_KEY = null;
	private static final String FAILED_KEY = null;
	private static final String LAST_CHECK_KEY = null;

	final UpdateDialog dialog;
	private String latestVersion;
	private Exception failure;

	DownloadTask(UpdateDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public Object compute() {
		try {
			dialog.connection = new HTTPConnection();
			String contents = dialog.connection.fetch(dialog.url);
			latestVersion = firstLine(contents);
			UpdateDialog.getResources(dialog).setString(LAST_CHECK_KEY, "" + System.currentTimeMillis());
		} catch (Exception e) {
			AppLogger.mainLogger.debug(e, e);
			failure = e;
		}
		return latestVersion;
	}

	@Override
	public void onStop() {
		if (isCancelled()) return;
		if (failure != null || latestVersion == null) {
			dialog.messageLabel.setLocalizedText(FAILED_KEY);
			return;
		}
		String installed = Settings.getInstance().getPrimaryVersion();
		if (compareVersions(latestVersion, installed) > 0) {
			dialog.messageLabel.setLocalizedText(NEWER_KEY);
			UpdateDialog.getBrowseButton(dialog).setEnabled(true);
			// offer to download the new version over the dialog the check was started from
			new DownloadDialog(dialog.frame, installed, latestVersion).setVisible(true);
		} else {
			dialog.messageLabel.setLocalizedText(CURRENT_KEY);
			UpdateDialog.getBrowseButton(dialog).setEnabled(false);
		}
	}

	/** @return the first line of the page that is not blank, trimmed, or null if there is none */
	static String firstLine(String contents) {
		if (contents == null) return null;
		StringTokenizer lines = new StringTokenizer(contents, "\r\n");
		while (lines.hasMoreTokens()) {
			String line = lines.nextToken().trim();
			if (line.length() > 0) return line;
		}
		return null;
	}

	/**
	 * Compare two dotted version numbers part by part; a missing version counts as the oldest.
	 * @return a positive number if first is newer than second, 0 if equal, a negative number if older
	 */
	static int compareVersions(String first, String second) {
		if (first == null) return second == null ? 0 : -1;
		if (second == null) return 1;
		StringTokenizer a = new StringTokenizer(first, ".-_ ");
		StringTokenizer b = new StringTokenizer(second, ".-_ ");
		while (a.hasMoreTokens() || b.hasMoreTokens()) {
			int x = a.hasMoreTokens() ? number(a.nextToken()) : 0;
			int y = b.hasMoreTokens() ? number(b.nextToken()) : 0;
			if (x != y) return x - y;
		}
		return 0;
	}

	/** @return the leading digits of a version part as a number, 0 if it has none */
	private static int number(String part) {
		int value = 0;
		for (int i = 0; i < part.length() && Character.isDigit(part.charAt(i)); i++) {
			value = value * 10 + (part.charAt(i) - '0');
		}
		return value;
	}
}
