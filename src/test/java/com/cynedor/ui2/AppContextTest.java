package com.cynedor.ui2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.cynedor.book.BookObject;
import com.cynedor.book.LibraryMenuPanel;
import com.cynedor.book.SqlBookStore;
import com.cynedor.ui.PanelListener;
import com.cynedor.util.CancellableTask;
import com.cynedor.util.Settings;

/**
 * The base of the main frames: its shortcuts reach the frame's commands, its
 * close box asks the views first, its lists edit only a catalogue open to
 * write, and the pages and windows it opens can be made.
 * The programs' own frames can't be built here (their start task opens the
 * modal licence dialog), so a frame with the program's hooks stands in.
 */
class AppContextTest {

	@TempDir
	Path home;

	private String savedHome;

	private Frame frame;

	/** The hooks of a program: the views keep their changes, the commands are recorded. */
	static class Frame extends AppContext {
		final Vector commands = new Vector();

		int asked;

		Frame(int program) {
			super(program, null);
		}

		public void handleCommand(String command) {
			commands.addElement(command);
		}

		public boolean canDiscardChanges() {
			asked++;
			return false;
		}

		public Vector getLoans(long recordId) { return null; }
		public void setLibraryVisible(boolean createOnly) {}
		public boolean showBookPanel(int tab, boolean createOnly) { return false; }
		public boolean closePanels() { return false; }
		public boolean allowsNewWindow() { return false; }
		public ObjectListView getBookList() { return null; }
		public int getBookRow(int row) { return -1; }
		public CancellableTask getCurrentDocument() { return null; }
		protected void showSearchDialog(boolean createOnly) {}
		public void showOptionsDialog() {}
		public void showCopiesDialog() {}
		public void showContextMenu(int page) {}
		public void clearSearch() {}
		public void resetSession() {}
		public LookupTask newBrowser() { return null; }
		public LookupTask confirmAccess(PanelListener owner, Component parent) { return null; }
		public void onSelect(Snapshot query) {}
	}

	@BeforeEach
	void useTemporaryHome() {
		savedHome = System.getProperty("user.home");
		System.setProperty("user.home", home.toString());
		new Settings(1, (String) null, (String) null, null);
	}

	@AfterEach
	void restoreHome() throws Exception {
		AppContext.setCurrent(null);
		if (frame != null) {
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					frame.dispose();
				}
			});
		}
		System.setProperty("user.home", savedHome);
	}

	private void show(final int program) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				frame = new Frame(program);
				frame.setSize(300, 200);
				frame.setVisible(true);
				frame.toFront();
			}
		});
		for (int i = 0; i < 100 && !frame.isFocused(); i++) {
			Thread.sleep(50);
		}
	}

	@Test
	void shortcutRunsTheFrameCommandAndTheCloseBoxAsksTheViews() throws Exception {
		show(AppContext.BOOKS);
		assertTrue(frame.isFocused());
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				frame.getRootPane().dispatchEvent(new KeyEvent(frame.getRootPane(), KeyEvent.KEY_PRESSED,
						System.currentTimeMillis(), InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_L, '\u000c'));
				frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
			}
		});
		// the command's names are hidden (null), so the frame gets the key with the hidden prefix
		assertEquals("[null%0C]", frame.commands.toString());
		// the views keep their changes: the program goes on with its window
		assertEquals(1, frame.asked);
		assertTrue(frame.isDisplayable());
		assertTrue(frame.isVisible());
	}

	@Test
	void recordsAreEditableOnlyInACatalogueOpenToWrite() {
		RecordTableModel records = new RecordTableModel();
		assertFalse(records.isCellEditable(0, 1));
		SqlBookStore library = new SqlBookStore(null, null);
		AppContext.setCurrent(library);
		assertTrue(records.isCellEditable(0, 1));
		assertFalse(records.isCellEditable(0, 0));
		library.setAccessMode(1);
		assertFalse(records.isCellEditable(0, 1));
	}

	@Test
	void anEditedCellChangesOnlyItsOwnField() {
		Book2 record = new Book2();
		record.setTitle("Emma");
		record.setMiddleName("Jane");
		RecordTableModel records = new RecordTableModel();
		records.setItems(new Vector(Arrays.asList(record)));
		records.setValueAt("Persuasion", 0, 1);
		records.setValueAt("Austen", 0, 13);
		assertEquals("Persuasion", record.getTitle());
		assertEquals("", record.getSubtitle());
		assertEquals("Austen", record.getLastName());
		assertEquals("Jane", record.getMiddleName());
	}

	@Test
	void anImageOfACatalogueOpenToReadCanBeSavedButNotCleared() {
		SqlBookStore library = new SqlBookStore(null, null);
		library.setAccessMode(1);
		AppContext.setCurrent(library);
		frame = new Frame(AppContext.BOOKS);
		MediaImagePanel images = new MediaImagePanel(frame, true);
		BookObject book = new BookObject();
		book.setImage1(new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB));
		images.showObject(book);
		assertTrue(images.viewButtons[0].isEnabled());
		assertFalse(images.deleteButtons[0].isEnabled());
	}

	@Test
	void theSettingsPageAndTheNoteWindowOpenOnAFirstRun() {
		// no word list is stored yet, and the notes' data folder is not made yet
		frame = new Frame(AppContext.BOOKS);
		new PreferencesPanel2();
		new LibraryMenuPanel(frame).dispose();
	}
}
