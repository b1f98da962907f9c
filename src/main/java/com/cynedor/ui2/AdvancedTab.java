package com.cynedor.ui2;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

import com.cynedor.layout.FieldPanel;
import com.cynedor.ui.EditMenuTextArea;
import com.cynedor.util.Settings;

/**
 * Last page of the {@link SettingsDialog}: the outcome of the copy, which
 * the {@link InstallTask} writes into the dialog's message area.
 */
class AdvancedTab extends FieldPanel {

	/** hidden texts of the page (title, description, hint): null at run time */
	private static final String[] TEXT = new String[3];

	final SettingsDialog owner;

	public AdvancedTab(SettingsDialog owner) {
		super(Settings.getInstance().getString(TEXT[0]), Settings.getInstance().getString(TEXT[1]));
		this.owner = owner;
		owner.messageArea = new EditMenuTextArea(6, 40);
		owner.messageArea.setEditable(false);
		owner.messageArea.setLineWrap(true);
		owner.messageArea.setWrapStyleWord(true);
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(new JScrollPane(owner.messageArea), BorderLayout.CENTER);
		add(panel);
		enabled = false;
		modified = true;
	}

	/** The copy is over: only finishing is left. */
	@Override
	public void refresh() {
		owner.getController().getActionBar().setLastPage(true);
	}

	@Override
	public String getHint() {
		return TEXT[2];
	}
}
