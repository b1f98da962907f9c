package com.cynedor.ui2;

import java.awt.Color;

/**
 * The colours and field widths that the catalogue programs' tables and forms
 * share. The constants stand under the several names the forms use.
 */
public class ColorScheme {

	/** background of selected table rows */
	public static final Color SELECTION_BACKGROUND = new Color(184, 207, 229);

	public static final Color SELECTION = SELECTION_BACKGROUND;

	public static final Color SELECTION_COLOR = SELECTION_BACKGROUND;

	public static final Color AccentColor = SELECTION_BACKGROUND;

	public static final Color selection = SELECTION_BACKGROUND;

	public static final Color selectionBackground = SELECTION_BACKGROUND;

	public static final Color selectionColor = SELECTION_BACKGROUND;

	/** background of every other table row */
	public static final Color ALTERNATE = new Color(240, 244, 250);

	public static final Color stripeColor = ALTERNATE;

	/** background of the row under the mouse */
	public static final Color highlight = new Color(255, 250, 205);

	/** the width of a text field, in columns */
	private static final int FIELD_COLUMNS = 20;

	/** the width of a spinner, in columns */
	private static final int SPINNER_COLUMNS = 6;

	/** Returns the width of a text field, in columns. */
	public static int getFieldColumns() {
		return FIELD_COLUMNS;
	}

	/** Same as {@link #getFieldColumns()}. */
	public static int getFieldStyle() {
		return FIELD_COLUMNS;
	}

	/** Same as {@link #getFieldColumns()}. */
	public static int getPalette() {
		return FIELD_COLUMNS;
	}

	/** Same as {@link #getFieldColumns()}. */
	public static int getDefault() {
		return FIELD_COLUMNS;
	}

	/** Returns the width of a spinner, in columns. */
	public static int getSpinnerColumns() {
		return SPINNER_COLUMNS;
	}

	/** Same as {@link #getSpinnerColumns()}. */
	public static int getColumns() {
		return SPINNER_COLUMNS;
	}
}
