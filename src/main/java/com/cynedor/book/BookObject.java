package com.cynedor.book;

import com.cynedor.dialog.ItemManager;
import com.cynedor.ui.TextLabel;
import com.cynedor.ui2.MediaObject;
import com.cynedor.util.TextUtils2;
import com.idautomation.linear.BarCode;

import java.util.Calendar;
import java.util.Date;

import javax.swing.JComponent;

/**
 * The book record: one row of the book table, with its loan and images (see
 * MediaObject) and the APA and MLA citations of the book. Its volumes and
 * their chapters are kept apart, as Book and ChapterObject rows. The fields
 * are numbered in the order the book store reads them; a list field keeps the
 * key of its entry in a lookup list (the contributors for the authors,
 * illustrator, translator and editor; a list of the book store for the
 * others) and the entry's name. The names of the table and of its columns are
 * the book store's hidden name entries. Inserts and updates take every value
 * as a statement parameter.
 */
public class BookObject extends MediaObject {

	public static final int TITLE = 0;
	public static final int ALT_TITLE = 1;
	public static final int SUBTITLE = 2;
	public static final int AUTHOR = 3;
	public static final int AUTHOR2 = 4;
	public static final int AUTHOR3 = 5;
	public static final int AUTHOR4 = 6;
	public static final int AUTHOR5 = 7;
	public static final int AUTHOR6 = 8;
	public static final int ILLUSTRATOR = 9;
	public static final int TRANSLATOR = 10;
	public static final int EDITOR = 11;
	public static final int PUBLISHER = 12;
	public static final int PUBLICATION_PLACE = 13;
	public static final int RELEASE_DATE = 14;
	public static final int COPYRIGHT_DATE = 15;
	public static final int PAGES = 16;
	public static final int EDITION = 17;
	public static final int LANGUAGE = 18;
	public static final int SIGNED = 19;
	public static final int DIMENSIONS = 20;
	public static final int READING_LEVEL = 21;
	public static final int LEXILE_LEVEL = 22;
	public static final int COPIES = 23;
	public static final int BARCODE = 24;
	public static final int ISBN = 25;
	public static final int ISSN = 26;
	public static final int LCCN = 27;
	public static final int DEWEY = 28;
	public static final int CALL_NUMBER = 29;
	public static final int USER_NUMBER = 30;
	public static final int TYPE = 31;
	public static final int FORMAT = 32;
	public static final int SERIES = 33;
	public static final int SERIES_NUMBER = 34;
	public static final int MY_RATING = 35;
	public static final int CONDITION = 36;
	public static final int COVER_CONDITION = 37;
	public static final int CATEGORY1 = 38;
	public static final int CATEGORY2 = 39;
	public static final int CATEGORY3 = 40;
	public static final int LOCATION = 41;
	public static final int KEYWORDS = 42;
	public static final int READ_COUNT = 43;
	public static final int LAST_READ_DATE = 44;
	public static final int SHORT_PRODUCT_INFO = 45;
	public static final int MY_COMMENTS = 46;
	public static final int DATE_ENTERED = 47;
	public static final int DATE_UPDATED = 48;
	public static final int SOURCE = 49;
	public static final int PURCHASE_PRICE = 50;
	public static final int PURCHASE_DATE = 51;
	public static final int PURCHASE_PLACE = 52;
	public static final int LIST_PRICE = 53;
	public static final int ITEM_VALUE = 54;
	public static final int VALUATION_DATE = 55;
	public static final int CURRENCY_SYMBOL = 56;
	public static final int FAVORITE = 57;
	public static final int OUT_OF_PRINT = 58;
	public static final int MEDIA_URL = 59;
	public static final int OWNER = 60;
	public static final int STATUS = 61;
	public static final int EXTERNAL_ID = 62;
	public static final int INVENTORY = 63;
	public static final int IN_LAST_BATCH = 64;
	public static final int ASIN = 65;
	public static final int SALE_PRICE = 66;
	public static final int SALE_DATE = 67;
	public static final int NEW_PRICE = 68;
	public static final int NEW_COUNT = 69;
	public static final int USED_PRICE = 70;
	public static final int USED_COUNT = 71;
	public static final int COLLECTIBLE_PRICE = 72;
	public static final int COLLECTIBLE_COUNT = 73;
	public static final int BUYER_WAITING = 74;
	public static final int WEIGHT = 75;
	public static final int SALES_RANK = 76;
	public static final int LOAN_COUNT = 77;
	public static final int LOAN_DATE = 78;
	public static final int THUMB_IMAGE_COUNT = 79;
	public static final int FULL_IMAGE_COUNT = 80;
	public static final int USER1 = 81;
	public static final int USER2 = 82;
	public static final int USER3 = 83;
	public static final int USER4 = 84;
	public static final int USER5 = 85;
	public static final int USER6 = 86;
	public static final int USER7 = 87;
	public static final int USER8 = 88;
	public static final int USER9 = 89;
	public static final int USER10 = 90;

