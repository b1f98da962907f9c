package com.cynedor.dialog;

import com.cynedor.ui.FileChooser;
import com.cynedor.ui.MenuFactory;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.MainFrame;
import com.cynedor.util.ErrorDialog;
import com.cynedor.util.TextUtils2;
import com.cynedor.util.Settings;
import com.cynedor.util.FileUtils;
import com.cynedor.util.AppLogger;
import com.cynedor.util.BrowserLauncher;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.net.URLClassLoader;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;

import javax.swing.SwingUtilities;

import org.apache.commons.text.WordUtils;

/**
 * Base class for databases
 */
@SuppressWarnings("StringConcatenationInLoop")
public abstract class BaseDatabase {

	protected static Settings settings; // application settings

	protected boolean managed; // managed flag
	protected boolean enabled; // enabled flag
	protected boolean connected; // connected?
	protected boolean readOnly; // read-only?

	protected int mode; // 1=file DB, 2=configuration, 3=named database

	protected String driverClass; // driver class
	protected String driverPath; // driver path
	protected String password; // database password
	protected String settingsPrefix; // database settings prefix
	protected String url; // database URL
	protected String userName; // SQL user name
	protected String scriptPath; // last script path

	protected String databasePath; // database path with no extension
	protected String fileName; // file name relative to path
	protected String databaseName; // fully qualified DB name
	protected String version; // version
	protected String label; // version label
	protected String resolvedUrl; // resolved URL

	public static Properties properties; // current properties for mode, driver

	protected Connection connection; // SQL connection
	protected static boolean busy; // application busy flag

	private static String rootPath;

	public BaseDatabase() {
		String path = getRootPath();
		initSettings();
		mode = settings.getInt(stringTable[35], 1);
		switch (mode) {
		case 1:
			// file database
			String databasePath = settings.getText(stringTable[60]);
			if (Settings.getInstallMode() == 1 || Settings.getInstallMode() == 2) {
				File base = null;
				if ((settings.getLaunchMode()) == 1) {
					File jarFile = new File(settings.getCodeLocation());
					base = jarFile.getParentFile();
				} else if ((settings.getLaunchMode()) == 3) {
					File folder = new File(settings.getCodeLocation()); // class folder
					while (folder.getAbsolutePath().indexOf(stringTable[6]) != -1) {
						folder = folder.getParentFile();
					}
					base = folder;
				} else if ((settings.getLaunchMode()) == 2) {
					File folder = new File(settings.getCodeLocation()); // class folder;
					base = folder.getParentFile().getParentFile();
				}

				// place a given path below the base folder
				if (!TextUtils2.isBlankString(databasePath)) {
					// replace path separators
					String oldPath = FileUtils.replaceSeparators(databasePath);

					// keep only the part from the given folder on
					int index = oldPath.indexOf(settings.getText(stringTable[132]) + stringTable[69]);
					if (index != -1) {
						oldPath = oldPath.substring(index);
					}

					// save new path
					databasePath = new File(base, oldPath).getAbsolutePath();
				}
			}

			// if path is available, open the database
			if (TextUtils2.isBlankString(databasePath)) {
				return;
			}
			open(databasePath, false, false);
			if (path != null) {
				return;
			}
			//$FALL-THROUGH$

		case 2:
			// configuration
			configure(settings.getText(stringTable[34]), settings.getSecret(stringTable[196]), settings.getText(stringTable[80]), settings.getText(stringTable[41]), settings.getText(stringTable[163]), settings.getText(stringTable[17]));
			if (path != null) {
				return;
			}
			//$FALL-THROUGH$

		case 3:
			// named database
			openNamed(settings.getText(stringTable[133]), settings.getText(stringTable[85]), settings.getText(stringTable[171]));
			return;

		default:
			return;
		}
	}

	/**
	 * Constructor with file database
	 * 
	 * @param path path to database
	 * @param create true to create database if necessary
	 */
	public BaseDatabase(String path, boolean create) {
		initSettings();
		open(path, create, false);
	}

	/**
	 * Constructor with file database, forcing check
	 * 
	 * @param path path to database
	 * @param create true to create database if necessary
	 * @param forceCheck true to run a check query after connecting
	 */
	public BaseDatabase(String path, boolean create, boolean forceCheck) {
		initSettings();
		open(path, create, forceCheck);
	}

	/**
	 * Constructor with named database.
	 * 
	 * @param name database name
	 * @param versionValue version
	 * @param versionLabel version label
	 */
	public BaseDatabase(String name, String versionValue, String versionLabel) {
		initSettings();
		openNamed(name, versionValue, versionLabel);
	}

	/**
	 * Constructor with custom database.
	 * 
	 * @param userName SQL user name
	 * @param password SQL password
	 * @param url SQL configuration URL
	 * @param driverClass SQL driver class
	 * @param driverPath SQL driver JAR file
	 * @param settingsPrefix settings prefix for dialog settings
	 */
	public BaseDatabase(String userName, String password, String url, String driverClass, String driverPath, String settingsPrefix) {
		configure(userName, password, url, driverClass, driverPath, settingsPrefix);
	}

	/**
	 * Open connection to a file database
	 * 
	 * @param path path to database folder
	 * @param create true to create database if necessary
	 * @param forceCheck true to run a check query after connecting
	 */
	public void open(String path, boolean create, boolean forceCheck) {
		String pathRoot = getRootPath();
		AppLogger.mainLogger.debug(stringTable[90] + path + "" + create + "");

		this.databasePath = path;
		if (this.databasePath.toLowerCase().endsWith(stringTable[151])) {
			this.databasePath = this.databasePath.substring(0, this.databasePath.length() - 5);
			if (pathRoot == null) {
				this.databasePath = path;
			}
		}

		AppLogger.mainLogger.debug(stringTable[74] + this.databasePath);

		if (create) {
			// create database folder, but avoid repeated subfolder
			int folderSeparator = this.databasePath.lastIndexOf(settings.getText(stringTable[166]));
			if (folderSeparator != -1) {
				String lastFolder = this.databasePath.substring(folderSeparator + 1);
				String extraFolder = lastFolder + settings.getText(stringTable[166]) + lastFolder;
				while (this.databasePath.endsWith(extraFolder)) {
					folderSeparator = this.databasePath.lastIndexOf(settings.getText(stringTable[166]));
					if (folderSeparator != -1) {
						this.databasePath = this.databasePath.substring(0, folderSeparator);
						if (pathRoot == null) {
							break;
						}
					}
				}
			}

			// create database folder
			new File(this.databasePath).mkdir();
			folderSeparator = this.databasePath.lastIndexOf(settings.getText(stringTable[166]));
			if (folderSeparator != -1) {
				this.databasePath = this.databasePath + this.databasePath.substring(folderSeparator);
			}
			if (folderSeparator == -1 || pathRoot == null) {
				this.databasePath = this.databasePath + settings.getText(stringTable[166]) + this.databasePath;
			}
			AppLogger.mainLogger.debug(stringTable[185] + this.databasePath);
		}

		// resolve URL from path
		mode = 1;
		url = stringTable[128] + this.databasePath;
		fileName = this.databasePath;
		int folderSeparator = fileName.lastIndexOf(settings.getText(stringTable[166]));
		if (folderSeparator != -1) {
			fileName = fileName.substring(folderSeparator + 1);
		}
		fileName = fileName.concat(stringTable[151]);
		userName = stringTable[125];
		password = "";
		settingsPrefix = Settings.getInstance().getText(stringTable[120]) + Settings.getInstance().getText(stringTable[76]);

		// load driver
		loadDriver();

		// try connecting
		if (tryConnect(url, userName, password, create, forceCheck)) {
			return;
		}
	}

