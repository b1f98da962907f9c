/*
 * Checks the running-time column of VideoFields, which shows seconds as minutes and seconds while
 * its comparator orders by the underlying number.
 */
package com.cynedor.episode.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Comparator;
import java.util.Vector;

import org.junit.jupiter.api.Test;

/** The video list's running time column: shown as minutes and seconds, sorted by its length. */
class VideoFieldsTest {

	private static VideoObject video(String title, int seconds) {
		VideoObject video = new VideoObject();
		video.setTitle(title);
		video.setRunningTime(seconds);
		return video;
	}

	@Test
	void runningTimeShowsMinutesAndSortsBySeconds() {
		Vector items = new Vector();
		items.addElement(video("Long", 5400));
		items.addElement(video("Short", 600));
		VideoFields model = new VideoFields();
		model.setItems(items);
		// The column is found by its field, not by its position, and if no column matched it would
		// stay -1.
		int column = -1;
		for (int i = 0; i < model.getColumnCount(); i++) {
			if (model.fieldOf(i) == VideoObject.RUNNING_TIME) {
				column = i;
			}
		}
		// 5400 seconds show as 90:00, with the minutes not folded into hours.
		assertEquals("90:00", model.getItemValue(0, column));
		assertEquals("10:00", model.getItemValue(1, column));
		Comparator order = model.getColumnComparator(column);
		// Sort values are compared rather than shown text, so 600 seconds comes before 5400.
		assertTrue(order.compare(model.getSortValue(1, column), model.getSortValue(0, column)) < 0);
		assertTrue(order.compare("Long", "short") < 0);
	}
}
