package com.cynedor.album;

import com.csvreader.CsvWriter;
import com.cynedor.state.EditState;
import com.cynedor.ui.PanelListener;
import com.cynedor.ui.ProgressEvent;
import com.cynedor.ui2.AppContext;
import com.cynedor.ui2.Book;
import com.cynedor.ui2.BrowseView;
import com.cynedor.ui2.ListFonts;
import com.cynedor.ui2.MediaObject;
import com.cynedor.ui2.ObjectListView;
import com.cynedor.util.AppLogger;
import com.cynedor.util.CancellableTask;
import com.cynedor.util.TextUtils2;

import java.awt.BorderLayout;
import java.awt.print.PrinterException;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JTable;

/**
 * The result list of the album program: the search form above the list of
 * the albums found. The frame runs the form's query through it
 * ({@link #runQuery(String, boolean)}); the output wizard writes the list
 * to a file through it ({@link #addEntry(String, int, int, PanelListener)}).
 */
public class SearchResults extends JPanel implements BrowseView {

	private final MainFrame frame;

	private final BookEditPanel form;

	private final AlbumTableModel model;

	private final ListFonts list;

	/** the condition of the last query, or null */
	private String lastQuery;

	/** set by {@link #stopLoading()} to end the writing of a file */
	private boolean stopped;

	/**
	 * @param frame the main window
	 * @param form the search form, shown above the list; may be null
	 */
	public SearchResults(MainFrame frame, BookEditPanel form) {
		super(new BorderLayout());
		this.frame = frame;
		this.form = form;
		model = new AlbumTableModel();
		list = new ListFonts(frame, this, model, new AlbumDetailPanel(frame));
		if (form != null) {
			add(form, BorderLayout.NORTH);
		}
		add(list, BorderLayout.CENTER);
	}

	/** Returns the list of albums. */
	public ObjectListView getTable() {
		return list;
	}

	/** Returns the albums listed, or null. */
	public Vector getItems() {
		return model.getItems();
	}

	/** Ends the editing of a cell; returns false if the value entered is kept back. */
	public boolean finishEditing() {
		JTable table = list.getTable();
		if (table.isEditing() && table.getCellEditor() != null) {
			table.getCellEditor().stopCellEditing();
		}
		return !table.isEditing();
	}

	/**
	 * Selects a row of the list.
	 * @return the row selected, -1 if the list has no such row
	 */
	public int selectRow(int row) {
		JTable table = list.getTable();
		if (row < 0 || row >= table.getRowCount()) {
			return -1;
		}
		table.setRowSelectionInterval(row, row);
		table.scrollRectToVisible(table.getCellRect(row, 0, true));
		return row;
	}

