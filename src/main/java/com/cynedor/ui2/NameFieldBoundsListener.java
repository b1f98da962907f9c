package com.cynedor.ui2;

import java.awt.event.HierarchyBoundsListener;
import java.awt.event.HierarchyEvent;

import com.cynedor.ui.FocusHelper;

/** Fits the name shown by a settings summary page again when its window is resized. */
class NameFieldBoundsListener implements HierarchyBoundsListener {

	final OptionsPanel owner;
	final PreferencesDialog source;

	NameFieldBoundsListener(final OptionsPanel owner, final PreferencesDialog source) {
		this.owner = owner;
		this.source = source;
	}

	@Override
	public void ancestorMoved(final HierarchyEvent e) {
		// not interested
	}

	@Override
	public void ancestorResized(final HierarchyEvent e) {
		if (OptionsPanel.getNameField(owner).isShowing()) {
			OptionsPanel.getNameField(owner).setText(FocusHelper.fitText(OptionsPanel.getNameField(owner), source.title));
		}
	}
}
