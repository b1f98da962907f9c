package com.cynedor.state;

import java.awt.Point;
import java.util.Vector;

/**
 * One entry of the navigation history of a browse view: the search that made
 * the list, the records it found, and where the user was in it. The views
 * read and write the fields directly.
 */
public class EditState {

	/** the scroll position of the list, or null for the top */
	public Point viewPosition;

	/** the selected row of the list, -1 for none */
	public int selectedRow = -1;

	/** the row key of the record shown, -1 for none */
	public long rowKey = -1L;

	/** the search conditions that made the list, in the order they were added */
	public Vector criteria = new Vector();

	/** the records found, or null while they have not been loaded */
	public Vector items;

	/** the number of records found */
	public int itemCount;

	/** whether a search was applied to the list */
	public boolean initialized;

	/** whether the records must be loaded again before the state is shown */
	public boolean reload;

	/**
	 * Adds search conditions to the state's criteria.
	 * @param conditions the conditions; null adds none
	 */
	public void addColumnEdits(Vector conditions) {
		if (conditions != null) {
			criteria.addAll(conditions);
		}
	}

	/**
	 * Returns a copy of this state for a new history entry: the criteria are
	 * a new list with the same conditions, so the copy can refine them without
	 * changing this state; the records found are shared.
	 */
	public EditState copy() {
		EditState state = new EditState();
		state.viewPosition = viewPosition == null ? null : new Point(viewPosition);
		state.selectedRow = selectedRow;
		state.rowKey = rowKey;
		state.criteria = new Vector(criteria);
		state.items = items;
		state.itemCount = itemCount;
		state.initialized = initialized;
		state.reload = reload;
		return state;
	}
}