	/**
	 * Open connection to a named database
	 * 
	 * @param name database name
	 * @param version version
	 * @param label version label
	 */
	public void openNamed(String name, String version, String label) {
		String path = getRootPath();
		AppLogger.mainLogger.debug(stringTable[103] + name + stringTable[24] + version + stringTable[121] + label + "");

		this.managed = false;
		enabled = true;
		connected = false;
		if (TextUtils2.isBlankString(label)) {
			return;
		}

		// resolve with the label
		String password = AuthService.send(getContext(), name, label, stringTable[190]);
		if (password.equals(stringTable[153]) || password.equals(stringTable[59])) {
			return;
		}

		// resolve with the version
		managed = true;
		String url = AuthService.send(getContext(), name, label, stringTable[136] + version);
		if (TextUtils2.isBlankString(url)) {
			Dialogs.showError(getContext(), null, settings.getText(stringTable[198]), settings.getText(stringTable[115]));
			return;
		}

		AppLogger.mainLogger.debug(stringTable[160]);

		// resolve URL from name, version, and label
		mode = 3;
		databaseName = name;
		this.version = version;
		this.label = label;
		resolvedUrl = url;
		this.url = stringTable[5] + name + "" + password + "" + version;
		int folderSeparator = resolvedUrl.lastIndexOf("");
		if (folderSeparator == -1) {
			folderSeparator = resolvedUrl.lastIndexOf("");
		}
		if (folderSeparator != -1) {
			fileName = databaseName + stringTable[49] + resolvedUrl.substring(folderSeparator + 1) + "";
			if (path == null) {
				fileName = name;
			}
		} else {
			fileName = name;
		}
		userName = stringTable[66];
		this.password = "";
		settingsPrefix = Settings.getInstance().getText(stringTable[33]) + Settings.getInstance().getText(stringTable[94]);

		// load driver
		loadDriver();

		// try connecting
		if (tryConnect(this.url, userName, this.password, false, false)) {
			// remove saved settings
			settings.remove(stringTable[142]);
			settings.remove(stringTable[186]);
			return;
		}
	}

	/**
	 * Open connection to custom SQL database.
	 * 
	 * @param userName user name
	 * @param password password
	 * @param configurationUrl configuration URL
	 * @param driverClass driver class
	 * @param driverPath driver path
	 * @param settingsPrefix settings prefix for dialog settings
	 */
	public void configure(String userName, String password, String configurationUrl, String driverClass, String driverPath, String settingsPrefix) {
		AppLogger.mainLogger.debug(stringTable[11] + configurationUrl + stringTable[105] + driverClass + stringTable[45] + driverPath + stringTable[118] + settingsPrefix + stringTable[175] + userName + "");

		initSettings();
		mode = 2;
		this.url = configurationUrl;
		this.userName = userName;
		this.password = password;
		this.driverClass = driverClass;
		this.driverPath = driverPath;
		this.settingsPrefix = settingsPrefix;
		fileName = configurationUrl;

		// register driver
		try {
			BaseDatabase.registerDriver(driverClass, driverPath);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			return;
		}

		// try connecting
		if (tryConnect(this.url, this.userName, this.password, false, false)) {
			return;
		}
	}

	/**
	 * Initialize settings reference.
	 */
	private void initSettings() {

		// get settings
		settings = Settings.getInstance();
		properties = settings.getProperties();
		BaseDatabase.busy = false;
	}

	/**
	 * Return true if database is managed
	 * 
	 * @return true if managed
	 */
	public boolean isManaged() {
		return managed;
	}

	/**
	 * Set managed flag.
	 * 
	 * @param managed true if managed, otherwise false
	 */
	public void setManaged(boolean managed) {
		this.managed = managed;
	}

	/**
	 * Return true if database is enabled.
	 * 
	 * @return true if enabled
	 */
	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * Set enabled flag.
	 * 
	 * @param enabled true if enabled, otherwise false
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * Return true if database is connected
	 * 
	 * @return true if connected
	 */
	public boolean isConnected() {
		return connected;
	}

	/**
	 * Set connected flag.
	 * 
	 * @param connected connected flag
	 */
	public void setConnected(boolean connected) {
		this.connected = connected;
	}

	/**
	 * Return true if database is read-only
	 * 
	 * @return true if read-only
	 */
	public boolean isReadOnly() {
		return readOnly;
	}

	/**
	 * Return the database mode.
	 * 
	 * @return mode value (1=file database, 2=configuration, 3=named database)
	 */
	public int getMode() {
		return mode;
	}

	/**
	 * Return true if application is busy.
	 * 
	 * @return true if application is busy
	 */
	public static boolean isBusy() {
		return busy;
	}

	/**
	 * Set busy flag for application.
	 * 
	 * @param busy busy flag
	 */
	public static void setBusy(boolean busy) {
		BaseDatabase.busy = busy;
	}

