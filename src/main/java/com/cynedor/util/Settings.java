package com.cynedor.util;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.MessageFormat;
import java.util.Base64;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipFile;

import javax.swing.ImageIcon;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * The settings and resource store of a program.
 * <p>
 * Each launcher makes one with {@link #Settings(int, String, String, String)}; everything else reaches it with
 * {@link #getInstance()}. Values are looked up first in the user's settings file (one per program, under the user's
 * directory) and then in the program's resources (texts, icon paths and defaults read from the class path or the
 * base directory). A <code>null</code> key is taken as a missing key: getters give their default, setters do nothing.
 */
public class Settings {

	/** Platform codes returned by {@link #getMode()}. */
	public static final int WINDOWS = 1;
	public static final int OTHER = 2;
	public static final int MAC = 3;

	/** Separator of the items of a list value. */
	private static final String LIST_SEPARATOR = ";";
	/** Folder of the settings under the user's home, when no base directory is given. */
	private static final String USER_FOLDER = ".cynedor";
	/** Internal keys of the values kept by this class itself. */
	private static final String KEY_SELECTED_INDEX = "selectedIndex";
	private static final String KEY_PRIMARY_FILE = "primaryFileName";
	private static final String KEY_SECONDARY_FILE = "secondaryFileName";
	private static final String KEY_PRIMARY_VERSION = "primaryVersion";
	private static final String KEY_SECONDARY_VERSION = "secondaryVersion";

	private static Settings instance;
	/** Base directory given on the command line, or null for the user's home. */
	private static String baseDir;
	/** Opaque flag set through {@link #setFlag(int)}. */
	private static int flag;

	private final int program;
	private final String[] resourceNames;
	/** Read-only texts, icon paths and defaults. */
	private final Properties resources = new Properties();
	/** The user's values, falling back on the resources. */
	private final Properties values = new Properties(resources);
	private final Hashtable icons = new Hashtable();
	private final File settingsFile;
	private boolean loaded;
	private boolean firstRun;
	private boolean modified;
	private int mediaType;
	private String edition = "";
	private String licenseType = "";
	private String licenseName;
	private String licenseKey;
	private boolean licensed;
	private boolean registered;
	private boolean fullFeatures;
	private boolean extraFeatures;
	private boolean doubleByte;
	private boolean specialFonts;

	/**
	 * Creates the store of a program and makes it the current instance.
	 *
	 * @param program number of the program (also its default media type)
	 * @param encodedResource class path resource whose values are stored encoded, or null
	 * @param plainResource class path resource of plain values, or null
	 * @param fileName name of the settings file in the user directory, or null for the program's default name
	 */
	public Settings(int program, String encodedResource, String plainResource, String fileName) {
		this(program, new String[] { encodedResource }, new String[] { plainResource }, fileName);
	}

	/**
	 * Creates the store of a program from several resources and makes it the current instance.
	 */
	public Settings(int program, String[] encodedResources, String[] plainResources, String fileName) {
		this.program = program;
		this.mediaType = program;
		Vector names = new Vector();
		if (plainResources != null) {
			for (int i = 0; i < plainResources.length; i++) {
				if (loadResource(plainResources[i], false)) names.addElement(plainResources[i]);
			}
		}
		if (encodedResources != null) {
			for (int i = 0; i < encodedResources.length; i++) {
				if (loadResource(encodedResources[i], true)) names.addElement(encodedResources[i]);
			}
		}
		resourceNames = (String[]) names.toArray(new String[names.size()]);
		settingsFile = new File(getUserDirectory(), fileName != null ? fileName : "settings" + program + ".properties");
		reload();
		instance = this;
	}

	/** Returns the current store (the one the launcher made). */
	public static Settings getInstance() {
		return instance;
	}

	/** Returns the current store. */
	public static Settings load() {
		return getInstance();
	}

	// ------------------------------------------------------------------ files

	/** Reads the resource of the given name from the class path or the base directory into the resources. */
	private boolean loadResource(String name, boolean encoded) {
		if (name == null) return false;
		InputStream in = null;
		try {
			URL url = Settings.class.getClassLoader().getResource(name);
			if (url != null) {
				in = url.openStream();
			} else {
				File file = new File(getBaseDirectory(), name);
				if (!file.isFile()) return false;
				in = new FileInputStream(file);
			}
			Properties read = new Properties();
			read.load(in);
			for (Enumeration e = read.propertyNames(); e.hasMoreElements();) {
				String key = (String) e.nextElement();
				String value = read.getProperty(key);
				resources.setProperty(key, encoded ? decodePassword(value) : value);
			}
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			close(in);
		}
	}

