/*
 * Starts the application. It reads the launch arguments to set logging and startup options, builds
 * the Settings object, and in mode 1 may run an external command and exit. On a native platform it
 * sets system properties and a look and feel, then applies the saved look and feel and opens
 * MainFrame. Every literal it uses comes from a table built once when the class loads.
 */
package com.cynedor;

import com.cynedor.album.MainFrame;
import com.cynedor.util.AppLogger;
import com.cynedor.util.Settings;

import java.io.IOException;

import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public class CynedorAW {

	private MainFrame mainWindow;
	private Settings preferences;

	// CONSTRUCTOR

	public CynedorAW(String[] splashArgs) {
		// When a startup argument is present, each argument loop below stops after the first
		// argument.
		String startup = CynedorVW.getStartupArg();
		preferences = null;
		// Logging starts off; only a matching argument switches on file and console logging.
		AppLogger.setConsoleLogging(false);
		AppLogger.setFileLogging(false);
		AppLogger.setDebugEnabled(false);
		if (splashArgs.length > 0) {
			for (int i = 0; i < splashArgs.length; ++i) {
				if (splashArgs[i].startsWith((strings[5])))
					Settings.applyStartupOption(splashArgs[i].substring(3));
				if (startup != null)
					break;
			}
		}
		preferences = new Settings(2, strings[24], strings[10],
				strings[15]);
		if (splashArgs.length > 0) {
			for (int i = 0; i < splashArgs.length; ++i) {
				if (splashArgs[i].equals(strings[2])) {
					AppLogger.setFileLogging(true);
					AppLogger.setConsoleLogging(true);
				}
				if (startup != null)
					break;
			}
		}
		// If exec succeeds, the JVM exits here; on an IOException the trace is printed and startup
		// carries on.
		if (preferences.getMode() == 1) {
			String rwHome = preferences.getString(strings[4], null);
			if (rwHome != null) {
				try {
					preferences.remove(strings[17]);
					preferences.save();
					Runtime runtime = Runtime.getRuntime();
					runtime.exec(strings[19] + rwHome);
					runtime.exit(0);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// These properties and the look and feel are set before any window is created.
		if (preferences.isNativePlatform()) {
			System.setProperty(strings[3], strings[26]);
			System.setProperty(strings[9], strings[14]);
			System.setProperty(strings[22],
					strings[1]);
			System.setProperty(strings[23],
					strings[11]);
			if (preferences.getBoolean(strings[21], false))
				System.setProperty(strings[13], strings[11]);

			try {
				UIManager.setLookAndFeel(strings[8]);
				UIManager.put(strings[6], strings[11]);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		initialize();
		restoreLookAndFeel();
		mainWindow = new MainFrame(splashArgs);
	}

	// INSTANCE METHODS

	public void restoreLookAndFeel() {
		String startup = CynedorVW.getStartupArg();
		String feelPref = null;
		// Mode 3 only records the current look and feel class name and leaves it unchanged.
		if (this.preferences.getMode() == 3) {
			this.preferences.setString(strings[12],
					UIManager.getLookAndFeel().getClass().getName());
			return;

		}
		feelPref = this.preferences.get(strings[25]);
		boolean successful = false;
		if (feelPref != null) {
			try {
				// A matching stored name is replaced. Below version 5 nothing is set, yet it still
				// counts as successful. Version 5 sets one class, and the second one only when a
				// startup argument exists. Above version 5, only the second class is set.
				if (feelPref.indexOf(strings[20]) != -1) {
					if (this.preferences.getPlatformVersion() >= 5) {
						boolean useDefault = true;
						if (this.preferences.getPlatformVersion() == 5) {
							feelPref = strings[0];
							UIManager.setLookAndFeel(feelPref);
							useDefault = startup != null;
						}
						if (useDefault) {
							feelPref = strings[18];
							UIManager.setLookAndFeel(feelPref);
							if (startup != null)
								UIManager.setLookAndFeel(feelPref);
						}
					}
				} else
					UIManager.setLookAndFeel(feelPref);
				successful = true;
			} catch (UnsupportedLookAndFeelException e) {
				System.err.println(strings[16] + feelPref);
			} catch (Exception e) {
				System.err.println(strings[7] + feelPref);
				AppLogger.mainLogger.debug(e, e);
			}
		}
		// The fallback is stored under the same key read above.
		if (!successful) {
			try {
				feelPref = UIManager.getCrossPlatformLookAndFeelClassName();
				UIManager.setLookAndFeel(feelPref);
				preferences.setString(strings[25], feelPref);
			} catch (Exception e) {
				AppLogger.mainLogger.debug(e, e);
			}
		}
	}

	public void initialize() {
	}

	public static void main(String[] args) {
		new CynedorAW(args);
	}

	private static final String[] strings;
	static {
		String[] decomp = { "", "" };
		char[] firstLengths = { '0', '\u0013' };
		int[] keys = { 92, 5 };
		int[] mask = { 73, 63, 49, 127, 81, 86, 61 };

		// Slots beyond the decoded chunks stay null; more than 27 chunks would overflow the table.
		String[] table = new String[27];
		int index = 0;
		char[] data;

		// each block is a run of XOR-encoded chunks, every chunk after the
		// first preceded by a character holding its length
		for (int block = 0; block < decomp.length; block++) {
			String encoded = decomp[block];
			int chunkLength = firstLengths[block];
			int ptr = 0;
			while (true) {
				if (encoded.isEmpty()) break;
				data = encoded.substring(ptr, ptr + chunkLength).toCharArray();
				int x = 0;
				do {
					// The mask repeats every seven characters, so x = 9 uses mask[2].
					data[x] ^= keys[block] ^ mask[x % 7];
					x++;
				} while (x < data.length);
				table[index++] = new String(data).intern();
				ptr += chunkLength;
				if (ptr >= encoded.length())
					break;
				// Each later chunk's length is the character just before it.
				chunkLength = encoded.charAt(ptr);
				ptr++;
			}
		}
		strings = table;
	}
}
