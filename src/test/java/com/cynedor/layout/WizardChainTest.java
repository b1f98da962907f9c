/*
 * Checks that a NamedPanel given three pages through addItem walks them in the order they were
 * added. Passing a page key to removeItem moves to that page. getCurrentValue names the page after
 * the current one, and getCurrentLabel names the page before it. isEmpty tells whether the current
 * page has a following page, and the page moved to is visible while the one left behind is hidden.
 */
package com.cynedor.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

/** How the pages of a wizard follow each other, as its Back and Next buttons walk them. */
class WizardChainTest {

	@Test
	void pagesFollowInTheOrderTheyWereAdded() {
		NamedPanel pages = new NamedPanel(new MapStore());
		pages.addItem("first", new JPanel());
		pages.addItem("second", new JPanel());
		pages.addItem("third", new JPanel());

		// the wizard opens on the first page
		assertEquals("first", pages.getNextKey());
		// The opening key goes into removeItem, so "first" becomes current and "second" is named
		// as its following page.
		pages.removeItem(pages.getNextKey());
		assertEquals("first", pages.getCurrentKey());
		assertEquals("second", pages.getCurrentValue());

		// Next, Next
		pages.removeItem(pages.getCurrentValue());
		assertEquals("second", pages.getCurrentKey());
		pages.removeItem(pages.getCurrentValue());
		assertEquals("third", pages.getCurrentKey());
		assertTrue(pages.isEmpty(pages.getCurrentKey()), "the last page has no next page");
		assertTrue(pages.componentFor("third").isVisible());
		assertFalse(pages.componentFor("second").isVisible());

		// Back
		assertEquals("second", pages.getCurrentLabel());
		// Moving to the key from getCurrentLabel is the Back step, and the page reached has a
		// following page again.
		pages.removeItem(pages.getCurrentLabel());
		assertEquals("second", pages.getCurrentKey());
		assertFalse(pages.isEmpty(pages.getCurrentKey()));
	}

	@Test
	void backFromTheFirstPageStaysThere() {
		NamedPanel pages = new NamedPanel(new MapStore());
		pages.addItem("first", new JPanel());
		pages.addItem("second", new JPanel());
		pages.removeItem(pages.getNextKey());
		// There is no page before the first, so getCurrentLabel gives the current key back and
		// Back stays in place.
		assertEquals("first", pages.getCurrentLabel());
	}
}
