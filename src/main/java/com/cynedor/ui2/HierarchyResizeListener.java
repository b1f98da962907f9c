package com.cynedor.ui2;

import java.awt.event.HierarchyBoundsListener;
import java.awt.event.HierarchyEvent;

import com.cynedor.layout.ValueStore;
import com.cynedor.ui.FocusHelper;
import com.cynedor.ui.TextLabel;

/**
 * Fits the total size shown by a {@link JobStatusPanel} to the label's width
 * when the dialog is resized.
 */
class HierarchyResizeListener implements HierarchyBoundsListener {
	final JobStatusPanel panel;
	final OptionsDialog owner;

	HierarchyResizeListener(final JobStatusPanel panel, final OptionsDialog owner) {
		this.panel = panel;
		this.owner = owner;
	}

	@Override
	public void ancestorMoved(final HierarchyEvent e) {
	}

	@Override
	public void ancestorResized(final HierarchyEvent e) {
		TextLabel label = JobStatusPanel.getSizeLabel(panel);
		if (label.isShowing()) {
			ValueStore store = owner.getController().getStore();
			if (store != null) {
				label.setText(FocusHelper.fitText(label, (String) store.get2(JobStatusPanel.getSizeKey())));
			}
		}
	}
}
