package com.cynedor.ui;

import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.DecimalFormatSymbols;

import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.SwingConstants;

/**
 * Editor of a FormattedSpinner on a DecimalSpinnerModel: shows the number
 * with two decimals and accepts only digits and the decimal separator.
 */
public class IntegerSpinnerEditor extends JSpinner.NumberEditor implements KeyListener {
	private final char decimalSeparator;

	public IntegerSpinnerEditor(FormattedSpinner spinner) {
		super(spinner, "0.00");
		decimalSeparator = DecimalFormatSymbols.getInstance().getDecimalSeparator();
		JFormattedTextField field = getTextField();
		field.setHorizontalAlignment(SwingConstants.RIGHT);
		field.addKeyListener(this);
	}

	public void keyPressed(KeyEvent e) {
		// keys are checked when typed
	}

	public void keyReleased(KeyEvent e) {
		// keys are checked when typed
	}

	public void keyTyped(KeyEvent evt) {
		char c = evt.getKeyChar();
		if (evt.isControlDown() || evt.isMetaDown()) {
			return;
		}
		if (c == KeyEvent.VK_BACK_SPACE || c == KeyEvent.VK_DELETE || c == KeyEvent.VK_TAB || c == KeyEvent.VK_ENTER) {
			return;
		}
		// one decimal separator is allowed
		if (c == decimalSeparator && getTextField().getText().indexOf(decimalSeparator) == -1) {
			return;
		}
		if (c < '0' || c > '9') {
			evt.consume();
			Toolkit.getDefaultToolkit().beep();
		}
	}
}
