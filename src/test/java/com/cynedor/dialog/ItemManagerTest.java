package com.cynedor.dialog;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;
import java.sql.SQLException;
import java.sql.Statement;

import javax.swing.DefaultComboBoxModel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A lookup list read, extended and merged through ItemManager on an HSQLDB file database. */
class ItemManagerTest {

	@TempDir
	Path folder;

	private BaseDatabaseTest.TestDatabase db;
	private ItemManager publishers;

	@BeforeEach
	void open() throws Exception {
		db = new BaseDatabaseTest.TestDatabase(new File(folder.toFile(), "lookup"));
		Statement statement = db.newStatement();
		statement.executeUpdate("INSERT INTO PUBLISHER (NAME) VALUES ('Tor'), ('ace'), ('Orbit')");
		statement.close();
		publishers = new ItemManager("PUBLISHER", 128, "Publisher");
		publishers.attach(db);
	}

	@AfterEach
	void close() throws SQLException {
		publishers.close();
		db.close();
	}

	private long id(String name) {
		return publishers.findItem(name).getId();
	}

	@Test
	void listStartsBlankAndIsSortedByName() {
		DefaultComboBoxModel model = publishers.getListModel();
		assertEquals(4, model.getSize());
		assertEquals(-1, ((ListItem) model.getElementAt(0)).getId());
		assertEquals("ace", model.getElementAt(1).toString());
		assertEquals("Orbit", model.getElementAt(2).toString());
		assertEquals("Tor", model.getElementAt(3).toString());
		assertEquals("Orbit", publishers.findItem(id("ORBIT")).getName());
		assertNull(publishers.findItem("Baen"));
	}

	@Test
	void unknownNameIsAddedOnceAndListenersAreTold() {
		final int[] changes = { 0 };
		publishers.addListener(new ItemSelectionListener() {
			@Override
			public void onItemChanged(ItemChangeEvent e) {
				changes[0]++;
			}
		});
		long key = publishers.getOrAddKey("Baen");
		assertTrue(key > 0);
		assertEquals(key, publishers.getOrAddKey("baen"));
		assertEquals(1, changes[0]);
		assertEquals("Baen", publishers.getListModel().getElementAt(2).toString());

		publishers.refresh();
		assertEquals(key, id("Baen"));
	}

	@Test
	void mergeMovesTheRecordsAndRemovesTheEntry() throws Exception {
		long tor = id("Tor");
		long orbit = id("Orbit");
		Statement statement = db.newStatement();
		statement.executeUpdate("INSERT INTO BOOK VALUES (1, 'A', " + tor + "), (2, 'B', " + tor + "), (3, 'C', " + orbit + ")");
		statement.close();

		publishers.open();
		assertEquals(2, publishers.getCount(tor));
		assertEquals(1, publishers.getCount(orbit));

		publishers.merge(tor, orbit);
		publishers.refresh();
		assertNull(publishers.findItem("Tor"));
		assertEquals(3, publishers.getCount(orbit));
		assertArrayEquals(new String[] { String.valueOf(orbit) }, publishers.findKeys("RB"));
	}
}
