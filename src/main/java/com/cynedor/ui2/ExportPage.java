/*
 * Preferences page for exports that reads each stored export setting, or its default, into a
 * section of the page when it is built, and writes them all back when the dialog is accepted. The
 * folder is checked before anything is stored, so a bad folder keeps the dialog open and leaves
 * every setting as it was. The browse button opens a folder chooser whose choice replaces the
 * folder text. The separator box and the SEPARATORS table share one order, so the selected index
 * picks the stored separator.
 */
package com.cynedor.ui2;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.nio.charset.Charset;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JPanel;

import com.cynedor.ui.ChangeTrackingCheckBox;
import com.cynedor.ui.ClipboardTextField;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.FileChooser;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.MainFrame;
import com.cynedor.ui.TextLabel;
import com.cynedor.ui.TitledPanel;
import com.cynedor.ui.ValidatedComboBox;
import com.cynedor.util.TextUtils2;

/**
 * Preferences page for exports: the folder the files are written to, the character set of the
 * text files, the field separator, and whether images are copied and the file opened afterwards.
 */
public class ExportPage extends RecentItemsStore implements ActionListener {
	/** resource keys of the page texts and settings keys: hidden, so none is known (null) */
	private static final String TITLE_KEY = null;
	private static final String SUBTITLE_KEY = null;
	private static final String FOLDER_KEY = null;
	private static final String FOLDER_PATH_KEY = null;
	private static final String BROWSE_KEY = null;
	private static final String CHOOSER_KEY = null;
	private static final String FORMAT_KEY = null;
	private static final String CHARSET_LABEL_KEY = null;
	private static final String CHARSET_KEY = null;
	private static final String SEPARATOR_LABEL_KEY = null;
	private static final String SEPARATOR_KEY = null;
	private static final String OPTIONS_KEY = null;
	private static final String IMAGES_LABEL_KEY = null;
	private static final String IMAGES_KEY = null;
	private static final String OPEN_LABEL_KEY = null;
	private static final String OPEN_KEY = null;
	private static final String NO_FOLDER_KEY = null;
	private static final String ERROR_TITLE_KEY = null;

	/** the field separators offered: comma, semicolon and tab */
	private static final String[] SEPARATORS = new String[] { ",", ";", "\t" };

	private ClipboardTextField folderField;
	protected LocalizedButton browseButton;
	private ValidatedComboBox charsetBox;
	private ValidatedComboBox separatorBox;
	private ChangeTrackingCheckBox imagesBox;
	private ChangeTrackingCheckBox openBox;

	public ExportPage() {
		super(TITLE_KEY, SUBTITLE_KEY);
		JPanel panel = new JPanel();
		GridBagLayout gbl = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		panel.setLayout(gbl);

		TitledPanel folderPanel = new TitledPanel(new FlowLayout(FlowLayout.LEFT, 10, 4), FOLDER_KEY);
		// With no stored folder, the user's home directory from the system properties is proposed.
		folderField = new ClipboardTextField(settings.getString(FOLDER_PATH_KEY, System.getProperty("user.home")), 30);
		folderPanel.add(folderField);
		browseButton = new LocalizedButton(BROWSE_KEY);
		// A button that is not default-capable cannot become the dialog's default button, so Enter
		// does not open the chooser.
		browseButton.setDefaultCapable(false);
		browseButton.addActionListener(this);
		folderPanel.add(browseButton);
		addSection(panel, gbl, c, folderPanel, 0);

		TitledPanel formatPanel = new TitledPanel(new FlowLayout(FlowLayout.LEFT, 10, 4), FORMAT_KEY);
		formatPanel.add(new TextLabel(CHARSET_LABEL_KEY));
		// Offers the name of every character set the running Java platform supports; a stored name
		// is selected, else the platform's default charset.
		charsetBox = new ValidatedComboBox(new Vector(Charset.availableCharsets().keySet()));
		charsetBox.setSelectedItem(settings.getString(CHARSET_KEY, Charset.defaultCharset().name()));
		formatPanel.add(charsetBox);
		formatPanel.add(new TextLabel(SEPARATOR_LABEL_KEY));
		// Tab is shown as the two characters backslash and t so it is visible. The entries must
		// stay in the order of SEPARATORS: a stored tab gives index 2, which selects the third
		// entry.
		separatorBox = new ValidatedComboBox(new String[] { ",", ";", "\\t" });
		// A stored separator that is not offered falls back to index 0, the comma.
		separatorBox.setSelectedIndex(indexOfSeparator(settings.getString(SEPARATOR_KEY, SEPARATORS[0])));
		formatPanel.add(separatorBox);
		addSection(panel, gbl, c, formatPanel, 1);

		TitledPanel optionsPanel = new TitledPanel(new GridLayout(2, 1), OPTIONS_KEY);
		imagesBox = new ChangeTrackingCheckBox(IMAGES_LABEL_KEY, settings.getBoolean(IMAGES_KEY, true));
		optionsPanel.add(imagesBox);
		openBox = new ChangeTrackingCheckBox(OPEN_LABEL_KEY, settings.getBoolean(OPEN_KEY, false));
		optionsPanel.add(openBox);
		addSection(panel, gbl, c, optionsPanel, 2);

		addFiller(panel, gbl, c, 3);

		this.add(panel, BorderLayout.CENTER);
	}

	/** @return the position of the given separator in the list offered, or 0 if it is not offered */
	private static int indexOfSeparator(String separator) {
		// Compares with equals, so the stored text must match exactly: a stored backslash-t string
		// is not a tab and maps to 0.
		for (int i = 0; i < SEPARATORS.length; i++) {
			if (SEPARATORS[i].equals(separator)) return i;
		}
		return 0;
	}

	@Override
	public String getTitle() {
		return TITLE_KEY;
	}

	@Override
	public boolean isValidInput() {
		String folder = folderField.getText().trim();
		// A blank path or one that is not an existing directory is rejected. Returning false keeps
		// the page open.
		if (TextUtils2.isBlankString(folder) || !new File(folder).isDirectory()) {
			Dialogs.showError(MainFrame.findWindow(this), null, settings.getString(NO_FOLDER_KEY), settings.getString(ERROR_TITLE_KEY));
			return false;
		}
		// Storing starts only after the folder passed, so a rejected folder changes none of the
		// settings.
		settings.setString(FOLDER_PATH_KEY, folder);
		settings.setString(CHARSET_KEY, (String) charsetBox.getSelectedItem());
		// Math.max turns an index of -1, which means nothing is selected, into 0, so the comma is
		// stored instead of failing on the array.
		settings.setString(SEPARATOR_KEY, SEPARATORS[Math.max(0, separatorBox.getSelectedIndex())]);
		settings.setBoolean(IMAGES_KEY, imagesBox.isSelected());
		settings.setBoolean(OPEN_KEY, openBox.isSelected());
		return true;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Only the browse button is handled; events from any other source are ignored.
		if (e.getSource() != browseButton) return;
		FileChooser chooser = new FileChooser(MainFrame.findWindow(this), settings.getString(CHOOSER_KEY), folderField.getText().trim());
		// Restricts the chooser to folders, as the export folder must be a directory.
		chooser.setSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		chooser.showDialog();
		String path = chooser.getSelectedPath();
		// When the chooser gives back no path, the field keeps its current text.
		if (path != null) {
			folderField.setText(path);
		}
	}
}
