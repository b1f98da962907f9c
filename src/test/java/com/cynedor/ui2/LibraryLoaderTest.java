/*
 * Checks LibraryLoader.copyTables, which copies each table of one catalogue into another. Two
 * Store objects connect straight to HSQLDB file databases in the temporary folder. Both hold a
 * BOOKS table of the same layout: the source has two rows, one with a null title and price, and
 * the target has one row that must not survive the copy. The listener records the message of each
 * itemAdded event and the word failed for each itemRemoved, so the expected list names one table
 * and no failure.
 */
package com.cynedor.ui2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Path;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.cynedor.book.SqlBookStore;
import com.cynedor.ui.PanelListener;
import com.cynedor.ui.ProgressEvent;
import com.cynedor.util.Settings;

/** The copy of a catalogue that the copy wizards (MainWindow, ExportWizard) write. */
class LibraryLoaderTest {

	@TempDir
	Path folder;

	private String savedHome;

	/** The settings the catalogues read, in a new user folder. */
	@BeforeEach
	void useTemporaryHome() {
		savedHome = System.getProperty("user.home");
		System.setProperty("user.home", folder.toString());
		new Settings(1, (String) null, (String) null, null);
	}

	@AfterEach
	void restoreHome() {
		System.setProperty("user.home", savedHome);
	}

	/** A book catalogue on an HSQLDB file database; the test connects it, as the opening code reads hidden entries. */
	static class Store extends SqlBookStore {
		Store(File path) throws SQLException {
			connection = DriverManager.getConnection("jdbc:hsqldb:file:" + path.getPath(), "SA", "");
			connected = true;
			mode = 1;
		}

		/**
		 * run closes each statement after executing it, so the table definitions and inserts leave
		 * no statements open on the connection.
		 */
		void run(String sql) throws SQLException {
			Statement statement = newStatement();
			statement.execute(sql);
			statement.close();
		}
	}

	@Test
	void everyTableReplacesTheRowsOfTheCopy() throws Exception {
		Store from = new Store(new File(folder.toFile(), "from"));
		Store to = new Store(new File(folder.toFile(), "to"));
		String table = "CREATE TABLE BOOKS (ID INTEGER PRIMARY KEY, TITLE VARCHAR(80), PRICE DECIMAL(8,2))";
		from.run(table);
		from.run("INSERT INTO BOOKS VALUES (1, 'Dune', 9.50)");
		from.run("INSERT INTO BOOKS VALUES (2, NULL, NULL)");
		to.run(table);
		// Row 7 exists only in the target, so its absence afterwards shows that the copy replaces
		// the target's rows instead of merging with them.
		to.run("INSERT INTO BOOKS VALUES (7, 'Old', 1.00)");
		final Vector told = new Vector();

		LibraryLoader.copyTables(from, to, new PanelListener() {
			public void itemAdded(ProgressEvent pe) {
				told.addElement(pe.getMessage());
			}

			public void itemRemoved(ProgressEvent pe) {
				told.addElement("failed");
			}

			public Component getComponent() {
				return null;
			}
		});

		assertEquals("[BOOKS]", told.toString());
		Statement statement = to.newStatement();
		ResultSet rows = statement.executeQuery("SELECT ID, TITLE, PRICE FROM BOOKS ORDER BY ID");
		assertTrue(rows.next());
		assertEquals(1, rows.getInt(1));
		assertEquals("Dune", rows.getString(2));
		// DECIMAL(8,2) keeps two decimal places, and BigDecimal.equals also compares scale, so
		// 9.50 must come back with exactly that scale.
		assertEquals(new BigDecimal("9.50"), rows.getBigDecimal(3));
		assertTrue(rows.next());
		assertEquals(2, rows.getInt(1));
		// The null title of row 2 stays null through the copy.
		assertNull(rows.getString(2));
		// No third row may follow, so the target's old row 7 is gone.
		assertFalse(rows.next());
		statement.close();
		// SHUTDOWN closes each HSQLDB file database, so its files are written and released before
		// the temporary folder is removed.
		from.run("SHUTDOWN");
		to.run("SHUTDOWN");
	}
}