	/** number of fields */
	public static final int FIELD_COUNT = 91;

	/** kinds of field, one letter a field: T text, K list key, I whole number, D decimal, A date, B yes/no */
	private static final String KINDS = "TTTKKKKKKKKKKKAAIKKKTKTITTTTTTTKKKDKKKKKKKTIATTAAKDAKDDATBBTKKTIBTDADIDIDIBTIIAIITTTTTTTTTT";

	/** size of the text fields (and of the names of the list entries) */
	private static final int[] SIZES = { 255, 255, 255, 128, 128, 128, 128, 128, 128, 128, 128, 128, 128, 128, 0, 0, 0, 128, 32, 128, 32, 32, 32, 0, 32, 32, 32, 32, 32, 32, 32, 32, 32, 128, 0, 32, 128, 128, 128, 128, 128, 128, 255, 0, 0, 255, 255, 0, 0, 128, 0, 0, 128, 0, 0, 0, 8, 0, 0, 255, 128, 32, 32, 0, 0, 32, 0, 0, 0, 0, 0, 0, 0, 0, 0, 32, 0, 0, 0, 0, 0, 255, 255, 255, 255, 255, 255, 255, 255, 255, 255 };

	/** lookup list of each list field: the contributors, or the number of a list of the book store */
	private static final int[] LISTS = { NO_LIST, NO_LIST, NO_LIST, CONTRIBUTOR_LIST, CONTRIBUTOR_LIST, CONTRIBUTOR_LIST, CONTRIBUTOR_LIST, CONTRIBUTOR_LIST, CONTRIBUTOR_LIST, CONTRIBUTOR_LIST, CONTRIBUTOR_LIST, CONTRIBUTOR_LIST, 11, 1, NO_LIST, NO_LIST, NO_LIST, 2, 12, 3, NO_LIST, 4, NO_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST, 23, 14, 15, NO_LIST, 16, 17, 17, 18, 18, 18, 19, NO_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST, 20, NO_LIST, NO_LIST, 21, NO_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST, 22, 13, NO_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST };

