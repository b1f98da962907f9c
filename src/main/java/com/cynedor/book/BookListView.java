package com.cynedor.book;

import com.cynedor.ui.Dialogs;
import com.cynedor.ui.PanelListener;
import com.cynedor.ui2.AppContext;
import com.cynedor.ui2.Book;
import com.cynedor.ui2.MediaObject;
import com.cynedor.ui2.ObjectListView;
import com.cynedor.ui2.QueryListView;
import com.cynedor.util.CancellableTask;
import com.cynedor.util.ErrorDialog;

import java.awt.print.PrinterException;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * The list view of the book program: the search form above the list of the
 * books found. The frame runs the form's query through it
 * ({@link #search(String, boolean)}); the books are added, edited and deleted
 * from it, the edits in the book editor (BookDetailPanel, with the volumes and
 * chapters); the output wizard writes the list to a file through it
 * ({@link #addEntry(String, int, int, PanelListener)}).
 */
public class BookListView extends QueryListView {

	private final MainFrame frame;

	private final RecordFormPanel form;

	/**
	 * @param frame the main window
	 * @param form the search form, shown above the list; may be null
	 */
	public BookListView(MainFrame frame, RecordFormPanel form) {
		super(frame, form, new BookTableModel(), null);
		this.frame = frame;
		this.form = form;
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
		return stopEditing();
	}

	/**
	 * Selects a row of the list.
	 * @return the row selected, -1 if the list has no such row
	 */
	public int locate(int row) {
		return selectRow(row);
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
		frame.getStatusBar().setBusy(true);
		return startQuery(query, wait);
	}

	/**
	 * Reads the books of the last search again.
	 * @param wait true to return once they are read
	 */
	public void refresh(boolean wait) {
		search(lastQuery, wait);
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
		int row = list.getSelectedRow();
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

	// ------------------------------------------------------------------
	// BrowseView
	// ------------------------------------------------------------------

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

	protected MediaObject newItem() {
		return new BookObject();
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
		writeList(path, BookObject.FIELD_COUNT, sortField, listener);
	}
}
