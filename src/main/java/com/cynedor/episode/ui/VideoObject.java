package com.cynedor.episode.ui;

import com.cynedor.ui.TextLabel;
import com.cynedor.ui2.AppContext;
import com.cynedor.ui2.MediaObject;
import com.cynedor.util.MinuteSecondTime;
import com.idautomation.linear.BarCode;

import java.util.Date;
import java.util.Vector;

import javax.swing.JComponent;

/**
 * The video record: one row of the video table, with its loan and images
 * (see MediaObject). Its seasons and episodes are kept apart, as Season and
 * EpisodeObject rows, and its actors as link rows to the contributor list
 * (ServerConnection). The fields are numbered, in the order the video
 * database reads them; a list field keeps the key of its entry in a lookup
 * list (the contributors for the people) and the entry's name. The names of
 * the table and of its columns are in the hidden string tables, so none is
 * known here: each column name is null, and the database names the table at
 * run time. Inserts and updates take every value as a statement parameter.
 */
public class VideoObject extends MediaObject {

    public static final int TITLE = 0;
    public static final int ALT_TITLE = 1;
    public static final int PRODUCER = 2;
    public static final int DIRECTOR = 3;
    public static final int WRITER = 4;
    public static final int SCREENWRITER = 5;
    public static final int PHOTOGRAPHER = 6;
    public static final int COMPOSER = 7;
    public static final int EDITOR = 8;
    public static final int STUDIO = 9;
    public static final int PUBLICATION_PLACE = 10;
    public static final int RUNNING_TIME = 11;
    public static final int RELEASE_DATE = 12;
    public static final int COPYRIGHT_DATE = 13;
    public static final int REGION = 14;
    public static final int CERTIFICATION = 15;
    public static final int ASPECT_RATIO = 16;
    public static final int ANAMORPHIC = 17;
    public static final int SUBTITLED = 18;
    public static final int CLOSED_CAPTIONED = 19;
    public static final int LANGUAGE = 20;
    public static final int SOUND = 21;
    public static final int COLOR = 22;
    public static final int BOOK = 23;
    public static final int AUTHOR = 24;
    public static final int COPIES = 25;
    public static final int BARCODE = 26;
    public static final int UPC = 27;
    public static final int LCCN = 28;
    public static final int DEWEY = 29;
    public static final int CALL_NUMBER = 30;
    public static final int USER_NUMBER = 31;
    public static final int TYPE = 32;
    public static final int FORMAT = 33;
    public static final int SERIES = 34;
    public static final int MY_RATING = 35;
    public static final int TRANSFER_RATING = 36;
    public static final int CONDITION = 37;
    public static final int COVER_CONDITION = 38;
    public static final int CATEGORY1 = 39;
    public static final int CATEGORY2 = 40;
    public static final int CATEGORY3 = 41;
    public static final int LOCATION = 42;
    public static final int KEYWORDS = 43;
    public static final int PLAYED_COUNT = 44;
    public static final int LAST_PLAYED_DATE = 45;
    public static final int SHORT_PRODUCT_INFO = 46;
    public static final int MY_COMMENTS = 47;
    public static final int EXTRAS_INFO = 48;
    public static final int DATE_ENTERED = 49;
    public static final int DATE_UPDATED = 50;
    public static final int SOURCE = 51;
    public static final int PURCHASE_PRICE = 52;
    public static final int PURCHASE_DATE = 53;
    public static final int PURCHASE_PLACE = 54;
    public static final int LIST_PRICE = 55;
    public static final int ITEM_VALUE = 56;
    public static final int VALUATION_DATE = 57;
    public static final int CURRENCY_SYMBOL = 58;
    public static final int FAVORITE = 59;
    public static final int OUT_OF_PRINT = 60;
    public static final int MEDIA_URL = 61;
    public static final int OWNER = 62;
    public static final int EXTERNAL_ID = 63;
    public static final int INVENTORY = 64;
    public static final int IN_LAST_BATCH = 65;
    public static final int ASIN = 66;
    public static final int SALE_PRICE = 67;
    public static final int SALE_DATE = 68;
    public static final int NEW_PRICE = 69;
    public static final int NEW_COUNT = 70;
    public static final int USED_PRICE = 71;
    public static final int USED_COUNT = 72;
    public static final int COLLECTIBLE_PRICE = 73;
    public static final int COLLECTIBLE_COUNT = 74;
    public static final int BUYER_WAITING = 75;
    public static final int WEIGHT = 76;
    public static final int SALES_RANK = 77;
    public static final int THUMB_IMAGE_COUNT = 78;
    public static final int FULL_IMAGE_COUNT = 79;
    public static final int USER1 = 80;
    public static final int USER2 = 81;
    public static final int USER3 = 82;
    public static final int USER4 = 83;
    public static final int USER5 = 84;
    public static final int USER6 = 85;
    public static final int USER7 = 86;
    public static final int USER8 = 87;
    public static final int USER9 = 88;
    public static final int USER10 = 89;

