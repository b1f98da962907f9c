/*
 * A panel framed by a TitledBorder whose caption is the Settings string for the given key. The
 * optional LayoutManager is passed to JPanel.
 */
package com.cynedor.ui;

import java.awt.LayoutManager;

import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import com.cynedor.util.Settings;

public class TitledPanel extends JPanel {
    private static Settings resources = Settings.getInstance();

    public TitledPanel(String key) {
        super();
        this.setBorder(new TitledBorder(resources.getString(key)));
        this.initialize();
    }

    public TitledPanel(LayoutManager layout, String key) {
        super(layout);
        this.setBorder(new TitledBorder(resources.getString(key)));
        this.initialize();
    }

    /**
     * Both constructors call this after setting the border; its body is empty.
     */
    private void initialize() {
    }
}
