/*
 * A modal dialog that asks for one line of text: a large title with an icon on top, then the
 * message label beside an input field, with OK, Cancel and Help buttons wired to this class as
 * their listener. Both constructors set the message before calling buildLayout, which reads it.
 * The caller shows the dialog, and after it closes reads getInputText and the cancelled flag.
 */
package com.cynedor.ui2;

import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

import com.cynedor.actions.HelpManager;
import com.cynedor.ui.ButtonDialog;
import com.cynedor.ui.ClipboardTextField;
import com.cynedor.ui.MainFrame;
import com.cynedor.ui.TextLabel;
import com.cynedor.util.Settings;

public class ResourceDialog extends ButtonDialog implements ActionListener{
	
	protected ClipboardTextField input;	
	
	protected String message;	
	
	private static final Settings resources;
	
	/**
	* Constructor for dialog.
	*/
	public ResourceDialog() {
		// With no parent frame, the title comes from the settings lookup and the label text comes
		// from the strings table.
		super((MainFrame) null, resources.getString(strings[1]), true);
		message=strings[9];
		buildLayout();
	}
	
	/**
	* Constructor for dialog.
	*/
	public ResourceDialog(MainFrame parent, String title, String message) {
		super(parent, title, true);
		// Must be assigned before buildLayout, which builds the label from it.
		this.message=message;
		buildLayout();
	}
	
	/**
	 * Lays out two grid-bag rows: the title in row 0, and a left-aligned flow panel holding the
	 * label and field in row 1.
	 */
	private void buildLayout(){		
		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints constraints = new GridBagConstraints();
		JPanel panel = new JPanel(gridbag);
		int line=0; 
		int column=0;
		JLabel title = new JLabel(getTitle(), UIManager.getDefaults().getIcon(strings[10]), JLabel.LEFT);
        title.setFont(new Font(strings[5], 0, 24));
        title.setIconTextGap(10);
        constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridy=line;  
        constraints.gridx=column; 
        constraints.gridwidth=1;
        constraints.gridheight=1;
        constraints.fill=GridBagConstraints.NONE;
		constraints.weighty=0;
		constraints.weightx=0;  
		constraints.insets=new Insets(10, 10, 10, 10);
        gridbag.setConstraints(title, constraints);
        panel.add(title, constraints);		
		line++;  //increment line count
		column=0;
        JPanel inputPanel=new JPanel(new FlowLayout(FlowLayout.LEFT));
		TextLabel inputLabel=new TextLabel(message);
        input = new ClipboardTextField(ColorScheme.getFieldColumns());       
		inputPanel.add(inputLabel);	
		inputPanel.add(input);		
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridy=line;  
        constraints.gridx=column; 
        // A gridwidth of 0 is GridBagConstraints.REMAINDER, so the input row takes the rest of its
        // row.
        constraints.gridwidth=0;
        constraints.gridheight=1;       
        constraints.fill=GridBagConstraints.HORIZONTAL;
		constraints.weighty=0;
		constraints.weightx=0;  
		constraints.insets=new Insets(20,5,20,5);	
        gridbag.setConstraints(inputPanel, constraints);
        panel.add(inputPanel, constraints);
	
    	getContentPane().add(panel, strings[11]);
   		okButton.setActionCommand(strings[3]);
	    okButton.addActionListener(this);
	    cancelButton.setActionCommand(strings[0]);
	    cancelButton.addActionListener(this);
	    helpButton.setActionCommand(strings[2]);
	    helpButton.addActionListener(this);
        // Sizes the dialog from its components' preferred sizes, so it runs only after every
        // component is added.
        pack();
        
       positionDialog();
    }
	
	
	public String getInputText(){
		return input.getText();
		}	


	@Override
	public void actionPerformed(ActionEvent event) {
		String command = event.getActionCommand();
		if (command.equals(strings[6])){
			cancelled=true;
			dispose();	
			return;
			}
		if (command.equals(strings[4])) {
			dispose();
			return;
			}
		if (command.equals(strings[7])) 
			HelpManager.showHelpPanel(this, strings[8]);
		}
	
	
	private static final String[] strings;

	static {
		// Fills strings before resources, since the constructors use both.
		String[] decoded = new String[12];
		int count = unpack(decoded, 0, "", 6, 79);
		unpack(decoded, count, "", 23, 122);
		strings = decoded;
		resources = Settings.getInstance();
	}

	/**
	* Decode the length-prefixed pieces of packed into target, starting at index.
	* @return the index after the last decoded piece
	*/
	private static int unpack(String[] target, int index, String packed, int firstLength, int key) {
		if (packed.isEmpty()) return index;
		int length = firstLength;
		int pos = 0;
		while (true) {
			char[] chars = packed.substring(pos, pos + length).toCharArray();
			for (int i = 0; i < chars.length; i++)
				chars[i] = (char) (chars[i] ^ (key ^ mask(i)));
			target[index++] = new String(chars).intern();
			pos += length;
			if (pos >= packed.length())
				return index;
			length = packed.charAt(pos);
			pos++;
		}
	}

	private static int mask(int position) {
		// Repeats every seven positions, so position 7 gets the same value as position 0.
		switch (position % 7) {
		case 0:
			return 49;
		case 1:
			return 96;
		case 2:
			return 89;
		case 3:
			return 36;
		case 4:
			return 74;
		case 5:
			return 79;
		default:
			return 126;
		}
	}
	}
