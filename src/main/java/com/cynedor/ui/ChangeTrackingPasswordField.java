package com.cynedor.ui;

import javax.swing.JPasswordField;

/**
 * password field which remembers its saved text so that changes can be detected and reverted
 */
public class ChangeTrackingPasswordField extends JPasswordField {

    private String savedText = "";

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
    }

    public boolean isModified() {
        return !savedText.equals(new String(getPassword()));
    }

    /**
     * Takes the current text as the saved one; with changed, marks the field as changed instead.
     */
    public void saveText(final boolean changed) {
        final String text = new String(getPassword());
        savedText = changed ? text + changed : text;
    }

    public void revertText() {
        setText(savedText);
    }
}
