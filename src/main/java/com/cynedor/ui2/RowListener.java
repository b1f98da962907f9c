package com.cynedor.ui2;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Opens the page of an item of a lookup window's list at a lookup source (an
 * online shop) when the user clicks twice on the item's cell of the window's
 * source column; the window asks which source, or takes the one chosen last.
 */
public class RowListener extends MouseAdapter {

	/** the lookup window */
	private final MediaListFrame owner;

	/**
	 * @param owner the lookup window whose list it listens to
	 */
	public RowListener(MediaListFrame owner) {
		this.owner = owner;
	}

	/** A double click on a cell of the source column opens the item's page. */
	@Override
	public void mouseClicked(MouseEvent e) {
		if (e.getClickCount() != 2 || owner.table == null) {
			return;
		}
		int row = owner.table.rowAtPoint(e.getPoint());
		int column = owner.table.columnAtPoint(e.getPoint());
		if (row == -1 || column == -1 || owner.table.convertColumnIndexToModel(column) != owner.sourceColumn) {
			return;
		}
		owner.setSource(null);
	}
}
