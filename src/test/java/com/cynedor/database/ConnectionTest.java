/*
 * Creates a one-table HSQLDB file database in a temporary folder, then opens it through Connection
 * by its .script file. It checks that verify and process succeed and that a missing file is
 * refused.
 */
package com.cynedor.database;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Path;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Verifying a hosted database file: every table is read, then the database is compacted and closed. */
class ConnectionTest {

	@TempDir
	Path dir;

	@Test
	void aHostedDatabaseIsVerifiedAndCompacted() throws Exception {
		String base = new File(dir.toFile(), "books").getPath();
		// shutdown=true makes HSQLDB shut the database down when this last connection closes, so
		// its files are written before Connection opens them.
		java.sql.Connection db = DriverManager.getConnection("jdbc:hsqldb:file:" + base + ";shutdown=true", "SA", "");
		Statement statement = db.createStatement();
		statement.execute("CREATE CACHED TABLE BOOK (ID INT PRIMARY KEY, TITLE VARCHAR(40))");
		PreparedStatement insert = db.prepareStatement("INSERT INTO BOOK VALUES (?, ?)");
		insert.setInt(1, 1);
		insert.setString(2, "one");
		insert.executeUpdate();
		db.close();

		// Connection is opened by the path of the .script file, which is the base name plus that
		// suffix.
		Connection connection = new Connection().open(null, base + ".script");
		assertTrue(connection.verify());
		assertTrue(connection.process());
		try {
			// A file that does not exist must throw FileNotFoundException instead of returning a
			// connection.
			new Connection().open(null, base + ".missing");
			fail("a missing file is opened");
		} catch (FileNotFoundException e) {
			// no database file, no connection
		}
	}
}
