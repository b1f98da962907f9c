package com.cynedor.album;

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
 * The home view of the album program: every album of the catalogue in a
 * tree, grouped by artist or by category (the display mode). A double click
 * on an album shows it in the result list.
 */
public class AlbumView extends JPanel {

	private final MainFrame frame;

	private final JTree tree;

	private AlbumTreeModel model;

	/** display mode: 0 grouped by artist, 1 by category */
	private int displayMode;

	/**
	 * @param frame the main window
	 */
	public AlbumView(MainFrame frame) {
		super(new BorderLayout());
		this.frame = frame;
		tree = new JTree();
		tree.setRootVisible(true);
		tree.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2) {
					showSelected();
				}
			}
		});
		add(new JScrollPane(tree), BorderLayout.CENTER);
		refresh();
	}

	/** Reads the albums of the catalogue again and rebuilds the tree. */
	public void refresh() {
		Book db = AppContext.getDatabase();
		Vector items = null;
		if (db != null && db.isOpen()) {
			items = db.queryList(new Vector());
		}
		if (model == null) {
			model = new AlbumTreeModel(items);
		}
		model.setSortColumn(displayMode);
		model.setItems(items);
		tree.setModel(model);
	}

	/**
	 * Groups the albums by artist (0) or by category (1).
	 * @param mode the display mode
	 */
	public void setDisplayMode(int mode) {
		if (mode != displayMode) {
			displayMode = mode;
			refresh();
		}
	}

	/** Shows the album chosen in the tree in the result list. */
	private void showSelected() {
		TreePath path = tree.getSelectionPath();
		if (path == null || path.getPathCount() < 3) {
			return;
		}
		AlbumObject album = model.toMediaObject((ItemNode) path.getLastPathComponent());
		if (frame.showBookPanel(frame.currentPanel == null ? 51 : frame.currentPanel.getActiveField(), false)) {
			frame.select(album);
		}
	}

	/** Ends an edit of the tree without keeping it. */
	public void stopEditing() {
		tree.cancelEditing();
	}

	/** Whether the view may be closed: when the tree is not being edited. */
	public boolean canClose() {
		return !tree.isEditing();
	}

	/** Ends an edit of the tree, keeping it. */
	public void commitEdits() {
		tree.stopEditing();
	}
}
