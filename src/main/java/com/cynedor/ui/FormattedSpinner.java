/*
 * Extends JSpinner so that its editor matches the model type, its tooltip follows settings, and it
 * can report whether its text was edited. The constructor links the model back to the spinner and
 * registers the spinner as focus listener on the editor's text field. On each non-temporary focus
 * gain, a FocusSelector is queued on the event thread. prepareEditor or snapshotText records the
 * field's text in originalText, and isChanged later compares the live text against that record.
 */
package com.cynedor.ui;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.text.DecimalFormatSymbols;

import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;

import com.cynedor.util.Settings;
import com.cynedor.util.TextUtils2;

public class FormattedSpinner extends JSpinner implements FocusListener {

    public FormattedSpinner() {
        this.install();
    }

    public FormattedSpinner(SpinnerModel model) {
        super(model);
        this.install();
    }

    private void install() {
        int flag = Flags.getAltFlag();
        SpinnerModel model = this.getModel();
        // The labeled block gives a DecimalSpinnerModel or FieldSpinnerModel a reference to this
        // spinner. When Flags.getAltFlag() is nonzero the first match ends the block; otherwise
        // the later instanceof checks still run.
        attach: {
            if(model instanceof DecimalSpinnerModel) {
                ((DecimalSpinnerModel)model).setSpinner(this);
                if(flag != 0)
                    break attach;
            }
            if(model instanceof FieldSpinnerModel) {
                ((FieldSpinnerModel)model).setEditor(this);
                if(flag != 0)
                    break attach;
            }
            if(model instanceof DecimalSpinnerModel2)
                ((DecimalSpinnerModel2)model).setEditor(this);
        }
        // Starts the snapshot empty so isChanged has something to compare before any snapshotText
        // call.
        this.originalText = "";
        this.decimalSeparator = DecimalFormatSymbols.getInstance().getDecimalSeparator();
        JComponent editor = this.getEditor();
        if(editor instanceof JSpinner.DefaultEditor) {
            JTextField text = ((JSpinner.DefaultEditor)editor).getTextField();
            if(text != null) {
                text.addFocusListener(this);
            }
        }
    }

    public void setColumns2(int columns) {
        JComponent editor = this.getEditor();
        if(editor instanceof JSpinner.DefaultEditor) {
            ((JSpinner.DefaultEditor)editor).getTextField().setColumns(columns);
        }
    }

    /**
     * The tooltip is set, looked up by title with the title itself as fallback, only when title is
     * not blank and the setting named by key is true or absent; otherwise it is cleared.
     */
    public void applyTooltip(String title, String key) {
        if(!TextUtils2.isBlankString(title) &&
            resources.getBoolean(key, true)) {
            this.setToolTipText(resources.getStringOrDefault(title, title));
            return;
        }

        this.setToolTipText(null);
    }

    public void setEditorEnabled(boolean flag) {
        super.setEnabled(flag);
        JComponent editor = this.getEditor();
        if(editor instanceof JSpinner.DefaultEditor) {
            JTextField text = ((JSpinner.DefaultEditor)editor).getTextField();
            if(text != null) {
                // The text field stays enabled in both cases; only its editability follows flag.
                text.setEnabled(true);
                text.setEditable(flag);
            }
        }
    }

    @Override
    public void requestFocus() {
        JComponent editor = this.getEditor();
        if(editor instanceof JSpinner.DefaultEditor) {
            JTextField text = ((JSpinner.DefaultEditor)editor).getTextField();
            if(text != null) {
                text.requestFocus();
            }
        }
    }

    public void disableUntilReady() {
        new SpinnerFocusTask(this).start2();
        this.setEnabled(false);
    }

    @Override
    protected JComponent createEditor(SpinnerModel model) {
        if(model instanceof DecimalSpinnerModel) {
            return new IntegerSpinnerEditor(this);
        }

        if(model instanceof FieldSpinnerModel) {
            return new DateSpinnerEditor(this);
        }

        if(model instanceof DecimalSpinnerModel2) {
            return new NumericSpinnerEditor(this);
        }

        if(model instanceof SpinnerNumberModel) {
            return new NumericSpinnerEditor2(this);
        }
        return super.createEditor(model);
    }

    /**
     * Readies the spinner to edit a table cell: the text field takes the
     * spinner's font and loses its border, and its text is remembered so
     * that isChanged tells whether the cell was edited.
     */
    public void prepareEditor() {
        JComponent editor = this.getEditor();
        if(editor instanceof JSpinner.DefaultEditor) {
            JFormattedTextField text = ((JSpinner.DefaultEditor)editor).getTextField();
            text.setFont(this.getFont());
            text.setBorder(null);
        }
        this.snapshotText(false);
    }

    public boolean isChanged() {
        JComponent editor = this.getEditor();
        if(editor instanceof JSpinner.DefaultEditor) {
            JFormattedTextField text =
                ((JSpinner.DefaultEditor)editor).getTextField();
            // Compares against the text recorded by the last snapshotText call. An editor that is
            // not a DefaultEditor always reports false.
            boolean changed = !this.originalText.equals(text.getText());
            return changed;
        }
        return false;
    }

    public void snapshotText(boolean intermediate) {
        int flag = Flags.getAltFlag();
        JComponent editor = this.getEditor();
        if(editor instanceof JSpinner.DefaultEditor) {
            JFormattedTextField text =
                ((JSpinner.DefaultEditor)editor).getTextField();
            // With intermediate true, the record is the text plus "true" (field "12" gives
            // "12true"), so isChanged reports a change. When Flags.getAltFlag() returns 0, the
            // plain text "12" then replaces it.
            if(intermediate) {
                this.originalText = text.getText() + intermediate;
                if(flag != 0)
                    return;
            }
            this.originalText = text.getText();
        }
    }

    @Override
    public void focusGained(FocusEvent evt) {
        // Temporary focus changes are ignored, so the text is only selected on a real focus move.
        if(evt.isTemporary()) {
            return;
        }
        JComponent editor = this.getEditor();
        if(!(editor instanceof JSpinner.DefaultEditor)) {
            return;
        }

        JFormattedTextField tf = ((JSpinner.DefaultEditor)editor).getTextField();
        if(tf != null) {
            // invokeLater runs the selector after the current focus event has been fully
            // processed.
            SwingUtilities.invokeLater(new FocusSelector(this, tf));
        }
    }

    @Override
    public void focusLost(FocusEvent e) {
    }
    private static Settings resources = Settings.getInstance();

    private String originalText;
    private char decimalSeparator;
}
