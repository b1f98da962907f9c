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
		if (minimum != null && compare(minimum, next) > 0) {
			return null;
		}
		if (maximum != null && compare(maximum, next) < 0) {
			return null;
		}
		return next;
	}

	// bounds may be of another Number class than the value (e.g. a Long minimum)
	private static int compare(Comparable bound, Double value) {
		return Double.compare(((Number) bound).doubleValue(), value.doubleValue());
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
