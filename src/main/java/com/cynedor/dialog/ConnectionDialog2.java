/*
 * Shows a modal dialog that collects JDBC connection parameters, tests them and stores them in the
 * application settings. buildUi2 lays out the rows and loads each field from settings keys
 * prefixed with keyPrefix. It then captures a set of saved values, either from unprefixed settings
 * or from the supplied source, and selects the first driver entry. actionPerformed handles every
 * button and the driver box: selection changes go to fillDefaults, Test runs validateFields then
 * testConnection, and OK runs validateFields then saveSettings before disposing. Every label and
 * settings key is looked up by position in the strings table built by the static initializer.
 */
package com.cynedor.dialog;

import com.cynedor.ui.ButtonDialog;
import com.cynedor.ui.ClipboardTextField;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.FileChooser;
import com.cynedor.ui.Flags;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.MainFrame;
import com.cynedor.ui.TextLabel;
import com.cynedor.ui.ValidatedComboBox;
import com.cynedor.util.AppLogger;
import com.cynedor.util.FileUtils;
import com.cynedor.util.Settings;
import com.cynedor.util.TextUtils2;
import com.cynedor.actions.HelpManager;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

import javax.swing.JPanel;
import javax.swing.JPasswordField;

import org.apache.commons.text.WordUtils;

/**
 * a dialog used to collect connection parameters for a database
 */
public class ConnectionDialog2 extends ButtonDialog implements ActionListener {
	/**
	 * Lookup table of the texts and keys this class uses, filled once by the static initializer
	 * and read only by fixed index.
	 */
	static private final String[] strings;

	static {
		// Holds up to 71 entries; count is the next free slot, so the two parts together must not
		// yield more than 71 segments.
		final String[] strs = new String[71];
		int count = 0;
		// the strings are stored in two encoded parts, each made of length-prefixed segments
		String encoded = "";
		int n = encoded.length();
		// The first segment's length and the key for the first part are fixed here; later segment
		// lengths come from the data.
		int segmentLength = 6;
		int key = 90;
		boolean secondPart = false;
		int p = -1;
		while (true) {
			if (encoded.isEmpty()) break;
			p++;
			// p was advanced past the length character, so the segment starts right after it; for
			// the very first segment p goes from -1 to 0.
			char[] chars = encoded.substring(p, p + segmentLength).toCharArray();
			int i = 0;
			do {
				int mask;
				// Chooses a mask by position within the segment, repeating every 7 characters, so
				// characters 0 and 7 use the same mask.
				switch (i % 7) {
					case 0:
						mask = 54;
						break;
					case 1:
						mask = 117;
						break;
					case 2:
						mask = 75;
						break;
					case 3:
						mask = 94;
						break;
					case 4:
						mask = 15;
						break;
					case 5:
						mask = 3;
						break;
					default:
						mask = 107;
						break;
				}
				// Each character is XORed with the part's key combined with the positional mask;
				// applying the same XOR again would restore it.
				chars[i] = (char) (chars[i] ^ (key ^ mask));
				i++;
			} while (i < chars.length);
			// Interning makes entries equal to the same literal text share one instance.
			strs[count++] = new String(chars).intern();
			// Trace: first segment at 0..5, p becomes 6; if 6 < n, the character at 6 gives the
			// next length and the loop's p++ moves to 7, where that segment starts.
			if ((p += segmentLength) < n) {
				segmentLength = encoded.charAt(p);
				continue;
			}
			// After the second part is exhausted, decoding stops; after the first, the loop
			// switches to the second part.
			if (secondPart) {
				break;
			}
			// Resets all cursor state for the second part, with its own first segment length of 14
			// and key 12.
			encoded = "";
			n = encoded.length();
			segmentLength = 14;
			key = 12;
			p = -1;
			secondPart = true;
		}
		strings = strs;
	}

	/**
	 * custom key (prefix) for settings
	 */
	private String keyPrefix;

