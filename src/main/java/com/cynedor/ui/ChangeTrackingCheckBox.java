package com.cynedor.ui;

import com.cynedor.util.Settings;

import javax.swing.JCheckBox;

/**
 * check box which remembers its initial state so that changes can be detected and reverted
 */
public class ChangeTrackingCheckBox extends JCheckBox {

    private static Settings resources = Settings.getInstance();
    private boolean initialState;

    public ChangeTrackingCheckBox(final String key) {
        super(resources.getStringOrDefault(key, key));
        captureState();
    }

    public ChangeTrackingCheckBox(final String key, boolean state) {
        super(resources.getStringOrDefault(key, key), state);
        captureState();
    }

    public ChangeTrackingCheckBox(final String key, final String settingKey) {
        super(resources.getStringOrDefault(key, key), resources.getBoolean(settingKey, false));
        captureState();
    }

    private void captureState() {
        initialState = isSelected();
    }

    @Override
    public void setSelected(boolean b) {
        super.setSelected(b);
        initialState = b;
    }

    public boolean isChanged() {
        return initialState != isSelected();
    }

    public void setTracking(final boolean enabled) {
        final int flag = Flags.controlFlag();
        if (enabled) {
            initialState = !isSelected();    // invert our state to guarantee we are 'changed'
            if (flag == 0) {
                return;
            }
        }
        captureState();    // make our current state be 'unchanged'
    }

    public void revert() {
        setSelected(initialState);
    }
}
