package com.cynedor.album;

import com.cynedor.ui2.FieldTableModel;

import java.util.Comparator;

/**
 * Table model of a list of albums (AlbumObjects): a row an album, a column
 * for each field the album lists show. A column's key is the name of its
 * album column, which is hidden (null); its values are the album's field
 * values, the names of the entries for list fields.
 */
public class AlbumTableModel extends FieldTableModel {

	/** the fields shown, in column order */
	private static final int[] FIELDS = { AlbumObject.TITLE, AlbumObject.ARTIST, AlbumObject.LABEL,
			AlbumObject.RELEASE_DATE, AlbumObject.RUNNING_TIME, AlbumObject.FORMAT, AlbumObject.CATEGORY1,
			AlbumObject.UPC, AlbumObject.CATALOG_NUMBER, AlbumObject.COPIES, AlbumObject.MY_RATING,
			AlbumObject.LOCATION, AlbumObject.ITEM_VALUE, AlbumObject.USER_NUMBER };

	/** Creates a model with no albums. */
	public AlbumTableModel() {
		super(FIELDS);
	}

	@Override
	public String columnKey(int column) {
		if (column < 0 || column >= FIELDS.length) {
			return null;
		}
		return AlbumObject.getColumnName(FIELDS[column]);
	}

	@Override
	public int fieldOf(int column) {
		return column >= 0 && column < FIELDS.length ? FIELDS[column] : -1;
	}

	@Override
	public Object getItemValue(int row, int column) {
		AlbumObject album = (AlbumObject) getItem(row);
		if (album == null || column < 0 || column >= FIELDS.length) {
			return null;
		}
		if (FIELDS[column] == AlbumObject.RUNNING_TIME) {
			return album.getRunningTimeText();
		}
		return album.getValue(FIELDS[column]);
	}

	/** Sorts the running time by its seconds, numbers and dates by value, the rest as text. */
	@Override
	public Object getSortValue(int row, int column) {
		AlbumObject album = (AlbumObject) getItem(row);
		if (album != null && FIELDS[column] == AlbumObject.RUNNING_TIME) {
			return Integer.valueOf(album.getRunningTime());
		}
		Object value = getItemValue(row, column);
		return value == null ? "" : value;
	}

	/** Numbers and dates compare by value; text compares without case. */
	@Override
	protected Comparator getColumnComparator(int column) {
		return valueComparator();
	}
}
