package com.cynedor.ui2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Date;
import java.util.Vector;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.cynedor.book.SqlBookStore;
import com.cynedor.util.Settings;

/**
 * Book catalogues as they open: the opening code of BaseDatabase reads hidden (null) entries first, so the test
 * stores connect where it would (a file catalogue to an HSQLDB file database, a catalogue of the server to the
 * in-memory database of the server name it is opened with); the rest runs through the stores' own code.
 */
class BookTest {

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

	/** A file catalogue, created at a path. */
	static class FileStore extends SqlBookStore {
		FileStore(String path) {
			super(path, true, false, false);
		}

		@Override
		public void open(String path, boolean create, boolean forceCheck) {
			try {
				connection = DriverManager.getConnection("jdbc:hsqldb:file:" + path, "SA", "");
			} catch (SQLException e) {
				throw new IllegalStateException(e);
			}
			connected = true;
			mode = 1;
		}
	}

	/** A catalogue of the server, opened by server name and account. */
	static class NamedStore extends SqlBookStore {
		NamedStore(String server, String account) {
			super(server, account);
		}

		@Override
		public void openNamed(String name, String version, String label) {
			try {
				connection = DriverManager.getConnection("jdbc:hsqldb:mem:" + name, "SA", "");
			} catch (SQLException e) {
				throw new IllegalStateException(e);
			}
			connected = true;
			mode = 3;
		}
	}

	@Test
	void anItemIsLentAndReturnedOnANewCatalogue() throws Exception {
		FileStore store = new FileStore(new File(folder.toFile(), "loans").getPath());
		assertTrue(store.isOpen());

		assertTrue(store.insertCitation(new Citation(-1, 7, "Ann", new Date(), null), false));
		Vector loans = store.getLoans(7);
		assertEquals(1, loans.size());
		Citation loan = (Citation) loans.elementAt(0);
		assertEquals("Ann", loan.getBorrower());

		assertTrue(store.deleteCitation(loan));
		assertEquals(0, store.countLoans(7));
		store.newStatement().execute("SHUTDOWN");
	}

	/** An older catalogue with no upgrade script keeps its version, so the upgrade is tried again when it opens. */
	@Test
	void anOlderCatalogueWithNoUpgradeScriptKeepsItsVersion() throws Exception {
		FileStore store = new FileStore(new File(folder.toFile(), "old").getPath());
		store.newStatement().execute("DELETE FROM DBVERSION");
		store.newStatement().execute("INSERT INTO DBVERSION VALUES (4)");

		store.upgrade();
		assertEquals(4.0, store.getVersion());
		store.newStatement().execute("SHUTDOWN");
	}

	@Test
	void aLookedUpStoreStaysOnTheServerItWasOpenedWith() throws Exception {
		NamedStore store = new NamedStore("server-of-select", "9010");
		store.newStatement().execute("INSERT INTO DBVERSION VALUES (18)");

		store.select("books");
		assertEquals(18.0, store.getVersion());

		store.shutdown(false);
		store.select("books");
		assertTrue(store.isOpen());
		assertEquals(18.0, store.getVersion());
		store.newStatement().execute("SHUTDOWN");
	}
}
