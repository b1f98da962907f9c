/*
 * Checks chapters on their own and inside a Book volume. It covers the CSV line a chapter's
 * toString gives, insertion with renumbering, trimming of empty trailing chapters, and filling
 * chapters against an empty tag index. The last test sets the shared AppContext and user.home and
 * resets both in a finally block.
 */
package com.cynedor.book;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;

import com.csvreader.CsvReader;
import com.cynedor.ui2.AppContext;
import com.cynedor.ui2.TagCache;
import com.cynedor.util.Settings;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The chapters of a volume, and the CSV record a copied chapter is pasted back from. */
class ChapterObjectTest {

	@Test
	void aCopiedChapterIsOneCsvRecordOfTheTwelveColumnsThePasteReads() throws Exception {
		ChapterObject chapter = new ChapterObject(1);
		chapter.setTitle("An Unexpected Party");
		chapter.setMyComments("first, and best");
		chapter.setReadCount(2);
		// toString is read back as CSV with twelve columns: title first, read count at index 7 and
		// comments at index 8. The comma inside the comment must not split that field.
		CsvReader reader = CsvReader.parse(chapter.toString());
		reader.readRecord();
		assertEquals(12, reader.getColumnCount());
		assertEquals("An Unexpected Party", reader.get(0));
		assertEquals("2", reader.get(7));
		assertEquals("first, and best", reader.get(8));
	}

	@Test
	void aChapterInsertedInAVolumeRenumbersTheChaptersAfterIt() {
		// A new Book already holds three chapters, as the count of four after one insertion shows.
		Book volume = new Book();
		volume.getChapter(0).setTitle("One");
		volume.getChapter(1).setTitle("Three");
		volume.insertChapter(1);
		volume.getChapter(1).setTitle("Two");
		assertEquals(4, volume.getChapterCount());
		// Chapter numbers are one-based, so index 1 is chapter 2, and the old second chapter moves
		// to index 2 as chapter 3.
		assertEquals(2, volume.getChapter(1).getChapterNumber());
		assertEquals(3, volume.getChapter(2).getChapterNumber());
		assertEquals("Three", volume.getChapter(2).getTitle());
	}

	@Test
	void trailingEmptyChaptersAreDroppedDownToTheLastTitledOne() {
		Book volume = new Book();
		for (int i = 0; i < 3; i++) {
			// Three insertions at index 3 grow the volume from three to six chapters. Only index 3
			// then gets a title, so trimming drops indexes 4 and 5 and keeps four.
			volume.insertChapter(3);
		}
		volume.getChapter(3).setTitle("Four");
		volume.trimEmptyChapters();
		assertEquals(4, volume.getChapterCount());
	}

	@Test
	void chaptersWhoseContributorsTheListLacksKeepTheirNames(@TempDir Path home) {
		String savedHome = System.getProperty("user.home");
		System.setProperty("user.home", home.toString());
		new Settings(1, (String) null, (String) null, null);
		SqlBookStore library = new SqlBookStore(null, null);
		// An empty TagCache means no contributor is known, so the filled chapter keeps its title
		// and its author stays empty.
		library.setIndex(new TagCache());
		AppContext.setCurrent(library);
		try {
			Book volume = new Book();
			volume.getChapter(0).setTitle("One");
			volume.fillAllChapters();
			assertEquals("One", volume.getChapter(0).getTitle());
			assertEquals("", volume.getChapter(0).getAuthor());
		} finally {
			// The index and AppContext are shared state, cleared here so later tests start without
			// this library.
			library.setIndex(null);
			AppContext.setCurrent(null);
			System.setProperty("user.home", savedHome);
		}
	}
}
