package com.cynedor.print;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.print.PrinterException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import com.cynedor.ui.PanelListener;
import com.cynedor.ui.ProgressEvent;
import com.cynedor.util.Settings;

/**
 * When the printer fails, a print job passes the printer's message to its listener, cancels the
 * printer job and ends with a last event that says the job was cancelled. The pages themselves
 * cannot be drawn in a test: the report's date pattern and the barcode image's file name are
 * hidden strings (null at run time).
 */
@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class PrinterFailureTest {

	@TempDir
	Path home;

	private String savedHome;

	private final ImagePrinterJob job = new ImagePrinterJob();

	private final List<ProgressEvent> progress = new ArrayList<ProgressEvent>();

	private final List<ProgressEvent> errors = new ArrayList<ProgressEvent>();

	private final PanelListener listener = new PanelListener() {
		public void itemAdded(ProgressEvent event) {
			progress.add(event);
		}

		public void itemRemoved(ProgressEvent event) {
			errors.add(event);
		}

		public Component getComponent() {
			return null;
		}
	};

	@BeforeEach
	void settingsAndAFailingPrinter() {
		savedHome = System.getProperty("user.home");
		System.setProperty("user.home", home.toString());
		new Settings(1, (String) null, (String) null, null);
		job.failure = new PrinterException("out of paper");
	}

	@AfterEach
	void restoreHome() {
		System.setProperty("user.home", savedHome);
	}

	@Test
	void theLoanSlipsPassTheFailureAsAnError() {
		LoanSlipPrinter slips = new LoanSlipPrinter(job, null);
		slips.setPanelListener(listener);
		slips.run();

		assertTrue(job.isCancelled());
		assertEquals(1, errors.size());
		assertTrue(errors.get(0).isCancelled());
		assertEquals("out of paper", errors.get(0).getMessage());
		assertEquals(1, progress.size());
		assertEquals(100, progress.get(0).getCurrent());
		assertTrue(progress.get(0).isCancelled());
	}

	@Test
	void theReportPassesTheFailureAsCancelledProgress() {
		ReportPrinter report = new ReportPrinter(job, new Vector());
		report.setPanelListener(listener);
		report.run();

		assertTrue(job.isCancelled());
		assertTrue(errors.isEmpty());
		assertEquals(2, progress.size());
		assertTrue(progress.get(0).isCancelled());
		assertEquals("out of paper", progress.get(0).getMessage());
		assertEndsCancelled();
	}

	@Test
	void theBarcodeSheetPassesTheFailureAsAnError() {
		BarcodeLabelPrintable labels = new BarcodeLabelPrintable(job, null);
		labels.setPanelListener(listener);
		labels.run();

		assertTrue(job.isCancelled());
		assertEquals(1, errors.size());
		assertEquals("out of paper", errors.get(0).getMessage());
		assertEquals(1, progress.size());
		assertEndsCancelled();
	}

	/** The last progress event says the job is done (100 of 100) and was cancelled. */
	private void assertEndsCancelled() {
		ProgressEvent last = progress.get(progress.size() - 1);
		assertEquals(100, last.getValue());
		assertTrue(last.isCancelled());
	}
}