	/**
	 * Return true if a database exists at the path, with a type specific extension, or without extension.
	 * 
	 * @param path path to database
	 * @param type type to use if appropriate
	 * @return true if database exists
	 */
	public static boolean selectDefault(String path, int type) {
		AppLogger.mainLogger.debug(stringTable[174] + path);

		// attempt path
		File databasePath = new File(path);
		if (databasePath.exists()) {
			return true;
		}

		// attempt path with type specific extension
		String parent = databasePath.getParent();
		String name = databasePath.getName();

		// strip extension
		int extensionStart = name.indexOf("");
		if (extensionStart != -1) {
			name = name.substring(0, extensionStart);
		}

		// attempt with type specific extension
		path = name + "" + FileChooser.getFilterDescription(type);
		File archivePath = new File(parent, path);
		if (archivePath.exists()) {
			return true;
		}

		// attempt path without extension
		extensionStart = path.lastIndexOf("");
		if (extensionStart != -1) {
			path = path.substring(0, extensionStart);
		}

		archivePath = new File(parent, path);
		AppLogger.mainLogger.debug(stringTable[108] + archivePath.getAbsolutePath());
		if (archivePath.exists()) {
			return true;
		}
		return false;
	}

	/**
	 * Return the database URL.
	 * 
	 * @return URL
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * Return the stored file name.
	 * 
	 * @return file name
	 */
	public String getFullFileName() {
		return fileName;
	}

	/**
	 * Return the file name for the database, or empty string if none.
	 * 
	 * @return file name, or empty string if none.
	 */
	public String getFileName() {
		String path = getRootPath();
		String databaseName = "";
		switch (mode) {
		case 1:
			// file database
			if (TextUtils2.isBlankString(fileName)) {
				break;
			}
			int index = fileName.indexOf("");
			if (index != -1) {
				databaseName = fileName.substring(0, index);
				if (path == null) {
					databaseName = fileName;
				}
			} else {
				databaseName = fileName;
			}
			if (path != null) {
				break;
			}
			//$FALL-THROUGH$

		case 3:
			// resolved database
			int folderSeparator = resolvedUrl.lastIndexOf("");
			if (folderSeparator == -1) {
				folderSeparator = resolvedUrl.lastIndexOf("");
			}
			if (folderSeparator != -1) {
				databaseName = resolvedUrl.substring(folderSeparator + 1);
			}
			int i = databaseName.indexOf("");
			if (i == -1) {
				break;
			}
			databaseName = databaseName.substring(0, i);
			if (path != null) {
				break;
			}
			//$FALL-THROUGH$

		case 2:
			// configuration
			if (!TextUtils2.isBlankString(url)) {

				// trim path before last separator
				folderSeparator = url.lastIndexOf("");
				if (folderSeparator == -1) {
					folderSeparator = url.lastIndexOf("");
				}
				if (folderSeparator != -1) {
					databaseName = url.substring(folderSeparator + 1);

					index = databaseName.indexOf("");
					if (index != -1) {
						databaseName = databaseName.substring(0, index);
					}

					index = databaseName.indexOf("");
					if (index != -1) {
						databaseName = databaseName.substring(0, index);
					}
					index = databaseName.indexOf("");
					if (index != -1) {
						databaseName = databaseName.substring(0, index);
					}
				}
			}
		}

		AppLogger.mainLogger.debug(stringTable[114] + mode + stringTable[188] + url + stringTable[100] + fileName);
		return databaseName.trim();
	}

	/**
	 * Return the parent path if a file database, the resolved location if a named database, or an empty string if neither.
	 * 
	 * @return database path, or empty string if none.
	 */
	public String getParentPath() {
		String path = getRootPath();
		String parentPath = "";
		switch (mode) {
		case 1:
			// file database
			File databasePath = new File(this.databasePath);
			parentPath = databasePath.getParent() + settings.getText(stringTable[166]);
			if (path != null) {
				break;
			}
			//$FALL-THROUGH$

		case 3:
			// resolved database
			int folderSeparator = resolvedUrl.lastIndexOf("");
			if (folderSeparator == -1) {
				folderSeparator = resolvedUrl.lastIndexOf("");
			}
			if (folderSeparator != -1) {
				parentPath = databaseName + stringTable[73] + resolvedUrl.substring(0, folderSeparator + 1) + "";
			}
			break;
		}
		return parentPath;
	}

	/**
	 * Return the parent directory of a path if it contains the file name, or the path itself otherwise.
	 * 
	 * @param path given path
	 * @return parent directory, or the path itself
	 */
	public static String parentDirectory(String path) {
		final File folder = new File(path);
		String parentPath = folder.getParent();
		if (parentPath.indexOf(folder.getName()) == -1) {
			parentPath = path;
		}
		return parentPath;
	}

	/**
	 * Return the fully qualified database name.
	 * 
	 * @return database name
	 */
	public String getDatabaseName() {
		return databaseName;
	}

	/**
	 * Return the version label.
	 * 
	 * @return version label
	 */
	public String getLabel() {
		return label;
	}

	/**
	 * Return the database path, not including the marker suffix.
	 * 
	 * @return database path
	 */
	public String getDatabasePath() {
		return databasePath;
	}

	/**
	 * Return the SQL user name.
	 * 
	 * @return user name
	 */
	public String getUserName() {
		return userName;
	}

	/**
	 * Return the database password.
	 * 
	 * @return database password, or empty string if none
	 */
	public String getPassword() {
		return password;
	}

	/**
	 * Return driver path from configuration database.
	 * 
	 * @return driver path
	 */
	public String getDriverPath() {
		return driverPath;
	}

	/**
	 * Return driver class from configuration database.
	 * 
	 * @return driver class
	 */
	public String getDriverClass() {
		return driverClass;
	}

	/**
	 * Return the prefix for the settings being used.
	 * 
	 * @return settings prefix, or empty string if none
	 */
	public String getSettingsPrefix() {
		return settingsPrefix;
	}

	/**
	 * Return true if this database matches the given path argument or stored database path
	 * 
	 * @param path1 given database path
	 * @return true if the paths match
	 */
	public boolean hasMarkerSuffix(String path1) {
		String path2 = path1;
		if (path2.endsWith(stringTable[107])) {
			path2 = path2.substring(0, path2.lastIndexOf(stringTable[151]));
		}
		return databasePath.equals(path2);
	}

	/**
	 * Return column information for a given table, or null if error.
	 * 
	 * @param table database table name
	 * @return resulting ResultSet
	 */
	public ResultSet findColumns(String table) {
		if (connection == null) {
			return null;
		}

		// collect database metadata
		try {
			AppLogger.mainLogger.debug(stringTable[91]);
			if (properties.getProperty(stringTable[141], stringTable[82]).equals(stringTable[28])) {
				// lower case table name if the driver needs it
				table = table.toLowerCase();
			}
			return connection.getMetaData().getColumns(null, null, table, "");
		} catch (SQLException e) {
			AppLogger.mainLogger.debug(e, e);
		}
		return null;
	}

