package com.cynedor.album;

import com.cynedor.ui2.AppContext;
import com.cynedor.ui2.Book;
import com.cynedor.ui2.BrowserPanel;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * The home view of the album program: every album of the catalogue in the
 * tree of a {@link BrowserPanel}, grouped by artist or by category (the
 * display mode), with the albums of the node chosen or the album itself
 * beside it.
 */
public class AlbumView extends JPanel {

	private final BrowserPanel browser;

	private final AlbumTreeModel model;

	/**
	 * @param frame the main window
	 */
	public AlbumView(MainFrame frame) {
		super(new BorderLayout());
		model = new AlbumTreeModel(null);
		frame.showBookPanel(51, true);
		browser = new BrowserPanel(frame, frame.resultsView, model, new AlbumTableModel(),
				new AlbumDetailPanel(frame));
		add(browser, BorderLayout.CENTER);
		refresh();
	}

	/** Reads the albums of the catalogue again and rebuilds the tree. */
	public void refresh() {
		Book db = AppContext.getDatabase();
		Vector items = null;
		if (db != null && db.isOpen()) {
			items = db.queryList(new Vector());
		}
		model.setItems(items);
		browser.clearSelection();
	}

	/**
	 * Groups the albums by artist (0) or by category (1).
	 * @param mode the display mode
	 */
	public void setDisplayMode(int mode) {
		model.setSortColumn(mode);
		browser.clearSelection();
	}

	/** Drops the state of the view and shows the tree again. */
	public void stopEditing() {
		browser.clearSelection();
	}

	/** Puts the focus on the tree or the album shown. */
	@Override
	public void requestFocus() {
		browser.requestFocus();
	}

	/** Whether the view may be closed: ends an edit of the list and tells if it was left. */
	public boolean canClose() {
		return browser.stopEditing();
	}

	/** Ends an edit of the list, keeping it. */
	public void commitEdits() {
		browser.stopEditing();
	}
}
