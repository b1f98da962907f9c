/*
 * Builds a settings panel for a periodic update check and drives a manual download. A checkbox
 * turns a day-interval spinner on or off. The start button reads a URL from Settings and hands the
 * panel to a background DownloadTask. The constructor lays everything out with one
 * GridBagConstraints object whose fields are all reset before each component. isValidInput commits
 * the spinner and writes both values into resources. Every label text and settings key comes by
 * index from STRINGS, which the static initializer fills before any instance exists.
 */
package com.cynedor.ui2;

import com.cynedor.util.CancellableTask;
import com.cynedor.http.HTTPConnection;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JPanel;
import javax.swing.SpinnerNumberModel;

import com.cynedor.ui.ChangeTrackingCheckBox;
import com.cynedor.ui.Flags;
import com.cynedor.ui.FormattedSpinner;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.MainFrame;
import com.cynedor.ui.TextLabel;
import com.cynedor.ui.TitledFormPanel;
import com.cynedor.ui.TitledPanel;
import com.cynedor.util.AppLogger;
import com.cynedor.util.BrowserLauncher;
import com.cynedor.util.Settings;

/**
 * Panel with the periodic update check settings and a button to start a download.
 */

@SuppressWarnings("serial")
public class UpdateDialog extends TitledFormPanel implements ActionListener, ItemListener {
	/**
	 * Found again on every startDownload call from the window that holds this panel, and cast to
	 * Flags.
	 */
	protected Flags frame;
	protected String title;
	protected TextLabel statusLabel, messageLabel;
	private ChangeTrackingCheckBox enableCheckBox;
	private FormattedSpinner daysSpinner;
	private LocalizedButton startButton, browseButton;
	/**
	 * Parsed from a settings string on each startDownload call; it keeps its old value when
	 * parsing fails.
	 */
	protected URL url;
	/**
	 * The DownloadTask most recently started by startDownload.
	 */
	protected CancellableTask worker;
	protected HTTPConnection connection;
	protected boolean cancelled = false;

