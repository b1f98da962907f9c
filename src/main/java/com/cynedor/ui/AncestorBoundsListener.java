/*
 * Reacts to any ancestor of the owning DropDownField moving or resizing by calling
 * showPopup(false) on it, but only while isPopupShown() reports true.
 */
package com.cynedor.ui;

import java.awt.event.HierarchyBoundsListener;
import java.awt.event.HierarchyEvent;

class AncestorBoundsListener implements HierarchyBoundsListener {

    /**
     * Set once in the constructor; both callbacks query and act on it.
     */
    final DropDownField owner;

    AncestorBoundsListener(final DropDownField owner) {
        this.owner = owner;
    }

    public void ancestorResized(final HierarchyEvent hierarchyEvent) {
        if (owner.isPopupShown()) {
            owner.showPopup(false);
        }
    }

    public void ancestorMoved(final HierarchyEvent hierarchyEvent) {
        if (owner.isPopupShown()) {
            owner.showPopup(false);
        }
    }

}