	/** kind of contributor of each contributor field, as the contributor list numbers them: 1 author, 2 editor, 3 illustrator, 4 translator */
	private static final int[] ROLES = { 0, 0, 0, 1, 1, 1, 1, 1, 1, 3, 4, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

	/** entries of the book store's name table that name the columns, by field */
	private static final int[] NAME_ENTRIES = { 375, 234, 74, 203, 141, 34, 205, 228, 114, 296, 30, 288, 156, 123, 143, 18, 209, 117, 31, 376, 330, 187, 315, 279, 359, 81, 345, 284, 320, 86, 360, 132, 28, 176, 238, 36, 157, 327, 272, 216, 208, 94, 7, 150, 257, 54, 90, 180, 275, 106, 96, 49, 293, 185, 147, 121, 98, 159, 221, 21, 206, 362, 348, 119, 107, 183, 318, 47, 188, 372, 259, 325, 124, 222, 83, 201, 335, 122, 249, 369, 211, 138, 305, 109, 37, 152, 17, 125, 19, 3, 346 };

	/** entry of the book store's name table that names the row key column */
	private static final int KEY_ENTRY = 174;

	/** names of the columns, by field */
	private static final String[] COLUMNS = new String[FIELD_COUNT];

	static {
		for (int i = 0; i < FIELD_COUNT; i++) {
			COLUMNS[i] = SqlBookStore.getName(NAME_ENTRIES[i]);
		}
	}

	/** the volumes of the book with their chapters, or null if they were not read */
	private Book[] volumes;

	/** e-mail address of the borrower of the current loan */
	private String loanBorrowerEMail;

	/** Creates an empty book, not saved. */
	public BookObject() {
		super();
		initFields(KINDS, SIZES, LISTS, COLUMNS, SqlBookStore.getName(KEY_ENTRY));
	}

	// ------------------------------------------------------------------
	// fields by number
	// ------------------------------------------------------------------

	/** Returns the name of the column of a field, as the book store names it. */
	public static String getColumnName(int field) {
		return SqlBookStore.getName(NAME_ENTRIES[field]);
	}

	/**
	 * Returns the number of the field of a column, -1 if the column is not a
	 * book column.
	 * @param column the name of the column
	 */
	public static int getFieldIndex(String column) {
		return findField(COLUMNS, column);
	}

	/**
	 * Returns the size of a text column, for the editor that sets it on many
	 * books; 255 for a column that is not a book text column.
	 * @param column the name of the column
	 */
	public static int getColumnLength(String column) {
		return columnLength(COLUMNS, SIZES, column);
	}

	/**
	 * Sets a field from its text, as imports and the set-field wizard give
	 * it; a blank or unreadable value clears it.
	 */
	public void setFieldText(int field, String text) {
		super.setFieldText(field, text);
		if (field == STATUS) {
			super.setStatus(getKey(STATUS));
		} else if (field == LOAN_COUNT) {
			super.setLoanCount(getInt(LOAN_COUNT));
		}
	}

	// ------------------------------------------------------------------
	// MediaObject
	// ------------------------------------------------------------------

	@Override
	public Object getColumnValue(String column) {
		int field = getFieldIndex(column);
		return field == -1 ? null : getValue(field);
	}

	@Override
	public void setColumnValue(String column, String value) {
		int field = getFieldIndex(column);
		if (field != -1) {
			setFieldText(field, value);
		}
	}

	/** Returns a label showing the value of a column, as the defaults of new books list them. */
	@Override
	public JComponent getColumnComponent(String column) {
		if (getFieldIndex(column) == -1) {
			return null;
		}
		return new TextLabel(getFormattedColumnValue(column));
	}

	@Override
	public String getItemTitle() {
		return getTitle();
	}

	@Override
	public String getUserKey() {
		return (String) values[USER_NUMBER];
	}

	@Override
	public String[] getTitleAndContributor() {
		return new String[] { getTitle(), getAuthor() };
	}

	@Override
	public String getShortItemTitle() {
		return getTitle();
	}

	/**
	 * Returns the text of the spine label: the call number for mode 0, the
	 * Dewey number for mode 1, the author and title otherwise.
	 */
	@Override
	public String getSpineLabelObject(int mode) {
		switch (mode) {
		case 0:
			return (String) values[CALL_NUMBER];
		case 1:
			return (String) values[DEWEY];
		default:
			return getAuthor() + "\n" + getTitle();
		}
	}

	/** Returns the book's ISBN (index 0) or its own bar code (index 1) as a barcode, or null. */
	@Override
	public BarCode getBarcodeObject(int index) {
		return toBarcode(index == 0 ? (String) values[ISBN] : (String) values[BARCODE]);
	}

	/** Puts the values of the book in place of the names of the columns the template refers to. */
	@Override
	public String expandTemplate(String template) {
		return expandFields(template);
	}

	/** Sets the status by the key of its list entry, -1 for none. */
	@Override
	public void setStatus(long key) {
		super.setStatus(key);
		setKey(STATUS, key);
	}

	/** Returns the key of the status entry, -1 for none. */
	public long getStatusID() {
		return getKey(STATUS);
	}

	@Override
	public void setLoanCount(int count) {
		super.setLoanCount(count);
		values[LOAN_COUNT] = Integer.valueOf(count);
	}

	@Override
	public void setLoanDate(Date date) {
		values[LOAN_DATE] = date;
	}

	/** Sets the e-mail address of the borrower of the current loan. */
	public void setLoanBorrowerEMail(String value) {
		loanBorrowerEMail = value;
	}

	/** Returns the e-mail address of the borrower of the current loan, or null. */
	public String getLoanBorrowerEMail() {
		return loanBorrowerEMail;
	}

	/** Takes the phone number of the borrower of the current loan; the book keeps none, as nothing reads it. */
	public void setLoanBorrowerPhone(String value) {
	}

	/** Takes the key of the borrower's record; the book keeps none, as nothing reads it. */
	public void setLoanBorrowerID(long value) {
	}

	/** Marks the book as the input of a lookup script; the book keeps no such mark, as nothing reads it. */
	public void setScraperInput(boolean value) {
	}

	/** Sets the volumes of the book, with their chapters. */
	public void setVolumes(Book[] value) {
		volumes = value;
	}

	/** Returns the volumes of the book, or null if they were not read. */
	public Book[] getVolumes() {
		return volumes;
	}

	/** Returns the number of volumes of the book: one unless its volumes were read. */
	public int getVolumeCount() {
		return volumes == null || volumes.length == 0 ? 1 : volumes.length;
	}

	// ------------------------------------------------------------------
	// citations
	// ------------------------------------------------------------------

	/**
	 * Returns the citation of the book in the APA style: [0] the reference
	 * ("Author, A. A., &amp; Author, B. B. (Year). Title: Subtitle (Edition).
	 * Place: Publisher.") and [1] the citation in the text ("Author, Year").
	 */
	public String[] getCitationAPA() {
		String[] authors = getAuthorNames();
		StringBuffer names = new StringBuffer();
		for (int i = 0; i < authors.length; i++) {
			if (i > 0) {
				names.append(i == authors.length - 1 ? ", & " : ", ");
			}
			String[] parts = splitName(authors[i]);
			names.append(parts[0]);
			String initials = getInitials(parts[1]);
			if (initials.length() > 0) {
				names.append(", ").append(initials);
			}
		}
		String year = getYear();
		StringBuffer record = new StringBuffer();
		if (names.length() > 0) {
			record.append(names).append(endsWithPeriod(names) ? " " : ". ");
		}
		record.append('(').append(year == null ? "n.d." : year).append("). ");
		record.append(getFullTitle());
		if (!TextUtils2.isBlankString(getEdition())) {
			record.append(" (").append(getEdition().trim()).append(')');
		}
		record.append(". ");
		appendPublisher(record, ": ");
		String firstAuthor = authors.length == 0 ? getTitle() : splitName(authors[0])[0];
		if (authors.length == 2) {
			firstAuthor += " & " + splitName(authors[1])[0];
		} else if (authors.length > 2) {
			firstAuthor += " et al.";
		}
		String cite = firstAuthor + ", " + (year == null ? "n.d." : year);
		return new String[] { record.toString().trim(), cite };
	}

	/**
	 * Returns the citation of the book in the MLA style: [0] the entry of the
	 * works cited ("Last, First, and First Last. Title: Subtitle. Edition.
	 * Place: Publisher, Year.") and [1] the citation in the text ("Last").
	 */
	public String[] getCitationMLA() {
		String[] authors = getAuthorNames();
		StringBuffer record = new StringBuffer();
		if (authors.length > 0) {
			String[] parts = splitName(authors[0]);
			record.append(parts[0]);
			if (parts[1].length() > 0) {
				record.append(", ").append(parts[1]);
			}
			if (authors.length == 2) {
				record.append(", and ").append(forename(authors[1]));
			} else if (authors.length > 2) {
				record.append(", et al");
			}
			record.append(endsWithPeriod(record) ? " " : ". ");
		}
		record.append(getFullTitle()).append(". ");
		if (!TextUtils2.isBlankString(getEdition())) {
			record.append(getEdition().trim()).append(". ");
		}
		String year = getYear();
		appendPublisher(record, year == null ? ": " : ": ");
		if (year != null) {
			int end = record.length() - 1;
			if (end > 0 && record.charAt(end) == '.') {
				record.setLength(end);
				record.append(", ").append(year).append('.');
			} else {
				record.append(year).append('.');
			}
		}
		String cite = authors.length == 0 ? getTitle() : splitName(authors[0])[0];
		if (authors.length == 2) {
			cite += " and " + splitName(authors[1])[0];
		} else if (authors.length > 2) {
			cite += " et al.";
		}
		return new String[] { record.toString().trim(), cite };
	}

	/** Returns the names of the authors, the first author first. */
	private String[] getAuthorNames() {
		java.util.Vector list = new java.util.Vector();
		for (int field = AUTHOR; field <= AUTHOR6; field++) {
			if (!TextUtils2.isBlankString(names[field])) {
				list.addElement(names[field].trim());
			}
		}
		String[] array = new String[list.size()];
		list.copyInto(array);
		return array;
	}

	/** Returns the title with its subtitle. */
	private String getFullTitle() {
		String title = getTitle().trim();
		if (!TextUtils2.isBlankString(getSubtitle())) {
			title += ": " + getSubtitle().trim();
		}
		return title;
	}

	/** Returns the year the book was published (or else its copyright year), or null. */
	private String getYear() {
		Date date = getReleaseDate() != null ? getReleaseDate() : getCopyrightDate();
		if (date == null) {
			return null;
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return Integer.toString(calendar.get(Calendar.YEAR));
	}

	/** Appends "Place: Publisher." (or the part there is) to a citation. */
	private void appendPublisher(StringBuffer record, String separator) {
		String place = getPublicationPlace().trim();
		String publisher = getPublisher().trim();
		if (place.length() > 0 && publisher.length() > 0) {
			record.append(place).append(separator).append(publisher).append('.');
		} else if (place.length() + publisher.length() > 0) {
			record.append(place).append(publisher).append('.');
		}
	}

	/**
	 * Splits a name into the family name and the given names: "Family, Given"
	 * or "Given Family".
	 * @return [0] the family name, [1] the given names ("" for none)
	 */
	private static String[] splitName(String name) {
		int comma = name.indexOf(',');
		if (comma != -1) {
			return new String[] { name.substring(0, comma).trim(), name.substring(comma + 1).trim() };
		}
		int space = name.lastIndexOf(' ');
		if (space == -1) {
			return new String[] { name, "" };
		}
		return new String[] { name.substring(space + 1).trim(), name.substring(0, space).trim() };
	}

	/** Returns a name as "Given Family". */
	private static String forename(String name) {
		String[] parts = splitName(name);
		return parts[1].length() == 0 ? parts[0] : parts[1] + " " + parts[0];
	}

	/** Returns the initials of given names: "John Ronald" gives "J. R.". */
	private static String getInitials(String given) {
		StringBuffer initials = new StringBuffer();
		java.util.StringTokenizer tokens = new java.util.StringTokenizer(given, " .-");
		while (tokens.hasMoreTokens()) {
			if (initials.length() > 0) {
				initials.append(' ');
			}
			initials.append(Character.toUpperCase(tokens.nextToken().charAt(0))).append('.');
		}
		return initials.toString();
	}

	private static boolean endsWithPeriod(StringBuffer text) {
		return text.length() > 0 && text.charAt(text.length() - 1) == '.';
	}

	// ------------------------------------------------------------------
	// what the catalogue writes
	// ------------------------------------------------------------------

	/** Adds a contributor with the kind of contributor of its field; other names as any item does. */
	@Override
	protected long addListEntry(int field, ItemManager list, String name) {
		if (LISTS[field] == CONTRIBUTOR_LIST) {
			return ((com.cynedor.ui2.TagCache) list).addTagEntry2(name, null, ROLES[field]);
		}
		return super.addListEntry(field, list, name);
	}

	// ------------------------------------------------------------------
	// the fields
	// ------------------------------------------------------------------

	/** Sets the Title. */
	public void setTitle(String value) {
		setText(TITLE, value);
	}

	/** Returns the Title, "" for none. */
	public String getTitle() {
		return getText(TITLE);
	}

	/** Sets the AltTitle. */
	public void setAltTitle(String value) {
		setText(ALT_TITLE, value);
	}

	/** Sets the Subtitle. */
	public void setSubtitle(String value) {
		setText(SUBTITLE, value);
	}

	/** Returns the Subtitle, "" for none. */
	public String getSubtitle() {
		return getText(SUBTITLE);
	}

	/** Sets the Author by the key of its list entry, -1 for none. */
	public void setAuthor(long key) {
		setKey(AUTHOR, key);
	}

	/** Returns the name of the Author, "" for none. */
	public String getAuthor() {
		return getText(AUTHOR);
	}

	/** Sets the Author2 by the key of its list entry, -1 for none. */
	public void setAuthor2(long key) {
		setKey(AUTHOR2, key);
	}

	/** Sets the Author3 by the key of its list entry, -1 for none. */
	public void setAuthor3(long key) {
		setKey(AUTHOR3, key);
	}

	/** Sets the Author4 by the key of its list entry, -1 for none. */
	public void setAuthor4(long key) {
		setKey(AUTHOR4, key);
	}

	/** Sets the Author5 by the key of its list entry, -1 for none. */
	public void setAuthor5(long key) {
		setKey(AUTHOR5, key);
	}

	/** Sets the Author6 by the key of its list entry, -1 for none. */
	public void setAuthor6(long key) {
		setKey(AUTHOR6, key);
	}

	/** Sets the Illustrator by the key of its list entry, -1 for none. */
	public void setIllustrator(long key) {
		setKey(ILLUSTRATOR, key);
	}

	/** Sets the Translator by the key of its list entry, -1 for none. */
	public void setTranslator(long key) {
		setKey(TRANSLATOR, key);
	}

	/** Sets the Editor by the key of its list entry, -1 for none. */
	public void setEditor(long key) {
		setKey(EDITOR, key);
	}

	/** Sets the Publisher by the key of its list entry, -1 for none. */
	public void setPublisher(long key) {
		setKey(PUBLISHER, key);
	}

	/** Returns the name of the Publisher, "" for none. */
	public String getPublisher() {
		return getText(PUBLISHER);
	}

	/** Sets the PublicationPlace by the key of its list entry, -1 for none. */
	public void setPublicationPlace(long key) {
		setKey(PUBLICATION_PLACE, key);
	}

	/** Returns the name of the PublicationPlace, "" for none. */
	public String getPublicationPlace() {
		return getText(PUBLICATION_PLACE);
	}

	/** Sets the ReleaseDate. */
	public void setReleaseDate(Date value) {
		values[RELEASE_DATE] = value;
	}

	/** Returns the ReleaseDate, or null. */
	public Date getReleaseDate() {
		return (Date) values[RELEASE_DATE];
	}

	/** Sets the CopyrightDate. */
	public void setCopyrightDate(Date value) {
		values[COPYRIGHT_DATE] = value;
	}

	/** Returns the CopyrightDate, or null. */
	public Date getCopyrightDate() {
		return (Date) values[COPYRIGHT_DATE];
	}

	/** Sets the Pages. */
	public void setPages(int value) {
		values[PAGES] = Integer.valueOf(value);
	}

	/** Sets the Edition by the key of its list entry, -1 for none. */
	public void setEdition(long key) {
		setKey(EDITION, key);
	}

	/** Returns the name of the Edition, "" for none. */
	public String getEdition() {
		return getText(EDITION);
	}

	/** Sets the Language by the key of its list entry, -1 for none. */
	public void setLanguage(long key) {
		setKey(LANGUAGE, key);
	}

	/** Sets the Signed by the key of its list entry, -1 for none. */
	public void setSigned(long key) {
		setKey(SIGNED, key);
	}

	/** Returns the name of the Signed, "" for none. */
	public String getSigned() {
		return getText(SIGNED);
	}

	/** Sets the Dimensions. */
	public void setDimensions(String value) {
		setText(DIMENSIONS, value);
	}

	/** Sets the ReadingLevel by the key of its list entry, -1 for none. */
	public void setReadingLevel(long key) {
		setKey(READING_LEVEL, key);
	}

	/** Sets the LexileLevel. */
	public void setLexileLevel(String value) {
		setText(LEXILE_LEVEL, value);
	}

	/** Sets the Copies. */
	public void setCopies(int value) {
		values[COPIES] = Integer.valueOf(value);
	}

	/** Returns the Copies. */
	public int getCopies() {
		return getInt(COPIES);
	}

	/** Sets the Barcode. */
	public void setBarcode(String value) {
		setText(BARCODE, value);
	}

	/** Sets the ISBN. */
	public void setISBN(String value) {
		setText(ISBN, value);
	}

	/** Returns the ISBN, "" for none. */
	public String getISBN() {
		return getText(ISBN);
	}

	/** Sets the ISSN. */
	public void setISSN(String value) {
		setText(ISSN, value);
	}

	/** Sets the LCCN. */
	public void setLCCN(String value) {
		setText(LCCN, value);
	}

	/** Sets the Dewey. */
	public void setDewey(String value) {
		setText(DEWEY, value);
	}

	/** Sets the CallNumber. */
	public void setCallNumber(String value) {
		setText(CALL_NUMBER, value);
	}

	/** Sets the UserNumber. */
	public void setUserNumber(String value) {
		setText(USER_NUMBER, value);
	}

	/** Returns the UserNumber, "" for none. */
	public String getUserNumber() {
		return getText(USER_NUMBER);
	}

	/** Sets the Type by the key of its list entry, -1 for none. */
	public void setType(long key) {
		setKey(TYPE, key);
	}

	/** Sets the Format by the key of its list entry, -1 for none. */
	public void setFormat(long key) {
		setKey(FORMAT, key);
	}

	/** Sets the Series by the key of its list entry, -1 for none. */
	public void setSeries(long key) {
		setKey(SERIES, key);
	}

	/** Sets the SeriesNumber. */
	public void setSeriesNumber(double value) {
		values[SERIES_NUMBER] = Double.valueOf(value);
	}

	/** Sets the MyRating by the key of its list entry, -1 for none. */
	public void setMyRating(long key) {
		setKey(MY_RATING, key);
	}

	/** Sets the Condition by the key of its list entry, -1 for none. */
	public void setCondition(long key) {
		setKey(CONDITION, key);
	}

	/** Sets the CoverCondition by the key of its list entry, -1 for none. */
	public void setCoverCondition(long key) {
		setKey(COVER_CONDITION, key);
	}

	/** Sets the Category1 by the key of its list entry, -1 for none. */
	public void setCategory1(long key) {
		setKey(CATEGORY1, key);
	}

	/** Returns the name of the Category1, "" for none. */
	public String getCategory1() {
		return getText(CATEGORY1);
	}

	/** Sets the Category2 by the key of its list entry, -1 for none. */
	public void setCategory2(long key) {
		setKey(CATEGORY2, key);
	}

	/** Sets the Category3 by the key of its list entry, -1 for none. */
	public void setCategory3(long key) {
		setKey(CATEGORY3, key);
	}

	/** Sets the Location by the key of its list entry, -1 for none. */
	public void setLocation(long key) {
		setKey(LOCATION, key);
	}

	/** Sets the Keywords. */
	public void setKeywords(String value) {
		setText(KEYWORDS, value);
	}

	/** Sets the ReadCount. */
	public void setReadCount(int value) {
		values[READ_COUNT] = Integer.valueOf(value);
	}

	/** Returns the ReadCount. */
	public int getReadCount() {
		return getInt(READ_COUNT);
	}

	/** Sets the LastReadDate. */
	public void setLastReadDate(Date value) {
		values[LAST_READ_DATE] = value;
	}

	/** Sets the ShortProductInfo. */
	public void setShortProductInfo(String value) {
		setText(SHORT_PRODUCT_INFO, value);
	}

	/** Sets the MyComments. */
	public void setMyComments(String value) {
		setText(MY_COMMENTS, value);
	}

	/** Sets the DateEntered. */
	public void setDateEntered(Date value) {
		values[DATE_ENTERED] = value;
	}

	/** Sets the DateUpdated. */
	public void setDateUpdated(Date value) {
		values[DATE_UPDATED] = value;
	}

	/** Sets the Source by the key of its list entry, -1 for none. */
	public void setSource(long key) {
		setKey(SOURCE, key);
	}

	/** Sets the Source by the name of its list entry. */
	public void setSource(String name) {
		setKeyName(SOURCE, name);
	}

	/** Returns the name of the Source, "" for none. */
	public String getSource() {
		return getText(SOURCE);
	}

	/** Sets the PurchasePrice. */
	public void setPurchasePrice(double value) {
		values[PURCHASE_PRICE] = Double.valueOf(value);
	}

	/** Returns the PurchasePrice. */
	public double getPurchasePrice() {
		return getDouble(PURCHASE_PRICE);
	}

	/** Sets the PurchaseDate. */
	public void setPurchaseDate(Date value) {
		values[PURCHASE_DATE] = value;
	}

	/** Sets the PurchasePlace by the key of its list entry, -1 for none. */
	public void setPurchasePlace(long key) {
		setKey(PURCHASE_PLACE, key);
	}

	/** Sets the ListPrice. */
	public void setListPrice(double value) {
		values[LIST_PRICE] = Double.valueOf(value);
	}

	/** Returns the ListPrice. */
	public double getListPrice() {
		return getDouble(LIST_PRICE);
	}

	/** Sets the ItemValue. */
	public void setItemValue(double value) {
		values[ITEM_VALUE] = Double.valueOf(value);
	}

	/** Returns the ItemValue. */
	public double getItemValue() {
		return getDouble(ITEM_VALUE);
	}

	/** Sets the ValuationDate. */
	public void setValuationDate(Date value) {
		values[VALUATION_DATE] = value;
	}

	/** Sets the CurrencySymbol. */
	public void setCurrencySymbol(String value) {
		setText(CURRENCY_SYMBOL, value);
	}

	/** Sets the Favorite. */
	public void setFavorite(boolean value) {
		values[FAVORITE] = Boolean.valueOf(value);
	}

	/** Sets the OutOfPrint. */
	public void setOutOfPrint(boolean value) {
		values[OUT_OF_PRINT] = Boolean.valueOf(value);
	}

	/** Sets the MediaURL. */
	public void setMediaURL(String value) {
		setText(MEDIA_URL, value);
	}

	/** Sets the Owner by the key of its list entry, -1 for none. */
	public void setOwner(long key) {
		setKey(OWNER, key);
	}

	/** Sets the ExternalID. */
	public void setExternalID(String value) {
		setText(EXTERNAL_ID, value);
	}

	/** Returns the ExternalID, "" for none. */
	public String getExternalID() {
		return getText(EXTERNAL_ID);
	}

	/** Sets the Inventory. */
	public void setInventory(int value) {
		values[INVENTORY] = Integer.valueOf(value);
	}

	/** Sets the InLastBatch. */
	public void setInLastBatch(boolean value) {
		values[IN_LAST_BATCH] = Boolean.valueOf(value);
	}

	/** Sets the ASIN. */
	public void setASIN(String value) {
		setText(ASIN, value);
	}

	/** Returns the ASIN, "" for none. */
	public String getASIN() {
		return getText(ASIN);
	}

	/** Sets the SalePrice. */
	public void setSalePrice(double value) {
		values[SALE_PRICE] = Double.valueOf(value);
	}

	/** Sets the SaleDate. */
	public void setSaleDate(Date value) {
		values[SALE_DATE] = value;
	}

	/** Sets the NewPrice. */
	public void setNewPrice(double value) {
		values[NEW_PRICE] = Double.valueOf(value);
	}

	/** Sets the NewCount. */
	public void setNewCount(int value) {
		values[NEW_COUNT] = Integer.valueOf(value);
	}

	/** Sets the UsedPrice. */
	public void setUsedPrice(double value) {
		values[USED_PRICE] = Double.valueOf(value);
	}

	/** Sets the UsedCount. */
	public void setUsedCount(int value) {
		values[USED_COUNT] = Integer.valueOf(value);
	}

	/** Sets the CollectiblePrice. */
	public void setCollectiblePrice(double value) {
		values[COLLECTIBLE_PRICE] = Double.valueOf(value);
	}

	/** Sets the CollectibleCount. */
	public void setCollectibleCount(int value) {
		values[COLLECTIBLE_COUNT] = Integer.valueOf(value);
	}

	/** Sets the BuyerWaiting. */
	public void setBuyerWaiting(boolean value) {
		values[BUYER_WAITING] = Boolean.valueOf(value);
	}

	/** Sets the Weight. */
	public void setWeight(String value) {
		setText(WEIGHT, value);
	}

	/** Sets the SalesRank. */
	public void setSalesRank(int value) {
		values[SALES_RANK] = Integer.valueOf(value);
	}

	/** Sets the ThumbImageCount. */
	public void setThumbImageCount(int value) {
		values[THUMB_IMAGE_COUNT] = Integer.valueOf(value);
	}

	/** Sets the FullImageCount. */
	public void setFullImageCount(int value) {
		values[FULL_IMAGE_COUNT] = Integer.valueOf(value);
	}

	/** Sets the User1. */
	public void setUser1(String value) {
		setText(USER1, value);
	}

	/** Sets the User2. */
	public void setUser2(String value) {
		setText(USER2, value);
	}

	/** Sets the User3. */
	public void setUser3(String value) {
		setText(USER3, value);
	}

	/** Sets the User4. */
	public void setUser4(String value) {
		setText(USER4, value);
	}

	/** Sets the User5. */
	public void setUser5(String value) {
		setText(USER5, value);
	}

	/** Sets the User6. */
	public void setUser6(String value) {
		setText(USER6, value);
	}

	/** Sets the User7. */
	public void setUser7(String value) {
		setText(USER7, value);
	}

	/** Sets the User8. */
	public void setUser8(String value) {
		setText(USER8, value);
	}

	/** Sets the User9. */
	public void setUser9(String value) {
		setText(USER9, value);
	}

	/** Sets the User10. */
	public void setUser10(String value) {
		setText(USER10, value);
	}
}
