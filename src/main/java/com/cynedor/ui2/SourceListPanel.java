/*
 * Panel for entering ISBN-style codes into the editor's list. The constructor builds the input
 * field, the list model, the list and its scroll pane and stores them on the editor, so editor
 * code that reaches them depends on this panel having been built first. Pressing Enter in the
 * field runs actionPerformed, which cleans and checks the text, may ask for confirmation, and
 * appends an IndexedValue to the list model. The buttons open, refresh, browse or write the list
 * through the editor. Adding an entry selects it, so valueChanged runs and updates the remove
 * button and the stored entry count.
 */
package com.cynedor.ui2;

import com.cynedor.audio.AudioPlayer;
import com.cynedor.ui.ChangeTrackingCheckBox;
import com.cynedor.ui.ClipboardTextField;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.FileChooser;
import com.cynedor.ui.IndexedValue;
import com.cynedor.ui.LabelledList;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.layout.FieldPanel;
import com.cynedor.util.IsbnUtils;
import com.cynedor.util.Settings;
import com.cynedor.util.TextUtils2;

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
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Panel with an input field, a column of action buttons and the list of
 * entered codes.
 */
class SourceListPanel extends FieldPanel implements ActionListener,
		ListSelectionListener {
	/**
	 * actionPerformed tells events apart by comparing the source with these references, so they
	 * must stay the instances registered with this listener.
	 */
	private LocalizedButton openButton;
	private LocalizedButton refreshButton;
	private LocalizedButton browseButton;
	private LocalizedButton removeButton;
	/**
	 * Its state is written to the store by confirmLeave whether or not leaving was confirmed.
	 */
	protected ChangeTrackingCheckBox rememberBox;
	/**
	 * Stays null when AudioPlayer cannot be loaded, so every play call below is guarded by a null
	 * check.
	 */
	private AudioPlayer hintDisplay;
	/**
	 * Once a confirmation dialog reports its remember option as set, later rejected inputs skip
	 * the dialog and reuse dialogResult; nothing in this class sets it back to false.
	 */
	private boolean rememberChoice;
	// the user's last answer to the confirmation dialog, reused while
	// rememberChoice is set
	private int dialogResult;
	final EditorFrame editor;
	/**
	 * Filled once by the static initializer; every label, key and argument below is taken from it
	 * by a fixed index.
	 */
	private static final String[] strings;

	// decodes the obfuscated string table in two blocks
	static {
		String[] decoded = new String[32];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int segmentLength = 14;
		int key = 98;
		int position = -1;
		boolean lastBlock = false;
		while (true) {
			if (data.isEmpty()) break;
			// Position starts at -1, so the first segment begins at 0; each later increment skips
			// the length char read at the end of the previous pass.
			position++;
			char[] chars = data.substring(position, position + segmentLength)
					.toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 111;
					break;
				case 1:
					mask = 108;
					break;
				case 2:
					mask = 26;
					break;
				case 3:
					mask = 126;
					break;
				case 4:
					mask = 90;
					break;
				case 5:
					mask = 74;
					break;
				default:
					mask = 80;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			position += segmentLength;
			// The char after a segment holds the next segment's length: a first segment of 14
			// chars fills 0 to 13, char 14 gives the next length, and the next segment starts at
			// 15. When a block is used up, the second block is loaded once with its own length and
			// key, and the loop ends after that block.
			if (position < dataLength) {
				segmentLength = data.charAt(position);
				continue;
			}
			if (lastBlock)
				break;
			lastBlock = true;
			data = "";
			dataLength = data.length();
			segmentLength = 16;
			key = 38;
			position = -1;
		}
		strings = decoded;
	}

	public SourceListPanel(EditorFrame editor) {
		super(Settings.getInstance().getString(strings[12]), Settings.getInstance()
				.getString(strings[8]));
		this.editor = editor;
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints constraints = new GridBagConstraints();
		JPanel panel = new JPanel(layout);
		int row = 0;
		// Enter in this field reaches actionPerformed, which is where entries are added.
		editor.inputField = new ClipboardTextField(25);
		editor.inputField.setEnterAccepts(true);
		editor.inputField.addActionListener(this);
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = 0;
		constraints.gridy = row;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.insets = new Insets(0, 0, 0, 0);
		constraints.weightx = 0.1;
		constraints.weighty = 0.0;
		layout.setConstraints(editor.inputField, constraints);
		panel.add(editor.inputField);
		JPanel buttonPanel = new JPanel(new GridLayout(4, 0));
		openButton = new LocalizedButton(Settings.getInstance().getString(
				strings[6]));
		openButton.addActionListener(this);
		buttonPanel.add(openButton);
		refreshButton = new LocalizedButton(Settings.getInstance().getString(
				strings[16]));
		refreshButton.addActionListener(this);
		buttonPanel.add(refreshButton);
		browseButton = new LocalizedButton(Settings.getInstance().getString(
				strings[22]));
		browseButton.addActionListener(this);
		buttonPanel.add(browseButton);
		removeButton = new LocalizedButton(Settings.getInstance().getString(
				strings[13]));
		// Enabled by valueChanged once the list holds at least one entry.
		removeButton.setEnabled(false);
		removeButton.addActionListener(this);
		buttonPanel.add(removeButton);
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.gridx = 1;
		constraints.gridy = row;
		constraints.gridwidth = 1;
		// Spanning two rows keeps the buttons beside both the input field and the list.
		constraints.gridheight = 2;
		constraints.fill = GridBagConstraints.NONE;
		constraints.insets = new Insets(0, 5, 0, 0);
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		layout.setConstraints(buttonPanel, constraints);
		panel.add(buttonPanel, constraints);
		row++;
		editor.listModel = new DefaultListModel<>();
		editor.list = new LabelledList(editor.listModel);
		editor.list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		editor.list.setSelectionEnabled(true);
		editor.list.addListSelectionListener(this);
		editor.list.setLabels(editor.items);
		editor.scrollPane = new JScrollPane(editor.list);
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = 0;
		constraints.gridy = row;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.insets = new Insets(5, 0, 0, 0);
		constraints.weightx = 0.1;
		// Only the list has vertical weight, so extra height goes to the list and not to the field
		// or check box.
		constraints.weighty = 0.1;
		layout.setConstraints(editor.scrollPane, constraints);
		panel.add(editor.scrollPane);
		row++;
		rememberBox = new ChangeTrackingCheckBox(strings[17], strings[28]);
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = 0;
		constraints.gridy = row;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.NONE;
		constraints.insets = new Insets(0, 0, 0, 0);
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		layout.setConstraints(rememberBox, constraints);
		panel.add(rememberBox);
		add(panel, strings[11]);
		editor.getController().getState().putValue(strings[19], strings[21]);
		// the audio hints are optional; without their classes the panel works silently
		try {
			hintDisplay = new AudioPlayer();
		} catch (NoClassDefFoundError e) {
			hintDisplay = null;
		}
	}

	@Override
	public void refresh() {
		// Finish is switched off each time the panel is shown.
		editor.getController().getActionBar().setFinishEnabled(false);
		new InputFocusTask(this).start2();
	}

	@Override
	public String getHint() {
		return strings[25];
	}

	/**
	 * Saves the list when confirmed and stores the state of the check box.
	 * Always allows leaving.
	 */
	@Override
	public boolean confirmLeave(boolean confirmed) {
		if (confirmed)
			editor.setSource(editor.list, editor.path);
		getStore().put2(strings[14], Boolean.valueOf(rememberBox.isSelected()));
		return true;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Every branch returns, so only events from the input field reach the checks further down.
		Object source = e.getSource();
		if (source == openButton) {
			// The file is opened only if editor.path exists; otherwise an information dialog is
			// shown and nothing is opened.
			if (!new File(editor.path).exists()) {
				Dialogs.showInfo(editor.getFileList(), null,
						Settings.getInstance().getString(strings[5]),
						Settings.getInstance().getString(strings[24]));
			} else {
				editor.openFile(editor.path);
			}
			return;
		}
		if (source == refreshButton) {
			editor.refreshList();
			return;
		}
		if (source == browseButton) {
			// Unlike the remove branch, this chooser is kept on the editor.
			editor.fileChooser = new FileChooser(editor.getFileList(),
					Settings.getInstance().getString(strings[9]),
					Settings.getInstance().getString(strings[3]));
			editor.fileChooser.setSelectionMode(2);
			editor.fileChooser.setDialogMode(1);
			editor.fileChooser.showDialog();
			// A null path means the dialog was left without a choice, so nothing is opened.
			if (editor.fileChooser.getSelectedPath() == null)
				return;
			editor.openFile(editor.fileChooser.getSelectedPath());
			return;
		}
		if (source == removeButton) {
			FileChooser chooser = new FileChooser(editor.getFileList(),
					Settings.getInstance().getString(strings[1]),
					Settings.getInstance().getString(strings[31]));
			chooser.setSelectionMode(2);
			chooser.setDialogMode(2);
			chooser.showDialog();
			if (chooser.getSelectedPath() == null)
				return;
			String path = chooser.getSelectedPath();
			// The chosen file's directory is saved under the key whose value was passed to this
			// chooser, so the next one is built with it.
			Settings.getInstance().setString(strings[31],
					chooser.getDirectory().getPath());
			// Writes the list to the chosen path, just as confirmLeave does with editor.path.
			editor.setSource(editor.list, path);
			return;
		}
		if (source != editor.inputField)
			return;
		// clean ends up null when the input is rejected, hyphenated is the text put back into the
		// field, and value is the list entry, built with 1 or 2.
		String clean;
		String normalized;
		String hyphenated = null;
		IndexedValue value;
		// Blank input adds nothing; a sound plays if its setting is on and the field is
		// reselected.
		if (TextUtils2.isBlankString(editor.inputField.getText())) {
			if (hintDisplay != null) {
				Settings settings = Settings.getInstance();
				if (settings.getBoolean(strings[4]))
					hintDisplay.play(strings[7]);
			}
			editor.inputField.requestFocus();
			editor.inputField.selectAll();
			return;
		}
		// Interactive mode: a code that normalizeIsbn cannot handle is kept only if the user
		// accepts it; a code it can handle is replaced by the normalized form.
		if (editor.interactive) {
			clean = IsbnUtils.cleanIsbn(editor.getFileList(),
					editor.inputField.getText());
			value = new IndexedValue(clean, 1);
			if (clean != null) {
				editor.inputField.setText(clean);
				normalized = IsbnUtils.normalizeIsbn(clean);
				if (normalized == null) {
					if (!rememberChoice) {
						Object[] args = { clean };
						ConfirmDialog dialog = new ConfirmDialog(
								editor.getFileList(), strings[18], Settings.getInstance().format(strings[10], args),
								ConfirmDialog.OPTIONS);
						dialog.setVisible(true);
						dialogResult = dialog.getResult();
						rememberChoice = dialog.isRememberSelected();
					}
					// While rememberChoice is set, the earlier answer decides without asking
					// again.
					if (dialogResult == ConfirmDialog.NO_OPTION) {
						clean = null;
					}
				} else
					clean = normalized;
			}
			if (clean != null) {
				// Hyphens are removed and put back. If hyphenateIsbn adds none, value stays the
				// one built from the cleaned input with 1.
				clean = IsbnUtils.stripHyphens(clean);
				hyphenated = IsbnUtils.hyphenateIsbn(clean);
				if (!hyphenated.equals(clean)) {
					normalized = IsbnUtils.toIsbn10(clean);
					// When the ISBN-10 form differs, the entry shows both forms joined by a
					// separator, with 2.
					if (!normalized.equals(clean)) {
						value = new IndexedValue(hyphenated + strings[20]
								+ normalized + "", 2);
					} else
						value = new IndexedValue(hyphenated, 2);
				}
			}
		} else {
			// Non-interactive mode: the completed code is written back to the field. A valid check
			// digit gives an entry with 2; otherwise the user decides, and an accepted code gets
			// 1.
			clean = IsbnUtils.completeIsbn(editor.inputField.getText());
			// reflect modifications to user
			editor.inputField.setText(clean);
			if (IsbnUtils.isValidCheckDigit(clean)) {
				hyphenated = clean;
				value = new IndexedValue(hyphenated, 2);
			} else {
				if (!rememberChoice) {
					Object[] args = { clean };
					ConfirmDialog dialog = new ConfirmDialog(editor.getFileList(),
							strings[18], Settings.getInstance().format(
									strings[29], args), ConfirmDialog.OPTIONS);
					dialog.setVisible(true);
					dialogResult = dialog.getResult();
					rememberChoice = dialog.isRememberSelected();
				}
				if (dialogResult == ConfirmDialog.NO_OPTION) {
					clean = null;
				} else {
					hyphenated = clean;
				}
				value = new IndexedValue(hyphenated, 1);
			}
		}
		// clean is null when the input was rejected
		if (clean == null) {
			if (hintDisplay != null) {
				Settings settings = Settings.getInstance();
				if (settings.getBoolean(strings[26]))
					hintDisplay.play(strings[15]);
			}
			editor.inputField.requestFocus();
			editor.inputField.selectAll();
			return;
		}
		// duplicates are only allowed while the check box is selected
		if (!rememberBox.isSelected() && editor.listModel.contains(value)) {
			if (hintDisplay != null) {
				Settings settings = Settings.getInstance();
				if (settings.getBoolean(strings[30]))
					hintDisplay.play(strings[27]);
			}
			// The duplicate's hyphenated form is left selected in the field.
			editor.inputField.setText(hyphenated);
			editor.inputField.requestFocus();
			editor.inputField.selectAll();
			return;
		}
		// The new entry is marked unsaved and selected. Selecting it fires valueChanged, which
		// enables the remove button and updates the stored count.
		editor.listModel.addElement(value);
		editor.saved = false;
		editor.list.setSelectedIndex(editor.listModel.size() - 1);
		editor.list.ensureIndexIsVisible(editor.listModel.size() - 1);
		// Leaving the accepted text selected lets the next typed code replace it.
		editor.inputField.setText(hyphenated);
		editor.inputField.requestFocus();
		editor.inputField.selectAll();
		if (hintDisplay != null) {
			Settings settings = Settings.getInstance();
			if (settings.getBoolean(strings[2]))
				hintDisplay.play(strings[0]);
		}
	}

	@Override
	public void valueChanged(ListSelectionEvent e) {
		// Looks at the list size, not the selection, so clearing the selection leaves the button
		// enabled while entries remain.
		if (editor.list.getModel().getSize() == 0) {
			modified = false;
			removeButton.setEnabled(false);
		} else {
			modified = true;
			removeButton.setEnabled(true);
		}
		// The count is stored as a decimal string, for example "3" for three entries.
		getStore().put2(strings[23],
				editor.list.getModel().getSize() + "");
	}

	public boolean isListEmpty() {
		return editor.list.getModel().getSize() == 0;
	}

	@Override
	public boolean isClearable() {
		// Whether the panel may be cleared depends only on the editor's unsaved changes, not on
		// this panel's modified flag.
		return editor.hasChanges();
	}
}