	/**
	 * Single panel holding every row; added to the content pane at the end of buildUi2.
	 */
	private JPanel panel;
	/**
	 * select jdbc driver
	 */
	private ValidatedComboBox driverBox;
	/**
	 * server name field
	 */
	private ClipboardTextField serverField;
	/**
	 * password field
	 */
	private JPasswordField passwordField;
	/**
	 * connection url field
	 */
	private ClipboardTextField urlField;
	/**
	 * driver class field
	 */
	private ClipboardTextField driverClassField;
	/**
	 * driver path field
	 */
	private ClipboardTextField driverPathField;
	/**
	 * browse button for the driver path
	 */
	private LocalizedButton browseDriverButton;
	/**
	 * Filled with folder paths by fillDefaults and by browseServerButton, and must be non-empty
	 * for validateFields to pass.
	 */
	private ClipboardTextField userField;
	/**
	 * browse button choosing a folder for the user field
	 */
	private LocalizedButton browseServerButton;
	/**
	 * test button
	 */
	private LocalizedButton testButton;
	/**
	 * source database
	 */
	private BaseDatabase source;

	//saved information, restored when the first driver entry is selected

	private String savedUser;
	/**
	 * Like the other saved values, stays null when a source is given whose mode is not 2.
	 */
	private String savedPassword;
	private String savedUrl;
	private String savedDriverClass;
	private String savedDriverPath;
	/**
	 * fillDefaults(0) puts this into userField, while savedUser goes into serverField.
	 */
	private String savedServer;


	/**
	 * create the dialog as a child of the main frame
	 *
	 * @param mainFrame the parent frame
	 * @param keyPrefix the key prefix
	 */
	public ConnectionDialog2(MainFrame mainFrame, final String keyPrefix) {
		// keyPrefix and source are assigned before buildUi2 because it reads both while loading
		// the fields and the saved values.
		super(mainFrame, Settings.getInstance().getString(strings[66]), true /*modal*/);
		this.keyPrefix = keyPrefix;
		this.source = null;
		buildUi2();
	}


	/**
	 * create the dialog as a child of the supplied parent
	 *
	 * @param parent    the parent
	 * @param keyPrefix the key prefix
	 */
	public ConnectionDialog2(Flags parent, final String keyPrefix) {
		// Same as the frame constructor but parented to a Flags instance and titled from a
		// different settings entry.
		super(parent, Settings.getInstance().getString(strings[56]), true /*modal*/);
		this.keyPrefix = keyPrefix;
		this.source = null;
		buildUi2();
	}

	/**
	 * construct a dialog as a child of the supplied dialog (with the specified source)
	 *
	 * @param parent    the parent
	 * @param keyPrefix the key prefix
	 * @param source    the source connection
	 */
	public ConnectionDialog2(Flags parent, final String keyPrefix, final BaseDatabase source) {
		// The only constructor that supplies a source; buildUi2 takes the saved values from it
		// when its mode is 2.
		super(parent, Settings.getInstance().getString(strings[56]), true /*modal*/);
		this.keyPrefix = keyPrefix;
		this.source = source;
		buildUi2();
	}

