/*
 * Mouse motion adapter holding a Flags owner; it overrides no motion callbacks.
 */
package com.cynedor.ui;

import java.awt.event.MouseMotionAdapter;

class MouseMotionHandler extends MouseMotionAdapter {
	final Flags owner;

	/** install motion adapter */
	MouseMotionHandler(Flags o) {
		owner = o;
	}
}
