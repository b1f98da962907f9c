/*
 * Checks how a MediaObject, here a BookObject with row key 7, takes images in and gives them back,
 * and how the names of its exported images are chosen.
 */
package com.cynedor.ui2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cynedor.book.BookObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

/** A record's images as they go into the record and come back out. */
class MediaObjectTest {

	private static BufferedImage cover(int width, int height) {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.BLUE);
		g.fillRect(0, 0, width, height);
		g.dispose();
		return image;
	}

	private static BookObject book(String title) {
		BookObject book = new BookObject();
		book.setRowKey(7);
		book.setTitle(title);
		return book;
	}

	@Test
	void aPlaceholderTakesTheImageAway() {
		MediaObject item = book("Emma");
		item.setImage1(cover(10, 10));
		assertTrue(item.hasImage());
		assertFalse(MediaObject.isMediaImage(MediaObject.getSmallDefaultImage()));
		// Setting the small default image as image 1 clears it: no data comes back, and hasImage
		// turns false where the blue 10 by 10 cover had made it true.
		item.setImage1(MediaObject.getSmallDefaultImage().getImage());
		assertNull(item.getImage1Data(false));
		assertFalse(item.hasImage());
	}

	@Test
	void exportedImagesAreNamedByKeyOrTitle() {
		MediaObject item = book("Emma: A Novel?");
		// Indexes 0 and 1 name the image by the row key 7, while index 2 uses the title with the
		// colon and the question mark each turned into an underscore.
		assertEquals("7", item.getImageName(0));
		assertEquals("7", item.getImageName(1));
		assertEquals("Emma_ A Novel_", item.getImageName(2));
	}
}
