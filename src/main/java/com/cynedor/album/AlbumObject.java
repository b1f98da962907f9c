package com.cynedor.album;

import com.cynedor.ui.TextLabel;
import com.cynedor.ui2.MediaObject;
import com.cynedor.util.MinuteSecondTime;
import com.idautomation.linear.BarCode;

import java.util.Date;

import javax.swing.JComponent;

/**
 * The album record: one row of the album table, with its loan and images
 * (see MediaObject). Its discs and tracks are kept apart, as Album and
 * TrackObject rows. The fields are numbered; a list field keeps the key of
 * its entry in a lookup list (the contributors for the artists, composer,
 * conductor, orchestra and soloist; the sound and recording lists of the
 * album database) and the entry's name. The names of the table and of its
 * columns are in the hidden string tables, so none is known here: each
 * column name is null, and the database names the table at run time.
 * Inserts and updates take every value as a statement parameter.
 */
public class AlbumObject extends MediaObject {

	public static final int TITLE = 0;
	public static final int ARTIST = 1;
	public static final int ARTIST2 = 2;
	public static final int ARTIST3 = 3;
	public static final int ARTIST4 = 4;
	public static final int ARTIST5 = 5;
	public static final int ARTIST6 = 6;
	public static final int COMPOSER = 7;
	public static final int CONDUCTOR = 8;
	public static final int ORCHESTRA = 9;
	public static final int SOLOIST = 10;
	public static final int WORK = 11;
	public static final int LABEL = 12;
	public static final int RELEASE_DATE = 13;
	public static final int COPYRIGHT_DATE = 14;
	public static final int RUNNING_TIME = 15;
	public static final int LANGUAGE = 16;
	public static final int COPIES = 17;
	public static final int BARCODE = 18;
	public static final int UPC = 19;
	public static final int LCCN = 20;
	public static final int DEWEY = 21;
	public static final int CALL_NUMBER = 22;
	public static final int USER_NUMBER = 23;
	public static final int TYPE = 24;
	public static final int FORMAT = 25;
	public static final int SERIES = 26;
	public static final int SOUND = 27;
	public static final int MY_RATING = 28;
	public static final int CONDITION = 29;
	public static final int COVER_CONDITION = 30;
	public static final int CATEGORY1 = 31;
	public static final int CATEGORY2 = 32;
	public static final int CATEGORY3 = 33;
	public static final int LOCATION = 34;
	public static final int KEYWORDS = 35;
	public static final int PLAYED_COUNT = 36;
	public static final int LAST_PLAYED_DATE = 37;
	public static final int PLAYLIST = 38;
	public static final int SHORT_PRODUCT_INFO = 39;
	public static final int MY_COMMENTS = 40;
	public static final int DATE_ENTERED = 41;
	public static final int DATE_UPDATED = 42;
	public static final int SOURCE = 43;
	public static final int CATALOG_NUMBER = 44;
	public static final int RECORDING = 45;
	public static final int RECORDING_DATE = 46;
	public static final int RECORDING_PLACE = 47;
	public static final int PURCHASE_PRICE = 48;
	public static final int PURCHASE_DATE = 49;
	public static final int PURCHASE_PLACE = 50;
	public static final int LIST_PRICE = 51;
	public static final int ITEM_VALUE = 52;
	public static final int VALUATION_DATE = 53;
	public static final int CURRENCY_SYMBOL = 54;
	public static final int FAVORITE = 55;
	public static final int OUT_OF_PRINT = 56;
	public static final int MEDIA_URL = 57;
	public static final int OWNER = 58;
	public static final int EXTERNAL_ID = 59;
	public static final int INVENTORY = 60;
	public static final int IN_LAST_BATCH = 61;
	public static final int ASIN = 62;
	public static final int SALE_PRICE = 63;
	public static final int SALE_DATE = 64;
	public static final int NEW_PRICE = 65;
	public static final int NEW_COUNT = 66;
	public static final int USED_PRICE = 67;
	public static final int USED_COUNT = 68;
	public static final int COLLECTIBLE_PRICE = 69;
	public static final int COLLECTIBLE_COUNT = 70;
	public static final int BUYER_WAITING = 71;
	public static final int WEIGHT = 72;
	public static final int SALES_RANK = 73;
	public static final int THUMB_IMAGE_COUNT = 74;
	public static final int FULL_IMAGE_COUNT = 75;
	public static final int USER1 = 76;
	public static final int USER2 = 77;
	public static final int USER3 = 78;
	public static final int USER4 = 79;
	public static final int USER5 = 80;
	public static final int USER6 = 81;
	public static final int USER7 = 82;
	public static final int USER8 = 83;
	public static final int USER9 = 84;
	public static final int USER10 = 85;
	public static final int STATUS = 86;

