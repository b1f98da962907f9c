package com.cynedor.ui2;

import com.cynedor.ui.SortableTableModel;
import com.cynedor.ui.SortedTableModel;
import com.cynedor.util.Settings;

import java.util.Comparator;
import java.util.Date;
import java.util.Vector;

/**
 * Table model of a list of catalogue items (MediaObjects): one row for each
 * item, one column for each value a kind of item shows. Each kind of item
 * names its columns by key ({@link #columnKey(int)}) and gives their values
 * ({@link #getItemValue(int, int)}); the base holds the items, translates
 * the keys into column names and gives the comparators the sorted views
 * ({@link ItemModel}) sort with.
 */
public abstract class AbstractMediaTableModel extends SortableTableModel {

	/** the application's settings and resources */
	protected static Settings settings = Settings.getInstance();

	/** the items, as MediaObjects, or null */
	protected Vector items;

	/** kind of items the model shows */
	protected int mediaType;

	/**
	 * Sets the items; the model is sorted by no column afterwards.
	 * 
	 * @param items the items, as MediaObjects, or null
	 */
	public void setItems(Vector items) {
		this.items = items;
		setSortColumn(-1);
		fireTableDataChanged();
	}

	/** Returns the items, or null. */
	public Vector getItems() {
		return items;
	}

	/** Returns the number of items. */
	@Override
	public int getRowCount() {
		return items == null ? 0 : items.size();
	}

	/**
	 * Returns the item of a row.
	 * 
	 * @param row the row
	 * @return the item, or null if there is no such row
	 */
	public MediaObject getItem(int row) {
		if (items == null || row < 0 || row >= items.size()) {
			return null;
		}
		return (MediaObject) items.elementAt(row);
	}

	/**
	 * Returns the key of a column, the name of its resource.
	 * 
	 * @param column the column
	 * @return the key, or null if there is no such column
	 */
	public abstract String columnKey(int column);

	/**
	 * Returns the value of a cell as the item holds it.
	 * 
	 * @param row the row
	 * @param column the column
	 * @return the value, or null
	 */
	public abstract Object getItemValue(int row, int column);

	/**
	 * Returns the field of the items that a column shows, as imports set it.
	 * @param column the column
	 * @return the field, or -1 if the column shows no field of its own
	 */
	public int fieldOf(int column) {
		return -1;
	}

	/** Returns the value of a cell: the value the item holds. */
	@Override
	public Object getValueAt(int row, int column) {
		return getItemValue(row, column);
	}

	/**
	 * Returns the value a cell sorts by: the value the item holds.
	 * 
	 * @param row the row
	 * @param column the column
	 */
	public Object getSortValue(int row, int column) {
		return getItemValue(row, column);
	}

	/** Returns the name of a column: the resource of its key; "" for no column. */
	@Override
	public String getColumnName(int column) {
		if (column == -1) {
			return "";
		}
		String key = columnKey(column);
		String name = settings == null || key == null ? null : settings.getString(key);
		return name == null ? key : name;
	}

	/** Returns the label of a column in the table header. */
	public String getColumnLabel(int column) {
		return getColumnName(column);
	}

	/** Returns the header of a column. */
	@Override
	public String getColumnHeader(int column) {
		return getColumnName(column);
	}

	/** Returns the names of all columns. */
	public String[] getColumnNames() {
		String[] names = new String[getColumnCount()];
		for (int i = 0; i < names.length; i++) {
			names[i] = getColumnName(i);
		}
		return names;
	}

	/**
	 * Returns the column with a name.
	 * 
	 * @param name the name of the column
	 * @return the column, or -1 if there is none
	 */
	public int getColumnIndex(String name) {
		for (int i = 0; i < getColumnCount(); i++) {
			if (getColumnName(i).equals(name)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Returns the column a column sorts with, for columns shown in another
	 * form than they sort; the column itself by default.
	 * 
	 * @param column the column
	 * @return the column to sort by, -1 for none
	 */
	public int getSortIndex(int column) {
		return column;
	}

	/** A column of a media list holds text of any length: -1. */
	@Override
	public int getColumnType(int column) {
		return -1;
	}

	/**
	 * Returns the comparator of a column; text by default.
	 * 
	 * @param column the column
	 */
	protected Comparator getColumnComparator(int column) {
		return SortedTableModel.DEFAULT_COMPARATOR;
	}

	/** The sorted views sort with the comparator of the column. */
	@Override
	protected Comparator getComparator(int column) {
		return getColumnComparator(column);
	}

	/** Media lists are not edited in place. */
	@Override
	public boolean isCellEditable(int row, int column) {
		return false;
	}

	/** Returns a comparator by which numbers and dates compare by value, text without case. */
	protected static Comparator valueComparator() {
		return new Comparator() {
			public int compare(Object a, Object b) {
				if (a instanceof Number && b instanceof Number) {
					double d = ((Number) a).doubleValue() - ((Number) b).doubleValue();
					return d < 0 ? -1 : (d > 0 ? 1 : 0);
				}
				if (a instanceof Date && b instanceof Date) {
					return ((Date) a).compareTo((Date) b);
				}
				return String.valueOf(a).compareToIgnoreCase(String.valueOf(b));
			}
		};
	}
}
