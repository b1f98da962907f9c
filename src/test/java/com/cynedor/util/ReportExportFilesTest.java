package com.cynedor.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The files of a report exported by the reports window (ui2.NoteEditor.exportFile): the filled
 * template is read, its pictures are copied into a folder beside the export and the report is
 * written over any earlier one. The markers and folder names of the window are hidden (null),
 * so the test takes the file steps of the export with its own names.
 */
class ReportExportFilesTest {

	@TempDir
	Path work;

	@TempDir
	Path export;

	@Test
	void reportAndItsPictureAreWrittenToTheExportFolder() throws Exception {
		byte[] picture = new byte[] { (byte) 0x89, 'P', 'N', 'G', 0, 1, 2, 3 };
		String picturePath = FileUtils.joinPath(work.toString(), "cover.png");
		FileUtils.writeBytes(picturePath, picture);
		String html = "<html><body><h1>3 books</h1><img src=\"images/cover.png\"></body></html>";
		String preview = FileUtils.joinPath(work.toString(), "preview.html");
		FileUtils.writeBytes(preview, html.getBytes("UTF-8"));
		String report = FileUtils.joinPath(export.toString(), "report.html");
		FileUtils.writeBytes(report, new byte[4096]); // an earlier, longer report

		String read = new String(FileUtils.readBytes(preview), "UTF-8");
		File images = new File(export.toFile(), "images");
		images.mkdir();
		FileUtils.copyFile(picturePath, FileUtils.joinPath(images.getCanonicalPath(), "cover.png"));
		FileUtils.writeBytes(report, read.getBytes("UTF-8"));

		assertEquals(html, new String(FileUtils.readBytes(report), "UTF-8"));
		assertArrayEquals(picture, FileUtils.readBytes(new File(images, "cover.png")));
	}
}
