package com.cynedor.album;

import com.cynedor.ui.PanelListener;
import com.cynedor.ui2.AppContext;
import com.cynedor.ui2.MediaObject;
import com.cynedor.ui2.ObjectListView;
import com.cynedor.ui2.QueryListView;
import com.cynedor.util.AppLogger;
import com.cynedor.util.CancellableTask;
import com.cynedor.util.ErrorDialog;

import java.awt.print.PrinterException;

import javax.swing.JOptionPane;
import javax.swing.JTable;

/**
 * The result list of the album program: the search form above the list of
 * the albums found. The frame runs the form's query through it
 * ({@link #runQuery(String, boolean)}) and opens the album editor from it
 * ({@link #edit(boolean)}); the output wizard writes the list to a file
 * through it ({@link #addEntry(String, int, int, PanelListener)}).
 */
public class SearchResults extends QueryListView {

	private final MainFrame frame;

	private final BookEditPanel form;

	/**
	 * @param frame the main window
	 * @param form the search form, shown above the list; may be null
	 */
	public SearchResults(MainFrame frame, BookEditPanel form) {
		super(frame, form, new AlbumTableModel(), new AlbumDetailPanel(frame));
		this.frame = frame;
		this.form = form;
	}

	/** Returns the list of albums. */
	public ObjectListView getTable() {
		return list;
	}

	/** Ends the editing of a cell; returns false if the value entered is kept back. */
	public boolean finishEditing() {
		return stopEditing();
	}

	/** Prints the list as it is shown, fitted to the width of the page. */
	public void print() {
		try {
			list.getTable().print(JTable.PrintMode.FIT_WIDTH);
		} catch (PrinterException e) {
			ErrorDialog.showError(null, e);
		}
	}

	/** Shows that a query is about to run. */
	public void prepareQuery() {
		frame.getStatusBar().setBusy(true);
	}

	/**
	 * Lists the albums that meet a condition of the search form.
	 * @param query the condition, blank for every album
	 * @param wait true to return once the albums are read; false to read them in the background
	 * @return the task that reads them
	 */
	public CancellableTask runQuery(String query, boolean wait) {
		return startQuery(query, wait);
	}

	/** Reads the albums of the last query again. */
	public void reload(boolean wait) {
		runQuery(lastQuery, wait);
	}

	/**
	 * Shows the album selected in the list, or a new album, in the album
	 * editor; its buttons add, store and delete albums, and the list stores
	 * what the editor sends it; the list is read again once the editor closes.
	 * @param add true for a new album
	 */
	public void edit(boolean add) {
		int row = list.getSelectedRow();
		if (!add && row == -1) {
			return;
		}
		AlbumDetailPanel editor = new AlbumDetailPanel(frame);
		editor.setMediaObject(add ? new AlbumObject() : list.getItem(row));
		JOptionPane.showMessageDialog(frame, editor, editor.getTitle(), JOptionPane.PLAIN_MESSAGE);
		reload(false);
	}

	// ------------------------------------------------------------------
	// BrowseView
	// ------------------------------------------------------------------

	public boolean accepts(MediaObject item) {
		return item instanceof AlbumObject;
	}

	protected MediaObject newItem() {
		return new AlbumObject();
	}

	/**
	 * Selects the row of a cell that was clicked or keyed in the list, and
	 * shows the value of the cell in the status line.
	 * @param row the row
	 * @param column the column
	 */
	public void handleCell(int row, int column) {
		if (selectRow(row) == -1 || column < 0 || column >= model.getColumnCount()) {
			return;
		}
		Object value = model.getItemValue(row, column);
		frame.getStatusBar().setText(value == null ? "" : value.toString());
	}

	/**
	 * Stores an album edited in the list: a new album is added to the
	 * catalogue, one read from it is written back.
	 * @return false if it could not be stored (a duplicate UPC, or an error)
	 */
	public boolean save(MediaObject item) {
		if (!(item instanceof AlbumObject) || !(AppContext.getDatabase() instanceof AlbumDatabase)) {
			return false;
		}
		AlbumDatabase db = (AlbumDatabase) AppContext.getDatabase();
		AlbumObject album = (AlbumObject) item;
		try {
			boolean stored;
			if (album.getRowKey() == -1) {
				stored = db.insertAlbum(album) != -1;
			} else {
				stored = db.updateAlbum(album);
			}
			if (stored && album.getDiscs() != null) {
				db.replaceDiscs(album.getRowKey(), album.getDiscs());
			}
			return stored;
		} catch (java.sql.SQLException e) {
			AppLogger.mainLogger.debug(e, e);
			return false;
		}
	}
}
