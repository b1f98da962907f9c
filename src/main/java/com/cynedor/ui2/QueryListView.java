package com.cynedor.ui2;

import com.csvreader.CsvReader;
import com.csvreader.CsvWriter;
import com.cynedor.state.EditState;
import com.cynedor.ui.PanelListener;
import com.cynedor.ui.ProgressEvent;
import com.cynedor.util.AppLogger;
import com.cynedor.util.CancellableTask;
import com.cynedor.util.TextUtils2;

import java.awt.BorderLayout;
import java.awt.Component;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JTable;

/**
 * The list view of a program: the search form above the list of the items
 * found. Runs the form's query in the background, shows the items read and
 * writes the list to a file for the output wizard; the program's view adds
 * how its items are stored and what a click on a cell does.
 */
public abstract class QueryListView extends JPanel implements BrowseView {

	private final AppContext context;

	/** the items listed */
	protected final AbstractMediaTableModel model;

	/** the list shown */
	protected final ListFonts list;

	/** the condition of the last query, or null */
	protected String lastQuery;

	/** set by {@link #stopLoading()} to end the writing of a file */
	private boolean stopped;

	/**
	 * @param context the main window
	 * @param form the search form, shown above the list; may be null
	 * @param model the items listed
	 * @param detailPanel the panel showing the item selected; may be null
	 */
	protected QueryListView(AppContext context, Component form, AbstractMediaTableModel model,
			MediaDetailPanel detailPanel) {
		super(new BorderLayout());
		this.context = context;
		this.model = model;
		list = new ListFonts(context, this, model, detailPanel);
		if (form != null) {
			add(form, BorderLayout.NORTH);
		}
		add(list, BorderLayout.CENTER);
	}

	/** Ends the editing of a cell; returns false if the value entered is kept back. */
	protected boolean stopEditing() {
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

	/**
	 * Lists the items that meet a condition of the search form.
	 * @param query the condition, blank for every item
	 * @param wait true to return once the items are read; false to read them in the background
	 * @return the task that reads them
	 */
	protected CancellableTask startQuery(String query, boolean wait) {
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

	/** Drops the items listed; the view is not shown again. */
	public void release() {
		model.setItems(null);
		lastQuery = null;
	}

	/** Shows the items read by a query. */
	protected void showItems(Vector items) {
		model.setItems(items);
		list.refresh();
		context.getStatusBar().setBusy(false);
		context.getStatusBar().setText(Integer.toString(model.getRowCount()));
		context.updateActions();
	}

	/** Reads the items that meet a condition; shows them when done. */
	private static class QueryTask extends CancellableTask {

		private final QueryListView view;

		private final String query;

		private Vector items;

		QueryTask(QueryListView view, String query) {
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

	/** Lists the items that meet the conditions of a state of the browse history. */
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

	public int getCount() {
		return model.getRowCount();
	}

	/**
	 * Writes the items listed to a file, as comma-separated values with a
	 * record for each item and a field for each column of the list.
	 * @param path the file
	 * @param viewType the kind of output chosen in the output wizard
	 * @param sortField the column the items are sorted by, -1 for the order of the list
	 * @param listener told of the progress; may be null
	 */
	public void addEntry(String path, int viewType, int sortField, PanelListener listener) {
		writeList(path, model.getColumnCount(), sortField, listener);
	}

	/**
	 * Imports a file of comma-separated values as {@link #writeList} writes
	 * them: the first record names the columns, each other one is stored in
	 * the catalogue as a new item, a value for each column of the list.
	 * @param path the file
	 * @param encoding the encoding of the file, numbered as
	 *            FileUtils.detectEncoding tells it: 0 the platform's,
	 *            1 UTF-16LE, 2 UTF-16BE, 3 UTF-8
	 * @param listener told of each item stored; may be null
	 */
	public void addEntry(String path, int encoding, PanelListener listener) {
		Charset[] charsets = { Charset.defaultCharset(), StandardCharsets.UTF_16LE, StandardCharsets.UTF_16BE,
				StandardCharsets.UTF_8 };
		stopped = false;
		int count = 0;
		CsvReader csv = null;
		try {
			csv = new CsvReader(path, ',', charsets[encoding]);
			csv.readRecord();
			while (!stopped && csv.readRecord()) {
				MediaObject item = newItem();
				for (int c = 0; c < csv.getColumnCount(); c++) {
					int field = model.fieldOf(c);
					if (field != -1) {
						item.setFieldText(field, csv.get(c));
					}
				}
				if (save(item) && listener != null) {
					ProgressEvent event = new ProgressEvent(this);
					event.setValue(++count);
					listener.itemAdded(event);
				}
			}
		} catch (IOException e) {
			AppLogger.mainLogger.debug(e, e);
		} finally {
			if (csv != null) {
				csv.close();
			}
		}
	}

	/** Returns a new, empty item of the program's kind, for imports. */
	protected abstract MediaObject newItem();

	/**
	 * Writes the first columns of the list to a file, as comma-separated values.
	 * @param path the file
	 * @param columns the number of columns written
	 * @param sortField the column the items are sorted by, -1 for the order of the list
	 * @param listener told of the progress; may be null
	 */
	protected void writeList(String path, int columns, int sortField, PanelListener listener) {
		stopped = false;
		int count = model.getRowCount();
		int[] rows = sortedRows(sortField);
		CsvWriter csv = null;
		try {
			csv = new CsvWriter(new FileWriter(path), ',');
			for (int c = 0; c < columns; c++) {
				csv.write(model.getColumnName(c));
			}
			csv.endRecord();
			for (int i = 0; i < count && !stopped; i++) {
				for (int c = 0; c < columns; c++) {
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
		} catch (IOException e) {
			AppLogger.mainLogger.debug(e, e);
		} finally {
			if (csv != null) {
				csv.close();
			}
		}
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
		if (a instanceof Comparable && b != null && a.getClass() == b.getClass()) {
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