	/** Reads the settings file again, dropping unsaved changes. */
	public void reload() {
		values.clear();
		firstRun = !settingsFile.isFile();
		loaded = false;
		if (firstRun) return;
		InputStream in = null;
		try {
			in = new FileInputStream(settingsFile);
			values.load(in);
			loaded = true;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			close(in);
		}
		modified = false;
	}

	/**
	 * Writes the settings file.
	 *
	 * @return true if the file was written
	 */
	public boolean save() {
		OutputStream out = null;
		try {
			settingsFile.getParentFile().mkdirs();
			out = new FileOutputStream(settingsFile);
			values.store(out, null);
			modified = false;
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			close(out);
		}
	}

	private static void close(Object stream) {
		try {
			if (stream instanceof InputStream) ((InputStream) stream).close();
			if (stream instanceof OutputStream) ((OutputStream) stream).close();
		} catch (IOException e) {
			// nothing to do
		}
	}

	/** Marks the values as changed or saved. */
	public void setModified(boolean modified) {
		this.modified = modified;
	}

	/** True if the settings file was read. */
	public boolean isAvailable() {
		return loaded;
	}

	/** True if there was no settings file when the store was made. */
	public boolean isFirstRun() {
		return firstRun;
	}

	public boolean isFresh() {
		return isFirstRun();
	}

	/** Returns the path of the settings file. */
	public String getSettingsFile() {
		return settingsFile.getPath();
	}

	/** Returns the values (the user's values over the resources). */
	public Properties getProperties() {
		return values;
	}

	// ------------------------------------------------------------ directories

	/** Sets the base directory of the user's data (a command line option); must precede the constructor. */
	public static void setBaseDir(String dir) {
		baseDir = dir;
	}

	public static void applyArgument(String dir) {
		setBaseDir(dir);
	}

	public static void applyStartupOption(String dir) {
		setBaseDir(dir);
	}

	public static void setOption(String dir) {
		setBaseDir(dir);
	}

	/** Returns 1 if the data is kept below a base directory given on the command line, else 0. */
	public static int getInstallMode() {
		return baseDir != null ? 1 : 0;
	}

	/** Returns the user's home directory. */
	public static String getUserHome() {
		return System.getProperty("user.home");
	}

	/** Returns the directory of the settings files, ending with a separator. */
	public static String getUserDirectory() {
		String dir = baseDir != null ? baseDir : getUserHome() + File.separator + USER_FOLDER;
		return withSeparator(dir);
	}

	/** Returns the log directory, ending with a separator; it is made if missing. */
	public static String getLogDirectory() {
		File dir = new File(getUserDirectory(), "logs");
		dir.mkdirs();
		return withSeparator(dir.getPath());
	}

	/** Returns the directory the file choosers start in. */
	public static String getDefaultDirectory() {
		return getUserHome();
	}

	public static String getDefaultPath() {
		return getDefaultDirectory();
	}

	public String defaultDirectory() {
		return getDefaultDirectory();
	}

	public String getDirectory() {
		return getDefaultDirectory();
	}

	/** Returns the program's data directory; it is made if missing. */
	public String getDataDirectory() {
		File dir = new File(getUserDirectory(), "data" + program);
		dir.mkdirs();
		return dir.getPath();
	}

	/** Returns the program's data directory ending with a separator. */
	public String getDataPath() {
		return withSeparator(getDataDirectory());
	}

	public String getDataFolder() {
		return getDataPath();
	}

	/** Returns the data directory shared by all programs, ending with a separator. */
	public String getSecondaryDataPath() {
		return getUserDirectory();
	}

	/** Returns the directory of temporary files, ending with a separator. */
	public String getWorkFolder() {
		return withSeparator(System.getProperty("java.io.tmpdir"));
	}

