package com.cynedor.episode.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.csvreader.CsvReader;

import org.junit.jupiter.api.Test;

/** A row pasted into the episode table as CSV, and a copied row written back as CSV. */
class EpisodeObjectTest {

	/** Reads a CSV row of the episode table's 35 columns into an episode, as the table's paste does. */
	private static EpisodeObject paste(String line) throws Exception {
		CsvReader parser = CsvReader.parse(line);
		assertTrue(parser.readRecord());
		assertEquals(35, parser.getColumnCount());
		String[] c = new String[35];
		for (int i = 0; i < c.length; i++) {
			c[i] = parser.get(i);
		}
		parser.close();
		return new EpisodeObject(-1, c[0], c[1], c[2], c[3], c[4], c[5], c[6], c[7], c[8], c[9], c[10], c[11], c[12],
				c[13], c[14], c[15], c[16], c[17], c[18], c[19], c[20], c[21], c[22], c[23], c[24], c[25], c[26], c[27],
				c[28], c[29], c[30], c[31], c[32], c[33], c[34]);
	}

	@Test
	void pastedRowFillsTheColumnsAndCopiesBackUnchanged() throws Exception {
		String line = "\"The Gate\",\"Ann Lee\",\"Bo Kim\",\"\",\"\",\"\",\"\",\"\",\"\",\"\",\"\",\"P. Ross\",\"D. Vance\","
				+ "\"W. Ito\",\"\",\"\",\"M. Orr\",\"\",\"\",\"\",\"\",\"\",\"\",\"\",\"\",\"\",\"44:05\",\"5\",\"true\","
				+ "\"false\",\"3\",\"good\",\"\",\"\",\"\"";
		EpisodeObject episode = paste(line);
		assertEquals("The Gate", episode.getTitle());
		assertEquals("Bo Kim", episode.getActor2());
		assertEquals("D. Vance", episode.getDirector());
		assertEquals("M. Orr", episode.getComposer());
		assertEquals(44 * 60 + 5, episode.getRunningTime());
		assertEquals("44:05", episode.getRunningTimeStr());
		assertEquals(line, episode.toString());
		assertEquals(line, paste(episode.toString()).toString());
	}
}