	/** number of fields */
	public static final int FIELD_COUNT = 87;

	/** kinds of field, one letter a field: T text, K list key, I whole number, D decimal, A date, B yes/no */
	private static final String KINDS = "TKKKKKKKKKKTKAAIKITTTTTTKKKKKKKKKKKTIABTTAAKTKATDAKDDATBBTKTIBTDADIDIDIBTIIITTTTTTTTTTK";

	/** size of the text fields (and of the names of the list entries) */
	private static final int[] SIZES = { 255, 128, 128, 128, 128, 128, 128, 128, 128, 128, 128, 255, 128, 0, 0, 0, 32, 0, 32, 32, 32, 32, 32, 32, 32, 32, 128, 32, 32, 128, 128, 128, 128, 128, 128, 255, 0, 0, 0, 255, 255, 0, 0, 128, 32, 32, 0, 128, 0, 0, 128, 0, 0, 0, 8, 0, 0, 255, 128, 32, 0, 0, 32, 0, 0, 0, 0, 0, 0, 0, 0, 0, 32, 0, 0, 0, 255, 255, 255, 255, 255, 255, 255, 255, 255, 255, 32 };

	/** lookup list of each list field: the contributors, or the number of a list of the album database */
	private static final int[] LISTS = { NO_LIST, CONTRIBUTOR_LIST, CONTRIBUTOR_LIST, CONTRIBUTOR_LIST, CONTRIBUTOR_LIST, CONTRIBUTOR_LIST, CONTRIBUTOR_LIST, CONTRIBUTOR_LIST, CONTRIBUTOR_LIST, CONTRIBUTOR_LIST, CONTRIBUTOR_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST, 1, NO_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST, 2, NO_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST };

	/**
	 * names of the columns of the album table, by field; hidden in the
	 * string tables of the album database, so none is known (null)
	 */
	private static final String[] COLUMNS = new String[FIELD_COUNT];

	/** name of the row key column; hidden (null) */
	private static final String KEY_COLUMN = null;

	/** the discs of the album, as its editor gives them to be stored; null when not edited */
	private Album[] discs;

	/** Creates an empty album, not saved. */
	public AlbumObject() {
		super();
		initFields(KINDS, SIZES, LISTS, COLUMNS, KEY_COLUMN);
	}

	// ------------------------------------------------------------------
	// fields by number
	// ------------------------------------------------------------------

	/**
	 * Returns the number of the field of a column, -1 if the column is not
	 * an album column.
	 * @param column the name of the column
	 */
	public static int getFieldIndex(String column) {
		return findField(COLUMNS, column);
	}

	/**
	 * Returns the size of a text column, for the editor that sets it on many
	 * albums; 255 for a column that is not an album text column.
	 * @param column the name of the column
	 */
	public static int getColumnLength(String column) {
		return columnLength(COLUMNS, SIZES, column);
	}

