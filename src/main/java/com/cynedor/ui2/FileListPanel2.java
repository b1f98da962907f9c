package com.cynedor.ui2;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.DefaultListModel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import com.cynedor.layout.FieldPanel;
import com.cynedor.ui.ClipboardTextField;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.IndexedValue;
import com.cynedor.ui.LabelledList;
import com.cynedor.ui.FileChooser;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.util.IsbnUtils;
import com.cynedor.util.Settings;
import com.cynedor.util.TextUtils2;

class FileListPanel2 extends FieldPanel implements ActionListener, ListSelectionListener {

	final ReaderApp owner;
	private LocalizedButton loadButton;
	private LocalizedButton clearButton;
	private LocalizedButton browseButton;
	private LocalizedButton exportButton;
	private boolean skipPrompt;
	private int dialogResult;
	private static final String[] strings;

	// Decodes the string table: each chunk is XORed with a key and a seven-step pattern
	static {
		String[] decoded = new String[29];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '\u000b';
		int position = -1;
		int key = 6;
		boolean lastPart = false;
		while (true) {
			if (data.isEmpty()) break;
			position++;
			char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 90;
					break;
				case 1:
					mask = 47;
					break;
				case 2:
					mask = 97;
					break;
				case 3:
					mask = 117;
					break;
				case 4:
					mask = 52;
					break;
				case 5:
					mask = 13;
					break;
				default:
					mask = 2;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((position += chunkLength) < dataLength) {
				chunkLength = data.charAt(position);
				continue;
			}
			if (lastPart)
				break;
			data = "";
			dataLength = "".length();
			chunkLength = '\u000f';
			position = -1;
			key = 40;
			lastPart = true;
		}
		strings = decoded;
	}

	public FileListPanel2(ReaderApp application) {
		super(Settings.getInstance().getString(strings[16]), Settings.getInstance().getString(strings[15]));
		owner = application;
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints constraints = new GridBagConstraints();
		JPanel panel = new JPanel(layout);
		int row = 0;
		owner.inputField = new ClipboardTextField(25);
		owner.inputField.setClipboardEnabled(true);
		owner.inputField.addActionListener(this);
		constraints.anchor = 18;
		constraints.gridx = 0;
		constraints.gridy = row;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.fill = 1;
		constraints.insets = new Insets(10, 10, 0, 0);
		constraints.weightx = 0.10000000000000001D;
		constraints.weighty = 0.0D;
		layout.setConstraints(owner.inputField, constraints);
		panel.add(owner.inputField);
		JPanel buttonPanel = new JPanel(new GridLayout(4, 0));
		loadButton = new LocalizedButton(ReaderApp.loadButtonSettings().getString(
				strings[6]));
		loadButton.addActionListener(this);
		buttonPanel.add(loadButton);
		clearButton = new LocalizedButton(
				ReaderApp.clearButtonSettings().getString(strings[9]));
		clearButton.addActionListener(this);
		buttonPanel.add(clearButton);
		browseButton = new LocalizedButton(
				ReaderApp.browseButtonSettings().getString(strings[25]));
		browseButton.addActionListener(this);
		buttonPanel.add(browseButton);
		exportButton = new LocalizedButton(
				ReaderApp.exportButtonSettings().getString(strings[8]));
		exportButton.setEnabled(false);
		exportButton.addActionListener(this);
		buttonPanel.add(exportButton);
		constraints.anchor = 10;
		constraints.gridx = 1;
		constraints.gridy = row;
		constraints.gridwidth = 1;
		constraints.gridheight = 2;
		constraints.fill = 0;
		constraints.insets = new Insets(10, 5, 0, 0);
		constraints.weightx = 0.0D;
		constraints.weighty = 0.0D;
		layout.setConstraints(buttonPanel, constraints);
		panel.add(buttonPanel, constraints);
		row++;
		owner.listModel = new DefaultListModel<>();
		owner.list = new LabelledList(owner.listModel);
		owner.list.setSelectionMode(0);
		owner.list.setStriped(true);
		owner.list.addListSelectionListener(this);
		owner.list.setLabels(owner.labels);
		owner.scrollPane = new JScrollPane(owner.list);
		constraints.anchor = 18;
		constraints.gridx = 0;
		constraints.gridy = row;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.fill = 1;
		constraints.insets = new Insets(3, 10, 0, 0);
		constraints.weightx = 0.10000000000000001D;
		constraints.weighty = 0.10000000000000001D;
		layout.setConstraints(owner.scrollPane, constraints);
		panel.add(owner.scrollPane);
		add(panel, strings[1]);
		ReaderApp.accessWindow(owner).getStore().put(strings[5],
				strings[20]);
	}

