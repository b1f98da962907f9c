package com.cynedor.album;

import com.amazon.paapi5.v1.SearchItemsResponse;
import com.cynedor.ui.LabelledList;
import com.cynedor.ui.MediaQueue;
import com.cynedor.ui.PanelListener;
import com.cynedor.ui2.AppContext;
import com.cynedor.ui2.Book;
import com.cynedor.ui2.CatalogIndex;
import com.cynedor.ui2.MediaObject;
import com.cynedor.ui2.ScriptLookupTask;
import com.cynedor.util.AppLogger;
import com.cynedor.util.TextUtils2;

import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

import org.python.util.PythonInterpreter;

/**
 * The lookup engine of the album program: it finds albums by their UPC at
 * the lookup sources (scripts run on the page of a source), adds the albums
 * found to the catalogue or adds a copy to an album it has, and updates the
 * albums of a list of UPCs in a batch. The names the scripts know the album
 * record by, the settings keys of the sources and of the last lookup are in
 * the hidden string tables, so none is known here (null).
 */
public class BrowserAction extends ScriptLookupTask {

	/** the name the scripts fill the album record by; hidden (null) */
	private static final String RECORD_NAME = null;

	/** the settings key of the list of lookup sources; hidden (null) */
	private static final String SOURCES_KEY = null;

	/** the album record the script of the current source fills */
	private AlbumObject record;

	/** Creates a lookup engine for a batch update. */
	public BrowserAction() {
		super();
	}

	/**
	 * Creates a lookup engine for a window that shows its progress.
	 * @param listener told of the progress of the connection set-up
	 */
	public BrowserAction(PanelListener listener) {
		super(listener);
	}

	/**
	 * Updates the albums of a list of UPCs from the lookup sources: their
	 * titles and their work (the subtitle) as asked.
	 */
	public void startBatch(MediaQueue queue, LabelledList result, boolean processTitle, boolean processSubtitle,
			PanelListener panelListener) {
		Hashtable elements = new Hashtable();
		if (processTitle) {
			elements.put(Integer.valueOf(AlbumObject.TITLE), Boolean.TRUE);
		}
		if (processSubtitle) {
			elements.put(Integer.valueOf(AlbumObject.WORK), Boolean.TRUE);
		}
		runBatch(queue, result, elements, panelListener);
	}

	/**
	 * Prepares the interpreter that runs the script of a source: a new album
	 * record, found at that source, for the script to fill.
	 * @param py the interpreter to reuse, or null to make one
	 * @param title the name of the source
	 * @param importPath the address of the page the script reads
	 */
	public PythonInterpreter runScript(PythonInterpreter py, String title, String importPath) {
		if (py == null) {
			py = new PythonInterpreter();
		}
		record = new AlbumObject();
		record.setMediaURL(importPath);
		if (RECORD_NAME != null) {
			py.set(RECORD_NAME, record);
		}
		return py;
	}

	/** Gives the interpreter the record again after the script ran, for the scripts that build a new one. */
	protected void initInterpreter(PythonInterpreter py) {
		if (RECORD_NAME == null) {
			return;
		}
		Object filled = py.get(RECORD_NAME, AlbumObject.class);
		if (filled instanceof AlbumObject) {
			record = (AlbumObject) filled;
		}
	}

	/** Returns the album the script of the source filled, or null if it found none. */
	protected MediaObject extractResult(PythonInterpreter py) {
		if (record == null || TextUtils2.isBlankString(record.getTitle())) {
			return null;
		}
		return record;
	}

	/** Builds an album from a shop answer; an answer with errors, or none, gives none. */
	protected MediaObject buildMedia(String isbn, SearchItemsResponse response, String encoding) {
		if (response == null || (response.getErrors() != null && !response.getErrors().isEmpty())) {
			return null;
		}
		AlbumObject album = new AlbumObject();
		album.setUPC(isbn);
		return album;
	}

	/** Returns the album of the catalogue with a UPC, or null. */
	protected MediaObject lookupMedia(String isbn) {
		Vector found = albums(isbn);
		return found == null ? null : (MediaObject) found.elementAt(0);
	}

	/**
	 * Adds an album found to the catalogue, or a copy to the album with its
	 * UPC.
	 * @return the row key of the album, -1 if it could not be stored
	 */
	protected long getMediaId(MediaObject media) {
		AlbumDatabase db = database();
		AlbumObject album = (AlbumObject) media;
		if (db == null || album == null) {
			return -1;
		}
		Vector found = albums(album.getUPC());
		if (found != null) {
			db.incrementCopies(album.getUPC());
			return ((AlbumObject) found.elementAt(0)).getRowKey();
		}
		try {
			return db.insertAlbum(album);
		} catch (SQLException e) {
			AppLogger.mainLogger.debug(e, e);
			return -1;
		}
	}

	/**
	 * Writes the values of an album found to the album of the catalogue with
	 * a row key; the images only if asked.
	 */
	protected void storeMedia(long id, MediaObject media, boolean addCovers) {
		AlbumDatabase db = database();
		if (db == null || media == null) {
			return;
		}
		AlbumObject album = (AlbumObject) media;
		if (!addCovers) {
			dropImages(album);
		}
		album.setRowKey(id);
		try {
			db.updateAlbum(album);
		} catch (SQLException e) {
			AppLogger.mainLogger.debug(e, e);
		}
	}

	/**
	 * Updates the album of the catalogue with a UPC from an album found: the
	 * fields asked for that the found album has.
	 * @return true if the album was changed
	 */
	protected boolean matchesMedia(String isbn, Hashtable elements, MediaObject result) {
		AlbumDatabase db = database();
		Vector found = albums(isbn);
		if (db == null || found == null || !(result instanceof AlbumObject)) {
			return false;
		}
		AlbumObject album = (AlbumObject) found.elementAt(0);
		AlbumObject lookedUp = (AlbumObject) result;
		boolean changed = copyFields(elements, lookedUp, album);
		if (!changed) {
			return false;
		}
		try {
			return db.updateAlbumChecked(album, false);
		} catch (SQLException e) {
			AppLogger.mainLogger.debug(e, e);
			return false;
		}
	}

	/** Returns the catalogue of the lookup sources of the settings. */
	protected CatalogIndex createIndex() {
		return new CatalogIndex(SOURCES_KEY);
	}

	/** Returns the albums of the catalogue with a UPC, or null. */
	private static Vector albums(String upc) {
		AlbumDatabase db = database();
		if (db == null || TextUtils2.isBlankString(upc) || !db.existsByUpc(upc)) {
			return null;
		}
		return db.queryValue(AlbumObject.getColumnName(AlbumObject.UPC), upc);
	}

	/** Returns the open album catalogue, or null. */
	private static AlbumDatabase database() {
		Book db = AppContext.getDatabase();
		return db instanceof AlbumDatabase && db.isOpen() ? (AlbumDatabase) db : null;
	}
}
