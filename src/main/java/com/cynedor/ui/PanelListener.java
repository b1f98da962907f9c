/*
 * Listener contract: itemAdded and itemRemoved each receive a ProgressEvent, and getComponent
 * returns an AWT Component.
 */
package com.cynedor.ui;

import java.awt.Component;
import java.util.EventListener;

public interface PanelListener extends EventListener {
    void itemAdded(ProgressEvent pe);

    void itemRemoved(ProgressEvent pe);

    Component getComponent();
}
