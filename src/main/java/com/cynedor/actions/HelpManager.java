/*
 * Opens and manages one JavaHelp window shared by the whole application, and starts background
 * tasks that show help, options, setup, about and topic pages while the parent is marked waiting.
 * openHelp loads the help set from a file under the settings base directory, creates the broker,
 * restores its screen, location and size from settings and attaches a HelpWindowListener. The
 * other broker methods read the static helpSet and helpBroker that openHelp fills. Window geometry
 * is written back to settings by saveWindowState, activateWindow and the listener's closing
 * handler.
 */
package com.cynedor.actions;

import com.cynedor.ui.Flags;
import com.cynedor.ui.MainFrame;
import com.cynedor.util.AppLogger;
import com.cynedor.util.BrowserLauncher;
import com.cynedor.util.CancellableTask;
import com.cynedor.util.Settings;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Window;
import java.io.File;

import javax.help.DefaultHelpBroker;
import javax.help.HelpSet;
import javax.help.WindowPresentation;

public class HelpManager {

	/**
	 * Assigned by applyPreference and openHelp; activateWindow and saveWindowState use it without
	 * fetching it, so one of those must have run first.
	 */
	protected static Settings settings;

	/**
	 * Null until openHelp succeeds; openHelp, refreshLookAndFeel and saveWindowState test it.
	 */
	protected static HelpSet helpSet;

	protected static DefaultHelpBroker helpBroker;

	/**
	 * Compared by identity in activateWindow to tell a repeat activation from a switch to another
	 * window.
	 */
	protected static Window activeWindow;

	private static final String[] LITERALS;

	// Builds the string table from its encoded form.
	static {
		String[] decoded = new String[21];
		// The second call starts at the count the first returned, so its strings follow in the
		// same array.
		int count = decodeBlock("", '\u0010', 106, decoded, 0);
		decodeBlock("", '\u0013', 18, decoded, count);
		LITERALS = decoded;
	}

	/**
	 * Splits block into chunks, XORs each char with key ^ mask[i % 7] and stores the interned
	 * result from target[count] on, returning the next free slot; an empty block returns count
	 * unchanged. Each chunk after the first is preceded by a char holding its length: with
	 * firstLength 3, chars 0 to 2 form the first string, index becomes 3, charAt(3) gives n, and
	 * the loop's index++ makes the next chunk chars 4 to 3+n.
	 */
	private static int decodeBlock(String block, int firstLength, int key,
			String[] target, int count) {
		if (block.isEmpty()) return count;
		int[] mask = { 33, 87, 27, 24, 86, 123, 51 };
		int chunkLength = firstLength;
		int index = -1;
		while (true) {
			index++;
			char[] chars = block.substring(index, index + chunkLength)
					.toCharArray();
			for (int i = 0; i < chars.length; i++) {
				chars[i] = (char) (chars[i] ^ (key ^ mask[i % 7]));
			}
			target[count++] = new String(chars).intern();
			index += chunkLength;
			if (index >= block.length()) {
				return count;
			}
			chunkLength = block.charAt(index);
		}
	}

	/**
	 * The url reaches the task as its result value before start2 runs it.
	 */
	public static void showHelpDialog(MainFrame parent, String url) {
		parent.setWaiting(true);
		CancellableTask task = new HelpDialogTask(parent);
		task.setResult(url);
		task.start2();
	}

	public static void showHelpPanel(Flags parent, String url) {
		parent.setWaiting(true);
		Strings task = new Strings(parent);
		task.setResult(url);
		task.start2();
	}

	public static void showOptionsPage(MainFrame parent) {
		parent.setWaiting(true);
		new OptionsPageTask(parent).start2();
	}

	public static void showSetupPage(MainFrame parent) {
		parent.setWaiting(true);
		new SetupPageTask(parent).start2();
	}

	public static void showAboutPage(MainFrame parent) {
		parent.setWaiting(true);
		new AboutPageTask(parent).start2();
	}

	public static void showTopicPanel(MainFrame parent, String resourceId) {
		parent.setWaiting(true);
		CellLabel task = new CellLabel(parent);
		task.setResult(resourceId);
		task.start2();
	}

	public static void showTopicPanel(Flags parent, String resourceId) {
		// Resolves resourceId to a url through Settings, then takes the same path as
		// showHelpPanel.
		showHelpPanel(parent, Settings.getInstance().getString(resourceId));
	}

	/**
	 * Any failure to read the setting or launch the browser is only logged at debug level.
	 */
	public static void applyPreference(String resourceId) {
		settings = Settings.getInstance();
		try {
			BrowserLauncher.launch(settings.getString(resourceId));
		} catch (Exception ex) {
			AppLogger.mainLogger.debug(ex, ex);
		}
	}

