package com.cynedor.ui2;

import com.apple.eawt.Application;
import com.apple.eio.FileManager;
import com.cynedor.util.AppLogger;
import com.cynedor.util.Settings;
import com.cynedor.util.TextUtils2;

import java.io.IOException;

/**
 * Provides Mac style menu support.
 */
public class MacAppSupport {
	protected SelectionListener2 handler;
    protected static Settings settings;

	private static final String[] texts;
	static {
		String[] decoded = new String[2];
		int count = 0;

		String packed = "";
		int packedLength = "".length();
		char partLength = '\003';
		// each part is xor-decoded with the key and a seven step mask
		for (int pos = -1;;) {
			if (packed.isEmpty()) break;
			pos++;
			char[] chars = packed.substring(pos, pos + partLength).toCharArray();
			int key = 93;
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 32;
					break;
				case 1:
					mask = 21;
					break;
				case 2:
					mask = 122;
					break;
				case 3:
					mask = 71;
					break;
				case 4:
					mask = 114;
					break;
				case 5:
					mask = 63;
					break;
				default:
					mask = 34;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);

			String text = (new String(chars)).intern();
			decoded[count++] = text;

			pos += partLength;
			if (pos < packedLength) {
				partLength = packed.charAt(pos);
			} else {
				break;
			}
		}

		texts = decoded;
	}

	/**
	 * Registers the application listener when running on the Mac.
	 */
	public MacAppSupport() {
        settings = Settings.getInstance();

        if (settings.getPlatform() == 3) {
            Application macApp = Application.getApplication();
            macApp.addApplicationListener(new MacAppAdapter(this));
        }

	}

	/**
	 * Adds the About and Preferences menu items the handler asks for and
	 * registers the application listener when running on the Mac.
	 * 
	 * @param handler
	 *            receives the menu commands
	 */
	public MacAppSupport(SelectionListener2 handler) {
        settings = Settings.getInstance();

		this.handler = handler;

        // if on a mac we add our buttons in
        if (settings.getPlatform() == 3) {
            Application macApp = Application.getApplication();
			if (this.handler.isDirty()) {
				macApp.addAboutMenuItem();
				macApp.setEnabledAboutMenu(true);
			}

			if (this.handler.canAdvance()) {
				macApp.addPreferencesMenuItem();
				macApp.setEnabledPreferencesMenu(true);

			}
			macApp.addApplicationListener(new MacAppAdapter(this));

		}
	}

	/**
	 * toggle enabling the mac preferences
	 * 
	 * @param b
	 *            whether the Preferences menu is enabled (not on other platforms)
	 */
	public static void setPreferencesEnabled(boolean b) {
		if (Settings.getPlatform() != 3)
			return;
		Application macApp = Application.getApplication();
		macApp.setEnabledPreferencesMenu(b);
	}

	/**
	 * Opens the url through the Mac file manager.
	 * 
	 * @param url
	 *            the address to open
	 * @throws IOException
	 */
	public static void openUrl(String url) throws IOException {
		try {
            FileManager.openURL(TextUtils2.replaceAll(url, " ", texts[0]));
        } catch (Error error) {
            // errors raised by the Apple classes are only logged
            AppLogger.mainLogger.debug(texts[1]);
		}
	}

}
