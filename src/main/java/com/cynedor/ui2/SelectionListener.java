package com.cynedor.ui2;

import java.util.EventListener;

/**
 * Listener that receives a snapshot.
 */
public interface SelectionListener extends EventListener {
    void onSelect(Snapshot selected);
}
