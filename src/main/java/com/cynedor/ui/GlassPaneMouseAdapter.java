package com.cynedor.ui;

import java.awt.event.MouseAdapter;

/**
 * Registered on the frame's glass pane so that, while it is visible, mouse
 * input does not reach the components below.
 */
class GlassPaneMouseAdapter extends MouseAdapter{
	final MainFrame frame;
	GlassPaneMouseAdapter(MainFrame frame){
		this.frame=frame;
	}
}
