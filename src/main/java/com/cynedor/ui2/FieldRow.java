package com.cynedor.ui2;

import java.awt.Component;
import java.awt.FlowLayout;

import javax.swing.JPanel;

/**
 * A row of two fields that belong together on a form (a number and its
 * unit, a number and a date), placed side by side with a gap.
 */
public class FieldRow extends JPanel {

	/** the form the row belongs to */
	protected final Component form;

	/**
	 * @param form the form the row belongs to
	 */
	public FieldRow(Component form) {
		super(new FlowLayout(FlowLayout.LEFT, 0, 0));
		this.form = form;
		setOpaque(false);
	}

	/**
	 * Sets the gap between the fields.
	 * 
	 * @param gap the gap in pixels
	 */
	public void setSpacing(int gap) {
		((FlowLayout) getLayout()).setHgap(gap);
		revalidate();
	}

	/**
	 * Puts two fields in the row, in place of those it held.
	 * 
	 * @param first the field on the left
	 * @param second the field on the right
	 */
	public void setComponents(Component first, Component second) {
		removeAll();
		add(first);
		add(second);
		revalidate();
	}
}
