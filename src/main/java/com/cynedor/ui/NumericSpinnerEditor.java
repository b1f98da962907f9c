package com.cynedor.ui;

import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.DecimalFormatSymbols;

import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.SwingConstants;
import javax.swing.text.DefaultFormatter;
import javax.swing.text.DefaultFormatterFactory;

/**
 * Editor of a FormattedSpinner on a DecimalSpinnerModel2, whose value is
 * the formatted amount: the typed text goes to the model as it is, and
 * only digits and the decimal and grouping separators are accepted.
 */
public class NumericSpinnerEditor extends JSpinner.DefaultEditor implements KeyListener {
	private final DecimalFormatSymbols symbols;

	public NumericSpinnerEditor(FormattedSpinner spinner) {
		super(spinner);
		symbols = DecimalFormatSymbols.getInstance();
		DefaultFormatter formatter = new DefaultFormatter();
		formatter.setValueClass(String.class);
		formatter.setOverwriteMode(false);
		JFormattedTextField field = getTextField();
		field.setFormatterFactory(new DefaultFormatterFactory(formatter));
		field.setEditable(true);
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
		if (c == symbols.getDecimalSeparator() || c == symbols.getGroupingSeparator()) {
			return;
		}
		if (c < '0' || c > '9') {
			evt.consume();
			Toolkit.getDefaultToolkit().beep();
		}
	}
}
