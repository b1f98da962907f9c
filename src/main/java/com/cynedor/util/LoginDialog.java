/*
 * Login prompt that lays out a message, a user name field and a password field in a grid, and lets
 * callers read the entered credentials. The static initializer fills the string table before
 * loading Settings. Both constructors read their title from that config and then call buildLayout.
 * Button commands come back to actionPerformed, which records the last command for isCancelled and
 * isConfirmed, and either disposes the dialog or opens help.
 */
package com.cynedor.util;

import com.cynedor.actions.HelpManager;
import com.cynedor.ui.ButtonDialog;
import com.cynedor.ui.ClipboardTextField;
import com.cynedor.ui.MainFrame;
import com.cynedor.ui.TextLabel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

public class LoginDialog extends ButtonDialog implements ActionListener {
	/**
	 * Shared by all instances. It is set once in the static initializer, which completes before
	 * any constructor reads titles from it.
	 */
	private static Settings config;
	private JPanel panel;
	private String message = null;
	/**
	 * Stays null until the first button event, so isCancelled and isConfirmed must not be called
	 * before one.
	 */
	private String command;
	protected ClipboardTextField userField;
	protected JPasswordField passwordField;
	private static final String[] strings;
	// Decode the packed string table
	static  {
		String[] decoded = new String[13];
		int count = 0;
		String packed = "";
		int packedLength = packed.length ();
		char segmentLength = 16;
		int offset = -1;
		int key = 44;
		boolean secondPart = false;
		while (true) {
			if (packed.isEmpty ()) break;
			char[] chars = packed.substring (++offset, offset + segmentLength).toCharArray ();
			int pos = 0;
			do {
				int mask;
				switch (pos % 7) {
				case 0: 
					mask = 89;
					break;
				case 1: 
					mask = 97;
					break;
				case 2: 
					mask = 21;
					break;
				case 3: 
					mask = 43;
					break;
				case 4: 
					mask = 59;
					break;
				case 5: 
					mask = 6;
					break;
				default: 
					mask = 94;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ key ^ mask);
				pos++;
			} while (pos < chars.length);
			decoded[count++] = new String (chars).intern ();
			if ((offset += segmentLength) < packedLength) {
				segmentLength = packed.charAt (offset);
				continue;
			}
			if (secondPart) {
				break;
			}
			// Continue with the second packed string
			secondPart = true;
			packed = "";
			packedLength = packed.length ();
			segmentLength = 6;
			offset = -1;
			key = 54;
		}
		strings = decoded;
		config = Settings.getInstance ();
	}
	
public LoginDialog () {
		// No parent frame is passed, and the title comes from a different config key than the
		// other constructor uses.
		super ((MainFrame) null, config.getString (strings[5]), true);
		buildLayout ();
	}

	/**
	 * Constructor with the prompt message shown above the fields.
	 */

	public LoginDialog (MainFrame frame, String label) {
		super (frame, config.getString (strings[4]), true);
		// Stored before buildLayout, which falls back to the configured prompt only when this is
		// null.
		this.message = label;
		buildLayout ();
	}

	private void buildLayout () {
		setDialogSize (400, 200);
		// One constraints object is reused for every cell. setConstraints stores a clone, so
		// changing the object afterwards leaves earlier components unaffected.
		GridBagLayout layout = new GridBagLayout ();
		GridBagConstraints constraints = new GridBagConstraints ();
		panel = new JPanel (layout);

		// Default prompt
		if (message == null) {
			message = config.getString (strings[0]);
		}
		JLabel messageLabel = new JLabel (message);
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = 0;
		constraints.gridy = 0;
		// The prompt spans the whole first row. The labels sit in column 0 of rows 1 and 2, and
		// the fields in column 1.
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 0;
		constraints.insets = new Insets (10, 10, 5, 10);
		layout.setConstraints (messageLabel, constraints);
		panel.add (messageLabel, constraints);

		TextLabel usernameLabel = new TextLabel (strings[1]);
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = 0;
		constraints.gridy = 1;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.NONE;
		constraints.weightx = 0;
		constraints.insets = new Insets (10, 10, 5, 10);
		layout.setConstraints (usernameLabel, constraints);
		panel.add (usernameLabel, constraints);
		userField = new ClipboardTextField ();
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = 1;
		constraints.gridy = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		// A weightx of 1.0 on the fields only gives them all the extra width when the dialog is
		// wider than its content needs.
		constraints.weightx = 1.0;
		constraints.gridheight = 1;
		constraints.insets = new Insets (10, 10, 5, 10);
		layout.setConstraints (userField, constraints);
		// Added without constraints, so GridBagLayout keeps the ones registered by setConstraints
		// just above. Without that call the field would get default constraints.
		panel.add (userField);
		TextLabel passwordLabel = new TextLabel (strings[10]);
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = 0;
		constraints.gridy = 2;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.NONE;
		constraints.weightx = 0;
		constraints.insets = new Insets (10, 10, 5, 10);
		layout.setConstraints (passwordLabel, constraints);
		panel.add (passwordLabel, constraints);
		passwordField = new JPasswordField ();
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = 1;
		constraints.gridy = 2;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.weightx = 1.0;
		constraints.gridheight = 1;
		constraints.insets = new Insets (10, 10, 5, 10);
		layout.setConstraints (passwordField, constraints);
		panel.add (passwordField);
		getContentPane ().add (panel, strings[11]);

		// Add buttons
		okButton.setActionCommand (strings[3]);
		// The OK, Cancel and Help buttons come from ButtonDialog. Each gets its command and this
		// dialog as listener, so actionPerformed can tell them apart.
		okButton.addActionListener (this);

		cancelButton.setActionCommand (strings[8]);
		cancelButton.addActionListener (this);

		helpButton.setActionCommand (strings[9]);
		helpButton.addActionListener (this);
	}

	@Override
	public void setVisible (boolean visible) {
		// The task is started before super.setVisible because, for a modal dialog,
		// setVisible(true) does not return until the dialog is closed.
		if (visible) {
			// Request the focus after a short delay
			(new FocusRequestTask (this)).start2 ();
		}
		super.setVisible (visible);
	}

	public String getUsername () {
		return userField.getText ();
	}

	@Override
	public boolean isCancelled () {
		return command.equals (strings[3]);
	}

	@Override
	public boolean isConfirmed () {
		return command.equals (strings[7]);
	}

	public char[] getPassword () {
		return passwordField.getPassword ();
	}

	@Override
	public void actionPerformed (ActionEvent evt) {
		int flag = Settings.flowFlag ();
		// The command is recorded before any comparison, so the query methods can still read it
		// after dispose.
		this.command = evt.getActionCommand ();
		// With flowFlag zero, the first matching branch returns. Otherwise evaluation falls
		// through to the later comparisons.
		if (command.equals (strings[12])) {
			dispose ();
			if (flag == 0) {
				return;
			}
		}
		if (command.equals (strings[8])) {
			dispose ();
			if (flag == 0) {
				return;
			}
		}
		if (command.equals (strings[6])) {
			HelpManager.showTopicPanel (this, strings[2]);
		}
	}
}
