package com.cynedor.ui2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

import org.junit.jupiter.api.Test;

/** A record's images and loan as they go into the record and come back out. */
class MediaObjectTest {

	private static BufferedImage cover(int width, int height) {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.BLUE);
		g.fillRect(0, 0, width, height);
		g.dispose();
		return image;
	}

	@Test
	void anImageComesBackWithItsSize() {
		MediaObject item = new ItemModelTest.Item(7, "Emma", 400);
		assertFalse(item.hasImage());
		item.setLargeImage2(cover(30, 40));
		assertTrue(item.hasImage());
		assertNotNull(item.getLargeImage2Data(false));
		ImageIcon back = item.getLargeImage2();
		assertEquals(30, back.getIconWidth());
		assertEquals(40, back.getIconHeight());
		assertTrue(MediaObject.isMediaImage(back));
		assertNull(item.getImage2());
	}

	@Test
	void aPlaceholderTakesTheImageAway() {
		MediaObject item = new ItemModelTest.Item(7, "Emma", 400);
		item.setImage1(cover(10, 10));
		assertTrue(item.hasImage());
		assertFalse(MediaObject.isMediaImage(MediaObject.getSmallDefaultImage()));
		item.setImage1(MediaObject.getSmallDefaultImage().getImage());
		assertNull(item.getImage1Data(false));
		assertFalse(item.hasImage());
	}

	@Test
	void exportedImagesAreNamedByKeyOrTitle() {
		MediaObject item = new ItemModelTest.Item(7, "Emma: A Novel?", 400);
		assertEquals("7", item.getImageName(0));
		assertEquals("7", item.getImageName(1));
		assertEquals("Emma_ A Novel_", item.getImageName(2));
	}
}
