package com.cynedor.util;

import java.awt.Dimension;
import java.awt.Toolkit;

/**
 * Facts about the screen that windows and popups are fitted to.
 */
public class ScreenInfo {

	private ScreenInfo () {
	}

	/**
	 * Returns the size of the primary screen in pixels.
	 */
	public static Dimension getScreenSize () {
		return Toolkit.getDefaultToolkit ().getScreenSize ();
	}
}
