/*
 * Sorts ten shuffled Integers in a Vector with VectorSort.quickSort and an ElementComparator that
 * uses Integer order.
 */
package com.cynedor.collections;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Vector;

import org.junit.jupiter.api.Test;

/** The quick sort of a vector by a comparator. */
class VectorSortTest {

	@Test
	void aVectorOfTenNumbersEndsInOrder() {
		Vector v = new Vector();
		int[] numbers = { 5, 3, 8, 1, 9, 2, 7, 4, 6, 0 };
		for (int i = 0; i < numbers.length; i++) {
			v.addElement(Integer.valueOf(numbers[i]));
		}
		// The bounds are inclusive indexes, so the last one is size() - 1, not size().
		VectorSort.quickSort(v, 0, v.size() - 1, new ElementComparator() {
			public int compare(Object first, Object second) {
				return ((Integer) first).compareTo((Integer) second);
			}
		});
		assertEquals("[0, 1, 2, 3, 4, 5, 6, 7, 8, 9]", v.toString());
	}
}
