/*
 * Page of the settings wizard that collects where to copy to, which parts to copy and a strategy
 * chosen from a list. Every edit of the location field updates the page's modified flag and writes
 * the raw text into the shared store; the browse button fills the same field from a folder
 * chooser. When the user goes forward, confirmLeave checks the location and writes all five
 * choices into the store under the keys InstallTask provides, so the later steps read them from
 * there.
 */
package com.cynedor.ui2;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import com.cynedor.layout.FieldPanel;
import com.cynedor.ui.ChangeTrackingCheckBox;
import com.cynedor.ui.ClipboardTextField;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.FileChooser;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.TextLabel;
import com.cynedor.ui.ValidatedComboBox;
import com.cynedor.util.Settings;
import com.cynedor.util.TextUtils2;

/**
 * First page of the {@link SettingsDialog}: the folder or drive to copy to,
 * what to copy (the program, its settings, the catalogue) and how the copied
 * program finds the catalogue.
 */
class GeneralTab extends FieldPanel implements ActionListener, DocumentListener {

	/** hidden texts of the page (titles, labels, list key, messages, hint): null at run time */
	private static final String[] TEXT = new String[12];

	/**
	 * Its text is stored as typed on each edit, then replaced by the absolute path when the page
	 * is left going forward.
	 */
	private ClipboardTextField locationField;
	private LocalizedButton browseButton;
	private ChangeTrackingCheckBox programBox;
	private ChangeTrackingCheckBox settingsBox;
	private ChangeTrackingCheckBox dataBox;
	private ValidatedComboBox strategyCombo;

	/**
	 * Besides being the parent of error messages, the dialog holds the folder chooser, which this
	 * page creates on the first browse.
	 */
	final SettingsDialog owner;

	public GeneralTab(SettingsDialog owner) {
		super(Settings.getInstance().getString(TEXT[0]), Settings.getInstance().getString(TEXT[1]));
		this.owner = owner;
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		JPanel panel = new JPanel(layout);
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(10, 10, 0, 10);
		c.gridy = 0;
		TextLabel label = new TextLabel(TEXT[2]);
		c.gridx = 0;
		layout.setConstraints(label, c);
		panel.add(label);
		locationField = new ClipboardTextField(20);
		locationField.getDocument().addDocumentListener(this);
		c.gridx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 0.1;
		layout.setConstraints(locationField, c);
		panel.add(locationField);
		browseButton = new LocalizedButton(Settings.getInstance().getString(TEXT[3]));
		browseButton.addActionListener(this);
		c.gridx = 2;
		c.fill = GridBagConstraints.NONE;
		c.weightx = 0;
		layout.setConstraints(browseButton, c);
		panel.add(browseButton);
		c.gridx = 1;
		c.gridwidth = GridBagConstraints.REMAINDER;
		programBox = new ChangeTrackingCheckBox(TEXT[4], true);
		c.gridy = 1;
		layout.setConstraints(programBox, c);
		panel.add(programBox);
		settingsBox = new ChangeTrackingCheckBox(TEXT[5], true);
		c.gridy = 2;
		layout.setConstraints(settingsBox, c);
		panel.add(settingsBox);
		dataBox = new ChangeTrackingCheckBox(TEXT[6], true);
		c.gridy = 3;
		layout.setConstraints(dataBox, c);
		panel.add(dataBox);
		strategyCombo = new ValidatedComboBox(Settings.getInstance().getList(TEXT[7]));
		c.gridy = 4;
		layout.setConstraints(strategyCombo, c);
		panel.add(strategyCombo);
		JPanel outer = new JPanel(new BorderLayout());
		outer.add(panel, BorderLayout.NORTH);
		add(outer);
		// Nothing is typed yet, so the page starts unmodified; changedUpdate sets modified once
		// the location holds non-blank text.
		enabled = false;
		modified = false;
	}

	@Override
	public String getHint() {
		return TEXT[8];
	}

	/** Going on, checks that the target is an existing folder and stores the choices. */
	@Override
	public boolean confirmLeave(boolean forward) {
		// Going back skips the check and stores nothing, so an unfinished location never blocks
		// leaving backwards.
		if (!forward) {
			return true;
		}
		File location = new File(locationField.getText());
		// Any text that does not name an existing folder, such as a plain file, keeps the user on
		// the page with the focus back in the field.
		if (!location.isDirectory()) {
			Dialogs.showError(owner, null, Settings.getInstance().getString(TEXT[9]), Settings.getInstance().getString(TEXT[10]));
			locationField.requestFocus();
			return false;
		}
		// The absolute path replaces the raw text stored while typing; for example, a relative
		// "backup" is stored resolved against the working directory.
		getStore().put2(InstallTask.getLocationKey(), location.getAbsolutePath());
		getStore().put2(InstallTask.getProgramKey(), Boolean.valueOf(programBox.isSelected()));
		getStore().put2(InstallTask.getSettingsKey(), Boolean.valueOf(settingsBox.isSelected()));
		getStore().put2(InstallTask.getDataKey(), Boolean.valueOf(dataBox.isSelected()));
		// A combo with nothing selected gives -1, which is stored as 0, the first strategy.
		getStore().put2(InstallTask.getStrategyKey(), Integer.valueOf(Math.max(0, strategyCombo.getSelectedIndex())));
		return true;
	}

	/** Lets the user pick the target folder. */
	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() != browseButton) {
			return;
		}
		// The chooser is made once and kept on the dialog, so later browses reuse it.
		if (owner.fileChooser == null) {
			owner.fileChooser = new FileChooser(owner, Settings.getInstance().getString(TEXT[11]), null);
			owner.fileChooser.setMultiSelection(false);
		}
		// The mode is set on each use because the chooser lives on the dialog rather than on this
		// page.
		owner.fileChooser.setSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		// Opens in the typed folder when there is one.
		if (!TextUtils2.isBlankString(locationField.getText())) {
			owner.fileChooser.setDirectory(locationField.getText());
		}
		owner.fileChooser.showDialog();
		String path = owner.fileChooser.getSelectedPath();
		// With no path chosen the field stays as it was; setting the text fires the document
		// listener, which updates modified and the store.
		if (path != null) {
			locationField.setText(path);
		}
	}

	@Override
	public void changedUpdate(DocumentEvent e) {
		modified = !TextUtils2.isBlankString(locationField.getText());
		getStore().put2(InstallTask.getLocationKey(), locationField.getText());
	}

	@Override
	public void insertUpdate(DocumentEvent e) {
		// Insertions and removals are handled the same way as attribute changes: any edit
		// recomputes modified from the whole text.
		changedUpdate(e);
	}

	@Override
	public void removeUpdate(DocumentEvent e) {
		changedUpdate(e);
	}
}