	public UpdateDialog(String title) {
		// STRINGS is already filled here because static initialization finishes before any
		// constructor runs.
		super(STRINGS[11], STRINGS[15]);
		this.title = title;
		JPanel panel = new JPanel();
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints constraints = new GridBagConstraints();
		panel.setLayout(layout);
		int y = 0;
		int x = 0;

		// create checkbox that enables the periodic check
		enableCheckBox = new ChangeTrackingCheckBox(STRINGS[2], STRINGS[13]);
		// Lets itemStateChanged keep the spinner's enabled state in step with the checkbox.
		enableCheckBox.addItemListener(this);
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = x;
		constraints.gridy = y;
		// REMAINDER makes the checkbox fill the whole first row, so the interval row starts a
		// fresh row at gridy 1.
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.NONE;
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		constraints.insets = new Insets(10, 10, 0, 10);
		layout.setConstraints(enableCheckBox, constraints);
		panel.add(enableCheckBox);

		// create days interval field
		y++;
		x = 0;
		TextLabel everyLabel = new TextLabel(STRINGS[3]);
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = x;
		constraints.gridy = y;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.VERTICAL;
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		constraints.insets = new Insets(0, 30, 10, 0);
		layout.setConstraints(everyLabel, constraints);
		panel.add(everyLabel);
		x++;
		// The range is 0 to 365 in steps of 1; the starting 0 is replaced from Settings on the
		// next lines.
		daysSpinner = new FormattedSpinner(new SpinnerNumberModel(0, 0, 365,
				1));
		daysSpinner.setColumns2(ColorScheme.getSpinnerColumns());
		daysSpinner.setValue(Settings.getInstance().getInteger(STRINGS[12]));
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = x;
		constraints.gridy = y;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.NONE;
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		constraints.insets = new Insets(0, 2, 10, 2);
		layout.setConstraints(daysSpinner, constraints);
		panel.add(daysSpinner);
		x++;
		TextLabel daysLabel = new TextLabel(STRINGS[21]);
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = x;
		constraints.gridy = y;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.VERTICAL;
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		constraints.insets = new Insets(0, 0, 10, 10);
		layout.setConstraints(daysLabel, constraints);
		panel.add(daysLabel);
		// The empty spacer takes the row's only positive weightx, so extra width goes to it and
		// the label, spinner and label stay packed to the left.
		TextLabel spacerLabel = new TextLabel();
		x++;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = x;
		constraints.gridy = y;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 0.1;
		constraints.weighty = 0.0;
		constraints.insets = new Insets(0, 0, 0, 0);
		layout.setConstraints(spacerLabel, constraints);
		panel.add(spacerLabel);

		// create title panel
		TitledPanel titlePanel = new TitledPanel(layout, STRINGS[8]);

		// add title label and field
		int titleY = 0;
		x = 0;
		TextLabel titleLabel = new TextLabel(STRINGS[4]);
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = x;
		constraints.gridy = titleY;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.NONE;
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		constraints.insets = new Insets(10, 10, 10, 10);
		layout.setConstraints(titleLabel, constraints);
		titlePanel.add(titleLabel);
		x++;
		TextLabel titleField = new TextLabel(this.title);
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = x;
		constraints.gridy = titleY;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 0.1;
		constraints.weighty = 0.0;
		constraints.insets = new Insets(10, 10, 10, 10);
		layout.setConstraints(titleField, constraints);
		titlePanel.add(titleField);

		// add status label and field
		titleY++;
		x = 0;
		TextLabel urlLabel = new TextLabel(STRINGS[16]);
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = x;
		constraints.gridy = titleY;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.NONE;
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		constraints.insets = new Insets(0, 10, 10, 10);
		layout.setConstraints(urlLabel, constraints);
		titlePanel.add(urlLabel);
		x++;
		// Starts with a fixed text that onOpen sets again each time the panel opens.
		statusLabel = new TextLabel(STRINGS[9]);
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = x;
		constraints.gridy = titleY;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 0.1;
		constraints.weighty = 0.0;
		constraints.insets = new Insets(0, 10, 10, 10);
		layout.setConstraints(statusLabel, constraints);
		titlePanel.add(statusLabel);

		// add message label
		titleY++;
		x = 0;
		// Empty until startDownload writes a message into it.
		messageLabel = new TextLabel();
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.gridx = x;
		constraints.gridy = titleY;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 0.1;
		constraints.weighty = 0.0;
		constraints.insets = new Insets(10, 10, 10, 10);
		layout.setConstraints(messageLabel, constraints);
		titlePanel.add(messageLabel);

		// create buttons panel
		JPanel buttonPanel = new JPanel(new FlowLayout());
		startButton = new LocalizedButton(STRINGS[10]);
		startButton.addActionListener(this);
		startButton.setDefaultCapable(true);
		buttonPanel.add(startButton);
		browseButton = new LocalizedButton(STRINGS[14]);
		browseButton.addActionListener(this);
		browseButton.setDefaultCapable(true);
		// Starts disabled, and onOpen disables it again; this class never enables it, but
		// getBrowseButton gives same-package code access to it.
		browseButton.setEnabled(false);
		buttonPanel.add(browseButton);

		// add button panel
		titleY++;
		x = 0;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = x;
		constraints.gridy = titleY;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 0.1;
		constraints.weighty = 0.0;
		constraints.insets = new Insets(10, 10, 10, 10);
		layout.setConstraints(buttonPanel, constraints);
		titlePanel.add(buttonPanel);

		y++;
		x = 0;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = x;
		constraints.gridy = y;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 0.1;
		constraints.weighty = 0.0;
		constraints.insets = new Insets(10, 10, 10, 10);
		layout.setConstraints(titlePanel, constraints);
		panel.add(titlePanel);
		// Created here but placed in the next row as a vertical filler.
		TextLabel vertLabel = new TextLabel();

		// add filler label expand to the bottom of the dialog
		y++;
		x = 0;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = x;
		constraints.gridy = y;
		constraints.gridwidth = 1;
		constraints.gridheight = GridBagConstraints.REMAINDER;
		constraints.fill = GridBagConstraints.VERTICAL;
		constraints.weightx = 0.0;
		// The filler takes the only positive weighty, so extra height collects below the content
		// and keeps it at the top.
		constraints.weighty = 0.1;
		constraints.insets = new Insets(0, 0, 0, 0);
		layout.setConstraints(vertLabel, constraints);
		panel.add(vertLabel);

		// add panel to the dialog
		this.add(panel, STRINGS[7]);

		// disable components based on configuration
		if (!enableCheckBox.isSelected()) {
			daysSpinner.setEnabled(false);
		}
	}

	public void startDownload() {
		// The message is set before the URL is parsed, so on a malformed URL it stays shown while
		// the method logs at debug level and returns without starting a worker.
		messageLabel.setLocalizedText(STRINGS[18]);
		try {
			url = new URL(Settings.getInstance().getString(STRINGS[0]));
		} catch (MalformedURLException x) {
			AppLogger.mainLogger.debug(x, x);
			return;
		}
		frame = (Flags) MainFrame.findWindow(this);
		AppLogger.mainLogger.debug(STRINGS[6] + url);
		// The task gets this panel, so it can reach the fields and the static accessors below.
		worker = new DownloadTask(this);
		worker.start2();
	}

