package com.cynedor.ui2;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.JPasswordField;

import com.cynedor.ui.ButtonDialog;
import com.cynedor.ui.MainFrame;
import com.cynedor.ui.TextLabel;

/**
 * Modal dialog that asks for a password, used before the protected settings of a catalogue can be changed.
 */
class PasswordDialog extends ButtonDialog implements ActionListener {
	/** resource keys of the title and the prompt: hidden, so none is known (null) */
	private static final String TITLE_KEY = null;
	private static final String PROMPT_KEY = null;

	private JPasswordField passwordField;

	PasswordDialog(MainFrame owner) {
		super(owner, settings.getString(TITLE_KEY), true);
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 10));
		panel.add(new TextLabel(PROMPT_KEY));
		passwordField = new JPasswordField(20);
		passwordField.addActionListener(this);
		panel.add(passwordField);
		getContentPane().add(panel, BorderLayout.CENTER);
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
		pack();
		positionDialog();
	}

	/**
	 * Return the password entered.
	 * @return the password, or an empty string if the dialog was cancelled
	 */
	public String getPassword() {
		if (isCancelled()) return "";
		return new String(passwordField.getPassword());
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		if (source == okButton || source == passwordField) {
			setConfirmed(true);
			dispose();
			return;
		}
		if (source == cancelButton) {
			setConfirmed(false);
			dispose();
		}
	}
}