	/**
	 * Execute SQL query.
	 * 
	 * @param statement previously prepared statement
	 * @param sql SQL statement, formatted for the driver
	 * @return result ResultSet, or null if no statement
	 */
	public ResultSet runQuery(Statement statement, String sql) throws SQLException {
		AppLogger.mainLogger.debug(stringTable[27] + sql);
		if (statement == null) {
			return null;
		}
		return statement.executeQuery(sql);
	}

	/**
	 * Execute SQL update.
	 * 
	 * @param statement previously prepared statement
	 * @param sql SQL statement, formatted for the driver
	 * @return update count
	 */
	public int runUpdate(Statement statement, String sql) throws SQLException {
		AppLogger.mainLogger.debug(stringTable[27] + sql);
		String driverClass = properties.getProperty(stringTable[164]);
		if (TextUtils2.isBlankString(driverClass)) {

			// request generated keys for matching statements
			int autoIncrement = Statement.NO_GENERATED_KEYS;
			if (sql.startsWith(stringTable[62])) {
				autoIncrement = Statement.RETURN_GENERATED_KEYS;
			}
			return statement.executeUpdate(sql, autoIncrement);
		} else {
			return statement.executeUpdate(sql);
		}
	}

	/**
	 * Return the current schema version of the database.
	 * 
	 * @return schema version
	 */
	public abstract int getSchemaVersion();

	/**
	 * Return the database file size, in bytes.
	 * 
	 * @return database file size, in bytes, or -1 if not a file database
	 */
	public long getFileSize() {
		if (mode != 1) {
			return -1;
		}
		long size = 0;
		size += (new File(databasePath + stringTable[158])).length();
		size += (new File(databasePath + stringTable[151])).length();
		return size;
	}

	/**
	 * Return text name of the driver
	 * 
	 * @return driver name, or null if not applicable or unavailable
	 */
	public String getDriverName2() {
		if (connection == null) {
			return null;
		}

		// collect database metadata
		try {
			return connection.getMetaData().getDriverName();
		} catch (SQLException e) {
			AppLogger.mainLogger.debug(e, e);
		}
		return null;
	}

	/**
	 * Return text version of the driver
	 * 
	 * @return driver version, or null if not applicable or unavailable
	 */
	public String getDriverVersion2() {
		if (connection == null) {
			return null;
		}

		// collect database metadata
		try {
			return connection.getMetaData().getDriverVersion();
		} catch (SQLException e) {
			AppLogger.mainLogger.debug(e, e);
		}
		return null;
	}

	/**
	 * Return the owner used for dialogs.
	 * 
	 * @return owner
	 */
	public abstract MenuFactory getContext();

	/**
	 * Execute SQL as a script.
	 * 
	 * @param path script file path
	 */
	public void setScriptPath(String path) throws FileNotFoundException, IOException, SQLException {
		Statement statement;

		// parse script file and execute statements in order
		scriptPath = path;
		AppLogger.mainLogger.debug(stringTable[131] + scriptPath);
		statement = newStatement();

		File scriptFile = new File(scriptPath);
		BufferedReader in = new BufferedReader(new FileReader(scriptFile));
		String statementBuffer = "";
		String path1 = getRootPath();
		String line = null;

		while ((line = in.readLine()) != null) {
			if (TextUtils2.isBlankString(line) && path1 != null) {
				continue;
			}
			line = line.trim();

			// skip marked lines
			if (line.startsWith(stringTable[77]) && path1 != null) {
				continue;
			}

			// add line to current buffered statement
			statementBuffer = (statementBuffer + " " + line).trim();
			if (!statementBuffer.endsWith("")) {
				continue;
			}

			// complete statement, remove terminator
			String sql = statementBuffer.substring(0, statementBuffer.length() - 1);

			// execute statement and prepare for next
			AppLogger.mainLogger.debug(stringTable[52] + sql);
			if (sql.startsWith(stringTable[4])) {
				statement.execute(sql);
				if (path1 == null) {
					statement.executeUpdate(sql);
				}
			} else {
				statement.executeUpdate(sql);
			}
			statementBuffer = "";
			if (path1 == null) {
				break;
			}
		}
	}

	/**
	 * Replace line breaks in a string.
	 * 
	 * @param currentString string to convert
	 * @return converted string
	 */
	public static String convertNewlines(String currentString) {
		String path = getRootPath();
		if (TextUtils2.isBlankString(currentString)) {
			return currentString;
		}

		// replace the two-character sequence
		while (true) {
			int crlfPos = currentString.indexOf(stringTable[102]);
			if (crlfPos == -1) {
				break;
			}
			currentString = currentString.substring(0, crlfPos) + stringTable[42] + currentString.substring(crlfPos + 2);
			if (path == null) {
				break;
			}
		}

		// replace LF
		while (true) {
			int lfPos = currentString.indexOf("\n");
			if (lfPos == -1) {
				break;
			}
			currentString = currentString.substring(0, lfPos) + stringTable[55] + currentString.substring(lfPos + 1);
			if (path == null) {
				break;
			}
		}

		// replace CR
		while (true) {
			int crPos = currentString.indexOf("\r");
			if (crPos == -1) {
				break;
			}
			currentString = currentString.substring(0, crPos) + stringTable[55] + currentString.substring(crPos + 1);
			if (path == null) {
				break;
			}
		}

		// return converted string
		return currentString;
	}

	/**
	 * Escape special characters in a string and trim it.
	 * 
	 * @param currentString string to escape
	 * @return escaped string
	 */
	public static String escapeSql(String currentString) {
		String result = "";
		String path = getRootPath();
		if (currentString == null || currentString.equals("")) {
			return currentString;
		}

		while (true) {
			int backslashPos = currentString.indexOf("");
			if (backslashPos == -1) {
				break;
			}
			result += currentString.substring(0, backslashPos) + stringTable[152];
			currentString = currentString.substring(backslashPos + 1);
			if (path == null) {
				break;
			}
		}

		result = (result + currentString).trim();
		return result;
	}

	/**
	 * Return a string as a quoted SQL literal.
	 * 
	 * @param value string value
	 * @return SQL literal, or null if blank
	 */
	public static String quote(String value) {
		String result = "";
		String path = getRootPath();
		if (TextUtils2.isBlankString(value)) {
			return null;
		}

		// escape first character if specified by driver
		if (BaseDatabase.properties.getProperty(stringTable[155], stringTable[2]).equals(stringTable[28])) {
			while (true) {
				int dquotePos = value.indexOf("");
				if (dquotePos == -1) {
					break;
				}
				result += value.substring(0, dquotePos) + stringTable[145];
				value = value.substring(dquotePos + 1);
				if (path == null) {
					break;
				}
			}
			value = (result + value).trim();
			result = "";
		}

		while (true) {
			int quotePos = value.indexOf("");
			if (quotePos == -1) {
				break;
			}
			result += value.substring(0, quotePos) + stringTable[180];
			value = value.substring(quotePos + 1);
			if (path == null) {
				break;
			}
		}

		// return quoted string
		result = (result + value).trim();
		return "" + result + "";
	}

