package com.cynedor.ui2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.DateFormat;
import java.util.Date;

import org.junit.jupiter.api.Test;

/** A loan's dates and when it is overdue. */
class CitationTest {

	private static final long DAY = 24L * 60L * 60L * 1000L;

	@Test
	void aLoanIsOverdueOnlyAfterItsDueDay() {
		Date out = new Date(1000L * DAY);
		Date due = new Date(1014L * DAY);
		Citation loan = new Citation(5, 42, "B-7", out, due);
		assertEquals(out, loan.getOutDate());
		assertEquals(due, loan.getDueDate());
		assertFalse(loan.isOverdue(new Date(1010L * DAY)));
		assertFalse(loan.isOverdue(due));
		assertTrue(loan.isOverdue(new Date(1015L * DAY)));
	}

	@Test
	void aLoanWithoutDueDayIsNeverOverdue() {
		Citation loan = new Citation();
		loan.setOutDate(new Date(0));
		assertEquals(-1, loan.getKey());
		assertFalse(loan.isOverdue(new Date()));
	}

	@Test
	void theLoanIsListedByBorrowerAndOutDay() {
		Date out = new Date(1000L * DAY);
		Citation loan = new Citation();
		loan.setTitle("Ann Reader");
		assertEquals("Ann Reader", loan.getDisplayName());
		loan.setOutDate(out);
		String day = DateFormat.getDateInstance(DateFormat.SHORT).format(out);
		assertEquals("Ann Reader " + day, loan.getDisplayName());
		loan.setTitle(null);
		assertEquals(day, loan.getDisplayName());
	}
}
