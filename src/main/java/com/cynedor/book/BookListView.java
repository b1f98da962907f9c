package com.cynedor.book;

import com.csvreader.CsvWriter;
import com.cynedor.state.EditState;
import com.cynedor.ui.Dialogs;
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
import com.cynedor.util.ErrorDialog;
import com.cynedor.util.TextUtils2;

import java.awt.BorderLayout;
import java.awt.print.PrinterException;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;

/**
 * The list view of the book program: the search form above the list of the
 * books found. The frame runs the form's query through it
 * ({@link #search(String, boolean)}); the books are added, edited and deleted
 * from it, the edits in the book editor (BookDetailPanel, with the volumes and
 * chapters); the output wizard writes the list to a file through it
 * ({@link #addEntry(String, int, int, PanelListener)}).
 */
public class BookListView extends JPanel implements BrowseView {

	private final MainFrame frame;

	private final RecordFormPanel form;

	private final BookTableModel model;

	private final ListFonts list;

	/** the condition of the last search, or null */
	private String lastQuery;

	/** set by {@link #stopLoading()} to end the writing of a file */
	private boolean stopped;

	/**
	 * @param frame the main window
	 * @param form the search form, shown above the list; may be null
	 */
	public BookListView(MainFrame frame, RecordFormPanel form) {
		super(new BorderLayout());
		this.frame = frame;
		this.form = form;
		model = new BookTableModel();
		list = new ListFonts(frame, this, model, null);
		if (form != null) {
			add(form, BorderLayout.NORTH);
		}
		add(list, BorderLayout.CENTER);
	}

	/** Returns the list of books. */
	public ObjectListView getListView() {
		return list;
	}

	/** Returns the books listed, or null. */
	public Vector getItems() {
		return model.getItems();
	}

