package com.cynedor.ui2;

import com.cynedor.ui.ChangeTrackingCheckBox;
import com.cynedor.ui.ClipboardTextField;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.FileChooser;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.TextLabel;
import com.cynedor.layout.FieldPanel;
import com.cynedor.util.FileUtils;
import com.cynedor.util.Settings;
import com.cynedor.util.TextUtils2;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

/**
 * Panel for exporting to a file.
 */
class ExportPanel2 extends FieldPanel implements ActionListener,
		DocumentListener {

	/** The field for typing in a file path */
	protected ClipboardTextField pathField;

	/** Stamp file with date */
	protected ChangeTrackingCheckBox stampCheck;

	/** Button to call up file selection dialog */
	protected LocalizedButton browseButton;

	/** The owning window */
	final MainWindow2 owner;

	private static final String[] strings;

	static {
		String[] decoded = new String[26];
		int count = unpack(decoded, 0, "", '\r', 57);
		unpack(decoded, count, "", '\u0006', 10);
		strings = decoded;
	}

	/**
	 * Decodes the length-prefixed strings packed in the given text into the
	 * array, starting at the given position, and returns the next free
	 * position.
	 */
	private static int unpack(String[] target, int count, String packed,
			int firstLength, int base) {
		if (packed.isEmpty()) return count;
		int length = firstLength;
		int start = 0;
		while (true) {
			char[] chars = packed.substring(start, start + length)
					.toCharArray();
			int index = 0;
			do {
				chars[index] = (char) (chars[index] ^ (base ^ mask(index)));
				index++;
			} while (index < chars.length);
			target[count++] = new String(chars).intern();
			start += length;
			if (start >= packed.length())
				return count;
			length = packed.charAt(start);
			start++;
		}
	}

	/**
	 * Returns the value mixed into the character at the given position.
	 */
	private static int mask(int index) {
		switch (index % 7) {
		case 0:
			return 109;
		case 1:
			return 71;
		case 2:
			return 127;
		case 3:
			return 32;
		case 4:
			return 3;
		case 5:
			return 58;
		default:
			return 9;
		}
	}

	/**
	 * Creates a new instance of ExportPanel
	 */
	public ExportPanel2(MainWindow2 app) {

		super(Settings.getInstance().getString(strings[7]), Settings
				.getInstance().getString(strings[8]));
		this.owner = app;

		// Variables
		String[] strings = ExportPanel2.strings;
		GridBagLayout gbaglay = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		JPanel subpanel = new JPanel(gbaglay);
		TextLabel label;

		// Initialize directory field
		label = new TextLabel(strings[3]);
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.insets = new Insets(0, 10, 0, 10);
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbaglay.setConstraints(label, gbc);
		subpanel.add(label);

		pathField = new ClipboardTextField(20);
		pathField.getDocument().addDocumentListener(this);
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.insets = new Insets(0, 10, 0, 0);
		gbc.weightx = 0.1;
		gbc.weighty = 0.0;
		gbaglay.setConstraints(pathField, gbc);
		subpanel.add(pathField);

		browseButton = new LocalizedButton(Settings.getInstance().getString(
				strings[9]));
		browseButton.addActionListener(this);
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridx = 2;
		gbc.gridy = 0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.insets = new Insets(0, 5, 0, 10);
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbaglay.setConstraints(browseButton, gbc);
		subpanel.add(browseButton);

		stampCheck = new ChangeTrackingCheckBox(strings[0],
				Settings.getInstance().getBoolean(strings[10], true));

		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridx = 1;
		gbc.gridy = 2;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.gridheight = 1;
		gbc.insets = new Insets(0, 10, 0, 10);
		gbaglay.setConstraints(stampCheck, gbc);
		subpanel.add(stampCheck);

		JPanel panel = new JPanel(new BorderLayout());
		panel.add(subpanel, strings[11]);
		add(panel, strings[23]);

		owner.getController().getState().setLabel(strings[2], strings[24]);
	}

	/**
	 * Called when this panel is in focus.
	 */
	@Override
	public void refresh() {

		// Variables
		String[] strings = ExportPanel2.strings;
		String path;

		path = (String) getStore().get2(strings[18]);

		if (!TextUtils2.isBlankString(path)) {
			// Set up the field with this path if there is one
			pathField.setText(path);
			getStore().remove2(strings[16]);
		}
		enabled = false;

		owner.getController().getActionBar().setFinishEnabled(false);
	}

	/**
	 * Returns the hint string for this panel.
	 */
	@Override
	public String getHint() {
		return ExportPanel2.strings[6];
	}

	/**
	 * Sets the default path from the path of the current context.
	 */
	public void setDefaultPath() {

		// Variables
		String dir;
		String path;

		dir = AppContext.getCurrent().getFileName();

		// Set up the directory field
		path = FileUtils.joinPath(Settings.getInstance().getString(
				strings[12]), dir)
				+ strings[14];
		pathField.setText(path);
		getStore().put2(strings[25], path);
	}

	/**
	 * Confirm leaving the panel and save data if needed.
	 */
	@Override
	public boolean confirmLeave(boolean allow) {

		// Constants
		String[] strings = ExportPanel2.strings;

		// Variables
		File source, newSource;
		String filename, suffix, text;
		int dotIndex;

		if (!allow)
			return true;

		File dir, file;
		text = pathField.getText();
		file = new File(text);
		dir = file.getParentFile();
		filename = file.getName();
		suffix = "" + FileChooser.getFilterDescription(19);
		if (file.isDirectory() || TextUtils2.isBlankString(filename)) {
			Dialogs.showError(owner, null,
					Settings.getInstance().getString(strings[5]),
					Settings.getInstance().getString(strings[4]));
			pathField.requestFocus();
			return false;
		}

		if (!TextUtils2.hasSuffix(filename, suffix)) {
			// Fix up filename to have the extension
			filename += suffix;
			text = new File(dir, filename).getAbsolutePath();
			pathField.setText(text);
		}
		getStore().put2(strings[16], pathField.getText());

		if (stampCheck.isSelected()) {
			// Update the file name with today's date
			source = new File(text);
			dir = source.getParentFile();
			filename = source.getName();
			// Find the index of the file extension

			dotIndex = filename.lastIndexOf("");

			// Get a new date
			SimpleDateFormat df = new SimpleDateFormat(strings[22]);

			filename = filename.substring(0, dotIndex) + " "
					+ df.format(new Date()) + filename.substring(dotIndex);

			text = new File(dir, filename).getAbsolutePath();
		}

		// Check if the new file exists
		newSource = new File(text).getAbsoluteFile();
		if (newSource.exists()) {
			// Confirm replacement of the existing file
			if (!Dialogs.confirm(owner,
					Settings.getInstance().getString(strings[13]),
					Settings.getInstance().getString(strings[20])))
				return false;
		}

		// Check that parent directory exists
		if (!newSource.getParentFile().exists()) {
			String dirPath = newSource.getParentFile().getAbsolutePath();
			Object[] args = { dirPath };
			// Parent directory is missing so warn user
			Dialogs.showError(owner, null,
					Settings.getInstance().format(strings[17], args),
					Settings.getInstance().getString(strings[21]));
			return false;
		}

		// Store changes and return success
		pathField.setText(text);
		Settings prefs = Settings.getInstance();
		prefs.setBoolean(strings[15], stampCheck.isSelected());
		getStore().put2(strings[19], pathField.getText());
		return true;
	}

	/**
	 * Reacts to button press events in the Data panel.
	 * 
	 * @param e The event object
	 */
	@Override
	public void actionPerformed(ActionEvent e) {

		// Constants
		String[] strings = ExportPanel2.strings;

		// Variables
		Object button = e.getSource();

		if (button == browseButton) {
			// Create a new file chooser if needed
			if (owner.chooser == null) {
				owner.chooser = new FileChooser(
						this.owner,
						Settings.getInstance().getString(strings[1]), null);
				owner.chooser.setDialogMode(2);
				owner.chooser.setMultiSelection(false);
			}

			owner.chooser.resetFilters();
			owner.chooser.setFilterType(19);
			// The existing path, if any should be used as the file name
			String path = pathField.getText();
			if (TextUtils2.isBlankString(path)) {
				// No path yet, so start in the default directory
				path = Settings.getDefaultPath();
				owner.chooser.setDirectory(path);
			} else
				owner.chooser.setSelectedFile(new File(path));

			// Show the file chooser to get a path
			owner.chooser.showDialog();

			path = owner.chooser.getSelectedPath();

			if (path == null)
				// Canceled, so do nothing
				return;

			pathField.setText(path);
			return;
		}
	}

	/**
	 * Gives notice that there was a change to the contents of the text.
	 * 
	 * @param e The event object
	 */
	@Override
	public void changedUpdate(DocumentEvent e) {

		Document source = e.getDocument();

		if (source == pathField.getDocument()) {
			// Check to see if we have a value in the field
			if (pathField.getText().equals("")) {
				modified = false;
				return;
			}
			modified = true;
			return;
		}
	}

	/**
	 * Gives notice that an insert into the text occurred.
	 * 
	 * @param e The event object
	 * 
	 * @see changedUpdate
	 */
	@Override
	public void insertUpdate(DocumentEvent e) {
		changedUpdate(e);
	}

	/**
	 * Gives notice that a portion of the text has been removed.
	 * 
	 * @param e The event object
	 * 
	 * @see changedUpdate
	 */
	@Override
	public void removeUpdate(DocumentEvent e) {
		changedUpdate(e);
	}

	/** Returns the key of the chosen archive in the wizard's values. */
	static String getPathKey() {
		return strings[19];
	}
}