	public static void openHelp() {
		// Only the first successful call builds the window; later calls do nothing.
		if (helpSet == null) {
			settings = Settings.getInstance();
			String serverFile = settings.getString(LITERALS[0]);

			try {
				AppLogger.mainLogger.debug(LITERALS[6]
						+ serverFile);
				// Plain concatenation, so any path separator must come from the base directory or
				// the configured name.
				File hsFile = new File(settings.getBaseDirectory() + serverFile);
				helpSet = new HelpSet(null, hsFile.toURI().toURL());
			} catch (Exception e) {
				AppLogger.mainLogger.debug(LITERALS[8]
						+ serverFile + LITERALS[16]);
				AppLogger.mainLogger.debug(e, e);
				// A missing or unreadable help set leaves helpSet null, so the next call tries
				// again.
				return;
			} catch (ExceptionInInitializerError e) {
				AppLogger.mainLogger.debug(LITERALS[13]);
				Throwable cause = e.getException();
				AppLogger.mainLogger.debug(cause, cause);
			}

			helpBroker = (DefaultHelpBroker) helpSet.createHelpBroker();

			int screen = settings.getInt(LITERALS[3], 0);
			AppLogger.mainLogger.debug(LITERALS[19]
					+ screen);
			try {
				// A saved index naming a screen that no longer exists, such as 1 after a second
				// monitor is removed, falls back to screen 0.
				helpBroker.setScreen(screen);
			} catch (IllegalArgumentException iae) {
				iae.printStackTrace();
				AppLogger.mainLogger.debug(LITERALS[20]
						+ screen + LITERALS[1]);
				helpBroker.setScreen(0);
			}
			Point location = settings.getPoint(LITERALS[5]);
			AppLogger.mainLogger.debug(LITERALS[10]
					+ location);

			helpBroker.setLocation(location);
			// 500 by 400 is used when no size has been saved.
			Dimension size = settings.getDimension(LITERALS[2],
					new Dimension(500, 400));
			AppLogger.mainLogger.debug(LITERALS[4]
					+ size);
			helpBroker.setSize(size);
			helpBroker.setDisplayed(true);

			WindowPresentation presentation = helpBroker
					.getWindowPresentation();
			HelpWindowListener listener = new HelpWindowListener();
			Window helpWindow = presentation.getHelpWindow();
			helpWindow.addWindowListener(listener);

			// Where Window lacks setIconImage the error is swallowed and the default icon stays.
			try {
				helpWindow.setIconImage(settings.getIcon(LITERALS[18])
						.getImage());
			} catch (NoSuchMethodError nsme) {
			}
		}
	}

	/**
	 * Each null check returns early when help has not been opened or its window not yet created.
	 */
	public static void refreshLookAndFeel() {
		if (helpSet == null)
			return;
		WindowPresentation presentation = helpBroker
				.getWindowPresentation();
		if (presentation == null)
			return;
		Window helpWindow = presentation.getHelpWindow();
		if (helpWindow == null)
			return;
		javax.swing.SwingUtilities.updateComponentTreeUI(helpWindow);
	}

	public static void activateWindow(java.awt.Window window) {
		String topic = getCurrentTopic();
		// Same window: geometry is saved and read straight back, then the window is shown again in
		// place.
		if (window == activeWindow) { // just activate
			settings.setInt(LITERALS[15], helpBroker.getScreen());
			settings.setPoint(LITERALS[7], helpBroker.getLocation());
			settings.setDimension(LITERALS[9], helpBroker.getSize());

			helpBroker.setScreen(settings.getInt(LITERALS[15], 0));
			helpBroker.setLocation(settings.getPoint(LITERALS[7]));
			helpBroker.setSize(settings.getDimension(LITERALS[9]));
			helpBroker.setDisplayed(true);
			return;
		}

		// Geometry is stored before hiding and reapplied after the broker is shown against the new
		// window, so position and size carry over the switch.
		settings.setInt(LITERALS[15], helpBroker.getScreen());
		settings.setPoint(LITERALS[7], helpBroker.getLocation());
		settings.setDimension(LITERALS[9], helpBroker.getSize());

		helpBroker.setDisplayed(false);
		activeWindow = window;
		helpBroker.setActivationWindow(activeWindow);
		helpBroker.setDisplayed(true);

		helpBroker.setScreen(settings.getInt(LITERALS[15], 0));
		helpBroker.setLocation(settings.getPoint(LITERALS[7]));
		helpBroker.setSize(settings.getDimension(LITERALS[9]));

		if (topic == null) {
			MainFrame.setArgs(new String[5]);
		}
	}

	public static void saveWindowState() {
		try {
			// Skips when help was never opened or is hidden, leaving the geometry stored when the
			// window closed.
			if (helpSet == null || !helpBroker.isDisplayed()) {
				return;
			}
			AppLogger.mainLogger.debug(LITERALS[17]);

			int screen = helpBroker.getScreen();
			settings.setInt(LITERALS[15], screen);

			Point location = helpBroker.getLocation();
			settings.setPoint(LITERALS[7], location);

			Dimension size = helpBroker.getSize();
			settings.setDimension(LITERALS[9], size);

			AppLogger.mainLogger
					.debug(LITERALS[11] + screen);
			AppLogger.mainLogger.debug(LITERALS[14]
					+ location);
			AppLogger.mainLogger.debug(LITERALS[12]
					+ size);
		} catch (Exception e) {
			AppLogger.mainLogger.debug(e, e);
		}
	}

	public static void setCurrentTopic(String topic) {
		currentTopic = topic;
	}

	public static String getCurrentTopic() {
		return currentTopic;
	}

	/**
	 * Starts as an empty string rather than null; HelpWindowListener resets it to the same value.
	 */
	private static String currentTopic = "";

}
