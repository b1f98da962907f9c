package com.cynedor.ui;

import java.text.DecimalFormatSymbols;

import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

/**
 * Number model of a {@link FormattedSpinner} that edits decimal values. The
 * arrows step by the step size while the caret stands in the whole part of
 * the number, and by one hundredth while it stands in the decimals.
 */
public class DecimalSpinnerModel extends SpinnerNumberModel {

	private FormattedSpinner spinner;

	private char decimalSeparator;

	public DecimalSpinnerModel(double value, double minimum, double maximum, double stepSize) {
		super(value, minimum, maximum, stepSize);
		decimalSeparator = DecimalFormatSymbols.getInstance().getDecimalSeparator();
	}

	/** Sets the spinner whose caret chooses the step. */
	public void setSpinner(FormattedSpinner spinner) {
		this.spinner = spinner;
	}

	/** Sets the lower bound; a bound of any number class is kept as a Double, like the values. */
	@Override
	public void setMinimum(Comparable minimum) {
		super.setMinimum(minimum instanceof Number ? Double.valueOf(((Number) minimum).doubleValue()) : minimum);
	}

	@Override
	public Object getNextValue() {
		return step(1);
	}

	@Override
	public Object getPreviousValue() {
		return step(-1);
	}

	private Object step(int direction) {
		double step = isCaretInDecimals() ? 0.01 : getStepSize().doubleValue();
		Double next = Double.valueOf(getNumber().doubleValue() + direction * step);
		Comparable minimum = getMinimum();
		Comparable maximum = getMaximum();
		if (minimum != null && minimum.compareTo(next) > 0) {
			return null;
		}
		if (maximum != null && maximum.compareTo(next) < 0) {
			return null;
		}
		return next;
	}

	private boolean isCaretInDecimals() {
		if (spinner == null) {
			return false;
		}
		JComponent editor = spinner.getEditor();
		if (!(editor instanceof JSpinner.DefaultEditor)) {
			return false;
		}
		JTextField field = ((JSpinner.DefaultEditor) editor).getTextField();
		int separator = field.getText().indexOf(decimalSeparator);
		return separator != -1 && field.getCaretPosition() > separator;
	}

}
