/*
 * Checks NaturalOrderComparator: digit runs inside text compare by value, so Volume 2 precedes
 * Volume 10 and Volume 1b follows Volume 1. A value that is not text compares equal (0).
 */
package com.cynedor.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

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
}
