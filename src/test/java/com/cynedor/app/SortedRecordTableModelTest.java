/*
 * Checks that SortedRecordTableModel, wrapped around a RecordTableModel, orders borrower records
 * by an IntKey on their ids, maps an id back to its row, and keeps row marks attached to records
 * through a re-sort. Each test points user.home at a fresh temporary folder before Settings is
 * constructed, and puts the real home back afterwards.
 */
package com.cynedor.app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.Vector;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.cynedor.ui.IntKey;
import com.cynedor.ui2.Book2;
import com.cynedor.ui2.RecordTableModel;
import com.cynedor.util.Settings;

/** The loan client's borrower list: the records sorted, found again by id, and the rows marked. */
class SortedRecordTableModelTest {

	@TempDir
	Path home;

	private String savedHome;

	@BeforeEach
	void settings() {
		// The real home is kept so restoreHome can put it back, because the property is
		// process-wide and later tests would otherwise see the temporary folder.
		savedHome = System.getProperty("user.home");
		System.setProperty("user.home", home.toString());
		new Settings(1, (String) null, (String) null, null);
	}

	@AfterEach
	void restoreHome() {
		System.setProperty("user.home", savedHome);
	}

	/**
	 * Only the id and the title are set, and the id is what the sort key and rowOf work with in
	 * these tests.
	 */
	private static Book2 borrower(long id, String name) {
		Book2 record = new Book2();
		record.setId(id);
		record.setTitle(name);
		return record;
	}

	@Test
	void aBorrowerIsFoundByIdInTheSortedList() {
		SortedRecordTableModel list = new SortedRecordTableModel(new RecordTableModel());
		list.setRecords(new Vector(Arrays.asList(borrower(30, "Ames"), borrower(4, "Bell"), borrower(12, "Cole"))));
		// With IntKey(0) and these flags the rows come out in ascending id order, so 30, 4, 12
		// become 4, 12, 30, which the lines below check.
		list.setSortKeys(new Vector(Arrays.asList(new IntKey(0))), true, false, false, false);

		assertEquals(4, list.getRecord(0).getId());
		assertEquals(30, list.getRecord(2).getId());
		assertEquals(2, list.rowOf(30));
		assertEquals(0, list.rowOf(4));
		// An id with no record gives -1 rather than an exception.
		assertEquals(-1, list.rowOf(99));
	}

	@Test
	void aMarkStaysWithItsBorrowerWhenTheListIsSorted() {
		SortedRecordTableModel list = new SortedRecordTableModel(new RecordTableModel());
		list.setRecords(new Vector(Arrays.asList(borrower(30, "Ames"), borrower(4, "Bell"))));
		// Row 0 holds id 30 before the sort and row 1 holds it after, so the mark has to move with
		// the record instead of staying on row 0.
		list.setMarked(0, true);
		list.setSortKeys(new Vector(Arrays.asList(new IntKey(0))), true, false, false, false);

		assertTrue(list.isMarked(list.rowOf(30)));
		assertFalse(list.isMarked(list.rowOf(4)));
	}
}
