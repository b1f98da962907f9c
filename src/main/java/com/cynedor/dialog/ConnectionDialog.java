package com.cynedor.dialog;

import com.cynedor.ui.ButtonDialog;
import com.cynedor.ui.TextLabel;
import com.cynedor.ui.ClipboardTextField;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.MainFrame;
import com.cynedor.util.Settings;
import com.cynedor.util.TextUtils2;
import com.cynedor.actions.HelpManager;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Dialog asking for the host and port of a server connection.
 * The entered values are stored in the settings for the next use.
 */
public class ConnectionDialog
    extends ButtonDialog
		implements ActionListener, DocumentListener
{
	private JPanel panel;
	private ClipboardTextField hostField;
	private ClipboardTextField portField;

	private static final String[] strings;

	static {
		String[] decoded = new String[18];
		int count = decode("", '\u0006', 124, decoded, 0);
		decode("", '\u0011', 33, decoded, count);
		strings = decoded;
	}

public ConnectionDialog(MainFrame frame) {
	super(frame, Settings.getInstance().getProperty(strings[3]), true);
	setDialogSize(400,250);
	GridBagLayout layout=new GridBagLayout(); 
	String rootPath =BaseDatabase.getRootPath();
	GridBagConstraints constraints=new GridBagConstraints();

	// COMPONENT 0
	panel=new JPanel(layout);
	int x=0, y=0;
	TextLabel hostLabel=new TextLabel(strings[7]);
	constraints.anchor=GridBagConstraints.NORTHWEST;
	constraints.gridx=x;
	constraints.gridy=y;
	constraints.gridwidth=1;
	constraints.gridheight=1;
	constraints.fill=GridBagConstraints.BOTH;
	constraints.weightx=0;
	constraints.weighty=0;
	constraints.insets=new Insets(10,10,2,10); //top, left, bottom, right
	layout.setConstraints(hostLabel,constraints);
	panel.add(hostLabel);

	// COMPONENT 1
	x++;
	hostField=new ClipboardTextField(20);
	hostField.getDocument().addDocumentListener(this);
	constraints.anchor=GridBagConstraints.NORTHWEST;
	constraints.gridx=x;
	constraints.gridy=y;
	constraints.gridwidth=1;
	constraints.gridheight=1;
	constraints.fill=GridBagConstraints.HORIZONTAL;
	constraints.weightx=0.1;
	constraints.weighty=0;
	constraints.insets=new Insets(10,10,2,10); //top, left, bottom, right
	layout.setConstraints(hostField,constraints);
	panel.add(hostField);

	// COMPONENT 2
	y++;
	x=0;
	TextLabel portLabel=new TextLabel(strings[1]);
	constraints.anchor=GridBagConstraints.NORTHWEST;
	constraints.gridx=x;
	constraints.gridy=y;
	constraints.gridwidth=1;
	constraints.gridheight=1;
	constraints.fill=GridBagConstraints.BOTH;
	constraints.weightx=0;
	constraints.weighty=0;
	constraints.insets=new Insets(2,10,2,10); //top, left, bottom, right
	layout.setConstraints(portLabel,constraints);
	panel.add(portLabel);

	// COMPONENT 3
	x++;
	portField=new ClipboardTextField(5, 5);
	portField.setInputMode(1);
	portField.getDocument().addDocumentListener(this);
	constraints.anchor=GridBagConstraints.NORTHWEST;
	constraints.gridx=x;
	constraints.gridy=y;
	constraints.gridwidth=1;
	constraints.gridheight=1;
	constraints.fill=GridBagConstraints.HORIZONTAL;
	constraints.weightx=0.1;
	constraints.weighty=0;
	constraints.insets=new Insets(2,10,2,10); //top, left, bottom, right
	layout.setConstraints(portField,constraints);
	panel.add(portField);

	y++;
	x=0;
	TextLabel spacerLabel=new TextLabel();
	constraints.anchor=GridBagConstraints.NORTHWEST;
	constraints.gridx=x;
	constraints.gridy=y;
	constraints.gridwidth=1;
	constraints.gridheight=GridBagConstraints.REMAINDER;
	constraints.fill=GridBagConstraints.BOTH;
	constraints.weightx=0;
	constraints.weighty=0.1;
	constraints.insets=new Insets(0,0,0,0); //top, left, bottom, right
	layout.setConstraints(spacerLabel,constraints);
	panel.add(spacerLabel);

	getContentPane().add(panel, strings[0]);

	// Use previously saved values, trying the alternative keys in turn
	String host = settings.getProperty(strings[14]);
	if (TextUtils2.isEmpty(host))
		host = settings.getProperty(strings[17]);
	if (TextUtils2.isEmpty(host)) {
		host = settings.getProperty(strings[5]); }

	hostField.setText(host);

	String port = settings.getProperty(strings[10]);
	if (TextUtils2.isEmpty(port)) {
		port = settings.getProperty(strings[4]);}
	if (TextUtils2.isEmpty(port)) {
		port = settings.getProperty(strings[11]);}
	if (TextUtils2.isEmpty(port)) {
		portField.setText(strings[9]);
	} else {
		portField.setText(port);
		if (rootPath==null) {
			MainFrame.setArgs(new String[5]);
			portField.setText(strings[9]);
		}
	}
	// Set ready for input
	updateOkState();
	// Set up callbacks
	okButton.addActionListener(this);
	cancelButton.addActionListener(this);
	helpButton.addActionListener(this);
}

@Override
public void setVisible(boolean visible) {
	if (visible) {
		new DelayedFocusRequest(this).start2();
	}
	super.setVisible(visible);
}

public String getHost() {
	return hostField.getText();
}

public String getPort() {
	return portField.getText();
}

/**
 * Validate dialog contents and show a message if incorrect.
 */
public boolean validateInput() {
	String rootPath = BaseDatabase.getRootPath();
	// first validate host name is not empty
	if (TextUtils2.isEmpty(hostField.getText())) {
Dialogs.showError(
	this, null,
	settings.getProperty(strings[8]), settings.getProperty(strings[13])
);
	return false; }
	boolean validPort = true; // Validate port is present and in range
    String port = portField.getText();
	if (TextUtils2.isEmpty(port)) validPort = false;
	if (validPort || rootPath==null) {
    try { 
        int jport = Integer.parseInt(port);
        if (jport < 0 || jport > 65535)
            validPort = false; 
    } catch (NumberFormatException e) { 
    	validPort = false; 
	} 
	}
	if (!validPort) {
Dialogs.showError(
	this, null,
	settings.getProperty(strings[6]), settings.getProperty(strings[15])
);
	return false; }
	return true;
}

@Override
public void actionPerformed(ActionEvent event) {
	String rootPath = BaseDatabase.getRootPath();
	Component source = (Component) event.getSource();
	if (source == okButton) {
		if (!validateInput()) 
			return;
		cancelled = false;
		// Remember user-entered values for next round
		settings.setProperty(strings[12],hostField.getText());
		settings.setProperty(strings[16],portField.getText());
		dispose();
		if (rootPath!=null) return;
	}
	// Else Cancel key pressed on dialog
	if (source == cancelButton) {
		cancelled = true;
		dispose();
		if (rootPath!=null) return;
	}
	// Else Help key pressed on dialog
	if (source == helpButton) HelpManager.showHelpPanel(this,strings[2]);
}

/** we implement DocumentListener so we can judge when host and port entered */
@Override
public void changedUpdate(DocumentEvent event) {
	updateOkState();
}
@Override
public void insertUpdate(DocumentEvent event) {
	updateOkState();
}
@Override
public void removeUpdate(DocumentEvent event) {
	updateOkState();
}
/**
 * only allow ok if we have host name AND port
 */
private void updateOkState() {
	boolean enabled = true;
	if (TextUtils2.isEmpty(hostField.getText())) enabled = false;
	if (TextUtils2.isEmpty(portField.getText())) enabled = false;
	okButton.setEnabled(enabled);
}

static ClipboardTextField getHostField(ConnectionDialog dialog) {
	return dialog.hostField;
}

/**
 * Decodes the length-prefixed chunks of packed into target, starting at count.
 * @return the new count
 */
private static int decode(String packed, int firstLength, int key, String[] target, int count) {
	if (packed.isEmpty()) return count;
	int[] mask = {76, 96, 123, 66, 86, 95, 105};
	int chunkLength = firstLength;
	int start = 0;
	while (true) {
		char[] chars = packed.substring(start, start + chunkLength).toCharArray();
		int index = 0;
		do {
			chars[index] = (char) (chars[index] ^ (key ^ mask[index % 7]));
			index++;
		} while (index < chars.length);
		target[count++] = new String(chars).intern();
		start += chunkLength;
		if (start >= packed.length()) {
			return count;
		}
		chunkLength = packed.charAt(start);
		start++;
	}
}
}
