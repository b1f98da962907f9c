/*
 * Builds the album tree over two untitled-artist albums and checks the path of a row asked for by
 * index. It does this before anything has walked the tree, so the model has to build the row's
 * group on its own.
 */
package com.cynedor.album;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Vector;

import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.cynedor.ui.MainFrame;
import com.cynedor.util.Settings;

/** The album tree groups the albums by artist under its root. */
class AlbumTreeModelTest {

	@TempDir
	Path folder;

	private String savedHome;

	@BeforeEach
	void makeSettings() {
		// Until restoreHome runs, user.home points at the temporary folder while the settings are
		// made.
		savedHome = System.getProperty("user.home");
		System.setProperty("user.home", folder.toString());
		MainFrame.settings = new Settings(2, (String) null, (String) null, null);
	}

	@AfterEach
	void restoreHome() {
		System.setProperty("user.home", savedHome);
	}

	private static AlbumObject album(String title) {
		AlbumObject album = new AlbumObject();
		album.setTitle(title);
		return album;
	}

	@Test
	void givesThePathOfARowBeforeTheTreeAskedForItsGroup() {
		Vector items = new Vector();
		items.addElement(album("first"));
		items.addElement(album("second"));
		AlbumTreeModel model = new AlbumTreeModel(items);

		// pathAt is the first call on the model, and no getChild has been made before it.
		TreePath path = model.pathAt(1);
		// The path has three parts: the root, the group and the album.
		assertEquals(3, path.getPathCount());
		// Neither album has an artist set, and the second one is expected under the root's first
		// child.
		assertEquals(model.getChild(model.getRoot(), 0), path.getPathComponent(1));
		assertEquals("second", path.getLastPathComponent().toString());
	}
}
