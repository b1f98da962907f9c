package com.cynedor.layout;

import javax.swing.event.ChangeListener;

/** Store of named values which notifies change listeners.
 *
 */
public interface ValueStore {

    Object get2(String key);
    void put2(String key, Object value);
    void remove2(String key);
    void addChangeListener(ChangeListener listener);
}
