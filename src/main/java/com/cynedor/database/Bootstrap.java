package com.cynedor.database;

import com.cynedor.util.Settings;

import java.util.Properties;

/**
 * The database server's properties: the values of the settings store, kept in its file. The server reads them
 * at each start; the configuration tool reads them, and writes them for the server's next start.
 * A <code>null</code> key is taken as a missing key, as in {@link Settings}.
 */
public class Bootstrap {

	/**
	 * Prepares the server's properties before the server starts: reads them afresh from their file, so that the
	 * server runs on what the configuration tool last stored. A first start writes the file.
	 */
	public static void prepare() {
		start();
		if (Settings.getInstance().isFirstRun())
			stop();
	}

	/**
	 * Reads the stored server properties into the settings store, dropping unsaved changes.
	 */
	public static void start() {
		Settings.getInstance().reload();
	}

	/**
	 * Writes the server properties to their file, where the server reads them at its next start or restart.
	 */
	public static void stop() {
		Settings.getInstance().save();
	}

	/**
	 * Returns the whole number stored under key, or def if it is missing or not a number.
	 */
	public static int getIntProperty(Properties properties, String key, int def) {
		String value = key == null ? null : properties.getProperty(key);
		if (value == null)
			return def;
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/**
	 * Returns the whole number stored under key, or def if it is missing or not a number.
	 */
	public static int getInt(Properties properties, String key, int def) {
		return getIntProperty(properties, key, def);
	}

	/**
	 * Returns the truth value stored under key, or def if it is missing.
	 */
	public static boolean getBoolean(Properties properties, String key, boolean def) {
		String value = key == null ? null : properties.getProperty(key);
		return value == null ? def : Boolean.valueOf(value.trim()).booleanValue();
	}
}
