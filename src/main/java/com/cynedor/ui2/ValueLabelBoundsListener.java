package com.cynedor.ui2;

import java.awt.event.HierarchyBoundsListener;
import java.awt.event.HierarchyEvent;

import com.cynedor.layout.ValueStore;
import com.cynedor.ui.FocusHelper;
import com.cynedor.ui.TextLabel;

/**
 * Fits the file shown by a {@link MainWindowPanel} to the label's width when
 * the backup wizard is resized.
 */
class ValueLabelBoundsListener implements HierarchyBoundsListener {
	final MainWindowPanel panel;
	final MainWindow2 owner;

	ValueLabelBoundsListener(MainWindowPanel panel, MainWindow2 owner) {
		this.panel = panel;
		this.owner = owner;
	}

	@Override
	public void ancestorMoved(HierarchyEvent e) {
	}

	@Override
	public void ancestorResized(HierarchyEvent e) {
		TextLabel label = MainWindowPanel.valueLabelOf(panel);
		if (label.isShowing()) {
			ValueStore store = owner.getController().getStore();
			if (store != null) {
				label.setText(FocusHelper.fitText(label, (String) store.get2(MainWindowPanel.getValueKey())));
			}
		}
	}
}
