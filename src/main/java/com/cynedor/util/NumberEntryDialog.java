package com.cynedor.util;

import com.cynedor.actions.HelpManager;
import com.cynedor.ui.ButtonDialog;
import com.cynedor.ui.ClipboardTextField;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.Flags;
import com.cynedor.ui.MainFrame;
import com.cynedor.ui.TextLabel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * ButtonDialog implementation with a Panel for entering and validating a numeric
 * text String and showing a read-only result value.
 */
@SuppressWarnings("nls")
public class NumberEntryDialog extends ButtonDialog implements ActionListener {

	/** Module contains our locale specific messages **/
	private static final Settings bundle;
	private static final String[] texts;

	// decode the packed message keys
	static {
		String[] decoded = new String[17];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		int chunkLength = 18;
		int position = -1;
		int key = 82;
		boolean lastPart = false;
		while (true) {
			if (packed.isEmpty()) break;
			position++;
			char[] chars = packed.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 14;
					break;
				case 1:
					mask = 109;
					break;
				case 2:
					mask = 48;
					break;
				case 3:
					mask = 42;
					break;
				case 4:
					mask = 42;
					break;
				case 5:
					mask = 105;
					break;
				default:
					mask = 23;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			position += chunkLength;
			if (position < packedLength) {
				chunkLength = packed.charAt(position);
				continue;
			}
			if (lastPart) {
				break;
			}
			// continue with the second packed string
			packed = "";
			packedLength = packed.length();
			chunkLength = 6;
			position = -1;
			key = 46;
			lastPart = true;
		}
		texts = decoded;
		bundle = Settings.getInstance();
	}
    
    /** Read-only field for the result value **/
    protected ClipboardTextField resultField;
    
    /** Field for the value entered by the user **/
    protected ClipboardTextField inputField;
    
    /** The main content Panel for the dialog **/
    private JPanel panel;
    
    /** the command used as the action listener string to 
     * communicate the user response **/
    private String command;

    /**
     * Create and initialize the dialog for user input 
     * @param parent the MainFrame that owns this dialog
     */
    public NumberEntryDialog(MainFrame parent) {
        super(parent, bundle.getString(texts[4]), true);
        buildLayout();
    }
    
    
    /**
     * Create and initialize the dialog for user input 
     * @param parent the Flags that owns this dialog
     */
    public NumberEntryDialog(Flags parent) {
        super(parent, bundle.getString(texts[16]), true);
        buildLayout();
    }
    
    

    
    /**
     * Create and lay out the content Panel of the dialog
     */
    private void buildLayout() { 
        setDialogSize(475,200);
        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();
        // set up the layout and constraints for the edit panel
        panel = new JPanel(gbl);
        // add the instructions at the top of the panel
        TextLabel instructionLabel = new TextLabel(texts[6]);
        instructionLabel.setVerticalAlignment(SwingConstants.TOP);
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.gridheight = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 0f;
        gbc.insets = new Insets(0,10,10,10);
        gbl.setConstraints(instructionLabel,gbc);
        panel.add(instructionLabel,gbc);
        // then add the label for the result value
        TextLabel resultLabel = new TextLabel(texts[2]);
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.fill = GridBagConstraints.VERTICAL;
        gbc.weightx = 0f;
        gbc.insets = new Insets(10,10,5,10);
        gbl.setConstraints(resultLabel,gbc);
        panel.add(resultLabel,gbc); 
        // add the read-only field for the result
        resultField = new ClipboardTextField();
        resultField.setEditable(false);
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.gridx = 1;
        gbc.gridy = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1f;
        gbc.gridheight =1;
        gbc.insets = new Insets(10,10,5,10);
        gbl.setConstraints(resultField,gbc);
        panel.add(resultField);
        // add Label and input field for the input value
        TextLabel inputValueLabel = new TextLabel(texts[1]);
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.gridx = 0;
        gbc.gridy = 2;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.fill = GridBagConstraints.VERTICAL;
        gbc.weightx = 0f;
        gbc.insets = new Insets(5,10,10,10);
        gbl.setConstraints(inputValueLabel,gbc);
        panel.add(inputValueLabel,gbc); 
        inputField = new ClipboardTextField();
        inputField.setInputMode(1);
        inputField.setMaxLength(8);
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.gridx = 1;
        gbc.gridy = 2;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1f;
        gbc.gridheight =1;
        gbc.insets = new Insets(5,10,10,10);
        gbl.setConstraints(inputField,gbc);
        panel.add(inputField);

        
        // finally add the Panel into the dialog content
        getContentPane().add(panel, texts[10]);
        // register as the action listener for the buttons
        okButton.setActionCommand(texts[7]);
        okButton.addActionListener(this);
        cancelButton.setActionCommand(texts[12]);
        cancelButton.addActionListener(this);
        helpButton.setActionCommand(texts[11]);
        helpButton.addActionListener(this);
    }
    
    
    /** 
     * Show or hide the dialog, moving the user focus into it when shown
     * @param visible true to show the dialog
     */
    @Override
    public void setVisible(boolean visible) {
    	if( visible ) {
        	new UserFocusTask(this).start2();
    	}
    	pack();
    	super.setVisible(visible);
    }
    
    /**
     * Return the input value entered by the user
     * @return the input value
     */
    public String getInputField() {
        return inputField.getText();
    }
    
    /**
     * Set the result value 
     * @param result the result value
     */
    public void setResultField(String result) {
        resultField.setText(result);
    }
    
    /**
     * Test the input value is non-blank, numeric and 3 to 8 characters long.
     * Display an error Dialog to the user if this test fails.
     * @return true if the input is valid, false otherwise
     */
    public boolean validateInput() {
    	String input = inputField.getText();
    	
    	if( TextUtils2.isBlankString(input)) {
    		Dialogs.showError(null, null,
    			bundle.getString(texts[8]),
    			bundle.getString(texts[3])); 
        	return false;	
    	} else {

    	try {
    		// test the number format
    		Long.parseLong(input);
    	} catch( NumberFormatException nfe ) {
    		Dialogs.showError(null, null,
    			bundle.getString(texts[0]),
    			bundle.getString(texts[9])); 
        	return false;
    	}
    	
    	// if length of input is less than 3 or more than 8.
    	if( input.length() < 3 || input.length() > 8) {
    		Dialogs.showError(null, null,
    			bundle.getString(texts[0]),
    			bundle.getString(texts[9])); 
        	return false;
    	}
    
    	
    	// return true if input is valid
   		return true;
    	}
    }
    
    
    /**
     * Return true if the user cancelled this dialog
     * @return true if the dialog was cancelled
     */
    @Override
    public boolean isCancelled() {
    	
    	if( TextUtils2.isBlankString(command)) {
    		return false;
    	} 
    	
    	return command.equals(texts[14]);

    }
    
    /**
     * Return true if the user confirmed this dialog
     * @return true if the dialog was Confirmed
     */
    @Override
    public boolean isConfirmed() {
    	
    	if( TextUtils2.isBlankString(command)) {
    		return true;
    	} 
    	
    	return command.equals(texts[12]);

    }


	/**
	 * implementation of ActionListener 
	 * @param event the ActionEvent 
	 * holds the command indicating user action
	 */
	@Override
	public void actionPerformed(ActionEvent event) {
		
		this.command = event.getActionCommand();
		if( command.equals(texts[7]) ) {
			if(!validateInput()) {
				return;
			}
			dispose();
		} else if( command.equals(texts[15]) ) {  
			dispose();
		} else if( command.equals(texts[5])) {
				HelpManager.showHelpPanel(this,texts[13]);
		} 
	}



	
}
