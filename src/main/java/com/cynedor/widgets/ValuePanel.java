package com.cynedor.widgets;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JFileChooser;
import javax.swing.JPanel;

import com.cynedor.ui.ChangeTrackingCheckBox;
import com.cynedor.ui.ClipboardTextField;
import com.cynedor.ui.FileChooser;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.MainFrame;
import com.cynedor.util.Settings;

/**
 * A switch with the folder it applies to: a check box, the folder path and a button to choose the folder.
 * The path can only be edited while the check box is selected.
 */
public class ValuePanel extends JPanel implements ActionListener, ItemListener {
	/** resource keys of the check box, the browse button and the chooser title: hidden, so none is known (null) */
	private static final String FLAG_KEY = null;
	private static final String BROWSE_KEY = null;
	private static final String CHOOSER_KEY = null;

	protected ChangeTrackingCheckBox flagBox;
	protected ClipboardTextField textField;
	protected LocalizedButton browseButton;

	public ValuePanel() {
		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		setLayout(gridbag);

		flagBox = new ChangeTrackingCheckBox(FLAG_KEY, false);
		flagBox.addItemListener(this);
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.gridheight = 1;
		c.fill = GridBagConstraints.NONE;
		c.weightx = 0.0;
		c.weighty = 0.0;
		c.insets = new Insets(0, 0, 5, 0);
		gridbag.setConstraints(flagBox, c);
		add(flagBox);

		textField = new ClipboardTextField(30);
		c.gridx = 0;
		c.gridy = 1;
		c.gridwidth = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 0.1;
		c.insets = new Insets(0, 20, 0, 5);
		gridbag.setConstraints(textField, c);
		add(textField);

		browseButton = new LocalizedButton(BROWSE_KEY);
		browseButton.setDefaultCapable(false);
		browseButton.addActionListener(this);
		c.gridx = 1;
		c.gridy = 1;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.fill = GridBagConstraints.NONE;
		c.weightx = 0.0;
		c.insets = new Insets(0, 0, 0, 0);
		gridbag.setConstraints(browseButton, c);
		add(browseButton);

		updateEnabled();
	}

	/**
	 * Show the given state.
	 * @param flag whether the switch is on
	 * @param text the folder path
	 */
	public void loadState(boolean flag, String text) {
		flagBox.setSelected(flag);
		textField.setText(text == null ? "" : text);
		updateEnabled();
	}

	/** @return whether the switch is on */
	public boolean getFlag() {
		return flagBox.isSelected();
	}

	/** @return the folder path, trimmed */
	public String getText() {
		return textField.getText().trim();
	}

	/** Enable the path and its button only while the switch is on. */
	private void updateEnabled() {
		boolean on = flagBox.isSelected();
		textField.setEnabled(on);
		browseButton.setEnabled(on);
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		updateEnabled();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() != browseButton) return;
		FileChooser chooser = new FileChooser(MainFrame.findWindow(this), Settings.getInstance().getText(CHOOSER_KEY, null), getText());
		chooser.setSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		chooser.showDialog();
		String path = chooser.getSelectedPath();
		if (path != null) {
			textField.setText(path);
		}
	}
}
