package com.cynedor.ui2;

import java.awt.event.HierarchyBoundsListener;
import java.awt.event.HierarchyEvent;

import com.cynedor.ui.FocusHelper;

/** Fits the path shown by a settings summary page again when its window is resized. */
class PathFieldBoundsListener implements HierarchyBoundsListener {

	final OptionsPanel owner;
	final PreferencesDialog source;

	PathFieldBoundsListener(final OptionsPanel owner, final PreferencesDialog source) {
		this.owner = owner;
		this.source = source;
	}

	@Override
	public void ancestorMoved(final HierarchyEvent e) {
		// not interested
	}

	@Override
	public void ancestorResized(final HierarchyEvent e) {
		// the path is only shown while the option is on
		if (source.visible && OptionsPanel.getPathField(owner).isShowing()) {
			OptionsPanel.getPathField(owner).setText(FocusHelper.fitText(OptionsPanel.getPathField(owner), source.helpTopic));
		}
	}
}