	/** Returns the location of the program's code (its jar file or class folder). */
	public String getCodeLocation() {
		try {
			return new File(Settings.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
		} catch (Exception e) {
			return System.getProperty("user.dir");
		}
	}

	/** Returns the installation directory (the folder of the code), ending with a separator. */
	public String getBaseDirectory() {
		File code = new File(getCodeLocation());
		return withSeparator(code.isFile() ? code.getParent() : code.getPath());
	}

	/** Returns the file name of base for this program, e.g. for its log files. */
	public String getPath(String base, String extension) {
		return (base != null ? base : "") + program + (extension != null ? extension : "");
	}

	private static String withSeparator(String dir) {
		return dir.endsWith(File.separator) ? dir : dir + File.separator;
	}

	// -------------------------------------------------------------- platform

	/** Returns the platform: {@link #WINDOWS}, {@link #MAC} or {@link #OTHER}. */
	public static int getMode() {
		String os = getOsName().toLowerCase(Locale.ENGLISH);
		if (os.startsWith("windows")) return WINDOWS;
		if (os.startsWith("mac")) return MAC;
		return OTHER;
	}

	public static int getPlatform() {
		return getMode();
	}

	public static int getLookupMode() {
		return getMode();
	}

	public int getRunMode() {
		return getMode();
	}

	public int getBuildType() {
		return getMode();
	}

	public int getLookAndFeelType() {
		return getMode();
	}

	public int getType() {
		return getMode();
	}

	public int getPlatformId() {
		return getMode();
	}

	public int getLaunchMode() {
		return getMode();
	}

	public int getAlertMode() {
		return getMode();
	}

	public int getPrintStyle() {
		return getMode();
	}

	public int getRedirectMode() {
		return getMode();
	}

	public int getRuntimeSummary() {
		return getMode();
	}

	/** True on the Mac, whose launch sets the system properties and look and feel of its own. */
	public boolean isNativePlatform() {
		return getMode() == MAC;
	}

	public boolean isLookAndFeelEnabled() {
		return isNativePlatform();
	}

	public boolean isSystemSetupEnabled() {
		return isNativePlatform();
	}

	public boolean usesNativeLook() {
		return isNativePlatform();
	}

	/**
	 * Returns the Windows version: 1 95, 2 98, 3 Me, 4 NT, 5 2000, 6 XP, 7 later; 0 on other platforms.
	 */
	public int getVersion() {
		if (getMode() != WINDOWS) return 0;
		String os = getOsName().toLowerCase(Locale.ENGLISH);
		if (os.indexOf("95") != -1) return 1;
		if (os.indexOf("98") != -1) return 2;
		if (os.indexOf(" me") != -1) return 3;
		if (os.indexOf(" nt") != -1) return 4;
		if (os.indexOf("2000") != -1) return 5;
		if (os.indexOf("xp") != -1) return 6;
		return 7;
	}

	public int getLevel() {
		return getVersion();
	}

	public int getPlatformVersion() {
		return getVersion();
	}

	public int getVersionLevel() {
		return getVersion();
	}

	public int getLogLevel() {
		return getVersion();
	}

	public int getEnvironmentSummary() {
		return getVersion();
	}

	public static String getOsName() {
		return System.getProperty("os.name", "");
	}

	public static String getJavaVersion() {
		return System.getProperty("java.version");
	}

	/** Returns the operating system's name, version and architecture. */
	public String describeSystem() {
		return getOsName() + " " + System.getProperty("os.version") + " " + System.getProperty("os.arch");
	}

	public String getSystemInfo() {
		return describeSystem();
	}

	/** Returns the Java vendor and version. */
	public String describeRuntime() {
		return System.getProperty("java.vendor") + " " + getJavaVersion();
	}

	/** Returns the settings file and the data directory. */
	public String describeConfiguration() {
		return getSettingsFile() + " " + getDataDirectory();
	}

	/** Returns the directory of the settings files. */
	public static String describeStore() {
		return getUserDirectory();
	}

	/** Returns the names of the resources read by the current store. */
	public static String describeDefaults() {
		StringBuffer names = new StringBuffer();
		if (instance != null) {
			for (int i = 0; i < instance.resourceNames.length; i++) {
				if (i > 0) names.append(' ');
				names.append(instance.resourceNames[i]);
			}
		}
		return names.toString();
	}

	public Locale getLocale() {
		return Locale.getDefault();
	}

	/** Returns the language code of the user interface. */
	public String getLanguage() {
		return getLocale().getLanguage();
	}

	// ------------------------------------------------------- media and edition

	/** Sets the media type (book, album or video) whose keys {@link #getKeySuffix()} selects. */
	public void setMediaType(int mediaType) {
		this.mediaType = mediaType;
	}

	/** Returns the suffix that makes a key apply to the current media type. */
	public String getKeySuffix() {
		return String.valueOf(mediaType);
	}

	public String getSuffix() {
		return getKeySuffix();
	}

	public String suffix() {
		return getKeySuffix();
	}

	/** Sets the edition of the product. */
	public void setProductInfo(String edition) {
		this.edition = edition != null ? edition : "";
	}

	public void init(String edition) {
		setProductInfo(edition);
	}

	/** Returns the edition of the product ("" if none was set). */
	public String getEdition() {
		return edition;
	}

	public String getVariant() {
		return getEdition();
	}

	public void setFullFeatures(boolean on) {
		fullFeatures = on;
	}

	public void setExtendedMode(boolean on) {
		setFullFeatures(on);
	}

	/** True if the edition has the full features. */
	public boolean isFeatureAvailable() {
		return fullFeatures;
	}

	public void setExtraFeatures(boolean on) {
		extraFeatures = on;
	}

	public void setAlternateMode(boolean on) {
		setExtraFeatures(on);
	}

	public void setDoubleByte(boolean on) {
		doubleByte = on;
	}

	public void setSpecialFonts(boolean on) {
		specialFonts = on;
	}

	// ------------------------------------------------- licence and registration

	/** Keeps the licence name and key entered; with save the settings file is written. */
	public void setLicense(String name, String key, boolean save) {
		licenseName = name;
		licenseKey = key;
		if (save) save();
	}

	public void setLicenseType(String type) {
		licenseType = type != null ? type : "";
	}

	public String getLicenseType() {
		return licenseType;
	}

	public void setLicensed(boolean licensed) {
		this.licensed = licensed;
	}

	public boolean isLicensed() {
		return licensed;
	}

	/** True if the licence was found valid by the program's own check. */
	public boolean isLicenseValid() {
		return licensed;
	}

	public void setRegistered(boolean registered) {
		this.registered = registered;
	}

	public boolean isRegistered() {
		return registered;
	}

	/** True if the program is registered and name and key are the licence it keeps. */
	public boolean isValidRegistration(String name, String key, boolean save) {
		boolean valid = registered && name != null && key != null && name.equals(licenseName) && key.equals(licenseKey);
		if (valid && save) save();
		return valid;
	}

	/** True if name and key are the registered licence that this store keeps; otherwise the default. */
	public boolean isEnabled(String name, String key, boolean def) {
		if (name == null || key == null) return def;
		return isValidRegistration(name, key, false);
	}

	// ------------------------------------------------------------------ flags

	/** Opaque flags of the obfuscated callers: 0 at run time. */
	public static int debugFlag() {
		return 0;
	}

	public static int stateFlag() {
		return 0;
	}

	public static int flowFlag() {
		return 0;
	}

	public static int loggingFlags() {
		return 0;
	}

	public static int getAccessLevel() {
		return 0;
	}

	/** Opaque flow flag of the obfuscated callers: null at run time. */
	public static String getFlag() {
		return null;
	}

	/** Sets the opaque flag. */
	public void setFlag(int value) {
		flag = value;
	}

	// ---------------------------------------------------------------- strings

	/** Returns the value of key, or null if it is missing. */
	public String getString(String key) {
		return key == null ? null : values.getProperty(key);
	}

	/** Returns the value of key, or def if it is missing. */
	public String getString(String key, String def) {
		String value = getString(key);
		return value != null ? value : def;
	}

	/** Sets the value of key; a null value removes it. */
	public void setString(String key, String value) {
		if (key == null) return;
		if (value == null) values.remove(key);
		else values.setProperty(key, value);
		modified = true;
	}

	public void remove(String key) {
		setString(key, null);
	}

	public void removeKey(String key) {
		remove(key);
	}

	public void removeProperty(String key) {
		remove(key);
	}

	/** True if key has a value in the settings or, with resources, in the resources too. */
	public boolean hasString(String key, boolean resources) {
		if (key == null) return false;
		return resources ? values.getProperty(key) != null : values.containsKey(key);
	}

	public boolean hasString(String key) {
		return hasString(key, true);
	}

	public boolean isPresent(String key) {
		return hasString(key);
	}

	public boolean isSet(String key) {
		return hasString(key);
	}

	public boolean contains(String key) {
		return hasString(key);
	}

	public boolean hasOption(String key) {
		return hasString(key);
	}

	/** Returns the value of key, or the key itself if it is missing and useKey is set. */
	public String lookup(String key, boolean useKey) {
		return getString(key, useKey ? key : null);
	}

	/** Returns the value of key, else the system property of that name. */
	public String getProperty(String key) {
		String value = getString(key);
		return value != null || key == null ? value : System.getProperty(key);
	}

	public String getProperty(String key, String def) {
		String value = getProperty(key);
		return value != null ? value : def;
	}

	public void setProperty(String key, String value) {
		setString(key, value);
	}

	public String get(String key) {
		return getString(key);
	}

	public String getValue(String key) {
		return getString(key);
	}

	public String getValue(String key, String def) {
		return getString(key, def);
	}

	public String getSetting(String key) {
		return getString(key);
	}

	public String getSetting(String key, String def) {
		return getString(key, def);
	}

	public String getText(String key) {
		return getString(key);
	}

	public String getText(String key, String def) {
		return getString(key, def);
	}

	public String getMessage(String key) {
		return getString(key);
	}

	public String getLabel(String key) {
		return getString(key);
	}

	public String getButtonLabel(String key) {
		return getString(key);
	}

	public String getCheckBoxLabel(String key) {
		return getString(key);
	}

	public String getColumnLabel(String key) {
		return getString(key);
	}

	public String getDisplayText(String key) {
		return getString(key);
	}

	public String getResource(String key) {
		return getString(key);
	}

	public String getResourceString(String key) {
		return getString(key);
	}

	public String getOption(String key) {
		return getString(key);
	}

	public String text(String key) {
		return getString(key);
	}

	public String lookup(String key) {
		return getString(key);
	}

	public String find(String key) {
		return getString(key);
	}

	public String findString(String key) {
		return getString(key);
	}

	public String resolve(String key) {
		return getString(key);
	}

	public String localize(String key) {
		return getString(key);
	}

	public String localize(String key, String def) {
		return getString(key, def);
	}

	public String translate(String key, String def) {
		return getString(key, def);
	}

	public String getStringOrDefault(String key, String def) {
		return getString(key, def);
	}

	public String getDefaultString(String key, String def) {
		return getString(key, def);
	}

	public String getOrDefault(String key, String def) {
		return getString(key, def);
	}

	public String getTextOrDefault(String key, String def) {
		return getString(key, def);
	}

	public String getColumnTitle(String key) {
		return getString(key);
	}

	public void put(String key, String value) {
		setString(key, value);
	}

	public void putString(String key, String value) {
		setString(key, value);
	}

	public void putText(String key, String value) {
		setString(key, value);
	}

	public void setValue(String key, String value) {
		setString(key, value);
	}

	public void setSetting(String key, String value) {
		setString(key, value);
	}

	public void putSetting(String key, String value) {
		setString(key, value);
	}

	/** Sets a default value of key, used while the user has none. */
	public void setDefault(String key, String value) {
		if (key != null && value != null) resources.setProperty(key, value);
	}

	/** Sets default values given as rows of key and value. */
	public void setDefaults(String[][] defaults) {
		for (int i = 0; i < defaults.length; i++) {
			setDefault(defaults[i][0], defaults[i][1]);
		}
	}

	// ------------------------------------------------------------- formatting

	/** Formats the text of key with the arguments; a missing key gives null. */
	public String format(String key, Object[] args) {
		String pattern = getString(key);
		return pattern == null ? null : MessageFormat.format(pattern, args);
	}

	/** Formats the text of key with one number. */
	public String format(String key, int arg) {
		return format(key, new Object[] { Integer.valueOf(arg) });
	}

	public String formatMessage(String key, Object[] args) {
		return format(key, args);
	}

	public String formatResourceString(String key, Object[] args) {
		return format(key, args);
	}

	public String formatString(String key, Object[] args) {
		return format(key, args);
	}

	public String getFormattedString(String key, Object[] args) {
		return format(key, args);
	}

	public String getFormatted(String key, Object[] args) {
		return format(key, args);
	}

	public String getFormatted(String key, int arg) {
		return format(key, arg);
	}

	public String getMessage(String key, Object[] args) {
		return format(key, args);
	}

	public String getMessage(String key, int arg) {
		return format(key, arg);
	}

	public String getText(String key, int arg) {
		return format(key, arg);
	}

	public String getLabel(String key, int arg) {
		return format(key, arg);
	}

	// ----------------------------------------------------------------- typed

	/** Returns the boolean value of key, or def if it is missing. */
	public boolean getBoolean(String key, boolean def) {
		String value = getString(key);
		return value == null ? def : Boolean.valueOf(value.trim()).booleanValue();
	}

	public boolean getBoolean(String key) {
		return getBoolean(key, false);
	}

	public void setBoolean(String key, boolean value) {
		setString(key, String.valueOf(value));
	}

	public boolean getBooleanProperty(String key, boolean def) {
		return getBoolean(key, def);
	}

	public boolean getFlag(String key) {
		return getBoolean(key);
	}

	public boolean getFlag(String key, boolean def) {
		return getBoolean(key, def);
	}

	public boolean getFlagOrDefault(String key, boolean def) {
		return getBoolean(key, def);
	}

	public boolean flag(String key, boolean def) {
		return getBoolean(key, def);
	}

	public boolean isFlagSet(String key) {
		return getBoolean(key);
	}

	public boolean isEnabled(String key) {
		return getBoolean(key);
	}

	public boolean isAvailable(String key, boolean def) {
		return getBoolean(key, def);
	}

	public void setFlag(String key, boolean value) {
		setBoolean(key, value);
	}

	public void put(String key, boolean value) {
		setBoolean(key, value);
	}

	public void putBoolean(String key, boolean value) {
		setBoolean(key, value);
	}

	/** Returns the integer value of key, or def if it is missing or no number. */
	public int getInt(String key, int def) {
		String value = getString(key);
		if (value == null) return def;
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public int getInt(String key) {
		return getInt(key, 0);
	}

	public int getIntOrDefault(String key, int def) {
		return getInt(key, def);
	}

	public Integer getInteger(String key) {
		return Integer.valueOf(getInt(key));
	}

	/** Returns the stored index of the selected view. */
	public int getSelectedIndex() {
		return getInt(KEY_SELECTED_INDEX);
	}

	public void setInt(String key, int value) {
		setString(key, String.valueOf(value));
	}

	public void putInt(String key, int value) {
		setInt(key, value);
	}

	public void put(String key, int value) {
		setInt(key, value);
	}

	public void setValue(String key, int value) {
		setInt(key, value);
	}

	/** Sets the integer value of key; null removes it. */
	public void setInteger(String key, Integer value) {
		setString(key, value == null ? null : value.toString());
	}

	public void putInteger(String key, Integer value) {
		setInteger(key, value);
	}

	/** Returns the decimal value of key, or def if it is missing or no number. */
	public double getDouble(String key, double def) {
		String value = getString(key);
		if (value == null) return def;
		try {
			return Double.parseDouble(value.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public double getDouble(String key) {
		return getDouble(key, 0);
	}

	public double getNumber(String key) {
		return getDouble(key);
	}

	/** Returns the colour of key (a number such as 0xRRGGBB), or null if it is missing. */
	public Color getColor(String key, boolean hasAlpha) {
		String value = getString(key);
		if (value == null) return null;
		try {
			return new Color(Long.decode(value.trim()).intValue(), hasAlpha);
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** Returns the font of key (name-style-size), or null if it is missing. */
	public Font getFont(String key) {
		String value = getString(key);
		return value == null ? null : Font.decode(value);
	}

	public void setFont(String key, Font font) {
		if (font == null) {
			remove(key);
			return;
		}
		String style = font.isBold() ? (font.isItalic() ? "BOLDITALIC" : "BOLD") : (font.isItalic() ? "ITALIC" : "PLAIN");
		setString(key, font.getName() + "-" + style + "-" + font.getSize());
	}

	public void putFont(String key, Font font) {
		setFont(key, font);
	}

	/** Returns the numbers of a value "a,b,..." of key, or null if it is missing or has fewer than count. */
	private int[] getInts(String key, int count) {
		String value = getString(key);
		if (value == null) return null;
		StringTokenizer tokens = new StringTokenizer(value, ",");
		if (tokens.countTokens() < count) return null;
		int[] numbers = new int[count];
		try {
			for (int i = 0; i < count; i++) {
				numbers[i] = Integer.parseInt(tokens.nextToken().trim());
			}
		} catch (NumberFormatException e) {
			return null;
		}
		return numbers;
	}

	public Dimension getDimension(String key) {
		int[] n = getInts(key, 2);
		return n == null ? null : new Dimension(n[0], n[1]);
	}

	public Dimension getDimension(String key, Dimension def) {
		Dimension value = getDimension(key);
		return value != null ? value : def;
	}

	public Dimension getSize(String key) {
		return getDimension(key);
	}

	public Dimension getSize(String key, Dimension def) {
		return getDimension(key, def);
	}

	public void setDimension(String key, Dimension size) {
		setString(key, size == null ? null : size.width + "," + size.height);
	}

	public void putDimension(String key, Dimension size) {
		setDimension(key, size);
	}

	public void putSize(String key, Dimension size) {
		setDimension(key, size);
	}

	public Point getPoint(String key) {
		int[] n = getInts(key, 2);
		return n == null ? null : new Point(n[0], n[1]);
	}

	public void setPoint(String key, Point point) {
		setString(key, point == null ? null : point.x + "," + point.y);
	}

	public Rectangle getRectangle(String key) {
		int[] n = getInts(key, 4);
		return n == null ? null : new Rectangle(n[0], n[1], n[2], n[3]);
	}

	public Rectangle getBounds(String key, Rectangle def) {
		Rectangle value = getRectangle(key);
		return value != null ? value : def;
	}

	public void setRectangle(String key, Rectangle r) {
		setString(key, r == null ? null : r.x + "," + r.y + "," + r.width + "," + r.height);
	}

	public void setBounds(String key, Rectangle r) {
		setRectangle(key, r);
	}

	// ------------------------------------------------------------------ lists

	/** Returns the items of the list value of key; a missing key gives an empty list. */
	public Vector getList(String key) {
		Vector list = new Vector();
		String value = getString(key);
		if (value != null && value.length() > 0) {
			int start = 0;
			while (true) {
				int end = value.indexOf(LIST_SEPARATOR, start);
				if (end == -1) break;
				list.addElement(value.substring(start, end));
				start = end + LIST_SEPARATOR.length();
			}
			list.addElement(value.substring(start));
		}
		return list;
	}

	/** Sets the list value of key; null removes it. */
	public void setList(String key, Vector list) {
		if (list == null) {
			remove(key);
			return;
		}
		StringBuffer value = new StringBuffer();
		for (int i = 0; i < list.size(); i++) {
			if (i > 0) value.append(LIST_SEPARATOR);
			value.append(list.elementAt(i));
		}
		setString(key, value.toString());
	}

	public Vector getValues(String key) {
		return getList(key);
	}

	public String[] getStringArray(String key) {
		Vector list = getList(key);
		return (String[]) list.toArray(new String[list.size()]);
	}

	public String[] getStrings(String key) {
		return getStringArray(key);
	}

	public void putVector(String key, Vector list) {
		setList(key, list);
	}

	public void setValue(String key, Vector list) {
		setList(key, list);
	}

	/** Returns the keys (settings and resources) that start with prefix. */
	public Enumeration getKeys(String prefix) {
		Vector keys = new Vector();
		if (prefix != null) {
			for (Enumeration e = values.propertyNames(); e.hasMoreElements();) {
				String key = (String) e.nextElement();
				if (key.startsWith(prefix)) keys.addElement(key);
			}
		}
		return keys.elements();
	}

	// ---------------------------------------------------------------- secrets

	/** One-way encoding (SHA-256, hex) of a password or code, to compare with a stored encoded value. */
	public static String encode(String text) {
		if (text == null) return null;
		try {
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuffer hex = new StringBuffer();
			for (int i = 0; i < digest.length; i++) {
				hex.append(Character.forDigit((digest[i] >> 4) & 15, 16));
				hex.append(Character.forDigit(digest[i] & 15, 16));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e.toString());
		}
	}

	/** Reversible encoding (Base64) of a password to be stored; {@link #getSecret(String)} reads it back. */
	public static String encodePassword(String password) {
		return password == null ? null : Base64.getEncoder().encodeToString(password.getBytes(StandardCharsets.UTF_8));
	}

	private static String decodePassword(String encoded) {
		if (encoded == null) return null;
		try {
			return new String(Base64.getDecoder().decode(encoded), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return encoded;
		}
	}

	/** Returns the stored password of key, decoded; null if it is missing. */
	public String getSecret(String key) {
		return decodePassword(getString(key));
	}

	/** Stores the password of key encoded. */
	public void setSecret(String key, String password) {
		setString(key, encodePassword(password));
	}

	public String getSecureProperty(String key) {
		return getSecret(key);
	}

	public void setSecureProperty(String key, String password) {
		setSecret(key, password);
	}

	// -------------------------------------------------------------- resources

	/** Returns the icon whose path is the value of key (class path or base directory), or null if missing. */
	public ImageIcon getIcon(String key) {
		String path = getString(key);
		if (path == null) return null;
		ImageIcon icon = (ImageIcon) icons.get(path);
		if (icon != null) return icon;
		URL url = Settings.class.getClassLoader().getResource(path);
		if (url != null) {
			icon = new ImageIcon(url);
		} else {
			File file = new File(getBaseDirectory(), path);
			if (!file.isFile()) return null;
			icon = new ImageIcon(file.getPath());
		}
		icons.put(path, icon);
		return icon;
	}

	/** Returns the content type known for a file extension, or null. */
	public String getFileType(String extension) {
		return extension == null ? null : URLConnection.getFileNameMap().getContentTypeFor("file." + extension);
	}

	/** Returns the stored name of the program's downloadable data file. */
	public String getPrimaryFileName() {
		return getString(KEY_PRIMARY_FILE);
	}

	/** Returns the stored name of the shared downloadable data file. */
	public String getSecondaryFileName() {
		return getString(KEY_SECONDARY_FILE);
	}

	/** Returns the stored version of the program's data file. */
	public String getPrimaryVersion() {
		return getString(KEY_PRIMARY_VERSION);
	}

	/** Returns the stored version of the shared data file. */
	public String getSecondaryVersion() {
		return getString(KEY_SECONDARY_VERSION);
	}

	/**
	 * Checks a downloaded file: it must be a non-empty file inside directory, and an archive must be readable.
	 */
	public boolean verifyFile(String path, String directory) {
		if (path == null || directory == null) return false;
		File file = new File(path);
		if (!file.isFile() || file.length() == 0) return false;
		try {
			if (!file.getCanonicalPath().startsWith(new File(directory).getCanonicalPath())) return false;
			InputStream in = new FileInputStream(file);
			int first = in.read();
			int second = in.read();
			in.close();
			if (first == 'P' && second == 'K') {
				ZipFile zip = new ZipFile(file);
				zip.close();
			}
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	// ----------------------------------------------------------------- layout

	/** Stores the order (model indexes) and widths of the table's columns under key. */
	public void saveTableState(String key, JTable table) {
		TableColumnModel columns = table.getColumnModel();
		Vector state = new Vector();
		for (int i = 0; i < columns.getColumnCount(); i++) {
			TableColumn column = columns.getColumn(i);
			state.addElement(column.getModelIndex() + "," + column.getWidth());
		}
		setList(key, state);
	}

	/** Restores the order and widths of the table's columns stored under key. */
	public void loadTableState(String key, JTable table) {
		TableColumnModel columns = table.getColumnModel();
		Vector state = getList(key);
		for (int i = 0; i < state.size() && i < columns.getColumnCount(); i++) {
			String entry = (String) state.elementAt(i);
			int comma = entry.indexOf(',');
			if (comma == -1) return;
			int modelIndex;
			int width;
			try {
				modelIndex = Integer.parseInt(entry.substring(0, comma));
				width = Integer.parseInt(entry.substring(comma + 1));
			} catch (NumberFormatException e) {
				return;
			}
			for (int j = i; j < columns.getColumnCount(); j++) {
				if (columns.getColumn(j).getModelIndex() == modelIndex) {
					columns.moveColumn(j, i);
					columns.getColumn(i).setPreferredWidth(width);
					break;
				}
			}
		}
	}

	/** Stores the divider location of the split pane under key. */
	public void saveLayout(String key, JSplitPane pane) {
		setInt(key, pane.getDividerLocation());
	}

	/** Restores the divider location of the split pane stored under key. */
	public void restoreLayout(String key, JSplitPane pane) {
		if (hasString(key)) pane.setDividerLocation(getInt(key));
	}
}
