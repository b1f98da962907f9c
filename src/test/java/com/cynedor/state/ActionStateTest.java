/*
 * Checks ActionState as a list of EditState entries with a current position. back and forward move
 * one step and stay put at either end. Adding after going back replaces the entries ahead of the
 * position. newState returns a copy of the current state whose criteria can grow without changing
 * the original. setReset(true) sets reload on the states in the list.
 */
package com.cynedor.state;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The back and forward rules of a browse view's navigation history. */
class ActionStateTest {

	@Test
	void backAndForwardMoveWithinTheList() {
		ActionState history = new ActionState();
		assertNull(history.getCurrent());
		assertFalse(history.canGoBack());
		EditState first = new EditState();
		EditState second = new EditState();
		history.add(first);
		history.add(second);
		assertTrue(history.canGoBack());
		assertFalse(history.canGoForward());
		assertSame(first, history.back());
		assertFalse(history.canGoBack());
		// Going back at the first entry returns that entry again rather than failing.
		assertSame(first, history.back());
		assertTrue(history.canGoForward());
		assertSame(second, history.forward());
		assertSame(second, history.forward());
	}

	@Test
	void addingAfterGoingBackDropsTheForwardStates() {
		ActionState history = new ActionState();
		EditState first = new EditState();
		history.add(first);
		history.add(new EditState());
		history.back();
		EditState other = new EditState();
		history.add(other);
		// The state ahead was dropped, so only first and other remain.
		assertEquals(2, history.getCount());
		assertFalse(history.canGoForward());
		assertSame(other, history.getCurrent());
		assertSame(first, history.getHome());
		// getHome moves the position to the first state, which leaves other ahead, so going
		// forward becomes possible.
		assertTrue(history.canGoForward());
	}

	@Test
	void aNewStateRefinesACopyOfTheCurrentSearch() {
		ActionState history = new ActionState();
		EditState first = new EditState();
		first.criteria.addElement("author");
		history.add(first);
		// The copy has its own criteria vector: adding "title" to next leaves first with one
		// element.
		EditState next = (EditState) history.newState();
		next.criteria.addElement("title");
		assertNotSame(first, next);
		assertEquals(1, first.criteria.size());
		assertEquals(2, next.criteria.size());
		history.setReset(true);
		assertTrue(first.reload);
		assertTrue(next.reload);
	}
}
