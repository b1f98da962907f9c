/*
 * Builds one book record and checks the two-part citations it produces: element 0 is the full
 * reference and element 1 the short author-and-year form.
 */
package com.cynedor.book;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Calendar;

import org.junit.jupiter.api.Test;

/** The APA and MLA citations of a book record (the Action menu of the main window). */
class BookObjectTest {

	private static BookObject book(String... authors) {
		BookObject book = new BookObject();
		book.setTitle("The Hobbit");
		book.setSubtitle("There and Back Again");
		book.setFieldText(BookObject.AUTHOR, authors[0]);
		if (authors.length > 1) {
			book.setFieldText(BookObject.AUTHOR2, authors[1]);
		}
		book.setFieldText(BookObject.PUBLISHER, "Allen & Unwin");
		book.setFieldText(BookObject.PUBLICATION_PLACE, "London");
		Calendar day = Calendar.getInstance();
		// Only the year 1937 reaches the citations, so the time of day that Calendar.getInstance
		// carries over does not matter.
		day.set(1937, Calendar.SEPTEMBER, 21);
		book.setReleaseDate(day.getTime());
		return book;
	}

	@Test
	void theApaCitationGivesTheReferenceAndTheAuthorAndYear() {
		// The given names John Ronald are cut to the initials J. R., placed after the surname.
		String[] citation = book("Tolkien, John Ronald").getCitationAPA();
		assertEquals("Tolkien, J. R. (1937). The Hobbit: There and Back Again. London: Allen & Unwin.", citation[0]);
		assertEquals("Tolkien, 1937", citation[1]);
	}

	@Test
	void theMlaCitationNamesTheSecondAuthorGivenNameFirst() {
		// The second author, entered as Christopher Tolkien, is printed as entered, and the short
		// form joins the two surnames with and.
		String[] citation = book("Tolkien, John", "Christopher Tolkien").getCitationMLA();
		assertEquals("Tolkien, John, and Christopher Tolkien. The Hobbit: There and Back Again. London: Allen & Unwin, 1937.",
				citation[0]);
		assertEquals("Tolkien and Tolkien", citation[1]);
	}

	@Test
	void aBookWithoutDateIsCitedWithoutYear() {
		BookObject book = book("Tolkien, John");
		// With no release date the year is replaced by n.d.
		book.setReleaseDate(null);
		assertEquals("Tolkien, n.d.", book.getCitationAPA()[1]);
	}
}
