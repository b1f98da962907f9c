package com.cynedor.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The check of the file chosen in the import wizard (ui2.FileSourcePanel.confirmLeave): the
 * encoding of a CSV file is told by its byte order mark, and the wizard's worker hands it on to
 * the import. The wizard itself cannot be built at run time (its page names are hidden, null).
 */
class ImportFileEncodingTest {

	@TempDir
	Path folder;

	private File csv(String name, String charset, String text) throws IOException {
		File file = new File(folder.toFile(), name);
		FileOutputStream out = new FileOutputStream(file);
		out.write(text.getBytes(charset));
		out.close();
		return file;
	}

	@Test
	void encodingOfACsvFileIsToldByItsByteOrderMark() throws IOException {
		String rows = "Title,Author\nDune,Herbert\n";

		assertEquals(3, FileUtils.detectEncoding(csv("utf8.csv", "UTF-8", "\uFEFF" + rows)));
		assertEquals(1, FileUtils.detectEncoding(csv("utf16le.csv", "UTF-16LE", "\uFEFF" + rows)));
		assertEquals(2, FileUtils.detectEncoding(csv("utf16be.csv", "UTF-16BE", "\uFEFF" + rows)));
		assertEquals(0, FileUtils.detectEncoding(csv("plain.csv", "US-ASCII", rows)));
	}
}
