package com.cynedor.ui;

import com.cynedor.util.CancellableTask;

import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.SwingUtilities;

/**
 * task which waits a moment, re-enables the spinner and then hands its text field to a FieldFocuser
 * on the event thread
 */
class SpinnerFocusTask extends CancellableTask {
	final FormattedSpinner spinner;
	SpinnerFocusTask(final FormattedSpinner spinner) {this.spinner = spinner;}
	@Override
	public Object compute() {
	    try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
        }
		return null;
	}
	
	@Override
	public void onStop()
	{
		spinner.setEnabled(true);
		JComponent editor = spinner.getEditor();
        if(editor instanceof JSpinner.DefaultEditor) {
            JFormattedTextField field = ((JSpinner.DefaultEditor)editor).getTextField();
            if (field != null) {
                SwingUtilities.invokeLater(new FieldFocuser(this, field));	// re-add focus to the spinner textfield
            }
        }
	}
}
