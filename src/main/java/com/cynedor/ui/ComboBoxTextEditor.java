/*
 * Lets a combo box edit its value in a ClipboardTextField of 30 columns. Listener, selection and
 * item calls all go straight to that field, and getItem always returns the field's text as a
 * String.
 */
package com.cynedor.ui;

import java.awt.Component;
import java.awt.event.ActionListener;

import javax.swing.ComboBoxEditor;

public class ComboBoxTextEditor implements ComboBoxEditor {

    public ComboBoxTextEditor(ComboPanel c) {
        owner = c;
        this.textField = new ClipboardTextField("", 30);
    }

    @Override
    public void addActionListener(ActionListener listener) {
        this.textField.addActionListener(listener);
    }

    @Override
    public void removeActionListener(ActionListener listener) {
        this.textField.removeActionListener(listener);
    }

    @Override
    public void selectAll() {
        this.textField.selectAll();
    }

    @Override
    public Object getItem() {
        return this.textField.getText();
    }

    @Override
    public void setItem(Object item) {
        // A null item clears the field. A non-null item is shown through toString, and the field
        // is then cleared again unless Flags.getFlag() returns 0.
        int flag = Flags.getFlag();
        if(item != null) {
            this.textField.setText(item.toString());
            if(flag == 0)
                return;
        }

        this.textField.setText("");
    }

    @Override
    public Component getEditorComponent() {
        return this.textField;
    }
    protected ClipboardTextField textField;
    final ComboPanel owner;
}
