package com.cynedor.book;

import com.cynedor.ui2.AbstractMediaTableModel;
import com.cynedor.ui2.MediaObject;

import java.util.Comparator;
import java.util.Vector;

/**
 * Table model of a list of books (BookObjects): a row a book, a column for
 * each field of the book (in the order of the book's fields), then the row
 * key, the current loan (borrower, day lent, day due), the number of volumes,
 * the borrower's e-mail address and the cover. A field column's key is the
 * name of its book column, which is hidden; its values are the book's field
 * values, the names of the entries for list fields.
 */
public class BookTableModel extends AbstractMediaTableModel {

	/** columns after the field columns */
	public static final int KEY_COLUMN = BookObject.FIELD_COUNT, BORROWER_COLUMN = KEY_COLUMN + 1,
			LOAN_DATE_COLUMN = KEY_COLUMN + 2, DUE_DATE_COLUMN = KEY_COLUMN + 3, VOLUMES_COLUMN = KEY_COLUMN + 4,
			EMAIL_COLUMN = KEY_COLUMN + 5, COVER_COLUMN = KEY_COLUMN + 6;

	/** Creates a model with no books. */
	public BookTableModel() {
		super();
	}

	/**
	 * Creates a model of a list of books.
	 * @param items the books, as BookObjects, or null
	 */
	public BookTableModel(Vector items) {
		this();
		this.items = items;
	}

	@Override
	public int getColumnCount() {
		return COVER_COLUMN + 1;
	}

	@Override
	public String columnKey(int column) {
		if (column < 0 || column >= BookObject.FIELD_COUNT) {
			return null;
		}
		return BookObject.getColumnName(column);
	}

	@Override
	public int fieldOf(int column) {
		return column >= 0 && column < BookObject.FIELD_COUNT ? column : -1;
	}

	@Override
	public Object getItemValue(int row, int column) {
		BookObject book = (BookObject) getItem(row);
		if (book == null || column < 0) {
			return null;
		}
		if (column < BookObject.FIELD_COUNT) {
			return book.getValue(column);
		}
		switch (column) {
		case KEY_COLUMN:
			return Long.valueOf(book.getRowKey());
		case BORROWER_COLUMN:
			return book.getLoanBorrower();
		case LOAN_DATE_COLUMN:
			return book.getLoanOutDate();
		case DUE_DATE_COLUMN:
			return book.getLoanDueDate();
		case VOLUMES_COLUMN:
			return Integer.valueOf(book.getVolumeCount());
		case EMAIL_COLUMN:
			return book.getLoanBorrowerEMail();
		case COVER_COLUMN:
			return book.getImage1() == null ? MediaObject.getSmallDefaultImage() : book.getImage1();
		default:
			return null;
		}
	}

	/** Sorts numbers and dates by value, the rest as text; the cover by nothing. */
	@Override
	public Object getSortValue(int row, int column) {
		if (column == COVER_COLUMN) {
			return "";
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