	/**
	 * build the ui
	 */
	private void buildUi2() {
		// pack() at the end of this method resizes the dialog to its components' preferred sizes.
		setDialogSize(400, 300);

		//create a gridbag layout for the components
		GridBagLayout layout = new GridBagLayout();
		// One constraints object is reused for every component; this works because
		// GridBagLayout.setConstraints stores a copy, but every property must be reset before each
		// use.
		GridBagConstraints c = new GridBagConstraints();
		panel = new JPanel(layout);
		// add the driver selection line

		int top = 0;
		int left = 0;
		TextLabel l = new TextLabel(strings[57]);
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = left;
		c.gridy = top;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.VERTICAL;
		c.weightx = 0.0;
		c.weighty = 0.0;
		// Labels sit in column 0 with zero horizontal weight, so any extra width goes to the input
		// fields in column 1.
		c.insets = new Insets(2, 10, 2, 10);
		layout.setConstraints(l, c);
		panel.add(l);
		++left;

		// The dialog listens to its own combo box so that each selection reaches fillDefaults
		// through actionPerformed.
		driverBox = new ValidatedComboBox(settings.getList(strings[4]));
		driverBox.addActionListener(this);
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = left;
		c.gridy = top;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1.0;
		c.weighty = 0.0;
		c.insets = new Insets(2, 10, 2, 0);
		layout.setConstraints(driverBox, c);
		panel.add(driverBox);

		// add the server line
		++top;
		left = 0;
		l = new TextLabel(strings[65]);
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = left;
		c.gridy = top;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.VERTICAL;
		c.weightx = 0.0;
		c.weighty = 0.0;
		c.insets = new Insets(2, 10, 2, 10);
		layout.setConstraints(l, c);
		panel.add(l);
		++left;

		// Starts from the prefixed stored value, or empty; fillDefaults(0) may overwrite it once
		// the first driver entry is selected.
		serverField = new ClipboardTextField(settings.getProperty(keyPrefix + strings[20], ""), 20);
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = left;
		c.gridy = top;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1.0;
		c.weighty = 0.0;
		c.insets = new Insets(2, 10, 2, 0);
		layout.setConstraints(serverField, c);
		panel.add(serverField);

		// add a line with the password
		++top;
		left = 0;
		l = new TextLabel(strings[63]);
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = left;
		c.gridy = top;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.VERTICAL;
		c.weightx = 0.0;
		c.weighty = 0.0;
		c.insets = new Insets(2, 10, 2, 10);
		layout.setConstraints(l, c);
		panel.add(l);
		++left;

		// The password comes from the secure store rather than the plain properties.
		passwordField = new JPasswordField(settings.getSecureProperty(keyPrefix + strings[32]), 20);
		// Makes the password row use the same font as the text rows.
		passwordField.setFont(serverField.getFont());
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = left;
		c.gridy = top;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1.0;
		c.weighty = 0.0;
		c.insets = new Insets(2, 10, 2, 0);
		layout.setConstraints(passwordField, c);
		panel.add(passwordField);

		// add a line with the connection url
		++top;
		l = new TextLabel(strings[31]);
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = left = 0;
		c.gridy = top;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.VERTICAL;
		c.weightx = 0.0;
		c.weighty = 0.0;
		c.insets = new Insets(2, 10, 2, 10);
		layout.setConstraints(l, c);
		panel.add(l);
		++left;

		urlField = new ClipboardTextField(settings.getProperty(keyPrefix + strings[5], ""), 40);
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = left;
		c.gridy = top;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1.0;
		c.weighty = 0.0;
		c.insets = new Insets(2, 10, 2, 0);
		layout.setConstraints(urlField, c);
		panel.add(urlField);

		// line with driver class name
		++top;
		l = new TextLabel(strings[70]);
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = left = 0;
		c.gridy = top;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.VERTICAL;
		c.weightx = 0.0;
		c.weighty = 0.0;
		c.insets = new Insets(2, 10, 2, 10);
		layout.setConstraints(l, c);
		panel.add(l);
		++left;

		driverClassField = new ClipboardTextField(settings.getProperty(keyPrefix + strings[35], ""), 20);
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = left;
		c.gridy = top;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1.0;
		c.weighty = 0.0;
		c.insets = new Insets(2, 10, 2, 0);
		layout.setConstraints(driverClassField, c);
		panel.add(driverClassField);

		// line with driver path

		++top;
		l = new TextLabel(strings[45]);
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = left = 0;
		c.gridy = top;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.VERTICAL;
		c.weightx = 0.0;
		c.weighty = 0.0;
		c.insets = new Insets(2, 10, 2, 10);
		layout.setConstraints(l, c);
		panel.add(l);
		++left;

		driverPathField = new ClipboardTextField(settings.getProperty(keyPrefix + strings[55], ""), 40);
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = left;
		c.gridy = top;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1.0;
		c.weighty = 0.0;
		c.insets = new Insets(2, 10, 2, 0);
		layout.setConstraints(driverPathField, c);
		panel.add(driverPathField);
		++left;

		// Sits in column 2, to the right of the driver path field, with no fill so it keeps its
		// natural size.
		browseDriverButton = new LocalizedButton(strings[47]);
		browseDriverButton.addActionListener(this);
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = left;
		c.gridy = top;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.NONE;
		c.weightx = 0.0;
		c.weighty = 0.0;
		c.insets = new Insets(0, 5, 0, 10);
		layout.setConstraints(browseDriverButton, c);
		panel.add(browseDriverButton);

		// add a line with the username
		++top;
		l = new TextLabel(strings[51]);
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = left = 0;
		c.gridy = top;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.VERTICAL;
		c.weightx = 0.0;
		c.weighty = 0.0;
		c.insets = new Insets(2, 10, 2, 10);
		layout.setConstraints(l, c);
		panel.add(l);
		++left;

		userField = new ClipboardTextField(settings.getProperty(keyPrefix + strings[7], ""), 40);
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = left;
		c.gridy = top;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1.0;
		c.weighty = 0.0;
		c.insets = new Insets(2, 10, 2, 0);
		layout.setConstraints(userField, c);
		panel.add(userField);
		++left;

		// Opens a chooser whose result replaces userField.
		browseServerButton = new LocalizedButton(strings[64]);
		browseServerButton.addActionListener(this);
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = left;
		c.gridy = top;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.NONE;
		c.weightx = 0.0;
		c.weighty = 0.0;
		c.insets = new Insets(0, 5, 0, 10);
		layout.setConstraints(browseServerButton, c);
		panel.add(browseServerButton);

		// line with test button
		++top;
		left = 0;
		testButton = new LocalizedButton(strings[15]);
		testButton.addActionListener(this);
		c.anchor = GridBagConstraints.NORTH;
		c.gridx = left;
		c.gridy = top;
		// Spans all three columns and is anchored north, so it stays centred under the rows.
		c.gridwidth = 3;
		c.gridheight = 1;
		c.fill = GridBagConstraints.NONE;
		c.weightx = 0.0;
		c.weighty = 0.0;
		c.insets = new Insets(5, 5, 10, 10);
		layout.setConstraints(testButton, c);
		panel.add(testButton);

		// The dialog listens to the inherited OK, Cancel and Help buttons, so actionPerformed
		// handles them as well.
		getContentPane().add(panel, strings[0]);
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
		helpButton.addActionListener(this);

		// Saved values are read before the driver box selects entry 0, because that selection
		// makes fillDefaults(0) copy them into the fields. With no source they come from
		// unprefixed settings keys; with a source they come from its accessors.
		if (source == null) {
			savedUser = settings.getProperty(strings[11], "");
			savedPassword = settings.getSecureProperty(strings[10]);
			savedUrl = settings.getProperty(strings[12], "");
			savedDriverClass = settings.getProperty(strings[58], "");
			savedDriverPath = settings.getProperty(strings[50], "");
			savedServer = settings.getProperty(strings[62], "");
		} else if (source.getMode() == 2) {
			// The server value is taken from the source's settings prefix.
			savedUser = source.getUserName();
			savedPassword = source.getPassword();
			savedUrl = source.getUrl();
			savedDriverClass = source.getDriverClass();
			savedDriverPath = source.getDriverPath();
			savedServer = source.getSettingsPrefix();
		}

		//populate fields
		driverBox.setSelectedIndex(0);
		pack();
	}

