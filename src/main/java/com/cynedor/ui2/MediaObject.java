package com.cynedor.ui2;

import com.cynedor.dialog.DatabaseObject;
import com.cynedor.dialog.ItemManager;
import com.cynedor.dialog.ListItem;
import com.cynedor.util.AppLogger;
import com.cynedor.util.TextUtils2;
import com.idautomation.linear.BarCode;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JComponent;

/**
 * An item of a media catalogue (a book, an album, a video), as the item lists
 * show it and the print jobs print it. The base keeps the row key of the item,
 * its status, its current loan, how often it was lent, and its images (four
 * small and four large, kept as image file data); each kind of item gives its
 * column values, titles, keys, spine label, barcodes and templates.
 */
public abstract class MediaObject extends DatabaseObject {

	/** number of small and of large images an item has */
	public static final int IMAGE_COUNT = 4;

	/** size of the small default image */
	private static final int SMALL_WIDTH = 60, SMALL_HEIGHT = 80;

	/** size of the large default image */
	private static final int LARGE_WIDTH = 240, LARGE_HEIGHT = 320;

	private static ImageIcon smallDefaultImage;

	private static ImageIcon largeDefaultImage;

	/** the key of the item's row in the catalogue, -1 while not saved */
	protected long rowKey = -1;

	/** status of the item (for instance 2 for an item found by a lookup) */
	protected long status;

	/** key of the current loan, -1 when the item is not out */
	protected long loanKey = -1;

	/** key of the borrower of the current loan */
	protected String loanBorrower;

	/** the day the item was lent, or null when it is not out */
	protected Date loanDate;

	/** the day the loan is due back, or null */
	protected Date loanDueDate;

	/** how often the item was lent */
	protected int loanCount;

	/** data of the small images, null where there is none */
	protected byte[][] imageData = new byte[IMAGE_COUNT][];

	/** data of the large images, null where there is none */
	protected byte[][] largeImageData = new byte[IMAGE_COUNT][];

	/** how many items the lookup that found the item found for its code */
	protected int resultCount;

	// ------------------------------------------------------------------
	// key and status
	// ------------------------------------------------------------------

	/** Returns the row key, -1 while not saved. */
	public long getRowKey() {
		return rowKey;
	}

	/** Sets the row key. */
	public void setRowKey(long rowKey) {
		this.rowKey = rowKey;
	}

	/** Returns the row key as text. */
	public String getRowKeyStr() {
		return Long.toString(rowKey);
	}

	/**
	 * Returns how many items the lookup that found the item found for its
	 * code; 0 if the item was not found by a lookup.
	 */
	public int getResultCount() {
		return resultCount;
	}

	/** Sets how many items the lookup found for the item's code. */
	public void setResultCount(int resultCount) {
		this.resultCount = resultCount;
	}

	/** Returns the status of the item. */
	public long getStatus() {
		return status;
	}

	/** Sets the status of the item. */
	public void setStatus(long status) {
		this.status = status;
	}

	// ------------------------------------------------------------------
	// loans
	// ------------------------------------------------------------------

	/** Returns the key of the current loan, -1 when the item is not out. */
	public long getLoanKey() {
		return loanKey;
	}

	/** Sets the key of the current loan. */
	public void setLoanKey(long loanKey) {
		this.loanKey = loanKey;
	}

	/** Returns the key of the borrower of the current loan, or null. */
	public String getLoanBorrower() {
		return loanBorrower;
	}

	/** Sets the key of the borrower of the current loan. */
	public void setLoanBorrower(String loanBorrower) {
		this.loanBorrower = loanBorrower;
	}

	/** Returns the day the item was lent, or null when it is not out. */
	public Date getLoanOutDate() {
		return loanDate;
	}

	/** Sets the day the item was lent. */
	public void setLoanOutDate(Date date) {
		loanDate = date;
	}

	/** Returns the day the loan is due back, or null. */
	public Date getLoanDueDate() {
		return loanDueDate;
	}

	/** Sets the day the loan is due back. */
	public void setLoanDueDate(Date date) {
		loanDueDate = date;
	}

	/** Returns the day the item was lent, in the short date format; "" when it is not out. */
	public String getLoanOutDateStr() {
		return formatDate(loanDate);
	}

