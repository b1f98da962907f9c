/*
 * A mouse adapter holding its Flags owner; it overrides no event method.
 */
package com.cynedor.ui;

import java.awt.event.MouseAdapter;

class OwnerMouseHandler extends MouseAdapter {
    OwnerMouseHandler(Flags f) {
        super();
        owner = f;
    }

    final Flags owner;

}
