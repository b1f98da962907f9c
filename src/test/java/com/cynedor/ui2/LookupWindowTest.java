package com.cynedor.ui2;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.python.util.PythonInterpreter;

import com.cynedor.book.SqlBookStore;
import com.cynedor.ui.PanelListener;
import com.cynedor.util.Settings;

/**
 * The lookup window: a code pasted on its drop button is looked up through the
 * frame's lookup engine, and its list takes the records the lookups marked found.
 * The programs' own frames and lookup windows can't be built here (hidden
 * entries), so the frame and the window take the program's hooks.
 */
class LookupWindowTest {

	@TempDir
	Path home;

	private String savedHome;

	private Window window;

	/** The frame's lookup engine asked for by the window: it records the lookups it is given. */
	static class Frame extends AppContextTest.Frame {
		final Vector asked = new Vector();

		Frame() {
			super(AppContext.BOOKS);
		}

		public LookupTask confirmAccess(final PanelListener told, Component parent) {
			asked.addElement(told);
			return new LookupTaskTest.Lookup() {
				public void dispatchLookup(AppContext parent, MediaListFrame listFrame, String result, int loadMode) {
					asked.addElement(result + " " + loadMode + " " + (listFrame == told));
				}
			};
		}
	}

	/** A lookup window of the program's items; its list table can't be built here (hidden class name). */
	static class Window extends MediaListFrame {
		Window(AppContext frame) {
			super(frame, null);
			model = new ItemModelTest.Model();
		}

		protected PythonInterpreter prepareInterpreter(PythonInterpreter interpreter, String name, String value) {
			return interpreter;
		}

		protected MediaObject currentItem() {
			return null;
		}
	}

	/** A catalogue whose records are read from a list (its own query is hidden). */
	static class Catalogue extends SqlBookStore {
		final Vector records = new Vector();

		Catalogue() {
			super(null, null);
		}

		public Vector queryList(Vector conditions) {
			return records;
		}
	}

	@BeforeEach
	void useTemporaryHome() {
		savedHome = System.getProperty("user.home");
		System.setProperty("user.home", home.toString());
		// the keys of the window's icons are hidden (null at run time): the user's icon is given here
		new Settings(1, (String) null, (String) null, null) {
			public ImageIcon getIcon(String key) {
				return new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
			}
		};
	}

	@AfterEach
	void restoreHome() throws Exception {
		AppContext.database = null;
		if (window != null) {
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					window.dispose();
					window.state.dispose();
				}
			});
		}
		System.setProperty("user.home", savedHome);
	}

	@Test
	void aCodePastedOnTheDropButtonIsLookedUpForTheWindow() throws Exception {
		final Frame frame = new Frame();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				window = new Window(frame);
				Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection("0141439580"), null);
				window.refreshButton.doClick();
			}
		});
		// the window is told of the engine's progress; the code is looked up as a new record found for the window
		assertEquals(2, frame.asked.size());
		assertEquals(window, frame.asked.elementAt(0));
		assertEquals("0141439580 1 true", frame.asked.elementAt(1));
	}

	@Test
	void theListTakesTheRecordsOfTheCatalogueTheLookupsMarkedFound() {
		Catalogue catalogue = new Catalogue();
		for (int i = 1; i <= 3; i++) {
			MediaObject record = new ItemModelTest.Item(i, "Record " + i, 100);
			record.setStatus(i == 2 ? 1 : 2);
			catalogue.records.addElement(record);
		}
		AppContext.database = catalogue;
		// the window's list table can't be built here, so the list it is given is read from the task
		Vector listed = (Vector) new SyncTask(null).compute();
		assertEquals(2, listed.size());
		assertEquals("Record 1", ((MediaObject) listed.elementAt(0)).getItemTitle());
		assertEquals("Record 3", ((MediaObject) listed.elementAt(1)).getItemTitle());
	}
}
