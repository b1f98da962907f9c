package com.cynedor.album;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.datatransfer.DataFlavor;
import java.util.Enumeration;

import org.junit.jupiter.api.Test;

import com.csvreader.CsvReader;

/** Tracks cut or copied from the tracks tab go to the clipboard as tracks and as CSV records. */
class TrackTransferableTest {

	private static TrackObject track(String title, int seconds) {
		TrackObject track = new TrackObject();
		track.setTitle(title);
		track.setRunningTime(seconds);
		return track;
	}

	@Test
	void copiesTracksAsCsvRecords() throws Exception {
		TrackTransferable copied = new TrackTransferable(null);
		TrackObject first = track("Intro, part 1", 65);
		copied.addTrack(first);
		copied.addTrack(track("Outro", 150));

		// a paste into another disc takes the tracks themselves
		DataFlavor trackFlavor = new DataFlavor(TrackObject.class, null);
		assertTrue(copied.isDataFlavorSupported(trackFlavor));
		Enumeration tracks = (Enumeration) copied.getTransferData(trackFlavor);
		assertSame(first, tracks.nextElement());

		// other programs, and a paste of text, read one record of 19 fields a track
		CsvReader csv = CsvReader.parse((String) copied.getTransferData(DataFlavor.stringFlavor));
		assertTrue(csv.readRecord());
		assertEquals(19, csv.getColumnCount());
		assertEquals("Intro, part 1", csv.get(0));
		assertTrue(csv.readRecord());
		assertEquals("Outro", csv.get(0));
	}
}
