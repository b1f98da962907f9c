package com.cynedor.book;

import com.amazon.paapi5.v1.ErrorData;
import com.amazon.paapi5.v1.SearchItemsResponse;
import com.cynedor.ui.LabelledList;
import com.cynedor.ui.MediaQueue;
import com.cynedor.ui.PanelListener;
import com.cynedor.ui2.AppContext;
import com.cynedor.ui2.CatalogIndex;
import com.cynedor.ui2.LookupTask;
import com.cynedor.ui2.MediaObject;
import com.cynedor.util.AppLogger;
import com.cynedor.util.IsbnUtils;
import com.cynedor.util.TextUtils2;

import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

import org.python.util.PythonInterpreter;

/**
 * The lookup engine of the book program. It looks books up by ISBN at the
 * lookup sources (the web service of the online shop, or the scripts of the
 * other sources) and stores what it finds in the catalogue: a new book, or
 * one more copy of a book the catalogue has; it fills the fields a book lacks
 * from a lookup, and a batch update writes the fields chosen. The names the
 * scripts read the book and the text by, and the settings key of the list of
 * sources, are hidden in the string tables, so none is known (null).
 */
public class PanelWrapper extends LookupTask {

	/** the names the lookup scripts read the input book, the text and the result by; hidden (null) */
	private static final String INPUT_NAME = null, TEXT_NAME = null, RESULT_NAME = null;

	/** the settings key of the list of lookup sources; hidden (null) */
	private static final String SOURCES_KEY = null;

	/** Creates an engine for a lookup in the main window. */
	public PanelWrapper() {
		super();
	}

	/**
	 * Creates an engine that reports the progress of its connection set-up.
	 * @param listener told of the progress
	 */
	public PanelWrapper(PanelListener listener) {
		super(listener);
	}

	/**
	 * Updates the books of a list of ISBNs from the lookup sources: every
	 * field a source gives, the title and subtitle only if asked.
	 */
	@Override
	public void startBatch(MediaQueue queue, LabelledList result, boolean processTitle, boolean processSubtitle,
			PanelListener panelListener) {
		Hashtable elements = new Hashtable();
		for (int field = 0; field < BookObject.FIELD_COUNT; field++) {
			boolean chosen = field == BookObject.TITLE ? processTitle : field == BookObject.SUBTITLE ? processSubtitle : true;
			elements.put(Integer.valueOf(field), Boolean.valueOf(chosen));
		}
		runBatch(queue, result, elements, panelListener);
	}

	/**
	 * Prepares the interpreter of a lookup script: a new book, marked as the
	 * script's input and named after the source, and the address looked up.
	 */
	@Override
	public PythonInterpreter runScript(PythonInterpreter py, String title, String importPath) {
		if (py == null) {
			py = new PythonInterpreter();
		}
		BookObject book = new BookObject();
		book.setSource(title);
		if (INPUT_NAME != null) {
			py.set(INPUT_NAME, book);
		}
		if (TEXT_NAME != null) {
			py.set(TEXT_NAME, importPath);
		}
		return py;
	}

	/** The book needs nothing done once its script ran. */
	@Override
	protected void initInterpreter(PythonInterpreter py) {
	}

	/** Returns the book the script found, or null. */
	@Override
	protected MediaObject extractResult(PythonInterpreter py) {
		if (py == null || RESULT_NAME == null) {
			return null;
		}
		return (BookObject) py.get(RESULT_NAME, BookObject.class);
	}

	/**
	 * Searches the web service of the online shop. Its client library is not
	 * part of the program, only the classes of its answers, so no search runs:
	 * there is no answer (null).
	 */
	@Override
	protected SearchItemsResponse searchItems(String searchIndex, String keywords, String extraKeywords,
			boolean includeImages) {
		AppLogger.mainLogger.debug(keywords);
		return null;
	}

	/**
	 * Makes a book of an answer of the web service: none when there is no
	 * answer or the answer reports errors, which are logged.
	 */
	@Override
	protected MediaObject buildMedia(String isbn, SearchItemsResponse response, String encoding) {
		if (response == null) {
			return null;
		}
		if (response.getErrors() != null) {
			for (int i = 0; i < response.getErrors().size(); i++) {
				AppLogger.mainLogger.debug(isbn + " " + ((ErrorData) response.getErrors().get(i)).getCode());
			}
		}
		return null;
	}

	/** Returns a field of an answer of the web service: none without items in the answer. */
	@Override
	protected String extractField(String isbn, SearchItemsResponse response, String name) {
		MediaObject book = buildMedia(isbn, response, null);
		return book == null ? null : book.getFormattedColumnValue(name);
	}

