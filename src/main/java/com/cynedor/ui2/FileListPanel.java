/*
 * Builds the list-entry panel: a text field for typing or scanning a code, four buttons (open,
 * reload, new, export), a labelled list of entries, and an optional checkbox that permits
 * duplicates. Pressing Enter in the field runs actionPerformed, which normalizes the text through
 * IsbnUtils, may ask the user to confirm a code that fails validation, and appends an IndexedValue
 * to the owner's list model. Most widgets and the list model are stored on the ReaderApp owner, so
 * the owner and this panel share them. valueChanged keeps the Export button and the stored entry
 * count in step with the list size.
 */
package com.cynedor.ui2;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import com.cynedor.layout.FieldPanel;
import com.cynedor.ui.ChangeTrackingCheckBox;
import com.cynedor.ui.ClipboardTextField;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.FileChooser;
import com.cynedor.ui.IndexedValue;
import com.cynedor.ui.LabelledList;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.util.IsbnUtils;
import com.cynedor.util.Settings;
import com.cynedor.util.TextUtils2;

class FileListPanel extends FieldPanel
		implements ActionListener, ListSelectionListener {

	private LocalizedButton openButton;
	private LocalizedButton refreshButton;
	private LocalizedButton newButton;
	private LocalizedButton exportButton;
	protected ChangeTrackingCheckBox checkBox;
	/**
	 * Set once the user asks the confirm dialog to remember the answer; after that, later invalid
	 * inputs reuse choice without showing the dialog again. Both input paths share it.
	 */
	private boolean prompted;
	/**
	 * Last answer from the confirm dialog, compared with ConfirmDialog.CANCEL_CHOICE to decide
	 * whether an unvalidated code is dropped.
	 */
	private int choice;

	final ReaderApp owner;

	/**
	 * Indexed table of keys and texts used throughout the panel; it is filled once, by the static
	 * initializer, before any constructor runs.
	 */
	private static final String[] strings;
	// decode the string table
	static {
		String[] decoded = new String[46];
		int index = 0;
		String chunk;
		int chunkLength, chunkStart;
		int markIndex;
		int charOffset, codeOffset;
		int charCount;
		char code;

		// Each chunk's length is read from the character just before it in the source string, and
		// chunkStart advances past that length character before each substring is taken.
		String chunkSet = "";
		int chunkSetLength = chunkSet.length();

		chunkLength = 23;
		chunkStart = -1;

		loop: while (true) {
			if (chunkSet.isEmpty()) { strings = decoded; break loop; }
			codeOffset = 107;
			chunkStart += 1;
			chunk = chunkSet.substring(chunkStart, chunkStart
					+ chunkLength);
			markIndex = -1;

			while (true) {
				char[] chars = chunk.toCharArray();
				charCount = chars.length;
				charOffset = 0;
				if (charCount > charOffset) {
					do {
						code = chars[charOffset];
						// Each character is XORed with codeOffset mixed with one of seven
						// constants, chosen by the character's position modulo 7.
						if (charOffset % 7 == 0)
							chars[charOffset] = (char) (code ^ (codeOffset ^ 29));
						else if (charOffset % 7 == 1)
							chars[charOffset] = (char) (code ^ (codeOffset ^ 6));
						else if (charOffset % 7 == 2)
							chars[charOffset] = (char) (code ^ (codeOffset ^ 62));
						else if (charOffset % 7 == 3)
							chars[charOffset] = (char) (code ^ (codeOffset ^ 26));
						else if (charOffset % 7 == 4)
							chars[charOffset] = (char) (code ^ (codeOffset ^ 113));
						else if (charOffset % 7 == 5)
							chars[charOffset] = (char) (code ^ (codeOffset ^ 76));
						else
							chars[charOffset] = (char) (code ^ (codeOffset ^ 114));

						++charOffset;
					} while (charCount > charOffset);
				}

				// markIndex switches between two source strings: the default branch walks the
				// first and then moves to the second with codeOffset 27; case 0 walks the second
				// and finishes.
				switch (markIndex) {
				case 0:
					decoded[index++] = new String(chars).intern();
					if ((chunkStart += chunkLength) < chunkSetLength) {
						chunkLength = chunkSet.charAt(chunkStart);
						break;
					}
					strings = decoded;
					break loop;

				default:
					decoded[index++] = new String(chars).intern();
					if ((chunkStart += chunkLength) < chunkSetLength) {
						chunkLength = chunkSet.charAt(chunkStart);
						continue loop;
					}
					chunkSet = "";
					chunkSetLength = chunkSet.length();
					chunkLength = 11;
					chunkStart = -1;
					break;
				}
				codeOffset = 27;
				chunkStart += 1;
				chunk = chunkSet.substring(chunkStart, chunkStart
						+ chunkLength);
				markIndex = 0;
			}
		}
	}

	/**
	 * Constructor
	 */
	public FileListPanel(ReaderApp owner) {
		// The constructor's text keys come from the decoded table, so the static initializer must
		// have finished first, which class initialization guarantees.
		super(Settings.getInstance().getString(strings[34]), Settings
				.getInstance().getString(strings[36]));

		this.owner = owner;
		// One GridBagConstraints object is reused for every child, so each block below resets
		// every field it relies on rather than inheriting values from the block before.
		final GridBagLayout layout = new GridBagLayout();
		final GridBagConstraints constraints = new GridBagConstraints();

		JPanel p = new JPanel(layout);

		// pad the input panel
		p.setBorder(BorderFactory.createEmptyBorder(25, 10, 10, 5));

		// add the input text field
		owner.inputField = new ClipboardTextField(25);
		// Enter in the field fires an ActionEvent to this panel, and actionPerformed handles that
		// case in its owner.inputField branch.
		owner.inputField.setEnterAccepts(true);
		owner.inputField.addActionListener(this);

		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets = new Insets(0, 0, 3, 0);
		constraints.weightx = 0.10;
		constraints.weighty = 0;
		layout.setConstraints(owner.inputField, constraints);
		p.add(owner.inputField);

		// add the button panel
		JPanel buttonPanel = new JPanel(new GridLayout(4, 0));

		// The four buttons stack vertically in a four-row grid, in the order open, reload, new,
		// export.
		openButton = new LocalizedButton(Settings.getInstance()
				.getString(strings[39]));
		openButton.addActionListener(this);
		buttonPanel.add(openButton);

		refreshButton = new LocalizedButton(Settings.getInstance()
				.getString(strings[23]));
		refreshButton.addActionListener(this);
		buttonPanel.add(refreshButton);

		newButton = new LocalizedButton(Settings.getInstance().getString(
				strings[10]));
		newButton.addActionListener(this);
		buttonPanel.add(newButton);

		exportButton = new LocalizedButton(Settings.getInstance().getString(
				strings[24]));
		// Export stays disabled until valueChanged sees a non-empty list.
		exportButton.setEnabled(false);
		exportButton.addActionListener(this);
		buttonPanel.add(exportButton);

		// The button column sits at gridx 1 and spans two rows, so it lines up beside both the
		// text field and the list.
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.gridx = 1;
		constraints.gridy = 0;
		constraints.gridwidth = 1;
		constraints.gridheight = 2;
		constraints.fill = GridBagConstraints.NONE;
		constraints.insets = new Insets(0, 5, 3, 0);
		constraints.weightx = 0;
		constraints.weighty = 0;
		layout.setConstraints(buttonPanel, constraints);
		p.add(buttonPanel, constraints);

		// add the labelled list panel
		FileListPanel.this.owner.listModel = new DefaultListModel<>();
		owner.list = new LabelledList(owner.listModel);
		owner.list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		owner.list.setLabelled(true);
		owner.list.addListSelectionListener(this);
		// The label list is positional: the integer in each IndexedValue is its index 0 to 9, and
		// entries built in actionPerformed pick a label by that number (1, 7 or 8).
		owner.labels = new Vector<IndexedValue>(10);
		owner.labels.addElement(new IndexedValue(Settings.getInstance()
				.getLabel(strings[13]), 0));
		owner.labels.addElement(new IndexedValue(Settings.getInstance()
				.getLabel(strings[42]), 1));
		owner.labels.addElement(new IndexedValue(Settings.getInstance()
				.getLabel(strings[4]), 2));
		owner.labels.addElement(new IndexedValue(Settings.getInstance()
				.getLabel(strings[25]), 3));
		owner.labels.addElement(new IndexedValue(Settings.getInstance()
				.getLabel(strings[16]), 4));
		owner.labels.addElement(new IndexedValue(Settings.getInstance()
				.getLabel(strings[33]), 5));
		owner.labels.addElement(new IndexedValue(Settings.getInstance()
				.getLabel(strings[31]), 6));
		owner.labels.addElement(new IndexedValue(Settings.getInstance()
				.getLabel(strings[19]), 7));
		owner.labels.addElement(new IndexedValue(Settings.getInstance()
				.getLabel(strings[32]), 8));
		owner.labels.addElement(new IndexedValue(Settings.getInstance().getLabel(
				strings[15]), 9));
		owner.list.setLabels(owner.labels);
		owner.scrollPane = new JScrollPane(owner.list);

		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = 0;
		constraints.gridy = 1;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		// The scroll pane fills both ways and carries the only non-zero weighty, so it takes any
		// extra vertical space.
		constraints.fill = GridBagConstraints.BOTH;
		constraints.insets = new Insets(0, 0, 3, 0);
		constraints.weightx = .10;
		constraints.weighty = .10;
		layout.setConstraints(owner.scrollPane, constraints);
		p.add(owner.scrollPane);
		// add the checkbox only if the setting is off
		if (!Settings.getInstance()
				.getBoolean(strings[27])) {
			// checkBox stays null when this setting is true; every later use of it in the
			// duplicate check is guarded by the same setting.
			checkBox = new ChangeTrackingCheckBox(
					strings[11], strings[9]);
			constraints.anchor = GridBagConstraints.NORTHWEST;
			constraints.gridx = 0;
			constraints.gridy = 2;
			constraints.gridwidth = 1;
			constraints.gridheight = 1;
			constraints.fill = GridBagConstraints.NONE;
			constraints.insets = new Insets(0, 0, 3, 0);
			constraints.weightx = 0;
			constraints.weighty = 0;
			layout.setConstraints(checkBox, constraints);
			p.add(checkBox);
		}
		add(p, strings[17]);
		owner.getController().getState().putValue(strings[5],
				strings[14]);
		// The remembered-answer state starts fresh for each new panel.
		prompted = false;
		choice = ConfirmDialog.DEFAULT_CHOICE;
	}

	// @see FieldPanel
	@Override
	public void refresh() {
		// Finish is turned off each time the panel is shown, and the focus request task is started
		// on this panel.
		owner.getController().getActionBar().setFinishEnabled(false);
		new FocusRequestTask(this).start2();
	}

	// @see FieldPanel
	@Override
	public String getHint() {
		return strings[44];
	}

	// @see FieldPanel
	@Override
	public boolean confirmLeave(boolean remember) {
		// leaveFlag is read before any store write, and when it is 0 the method returns early,
		// right after the checkbox state has been stored.
		int leaveFlag = AppContext
				.leaveFlag();
		if (remember) {
			// With remember set, the current list is written to owner.path before leaving.
			owner.saveList(owner.list, owner.path);
		}
		if (!Settings.getInstance().getBoolean(
				strings[30])) {
			getStore().put2(strings[1],
					Boolean.valueOf(checkBox.isSelected()));
			if (leaveFlag == 0) {
				return true;
			}
		}
		// Every path that passes this line returns true, so leaving is never refused.
		getStore().put2(strings[29],
				Boolean.valueOf(false));
		return true;
	}

	/**
	 * Dispatches on the event source; when d is non-zero, each button branch returns as soon as
	 * its own work is done.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// flag that selects the alternative paths below
		int d = AppContext.stateFlag();
		final Object source = e.getSource();
		if (source == openButton) {
			final File dir = new File(owner.path);
			if (!dir.exists()) {
				Dialogs.showError(owner, null,
						Settings.getInstance().getString(strings[41]),
						Settings.getInstance().getString(strings[35]));
				// A missing directory shows an error, but when d is 0 the code still goes on to
				// openFile with the same path.
				if (d != 0) {
					return;
				}
			}
			// open the file
			owner.openFile(owner.path);
			if (d != 0) {
				return;
			}
		}
		if (source == refreshButton) {
			owner.reload();
			if (d != 0) {
				return;
			}
		}
		if (source == newButton) {
			// prompt the user to choose a file
			owner.fileChooser = new FileChooser(
					owner, Settings.getInstance()
							.getString(strings[0]),
					Settings.getInstance().getString(
							strings[38]));
			// Open mode (dialog mode 1); a cancelled dialog returns a null path, and then nothing
			// is opened.
			owner.fileChooser.setFilterType(2);
			owner.fileChooser.setDialogMode(1);
			owner.fileChooser.showDialog();
			if (owner.fileChooser.getSelectedPath() == null) {
				return;
			}
			// open the file
			owner.openFile(owner.fileChooser.getSelectedPath());
			if (d != 0) {
				return;
			}
		}
		if (source == exportButton) {
			// prompt the user for a save file name
			FileChooser chooser = new FileChooser(owner,
					Settings.getInstance().getString(
							strings[22]),
					Settings.getInstance().getString(
							strings[18]));
			chooser.setFilterType(2);
			// Save mode (dialog mode 2); the chosen directory is stored under the same key that
			// seeds the dialog, so the next export starts there.
			chooser.setDialogMode(2);
			chooser.showDialog();
			if (chooser.getSelectedPath() == null) {
				return;
			}
			final String exportPath = chooser.getSelectedPath();
			Settings.getInstance().setString(strings[18],
					chooser.getDirectory().getPath());
			if (d != 0) {
				return;
			}
			// save the list
			owner.saveList(owner.list, exportPath);
			if (d != 0) {
				return;
			}
		}
		if (source == owner.inputField) {
			// test for no input
			if (TextUtils2.isBlankString(owner.inputField.getText())) {
				// Blank input plays an optional sound and reselects the field; the list is not
				// touched.
				if (owner.notifier != null && Settings.getInstance().getBoolean(
						strings[7])) {
					owner.notifier.play(strings[26]);
				}
				// reset input
				owner.inputField.requestFocus();
				owner.inputField.selectAll();
				return;
			}
			// get the text into a normalized form
			String id = null;
			String value = null;
			String name = null;
			IndexedValue entry = null;
			// value holds the text shown back in the field, name holds the recognized code, and
			// entry pairs value with a label index.
			if (owner.interactive) {
				// A serial that can be normalized takes priority: its separated form goes in with
				// label 8 and skips every ISBN check below.
				if ((name = IsbnUtils.normalizeSerial(owner, owner.inputField.getText())) != null) {
					value = IsbnUtils.insertSeparator(name);
					entry = new IndexedValue(value, 8);
				} else {
					// Otherwise the text is cleaned as an ISBN, given the fallback label 1, and
					// written back into the field so the user sees the cleaned form.
					name = IsbnUtils.cleanIsbn(owner, owner.inputField.getText());
					entry = new IndexedValue(name, 1);
					if (name != null) {
						owner.inputField.setText(name);
						id = IsbnUtils.normalizeIsbn(name);
						// When the cleaned text does not normalize, the user confirms it unless a
						// setting skips the check; a cancel clears name, which rejects the input
						// further down.
						if (id == null) {
							if (!Settings.getInstance().getBoolean(
									strings[8])) {
								if (!prompted) {
									Object[] params = { name };
									ConfirmDialog confirm = new ConfirmDialog(
											owner,
											strings[6],
											Settings.getInstance()
													.format(strings[20],
															params),
											ConfirmDialog.OPTION_TYPE);
									confirm.setVisible(true);
									choice = confirm.getChoice();
									prompted = confirm.isRemembered();
								}
								if (choice == ConfirmDialog.CANCEL_CHOICE) {
									name = null;
								}
							}
						} else {
							name = id;
						}
					}
					// For example, if hyphenation gives a form different from the bare digits and
					// toIsbn10 gives yet another string, the entry text becomes the hyphenated
					// form, then a separator, then the ISBN-10, with label 7; when d is non-zero
					// only the hyphenated form is kept.
					if (name != null) {
						name = IsbnUtils.stripHyphens(name);
						value = IsbnUtils.hyphenateIsbn(name);
						if (!value.equals(name)) {
							id = IsbnUtils.toIsbn10(name);
							if (!id.equals(name)) {
								entry = new IndexedValue(value
										+ strings[3] + id + "", 7);
								if (d != 0) {
									entry = new IndexedValue(value, 7);
								}
							} else {
								entry = new IndexedValue(value, 7);
							}
						}
					}
				}
			} else {
				// Non-interactive input is completed, and the field is updated before the
				// check-digit test.
				name = IsbnUtils.completeIsbn(owner.inputField.getText());
				owner.inputField.setText(name);
				if (IsbnUtils.isValidCheckDigit(name)) {
					value = name;
					entry = new IndexedValue(value, 7);
				} else {
					// An invalid check digit asks for confirmation unless a remembered answer
					// exists; a cancel sets name to null, and entry then holds a null value but is
					// never used, because the failed-recognition branch returns first.
					if (!prompted) {
						Object[] params = { name };
						ConfirmDialog confirm = new ConfirmDialog(
								owner,
								strings[6],
								Settings.getInstance().format(strings[12],
										params), ConfirmDialog.OPTION_TYPE);
						confirm.setVisible(true);
						choice = confirm.getChoice();
						prompted = confirm.isRemembered();
					}
					if (choice == ConfirmDialog.CANCEL_CHOICE) {
						name = null;
					} else {
						value = name;
					}
					entry = new IndexedValue(value, 1);
				}
			}
			// recognition failed
			if (name == null) {
				// A null name means the input was rejected or cancelled; an optional failure sound
				// plays and the field is reselected.
				if (owner.notifier != null && Settings.getInstance().getBoolean(
						strings[21])) {
					owner.notifier.play(strings[43]);
				}
				// reset input
				owner.inputField.requestFocus();
				owner.inputField.selectAll();
				return;
			}
			// is this a duplicate entry in the list
			if (!Settings.getInstance()
					.getBoolean(strings[27])
					&& !checkBox.isSelected()) {
				// Duplicates are rejected only when the checkbox exists and is unchecked; contains
				// compares through IndexedValue's equals, so label and text both take part as that
				// class defines.
				if (owner.listModel.contains(entry)) {
					if (owner.notifier != null && Settings.getInstance().getBoolean(
							strings[37])) {
						owner.notifier.play(strings[45]);
					}
					// reset input
					owner.inputField.setText(value);
					owner.inputField.requestFocus();
					owner.inputField.selectAll();
					return;
				}
			}
			// add the entry to the list
			owner.listModel.addElement(entry);
			// Adding marks the owner unsaved, then selects and scrolls to the new last row; the
			// selection change calls valueChanged, which enables Export.
			owner.saved = false;
			owner.list.setSelectedIndex(owner.listModel.size() - 1);
			owner.list.ensureIndexIsVisible(owner.listModel.size() - 1);
			owner.inputField.setText(value);
			owner.inputField.requestFocus();
			owner.inputField.selectAll();
			if (owner.notifier != null && Settings.getInstance().getBoolean(
					strings[28])) {
				owner.notifier.play(strings[2]);
			}
		}
	}

	// watch for all list selection events
	@Override
	public void valueChanged(ListSelectionEvent e) {
		int d = AppContext.stateFlag();
		// An empty list clears modified and disables Export, unless d is non-zero, in which case
		// both are set as for a non-empty list.
		if (owner.list.getModel().getSize() == 0) {
			modified = false;
			// disable the Export button when list is empty
			exportButton.setEnabled(false);
			if (d != 0) {
				modified = true;
				exportButton.setEnabled(true);
			}
		} else {
			modified = true;
			exportButton.setEnabled(true);
		}
		// store the entry count
		getStore().put2(strings[40],
				"" + owner.list.getModel().getSize());
	}

	/**
	 * Tests whether the list is empty
	 */
	public boolean isListEmpty() {
		// Reads the size from the list's current model, the same way valueChanged does.
		return (owner.list.getModel().getSize() == 0);
	}

	/**
	 * @see FieldPanel
	 */
	@Override
	public boolean isClearable() {
		// Delegates entirely to the owner.
		return owner.canClear();
	}

}
