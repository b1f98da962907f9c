package com.cynedor.ui;

import javax.swing.JPasswordField;

/**
 * password field which remembers its saved text so that changes can be detected and reverted
 */
public class ChangeTrackingPasswordField extends JPasswordField {

    private String savedText = "";

    private boolean markedChanged;

    public ChangeTrackingPasswordField(final int columns) {
        super(columns);
    }

    /**
     * Shows a text and takes it as the saved text.
     */
    @Override
    public void setText(final String text) {
        super.setText(text);
        savedText = text == null ? "" : text;
        markedChanged = false;
    }

    public boolean isModified() {
        return markedChanged || !savedText.equals(new String(getPassword()));
    }

    /**
     * Takes the current text as the saved one; with changed, marks the field as changed instead.
     */
    public void saveText(final boolean changed) {
        final String text = new String(getPassword());
        savedText = text;
        markedChanged = changed;
    }

    public void revertText() {
        setText(savedText);
    }
}
