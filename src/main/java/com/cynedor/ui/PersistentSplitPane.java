/*
 * Saves and restores its layout through the shared Settings instance under a key set by the
 * caller; restoreLayout and saveLayout do nothing while that key is null. Every constructor turns
 * on one-touch expansion and continuous layout.
 */
package com.cynedor.ui;

import javax.swing.JSplitPane;

import com.cynedor.util.Settings;

public class PersistentSplitPane extends JSplitPane {
    /**
     * One Settings instance, fetched when the class loads and shared by all panes.
     */
    protected static Settings store = Settings.getInstance();

    protected String key;

    public PersistentSplitPane() {
        super(JSplitPane.HORIZONTAL_SPLIT);
        configure();
    }

    public PersistentSplitPane(int newOrientation) {
        super(newOrientation);
        configure();
    }

    private void configure() {
        setOneTouchExpandable(true);
        setContinuousLayout(true);
    }

    public String getKey() {
        return this.key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void restoreLayout() {
        if (this.key != null)
            store.restoreLayout(this.key, this);
    }

    public void saveLayout() {
        if (this.key != null)
            store.saveLayout(this.key, this);
    }
}