	@Override
	public String getTitle() {
		return STRINGS[1];
	}

	/**
	 * Commit the edit pending in the days spinner.
	 * @return false if it holds a value that cannot be parsed
	 */
	private boolean checkInput() {
		try {
			// commitEdit throws ParseException when the spinner's text cannot be parsed; the error
			// is only logged, and the caller gets false.
			daysSpinner.commitEdit();
		} catch (java.text.ParseException x) {
			AppLogger.mainLogger.debug(x, x);
			return false;
		}
		return true;
	}

	@Override
	public boolean isValidInput() {
		// Returning early here means nothing is written to resources while the spinner holds text
		// that cannot be parsed.
		if (!checkInput())
			return false;
		resources.setBoolean(STRINGS[20], enableCheckBox.isSelected());
		resources.setInteger(STRINGS[5], (Integer) daysSpinner
				.getValue());
		return true;
	}

	@Override
	public void onOpen() {
		// Resets status, message and browse button each time the panel opens, so results from an
		// earlier download are not shown.
		statusLabel.setLocalizedText(STRINGS[19]);
		messageLabel.setText(null);
		browseButton.setEnabled(false);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Component source = (Component) e.getSource();
		if (source == startButton) { // start clicked
			startDownload();
		} else if (source == browseButton) { // browse clicked
			try {
				// The browser target is read from Settings on every click; any exception from the
				// launch is logged at debug level and otherwise ignored.
				BrowserLauncher.launch(Settings.getInstance().getString(STRINGS[17]));
			} catch (Exception x) {
				AppLogger.mainLogger.debug(x, x);
				return;
			}
		}
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		Component source = (Component) e.getSource();
		if (source == enableCheckBox) {
			// the days spinner is only editable while the check is enabled
			if (enableCheckBox.isSelected()) {
				daysSpinner.setEnabled(true);
			} else {
				daysSpinner.setEnabled(false);
			}
		}
	}

	/**
	 * Static, package-private accessors that give same-package code a dialog's browse button and
	 * resources.
	 */
	static LocalizedButton getBrowseButton(UpdateDialog dialog) {
		return dialog.browseButton;
	}

	static Settings getResources(UpdateDialog dialog) {
		return dialog.resources;
	}

	/**
	 * Holds every label text and settings key used above, looked up by position.
	 */
	private static final String[] STRINGS;
	// string table, stored as two XOR-encoded blocks of length-prefixed entries
	static {
		String[] s = new String[22];
		int index = 0;
		String data = "";
		int dataLength = "".length();
		// The first entry is 13 characters long ('\r' is char 13). offset starts at -1 and the
		// loop adds one before each read, so the first entry is data[0..13). After it, offset
		// becomes 13, data.charAt(13) gives the next length, and the next entry starts at 14. So
		// every later entry comes after a single length character.
		char entryLength = '\r';
		int offset = -1;
		int salt = 73;
		boolean secondBlock = false;
		while (true) {
			// Decoding stops as soon as the current block holds no data.
			if (data.isEmpty()) break;
			offset++;
			char[] buffer = data.substring(offset, offset + entryLength)
					.toCharArray();
			int j = 0;
			do {
				int key = 0;
				// The key repeats every 7 characters, and each character is XORed with salt ^ key.
				// For example, at j = 8 with salt 73, j % 7 is 1, key is 0x5d, and the mask is
				// 0x49 ^ 0x5d = 0x14.
				switch (j % 7) {
				case 0:
					key = 0x38;
					break;
				case 1:
					key = 0x5d;
					break;
				case 2:
					key = 0x77;
					break;
				case 3:
					key = 0x38;
					break;
				case 4:
					key = 0x47;
					break;
				case 5:
					key = 0x27;
					break;
				default:
					key = 0x55;
					break;
				}
				buffer[j] = (char) (buffer[j] ^ (salt ^ key));
				j++;
			} while (j < buffer.length);
			// Each decoded entry fills the next slot in order, so an entry's position in the
			// blocks is its STRINGS index.
			s[index++] = new String(buffer).intern();
			if ((offset += entryLength) < dataLength) {
				entryLength = data.charAt(offset);
				continue;
			}
			// The loop ends after the second block has been used up.
			if (secondBlock)
				break;
			// Resets the cursor for the second block, with the same first length of 13 but salt 69
			// in place of 73.
			data = "";
			dataLength = "".length();
			entryLength = '\r';
			offset = -1;
			salt = 69;
			secondBlock = true;
		}
		STRINGS = s;
	}
}