	/**
	 * Format an int as an SQL literal.
	 * 
	 * @param value int value
	 * @return SQL literal
	 */
	public static String intToString(int value) {
		return "" + value;
	}

	/**
	 * Format a long as an SQL literal.
	 * 
	 * @param value long value
	 * @return SQL literal
	 */
	public static String longToString(long value) {
		return "" + value;
	}

	/**
	 * Format a double as an SQL literal.
	 * 
	 * @param value double value
	 * @return SQL literal
	 */
	public static String doubleToString(double value) {
		return "" + value;
	}

	/**
	 * Return the driver's literal for a boolean value.
	 * 
	 * @param trimmed boolean value
	 * @return SQL literal
	 */
	public static String booleanToString(boolean trimmed) {
		String nullValue = BaseDatabase.properties.getProperty(stringTable[23], stringTable[26]);
		String stringValue = BaseDatabase.properties.getProperty(stringTable[13], stringTable[191]);
		if (trimmed) {
			return nullValue;
		}
		return stringValue;
	}

	/**
	 * Return date literal for database
	 * 
	 * @param value given date
	 * @return literal for DB, or null if no date
	 */
	public static String formatDate(Date value) {
		if (value == null) {
			return null;
		}
		SimpleDateFormat dateFormat = new SimpleDateFormat(stringTable[19]);
		return "" + dateFormat.format(value) + "";
	}

	/**
	 * Collapse characters in a string, escape it and trim
	 * 
	 * @param currentString string to escape
	 * @return collapsed string
	 */
	public static String collapseSpaces(String currentString) {
		String result = "";
		String path = getRootPath();
		if (TextUtils2.isBlankString(currentString)) {
			return "";
		}

		currentString = currentString.trim();
		while (true) {
			int crlfPos = currentString.indexOf("");
			if (crlfPos == -1) {
				break;
			}
			currentString = currentString.substring(0, crlfPos) + "" + currentString.substring(crlfPos + 1);
			if (path == null) {
				break;
			}
		}

		while (true) {
			int quotePos = currentString.indexOf("");
			if (quotePos == -1) {
				break;
			}
			result += currentString.substring(0, quotePos) + stringTable[180];
			currentString = currentString.substring(quotePos + 1);
			if (path == null) {
				break;
			}
		}

		// return collapsed string
		result = (result + currentString).trim();
		return result;
	}

	/**
	 * Return date literal for database
	 * 
	 * @param date given date
	 * @return literal for DB, or null if no date
	 */
	public static String formatDateQuoted(Date date) {
		if (date != null) {
			SimpleDateFormat dateFormat = new SimpleDateFormat(settings.getText(stringTable[3]));
			String formatted = dateFormat.format(date);
			String delimiter = BaseDatabase.properties.getProperty(stringTable[29], "");
			formatted = delimiter + formatted + delimiter;
			return formatted;
		}
		return null;
	}

	/**
	 * Return SQL literal of an object
	 * 
	 * @param object Java object
	 * @return literal for DB
	 */
	public static String toSqlValue(Object object) {
		if (object instanceof String) {
			return collapseSpaces((String) object);
		}
		if (object instanceof Date) {
			return formatDateQuoted((Date) object);
		}
		return object.toString();
	}

	/**
	 * Return true if a string contains the marker.
	 * 
	 * @param path path string to check
	 * @return true if marker present
	 */
	public static boolean hasMarker(String path) {
		if (path.indexOf("") == -1) {
			return false;
		}
		return true;
	}

	/**
	 * Return true if a string is empty.
	 * 
	 * @param name string value
	 * @return true if was empty
	 */
	public static boolean isEmptyString(String name) {
		return name.equals("");
	}

	/**
	 * 
	 * Connect using the currently registered driver.
	 * 
	 * @param url SQL driver URL
	 * @param userName SQL user name
	 * @param password SQL password, or blank if none
	 * @param create true to create database if necessary
	 * @param forceCheck true to run a check query after connecting
	 * @return true if the operation was successful
	 */
	private boolean tryConnect(String url, String userName, String password, boolean create, boolean forceCheck) {
		String path = getRootPath();
		connected = false;
		String message;

		// create connection and collect metadata
		try {
			AppLogger.mainLogger.debug(stringTable[150] + url);
			Properties connectionProperties = new Properties();
			if (!create) {
				connectionProperties.setProperty(stringTable[21], stringTable[46]);
			}

			// set user name, and password if given
			connectionProperties.setProperty(stringTable[179], userName);
			if (!TextUtils2.isBlankString(password)) {
				connectionProperties.setProperty(stringTable[72], password);
			}

			// use specified properties to establish connection
			connectionProperties.setProperty(stringTable[98], stringTable[28]);
			try {
				connection = DriverManager.getConnection(url, connectionProperties);
				if (forceCheck) {
					// run check query on the new connection
					String query = stringTable[161];
					Statement statement = newStatement();
					statement.executeQuery(query);
					statement.close();
				}
			} catch (SQLException e) {

				// repair case
				message = e.getMessage();
				if (TextUtils2.isBlankString(message)) {
					throw e;
				}
				if (!message.startsWith(stringTable[20])) {
					throw e;
				}
				if (TextUtils2.isBlankString(databasePath)) {
					throw e;
				}

				File activeFile = new File(databasePath + stringTable[32]);
				if (!activeFile.exists()) {
					throw e;
				}

				// rename the file and connect again
				AppLogger.mainLogger.debug(stringTable[194]);
				File repairFile = new File(databasePath + stringTable[167]);
				if (!activeFile.renameTo(repairFile)) {
					throw e;
				}

				AppLogger.mainLogger.debug(stringTable[61] + url);
				connection = DriverManager.getConnection(url, connectionProperties);
			}

			// log database information
			DatabaseMetaData metaData = connection.getMetaData();
			String oldDriverName = metaData.getDriverName();
			String oldDriverVersion = metaData.getDriverVersion();
			AppLogger.mainLogger.debug(stringTable[15] + metaData.getURL() + stringTable[187] + oldDriverName + stringTable[67] + oldDriverVersion);

			if (oldDriverName.equals(stringTable[123]) && oldDriverVersion.startsWith(stringTable[154])) {
				// warn user about this driver version
				message = settings.getText(stringTable[8]);
			} else {
				// continue after successful connection
				connected = true;
				return true;
			}
		} catch (SQLException e) {

			// log error with stack trace
			AppLogger.mainLogger.debug(e, e);

			// replace some known messages
			message = TextUtils2.describeException(e);
			if (message.startsWith(stringTable[140])) {
				message = stringTable[113] + message.substring(31);
			}
			if (message.startsWith(stringTable[93])) {
				message = stringTable[83] + message.substring(25);
			}
			if (message.indexOf(stringTable[181]) != -1) {
				message = settings.getText(stringTable[47]);
			}
			if (message.indexOf(stringTable[110]) != -1) {
				message = settings.getText(stringTable[101]);
			}
			if (message.indexOf(stringTable[106]) != -1 || message.indexOf(stringTable[178]) != -1) {
				message = settings.format(stringTable[56], new Object[] { message });
			}

			// wrap message
			if (!TextUtils2.contains(message, stringTable[197])) {
				message = stringTable[126] + WordUtils.wrap(message, 100, stringTable[172], true) + stringTable[7];
			}
		} catch (Exception e) {
			ErrorDialog.showError(stringTable[25] + this.url, e);
			this.url = "";
			databasePath = "";
			fileName = "";
			return false;
		}

		// display to user
		final Object[] arguments = { url, message };
		MessageDialogTask task = new MessageDialogTask(this, arguments);
		try {
			if (SwingUtilities.isEventDispatchThread()) {
				Dialogs.showError(getContext(), null, settings.format(stringTable[111], arguments), settings.getText(stringTable[129]));
				if (path == null) {
					SwingUtilities.invokeAndWait(task);
				}
			} else {
				SwingUtilities.invokeAndWait(task);
			}
		} catch (InterruptedException e) {
			// continue with reset
		} catch (InvocationTargetException e) {
			AppLogger.mainLogger.debug(e, e);
		}
		this.url = "";
		databasePath = "";
		fileName = "";
		return false;
	}

