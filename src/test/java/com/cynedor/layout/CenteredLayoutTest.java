package com.cynedor.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import org.junit.jupiter.api.Test;

/** The layout of a page with one part, centered or set to the right and bottom, inside the page's border. */
class CenteredLayoutTest {

	private static Rectangle placed(int horizontalAlign, int verticalAlign) {
		JPanel page = new JPanel(new CenteredLayout(horizontalAlign, verticalAlign));
		page.setBorder(new EmptyBorder(10, 20, 30, 40));
		JLabel part = new JLabel();
		part.setPreferredSize(new Dimension(50, 20));
		page.add(part);
		page.setSize(200, 100);
		page.doLayout();
		return part.getBounds();
	}

	@Test
	void aPartIsPlacedWithinTheBorder() {
		// inside the border the page is 140 by 60
		assertEquals(new Rectangle(20 + 45, 10 + 20, 50, 20), placed(2, 2));
		assertEquals(new Rectangle(200 - 40 - 50, 100 - 30 - 20, 50, 20), placed(3, 3));
	}
}
