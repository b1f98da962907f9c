/*
 * Makes a track in a library whose index holds no names, fills it in, and checks that the title
 * set before stays and the artist comes back empty. The library and user.home are reset in the
 * finally block.
 */
package com.cynedor.album;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.cynedor.ui2.AppContext;
import com.cynedor.ui2.TagCache;
import com.cynedor.util.Settings;

/** The names of a track's contributors, taken from the catalogue's list of names. */
class TrackObjectTest {

	@Test
	void aTrackWhoseContributorsTheListLacksKeepsItsNames(@TempDir Path home) {
		String savedHome = System.getProperty("user.home");
		System.setProperty("user.home", home.toString());
		// The settings are created for their effect and not kept.
		new Settings(1, (String) null, (String) null, null);
		AlbumDatabase library = new AlbumDatabase(null, null);
		library.setIndex(new TagCache());
		// The library, with an empty TagCache as its index, is made current for the track to read
		// from.
		AppContext.setCurrent(library);
		try {
			TrackObject track = new TrackObject(1);
			track.setTitle("Intro");
			// Filling from a list that lacks the track's contributors keeps the title and leaves
			// the artist as an empty string, not null.
			track.fillAll();
			assertEquals("Intro", track.getTitle());
			assertEquals("", track.getArtist());
		} finally {
			library.setIndex(null);
			AppContext.setCurrent(null);
			System.setProperty("user.home", savedHome);
		}
	}
}
