package com.cynedor.event;

import java.util.EventObject;

/**
 * A cell of a table was clicked with the mouse or activated from the keyboard.
 */
public class CellEvent extends EventObject {

	/** Type of an event fired by a mouse click. */
	public static final int CLICK = 0;

	/** Type of an event fired by the Enter or space key. */
	public static final int KEY = 1;

	private int row;

	private int column;

	private int clickCount;

	private int type;

	/** Creates a keyboard event for the given cell of the table. */
	public CellEvent(Object table, int row, int column) {
		super(table);
		this.row = row;
		this.column = column;
		this.clickCount = 0;
		this.type = KEY;
	}

	/** Creates a mouse event for the given cell of the table. */
	public CellEvent(Object table, int row, int column, int clickCount) {
		super(table);
		this.row = row;
		this.column = column;
		this.clickCount = clickCount;
		this.type = CLICK;
	}

	public int getRow() {
		return row;
	}

	public int getColumn() {
		return column;
	}

	/** Returns the number of mouse clicks, 0 for a keyboard event. */
	public int getClickCount() {
		return clickCount;
	}

	/** Returns {@link #CLICK} or {@link #KEY}. */
	public int getType() {
		return type;
	}

}
