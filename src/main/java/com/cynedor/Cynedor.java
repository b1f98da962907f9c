/*
 * Startup entry for a Swing application. main builds a Cynedor, whose constructor reads
 * command-line switches, loads Settings, may run a command and exit, sets system and UI
 * properties, then picks a look and feel and opens the MainFrame. Text constants come from the
 * STRINGS table, which the static initializer fills once through decode. setupLookAndFeel reads
 * the settings field, so it must run after the constructor assigns it.
 */
package com.cynedor;

import com.cynedor.book.MainFrame;
import com.cynedor.util.AppLogger;
import com.cynedor.util.Settings;

import java.io.IOException;

import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public class Cynedor {

	private MainFrame mainWindow;
	private Settings settings;
	/**
	 * Filled only in the static initializer, and callers index it by fixed positions, so the order
	 * in which entries are decoded must not change.
	 */
	private static final String[] STRINGS;

	static {
		String[] strings = new String[27];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		// Each packed block is a run of chunks: the first chunk's length is set here, and the
		// character after each chunk gives the next length. For example, with length 3 the chunk
		// is characters 0 to 2, character 3 holds the next length, and the next chunk starts at 4
		// after index++.
		int chunkLength = ')';
		int index = -1;
		// the first packed block is decoded with key 73, the second with key 5
		while (true) {
			if (packed.isEmpty()) break;
			index++;
			String part = packed.substring(index, index + chunkLength);
			strings[count++] = decode(part, 73);
			// The loop stops once the length position reaches the end of the block, so a block
			// ends right after its last chunk.
			if ((index += chunkLength) >= packedLength)
				break;
			chunkLength = packed.charAt(index);
		}
		packed = "";
		packedLength = packed.length();
		// The second block uses the same layout, and count carries on, so its strings follow the
		// first block's in the array.
		chunkLength = '0';
		index = -1;
		while (true) {
			if (packed.isEmpty()) break;
			index++;
			String part = packed.substring(index, index + chunkLength);
			strings[count++] = decode(part, 5);
			if ((index += chunkLength) >= packedLength)
				break;
			chunkLength = packed.charAt(index);
		}
		STRINGS = strings;
	}

	public Cynedor(String[] args) {
		String rw_start_arg = CynedorVW.getStartupArg();

		settings = null;

		AppLogger.setConsoleLogging(false);
		AppLogger.setFileLogging(false);
		AppLogger.setDebugEnabled(false);


		if (args.length > 0) {
			for (int i = 0; i < args.length; i++) {
				// Matching arguments lose their first three characters before going to
				// Settings.applyArgument, and this pass runs before the Settings instance below is
				// created.
				if (args[i].startsWith(STRINGS[14]))
					Settings.applyArgument(args[i].substring(3));

				// with a startup value only the first argument is examined
				if (rw_start_arg != null)
					break;
			}
		}

		settings = new Settings(1, STRINGS[19], STRINGS[9], STRINGS[26]);

		if (args.length > 0) {
			for (int i = 0; i < args.length; i++) {
				if (args[i].equals(STRINGS[7])) {
					AppLogger.setFileLogging(true);
					AppLogger.setConsoleLogging(true);
				}

				// with a startup value only the first argument is examined
				if (rw_start_arg != null)
					break;
			}
		}

		// In mode 1 a stored temp directory causes a key to be removed, settings saved, an
		// external command built from a fixed prefix plus that directory run, and the JVM exited;
		// if exec throws, exit is skipped and startup goes on.
		if (settings.getMode() == 1) {
			String temp_dir = settings.getString(STRINGS[16], null);
			if (temp_dir != null) {
				try {
					settings.removeKey(STRINGS[12]);
					settings.save();

					Runtime rt = Runtime.getRuntime();

					rt.exec(STRINGS[10] + temp_dir);
					rt.exit(0);
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
		}

		// These properties are set before the look and feel is installed below.
		if (settings.isLookAndFeelEnabled()) {
			System.setProperty(STRINGS[20], STRINGS[3]);
			System.setProperty(STRINGS[13], STRINGS[6]);
			System.setProperty(STRINGS[22], STRINGS[2]);
			System.setProperty(STRINGS[23], STRINGS[5]);

			if (settings.getBoolean(STRINGS[21], false))
				System.setProperty(STRINGS[4], STRINGS[5]);

			try {
				String skinName = STRINGS[8];
				UIManager.setLookAndFeel(skinName);
				UIManager.put(STRINGS[24], STRINGS[5]);

			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		// initialize has an empty body; setupLookAndFeel may then replace the look and feel set
		// above, and the frame is built last so its components use the final one.
		initialize();

		setupLookAndFeel();

		mainWindow = new MainFrame(args);
	}


	public void setupLookAndFeel() {

		String rw_start_arg = CynedorVW.getStartupArg();

		// Mode 3 only records the current look and feel's class name and leaves it as it is.
		if (settings.getMode() == 3) {
			settings.setString(STRINGS[17], UIManager.getLookAndFeel().getClass().getName());
			return;
		}

		String lookAndFeelKey = STRINGS[11];
		String lookAndFeelClassName = settings.getSetting(lookAndFeelKey);


		boolean lafFound = false;

		if (lookAndFeelClassName != null) {
			try {

				// Names that contain the marker are chosen by settings version: version 5 gets one
				// class, above 5 another, a startup value at version 5 installs both in turn, and
				// below 5 nothing is installed but the name still counts as found.
				if (lookAndFeelClassName.indexOf(STRINGS[18]) != -1) {
					if (settings.getVersion() >= 5) {
						boolean sameVersion = settings.getVersion() == 5;
						if (sameVersion) {
							lookAndFeelClassName = STRINGS[25];
							UIManager.setLookAndFeel(lookAndFeelClassName);
						}
						// a startup value also applies the look and feel for later versions
						if (!sameVersion || rw_start_arg != null) {
							lookAndFeelClassName = STRINGS[0];
							UIManager.setLookAndFeel(lookAndFeelClassName);
							if (rw_start_arg != null)
								UIManager.setLookAndFeel(lookAndFeelClassName);
						}
						lafFound = true;

					} else {
						// older versions keep the current look and feel without falling back
						lafFound = true;
					}

				} else {

					UIManager.setLookAndFeel(lookAndFeelClassName);
					lafFound = true;
				}

			} catch (UnsupportedLookAndFeelException ex) {
				System.err.println(STRINGS[15] + lookAndFeelClassName);
			} catch (Exception _ex) {
				System.err.println(STRINGS[1] + lookAndFeelClassName);
				AppLogger.mainLogger.debug(_ex, _ex);
			}
		}

		// The fallback installs the cross-platform look and feel and writes its class name back
		// under the same key.
		if (!lafFound) {
			try {
				lookAndFeelClassName = UIManager.getCrossPlatformLookAndFeelClassName();
				UIManager.setLookAndFeel(lookAndFeelClassName);
				settings.setString(lookAndFeelKey, lookAndFeelClassName);
			} catch (Exception ex) {
				AppLogger.mainLogger.debug(ex, ex);
			}
		}
	}

	public void initialize() {
	}

	public static void main(String[] args) {
		new Cynedor(args);
	}

	/**
	 * XORs each character with key combined with a mask that cycles through seven values by
	 * position, then interns the result. text must be non-empty, because the do-while reads index
	 * 0 before it checks the length.
	 */
	private static String decode(String text, int key) {
		char[] chars = text.toCharArray();
		int i = 0;
		do {
			int mask;
			switch (i % 7) {
			case 0:
				mask = 45;
				break;
			case 1:
				mask = 22;
				break;
			case 2:
				mask = 49;
				break;
			case 3:
				mask = 11;
				break;
			case 4:
				mask = 64;
				break;
			case 5:
				mask = 109;
				break;
			default:
				mask = 6;
				break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
			i++;
		} while (i < chars.length);
		return new String(chars).intern();
	}

}
