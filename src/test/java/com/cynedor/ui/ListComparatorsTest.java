package com.cynedor.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

/** The orders that the list views sort their rows in. */
class ListComparatorsTest {

	@Test
	void naturalOrderSortsNumbersInsideTextByValue() {
		String[] titles = { "Volume 10", "Volume 2", "Volume 1b", "Volume 1" };
		Arrays.sort(titles, new NaturalOrderComparator());
		assertEquals(Arrays.asList("Volume 1", "Volume 1b", "Volume 2", "Volume 10"), Arrays.asList(titles));
	}

	@Test
	void naturalOrderTreatsNonTextAsEqual() {
		assertEquals(0, new NaturalOrderComparator().compare(Integer.valueOf(3), "3"));
	}

	@Test
	void numericAwareOrdersNumbersAndPutsTextFirst() {
		NumericAwareComparator comparator = new NumericAwareComparator();
		Object[] values = { "12.5", Double.valueOf(3), "n/a", "-1" };
		Arrays.sort(values, comparator);
		assertEquals(Arrays.asList("n/a", "-1", Double.valueOf(3), "12.5"), Arrays.asList(values));
		assertEquals(0, comparator.compare("x", "y"));
		assertTrue(comparator.compare("2", "10") < 0);
	}
}
