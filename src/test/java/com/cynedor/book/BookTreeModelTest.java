/*
 * Builds a BookTreeModel straight from a vector of books and checks the tree under the root, where
 * each author node holds that author's books. pathAt must give a full path for a row, and getChild
 * and getIndexOfChild must agree. Settings is constructed against a temporary home folder, and the
 * real home is restored after each test.
 */
package com.cynedor.book;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Vector;

import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.cynedor.util.Settings;

/** The tree of the book list: books grouped under their author. */
class BookTreeModelTest {

	@TempDir
	Path home;

	private String savedHome;

	@BeforeEach
	void useTemporaryHome() {
		savedHome = System.getProperty("user.home");
		System.setProperty("user.home", home.toString());
		new Settings(1, (String) null, (String) null, null);
	}

	@AfterEach
	void restoreHome() {
		System.setProperty("user.home", savedHome);
	}

	private static BookObject book(String title, String author) {
		BookObject book = new BookObject();
		book.setTitle(title);
		book.setFieldText(BookObject.AUTHOR, author);
		return book;
	}

	@Test
	void theRowOfABookIsFoundBeforeTheTreeShowedItsGroup() {
		Vector books = new Vector();
		books.addElement(book("The Hobbit", "Tolkien, John"));
		books.addElement(book("Emma", "Austen, Jane"));
		books.addElement(book("Persuasion", "Austen, Jane"));
		BookTreeModel model = new BookTreeModel(books);
		// pathAt is asked for row 2 right after construction, with no view ever expanding a node,
		// and the path runs root, author group, book, hence three components.
		TreePath path = model.pathAt(2);
		assertEquals(3, path.getPathCount());
		assertEquals("Austen, Jane", path.getPathComponent(1).toString());
		assertEquals("Persuasion", path.getLastPathComponent().toString());
	}

	@Test
	void aGroupAndABookAreFoundAtTheirPlaceUnderTheirParent() {
		Vector books = new Vector();
		books.addElement(book("Emma", "Austen, Jane"));
		books.addElement(book("Persuasion", "Austen, Jane"));
		books.addElement(book("The Hobbit", "Tolkien, John"));
		BookTreeModel model = new BookTreeModel(books);
		// The groups here come in the order Austen, Tolkien, so child 1 of the root is the Tolkien
		// group, and getIndexOfChild must return the same index getChild took.
		Object second = model.getChild(model.getRoot(), 1);
		assertEquals("Tolkien, John", second.toString());
		assertEquals(1, model.getIndexOfChild(model.getRoot(), second));
		Object first = model.getChild(model.getRoot(), 0);
		// Inside the Austen group child 1 is Persuasion, and its index must come back as 1.
		assertEquals(1, model.getIndexOfChild(first, model.getChild(first, 1)));
	}
}