	/** Looks up the book of the ISBN that a page or a text names. */
	@Override
	protected MediaObject lookupMedia(String text) {
		String isbn = IsbnUtils.normalizeIsbn(text);
		if (TextUtils2.isBlankString(isbn)) {
			return null;
		}
		return buildMedia(isbn, searchItems(null, isbn, null, true), null);
	}

	/**
	 * Stores a book found: a book of an ISBN the catalogue has gets one more
	 * copy, any other is added.
	 * @return the key of the book in the catalogue, -1 if it could not be stored
	 */
	@Override
	protected long getMediaId(MediaObject media) {
		if (!(media instanceof BookObject)) {
			return -1;
		}
		BookObject book = (BookObject) media;
		SqlBookStore store = (SqlBookStore) AppContext.getDatabase();
		try {
			if (store.hasIsbn(book.getISBN())) {
				store.incrementCopies(book.getISBN());
				String[] keys = store.getRowKeysByUpc(book.getISBN());
				return keys == null ? -1 : Long.parseLong(keys[0]);
			}
			return store.insertBook(book);
		} catch (SQLException e) {
			AppLogger.mainLogger.debug(e, e);
			return -1;
		}
	}

	/**
	 * Fills the fields a book of the catalogue lacks from a book found, and
	 * its covers if asked.
	 * @param id the key of the book
	 * @param media the book found
	 * @param addCovers true to take the covers found where the book has none
	 */
	@Override
	protected void storeMedia(long id, MediaObject media, boolean addCovers) {
		BookObject book = readBook(id);
		if (book == null || !(media instanceof BookObject)) {
			return;
		}
		BookObject found = (BookObject) media;
		for (int field = 0; field < BookObject.FIELD_COUNT; field++) {
			if (isBlank(book.getValue(field)) && !isBlank(found.getValue(field))) {
				book.setFieldText(field, found.getFormattedColumnValue(BookObject.getColumnName(field)));
			}
		}
		if (addCovers && book.getImage1Data(false) == null && found.getImage1Data(false) != null) {
			book.setImageData(false, 1, found.getImage1Data(true));
		}
		if (addCovers && book.getLargeImage1Data(false) == null && found.getLargeImage1Data(false) != null) {
			book.setImageData(true, 1, found.getLargeImage1Data(true));
		}
		write(book);
	}

	/**
	 * Writes the fields chosen for a batch update from a book found to the
	 * book of its ISBN.
	 * @return true if the book changed
	 */
	@Override
	protected boolean matchesMedia(String isbn, Hashtable elements, MediaObject result) {
		if (!(result instanceof BookObject)) {
			return false;
		}
		SqlBookStore store = (SqlBookStore) AppContext.getDatabase();
		String[] keys = store.getRowKeysByUpc(isbn);
		BookObject book = keys == null ? null : readBook(Long.parseLong(keys[0]));
		if (book == null) {
			return false;
		}
		BookObject found = (BookObject) result;
		boolean changed = false;
		for (int field = 0; field < BookObject.FIELD_COUNT; field++) {
			Object value = found.getValue(field);
			if (!Boolean.TRUE.equals(elements.get(Integer.valueOf(field))) || isBlank(value)
					|| value.equals(book.getValue(field))) {
				continue;
			}
			book.setFieldText(field, found.getFormattedColumnValue(BookObject.getColumnName(field)));
			changed = true;
		}
		return changed && write(book);
	}

	/** Returns the lookup sources of the settings. */
	@Override
	protected CatalogIndex createIndex() {
		return new CatalogIndex(SOURCES_KEY);
	}

	/** Reads a book of the catalogue by its key, or null. */
	private static BookObject readBook(long id) {
		SqlBookStore store = (SqlBookStore) AppContext.getDatabase();
		Vector books = id == -1 ? null : store.queryBooksExact(SqlBookStore.getName(174), Long.toString(id));
		return books == null ? null : (BookObject) books.elementAt(0);
	}

	/** Writes a book back to the catalogue; false if it could not. */
	private static boolean write(BookObject book) {
		try {
			return ((SqlBookStore) AppContext.getDatabase()).updateBookWithCheck(book, false);
		} catch (SQLException e) {
			AppLogger.mainLogger.debug(e, e);
			return false;
		}
	}

	private static boolean isBlank(Object value) {
		return value == null || TextUtils2.isBlankString(value.toString());
	}
}