    /** number of fields */
    public static final int FIELD_COUNT = 90;

    /** kinds of field, one letter a field: T text, K list key, I whole number, D decimal, A date, B yes/no */
    private static final String KINDS = "TTKKKKKKKKKIAAKKKBBBKKKTKITTTTTTKKKKKKKKKKKTIATTTAAKDAKDDATBBTKTIBTDADIDIDIBTIIITTTTTTTTTT";

    /** size of the text fields (and of the names of the list entries) */
    private static final int[] SIZES = { 255, 255, 128, 128, 128, 128, 128, 128, 128, 128, 128, 0, 0, 0, 32, 32, 32, 0, 0, 0, 32, 32, 32, 255, 128, 0, 32, 32, 32, 32, 32, 32, 32, 32, 128, 32, 32, 32, 32, 128, 128, 128, 128, 255, 0, 0, 255, 255, 255, 0, 0, 128, 0, 0, 128, 0, 0, 0, 8, 0, 0, 255, 128, 32, 0, 0, 32, 0, 0, 0, 0, 0, 0, 0, 0, 0, 32, 0, 0, 0, 255, 255, 255, 255, 255, 255, 255, 255, 255, 255 };

    /** lookup list of each list field: the contributors, or none known */
    private static final int[] LISTS = { NO_LIST, NO_LIST, CONTRIBUTOR_LIST, CONTRIBUTOR_LIST, CONTRIBUTOR_LIST, CONTRIBUTOR_LIST, CONTRIBUTOR_LIST, CONTRIBUTOR_LIST, CONTRIBUTOR_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST, CONTRIBUTOR_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST, NO_LIST };

    /**
     * names of the columns of the video table, by field; hidden in the
     * string tables of the video database, so none is known (null)
     */
    private static final String[] COLUMNS = new String[FIELD_COUNT];

    /** name of the row key column; hidden (null) */
    private static final String KEY_COLUMN = null;

    /** actors added to the video and not yet linked to its row, as ServerConnection link rows */
    private Vector actors = new Vector();

    /** Creates an empty video, not saved. */
    public VideoObject() {
        super();
        initFields(KINDS, SIZES, LISTS, COLUMNS, KEY_COLUMN);
    }

    // ------------------------------------------------------------------
    // fields by number
    // ------------------------------------------------------------------

    /**
     * Returns the number of the field of a column, -1 if the column is not
     * a video column.
     * @param column the name of the column
     */
    public static int getFieldIndex(String column) {
        return findField(COLUMNS, column);
    }

    /** Returns the name of the column of a field; hidden, so null. */
    public static String getColumnName(int field) {
        return COLUMNS[field];
    }