	/**
	 * Shut down the connection.
	 * 
	 * @param lastUse true on last use, to make a backup and update the file date
	 */
	public void shutdown(boolean lastUse) {
		String path = getRootPath();
		try {
			AppLogger.mainLogger.debug(stringTable[124] + lastUse);
			if (mode == 1) {

				// make a backup if requested
				if (lastUse && Settings.getInstallMode() == 0 && isConnected() && connection != null) {
					String backupPath = databasePath + stringTable[138];
					int attempts = 0;
					while (true) {
						try {
							File backupFolder = new File(backupPath);
							if (backupFolder.exists()) {
								FileUtils.copyDirectory(backupPath, backupPath + stringTable[81]);
							}
						} catch (IOException e) {
							attempts++;
							AppLogger.mainLogger.debug(stringTable[51] + attempts + stringTable[63]);
							if (attempts < 3) {
								try {
									Thread.sleep(500L);
								} catch (InterruptedException ignored) {
								}
								if (path != null) {
									continue;
								}
							}
							AppLogger.mainLogger.debug(stringTable[149]);
							e.printStackTrace();
						}
						AppLogger.mainLogger.debug(stringTable[44] + backupPath);
						try {
							FileUtils.deleteDirectory(backupPath);
							String escapedPath = escapeSql(backupPath);
							Statement statement = newStatement();
							statement.executeQuery(stringTable[1] + escapedPath + "");
							statement.close();
						} catch (SQLException e) {
							ErrorDialog.showError(stringTable[130] + getFullFileName(), e);
						}
						break;
					}
				}

				if (connection != null) {
					Statement statement = newStatement();
					int backupNumber = settings.getInt(stringTable[38], 1);

					// restart counting after the limit
					boolean restarted = false;
					if (backupNumber >= 10) {
						AppLogger.mainLogger.debug(stringTable[168]);
						statement.executeUpdate(stringTable[184]);
						backupNumber = 1;
						restarted = path != null;
					}

					if (!restarted) {
						AppLogger.mainLogger.debug(stringTable[97] + backupNumber + "");
						statement.executeUpdate(stringTable[18]);
						backupNumber += 1;
					}

					// save current number for next run
					settings.setInt(stringTable[70], backupNumber);
					statement.close();

					// update modified date if requested
					if (lastUse) {
						try {
							if (!TextUtils2.isBlankString(databasePath)) {
								File databaseFolder = new File(databasePath);
								File parentFolder = databaseFolder.getParentFile();
								File databaseFilePath = new File(parentFolder, fileName);
								if (databaseFilePath.exists()) {
									AppLogger.mainLogger.debug(stringTable[16] + databaseFilePath);
									databaseFilePath.setLastModified(new Date().getTime());
								}
							}
						} catch (Exception e) {
							AppLogger.mainLogger.debug(e, e);
						}
					}
				}
			}

			// close SQL connection
			if (connection != null) {
				connection.close();
				connection = null;
			}

			// save settings if necessary
			if (isConnected()) {
				saveSettings();
			}

			// no longer connected
			connected = false;
			AppLogger.mainLogger.debug(stringTable[37]);
		} catch (Exception e) {
			ErrorDialog.showError(stringTable[40] + getFullFileName(), e);
		}
	}

	/**
	 * Close the connection of a file database without saving settings.
	 */
	public void closeQuietly() {
		try {
			switch (mode) {
			case 1:
				break;

			default:
				return;
			}

			AppLogger.mainLogger.debug(stringTable[0]);
			if (connection != null) {
				Statement statement = newStatement();
				statement.executeUpdate(stringTable[18]);
				statement.close();

				connection.close();
				connection = null;
			}

			// display log message
			AppLogger.mainLogger.debug(stringTable[37]);
		} catch (Exception e) {
			ErrorDialog.showError(stringTable[40] + getFullFileName(), e);
		}
	}

	/**
	 * Close the connection without saving settings.
	 * 
	 * @return true if the database was closed, or false if an error occurred
	 */
	public boolean shutdownSafely() {
		try {
			AppLogger.mainLogger.debug(stringTable[50]);
			if (connection != null) {
				String command = stringTable[184];
				Statement statement = newStatement();
				AppLogger.mainLogger.debug(command);
				statement.executeUpdate(command);
				statement.close();

				connection.close();
				connection = null;
			}

			// display log message and return
			AppLogger.mainLogger.debug(stringTable[37]);
			return true;
		} catch (Exception e) {
			ErrorDialog.showError(stringTable[40] + getFullFileName(), e);
		}
		return false;
	}

