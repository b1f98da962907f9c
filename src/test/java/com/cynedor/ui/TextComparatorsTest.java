/*
 * Checks the text comparators of SortedTableModel and how the static switches in SortOptions
 * change them. DEFAULT_COMPARATOR ignores case unless caseSensitive is on, and puts null first.
 * DATE_COMPARATOR follows the collator once useCollator is set. REVERSE_COMPARATOR inverts a
 * case-insensitive order. The switches are global, so each test's changes are undone afterwards.
 */
package com.cynedor.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.Collator;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Locale;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** The text orders of the table columns and the sort switches that change them. */
@Timeout(value = 10, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class TextComparatorsTest {

	@AfterEach
	void resetSwitches() {
		SortOptions.caseSensitive = false;
		SortOptions.useCollator = false;
		SortOptions.ignoreLeading = false;
		SortOptions.ignoreKeywords = false;
		// The collator goes back to the instance for the default locale, replacing the French one
		// set below.
		SortOptions.collator = Collator.getInstance();
	}

	private static Object[] sort(Comparator comparator, Object... values) {
		Arrays.sort(values, comparator);
		return values;
	}

	@Test
	void defaultOrderIgnoresCaseUnlessSwitchedOn() {
		Comparator comparator = SortedTableModel.DEFAULT_COMPARATOR;
		assertEquals(Arrays.asList("apple", "Banana", "cherry"),
				Arrays.asList(sort(comparator, "cherry", "Banana", "apple")));
		// Comparing without case makes "Same" and "sAME" equal.
		assertEquals(0, comparator.compare("Same", "sAME"));

		SortOptions.caseSensitive = true;
		// Case-sensitive order follows character codes, where uppercase ASCII letters precede
		// lowercase ones, so Banana comes first.
		assertEquals(Arrays.asList("Banana", "apple", "cherry"),
				Arrays.asList(sort(comparator, "cherry", "Banana", "apple")));
	}

	@Test
	void defaultOrderPutsMissingValuesFirst() {
		Comparator comparator = SortedTableModel.DEFAULT_COMPARATOR;
		assertEquals(0, comparator.compare(null, null));
		assertTrue(comparator.compare(null, "a") < 0);
		assertTrue(comparator.compare("a", null) > 0);
	}

	@Test
	void collatorOrdersAccentedLettersWithTheirBaseLetter() {
		Comparator comparator = SortedTableModel.DATE_COMPARATOR;
		// Without the collator, é (U+00E9) has a higher code than z, so étude sorts after zebra.
		assertTrue(comparator.compare("\u00e9tude", "zebra") > 0);

		SortOptions.useCollator = true;
		SortOptions.collator = Collator.getInstance(Locale.FRENCH);
		assertTrue(comparator.compare("\u00e9tude", "zebra") < 0);
		// The French collator files é with e, before z, yet still ranks capital É above plain
		// etude at a finer level.
		assertTrue(comparator.compare("\u00c9tude", "etude") > 0);
	}

	@Test
	void reverseOrder() {
		// Reversing a case-insensitive order gives c, B, a.
		assertEquals(Arrays.asList("c", "B", "a"),
				Arrays.asList(sort(SortedTableModel.REVERSE_COMPARATOR, "a", "c", "B")));
	}
}