	/** Returns the day the loan is due back, in the short date format; "" when there is none. */
	public String getLoanDueDateStr() {
		return formatDate(loanDueDate);
	}

	/** Returns how often the item was lent. */
	public int getLoanCount() {
		return loanCount;
	}

	/** Sets how often the item was lent. */
	public void setLoanCount(int loanCount) {
		this.loanCount = loanCount;
	}

	/** Takes the day the item was last lent; an item keeps none unless its kind stores it (a book does). */
	public void setLoanDate(Date date) {
	}

	/** Sets how often the item was lent, from the text of its column. */
	public void setLoanCount(String value) {
		try {
			setLoanCount(TextUtils2.isBlankString(value) ? 0 : Integer.parseInt(value.trim()));
		} catch (NumberFormatException e) {
			setLoanCount(0);
		}
	}

	/** Sets the day the item was last lent, from the text of its column. */
	public void setLoanDate(String value) {
		if (TextUtils2.isBlankString(value)) {
			setLoanDate((Date) null);
			return;
		}
		try {
			setLoanDate(java.sql.Date.valueOf(value.trim().length() > 10 ? value.trim().substring(0, 10) : value.trim()));
		} catch (IllegalArgumentException e) {
			AppLogger.mainLogger.debug(e, e);
			setLoanDate((Date) null);
		}
	}

	// ------------------------------------------------------------------
	// values of the kind of item
	// ------------------------------------------------------------------

	/**
	 * Returns the value of a column of the item.
	 * @param column the name of the column
	 * @return the value, or null if the item has none
	 */
	public abstract Object getColumnValue(String column);

	/**
	 * Sets a column of the item from its text (as the set-field wizard and the
	 * imports give it); null clears the column.
	 * @param column the name of the column
	 * @param value the value as text, or null
	 */
	public abstract void setColumnValue(String column, String value);

	/**
	 * Returns the value a column sorts by: the column's value, or "" for none.
	 * @param column the name of the column
	 */
	public Object getColumnSortValue(String column) {
		Object value = getColumnValue(column);
		return value == null ? "" : value;
	}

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
	 * Returns a component to enter the value of a column, as the defaults of
	 * new items are set.
	 * @param column the name of the column
	 * @return the component, or null if the column has no default
	 */
	public abstract JComponent getColumnComponent(String column);

	/** Returns the title of the item as lists show it. */
	public abstract String getItemTitle();

	/** Returns the key the user gave the item (for lookups), or null. */
	public abstract String getUserKey();

	/** Returns the product code of the item at the online shop, or null. */
	public abstract String getASIN();

	/** Returns the name of the lookup source the item was found at, or null. */
	public abstract String getSource();

	/** Returns the id of the item at another catalogue or site it was taken from, "" or null for none. */
	public abstract String getExternalID();

	/** Returns the value of the item (price paid or estimated), 0 if unknown. */
	public abstract double getItemValue();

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

	// ------------------------------------------------------------------
	// fields by number (for the kinds of item that keep their columns in
	// numbered fields; the kind gives its field tables to initFields)
	// ------------------------------------------------------------------

	/** no lookup list / the contributor list, in the list table of initFields */
	protected static final int NO_LIST = -2, CONTRIBUTOR_LIST = -1;

	/** kinds of field, one letter a field: T text, K list key, I whole number, D decimal, A date, B yes/no */
	private String fieldKinds;

	/** size of the text fields (and of the names of the list entries) */
	private int[] fieldSizes;

	/** lookup list of each field: NO_LIST, CONTRIBUTOR_LIST or the number of a list of the catalogue */
	private int[] fieldLists;

	/** names of the columns, by field */
	private String[] fieldColumns;

	/** name of the row key column */
	private String keyColumn;

	/** values by field: String, Long (list key), Integer, Double, Date or Boolean */
	protected Object[] values;

	/** names of the list entries, by field */
	protected String[] names;

	/**
	 * Sets the field tables of the kind of item and empties the fields (a
	 * list field gets the key -1); called by the constructor of the kind.
	 * @param kinds the kind of each field, one letter a field
	 * @param sizes the size of each text field
	 * @param lists the lookup list of each field
	 * @param columns the names of the columns, one a field
	 * @param key the name of the row key column
	 */
	protected void initFields(String kinds, int[] sizes, int[] lists, String[] columns, String key) {
		fieldKinds = kinds;
		fieldSizes = sizes;
		fieldLists = lists;
		fieldColumns = columns;
		keyColumn = key;
		values = new Object[columns.length];
		names = new String[columns.length];
		for (int i = 0; i < columns.length; i++) {
			if (kinds.charAt(i) == 'K') {
				values[i] = Long.valueOf(-1);
			}
		}
	}

