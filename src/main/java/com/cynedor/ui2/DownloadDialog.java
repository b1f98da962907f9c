package com.cynedor.ui2;

import com.cynedor.ui.ButtonDialog;
import com.cynedor.ui.EditMenuTextArea;
import com.cynedor.ui.Flags;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.MainFrame;
import com.cynedor.ui.TextLabel;
import com.cynedor.actions.HelpManager;
import com.cynedor.util.AppLogger;
import com.cynedor.util.BrowserLauncher;
import com.cynedor.util.TextUtils2;
import com.cynedor.http.DownloadListener;
import com.cynedor.http.ProgressReporter;
import com.cynedor.http.DownloadTask;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;

@SuppressWarnings("serial")
public class DownloadDialog extends ButtonDialog implements ActionListener, DownloadListener {

	private JPanel contentPanel;

	protected String userName;
	protected String password;

	protected LocalizedButton downloadButton;

	protected JProgressBar progressBar;
	protected TextLabel statusLabel;
	protected EditMenuTextArea messageArea;

	protected DownloadTask worker;

	private static final String[] strings;

	static {
		String[] table = new String[37];
		int count = unpackStrings("", '\u0002', 52, table, 0);
		unpackStrings("", '\r', 25, table, count);
		strings = table;
	}

	/** Decodes length-prefixed, XOR-masked entries from a packed string into the table. */
	private static int unpackStrings(String packed, int firstLength, int seed, String[] table, int index) {
		if (packed.isEmpty()) return index;
		int length = packed.length();
		int entryLength = firstLength;
		int pos = -1;
		while (true) {
			pos++;
			char[] chars = packed.substring(pos, pos + entryLength).toCharArray();
			int k = 0;
			do {
				int mask;
				switch (k % 7) {
				case 0:
					mask = 91;
					break;
				case 1:
					mask = 87;
					break;
				case 2:
					mask = 23;
					break;
				case 3:
					mask = 85;
					break;
				case 4:
					mask = 23;
					break;
				case 5:
					mask = 41;
					break;
				default:
					mask = 100;
					break;
				}
				chars[k] = (char) (chars[k] ^ (seed ^ mask));
				k++;
			} while (k < chars.length);
			table[index++] = new String(chars).intern();
			pos += entryLength;
			if (pos >= length) {
				return index;
			}
			entryLength = packed.charAt(pos);
		}
	}

	public DownloadDialog(MainFrame parent, String userName, String password) {
		super(parent, strings[20], true);
		this.userName = userName;
		this.password = password;
		buildLayout();
	}

	/**
	 * Creates a download dialog.
	 */
	public DownloadDialog(Flags parent, String userName, String password) {
		super(parent, strings[6], true);
		this.userName = userName;
		this.password = password;
		buildLayout();
	}

	private void buildLayout() {
		int y;
		setDialogSize(500, 400);
		GridBagLayout g = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		contentPanel = new JPanel(g);
		// msg
		y = 0;
		final Object[] args = new Object[] { password, userName };
		final TextLabel topLabel = new TextLabel(settings.getFormattedString(strings[10], args));
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridx = 0;
		gbc.gridy = y;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 0.1;
		gbc.weighty = 0.0;
		gbc.insets = new Insets(0, 10, 20, 10);
		g.setConstraints(topLabel, gbc);
		contentPanel.add(topLabel, gbc);
		y++;
		// statusLabel
		statusLabel = new TextLabel();
		statusLabel.setHorizontalAlignment(SwingConstants.CENTER);
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridx = 0;
		gbc.gridy = y;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.insets = new Insets(0, 20, 5, 20);
		g.setConstraints(statusLabel, gbc);
		contentPanel.add(statusLabel, gbc);
		y++;
		// progressBar
		progressBar = new JProgressBar(0, 100);
		progressBar.setStringPainted(true);
		progressBar.setValue(0);
		progressBar.setString(settings.getString(strings[9]));
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridx = 0;
		gbc.gridy = y;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.insets = new Insets(0, 20, 5, 20);
		g.setConstraints(progressBar, gbc);
		contentPanel.add(progressBar, gbc);
		y++;
		// messageArea
		messageArea = new EditMenuTextArea();
		messageArea.setEnabled(false);
		messageArea.setLineWrap(true);
		messageArea.setWrapStyleWord(true);
		messageArea.setBackground(getBackground());
		messageArea.setDisabledTextColor(Color.black);
		messageArea.setRows(3);
		final JScrollPane messageAreaScroller = new JScrollPane(messageArea);
		messageAreaScroller.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		messageAreaScroller.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		messageAreaScroller.setBorder(null);
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridx = 0;
		gbc.gridy = y;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 0.0;
		gbc.weighty = 0.1;
		gbc.insets = new Insets(0, 10, 0, 0);
		g.setConstraints(messageAreaScroller, gbc);
		contentPanel.add(messageAreaScroller, gbc);
		y++;
		// vertical spacer
		TextLabel vs = new TextLabel();
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridx = 0;
		gbc.gridy = y;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.VERTICAL;
		gbc.weightx = 0.0;
		gbc.weighty = 0.1;
		gbc.insets = new Insets(0, 0, 0, 0);
		g.setConstraints(vs, gbc);
		contentPanel.add(vs, gbc);
		// add to dialog
		getContentPane().add(contentPanel, strings[12]);
		// buttons
		okButton.setLocalizedText(strings[32]);
		okButton.setActionCommand(strings[3]);
		okButton.addActionListener(this);
		downloadButton = addButton(strings[16]);
		downloadButton.setActionCommand(strings[4]);
		downloadButton.addActionListener(this);
		cancelButton.setActionCommand(strings[31]);
		cancelButton.addActionListener(this);
		helpButton.setActionCommand(strings[11]);
		helpButton.addActionListener(this);
	}

