/*
 * Prints spine labels with CellLabel through an ImagePrinterJob, which renders each sheet onto an
 * image, and checks which label cells hold ink. Before each test, user.home points at a temporary
 * directory and a Settings is built whose getFont always returns a plain monospaced font. The list
 * helper wraps items in a proxy ObjectListView that answers four methods by name. cellInked turns
 * a row and column into that label's rectangle on the default sheet geometry given in the class
 * comment. One test runs the printing on a separate thread and waits for the final progress event
 * before checking the pages.
 */
package com.cynedor.print;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Font;
import java.awt.image.BufferedImage;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JComponent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import com.cynedor.ui.PanelListener;
import com.cynedor.ui.ProgressEvent;
import com.cynedor.ui2.MediaObject;
import com.cynedor.ui2.ObjectListView;
import com.cynedor.util.Settings;
import com.idautomation.linear.BarCode;

/**
 * A sheet of spine labels printed through CellLabel's Printable onto images. With the settings
 * unset (their keys are hidden) the sheet is the default one: letter paper, portrait, three labels
 * of 189 x 72 points across, 14 points apart, ten down, from (13, 36).
 */
@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class CellLabelTest {

	/**
	 * JUnit makes a fresh directory for each test, so anything written under the user's home
	 * during a test lands where JUnit removes it afterwards.
	 */
	@TempDir
	Path home;

	/**
	 * Holds the real user.home so it can be put back after each test, and later tests in the same
	 * JVM see it again.
	 */
	private String savedHome;

	@BeforeEach
	void settingsWithALabelFont() {
		savedHome = System.getProperty("user.home");
		System.setProperty("user.home", home.toString());
		// the key of the label font is hidden (null at run time): the user's font is given here
		new Settings(1, (String) null, (String) null, null) {
			@Override
			public Font getFont(String key) {
				return new Font(Font.MONOSPACED, Font.PLAIN, 10);
			}
		};
	}

	@AfterEach
	void restoreHome() {
		System.setProperty("user.home", savedHome);
	}

	@Test
	void labelsFillTheSheetAcrossThenDown() {
		ImagePrinterJob job = new ImagePrinterJob();
		// Calling run directly, not start, keeps the printing on the test thread, so the pages can
		// be checked as soon as it returns.
		new CellLabel(job, list(labels(5))).run();

		assertEquals(1, job.pages.size());
		BufferedImage page = job.pages.get(0);
		// Five labels at three per row fill cells (0,0), (0,1), (0,2), (1,0) and (1,1), leaving
		// (1,2) and (2,0) white.
		assertTrue(cellInked(page, 0, 0));
		assertTrue(cellInked(page, 0, 1));
		assertTrue(cellInked(page, 0, 2));
		assertTrue(cellInked(page, 1, 0));
		assertTrue(cellInked(page, 1, 1));
		assertFalse(cellInked(page, 1, 2));
		assertFalse(cellInked(page, 2, 0));
	}

	@Test
	void anItemWithoutASpineLabelTakesNoLabel() {
		ImagePrinterJob job = new ImagePrinterJob();
		List<MediaObject> items = new ArrayList<MediaObject>();
		items.add(new Item("FIC ADAMS"));
		// A label of one space takes no cell, so FIC BROWN lands in the second cell and the third
		// stays white.
		items.add(new Item(" "));
		items.add(new Item("FIC BROWN"));
		new CellLabel(job, list(items)).run();

		BufferedImage page = job.pages.get(0);
		assertTrue(cellInked(page, 0, 0));
		assertTrue(cellInked(page, 0, 1));
		assertFalse(cellInked(page, 0, 2));
	}

	@Test
	void thirtyOneLabelsTakeTwoSheetsAndTheListenerHearsTheEnd() throws Exception {
		ImagePrinterJob job = new ImagePrinterJob();
		// A sheet holds thirty labels (ten rows of three), so 31 labels fill the first sheet
		// through cell (9,2) and put a single label at (0,0) on the second.
		CellLabel labels = new CellLabel(job, list(labels(31)));
		final List<ProgressEvent> events = new ArrayList<ProgressEvent>();
		final CountDownLatch done = new CountDownLatch(1);
		// Progress arrives through itemAdded, and the latch opens on the event whose value is 100,
		// so the test thread waits for printing on the started thread to finish.
		labels.setPanelListener(new PanelListener() {
			public void itemAdded(ProgressEvent event) {
				events.add(event);
				if (event.getValue() == 100) {
					done.countDown();
				}
			}

			public void itemRemoved(ProgressEvent event) {
				events.add(event);
			}

			public Component getComponent() {
				return null;
			}
		});
		labels.start();
		// Waits at most 30 seconds; the 60-second class timeout stops the test if it hangs
		// anywhere else.
		assertTrue(done.await(30, TimeUnit.SECONDS));

		assertEquals(2, job.pages.size());
		assertTrue(cellInked(job.pages.get(0), 9, 2));
		assertTrue(cellInked(job.pages.get(1), 0, 0));
		assertFalse(cellInked(job.pages.get(1), 0, 1));
		// The last event must report completion at 100 and must not be marked cancelled.
		ProgressEvent last = events.get(events.size() - 1);
		assertEquals(100, last.getValue());
		assertFalse(last.isCancelled());
	}

	/** Whether the label in the given row and column of a sheet holds ink. */
	private static boolean cellInked(BufferedImage page, int row, int column) {
		// A cell starts at x = 13 + column * 203 and y = 36 + row * 72. For example, row 9, column
		// 2 spans x 419 to 608 and y 684 to 756, which lies inside a 612 by 792 letter page.
		return ImagePrinterJob.inked(page, 13 + column * (189 + 14), 36 + row * 72, 189, 72);
	}

	private static List<MediaObject> labels(int count) {
		List<MediaObject> items = new ArrayList<MediaObject>();
		for (int i = 0; i < count; i++) {
			items.add(new Item("FIC WODEHOUSE " + i));
		}
		return items;
	}

	/** A list view of the items, none selected. */
	private static ObjectListView list(final List<MediaObject> items) {
		// Only getRowCount, getItem, getSelectedCount and getSelectedRows are answered. Any other
		// call throws UnsupportedOperationException with the method's name, so an unexpected call
		// fails the test.
		return (ObjectListView) Proxy.newProxyInstance(ObjectListView.class.getClassLoader(),
				new Class[] { ObjectListView.class }, new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) {
						String name = method.getName();
						if (name.equals("getRowCount")) {
							return items.size();
						}
						if (name.equals("getItem")) {
							// The row index arrives boxed as the only argument.
							return items.get(((Integer) args[0]).intValue());
						}
						if (name.equals("getSelectedCount")) {
							return 0;
						}
						if (name.equals("getSelectedRows")) {
							return new int[0];
						}
						throw new UnsupportedOperationException(name);
					}
				});
	}

	/** An item with a spine label and no template text. */
	private static class Item extends MediaObject {
		/**
		 * This one string serves as the spine label for any mode and as every title; the other
		 * members return null or zero.
		 */
		private final String spineLabel;

		Item(String spineLabel) {
			this.spineLabel = spineLabel;
		}

		public String getSpineLabelObject(int mode) {
			return spineLabel;
		}

		public String expandTemplate(String template) {
			return null;
		}

		public Object getColumnValue(String column) {
			return null;
		}

		public String[] getTitleAndContributor() {
			// Only the title slot is filled; the contributor is null.
			return new String[] { spineLabel, null };
		}

		public String getShortItemTitle() {
			return spineLabel;
		}

		public BarCode getBarcodeObject(int index) {
			return null;
		}

		public void setColumnValue(String column, String value) {
		}

		public JComponent getColumnComponent(String column) {
			return null;
		}

		public String getItemTitle() {
			return spineLabel;
		}

		public String getUserKey() {
			return null;
		}

		public String getASIN() {
			return null;
		}

		public String getSource() {
			return null;
		}

		public String getExternalID() {
			return null;
		}

		public double getItemValue() {
			return 0;
		}
	}
}
