package com.cynedor.ui2;

import java.awt.Rectangle;

import com.cynedor.util.Settings;

/**
 * Prepares an entry dialog before it is shown: it gets the bounds kept from its last use,
 * or else its packed size in its default place.
 */
class DialogInitializer {
	final PageDialog2 dialog;

	DialogInitializer(PageDialog2 dialog) {
		this.dialog = dialog;
	}

	void initialize() {
		Rectangle bounds = Settings.getInstance().getBounds(PageDialog2.getBoundsKey(dialog), (Rectangle) null);
		if (bounds != null) {
			dialog.setBounds(bounds);
		} else {
			dialog.pack();
			dialog.positionDialog();
		}
	}
}
