/*
 * Checks LoadTask2.backup, which writes a folder into a zip archive. write creates three small
 * UTF-8 files, one of them in a subfolder. read pulls an entry back out byte by byte and decodes
 * it as UTF-8. The archive must hold exactly those three entries, each named by its path relative
 * to the folder, with a forward slash inside the subfolder entry's name.
 */
package com.cynedor.ui2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The backup archive that the backup wizard's task writes from a catalogue folder. */
class LoadTask2Test {

	@TempDir
	Path catalogue;

	@TempDir
	Path backups;

	private static void write(File file, String text) throws IOException {
		// mkdirs creates the covers subfolder before the file inside it is opened for writing.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(text.getBytes("UTF-8"));
		out.close();
	}

	private static String read(ZipFile zip, String name) throws IOException {
		ZipEntry entry = zip.getEntry(name);
		InputStream in = zip.getInputStream(entry);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) != -1) {
			bytes.write(c);
		}
		in.close();
		return bytes.toString("UTF-8");
	}

	@Test
	void catalogueFolderIsWrittenIntoTheArchive() throws IOException {
		File folder = catalogue.toFile();
		write(new File(folder, "books.script"), "CREATE TABLE BOOKS");
		write(new File(folder, "books.properties"), "version=4");
		write(new File(folder, "covers/1.jpg"), "jpeg");
		File archive = new File(backups.toFile(), "books.zip");

		boolean written = new LoadTask2(null).backup(folder, archive, null);

		assertTrue(written);
		ZipFile zip = new ZipFile(archive);
		try {
			// A count of exactly three means the covers subfolder gets no entry of its own and
			// nothing else is added to the archive.
			assertEquals(3, zip.size());
			assertEquals("CREATE TABLE BOOKS", read(zip, "books.script"));
			assertEquals("version=4", read(zip, "books.properties"));
			assertEquals("jpeg", read(zip, "covers/1.jpg"));
		} finally {
			zip.close();
		}
	}
}
