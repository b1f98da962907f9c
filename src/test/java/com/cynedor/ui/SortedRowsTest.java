/*
 * Wraps a two-column SortableTableModel in a SortedTableModel and checks the row order. Sort keys
 * are IntKey entries naming a column, and a second argument of 2 sorts that column downward.
 * Earlier keys decide first, later keys break ties, and rows equal on every key keep their model
 * order. toModelRow maps a view row back to its model row.
 */
package com.cynedor.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.Test;

/** How a sorted table model orders the rows of the model it wraps. */
class SortedRowsTest {

	/** Rows of (number, title); numbers sort as integers, titles in natural order. */
	static class Rows extends SortableTableModel {
		final Object[][] rows;

		Rows(Object[][] rows) {
			this.rows = rows;
		}

		public int getRowCount() {
			return rows.length;
		}

		public int getColumnCount() {
			return 2;
		}

		public Object getValueAt(int row, int column) {
			return rows[row][column];
		}

		public int getColumnType(int column) {
			return -1;
		}

		public String getColumnHeader(int column) {
			return getColumnName(column);
		}

		protected Comparator getComparator(int column) {
			// Column 0 holds numbers as strings, so INTEGER_COMPARATOR puts "2" before "10", which
			// text order would not.
			return column == 0 ? SortedTableModel.INTEGER_COMPARATOR : SortedTableModel.NATURAL_COMPARATOR;
		}
	}

	private static SortedTableModel sorted(Object[][] rows, IntKey... keys) {
		SortedTableModel model = new SortedTableModel(new Rows(rows));
		model.setSortKeys(new Vector(Arrays.asList(keys)), true, false, false, false);
		return model;
	}

	private static List column(SortedTableModel model, int column) {
		Vector values = new Vector();
		for (int row = 0; row < model.getRowCount(); row++) {
			values.addElement(model.getValueAt(row, column));
		}
		return values;
	}

	@Test
	void sortsByOneColumnUpAndDown() {
		Object[][] rows = { { "10", "Ten" }, { "2", "Two" }, { "33", "Thirty-three" } };
		SortedTableModel up = sorted(rows, new IntKey(0));
		assertEquals(Arrays.asList("2", "10", "33"), column(up, 0));
		assertEquals(Arrays.asList("Two", "Ten", "Thirty-three"), column(up, 1));
		// View row 0 shows "2", which is model row 1. Row 5 lies past the three rows and comes
		// back unchanged.
		assertEquals(1, up.toModelRow(0));
		assertEquals(5, up.toModelRow(5));

		SortedTableModel down = sorted(rows, new IntKey(0, 2));
		assertEquals(Arrays.asList("33", "10", "2"), column(down, 0));
	}

	@Test
	void laterKeysBreakTiesAndEqualRowsKeepTheirOrder() {
		Object[][] rows = { { "1", "Vol 2" }, { "5", "Vol 10" }, { "3", "Vol 2" }, { "7", "Vol 10" } };
		SortedTableModel byTitleThenNumberDown = sorted(rows, new IntKey(1), new IntKey(0, 2));
		// By natural order "Vol 2" precedes "Vol 10", and within each title the numbers run
		// downward: 3, 1, then 7, 5.
		assertEquals(Arrays.asList("3", "1", "7", "5"), column(byTitleThenNumberDown, 0));

		SortedTableModel byTitleOnly = sorted(rows, new IntKey(1));
		// Rows that tie on the title keep their model order: 1 before 3, and 5 before 7.
		assertEquals(Arrays.asList("1", "3", "5", "7"), column(byTitleOnly, 0));
	}

	@Test
	void aSortKeyIsFoundByAnotherKeyOnTheSameColumn() {
		// Two keys on column 1 are equal, so a vector of keys can be searched with a newly made
		// key.
		assertEquals(new IntKey(1), new IntKey(1));
		assertTrue(new Vector(Arrays.asList(new IntKey(0), new IntKey(1))).contains(new IntKey(1)));
	}
}
