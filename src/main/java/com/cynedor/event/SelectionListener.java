package com.cynedor.event;

import java.util.EventListener;

/**
 * Listener of an editable table that is told when a cell is clicked or activated.
 */
public interface SelectionListener extends EventListener {

	void cellSelected(CellEvent event);

}
