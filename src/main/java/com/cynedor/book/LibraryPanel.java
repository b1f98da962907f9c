package com.cynedor.book;

import com.cynedor.ui.ItemNode;
import com.cynedor.ui2.AppContext;
import com.cynedor.ui2.Book;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

/**
 * The home view of the book program: every book of the catalogue in a tree,
 * grouped by author or by category (the display mode). A double click on a
 * book shows it in the list view.
 */
public class LibraryPanel extends JPanel {

	private final MainFrame frame;

	private final JTree tree;

	private BookTreeModel model;

	/** display mode: 0 grouped by author, 1 by category */
	private int displayMode;

	/**
	 * @param frame the main window
	 */
	public LibraryPanel(MainFrame frame) {
		super(new BorderLayout());
		this.frame = frame;
		tree = new JTree();
		tree.setRootVisible(true);
		tree.addMouseListener(new LibraryMouseHandler(this));
		add(new JScrollPane(tree), BorderLayout.CENTER);
	}

	/** Reads the books of the catalogue and builds the tree. */
	public void load() {
		Book db = AppContext.getDatabase();
		Vector items = null;
		if (db != null && db.isOpen()) {
			items = db.queryList(new Vector());
		}
		if (model == null) {
			model = new BookTreeModel(items);
		}
		model.setSortColumn(displayMode);
		model.setItems(items);
		tree.setModel(model);
	}

	/** Ends an edit of the tree without keeping it and shows the tree again. */
	public void update() {
		tree.cancelEditing();
		tree.repaint();
	}

	/**
	 * Groups the books by author (0) or by category (1).
	 * @param mode the display mode
	 */
	public void setMode(int mode) {
		if (mode != displayMode) {
			displayMode = mode;
			if (model != null) {
				model.setSortColumn(displayMode);
				tree.setModel(model);
			}
		}
	}

	/** Puts the focus on the tree. */
	@Override
	public void requestFocus() {
		tree.requestFocus();
	}

	/** Whether the view may be closed: when the tree is not being edited. */
	public boolean canClose() {
		return !tree.isEditing();
	}

	/** Ends an edit of the tree, keeping it. */
	public void commitChanges() {
		tree.stopEditing();
	}

	/** Shows the book chosen in the tree in the list view. */
	void showSelected() {
		TreePath path = tree.getSelectionPath();
		if (model == null || path == null || path.getPathCount() < 3) {
			return;
		}
		BookObject book = model.toMediaObject((ItemNode) path.getLastPathComponent());
		int page = frame.getFormPanel() == null ? 51 : frame.getFormPanel().getActiveField();
		if (frame.showBookPanel(page, false)) {
			frame.select(book);
		}
	}

	/** Shows a book of the tree in the list view on a double click. */
	private static class LibraryMouseHandler extends MouseAdapter {

		private final LibraryPanel view;

		LibraryMouseHandler(LibraryPanel view) {
			this.view = view;
		}

		@Override
		public void mouseClicked(MouseEvent e) {
			if (e.getClickCount() == 2) {
				view.showSelected();
			}
		}
	}
}
