package com.cynedor.book;

import com.cynedor.ui2.AppContext;
import com.cynedor.ui2.Book;
import com.cynedor.ui2.BrowserPanel;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * The home view of the book program: every book of the catalogue in the tree
 * of a {@link BrowserPanel}, grouped by author or by category (the display
 * mode), with the books of the node chosen or the book itself beside it.
 */
public class LibraryPanel extends JPanel {

	private final BrowserPanel browser;

	private final BookTreeModel model;

	/**
	 * @param frame the main window
	 */
	public LibraryPanel(MainFrame frame) {
		super(new BorderLayout());
		model = new BookTreeModel(null);
		frame.showBookPanel(51, true);
		browser = new BrowserPanel(frame, frame.bookList, model, new BookTableModel(),
				new BookDetailPanel(frame));
		add(browser, BorderLayout.CENTER);
	}

	/** Reads the books of the catalogue and builds the tree. */
	public void load() {
		Book db = AppContext.getDatabase();
		Vector items = null;
		if (db != null && db.isOpen()) {
			items = db.queryList(new Vector());
		}
		model.setItems(items);
		browser.clearSelection();
	}

	/** Drops the state of the view and shows the tree again. */
	public void update() {
		browser.clearSelection();
	}

	/**
	 * Groups the books by author (0) or by category (1).
	 * @param mode the display mode
	 */
	public void setMode(int mode) {
		model.setSortColumn(mode);
		browser.clearSelection();
	}

	/** Puts the focus on the tree or the book shown. */
	@Override
	public void requestFocus() {
		browser.requestFocus();
	}

	/** Whether the view may be closed: ends an edit of the list and tells if it was left. */
	public boolean canClose() {
		return browser.stopEditing();
	}

	/** Ends an edit of the list, keeping it. */
	public void commitChanges() {
		browser.stopEditing();
	}
}
