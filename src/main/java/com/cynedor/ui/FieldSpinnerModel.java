/*
 * Holds a MinuteSecondTime for a spinner and builds the next or previous value by stepping a new
 * MinuteSecondTime by one minute or one second, chosen from the caret position in the attached
 * editor's text field; setValue replaces the held value and notifies listeners.
 */
package com.cynedor.ui;

import javax.swing.AbstractSpinnerModel;

import com.cynedor.util.MinuteSecondTime;

/** Spinner model for a minute/second value; the caret position in the editor selects whether
 * the minutes or the seconds are stepped.
 */
public class FieldSpinnerModel extends AbstractSpinnerModel implements javax.swing.SpinnerModel {
	private FormattedSpinner editor;
	private MinuteSecondTime value = new MinuteSecondTime(0);
	public FieldSpinnerModel() {
		init();
	}
	private void init() {}
	public void setEditor(final FormattedSpinner editor) {
		this.editor = editor;
	}
	@Override
	public Object getNextValue() {
		final MinuteSecondTime next = new MinuteSecondTime(value);
		if (editor == null) {
			next.incrementSecond();
		}
		else if (((javax.swing.JSpinner.DefaultEditor) editor.getEditor()).getTextField().getCaretPosition() <= 2) {
			next.incrementMinute();
		}
		else {
			next.incrementSecond();
		}
		return next;
	}
	@Override
	public Object getPreviousValue() {
		final MinuteSecondTime prev = new MinuteSecondTime(value);
		if (editor == null) {
			prev.decrementSecond();
		}
		else if (((javax.swing.JSpinner.DefaultEditor) editor.getEditor()).getTextField().getCaretPosition() <= 2) {
			prev.decrementMinute();
		}
		else {
			prev.decrementSecond();
		}
		return prev;
	}
	@Override
	public Object getValue() {
		return value;
	}
	@Override
	public void setValue(final Object value) {
		// Values of any other type, including null, are ignored and fire no change event.
		if (value instanceof MinuteSecondTime) {
			this.value = (MinuteSecondTime) value;
			fireStateChanged();
		}
	}
}
