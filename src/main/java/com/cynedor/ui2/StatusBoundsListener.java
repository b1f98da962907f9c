package com.cynedor.ui2;

import java.awt.event.HierarchyBoundsListener;
import java.awt.event.HierarchyEvent;

import com.cynedor.layout.ValueStore;
import com.cynedor.ui.FocusHelper;
import com.cynedor.ui.TextLabel;

/**
 * Fits the target folder shown by a {@link StatusPanel} to the label's width
 * when the dialog is resized.
 */
class StatusBoundsListener implements HierarchyBoundsListener
{
	final StatusPanel panel;
	final SettingsDialog owner;

	StatusBoundsListener(final StatusPanel panel, final SettingsDialog owner)
	{
		this.panel = panel;
		this.owner = owner;
	}

	@Override
	public void ancestorMoved(HierarchyEvent e)
	{
	}

	@Override
	public void ancestorResized(HierarchyEvent e)
	{
		TextLabel label = StatusPanel.firstValueOf(panel);
		if (label.isShowing())
		{
			ValueStore store = owner.getController().getStore();
			if (store != null)
			{
				label.setText(FocusHelper.fitText(label, (String) store.get2(StatusPanel.getLocationKey())));
			}
		}
	}
}
