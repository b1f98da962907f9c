package com.cynedor.ui;

import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.SwingConstants;
import javax.swing.text.DefaultFormatter;
import javax.swing.text.DefaultFormatterFactory;

import com.cynedor.util.MinuteSecondTime;

/**
 * Editor of a FormattedSpinner on a FieldSpinnerModel: edits a running
 * time as minutes:seconds and accepts only digits and the colon.
 */
public class DateSpinnerEditor extends JSpinner.DefaultEditor implements KeyListener {

	public DateSpinnerEditor(FormattedSpinner spinner) {
		super(spinner);
		DefaultFormatter formatter = new DefaultFormatter();
		// the text is read back through MinuteSecondTime(String)
		formatter.setValueClass(MinuteSecondTime.class);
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
		if (c == ':' && getTextField().getText().indexOf(':') == -1) {
			return;
		}
		if (c < '0' || c > '9') {
			evt.consume();
			Toolkit.getDefaultToolkit().beep();
		}
	}
}
