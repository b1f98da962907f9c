package com.cynedor.ui;

import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import com.cynedor.util.TextUtils2;

/**
 * NumericSpinnerEditor2 is a spinner editor that only accepts digit entry.
 */
public class NumericSpinnerEditor2 extends JSpinner.NumberEditor implements KeyListener {

	public NumericSpinnerEditor2(FormattedSpinner spinner) {
		super(spinner);
		JFormattedTextField field = this.getTextField();
		field.setHorizontalAlignment(SwingConstants.RIGHT);
		
		field.setFormatterFactory(new InsertModeFormatterFactory());
		field.addKeyListener(this);
	}

	@Override
	public void keyPressed(KeyEvent e) {
		// do nothing
	}

	@Override
	public void keyReleased(KeyEvent e) {
		// do nothing
	}

	@Override
	public void keyTyped(KeyEvent evt) 
    {
		char c = evt.getKeyChar();
		
		// control & meta keys are allowed
		if (evt.isControlDown()||evt.isMetaDown()) {
			return; // control key
		}
		
		// delete keys require a blank string test
		if (c==KeyEvent.VK_BACK_SPACE || c==KeyEvent.VK_DELETE) {
			JTextField field=getTextField();
			if (TextUtils2.isBlankString(field.getText())) {
				field.setText("0");
			}
			return; 
		}
		
		// tab key is allowed
		if (c==KeyEvent.VK_TAB) {
			return; // tab key
		}
		
		// enter key is allowed
		if (c==KeyEvent.VK_ENTER) {
			return; // enter key
		}
		
		// reject unsupported keys
		if (c<'0' || c>'9') {
			evt.consume();
			Toolkit.getDefaultToolkit().beep();
			return;
		}
    }
}
