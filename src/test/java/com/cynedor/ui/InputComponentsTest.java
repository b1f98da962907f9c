/*
 * Exercises shared Swing input components under a temporary user.home, with a fresh Settings
 * stored in MainFrame.settings for each test. It covers the popup menus of EditMenuTextArea and
 * ClipboardTextField, ExtensionFileFilter matching regardless of case, MarkableListPanel and
 * PriorityListPanel with no items, and ValidatedComboBox's modified flag. Code that creates or
 * drives list and text components runs on the event dispatch thread through invokeAndWait, and
 * results come back through final arrays that the anonymous Runnables can capture.
 */
package com.cynedor.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.nio.file.Path;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.cynedor.util.Settings;

/** The shared input components as the user works them: the text area's menu, a file filter, a list, a combo box. */
class InputComponentsTest {

	@TempDir
	Path home;

	private String savedHome;

	@BeforeEach
	void useTemporaryHome() {
		savedHome = System.getProperty("user.home");
		System.setProperty("user.home", home.toString());
		// Each test gets Settings built under its own temporary home.
		MainFrame.settings = new Settings(1, (String) null, (String) null, null);
	}

	@AfterEach
	void restoreHome() {
		System.setProperty("user.home", savedHome);
	}

	@Test
	void theTextMenusOfferCutAndCopyForASelection() throws Exception {
		// One row per component, filled on the event thread and read only after invokeAndWait has
		// returned.
		final boolean[][] enabled = new boolean[2][];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				EditMenuTextArea area = new EditMenuTextArea(4, 20);
				area.setText("a few words");
				area.select(2, 5);
				// Each component is also its own mouse listener, so the popup handler is called
				// directly rather than through the event queue.
				enabled[0] = rightClick(area, area);
				ClipboardTextField field = new ClipboardTextField("a few words", 20);
				field.select(2, 5);
				enabled[1] = rightClick(field, field);
			}
		});
		for (int i = 0; i < 2; i++) {
			assertTrue(enabled[i][0], "cut");
			assertTrue(enabled[i][1], "copy");
			assertFalse(enabled[i][2], "paste follows the clipboard, which is empty");
		}
	}

	/** Shows the component, right-clicks it and tells which of the menu's first three items are enabled. */
	private static boolean[] rightClick(JComponent component, MouseListener listener) {
		JFrame frame = new JFrame();
		frame.add(component);
		frame.pack();
		frame.setVisible(true);
		// The press carries button 3 with popupTrigger set to true, so the handler takes it as a
		// request for the menu.
		listener.mousePressed(new MouseEvent(component, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON3_MASK, 5, 5, 1,
				true, MouseEvent.BUTTON3));
		// The first element of the menu selection manager's selected path is the popup that was
		// just opened.
		MenuElement[] path = MenuSelectionManager.defaultManager().getSelectedPath();
		JPopupMenu menu = (JPopupMenu) path[0];
		boolean[] enabled = new boolean[3];
		for (int i = 0; i < 3; i++) {
			enabled[i] = menu.getComponent(i).isEnabled();
		}
		// The menu is hidden and the frame disposed, so the second call's selected path starts
		// with its own popup and not this one.
		menu.setVisible(false);
		frame.dispose();
		return enabled;
	}

	@Test
	void aFilterMadeEmptyTakesTheExtensionsAddedToIt() {
		// A filter built with no extensions accepts what is added later, and "JPG" matches
		// cover.jpg despite the different case.
		ExtensionFileFilter filter = new ExtensionFileFilter();
		filter.addExtension("JPG");
		assertTrue(filter.accept(new File("cover.jpg")));
		assertFalse(filter.accept(new File("notes.txt")));
	}

	@Test
	void aDoubleClickOnAnEmptyListChangesNothing() throws Exception {
		final MarkableListPanel[] panel = new MarkableListPanel[1];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				panel[0] = new MarkableListPanel(null, new Vector(), false);
				Component list = panel[0].itemList;
				// A double click (count 2) on an empty list has no item under the point, so the
				// panel must stay unmodified.
				panel[0].mouseClicked(new MouseEvent(list, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false,
						MouseEvent.BUTTON1));
			}
		});
		assertFalse(panel[0].isModified());
	}

	@Test
	void anEmptyListCanBeMarkedAndClearedAll() throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				MarkableListPanel markable = new MarkableListPanel(null, new Vector(), false);
				// There are no assertions here: marking and clearing all on empty lists must
				// simply not throw.
				markable.markAll(true);
				markable.markAll(false);
				PriorityListPanel priority = new PriorityListPanel(null, new Vector());
				priority.setAllMarked(true);
				priority.setAllMarked(false);
			}
		});
	}

	@Test
	void aComboSavedEmptyIsModifiedOnceAnItemIsSelected() {
		ValidatedComboBox box = new ValidatedComboBox();
		// The empty box records no selection; adding the first item selects it, which then differs
		// from what was saved.
		box.saveSelection(false);
		box.addItem("Paperback");
		assertEquals("Paperback", box.getSelectedItem());
		assertTrue(box.isModified());
	}
}
