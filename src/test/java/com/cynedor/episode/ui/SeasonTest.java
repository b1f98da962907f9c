/*
 * Checks a Season's episode rows: a new season holds five rows, and inserting or removing a row
 * renumbers the episodes after it. Trimming drops untitled rows at the end but never goes below
 * five, and the running time adds up the episodes' times.
 */
package com.cynedor.episode.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** A season's episodes: inserting, deleting and trimming rows, and the running time of the season. */
class SeasonTest {

	private static EpisodeObject episode(String title, String runningTime) {
		EpisodeObject episode = new EpisodeObject();
		episode.setTitle(title);
		episode.setRunningTime(runningTime);
		return episode;
	}

	@Test
	void runningTimeAddsTheEpisodesUp() {
		Season season = new Season();
		season.replaceEpisode(episode("Pilot", "42:30"), 0);
		season.replaceEpisode(episode("Second", "41:45"), 1);
		season.replaceEpisode(episode("Third", "125"), 2);
		// Times in minutes and seconds and times in plain seconds are both accepted, giving 2550 +
		// 2505 + 125 = 5180 seconds.
		assertEquals(42 * 60 + 30 + 41 * 60 + 45 + 125, season.computeRunningTime());
		assertEquals(season.computeRunningTime(), season.getRunningTime2());
	}

	@Test
	void insertedAndDeletedRowsRenumberTheEpisodes() {
		Season season = new Season();
		assertEquals(5, season.getEpisodeCount());
		season.replaceEpisode(episode("Pilot", "40:00"), 0);
		season.replaceEpisode(episode("Finale", "50:00"), 1);
		// Inserting at index 1 shifts Finale to index 2, and since episode numbers are one-based
		// it becomes episode 3.
		season.addEpisode(1);
		assertEquals(6, season.getEpisodeCount());
		assertEquals("Finale", season.getEpisode(2).getTitle());
		assertEquals(3, season.getEpisode(2).getEpisodeNumber());
		season.removeEpisode(1, true);
		assertEquals("Finale", season.getEpisode(1).getTitle());
		assertEquals(2, season.getEpisode(1).getEpisodeNumber());
		// Only Pilot and Finale have times: 40 + 50 minutes = 5400 seconds.
		assertEquals(90 * 60, season.computeRunningTime());
	}

	@Test
	void trimmingKeepsFiveRowsOrTheLastEpisodeWithATitle() {
		Season season = new Season();
		// Four rows are added at the end, nine in all, and with a title only at index 6 trimming
		// keeps seven.
		for (int i = 0; i < 4; i++) {
			season.addEpisode(season.getEpisodeCount());
		}
		season.replaceEpisode(episode("Seventh", "30:00"), 6);
		season.trimEmptyEpisodes();
		assertEquals(7, season.getEpisodeCount());
		// Once that row is empty again, trimming stops at five rows, the fewest a season keeps
		// here.
		season.replaceEpisode(new EpisodeObject(7), 6);
		season.trimEmptyEpisodes();
		assertEquals(5, season.getEpisodeCount());
		assertTrue(season.hasNoEpisodes());
	}
}