	/** Prints the list as it is shown, fitted to the width of the page. */
	public void print() {
		try {
			list.getTable().print(JTable.PrintMode.FIT_WIDTH);
		} catch (PrinterException e) {
			AppLogger.mainLogger.debug(e, e);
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
		lastQuery = query;
		CancellableTask task = new QueryTask(this, query);
		task.start2();
		if (wait) {
			try {
				task.awaitCompletion();
			} catch (InterruptedException e) {
				AppLogger.mainLogger.debug(e, e);
			}
		}
		return task;
	}

	/** Reads the albums of the last query again. */
	public void reload(boolean wait) {
		runQuery(lastQuery, wait);
	}

	/** Drops the albums listed; the view is not shown again. */
	public void release() {
		model.setItems(null);
		lastQuery = null;
	}

	/** Shows the albums read by a query. */
	void showItems(Vector items) {
		model.setItems(items);
		list.refresh();
		frame.getStatusBar().setBusy(false);
		frame.getStatusBar().setText(Integer.toString(model.getRowCount()));
		frame.updateActions();
	}

	/** Reads the albums that meet a condition; shows them when done. */
	private static class QueryTask extends CancellableTask {

		private final SearchResults view;

		private final String query;

		private Vector items;

		QueryTask(SearchResults view, String query) {
			this.view = view;
			this.query = query;
		}

		@Override
		public Object compute() {
			Book db = AppContext.getDatabase();
			if (db == null || !db.isOpen()) {
				return null;
			}
			Vector conditions = new Vector();
			if (!TextUtils2.isBlankString(query)) {
				conditions.addElement(query);
			}
			items = db.queryList(conditions);
			return items;
		}

		@Override
		public void onStop() {
			view.showItems(items);
		}
	}

	// ------------------------------------------------------------------
	// BrowseView
	// ------------------------------------------------------------------

	public Book getCurrentView() {
		return AppContext.getDatabase();
	}

	/** Lists the albums that meet the conditions of a state of the browse history. */
	public void setFilter(EditState filter) {
		if (filter == null) {
			return;
		}
		Book db = AppContext.getDatabase();
		if (db != null && db.isOpen()) {
			showItems(db.queryList(filter.criteria));
		}
	}

	public void select(int start, int end) {
		JTable table = list.getTable();
		if (start < 0 || end >= table.getRowCount() || start > end) {
			return;
		}
		table.setRowSelectionInterval(start, end);
	}

	public boolean accepts(MediaObject item) {
		return item instanceof AlbumObject;
	}

	public int getCount() {
		return model.getRowCount();
	}

	/**
	 * Writes the albums listed to a file, as comma-separated values with a
	 * record for each album and a field for each column of the list.
	 * @param path the file
	 * @param viewType the kind of output chosen in the output wizard
	 * @param sortField the column the albums are sorted by, -1 for the order of the list
	 * @param listener told of the progress; may be null
	 */
	public void addEntry(String path, int viewType, int sortField, PanelListener listener) {
		stopped = false;
		Vector items = model.getItems();
		int count = items == null ? 0 : items.size();
		int[] rows = sortedRows(sortField);
		try {
			CsvWriter csv = new CsvWriter(new FileWriter(path), ',');
			for (int c = 0; c < model.getColumnCount(); c++) {
				csv.write(model.getColumnName(c));
			}
			csv.endRecord();
			for (int i = 0; i < count && !stopped; i++) {
				for (int c = 0; c < model.getColumnCount(); c++) {
					Object value = model.getItemValue(rows[i], c);
					csv.write(value == null ? "" : value.toString());
				}
				csv.endRecord();
				if (listener != null) {
					ProgressEvent event = new ProgressEvent(this);
					event.setValue(count == 0 ? 100 : (i + 1) * 100 / count);
					listener.itemAdded(event);
				}
			}
			csv.close();
		} catch (IOException e) {
			AppLogger.mainLogger.debug(e, e);
		}
	}

	public void addEntry(String path, int sortField, PanelListener listener) {
		addEntry(path, 0, sortField, listener);
	}

	/** Returns the rows of the list in the order of a column (a stable sort), or in list order for -1. */
	private int[] sortedRows(int column) {
		int count = model.getRowCount();
		int[] rows = new int[count];
		for (int i = 0; i < count; i++) {
			rows[i] = i;
		}
		if (column < 0 || column >= model.getColumnCount()) {
			return rows;
		}
		for (int i = 1; i < count; i++) {
			int row = rows[i];
			Object value = model.getSortValue(row, column);
			int j = i - 1;
			while (j >= 0 && compare(model.getSortValue(rows[j], column), value) > 0) {
				rows[j + 1] = rows[j];
				j--;
			}
			rows[j + 1] = row;
		}
		return rows;
	}

	private static int compare(Object a, Object b) {
		if (a instanceof Comparable && a.getClass() == b.getClass()) {
			return ((Comparable) a).compareTo(b);
		}
		return String.valueOf(a).compareToIgnoreCase(String.valueOf(b));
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

	public void stopLoading() {
		stopped = true;
	}

	/** Empties the list. */
	public void clearEntries() {
		model.setItems(null);
		list.refresh();
	}

	public int getSortColumn() {
		return model.getSortColumn();
	}

	/** Returns the order of the list: -1 unsorted, 0 ascending by the sort column (the list sorts up only). */
	public int getSortOrder() {
		return model.getSortColumn() == -1 ? -1 : 0;
	}
}