	/**
	 * Returns the name of the column of a field; hidden, so null.
	 * @param field the number of the field
	 */
	public static String getColumnName(int field) {
		return COLUMNS[field];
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

	/** Returns a label showing the value of a column, as the defaults of new albums list them. */
	@Override
	public JComponent getColumnComponent(String column) {
		int field = getFieldIndex(column);
		if (field == -1) {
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
	public String getASIN() {
		return (String) values[ASIN];
	}

	@Override
	public String getSource() {
		return names[SOURCE];
	}

	/** Returns the value of the album: its estimated value, else the price paid. */
	@Override
	public double getItemValue() {
		double value = getDouble(ITEM_VALUE);
		return value != 0 ? value : getDouble(PURCHASE_PRICE);
	}

	@Override
	public String[] getTitleAndContributor() {
		return new String[] { getTitle(), getArtist() };
	}

	@Override
	public String getShortItemTitle() {
		return getTitle();
	}

	/**
	 * Returns the text of the spine label: the call number for mode 0, the
	 * catalogue number for mode 1, the artist and title otherwise.
	 */
	@Override
	public String getSpineLabelObject(int mode) {
		switch (mode) {
		case 0:
			return (String) values[CALL_NUMBER];
		case 1:
			return getCatalogNumber();
		default:
			return getArtist() + "\n" + getTitle();
		}
	}

	/** Returns the album's UPC (index 0) or its own bar code (index 1) as a barcode, or null. */
	@Override
	public BarCode getBarcodeObject(int index) {
		return toBarcode(index == 0 ? (String) values[UPC] : (String) values[BARCODE]);
	}

	/** Puts the values of the album in place of the names of the columns the template refers to. */
	@Override
	public String expandTemplate(String template) {
		return expandFields(template);
	}

	// ------------------------------------------------------------------
	// what the catalogue reads and writes
	// ------------------------------------------------------------------

	/** Takes the e-mail address of the borrower of the current loan; the album keeps none, as nothing reads it. */
	public void setLoanBorrowerEMail(String value) {
	}

	/** Takes the phone number of the borrower of the current loan; the album keeps none, as nothing reads it. */
	public void setLoanBorrowerPhone(String value) {
	}

	/** Takes the id card number of the borrower of the current loan; the album keeps none, as nothing reads it. */
	public void setLoanBorrowerID(String value) {
	}

	/** Sets the discs (with their tracks) to store with the album. */
	public void setDiscs(Album[] discs) {
		this.discs = discs;
	}

	/** Returns the discs to store with the album, or null if they were not edited. */
	public Album[] getDiscs() {
		return discs;
	}

	/** Returns the running time of the album as minutes and seconds. */
	public String getRunningTimeText() {
		return new MinuteSecondTime(getRunningTime()).toString();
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

	/** Sets the Artist by the key of its list entry, -1 for none. */
	public void setArtist(long key) {
		setKey(ARTIST, key);
	}

	/** Returns the name of the Artist, "" for none. */
	public String getArtist() {
		return getText(ARTIST);
	}

	/** Sets the Artist2 by the key of its list entry, -1 for none. */
	public void setArtist2(long key) {
		setKey(ARTIST2, key);
	}

	/** Sets the Artist3 by the key of its list entry, -1 for none. */
	public void setArtist3(long key) {
		setKey(ARTIST3, key);
	}

	/** Sets the Artist4 by the key of its list entry, -1 for none. */
	public void setArtist4(long key) {
		setKey(ARTIST4, key);
	}

	/** Sets the Artist5 by the key of its list entry, -1 for none. */
	public void setArtist5(long key) {
		setKey(ARTIST5, key);
	}

	/** Sets the Artist6 by the key of its list entry, -1 for none. */
	public void setArtist6(long key) {
		setKey(ARTIST6, key);
	}

	/** Sets the Composer by the key of its list entry, -1 for none. */
	public void setComposer(long key) {
		setKey(COMPOSER, key);
	}

	/** Sets the Conductor by the key of its list entry, -1 for none. */
	public void setConductor(long key) {
		setKey(CONDUCTOR, key);
	}

	/** Sets the Orchestra by the key of its list entry, -1 for none. */
	public void setOrchestra(long key) {
		setKey(ORCHESTRA, key);
	}

	/** Sets the Soloist by the key of its list entry, -1 for none. */
	public void setSoloist(long key) {
		setKey(SOLOIST, key);
	}

	/** Sets the Work. */
	public void setWork(String value) {
		setText(WORK, value);
	}

	/** Sets the Label by the key of its list entry, -1 for none. */
	public void setLabel(long key) {
		setKey(LABEL, key);
	}

	/** Returns the name of the Label, "" for none. */
	public String getLabel() {
		return getText(LABEL);
	}

	/** Sets the ReleaseDate. */
	public void setReleaseDate(Date value) {
		values[RELEASE_DATE] = value;
	}

	/** Sets the CopyrightDate. */
	public void setCopyrightDate(Date value) {
		values[COPYRIGHT_DATE] = value;
	}

	/** Sets the RunningTime. */
	public void setRunningTime(int value) {
		values[RUNNING_TIME] = Integer.valueOf(value);
	}

	/** Returns the RunningTime. */
	public int getRunningTime() {
		return getInt(RUNNING_TIME);
	}

	/** Sets the Language by the key of its list entry, -1 for none. */
	public void setLanguage(long key) {
		setKey(LANGUAGE, key);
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

	/** Sets the UPC. */
	public void setUPC(String value) {
		setText(UPC, value);
	}

	/** Returns the UPC, "" for none. */
	public String getUPC() {
		return getText(UPC);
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

	/** Sets the Sound by the key of its list entry, -1 for none. */
	public void setSound(long key) {
		setKey(SOUND, key);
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

	/** Sets the PlayedCount. */
	public void setPlayedCount(int value) {
		values[PLAYED_COUNT] = Integer.valueOf(value);
	}

	/** Sets the LastPlayedDate. */
	public void setLastPlayedDate(Date value) {
		values[LAST_PLAYED_DATE] = value;
	}

	/** Sets the Playlist flag. */
	public void setPlaylist(boolean value) {
		values[PLAYLIST] = Boolean.valueOf(value);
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

	/** Sets the CatalogNumber. */
	public void setCatalogNumber(String value) {
		setText(CATALOG_NUMBER, value);
	}

	/** Returns the CatalogNumber, "" for none. */
	public String getCatalogNumber() {
		return getText(CATALOG_NUMBER);
	}

	/** Sets the Recording by the key of its list entry, -1 for none. */
	public void setRecording(long key) {
		setKey(RECORDING, key);
	}

	/** Sets the RecordingDate. */
	public void setRecordingDate(Date value) {
		values[RECORDING_DATE] = value;
	}

	/** Sets the RecordingPlace. */
	public void setRecordingPlace(String value) {
		setText(RECORDING_PLACE, value);
	}

	/** Sets the PurchasePrice. */
	public void setPurchasePrice(double value) {
		values[PURCHASE_PRICE] = Double.valueOf(value);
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

	/** Sets the ItemValue. */
	public void setItemValue(double value) {
		values[ITEM_VALUE] = Double.valueOf(value);
	}

	/** Sets the ValuationDate. */
	public void setValuationDate(Date value) {
		values[VALUATION_DATE] = value;
	}

	/** Sets the CurrencySymbol. */
	public void setCurrencySymbol(String value) {
		setText(CURRENCY_SYMBOL, value);
	}

	/** Sets the Favorite flag. */
	public void setFavorite(boolean value) {
		values[FAVORITE] = Boolean.valueOf(value);
	}

	/** Sets the OutOfPrint flag. */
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

	/** Sets the status (2 for an album a lookup found), written with the album. */
	@Override
	public void setStatus(long key) {
		super.setStatus(key);
		setKey(STATUS, key);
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

	/** Sets the InLastBatch flag. */
	public void setInLastBatch(boolean value) {
		values[IN_LAST_BATCH] = Boolean.valueOf(value);
	}

	/** Sets the ASIN. */
	public void setASIN(String value) {
		setText(ASIN, value);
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

	/** Sets the BuyerWaiting flag. */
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
	@Override
	public String toString() {
		return getArtist() + " - " + getTitle();
	}
}
