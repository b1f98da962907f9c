package com.cynedor.ui2;

import java.awt.event.HierarchyBoundsListener;
import java.awt.event.HierarchyEvent;

import com.cynedor.layout.ValueStore;
import com.cynedor.ui.FocusHelper;
import com.cynedor.ui.TextLabel;

/**
 * Fits the file path shown by a {@link FileInfoPanel} to the label's width
 * when the import wizard is resized.
 */
class BoundsListener implements HierarchyBoundsListener
{
	final FileInfoPanel panel;
	final ImportWizard owner;

	BoundsListener(FileInfoPanel panel, ImportWizard owner)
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
		TextLabel label = FileInfoPanel.getPathValue(panel);
		if (label.isShowing())
		{
			ValueStore store = owner.getController().getStore();
			if (store != null)
			{
				label.setText(FocusHelper.fitText(label, (String) store.get2(FileInfoPanel.getPathKey())));
			}
		}
	}
}