	/**
	 * set visible
	 */
	@Override
	public void setVisible(boolean state) {
		// The focus task starts before super.setVisible(true) because for a modal dialog that call
		// blocks until the dialog closes.
		if (state)
			new DelayedFocusTask(this).start2();
		super.setVisible(state);
	}

	/**
	 * test the connection
	 */
	public boolean testConnection() {
		try {
			// The class and path are trimmed first; a ClassNotFoundException is shown to the user
			// and ends the test with false.
			BaseDatabase.registerDriver(driverClassField.getText().trim(), driverPathField.getText().trim());
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			// The exception message is the single argument formatted into the error text.
			Object[] args = new Object[]{e.getMessage()};
			Dialogs.showError(this, null,
					settings.format(strings[40], args),
					settings.getString(strings[6]));
			return false;
		}


		try {
			Properties props = new Properties();
			// Adds one fixed property pair, then the server text and the password under their own
			// keys, and passes them all to DriverManager with the trimmed URL.
			props.setProperty(strings[37], strings[44]);

			String server = serverField.getText().trim();
			props.setProperty(strings[33], server);
			// Unlike the text fields, the password is not trimmed.
			String password = new String(passwordField.getPassword());
			props.setProperty(strings[34], password);
			Connection connection = DriverManager.getConnection(urlField.getText().trim(), props);
			DatabaseMetaData metaData = connection.getMetaData();
			String message;
			// The success message combines the formatted connection URL reported by the metadata
			// with the driver name and version; it is logged and shown before the connection is
			// closed.
			Object[] args = {TextUtils2.formatUrl(metaData.getURL()), metaData.getDriverName(),
					metaData.getDriverVersion()};
			message = settings.format(strings[28], args);
			AppLogger.mainLogger.debug(message);
			Dialogs.showInfo(this, null, message, settings.getString(strings[29]));
			connection.close();
			return true;

		} catch (SQLException e) {
			AppLogger.mainLogger.debug(e, e);
			String emsg = TextUtils2.describeException(e);
			// When the description does not start with the strings[54] prefix, it is wrapped at
			// 100 columns, using strings[42] between lines and splitting long words, then enclosed
			// between strings[17] and strings[69].
			if (!TextUtils2.startsWith(emsg, strings[54])) {
				String s = WordUtils.wrap(emsg, 100, strings[42], true);
				emsg = strings[17] + s + strings[69];
			}
			Object[] args = {emsg};
			Dialogs.showError(this, null,
					settings.format(strings[22], args),
					settings.getString(strings[6]));
			return false;
		}
	}