	@Override
	public void refresh() {
		ReaderApp.accessHost(owner).getView().setActive(false);
		FileListRefreshTask refreshTask = new FileListRefreshTask(this);
		refreshTask.start2();
	}

	@Override
	public String getHint() {
		return strings[0];
	}

	@Override
	public boolean confirmLeave(boolean apply) {
		if (apply)
			owner.loadList(owner.list, owner.path);
		return true;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		int level = AppContext.getLevel();
		Object source = event.getSource();
		boolean fallThrough = level != 0;
		if (source == loadButton) {
			if (!(new File(owner.path)).exists()) {
				FileListDialog dialogOwner = owner
						.fileListDialog();
				Dialogs
						.showError(
								dialogOwner,
								null,
								ReaderApp.missingFileSettings()
										.getString(
												strings[28]),
								ReaderApp.missingFileDetailSettings().getString(
										strings[3]));
				if (fallThrough)
					owner.openFile(owner.path);
			}
			else
				owner.openFile(owner.path);
			if (!fallThrough)
				return;
		}
		if (source == clearButton) {
			owner.editAndLoad();
			if (!fallThrough)
				return;
		}
		if (source == browseButton) {
			owner.chooser = new FileChooser(owner
					.fileListDialog(), ReaderApp.browseTitleSettings()
					.getString(strings[7]),
					ReaderApp.browseDirectorySettings().getString(
							strings[13]));
			owner.chooser.setChooserMode(2);
			owner.chooser.setChooserType(1);
			owner.chooser.open();
			if (owner.chooser.getSelectedPath() == null)
				return;
			owner.openFile(owner.chooser.getSelectedPath());
			if (!fallThrough)
				return;
		}
		if (source == exportButton) {
			FileChooser exportChooser = new FileChooser(owner
					.fileListDialog(), ReaderApp.exportTitleSettings().getString(
					strings[24]),
					ReaderApp.exportDirectorySettings().getString(
							strings[10]));
			exportChooser.setChooserMode(2);
			exportChooser.setChooserType(2);
			exportChooser.open();
			if (exportChooser.getSelectedPath() == null)
				return;
			String selectedPath = exportChooser.getSelectedPath();
			ReaderApp.directoryStoreSettings().setString(strings[10],
					exportChooser.getChosenFile().getPath());
			if (fallThrough)
				return;
			owner.loadList(owner.list, selectedPath);
			if (!fallThrough)
				return;
		}
		if (source == owner.inputField) {
			String display = null;
			String isbn = null;
			IndexedValue indexedValue = null;
			if (TextUtils2.isBlankString(owner.inputField.getText())) {
				if (owner.statusListener != null
						&& ReaderApp.blankInputSettings()
								.getBoolean(strings[18]))
					owner.statusListener.statusChanged(strings[27]);
				owner.inputField.requestFocus();
				owner.inputField.selectAll();
				return;
			}
			if (owner.interactive) {
				isbn = owner.inputField.getText();
				isbn = IsbnUtils.cleanIsbn(owner.fileListDialog(), isbn);
				indexedValue = new IndexedValue(isbn, 1);
				if (isbn != null) {
					owner.inputField.setText(isbn);
					String normalized = IsbnUtils.normalizeIsbn(isbn);
					if (normalized == null) {
						if (!skipPrompt) {
							Object args[] = { isbn };
							FileListDialog dialogOwner = owner
									.fileListDialog();
							ConfirmDialog confirmDialog = new ConfirmDialog(
									dialogOwner,
									strings[14],
									ReaderApp.invalidIsbnSettings()
											.format(
													strings[26],
													args),
									ConfirmDialog.YES_NO);
							confirmDialog.setVisible(true);
							dialogResult = confirmDialog.getResult();
							skipPrompt = confirmDialog.isRememberChoice();
						}
						if (dialogResult == ConfirmDialog.NO)
							isbn = null;
					}
					else
						isbn = normalized;
				}
				if (isbn != null) {
					isbn = IsbnUtils.stripHyphens(isbn);
					display = IsbnUtils.hyphenateIsbn(isbn);
					if (!display.equals(isbn)) {
						String isbn10 = IsbnUtils.toIsbn10(isbn);
						if (!isbn10.equals(isbn)) {
							indexedValue = new IndexedValue(
									display + strings[4] + isbn10 + "",
									7);
							if (fallThrough)
								indexedValue = new IndexedValue(
										display, 7);
						}
						else
							indexedValue = new IndexedValue(
									display, 7);
					}
				}
			}
			else {
				isbn = owner.inputField.getText();
				isbn = IsbnUtils.completeIsbn(isbn);
				owner.inputField.setText(isbn);
				if (IsbnUtils.isValidCheckDigit(isbn)) {
					display = isbn;
					indexedValue = new IndexedValue(display, 7);
				}
				else {
					if (!skipPrompt) {
						Object args[] = { isbn };
						FileListDialog dialogOwner = owner
								.fileListDialog();
						ConfirmDialog confirmDialog = new ConfirmDialog(
								dialogOwner,
								strings[14],
								ReaderApp.invalidEntrySettings()
										.format(
												strings[17],
												args),
								ConfirmDialog.YES_NO);
						confirmDialog.setVisible(true);
						dialogResult = confirmDialog.getResult();
						skipPrompt = confirmDialog.isRememberChoice();
					}
					if (dialogResult == ConfirmDialog.NO)
						isbn = null;
					else
						display = isbn;
					indexedValue = new IndexedValue(display, 1);
				}
			}
			if (isbn == null) {
				if (owner.statusListener != null
						&& ReaderApp.rejectedEntrySettings()
								.getBoolean(strings[19]))
					owner.statusListener.statusChanged(strings[2]);
				owner.inputField.requestFocus();
				owner.inputField.selectAll();
				return;
			}
			if (owner.listModel.contains(indexedValue)) {
				if (owner.statusListener != null
						&& ReaderApp.duplicateEntrySettings()
								.getBoolean(strings[21]))
					owner.statusListener.statusChanged(strings[22]);
				owner.inputField.setText(display);
				owner.inputField.requestFocus();
				owner.inputField.selectAll();
				return;
			}
			owner.listModel.addElement(indexedValue);
			owner.list.setSelectedIndex(owner.listModel.size() - 1);
			owner.list.ensureIndexIsVisible(owner.listModel.size() - 1);
			owner.inputField.setText(display);
			owner.inputField.requestFocus();
			owner.inputField.selectAll();
			if (owner.statusListener != null
					&& ReaderApp.addedEntrySettings()
							.getBoolean(strings[11]))
				owner.statusListener.statusChanged(strings[23]);
		}
	}

	@Override
	public void valueChanged(ListSelectionEvent event) {
		int level = AppContext.getLevel();
		if (owner.list.getModel().getSize() == 0) {
			modified = false;
			exportButton.setEnabled(false);
			if (level != 0) {
				modified = true;
				exportButton.setEnabled(true);
			}
		}
		else {
			modified = true;
			exportButton.setEnabled(true);
		}
		getStore().put(strings[12],
				owner.list.getModel().getSize() + "");
	}

	public boolean isEmpty() {
		return owner.list.getModel().getSize() == 0;
	}

	@Override
	public boolean isClearable() {
		return owner.isReady();
	}

}
