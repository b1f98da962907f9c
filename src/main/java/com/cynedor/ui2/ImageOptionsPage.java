/*
 * Builds a preferences page of two titled sections: three image check boxes, and a tool bar
 * section with a small/large icon radio pair and a text check box. Each control starts from its
 * stored boolean setting, with its own default when none is stored. Toggling the show-images box
 * enables or disables the two scaling boxes through updateEnabled. isValidInput writes all five
 * choices back to the settings, but only once isDismissable allows leaving the page.
 */
package com.cynedor.ui2;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;

import com.cynedor.ui.ChangeTrackingCheckBox;
import com.cynedor.ui.SelectableRadioButton;
import com.cynedor.ui.TitledPanel;

/**
 * Preferences page for images and the look of the tool bar: whether cover images are shown and how
 * they are scaled, and the size of the tool bar icons with or without their texts.
 */
public class ImageOptionsPage extends RecentItemsStore implements ItemListener {
	/** resource keys of the page texts and settings keys: hidden, so none is known (null) */
	private static final String TITLE_KEY = null;
	private static final String SUBTITLE_KEY = null;
	private static final String IMAGES_KEY = null;
	private static final String SHOW_LABEL_KEY = null;
	private static final String SHOW_KEY = null;
	private static final String ASPECT_LABEL_KEY = null;
	private static final String ASPECT_KEY = null;
	private static final String ENLARGE_LABEL_KEY = null;
	private static final String ENLARGE_KEY = null;
	private static final String THEME_KEY = null;
	private static final String SMALL_LABEL_KEY = null;
	private static final String LARGE_LABEL_KEY = null;
	private static final String LARGE_ICONS_KEY = null;
	private static final String TEXT_LABEL_KEY = null;
	private static final String TOOLBAR_TEXT_KEY = null;

	private ChangeTrackingCheckBox showBox;
	private ChangeTrackingCheckBox aspectBox;
	private ChangeTrackingCheckBox enlargeBox;
	private SelectableRadioButton smallIcons;
	private SelectableRadioButton largeIcons;
	private ChangeTrackingCheckBox textBox;

	public ImageOptionsPage() {
		super(TITLE_KEY, SUBTITLE_KEY);
		JPanel panel = new JPanel();
		GridBagLayout gbl = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		panel.setLayout(gbl);

		TitledPanel imagePanel = new TitledPanel(new GridLayout(3, 1), IMAGES_KEY);
		showBox = new ChangeTrackingCheckBox(SHOW_LABEL_KEY, settings.getBoolean(SHOW_KEY, true));
		// Only showBox gets the listener, since it is the one control whose state governs the
		// others.
		showBox.addItemListener(this);
		imagePanel.add(showBox);
		aspectBox = new ChangeTrackingCheckBox(ASPECT_LABEL_KEY, settings.getBoolean(ASPECT_KEY, true));
		imagePanel.add(aspectBox);
		enlargeBox = new ChangeTrackingCheckBox(ENLARGE_LABEL_KEY, settings.getBoolean(ENLARGE_KEY, false));
		imagePanel.add(enlargeBox);
		addSection(panel, gbl, c, imagePanel, 0);

		TitledPanel themePanel = new TitledPanel(new GridLayout(3, 1), THEME_KEY);
		ButtonGroup iconGroup = new ButtonGroup();
		// One stored flag drives both radio buttons: small is selected as its negation, so exactly
		// one starts selected, and the ButtonGroup keeps them exclusive afterwards.
		boolean large = settings.getBoolean(LARGE_ICONS_KEY, false);
		smallIcons = new SelectableRadioButton(SMALL_LABEL_KEY, !large);
		iconGroup.add(smallIcons);
		themePanel.add(smallIcons);
		largeIcons = new SelectableRadioButton(LARGE_LABEL_KEY, large);
		iconGroup.add(largeIcons);
		themePanel.add(largeIcons);
		textBox = new ChangeTrackingCheckBox(TEXT_LABEL_KEY, settings.getBoolean(TOOLBAR_TEXT_KEY, true));
		themePanel.add(textBox);
		// The sections take grid rows 0 and 1, so the filler goes in row 2 after them.
		addSection(panel, gbl, c, themePanel, 1);

		addFiller(panel, gbl, c, 2);

		this.add(panel, BorderLayout.CENTER);
		// Run once here so the scaling boxes match the stored show flag before any item event
		// arrives.
		updateEnabled();
	}

	/** The scaling choices only apply while images are shown. */
	private void updateEnabled() {
		aspectBox.setEnabled(showBox.isSelected());
		enlargeBox.setEnabled(showBox.isSelected());
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		updateEnabled();
	}

	@Override
	public String getTitle() {
		return TITLE_KEY;
	}

	@Override
	public boolean isValidInput() {
		// When the page cannot be dismissed, nothing is written, so the stored settings stay as
		// they were.
		if (!isDismissable()) {
			return false;
		}
		settings.setBoolean(SHOW_KEY, showBox.isSelected());
		settings.setBoolean(ASPECT_KEY, aspectBox.isSelected());
		settings.setBoolean(ENLARGE_KEY, enlargeBox.isSelected());
		// Only the large-icon state is stored, because the small option is always its complement
		// within the group.
		settings.setBoolean(LARGE_ICONS_KEY, largeIcons.isSelected());
		settings.setBoolean(TOOLBAR_TEXT_KEY, textBox.isSelected());
		return true;
	}
}