	/**
	 * validate all fields
	 *
	 * @return true if all fields have valid data
	 */
	public boolean validateFields() {
		// Checks run in order URL, driver class, folder field; the first empty one shows an error,
		// takes the focus and returns false, so only one problem is reported at a time.
		if (TextUtils2.isEmpty(urlField.getText().trim())) {
			Dialogs.showError(this, null,
					settings.getString(strings[48]),
					settings.getString(strings[38]));
			urlField.requestFocus();
			return false;
		}

		if (TextUtils2.isEmpty(driverClassField.getText().trim())) {
			Dialogs.showError(this, null,
					settings.getString(strings[36]),
					settings.getString(strings[6]));
			driverClassField.requestFocus();
			return false;
		}

		if (TextUtils2.isEmpty(userField.getText().trim())) {
			Dialogs.showError(this, null,
					settings.getString(strings[52]),
					settings.getString(strings[6]));
			userField.requestFocus();
			return false;
		}

		return true;
	}

	/**
	 * fill the fields with the defaults of the selected driver entry
	 *
	 * @param i the driver entry (0 restores the saved values, 1-4 are predefined drivers)
	 */
	public void fillDefaults(int i) {
		// Every call re-enables the driver path field and its browse button, whichever entry is
		// chosen.
		driverPathField.setEnabled(true);
		browseDriverButton.setEnabled(true);
		//fill defaults

		switch (i) {
			case 0:
				// Restores the captured values; an entry whose saved value is null sets that field
				// from null.
				serverField.setText(savedUser);
				passwordField.setText(savedPassword);
				urlField.setText(savedUrl);
				driverClassField.setText(savedDriverClass);
				driverPathField.setText(savedDriverPath);
				userField.setText(savedServer);
				break;
			case 1:
				// Preset entries replace the URL, driver class, driver path and folder fields but
				// leave the server and password fields as they are.
				urlField.setText(settings.getString(strings[21]));
				driverClassField.setText(settings.getString(strings[24]));
				// Looks for a file under the preset folder whose name contains the strings[68]
				// text, falling back to the plain preset path.
				driverPathField.setText(
						resolveDriverPath(settings.getString(strings[53]), settings.getString(strings[68])));
				userField.setText(FileUtils.joinPath(settings.getString(strings[16]),
						FileUtils.replaceSeparators(settings.getString(strings[41]))));
				break;
			case 2:
				// Presets 2 to 4 build their folder value under the base folder from strings[27];
				// preset 2 also builds its driver path there.
				urlField.setText(settings.getString(strings[1]));
				driverClassField.setText(settings.getString(strings[39]));
				driverPathField.setText(FileUtils.joinPath(settings.getString(strings[27]),
						FileUtils.replaceSeparators(settings.getString(strings[46]))));
				userField.setText(FileUtils.joinPath(settings.getString(strings[27]),
						FileUtils.replaceSeparators(settings.getString(strings[18]))));
				break;
			case 3:
				urlField.setText(settings.getString(strings[13]));
				driverClassField.setText(settings.getString(strings[3]));
				driverPathField.setText(settings.getString(strings[19]));
				userField.setText(FileUtils.joinPath(settings.getString(strings[27]),
						FileUtils.replaceSeparators(settings.getString(strings[49]))));
				break;
			case 4:
				urlField.setText(settings.getString(strings[67]));
				driverClassField.setText(settings.getString(strings[8]));
				driverPathField.setText(settings.getString(strings[9]));
				userField.setText(FileUtils.joinPath(settings.getString(strings[27]),
						FileUtils.replaceSeparators(settings.getString(strings[61]))));
				break;
			// Any other index, such as -1 when nothing is selected, leaves the field values
			// unchanged.
			default:
				// do nothing
				break;
		}
	}

