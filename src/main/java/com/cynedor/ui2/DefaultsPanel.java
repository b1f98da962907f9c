package com.cynedor.ui2;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JPanel;

import com.cynedor.ui.ChangeTrackingCheckBox;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.MainFrame;
import com.cynedor.ui.TextLabel;
import com.cynedor.ui.TitledPanel;

/**
 * Preferences page that puts groups of settings back to their defaults when the dialog is accepted:
 * the window sizes, the list columns, the fonts and the list of recent items.
 */
public class DefaultsPanel extends RecentItemsStore {
	/** resource keys of the page texts: hidden, so none is known (null) */
	private static final String TITLE_KEY = null;
	private static final String SUBTITLE_KEY = null;
	private static final String GROUPS_KEY = null;
	private static final String NOTE_KEY = null;
	private static final String SIZES_LABEL_KEY = null;
	private static final String COLUMNS_LABEL_KEY = null;
	private static final String FONTS_LABEL_KEY = null;
	private static final String RECENT_LABEL_KEY = null;
	private static final String CONFIRM_KEY = null;
	private static final String CONFIRM_TITLE_KEY = null;
	/** prefixes of the settings keys of the sizes, the list columns and the fonts: hidden (null) */
	private static final String SIZES_PREFIX = null;
	private static final String COLUMNS_PREFIX = null;
	private static final String FONTS_PREFIX = null;

	private ChangeTrackingCheckBox sizesBox;
	private ChangeTrackingCheckBox columnsBox;
	private ChangeTrackingCheckBox fontsBox;
	private ChangeTrackingCheckBox recentBox;

	public DefaultsPanel() {
		super(TITLE_KEY, SUBTITLE_KEY);
		JPanel panel = new JPanel();
		GridBagLayout gbl = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		panel.setLayout(gbl);

		TitledPanel groupPanel = new TitledPanel(new GridLayout(5, 1), GROUPS_KEY);
		groupPanel.add(new TextLabel(NOTE_KEY));
		sizesBox = new ChangeTrackingCheckBox(SIZES_LABEL_KEY, false);
		groupPanel.add(sizesBox);
		columnsBox = new ChangeTrackingCheckBox(COLUMNS_LABEL_KEY, false);
		groupPanel.add(columnsBox);
		fontsBox = new ChangeTrackingCheckBox(FONTS_LABEL_KEY, false);
		groupPanel.add(fontsBox);
		recentBox = new ChangeTrackingCheckBox(RECENT_LABEL_KEY, false);
		groupPanel.add(recentBox);
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 0.1;
		c.weighty = 0.0;
		c.insets = new Insets(5, 10, 5, 10);
		gbl.setConstraints(groupPanel, c);
		panel.add(groupPanel);

		// filler to push the section up
		TextLabel filler = new TextLabel();
		c.gridy = 1;
		c.fill = GridBagConstraints.VERTICAL;
		c.weightx = 0.0;
		c.weighty = 0.1;
		c.insets = new Insets(0, 0, 0, 0);
		gbl.setConstraints(filler, c);
		panel.add(filler);

		this.add(panel, BorderLayout.CENTER);
	}

	/** Remove every setting whose key starts with the given prefix. */
	protected void removeGroup(String prefix) {
		Vector keys = new Vector();
		for (Enumeration e = settings.getKeys(prefix); e.hasMoreElements();) {
			keys.addElement(e.nextElement());
		}
		for (int i = 0; i < keys.size(); i++) {
			settings.remove((String) keys.elementAt(i));
		}
	}

	@Override
	public String getTitle() {
		return TITLE_KEY;
	}

	@Override
	public boolean isValidInput() {
		boolean any = sizesBox.isSelected() || columnsBox.isSelected() || fontsBox.isSelected() || recentBox.isSelected();
		if (!any) {
			return true;
		}
		if (!Dialogs.confirm(MainFrame.findWindow(this), settings.getString(CONFIRM_KEY), settings.getString(CONFIRM_TITLE_KEY))) {
			return false;
		}
		if (sizesBox.isSelected()) removeGroup(SIZES_PREFIX);
		if (columnsBox.isSelected()) removeGroup(COLUMNS_PREFIX);
		if (fontsBox.isSelected()) removeGroup(FONTS_PREFIX);
		if (recentBox.isSelected()) {
			// store an empty list of recent items
			items = new Vector();
			super.isValidInput();
		}
		return true;
	}
}
