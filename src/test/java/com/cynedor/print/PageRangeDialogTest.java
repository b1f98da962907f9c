package com.cynedor.print;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.lang.reflect.Field;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.cynedor.h.browse.ReportPrinter;
import com.cynedor.ui.MainFrame;
import com.cynedor.util.Settings;

/**
 * The loan client's print dialog keeps the range of records chosen with OK under the settings key that the item
 * report reads, and the report prints that range. The key is a hidden entry of the report (null at run time), given a
 * test value here; the pages cannot be drawn in a test (the report's font and date pattern are hidden), so the
 * printer fails at once and the range the report took is read from it.
 */
class PageRangeDialogTest {

	@TempDir
	Path home;

	private String savedHome;

	private MainFrame owner;

	private String[] reportStrings;

	private String savedKey;

	@BeforeEach
	void settings() throws Exception {
		savedHome = System.getProperty("user.home");
		System.setProperty("user.home", home.toString());
		new Settings(1, (String) null, (String) null, null);
		owner = new MainFrame();
		Field table = ReportPrinter.class.getDeclaredField("STRINGS");
		table.setAccessible(true);
		reportStrings = (String[]) table.get(null);
		savedKey = reportStrings[21];
		reportStrings[21] = "report.range";
	}

	@AfterEach
	void restore() {
		reportStrings[21] = savedKey;
		owner.dispose();
		System.setProperty("user.home", savedHome);
	}

	@Test
	void theReportPrintsTheRangeChosenWithOkOnly() throws Exception {
		PageRangeDialog closed = new PageRangeDialog(owner, PageRangeDialog.SELECTED, PrinterJob.getPrinterJob(), null);
		closed.dispose();
		assertEquals(PageRangeDialog.ALL, rangePrinted());

		PageRangeDialog dialog = new PageRangeDialog(owner, PageRangeDialog.MARKED, PrinterJob.getPrinterJob(), null);
		dialog.getRootPane().getDefaultButton().doClick();
		assertEquals(PageRangeDialog.MARKED, rangePrinted());
	}

	/** Runs the item report on a printer that fails and returns the range of records the report took. */
	private static int rangePrinted() throws Exception {
		ImagePrinterJob job = new ImagePrinterJob();
		job.failure = new PrinterException("out of paper");
		ReportPrinter report = new ReportPrinter(job, null);
		report.run();
		Field mode = ReportPrinter.class.getDeclaredField("mode");
		mode.setAccessible(true);
		return mode.getInt(report);
	}
}