	/**
	 * Run the checkpoint statement for a file database.
	 */
	public void checkpoint() {
		String path = getRootPath();
		try {
			AppLogger.mainLogger.debug(stringTable[92]);
			if (mode == 1) {
				AppLogger.mainLogger.debug(stringTable[68]);
				if (connection != null) {
					newStatement().executeUpdate(stringTable[159]);
					if (path == null) {
						AppLogger.mainLogger.debug(stringTable[14]);
					}
				}
			} else {
				AppLogger.mainLogger.debug(stringTable[14]);
			}

			// end with log entry
			AppLogger.mainLogger.debug(stringTable[10]);
		} catch (Exception e) {
			AppLogger.mainLogger.debug(e, e);
		}
	}

	/**
	 * Save settings specific to database type and path.
	 */
	public void saveSettings() {
		shiftHistory();
		final String prefix = stringTable[84];

		// common settings
		AppLogger.mainLogger.debug(stringTable[58] + mode);
		settings.setInt(prefix + stringTable[79], mode);
		AppLogger.mainLogger.debug(stringTable[112] + url);
		settings.setString(prefix + stringTable[177], url);
		AppLogger.mainLogger.debug(stringTable[53] + userName);
		settings.setString(prefix + stringTable[109], userName);
		AppLogger.mainLogger.debug(stringTable[64]);
		settings.setSecret(prefix + stringTable[144], password);
		AppLogger.mainLogger.debug(stringTable[137] + driverClass);
		settings.setString(prefix + stringTable[36], driverClass);
		AppLogger.mainLogger.debug(stringTable[157] + driverPath);
		settings.setString(prefix + stringTable[99], driverPath);
		AppLogger.mainLogger.debug(stringTable[12] + settingsPrefix);
		settings.setString(prefix + stringTable[71], settingsPrefix);

		// mode-specific settings
		AppLogger.mainLogger.debug(stringTable[143] + databasePath);
		settings.setString(prefix + stringTable[9], databasePath);
		AppLogger.mainLogger.debug(stringTable[86] + fileName);
		settings.setString(prefix + stringTable[162], fileName);
		AppLogger.mainLogger.debug(stringTable[189] + databaseName);
		settings.setString(prefix + stringTable[54], databaseName);
		AppLogger.mainLogger.debug(stringTable[182] + version);
		settings.setString(prefix + stringTable[122], version);
		AppLogger.mainLogger.debug(stringTable[104] + label);
		settings.setString(prefix + stringTable[78], label);

		// save the parent of the database folder
		if (!TextUtils2.isBlankString(databasePath)) {
			String trimmedPath = new File(databasePath).getParentFile().getParent();
			AppLogger.mainLogger.debug(stringTable[135] + trimmedPath);
			settings.setString(prefix + stringTable[169], trimmedPath);
		}

		// save last named database
		if (!TextUtils2.isBlankString(databaseName)) {

			// database name
			AppLogger.mainLogger.debug(stringTable[57] + databaseName);
			settings.setString(stringTable[139], databaseName);

			// version label
			AppLogger.mainLogger.debug(stringTable[183] + label);
			settings.setString(stringTable[173], label);
		}
		if (MainFrame.getArgs() != null) {
			setRootPath("");
		}
	}

	/**
	 * Shift history by one position.
	 */
	public void shiftHistory() {
		String path = getRootPath();

		// check whether already most recent
		if (settings.getString(stringTable[146], "").equals(fileName)) {
			return;
		}

		// find current position in history
		int max = settings.getInt(stringTable[165]);
		int col = 0;
		while (col < max) {
			if (settings.getString(stringTable[117] + col + stringTable[192], "").equals(fileName) && path != null) {
				break;
			}
			col += 1;
			if (path == null) {
				break;
			}
		}

		// use last entry if not found
		if (col >= max) {
			col = max - 1;
		}

		// shift entries by one, dropping the last
		while (col > 0) {
			String from = stringTable[134] + (col - 1) + "";
			String to = stringTable[134] + (col) + "";

			// remove old settings for entry first
			settings.remove(to + stringTable[31]);
			settings.remove(to + stringTable[87]);
			settings.remove(to + stringTable[116]);
			settings.remove(to + stringTable[88]);
			settings.remove(to + stringTable[156]);
			settings.remove(to + stringTable[127]);
			settings.remove(to + stringTable[43]);
			settings.remove(to + stringTable[119]);
			settings.remove(to + stringTable[30]);
			settings.remove(to + stringTable[170]);
			settings.remove(to + stringTable[48]);
			settings.remove(to + stringTable[148]);
			settings.remove(to + stringTable[199]);

			// copy previous entry
			settings.setString(to + stringTable[79], settings.getString(from + stringTable[79], ""));
			settings.setString(to + stringTable[177], settings.getString(from + stringTable[177], ""));
			settings.setString(to + stringTable[109], settings.getString(from + stringTable[109], ""));
			settings.setString(to + stringTable[144], settings.getString(from + stringTable[144], ""));
			settings.setString(to + stringTable[36], settings.getString(from + stringTable[36], ""));
			settings.setString(to + stringTable[99], settings.getString(from + stringTable[99], ""));
			settings.setString(to + stringTable[71], settings.getString(from + stringTable[71], ""));
			settings.setString(to + stringTable[9], settings.getString(from + stringTable[9], ""));
			settings.setString(to + stringTable[162], settings.getString(from + stringTable[162], ""));
			settings.setString(to + stringTable[169], settings.getString(from + stringTable[169], ""));
			settings.setString(to + stringTable[54], settings.getString(from + stringTable[54], ""));
			settings.setString(to + stringTable[122], settings.getString(from + stringTable[122], ""));
			settings.setString(to + stringTable[78], settings.getString(from + stringTable[78], ""));
			col -= 1;
			if (path == null) {
				break;
			}
		}
	}

