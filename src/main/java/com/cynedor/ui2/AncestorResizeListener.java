/*
 * When any ancestor container is resized, resets the report dialog's details label to
 * FocusHelper.fitText of that label and the report text.
 */
package com.cynedor.ui2;

import java.awt.event.HierarchyBoundsListener;
import java.awt.event.HierarchyEvent;

import com.cynedor.ui.FocusHelper;

class AncestorResizeListener implements HierarchyBoundsListener {

	final ReportDialog owner;

	AncestorResizeListener(final ReportDialog owner) {
		this.owner = owner;
	}

	@Override
	public void ancestorMoved(final HierarchyEvent e) {
		// not interested
	}

	@Override
	public void ancestorResized(final HierarchyEvent e) {
		// Hidden labels are left untouched, and ancestor moves do nothing.
		if (ReportDialog.getDetailsLabel(owner).isShowing()) {
			ReportDialog.getDetailsLabel(owner).setText(FocusHelper.fitText(ReportDialog.getDetailsLabel(owner), ReportDialog.getReportText(owner)));
		}
	}
}
