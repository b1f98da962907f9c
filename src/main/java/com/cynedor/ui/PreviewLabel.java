package com.cynedor.ui;

import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.SwingConstants;

/**
 * The sample text of a FontChooserPanel, shown in the font chosen there.
 * It keeps a height of its own, so the panel does not jump while small
 * and large sizes are tried.
 */
class PreviewLabel extends TextLabel {
	private static final int MIN_HEIGHT = 60;

	/**
	 * @param key resource key of the sample text
	 */
	PreviewLabel(String key) {
		super(key, SwingConstants.CENTER);
		setOpaque(true);
		setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 10));
	}

	@Override
	public Dimension getPreferredSize() {
		Dimension size = super.getPreferredSize();
		if (size.height < MIN_HEIGHT) {
			size.height = MIN_HEIGHT;
		}
		return size;
	}
}
