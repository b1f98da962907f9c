package com.cynedor.ui2;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import com.cynedor.layout.FieldPanel;
import com.cynedor.ui.FocusHelper;
import com.cynedor.ui.TextLabel;
import com.cynedor.util.Settings;

/**
 * First page of the {@link MainWindow} wizard: shows the catalogue that will
 * be copied, the folder of a file catalogue or the URL of a server one.
 */
class FileLabelPanel extends FieldPanel {
	private TextLabel pathLabel;
	/** the wizard, which holds the catalogue copied */
	final MainWindow fileInfo;

	/** hidden texts (title, description, caption, hint): null at run time */
	private static final String[] TEXT = new String[4];

	/**
	 * Creates the page.
	 * @param window the wizard
	 */
	public FileLabelPanel(MainWindow window) {
		super(Settings.getInstance().getString(TEXT[0]), Settings.getInstance().getString(TEXT[1]));
		fileInfo = window;
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints constraints = new GridBagConstraints();
		JPanel formPanel = new JPanel(layout);
		formPanel.setBorder(BorderFactory.createEmptyBorder(25, 10, 10, 5));
		TextLabel caption = new TextLabel(TEXT[2]);
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.VERTICAL;
		constraints.insets = new Insets(0, 0, 3, 20);
		constraints.weightx = 0;
		constraints.weighty = 0;
		layout.setConstraints(caption, constraints);
		formPanel.add(caption);
		pathLabel = new TextLabel();
		pathLabel.setFont(FocusHelper.boldCopy(pathLabel.getFont()));
		constraints.gridx = 1;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets = new Insets(0, 0, 3, 0);
		constraints.weightx = 0.1;
		layout.setConstraints(pathLabel, constraints);
		formPanel.add(pathLabel);
		TextLabel spacer = new TextLabel();
		constraints.gridx = 0;
		constraints.gridy = 1;
		constraints.gridwidth = 1;
		constraints.fill = GridBagConstraints.VERTICAL;
		constraints.insets = new Insets(0, 0, 0, 0);
		constraints.weightx = 0;
		constraints.weighty = 0.1;
		layout.setConstraints(spacer, constraints);
		formPanel.add(spacer);
		add(formPanel, BorderLayout.CENTER);
		pathLabel.addHierarchyBoundsListener(new PathLabelUpdater(this, window));
		// the wizard may go on only if there is a catalogue to copy
		modified = window.options != null && window.options.isOpen();
	}

	/** Shows the catalogue copied, fitted to the label. */
	@Override
	public void refresh() {
		String shown = fileInfo.path;
		if (shown != null && fileInfo.options.getMode() == 1) {
			shown = new java.io.File(shown).getParent();
		}
		pathLabel.setText(FocusHelper.fitText(pathLabel, shown));
	}

	@Override
	public String getHint() {
		return TEXT[3];
	}

	static TextLabel labelOf(FileLabelPanel panel) {
		return panel.pathLabel;
	}
}