	/**
	 * Return last generated key for a statement, or -1 if not available.
	 * 
	 * @param statement statement previously prepared statement generating the key
	 * @return key value, or -1 if not applicable
	 */
	public long insertAndGetKey(Statement statement) {
		long resultKey = -1;
		PreparedStatement statementToClose = null;
		try {
			String keyQuery = properties.getProperty(stringTable[65]);

			// find result set based on driver type
			ResultSet resultSet = null;
			if (TextUtils2.isBlankString(keyQuery)) {
				resultSet = statement.getGeneratedKeys();
			} else if (statement instanceof PreparedStatement) {
				statementToClose = connection.prepareStatement(keyQuery);
				resultSet = statementToClose.executeQuery();
			} else {
				resultSet = runQuery(statement, keyQuery);
			}

			// evaluate result set
			if (resultSet.next()) {
				resultKey = resultSet.getLong(1);
			}

			// close statement if leftover
			if (statementToClose != null) {
				statementToClose.close();
			}
		} catch (SQLException e) {
			AppLogger.mainLogger.debug(e, e);
			resultKey = -1;
		}
		// debug message
		AppLogger.mainLogger.debug(stringTable[96] + resultKey);
		return resultKey;
	}

	/**
	 * Point the records that refer to an entry of a lookup table at another entry. This follows the
	 * foreign keys declared on the lookup table; a database whose references are not declared overrides it.
	 * 
	 * @param table lookup table name
	 * @param oldKey key of the entry referred to now
	 * @param newKey key of the entry to refer to
	 */
	public void applyRelations(String table, long oldKey, long newKey) {
		if (connection == null) {
			return;
		}
		try {
			ResultSet references = connection.getMetaData().getExportedKeys(null, null, table);
			while (references.next()) {
				String column = references.getString("FKCOLUMN_NAME");
				PreparedStatement statement = connection.prepareStatement("UPDATE " + references.getString("FKTABLE_NAME") + " SET " + column + " = ? WHERE " + column + " = ?");
				statement.setLong(1, newKey);
				statement.setLong(2, oldKey);
				statement.executeUpdate();
				statement.close();
			}
			references.close();
		} catch (SQLException e) {
			AppLogger.mainLogger.debug(e, e);
		}
	}

	/**
	 * Return new statement for database
	 * 
	 * @return statement
	 */
	public Statement newStatement() throws SQLException {
		return connection.createStatement();
	}

	/**
	 * Return new scrollable statement for database
	 * 
	 * @param resultSetType type according to ResultSet
	 * @param resultSetConcurrency concurrency value according to ResultSet
	 * @return scrollable statement
	 */
	public Statement newScrollableStatement(int resultSetType, int resultSetConcurrency) throws SQLException {
		return connection.createStatement(resultSetType, resultSetConcurrency);
	}

	/**
	 * Prepare statement for database, requesting generated keys for matching statements if no key query is specified
	 * 
	 * @param sql SQL statement
	 * @return prepared statement
	 */
	public PreparedStatement prepareStatement(String sql) throws SQLException {
		String keyQuery = properties.getProperty(stringTable[65]);
		if (TextUtils2.isBlankString(keyQuery)) {
			int autoIncrement = Statement.NO_GENERATED_KEYS;
			if (sql.startsWith(stringTable[95])) {
				autoIncrement = Statement.RETURN_GENERATED_KEYS;
			}
			return connection.prepareStatement(sql, autoIncrement);
		} else {
			return connection.prepareStatement(sql);
		}
	}

	/**
	 * Load the default driver class
	 */
	public void loadDriver() {
		try {
			Class.forName(stringTable[176]);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Register database driver.
	 * 
	 * @param driver driver class
	 * @param driverPath path to driver JAR file, or empty to ignore
	 */
	public static void registerDriver(String driver, String driverPath) throws ClassNotFoundException {
		String path = getRootPath();
		AppLogger.mainLogger.debug(stringTable[75] + driver + stringTable[39] + driverPath);

		// load driver if path available
		Driver apiDriver = null;
		if (!TextUtils2.isBlankString(driverPath)) {
			try {

				// deregister a previously registered driver of a fixed class
				Enumeration<?> drivers = DriverManager.getDrivers();
				while (drivers.hasMoreElements()) {
					apiDriver = (Driver) drivers.nextElement();
					String drv = apiDriver.getClass().getName();
					if (drv.equals(stringTable[195])) {
						AppLogger.mainLogger.debug(stringTable[22] + drv);
						DriverManager.deregisterDriver(apiDriver);
					}
					if (path == null) {
						break;
					}
				}

				// convert file to URL
				URL driverUrl = BrowserLauncher.fileToUrl(new File(driverPath));
				driverPath = stringTable[147] + driverUrl + stringTable[89];
			} catch (Exception e) {
				e.printStackTrace();
			}

			// create loader for URL and instantiate driver
			AppLogger.mainLogger.debug(stringTable[193] + driverPath);
			try {
				URL url = new URL(driverPath);
				URL[] urls = { url };
				Driver theDriver = (Driver) Class.forName(driver, true, new URLClassLoader(urls)).getDeclaredConstructor().newInstance();
				DriverManager.registerDriver(new DriverWrapper(theDriver));
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Set the root path value.
	 * 
	 * @param newPath new value
	 */
	public static void setRootPath(String newPath) {
		rootPath = newPath;
	}

	/**
	 * Return the root path value.
	 * 
	 * @return root path value
	 */
	public static String getRootPath() {
		return rootPath;
	}

	private static final String[] stringTable;
	static {
		// decode the string table
		String[] strings = new String[200];
		int stringCount = 0;
		setRootPath("");
		String encoded = "";
		int keyLength = "".length();
		int startIndex = -1;
		int keySize = 16;
		int keyValue = 0x67;
		while (true) {
			if (encoded.isEmpty()) break;
			startIndex++;
			String chunk = encoded.substring(startIndex, startIndex + keySize);
			char[] characters = chunk.toCharArray();
			int index = 0;
			do {
				int keyLetter;
				switch (index % 7) {
				case 0:
					keyLetter = 0x5E;
					break;

				case 1:
					keyLetter = 0x3D;
					break;

				case 2:
					keyLetter = 0x69;
					break;

				case 3:
					keyLetter = 0x5B;
					break;

				case 4:
					keyLetter = 0x1D;
					break;

				case 5:
					keyLetter = 0x25;
					break;

				default:
					keyLetter = 0x25;
					break;
				}
				characters[index] = (char) (characters[index] ^ (keyValue ^ keyLetter));
				index++;
			} while (index < characters.length);
			strings[stringCount++] = new String(characters).intern();

			startIndex += keySize;
			if (startIndex < keyLength) {
				keySize = encoded.charAt(startIndex);
				continue;
			}
			if (keyValue == 0x29) {
				break;
			}

			// second part uses another key
			encoded = "";
			keyLength = "".length();
			keySize = 12;
			startIndex = -1;
			keyValue = 0x29;
		}
		stringTable = strings;
	}
}