	/**
	 * Returns the number of the field of a column, -1 if none.
	 * @param columns the names of the columns, one a field
	 * @param column the name of the column
	 */
	protected static int findField(String[] columns, String column) {
		if (column == null) {
			return -1;
		}
		for (int i = 0; i < columns.length; i++) {
			if (column.equalsIgnoreCase(columns[i])) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Returns the size of a text column, 255 for a column that is not a text
	 * column of the table.
	 * @param columns the names of the columns, one a field
	 * @param sizes the size of each text field
	 * @param column the name of the column
	 */
	protected static int columnLength(String[] columns, int[] sizes, String column) {
		int field = findField(columns, column);
		if (field == -1 || sizes[field] == 0) {
			return 255;
		}
		return sizes[field];
	}

	/** Returns the value of a field (the name of the entry for a list field), or null. */
	public Object getValue(int field) {
		if (fieldKinds.charAt(field) == 'K') {
			return names[field];
		}
		return values[field];
	}

	/** Returns a text or list field as text, "" for none. */
	protected String getText(int field) {
		Object value = getValue(field);
		return value == null ? "" : value.toString();
	}

	/** Returns a whole number field, 0 for none. */
	protected int getInt(int field) {
		Object value = values[field];
		return value == null ? 0 : ((Integer) value).intValue();
	}

	/** Returns a decimal field, 0 for none. */
	protected double getDouble(int field) {
		Object value = values[field];
		return value == null ? 0 : ((Double) value).doubleValue();
	}

	/** Returns a yes/no field, false for none. */
	protected boolean getBoolean(int field) {
		Object value = values[field];
		return value != null && ((Boolean) value).booleanValue();
	}

	/** Returns the key of the list entry of a list field, -1 for none. */
	public long getKey(int field) {
		Object value = values[field];
		return value == null ? -1 : ((Long) value).longValue();
	}

	/** Sets a text field, fitted to its size. */
	protected void setText(int field, String value) {
		values[field] = setValue(value, fieldSizes[field]);
	}

	/**
	 * Sets a list field by the key of its entry and takes the entry's name
	 * from its list.
	 */
	protected void setKey(int field, long key) {
		values[field] = Long.valueOf(key);
		names[field] = "";
		if (key == -1) {
			return;
		}
		ItemManager list = getFieldList(field);
		if (list != null) {
			ListItem entry = list.findItem(key);
			if (entry != null) {
				names[field] = entry.getName();
			}
		}
	}

	/**
	 * Sets a list field by the name of its entry; the entry is added to its
	 * list when the item is saved.
	 */
	protected void setKeyName(int field, String name) {
		names[field] = setValue(name, fieldSizes[field]);
		values[field] = Long.valueOf(-1);
		ItemManager list = getFieldList(field);
		if (list != null && !TextUtils2.isBlankString(names[field])) {
			ListItem entry = list.findItem(names[field]);
			if (entry != null) {
				values[field] = Long.valueOf(entry.getId());
			}
		}
	}

	/** Returns the lookup list of a list field in the open catalogue, or null. */
	protected ItemManager getFieldList(int field) {
		Book db = AppContext.getDatabase();
		if (db == null || fieldLists[field] == NO_LIST) {
			return null;
		}
		if (fieldLists[field] == CONTRIBUTOR_LIST) {
			return db.getTagCache();
		}
		return db.getColumnByIndex(fieldLists[field]);
	}

	/** Puts the values of the item in place of the names of the columns the template refers to. */
	protected String expandFields(String template) {
		if (template == null) {
			return null;
		}
		String text = template;
		for (int i = 0; i < fieldColumns.length; i++) {
			if (fieldColumns[i] != null && text.indexOf(fieldColumns[i]) != -1) {
				text = TextUtils2.replace(text, fieldColumns[i], getFormattedColumnValue(fieldColumns[i]));
			}
		}
		return text;
	}

	/** Returns a code of the item as a barcode, or null if it is blank. */
	protected static BarCode toBarcode(String data) {
		if (TextUtils2.isBlankString(data)) {
			return null;
		}
		BarCode code = new BarCode();
		code.setDataToEncode(data.trim());
		return code;
	}

	/**
	 * Reads a whole number field from its text; a kind of item reads some
	 * fields in its own way.
	 * @throws NumberFormatException if the text is no number
	 */
	protected Integer parseWhole(int field, String text) {
		return Integer.valueOf(text);
	}

	/**
	 * Sets a field from its text, as imports and the set-field wizard give
	 * it; a blank or unreadable value clears it.
	 */
	public void setFieldText(int field, String text) {
		if (text == null || (TextUtils2.isBlankString(text) && fieldKinds.charAt(field) != 'T')) {
			values[field] = fieldKinds.charAt(field) == 'K' ? Long.valueOf(-1) : null;
			names[field] = "";
			return;
		}
		text = text.trim();
		try {
			switch (fieldKinds.charAt(field)) {
			case 'T':
				setText(field, text);
				break;
			case 'K':
				setKeyName(field, text);
				break;
			case 'I':
				values[field] = parseWhole(field, text);
				break;
			case 'D':
				values[field] = Double.valueOf(text);
				break;
			case 'A':
				values[field] = DateFormat.getDateInstance(DateFormat.SHORT).parse(text);
				break;
			default:
				values[field] = Boolean.valueOf(text);
				break;
			}
		} catch (NumberFormatException e) {
			AppLogger.mainLogger.debug(e, e);
			values[field] = null;
		} catch (ParseException e) {
			AppLogger.mainLogger.debug(e, e);
			values[field] = null;
		}
	}

	/**
	 * Returns the statement that inserts the item as a new row: every
	 * column of the item, each value a parameter.
	 */
	public PreparedStatement createInsertStmt() throws SQLException {
		addListEntries();
		StringBuffer columns = new StringBuffer();
		StringBuffer marks = new StringBuffer();
		for (int i = 0; i < fieldColumns.length; i++) {
			if (i > 0) {
				columns.append(", ");
				marks.append(", ");
			}
			columns.append(fieldColumns[i]);
			marks.append('?');
		}
		Book db = AppContext.getDatabase();
		String sql = "INSERT INTO " + db.getTableName() + " (" + columns + ") VALUES (" + marks + ")";
		AppLogger.mainLogger.debug(sql);
		PreparedStatement statement = db.prepareStatement(sql);
		bindValues(statement);
		return statement;
	}

	/**
	 * Returns the statement that writes the item to its row: every column
	 * of the item, each value a parameter, the row chosen by its key.
	 */
	public PreparedStatement createUpdateStmt() throws SQLException {
		addListEntries();
		StringBuffer columns = new StringBuffer();
		for (int i = 0; i < fieldColumns.length; i++) {
			if (i > 0) {
				columns.append(", ");
			}
			columns.append(fieldColumns[i]).append(" = ?");
		}
		Book db = AppContext.getDatabase();
		String sql = "UPDATE " + db.getTableName() + " SET " + columns + " WHERE " + keyColumn + " = ?";
		AppLogger.mainLogger.debug(sql);
		PreparedStatement statement = db.prepareStatement(sql);
		bindValues(statement);
		statement.setLong(fieldColumns.length + 1, getRowKey());
		return statement;
	}

	/** Adds the names of list fields that have no entry yet to their lists. */
	private void addListEntries() {
		for (int i = 0; i < fieldColumns.length; i++) {
			if (fieldKinds.charAt(i) != 'K' || getKey(i) != -1 || TextUtils2.isBlankString(names[i])) {
				continue;
			}
			ItemManager list = getFieldList(i);
			if (list != null) {
				values[i] = Long.valueOf(addListEntry(i, list, names[i]));
			}
		}
	}

	/**
	 * Adds a name to the list of a list field, or finds it there.
	 * @return the key of the name's entry
	 */
	protected long addListEntry(int field, ItemManager list, String name) {
		return list.getOrAddKey(name);
	}

	/** Sets the parameters 1 to the number of fields of a statement to the values of the fields. */
	private void bindValues(PreparedStatement statement) throws SQLException {
		for (int i = 0; i < fieldColumns.length; i++) {
			int index = i + 1;
			Object value = values[i];
			switch (fieldKinds.charAt(i)) {
			case 'T':
				if (value == null) {
					statement.setNull(index, Types.VARCHAR);
				} else {
					statement.setString(index, (String) value);
				}
				break;
			case 'K':
				statement.setLong(index, getKey(i));
				break;
			case 'I':
				statement.setInt(index, getInt(i));
				break;
			case 'D':
				statement.setDouble(index, getDouble(i));
				break;
			case 'A':
				if (value == null) {
					statement.setNull(index, Types.TIMESTAMP);
				} else {
					statement.setTimestamp(index, new Timestamp(((Date) value).getTime()));
				}
				break;
			default:
				statement.setBoolean(index, getBoolean(i));
				break;
			}
		}
	}

	// ------------------------------------------------------------------
	// images
	// ------------------------------------------------------------------

	/** Returns the placeholder shown where an item has no small image. */
	public static synchronized ImageIcon getSmallDefaultImage() {
		if (smallDefaultImage == null) {
			smallDefaultImage = new ImageIcon(placeholder(SMALL_WIDTH, SMALL_HEIGHT));
		}
		return smallDefaultImage;
	}

	/** Returns the placeholder shown where an item has no large image. */
	public static synchronized ImageIcon getLargeDefaultImage() {
		if (largeDefaultImage == null) {
			largeDefaultImage = new ImageIcon(placeholder(LARGE_WIDTH, LARGE_HEIGHT));
		}
		return largeDefaultImage;
	}

	/** Draws an empty frame. */
	private static Image placeholder(int width, int height) {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.LIGHT_GRAY);
		g.drawRect(0, 0, width - 1, height - 1);
		g.dispose();
		return image;
	}

	/**
	 * Returns true if an icon shows an image of an item, not a placeholder.
	 * @param icon the icon, may be null
	 */
	public static boolean isMediaImage(ImageIcon icon) {
		if (icon == null || icon.getImage() == null || icon.getIconWidth() <= 0) {
			return false;
		}
		Image image = icon.getImage();
		return image != getSmallDefaultImage().getImage() && image != getLargeDefaultImage().getImage();
	}

	/** Returns true if the item has at least one image. */
	public boolean hasImage() {
		for (int i = 0; i < IMAGE_COUNT; i++) {
			if (imageData[i] != null || largeImageData[i] != null) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the data of an image.
	 * @param large true for the large images
	 * @param index number of the image, from 1
	 * @param copy true for a copy of the data
	 * @return the data, or null if the item has no such image
	 */
	protected byte[] getImageData(boolean large, int index, boolean copy) {
		byte[] data = (large ? largeImageData : imageData)[index - 1];
		return copy && data != null ? (byte[]) data.clone() : data;
	}

	/**
	 * Sets the data of an image.
	 * @param large true for the large images
	 * @param index number of the image, from 1
	 * @param data image file data, or null for none
	 */
	public void setImageData(boolean large, int index, byte[] data) {
		(large ? largeImageData : imageData)[index - 1] = data;
	}

	/** Returns an image as an icon, or null. */
	protected ImageIcon getImageIcon(boolean large, int index) {
		byte[] data = getImageData(large, index, false);
		return data == null ? null : new ImageIcon(data);
	}

	/**
	 * Sets an image; a placeholder or null takes the image away.
	 * @param large true for the large images
	 * @param index number of the image, from 1
	 * @param image the image
	 */
	protected void setImage(boolean large, int index, Image image) {
		if (image == null || !isMediaImage(new ImageIcon(image))) {
			setImageData(large, index, null);
			return;
		}
		setImageData(large, index, encode(image));
	}

	/** Writes an image as JPEG data; null if it cannot be written. */
	private static byte[] encode(Image image) {
		ImageIcon loaded = new ImageIcon(image);
		int width = loaded.getIconWidth();
		int height = loaded.getIconHeight();
		if (width <= 0 || height <= 0) {
			return null;
		}
		BufferedImage buffer = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = buffer.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, width, height);
		g.drawImage(loaded.getImage(), 0, 0, null);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(buffer, "jpg", out);
		} catch (IOException e) {
			AppLogger.mainLogger.debug(e, e);
			return null;
		}
		return out.toByteArray();
	}

	/** Returns the first small image, or null. */
	public ImageIcon getImage1() {
		return getImageIcon(false, 1);
	}

	/** Returns the second small image, or null. */
	public ImageIcon getImage2() {
		return getImageIcon(false, 2);
	}

	/** Returns the third small image, or null. */
	public ImageIcon getImage3() {
		return getImageIcon(false, 3);
	}

	/** Returns the fourth small image, or null. */
	public ImageIcon getImage4() {
		return getImageIcon(false, 4);
	}

	/** Returns the first large image, or null. */
	public ImageIcon getLargeImage1() {
		return getImageIcon(true, 1);
	}

	/** Returns the second large image, or null. */
	public ImageIcon getLargeImage2() {
		return getImageIcon(true, 2);
	}

	/** Returns the third large image, or null. */
	public ImageIcon getLargeImage3() {
		return getImageIcon(true, 3);
	}

	/** Returns the fourth large image, or null. */
	public ImageIcon getLargeImage4() {
		return getImageIcon(true, 4);
	}

	/** Sets the first small image. */
	public void setImage1(Image image) {
		setImage(false, 1, image);
	}

	/** Sets the second small image. */
	public void setImage2(Image image) {
		setImage(false, 2, image);
	}

	/** Sets the third small image. */
	public void setImage3(Image image) {
		setImage(false, 3, image);
	}

	/** Sets the fourth small image. */
	public void setImage4(Image image) {
		setImage(false, 4, image);
	}

	/** Sets the first large image. */
	public void setLargeImage1(Image image) {
		setImage(true, 1, image);
	}

	/** Sets the second large image. */
	public void setLargeImage2(Image image) {
		setImage(true, 2, image);
	}

	/** Sets the third large image. */
	public void setLargeImage3(Image image) {
		setImage(true, 3, image);
	}

	/** Sets the fourth large image. */
	public void setLargeImage4(Image image) {
		setImage(true, 4, image);
	}

	/** Returns the data of the first small image (a copy if asked), or null. */
	public byte[] getImage1Data(boolean copy) {
		return getImageData(false, 1, copy);
	}

	/** Returns the data of the second small image (a copy if asked), or null. */
	public byte[] getImage2Data(boolean copy) {
		return getImageData(false, 2, copy);
	}

	/** Returns the data of the third small image (a copy if asked), or null. */
	public byte[] getImage3Data(boolean copy) {
		return getImageData(false, 3, copy);
	}

	/** Returns the data of the fourth small image (a copy if asked), or null. */
	public byte[] getImage4Data(boolean copy) {
		return getImageData(false, 4, copy);
	}

	/** Returns the data of the first large image (a copy if asked), or null. */
	public byte[] getLargeImage1Data(boolean copy) {
		return getImageData(true, 1, copy);
	}

	/** Returns the data of the second large image (a copy if asked), or null. */
	public byte[] getLargeImage2Data(boolean copy) {
		return getImageData(true, 2, copy);
	}

	/** Returns the data of the third large image (a copy if asked), or null. */
	public byte[] getLargeImage3Data(boolean copy) {
		return getImageData(true, 3, copy);
	}

	/** Returns the data of the fourth large image (a copy if asked), or null. */
	public byte[] getLargeImage4Data(boolean copy) {
		return getImageData(true, 4, copy);
	}

	/**
	 * Returns the file name, without extension, an exported image of the item
	 * gets: 0 names it by the row key, 1 by the user's key (or the row key if
	 * there is none), anything else by the title. Characters that file names
	 * cannot hold are replaced.
	 * @param nameSource what the name is made of
	 */
	public String getImageName(int nameSource) {
		String name;
		switch (nameSource) {
		case 0:
			name = getRowKeyStr();
			break;
		case 1:
			name = getUserKey();
			break;
		default:
			name = getItemTitle();
			break;
		}
		if (name == null || name.trim().length() == 0) {
			name = getRowKeyStr();
		}
		StringBuilder safe = new StringBuilder();
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			safe.append(Character.isLetterOrDigit(c) || c == ' ' || c == '-' || c == '.' ? c : '_');
		}
		return safe.toString().trim();
	}

	private static String formatDate(Date date) {
		if (date == null) {
			return "";
		}
		return DateFormat.getDateInstance(DateFormat.SHORT).format(date);
	}
}
