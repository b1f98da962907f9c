/*
 * Checks ItemModel, a sorted view over a BookTableModel. sortedModel builds three books with
 * distinct keys and titles, two of which share 400 pages, so each key order yields a different row
 * order. titles reads the view row by row into one semicolon-joined string for comparison. Before
 * any sort, the view keeps the order in which the items were added.
 */
package com.cynedor.ui2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.cynedor.book.BookObject;
import com.cynedor.book.BookTableModel;
import com.cynedor.ui.IntKey;

import java.util.Vector;

import org.junit.jupiter.api.Test;

/** The order of the book list in a sorted view of its table model. */
class ItemModelTest {

	private static BookObject book(long key, String title, int pages) {
		BookObject book = new BookObject();
		book.setRowKey(key);
		book.setTitle(title);
		book.setPages(pages);
		return book;
	}

	private static ItemModel sortedModel() {
		Vector books = new Vector();
		books.addElement(book(11, "Moby Dick", 300));
		books.addElement(book(12, "Emma", 400));
		books.addElement(book(13, "Dracula", 400));
		BookTableModel model = new BookTableModel();
		model.setItems(books);
		return new ItemModel(model);
	}

	private static String titles(ItemModel view) {
		StringBuilder titles = new StringBuilder();
		for (int row = 0; row < view.getRowCount(); row++) {
			titles.append(view.getItem(row).getItemTitle()).append(';');
		}
		return titles.toString();
	}

	@Test
	void theViewSortsByTheKeysInTurn() {
		ItemModel view = sortedModel();
		assertEquals("Moby Dick;Emma;Dracula;", titles(view));

		Vector keys = new Vector();
		keys.addElement(new IntKey(BookObject.PAGES));
		keys.addElement(new IntKey(BookObject.TITLE));
		// Sorted by pages and then by title: Moby Dick (300) comes first, and the tie at 400 is
		// broken by title, so Dracula comes before Emma.
		view.sort(keys, true, false, false, false);
		assertEquals("Moby Dick;Dracula;Emma;", titles(view));

		keys = new Vector();
		// With 2 as the second IntKey argument, each key sorts the other way: the two 400-page
		// books come first, and by title Emma comes before Dracula.
		keys.addElement(new IntKey(BookObject.PAGES, 2));
		keys.addElement(new IntKey(BookObject.TITLE, 2));
		view.sort(keys, true, false, false, false);
		assertEquals("Emma;Dracula;Moby Dick;", titles(view));
	}

	@Test
	void rowsOfTheViewMapToItemsAndBack() {
		ItemModel view = sortedModel();
		Vector keys = new Vector();
		keys.addElement(new IntKey(BookObject.TITLE));
		view.sort(keys, true, false, false, false);
		assertEquals("Dracula;Emma;Moby Dick;", titles(view));
		// View row 0 (Dracula) is item 2 of the model's list. indexOfKey maps a row key to its
		// view row, so key 13 is row 0, key 11 is row 2, and an unknown key gives -1.
		assertEquals(2, view.toItemIndex(0));
		assertEquals(0, view.indexOfKey(13));
		assertEquals(2, view.indexOfKey(11));
		assertEquals(-1, view.indexOfKey(99));
		assertEquals("Dracula", view.getValueAt(0, BookObject.TITLE));
		// A row past the three shown rows gives null rather than throwing.
		assertNull(view.getItem(5));
	}
}
