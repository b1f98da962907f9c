package com.cynedor.ui2;

import com.idautomation.linear.BarCode;

import java.text.DateFormat;
import java.util.Date;

/**
 * An item of a media catalogue (a book, an album, a video), as the item lists
 * show it and the print jobs print it. The base keeps the row key of the item
 * and the dates of its current loan; each kind of item gives its column
 * values, titles, spine label, barcodes and templates.
 * <p>
 * So far only the members that the print jobs use are written.
 */
public abstract class MediaObject {

	/** the key of the item's row in the catalogue */
	protected long rowKey;

	/** the day the item was lent, or null when it is not out */
	protected Date loanDate;

	/** the day the loan is due back, or null */
	protected Date loanDueDate;

	/** Returns the row key as text. */
	public String getRowKeyStr() {
		return Long.toString(rowKey);
	}

	/** Returns the day the loan is due back, or null. */
	public Date getLoanDueDate() {
		return loanDueDate;
	}

	/** Returns the day the item was lent, in the short date format; "" when it is not out. */
	public String getLoanOutDateStr() {
		return formatDate(loanDate);
	}

	/** Returns the day the loan is due back, in the short date format; "" when there is none. */
	public String getLoanDueDateStr() {
		return formatDate(loanDueDate);
	}

	/**
	 * Returns the value of a column of the item.
	 * @param column the name of the column
	 * @return the value, or null if the item has none
	 */
	public abstract Object getColumnValue(String column);

	/**
	 * Returns the value of a column as text to show or print: a date in the
	 * short date format, "" for no value.
	 * @param column the name of the column
	 */
	public String getFormattedColumnValue(String column) {
		Object value = getColumnValue(column);
		if (value == null) {
			return "";
		}
		if (value instanceof Date) {
			return formatDate((Date) value);
		}
		return value.toString();
	}

	/**
	 * Returns the title of the item and its contributor (author, artist or
	 * director); the contributor may be null or empty.
	 */
	public abstract String[] getTitleAndContributor();

	/** Returns the short title of the item, as listed among the copies out on loan. */
	public abstract String getShortItemTitle();

	/**
	 * Returns the text of the item's spine label.
	 * @param mode the kind of label (the label mode of the label settings)
	 * @return the text, or null or blank if the item has none
	 */
	public abstract String getSpineLabelObject(int mode);

	/**
	 * Returns a barcode of the item.
	 * @param index which of the item's codes
	 * @return the barcode, or null if the item has no such code
	 */
	public abstract BarCode getBarcodeObject(int index);

	/**
	 * Returns a template with the values of the item put in place of the
	 * column names it refers to.
	 * @param template the template, may be null
	 * @return the text, or null or blank if there is nothing to show
	 */
	public abstract String expandTemplate(String template);

	private static String formatDate(Date date) {
		if (date == null) {
			return "";
		}
		return DateFormat.getDateInstance(DateFormat.SHORT).format(date);
	}
}
