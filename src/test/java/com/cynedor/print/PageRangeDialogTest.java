package com.cynedor.print;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.print.PrinterJob;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.cynedor.ui.MainFrame;
import com.cynedor.util.Settings;

/** The loan client's print dialog starts a job only with OK, for the range of records chosen. */
class PageRangeDialogTest {

	@TempDir
	Path home;

	private String savedHome;

	private MainFrame owner;

	@BeforeEach
	void settings() {
		savedHome = System.getProperty("user.home");
		System.setProperty("user.home", home.toString());
		new Settings(1, (String) null, (String) null, null);
		owner = new MainFrame();
	}

	@AfterEach
	void restoreHome() {
		owner.dispose();
		System.setProperty("user.home", savedHome);
	}

	@Test
	void onlyOkStartsTheJobForTheRangeChosen() {
		PageRangeDialog dialog = new PageRangeDialog(owner, PageRangeDialog.MARKED, PrinterJob.getPrinterJob(), null);
		assertEquals(PageRangeDialog.MARKED, dialog.getRange());
		assertTrue(dialog.isCancelled());

		dialog.getRootPane().getDefaultButton().doClick();
		assertFalse(dialog.isCancelled());
		assertEquals(PageRangeDialog.MARKED, dialog.getRange());
	}
}