    /**
     * Returns the size of a text column, for the editor that sets it on many
     * videos; 255 for a column that is not a video text column.
     * @param column the name of the column
     */
    public static int getColumnLength(String column) {
        return columnLength(COLUMNS, SIZES, column);
    }

    /** Reads the running time as minutes and seconds, the other whole number fields as numbers. */
    @Override
    protected Integer parseWhole(int field, String text) {
        return field == RUNNING_TIME ? Integer.valueOf(new MinuteSecondTime(text).totalSeconds())
                : Integer.valueOf(text);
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

    /** Returns a label showing the value of a column, as the defaults of new videos list them. */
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

    /** Returns the value of the video: its estimated value, else the price paid. */
    @Override
    public double getItemValue() {
        double value = getDouble(ITEM_VALUE);
        return value != 0 ? value : getDouble(PURCHASE_PRICE);
    }

    @Override
    public String[] getTitleAndContributor() {
        return new String[] { getTitle(), getDirector() };
    }

    @Override
    public String getShortItemTitle() {
        return getTitle();
    }

    /**
     * Returns the text of the spine label: the call number for mode 0, the
     * user's number for mode 1, the director and title otherwise.
     */
    @Override
    public String getSpineLabelObject(int mode) {
        switch (mode) {
        case 0:
            return (String) values[CALL_NUMBER];
        case 1:
            return getUserNumber();
        default:
            return getDirector() + "\n" + getTitle();
        }
    }

    /** Returns the video's UPC (index 0) or its own bar code (index 1) as a barcode, or null. */
    @Override
    public BarCode getBarcodeObject(int index) {
        return toBarcode(index == 0 ? (String) values[UPC] : (String) values[BARCODE]);
    }

    /** Puts the values of the video in place of the names of the columns the template refers to. */
    @Override
    public String expandTemplate(String template) {
        return expandFields(template);
    }

    // ------------------------------------------------------------------
    // what the catalogue and the lookups read and write
    // ------------------------------------------------------------------

    /** Takes the e-mail address of the borrower of the current loan; the video keeps none, as nothing reads it. */
    public void setLoanBorrowerEMail(String value) {
    }

    /** Takes the phone number of the borrower of the current loan; the video keeps none, as nothing reads it. */
    public void setLoanBorrowerPhone(String value) {
    }

    /** Takes the id of the borrower of the current loan; the video keeps none, as nothing reads it. */
    public void setLoanBorrowerID(String value) {
    }

    /** Sets the Source by the name of its list entry, as a lookup script gives it. */
    public void setSource(String name) {
        setKeyName(SOURCE, name);
    }

    /** Marks the video as made by a lookup script; the video keeps no such mark, as nothing reads it. */
    public void setScraperInput(boolean value) {
    }

    /** Links the actors added to a new video to its row, in their order. */
    public void addStandardActors() {
        VideoDatabase db = (VideoDatabase) AppContext.getDatabase();
        for (int i = 0; i < actors.size(); i++) {
            db.updateRow(getRowKey(), (ServerConnection) actors.elementAt(i));
        }
        actors.removeAllElements();
    }

    /** Links the actors added since the video was read to its row. */
    public void updateStandardActors() {
        addStandardActors();
    }

    /** Returns the running time of the video as minutes and seconds. */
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

    /** Sets the AltTitle. */
    public void setAltTitle(String value) {
        setText(ALT_TITLE, value);
    }

    /** Sets the Producer by the key of its list entry, -1 for none. */
    public void setProducer(long key) {
        setKey(PRODUCER, key);
    }

    /** Sets the Director by the key of its list entry, -1 for none. */
    public void setDirector(long key) {
        setKey(DIRECTOR, key);
    }

    /** Returns the name of the Director, "" for none. */
    public String getDirector() {
        return getText(DIRECTOR);
    }

    /** Sets the Writer by the key of its list entry, -1 for none. */
    public void setWriter(long key) {
        setKey(WRITER, key);
    }

    /** Sets the Screenwriter by the key of its list entry, -1 for none. */
    public void setScreenwriter(long key) {
        setKey(SCREENWRITER, key);
    }

    /** Sets the Photographer by the key of its list entry, -1 for none. */
    public void setPhotographer(long key) {
        setKey(PHOTOGRAPHER, key);
    }

    /** Sets the Composer by the key of its list entry, -1 for none. */
    public void setComposer(long key) {
        setKey(COMPOSER, key);
    }

    /** Sets the Editor by the key of its list entry, -1 for none. */
    public void setEditor(long key) {
        setKey(EDITOR, key);
    }

    /** Sets the Studio by the key of its list entry, -1 for none. */
    public void setStudio(long key) {
        setKey(STUDIO, key);
    }

    /** Sets the PublicationPlace by the key of its list entry, -1 for none. */
    public void setPublicationPlace(long key) {
        setKey(PUBLICATION_PLACE, key);
    }

    /** Sets the RunningTime. */
    public void setRunningTime(int value) {
        values[RUNNING_TIME] = Integer.valueOf(value);
    }

    /** Returns the RunningTime. */
    public int getRunningTime() {
        return getInt(RUNNING_TIME);
    }

    /** Sets the ReleaseDate. */
    public void setReleaseDate(Date value) {
        values[RELEASE_DATE] = value;
    }

    /** Sets the CopyrightDate. */
    public void setCopyrightDate(Date value) {
        values[COPYRIGHT_DATE] = value;
    }

    /** Sets the Region by the key of its list entry, -1 for none. */
    public void setRegion(long key) {
        setKey(REGION, key);
    }

    /** Sets the Certification by the key of its list entry, -1 for none. */
    public void setCertification(long key) {
        setKey(CERTIFICATION, key);
    }

    /** Sets the AspectRatio by the key of its list entry, -1 for none. */
    public void setAspectRatio(long key) {
        setKey(ASPECT_RATIO, key);
    }

    /** Sets the Anamorphic flag. */
    public void setAnamorphic(boolean value) {
        values[ANAMORPHIC] = Boolean.valueOf(value);
    }

    /** Sets the Subtitled flag. */
    public void setSubtitled(boolean value) {
        values[SUBTITLED] = Boolean.valueOf(value);
    }

    /** Sets the ClosedCaptioned flag. */
    public void setClosedCaptioned(boolean value) {
        values[CLOSED_CAPTIONED] = Boolean.valueOf(value);
    }

    /** Sets the Language by the key of its list entry, -1 for none. */
    public void setLanguage(long key) {
        setKey(LANGUAGE, key);
    }

    /** Sets the Sound by the key of its list entry, -1 for none. */
    public void setSound(long key) {
        setKey(SOUND, key);
    }

    /** Sets the Color by the key of its list entry, -1 for none. */
    public void setColor(long key) {
        setKey(COLOR, key);
    }

    /** Sets the Book. */
    public void setBook(String value) {
        setText(BOOK, value);
    }

    /** Sets the Author by the key of its list entry, -1 for none. */
    public void setAuthor(long key) {
        setKey(AUTHOR, key);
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

    /** Sets the MyRating by the key of its list entry, -1 for none. */
    public void setMyRating(long key) {
        setKey(MY_RATING, key);
    }

    /** Sets the TransferRating by the key of its list entry, -1 for none. */
    public void setTransferRating(long key) {
        setKey(TRANSFER_RATING, key);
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

    /** Sets the ShortProductInfo. */
    public void setShortProductInfo(String value) {
        setText(SHORT_PRODUCT_INFO, value);
    }

    /** Sets the MyComments. */
    public void setMyComments(String value) {
        setText(MY_COMMENTS, value);
    }

    /** Sets the ExtrasInfo. */
    public void setExtrasInfo(String value) {
        setText(EXTRAS_INFO, value);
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
        return getTitle();
    }
}
