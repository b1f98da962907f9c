package com.cynedor.ui2;

/**
 * Table model of a list of items that keep their values in numbered fields
 * (an album or video list): a column for each field of a given list, in its
 * order. The kind of item gives the keys and values of the columns.
 */
public abstract class FieldTableModel extends AbstractMediaTableModel {

	/** the fields shown, in column order */
	private final int[] fields;

	/**
	 * Creates a model with no items.
	 * @param fields the numbers of the fields shown, in column order
	 */
	protected FieldTableModel(int[] fields) {
		super();
		this.fields = fields;
	}

	@Override
	public int getColumnCount() {
		return fields.length;
	}
}
