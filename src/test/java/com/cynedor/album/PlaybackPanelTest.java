/*
 * Loads a disc of two tracks, of 2 and 3 seconds, into the timer panel and then calls the tick
 * task by hand three times. Each call takes one second off the track shown, and a tick at zero
 * moves the panel on to the next track. A document listener on the title field records, for each
 * change, whether it ran on the event dispatch thread.
 */
package com.cynedor.album;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.cynedor.ui.MainFrame;
import com.cynedor.util.MinuteSecondTime;
import com.cynedor.util.Settings;

/** The track timer counts the running times of a disc's tracks down, one tick a second. */
class PlaybackPanelTest {

	@TempDir
	Path folder;

	private String savedHome;

	@BeforeEach
	void makeSettings() {
		savedHome = System.getProperty("user.home");
		System.setProperty("user.home", folder.toString());
		MainFrame.settings = new Settings(2, (String) null, (String) null, null);
	}

	@AfterEach
	void restoreHome() {
		System.setProperty("user.home", savedHome);
	}

	private static TrackObject track(String title, int seconds) {
		TrackObject track = new TrackObject();
		track.setTitle(title);
		track.setRunningTime(seconds);
		return track;
	}

	/**
	 * Reads the elapsed-time field as a MinuteSecondTime and gives it as seconds, so 1:05 would
	 * read 65.
	 */
	private static int shown(PlaybackPanel timer) {
		return ((MinuteSecondTime) timer.elapsedTimeField.getValue()).totalSeconds();
	}

	@Test
	void countsTheTracksOfADiscDown() {
		Album disc = new Album();
		// The new album may already hold tracks, so they are removed to leave exactly the two
		// inserted below.
		while (disc.getTrackCount() > 0) {
			disc.removeTrack(0, false);
		}
		disc.insertTrack(track("first", 2), 0);
		disc.insertTrack(track("second", 3), 1);

		PlaybackPanel timer = new PlaybackPanel();
		// Loading the segments shows the first track at once, with its full 2 seconds.
		timer.setSegments(new Album[] { disc });
		assertEquals("first", timer.trackTitleField.getText());
		assertEquals(2, shown(timer));

		// the fields are changed on the event thread only, though the timer ticks on its own thread
		final Vector threads = new Vector();
		timer.trackTitleField.getDocument().addDocumentListener(new DocumentListener() {
			public void insertUpdate(DocumentEvent e) {
				threads.addElement(Boolean.valueOf(SwingUtilities.isEventDispatchThread()));
			}

			public void removeUpdate(DocumentEvent e) {
				threads.addElement(Boolean.valueOf(SwingUtilities.isEventDispatchThread()));
			}

			public void changedUpdate(DocumentEvent e) {
			}
		});

		PlaybackTask tick = new PlaybackTask(timer);
		// run is called directly on the test thread, not on the event thread, and each call counts
		// one second down: 2 to 1, then to 0.
		tick.run();
		assertEquals(1, shown(timer));
		tick.run();
		assertEquals(0, shown(timer));

		// past the end of the first track the timer goes on with the second
		tick.run();
		// The third tick finds 0 seconds left, so it shows track 2 with its full 3 seconds.
		assertEquals("second", timer.trackTitleField.getText());
		assertEquals(3, shown(timer));
		assertEquals("2", timer.trackNumberField.getText());
		// The second track is the disc's last, and the timer is still running while it plays.
		assertTrue(timer.timerRunning, "the last track of the disc is playing");
		// At least one title change was recorded, and none of them ran off the event thread.
		assertFalse(threads.isEmpty());
		assertFalse(threads.contains(Boolean.FALSE));
	}
}
