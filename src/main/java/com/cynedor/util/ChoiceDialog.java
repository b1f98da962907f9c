package com.cynedor.util;

import com.cynedor.actions.HelpManager;
import com.cynedor.ui.ButtonDialog;
import com.cynedor.ui.Flags;
import com.cynedor.ui.MainFrame;
import com.cynedor.ui.TextLabel;
import com.cynedor.ui.ValidatedComboBox;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * ButtonDialog implementation with a Panel for selecting one value from a list of
 * choices.
 */
public class ChoiceDialog extends ButtonDialog implements ActionListener {
	
	/** the command used as the action listener string to 
	 * communicate the user response **/
	protected String selection;
	
	/** the code shown in the instructions **/
	protected String code;
	
	/** Collection of choices  **/
	@SuppressWarnings("unchecked")
	protected Vector choices;
	
	/** Combo box for the choices **/
	protected ValidatedComboBox choiceBox;
	
	/** Module contains our locale specific messages **/
	@SuppressWarnings("nls")
	private static final Settings bundle;

	private static final String[] texts;

	// decode the packed message keys
	static {
		String[] decoded = new String[11];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		int chunkLength = 19;
		int position = -1;
		int key = 27;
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
					mask = 126;
					break;
				case 1:
					mask = 63;
					break;
				case 2:
					mask = 113;
					break;
				case 3:
					mask = 86;
					break;
				case 4:
					mask = 90;
					break;
				case 5:
					mask = 107;
					break;
				default:
					mask = 119;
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
			chunkLength = 4;
			position = -1;
			key = 72;
			lastPart = true;
		}
		texts = decoded;
		bundle = Settings.getInstance();
	}

    
    /**
     * Create and initialize the dialog for user input 
     * @param parent the MainFrame that owns this dialog
     */
	@SuppressWarnings("unchecked")
    public ChoiceDialog(MainFrame parent, String code, Vector choices) {
        super(parent, bundle.getString(texts[2]), true);
        this.code = code;
        this.choices = choices;
        buildLayout();
    }
	
	
    /**
     * Create and initialize the dialog for user input 
     * @param parent the Flags that owns this dialog
     */
	@SuppressWarnings("unchecked")
    public ChoiceDialog(Flags parent, String code, Vector choices) {
        super(parent, bundle.getString(texts[0]), true);
        this.code = code;
        this.choices = choices;
        buildLayout();
    }
    
    
    /**
     * Create and lay out the content Panel of the dialog
     */
    @SuppressWarnings("unchecked")
	private void buildLayout() { 
    	setDialogSize(475,200);
        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();
        // set up the layout and constraints for the edit panel
        final JPanel panel = new JPanel(gbl);
        // add the instructions at the top of the panel
        Object[] params = new Object[] {code.substring(0,6), code.substring(6)};
        TextLabel instructionLabel = new TextLabel(bundle.format(texts[8],params));
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.gridheight = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 0.1;
        gbc.weighty = 0f;
        gbc.insets = new Insets(0,5,10,5);
        gbl.setConstraints(instructionLabel,gbc);
        panel.add(instructionLabel,gbc);
        // add the choice chooser box 
        choiceBox = new ValidatedComboBox(choices);
        gbc.anchor = GridBagConstraints.NORTH;
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.fill = GridBagConstraints.NONE;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 0.1;
        gbc.weighty = 0f;
        gbc.gridheight =1;
        gbc.insets = new Insets(10,5,15,5);
        gbl.setConstraints(choiceBox,gbc);
        panel.add(choiceBox);
        
        // finally add the Panel into the dialog content
        getContentPane().add(panel, texts[10]);
        // register as the action listener for the buttons
        okButton.setActionCommand(texts[3]);
        okButton.addActionListener(this);
        cancelButton.setActionCommand(texts[7]);
        cancelButton.addActionListener(this);
        helpButton.setActionCommand(texts[9]);
        helpButton.addActionListener(this);
        pack();
   }
    
    
    /** 
     * Show or hide the dialog, moving the user focus into it when shown
     * @param visible true to show the dialog
     */
    @Override
    public void setVisible(boolean visible) {
    	if( visible ) {
    		new ServerFocusTask(this).start2();
    	}
    	super.setVisible(visible);
    }
 
   
	/**
	 * Return the choice value selected by the user
	 * @return the choice value
	 */
	public String getSelection() {
		return (String)choiceBox.getSelectedItem();
	}
	
    
  
    /**
     * Return true if the user cancelled this dialog
     * @return true if the dialog was cancelled
     */
    @Override
    public boolean isCancelled() {
    	
    	if( TextUtils2.isBlankString(selection)) {
    		return false;
    	} 

    	return selection.equals(texts[1]);

    }
    
    /**
     * Return true if the user confirmed this dialog
     * @return true if the dialog was Confirmed
     */
    @Override
    public boolean isConfirmed() {
    	
    	if( TextUtils2.isBlankString(selection)) {
    		return true;
    	} 
    	
    	return selection.equals(texts[5]);

    }


	/**
	 * implementation of ActionListener 
	 * @param event the ActionEvent 
	 * holds the command indicating user action
	 */
	@Override
	public void actionPerformed(ActionEvent event) {
		
		this.selection = event.getActionCommand();
		
		if( selection.equals(texts[3]) ) {
				dispose();
		}
		
		if( selection.equals(texts[7]) ) {
			dispose();
		}
		
		if( selection.equals(texts[6]) ) {
			HelpManager.showHelpPanel(this,texts[4]);
		}
		
	}
}