	/** Runs the download operation asynchronously on a worker thread. */
	protected void startDownload() {
		okButton.setEnabled(false);
		downloadButton.setEnabled(false);
		String url = null;
		String propertyValue = System.getProperty(strings[18]);
		boolean useFirstUrl = (propertyValue.indexOf(strings[28]) != -1);
		if (useFirstUrl == true) {
			url = settings.getProperty(strings[2], null);
			AppLogger.mainLogger.debug(strings[22] + url);
		} else {
			url = settings.getProperty(strings[26], null);
			AppLogger.mainLogger.debug(strings[24] + url);
		}
		String dir = settings.getDirectory();
		String filename = dir + System.getProperty(strings[33]);
		try {
			progressBar.setValue(0);
			worker = new DownloadTask(this, url, filename);
			worker.execute();
		} catch (Exception e) {
			messageArea.setText(settings.getFormattedString(strings[35], new Object[] { e.getMessage() }));
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		String cmd = e.getActionCommand();
		if (cmd.equals(strings[19])) {
			dispose();
		} else if (cmd.equals(strings[29])) {
			startDownload();
		} else if (cmd.equals(strings[13])) {
			try {
				BrowserLauncher.launch(settings.getString(strings[1]));
			} catch (Exception ex) {
				AppLogger.mainLogger.debug(ex, ex);
			}
			dispose();
		} else if (cmd.equals(strings[21])) {
			if (worker != null && !worker.isDone()) {
				worker.cancel(true);
			}
			settings.removeProperty(strings[8]);
			dispose();
		} else if (cmd.equals(strings[5])) {
			HelpManager.showHelpPanel(this, strings[25]);
		}
	}

	/**
	 * Notifies listener of progress.
	 */
	@Override
	public void onProgress(ProgressReporter reporter) {
		int percent = reporter.getPercent();
		Object[] args = new Object[] { new Integer(percent), new Long(Float.valueOf(reporter.getAmount()).longValue()) };
		progressBar.setValue(percent);
		progressBar.setString(settings.getFormattedString(strings[30], args));
		args[0] = reporter.getFileName();
		args[1] = reporter.getDetail();
		statusLabel.setText(settings.getFormattedString(strings[14], args));
		if (reporter.hasNotice() == true) {
			messageArea.setText(settings.getString(strings[7]));
		}
		if (percent == 100) {
			statusLabel.setText("");
			okButton.setLocalizedText(strings[17]);
			okButton.setActionCommand(strings[0]);
			okButton.setEnabled(true);
			downloadButton.setEnabled(true);
			args[0] = password;
			settings.getFormattedString(strings[36], args);
			messageArea.setText(settings.getFormattedString(strings[34], args));
			String filename = settings.getDirectory() + System.getProperty(strings[15]) + reporter.getFileName();
			AppLogger.mainLogger.debug(strings[23] + filename);
			settings.setProperty(strings[27], filename);
		}
	}

	/**
	 * Notifies listener of failure.
	 */
	@Override
	public void onFailure(ProgressReporter reporter) {
		Exception e = reporter.getException();
		if (e != null) {
			AppLogger.mainLogger.debug(e, e);
		}
		if (!TextUtils2.isBlankString(reporter.getMessage()) == true) {
			messageArea.setText(reporter.getMessage());
		}
		okButton.setEnabled(true);
		downloadButton.setEnabled(true);
	}
}
