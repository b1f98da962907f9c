package com.cynedor.book;

import com.csvreader.CsvWriter;
import com.cynedor.dialog.BaseDatabase;
import com.cynedor.dialog.DatabaseObject;
import com.cynedor.dialog.ItemManager;
import com.cynedor.dialog.ListItem;
import com.cynedor.ui2.AppContext;
import com.cynedor.ui2.Contributor2;
import com.cynedor.ui2.TagCache;
import com.cynedor.util.AppLogger;
import com.cynedor.util.BrowserLauncher;
import com.cynedor.util.TextUtils2;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class ChapterObject extends DatabaseObject {

	public static final int TITLE_FIELD_LEN = 255;
	public static final int AUTHOR_FIELD_LEN = 128;
	public static final int ILLUSTRATOR_FIELD_LEN = 128;
	public static final int TRANSLATOR_FIELD_LEN = 128;
	public static final int EDITOR_FIELD_LEN = 128;
	public static final int MY_RATING_FIELD_LEN = 32;
	public static final int FAV_FIELD_LEN = 5;
	public static final int READ_COUNT_FIELD_LEN = 9;
	public static final int MY_COMMENTS_FIELD_LEN = 255;
	public static final int MEDIA_URL_FIELD_LEN = 255;
	public static final int USER_FIELD_LEN = 255;

	public static final String VOLUME_ID_SQL_NAME;
	public static final String CHAPTER_NUMBER_SQL_NAME;
	public static final String TITLE_SQL_NAME;
	public static final String AUTHOR_SQL_NAME ;
	public static final String ILLUSTRATOR_SQL_NAME ;
	public static final String TRANSLATOR_SQL_NAME ;
	public static final String EDITOR_SQL_NAME ;
	public static final String MY_RATING_SQL_NAME ;
	public static final String FAV_SQL_NAME ;
	public static final String READ_COUNT_SQL_NAME ;
	public static final String MY_COMMENTS_SQL_NAME ;
	public static final String MEDIA_URL_SQL_NAME;
	public static final String USER1_SQL_NAME ;
	public static final String USER2_SQL_NAME ;
	
	
	private boolean _deleted;
	private long _chapterID;
	private long _volumeID;
	private int _chapterNumber;
	protected String _title;
	protected long _authorID;
	protected String _author;
	protected String _authorSortValue;
	protected long _illustratorID;
	protected String _illustrator;
	protected String _illustratorSortValue;
	protected long _translatorID;
	protected String _translator;
	protected String _translatorSortValue;
	protected long _editorID;
	protected String _editor;
	protected String _editorSortValue;
	protected long _myRatingID;
	protected String _myRating;
	protected boolean _favorite;
	protected int _readCount;
	protected String _myComments;
	protected String _mediaURL;
	protected String _user1;
	protected String _user2;

	public ChapterObject() {
		commonConstruction();
	}

	public ChapterObject(int chapterNumber) {
		commonConstruction();
		_chapterNumber = chapterNumber;
	}

	public ChapterObject(int chapterNumber, String title, String author, String illustrator, String translator, String editor,
						 String myRating, String favorite, String readCount, String myComments, String mediaURL,
						 String user1, String user2) {
		commonConstruction();
		setChapterNumber(chapterNumber);
		setTitle(title);
		setAuthor(author);
		setIllustrator(illustrator);
		setTranslator(translator);
		setEditor(editor);
		setMyRating(myRating);
		setFavorite(favorite);
		setReadCount(readCount);
		setMyComments(myComments);
		setMediaURL(mediaURL);
		setUser1(user1);
		setUser2(user2);
	}

	public ChapterObject(int chapterNumber, String title, long authorID, long illustratorID, long translatorID, long editorID,
						 long myRatingID, boolean favorite, int readCount, String myComments, String mediaURL, String user1,
						 String user2) {
		commonConstruction();
		setChapterNumber(chapterNumber);
		setTitle(title);
		setAuthor(authorID);
		setIllustrator(illustratorID);
		setTranslator(translatorID);
		setEditor(editorID);
		setMyRating(myRatingID);
		setFavorite(favorite);
		setReadCount(readCount);
		setMyComments(myComments);
		setMediaURL(mediaURL);
		setUser1(user1);
		setUser2(user2);
	}


	private void commonConstruction() {
		_deleted = false;
		_chapterNumber = -1;
		_title = "";
		_author = "";
		_illustrator = "";
		_translator = "";
		_editor = "";
		_myRating = "";
		_favorite = false;
		_readCount = 0;
		_myComments = "";
		_mediaURL = "";
		_user1 = "";
		_user2 = "";
	}

	public long getVolumeID() {
		return _volumeID;
	}

    public String getVolumeIDStr() {
        return String.valueOf(_volumeID);
    }

	public void setVolumeID(long volumeID) {
		_volumeID = volumeID;
	}

	public int getChapterNumber() {
		return _chapterNumber;
	}

    public String getChapterNumberStr() {
        return String.valueOf(_chapterNumber);
    }

	public void setChapterNumber(int chapterNumber) {
		_chapterNumber = chapterNumber;
	}

	public String getTitle() {
		return _title;
	}

	public void setTitle(String title) {
		_title = setValue(title, TITLE_FIELD_LEN);
	}

	//authors
	public String getAuthor() {
        return getName(_author, _authorSortValue);
	}

	public void setAuthor(String author) {
        Contributor2 contrib = getContributor(author, AUTHOR_FIELD_LEN);
        _authorID = contrib.getID();
		_author = contrib.getFullName();
		_authorSortValue = contrib.getSortValue();
    }
	

	public void setAuthor(long authorID) {
		_author = "";
		_authorID = -1;
		_authorSortValue = "";
		if (authorID == -1)
			return;
		
        TagCache tagCache = AppContext.getBookStore().getTagCache();
		Contributor2 contrib = (Contributor2)tagCache.findItem(authorID);
		if (contrib != null) {
			_author = contrib.getName();
			_authorID = contrib.getID();
			_authorSortValue = contrib.getSortValue();
		}
    }
	//illustrators
	public String getIllustrator() {
        return getName(_illustrator, _illustratorSortValue);
	}

	public void setIllustrator(String illustrator) {
        Contributor2 contrib = getContributor(illustrator, ILLUSTRATOR_FIELD_LEN);
        _illustratorID = contrib.getID();
		_illustrator = contrib.getFullName();
		_illustratorSortValue = contrib.getSortValue();
	}
	

	public void setIllustrator(long illustratorID) {
		_illustrator = "";
		_illustratorID = -1;
		_illustratorSortValue = "";
		if (illustratorID == -1)
			return;
		
        TagCache tagCache = AppContext.getBookStore().getTagCache();
		Contributor2 contrib = (Contributor2)tagCache.findItem(illustratorID);
		if (contrib != null) {
			_illustrator = contrib.getName();
			_illustratorID = contrib.getID();
			_illustratorSortValue = contrib.getSortValue();
		}
    }
	//translators
	public String getTranslator() {
        return getName(_translator, _translatorSortValue);
	}

	public void setTranslator(String translator) {
        Contributor2 contrib = getContributor(translator, TRANSLATOR_FIELD_LEN);
        _translatorID = contrib.getID();
		_translator = contrib.getFullName();
		_translatorSortValue = contrib.getSortValue();
	}


	public void setTranslator(long translatorID) {
		_translator = "";
		_translatorID = -1;
		_translatorSortValue = "";
		if (translatorID == -1)
			return;
		
        TagCache tagCache = AppContext.getBookStore().getTagCache();
		Contributor2 contrib = (Contributor2)tagCache.findItem(translatorID);
		if (contrib != null) {
			_translator = contrib.getName();
			_translatorID = contrib.getID();
			_translatorSortValue = contrib.getSortValue();
		}
    }
	//editors
	public String getEditor() {
        return getName(_editor, _editorSortValue);
	}

	public void setEditor(String editor) {
        Contributor2 contrib = getContributor(editor, EDITOR_FIELD_LEN);
        _editorID = contrib.getID();
		_editor = contrib.getFullName();
		_editorSortValue = contrib.getSortValue();
	}


	public void setEditor(long editorID) {
		_editor = "";
		_editorID = -1;
		_editorSortValue = "";
		if (editorID == -1)
			return;
		
        TagCache tagCache = AppContext.getBookStore().getTagCache();
		Contributor2 contrib = (Contributor2)tagCache.findItem(editorID);
		if (contrib != null) {
			_editor = contrib.getName();
			_editorID = contrib.getID();
			_editorSortValue = contrib.getSortValue();
		}
    }

	public String getMyRating() {
		return _myRating;
	}

	public void setMyRating(String myRating) {
		_myRating = setValue(myRating, MY_RATING_FIELD_LEN);
	}

	public void setMyRating(long myRatingID) {
		SqlBookStore bookstore = (SqlBookStore) AppContext.getBookStore();
		_myRating = getListName(myRatingID, bookstore.getColumnByIndex(16));
	}

	public boolean getFavorite() {
		return _favorite;
	}

	public String getFavoriteStr() {
		return _favorite ? stringTable[18]: stringTable[16];
	}

	public void setFavorite(boolean favorite) {
		_favorite = favorite;
	}

	public void setFavorite(String favorite) {
		_favorite = favorite.equalsIgnoreCase(stringTable[12]);
	}

	public int getReadCount() {
		return _readCount;
	}

	public String getReadCountStr() {
		return String.valueOf(_readCount);
	}

	public void setReadCount(int readCount) {

		_readCount = readCount;
	}

	public void setReadCount(String readCount) {
		try {
			_readCount = Integer.parseInt(readCount);
		}
		catch(NumberFormatException e) {
            AppLogger.mainLogger.debug(e,e);
			_readCount = 0;
		}
	}

	public String getMyComments() {
		return _myComments;
	}

	public void setMyComments(String myComments) {
		_myComments = setValue(myComments, MY_COMMENTS_FIELD_LEN);
	}

	public URL getMediaURL() {
		if (TextUtils2.isBlankString(_mediaURL))
			return null;
		
		if(_mediaURL.toUpperCase().startsWith(stringTable[1])) {
			try {
				return new URL(_mediaURL);
			}
			catch(MalformedURLException e) {
				return null;
			}
		}
		else {
            return BrowserLauncher.fileToUrl(new File(_mediaURL));
        }
	}

	public String getMediaURLStr() {
		return _mediaURL;
	}

	public void setMediaURL(String mediaURL) {
		_mediaURL = setValue(mediaURL, MEDIA_URL_FIELD_LEN);
	}

	public String getUser1() {
		return _user1;
	}

	public void setUser1(String user1) {
		_user1 = setValue(user1, USER_FIELD_LEN);
	}

	public String getUser2() {
		return _user2;
	}

	public void setUser2(String user2) {
		 _user2 = setValue(user2, USER_FIELD_LEN);
	}

	public void flagAsDeleted() {
		_deleted = true;
	}

	public boolean isChapterDeleted() {
		return _deleted;
	}

	public boolean isChapterEmpty() {
		return TextUtils2.isBlankString(_title);
	}

	public void fillAll() {
		 SqlBookStore c = (SqlBookStore) AppContext.getBookStore();
         TagCache tagCache = c.getTagCache();
		if (_authorID != -1 && tagCache.findItem(_authorID) != null) {
			Contributor2 contributor = (Contributor2)tagCache.findItem(_authorID);
			_author = contributor.getFullName();
			_authorSortValue = contributor.getSortValue();
		}
		if (_translatorID != -1 && tagCache.findItem(_translatorID) != null) {
			Contributor2 contributor = (Contributor2)tagCache.findItem(_translatorID);
			_translator = contributor.getFullName();
			_translatorSortValue = contributor.getSortValue();
		}
		if (_illustratorID != -1 && tagCache.findItem(_illustratorID) != null) {
			Contributor2 contributor = (Contributor2)tagCache.findItem(_illustratorID);
			_illustrator = contributor.getFullName();
			_illustratorSortValue = contributor.getSortValue();
		}
		if (_editorID != -1 && tagCache.findItem(_editorID) != null) {
			Contributor2 contributor = (Contributor2)tagCache.findItem(_editorID);
			_editor = contributor.getFullName();
			_editorSortValue = contributor.getSortValue();
		}
	}

    public Contributor2 getContributor(String contributor, int maxLength) {
		String tmp = setValue(contributor, maxLength);

        SqlBookStore bookstore = (SqlBookStore) AppContext.getBookStore();
        TagCache tagCache = bookstore.getTagCache();
        Contributor2 contrib = (Contributor2)tagCache.findItem(tmp);
		if (contrib == null) {
			contrib = new Contributor2(tmp);
		}
		return contrib;
	}

	/** Returns the name of the entry of a lookup list, "" for none. */
	private static String getListName(long id, ItemManager list) {
		ListItem entry = id == -1 || list == null ? null : list.findItem(id);
		return entry == null ? "" : entry.getName();
	}

	public PreparedStatement createInsertStmt() throws SQLException {
		getListColumnIDs();

		BaseDatabase bookstore = AppContext.getBookStore();
		String sql = stringTable[11] +
					SqlBookStore.formatLong(_volumeID) + stringTable[8] +
					SqlBookStore.formatInt(_chapterNumber) + stringTable[4] +
					SqlBookStore.quote(_title) + stringTable[4] +
					SqlBookStore.formatLong(_authorID) + stringTable[4] +
					SqlBookStore.formatLong(_illustratorID) + stringTable[4] +
					SqlBookStore.formatLong(_translatorID) + stringTable[4] +
					SqlBookStore.formatLong(_editorID) + stringTable[4] +
					SqlBookStore.formatLong(_myRatingID) + stringTable[4] +
					SqlBookStore.formatBoolean(_favorite) + stringTable[4] +
					SqlBookStore.formatInt(_readCount) + stringTable[4] +
					SqlBookStore.quote(_myComments) + stringTable[4] +
					SqlBookStore.quote(_mediaURL) + stringTable[4] +
					SqlBookStore.quote(_user1) + stringTable[4] +
					SqlBookStore.quote(_user2) + "";

        AppLogger.mainLogger.debug(stringTable[17] + sql);
		return bookstore.prepareStatement(sql);
	}

	private void getListColumnIDs() {
		SqlBookStore bookstore = (SqlBookStore) AppContext.getBookStore();
		TagCache tagCache = bookstore.getTagCache();
		_authorID = tagCache.addTagEntry2(_author, _authorSortValue, 1);
		_illustratorID = tagCache.addTagEntry2(_illustrator, _illustratorSortValue, 3);
		_translatorID = tagCache.addTagEntry2(_translator, _translatorSortValue, 4);
		_editorID = tagCache.addTagEntry2(_editor, _editorSortValue, 2);
		_myRatingID = bookstore.getColumnByIndex(16).getOrAddKey(_myRating);
	}
	
	@Override
	public String toString() {
		StringWriter stringWriter = new StringWriter();
		try {
			CsvWriter csv = new CsvWriter(stringWriter, ',');
			csv.setForceQualifier(true);

			csv.write(_title);
			csv.write(_author);
			csv.write(_illustrator);
			csv.write(_translator);
			csv.write(_editor);
			csv.write(_myRating);
			csv.write(getFavoriteStr());
			csv.write(getReadCountStr());
			csv.write(_myComments);
			csv.write(_mediaURL);
			csv.write(_user1);
			csv.write(_user2);

			csv.close();
		} catch (IOException e) {
			AppLogger.mainLogger.debug(e, e);
		}

		return stringWriter.toString();
	}
	private static final String[] stringTable;
	static {
		// decodes two packed pools of length-prefixed chunks into the string table
		String[] stringPool = new String[22];
		int nextString = 0;
		String encoded = "";
		int encodedLength = encoded.length();
		int chunkLength = '\t';
		int offset = -1;
		int key = 127;
		boolean secondPool = false;
		while (true) {
			if (encoded.isEmpty()) break;
			offset++;
			char[] tmpChars = encoded.substring(offset, offset + chunkLength).toCharArray();
			int i = 0;
			do {
				int mask;
				switch (i % 7) {
					case 0:
						mask = 91;
						break;
					case 1:
						mask = 106;
						break;
					case 2:
						mask = 91;
						break;
					case 3:
						mask = 87;
						break;
					case 4:
						mask = 102;
						break;
					case 5:
						mask = 60;
						break;
					default:
						mask = 36;
						break;
				}
				tmpChars[i] = (char) (tmpChars[i] ^ (key ^ mask));
				i++;
			} while (i < tmpChars.length);
			stringPool[nextString++] = new String(tmpChars).intern();
			offset += chunkLength;
			if (offset < encodedLength) {
				chunkLength = encoded.charAt(offset);
				continue;
			}
			if (secondPool)
				break;
			secondPool = true;
			encoded = "";
			encodedLength = encoded.length();
			chunkLength = '\u000f';
			offset = -1;
			key = 119;
		}
		stringTable = stringPool;
		USER2_SQL_NAME = stringTable[0];
		FAV_SQL_NAME = stringTable[5];
		READ_COUNT_SQL_NAME = stringTable[2];
		VOLUME_ID_SQL_NAME = stringTable[3];
		EDITOR_SQL_NAME = stringTable[15];
		AUTHOR_SQL_NAME  = stringTable[7];
		CHAPTER_NUMBER_SQL_NAME  = stringTable[10];
		ILLUSTRATOR_SQL_NAME  = stringTable[20];
		MY_COMMENTS_SQL_NAME  = stringTable[6];
		MY_RATING_SQL_NAME  = stringTable[9];
		TITLE_SQL_NAME   = stringTable[13];
		MEDIA_URL_SQL_NAME = stringTable[14];
		TRANSLATOR_SQL_NAME  = stringTable[19];
		USER1_SQL_NAME  = stringTable[21];
	}
}