	/** Whether the view may be closed: when no cell is being edited. */
	public boolean canClose() {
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
	public int locate(int row) {
		JTable table = list.getTable();
		if (row < 0 || row >= table.getRowCount()) {
			return -1;
		}
		table.setRowSelectionInterval(row, row);
		table.scrollRectToVisible(table.getCellRect(row, 0, true));
		return row;
	}

	/**
	 * Sorts the list by the column of the view chosen last, if the list has
	 * such a column.
	 * @param view the number of the column
	 */
	public void selectView(int view) {
		if (view >= 0 && view < model.getColumnCount()) {
			model.setSortColumn(view);
		}
	}

	/**
	 * Lists the books that meet a condition of the search form.
	 * @param query the condition, blank for every book
	 * @param wait true to return once the books are read; false to read them in the background
	 * @return the task that reads them
	 */
	public CancellableTask search(String query, boolean wait) {
		lastQuery = query;
		frame.getStatusBar().setBusy(true);
		CancellableTask task = new SearchTask(this, query);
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

	/**
	 * Reads the books of the last search again.
	 * @param wait true to return once they are read
	 */
	public void refresh(boolean wait) {
		search(lastQuery, wait);
	}

	/** Drops the books listed; the view is not shown again. */
	public void release() {
		model.setItems(null);
		lastQuery = null;
	}

	/** Shows the books read by a search. */
	void showItems(Vector items) {
		model.setItems(items);
		list.refresh();
		frame.getStatusBar().setBusy(false);
		frame.getStatusBar().setText(Integer.toString(model.getRowCount()));
		frame.updateActions();
	}

	// ------------------------------------------------------------------
	// the books
	// ------------------------------------------------------------------

	/** Adds a book: the book editor opens on a new book. */
	public void addBook() {
		edit(new BookObject());
	}

	/** Edits the book selected in the list, with its volumes and chapters. */
	public void editBook() {
		int row = list.getSelectedIndex();
		if (row != -1) {
			edit((BookObject) list.getItem(row));
		}
	}

	/**
	 * Shows a book in the book editor; when the user accepts it, the book is
	 * saved with its volumes and chapters, and the list is read again.
	 */
	private void edit(BookObject book) {
		if (!frame.canModify(true)) {
			return;
		}
		BookDetailPanel editor = new BookDetailPanel(frame);
		editor.setMediaObject(book);
		int answer = JOptionPane.showConfirmDialog(frame, editor, book.getTitle(), JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.PLAIN_MESSAGE);
		if (answer != JOptionPane.OK_OPTION || !editor.canSave()) {
			return;
		}
		if (save(editor.getMediaObject())) {
			refresh(false);
		}
	}

	/**
	 * Writes a book to the catalogue, a new one as a new row, then its
	 * volumes and chapters.
	 * @return false if it could not be stored (a duplicate ISBN, or an error)
	 */
	public boolean save(MediaObject item) {
		if (!(item instanceof BookObject) || !(AppContext.getDatabase() instanceof SqlBookStore)) {
			return false;
		}
		BookObject book = (BookObject) item;
		SqlBookStore store = (SqlBookStore) AppContext.getDatabase();
		try {
			long key = book.getRowKey();
			if (key == -1) {
				key = store.insertBook(book);
				if (key == -1) {
					return false;
				}
			} else if (!store.updateBook(book)) {
				return false;
			}
			if (book.getVolumes() != null) {
				store.insertChapters(key, book.getVolumes());
			}
			Book.setChanged(true);
			return true;
		} catch (SQLException e) {
			ErrorDialog.showError(null, e);
			return false;
		}
	}

	/** Deletes the books selected in the list, with their volumes and chapters, after asking. */
	public void deleteBooks() {
		if (!frame.canModify(true)) {
			return;
		}
		int[] rows = list.getSelectedRows();
		if (rows.length == 0) {
			return;
		}
		StringBuffer titles = new StringBuffer();
		for (int i = 0; i < rows.length; i++) {
			titles.append(((BookObject) list.getItem(rows[i])).getTitle()).append('\n');
		}
		if (!Dialogs.confirm(frame, titles.toString(), null)) {
			return;
		}
		SqlBookStore store = (SqlBookStore) AppContext.getDatabase();
		for (int i = 0; i < rows.length; i++) {
			store.deleteBook(((BookObject) list.getItem(rows[i])).getRowKeyStr());
		}
		Book.setChanged(true);
		refresh(false);
	}

	/** Prints the list of books. */
	public void print() {
		try {
			list.getTable().print();
		} catch (PrinterException e) {
			ErrorDialog.showError(null, e);
		}
	}

	/** Reads the books that meet a condition; shows them when done. */
	private static class SearchTask extends CancellableTask {

		private final BookListView view;

		private final String query;

		private Vector items;

		SearchTask(BookListView view, String query) {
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

	/** Lists the books that meet the conditions of a state of the browse history. */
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

	/**
	 * Selects the row of a cell that was clicked or keyed in the list, and
	 * shows the value of the cell in the status line.
	 * @param row the row
	 * @param column the column
	 */
	public void handleCell(int row, int column) {
		if (locate(row) == -1 || column < 0 || column >= model.getColumnCount()) {
			return;
		}
		Object value = model.getItemValue(row, column);
		frame.getStatusBar().setText(value == null ? "" : value.toString());
	}

	public boolean accepts(MediaObject item) {
		return item instanceof BookObject;
	}

	public int getCount() {
		return model.getRowCount();
	}

	/**
	 * Writes the books listed to a file, as comma-separated values with a
	 * record for each book and a field for each column of the list.
	 * @param path the file
	 * @param viewType the kind of output chosen in the output wizard
	 * @param sortField the column the books are sorted by, -1 for the order of the list
	 * @param listener told of the progress; may be null
	 */
	public void addEntry(String path, int viewType, int sortField, PanelListener listener) {
		stopped = false;
		int count = model.getRowCount();
		int[] rows = sortedRows(sortField);
		try {
			CsvWriter csv = new CsvWriter(new FileWriter(path), ',');
			for (int c = 0; c < BookObject.FIELD_COUNT; c++) {
				csv.write(model.getColumnName(c));
			}
			csv.endRecord();
			for (int i = 0; i < count && !stopped; i++) {
				for (int c = 0; c < BookObject.FIELD_COUNT; c++) {
					Object value = model.getItemValue(rows[i], c);
					csv.write(value == null ? "" : value.toString());
				}
				csv.endRecord();
				if (listener != null) {
					ProgressEvent event = new ProgressEvent(this);
					event.setValue((i + 1) * 100 / count);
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