	/**
	 * resolve the driver path
	 */
	protected String resolveDriverPath(String defaultPath, String driverClass) {
		String path = defaultPath;
		// With no class text there is nothing to search for, so the given path is returned
		// unchanged.
		if (TextUtils2.isEmpty(driverClass))
			return path; // no driver class specified, return default path
		// The search folder is the defaultPath, with its separators replaced, joined under the
		// strings[27] base folder.
		String root = FileUtils.joinPath(settings.getString(strings[27]),
				FileUtils.replaceSeparators(defaultPath));
		//look for an entry of the folder whose name contains the driver class text
		try {
			// Returns the first listed entry whose name contains driverClass, joined to the search
			// folder; for example, with entries a.jar and x-driver.jar and class text driver, the
			// result is the search folder plus x-driver.jar.
			String[] entries = FileUtils.listNames(root);
			for (int i = 0; i < entries.length; i++) {
				if (TextUtils2.indexOf(entries[i], driverClass) != -1) {
					// this is the one
					return FileUtils.joinPath(root, entries[i]);
				}
			}
			// If nothing matches, the caller gets defaultPath itself, not the joined search
			// folder.
			return path;
		} catch (Exception e) {
			// Any failure while listing is treated like no match.
			return path;
		}
	}

	/**
	 * save the fields as current preferences
	 */
	public void saveSettings() {
		// Every value is stored under keyPrefix, so dialogs created with different prefixes keep
		// separate stored values.
		settings.setProperty(keyPrefix + strings[59],
				serverField.getText().trim());
		// The password is written to the secure store, untrimmed.
		String password = new String(passwordField.getPassword());
		settings.setSecureProperty(keyPrefix + strings[14], password);
		settings.setProperty(keyPrefix + strings[43], urlField.getText().trim());
		settings.setProperty(keyPrefix + strings[30], driverClassField.getText().trim());
		settings.setProperty(keyPrefix + strings[60], driverPathField.getText().trim());
		settings.setProperty(keyPrefix + strings[25], userField.getText().trim());
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// This local source shadows the source field; it is the component that raised the event.
		Component source = (Component) e.getSource();

		// ok button
		if (source == okButton) {
			// OK stays open when validation fails; otherwise cancelled is cleared and the settings
			// are saved before the dialog is disposed.
			if (!validateFields())
				return;
			cancelled = false;
			saveSettings();
			dispose();
		}
		// cancel button
		if (source == cancelButton) {
			cancelled = true;
			dispose();
		}
		// help button
		if (source == helpButton) {
			HelpManager.showHelpPanel(this, strings[2]);
		}
		// browse driver path button
		if (source == browseDriverButton) {
			// The chooser starts at the current driver path text; its selection replaces the
			// field, and the field is left as it is when the selection is null.
			FileChooser chooser = new FileChooser(null,
					settings.getString(strings[26]),
					driverPathField.getText().trim());
			chooser.resetFilters();
			chooser.setDialogMode(1);
			chooser.show();
			if (chooser.getSelectedPath() != null) {
				String dir = chooser.getSelectedPath();
				driverPathField.setText(dir);
			}
		}
		// browse server button
		if (source == browseServerButton) {
			FileChooser chooser = new FileChooser(null,
					settings.getString(strings[23]),
					userField.getText().trim());
			chooser.resetFilters();
			chooser.setDialogMode(1);
			// Unlike the driver path chooser, this one also sets selection mode 1.
			chooser.setSelectionMode(1);
			chooser.show();
			if (chooser.getSelectedPath() != null) {
				String dir = chooser.getSelectedPath();
				userField.setText(dir);
			}
		}
		// test button
		if (source == testButton) {
			// Testing validates first, so an incomplete form never reaches registerDriver or
			// DriverManager.
			if (!validateFields())
				return;
			testConnection();
		}
		// driver box
		if (source == driverBox) {
			// Each selection change in the combo box applies that entry's defaults.
			fillDefaults(driverBox.getSelectedIndex());
		}
	}

	/**
	 * gives other classes of the package access to the server field
	 */
	static ClipboardTextField getServerField(ConnectionDialog2 dialog) {
		// Static and package-private, so other code in this package can read a dialog's server
		// field without a public getter.
		return dialog.serverField;
	}
}
