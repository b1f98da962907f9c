package com.cynedor.ui;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

import com.cynedor.actions.HelpManager;
import com.cynedor.util.Settings;
import com.cynedor.util.TextUtils2;

/** Message dialog.
*/
public class MessageDialog extends ButtonDialog implements ActionListener  {
	private static Settings messages;
	// caption key
	protected String text;
	// dialog mode
	protected int mode;
	// icon type
	protected int iconType;
	// additional message
	protected String message;
	// settings key of the check box; no check box if blank
	protected String checkText;
	protected ChangeTrackingCheckBox checkBox;
	// result
	protected int result;
	protected LocalizedButton extraButton;
	// encoded texts, decoded once when the class is loaded
	private static final String[] STRINGS;

	static {
		String[] decoded = new String[20];
		int count = decodeStrings("", 4, 78, decoded, 0);
		decodeStrings("", 2, 13, decoded, count);
		STRINGS = decoded;
		messages = Settings.getInstance();
	}

	/** Decode the length-prefixed segments of the given data into the given array.
	* @param data encoded segments
	* @param firstLength length of the first segment
	* @param key xor key of this data
	* @param out array receiving the decoded texts
	* @param index first free index of the array
	* @return the next free index
	*/
	private static int decodeStrings(String data, int firstLength, int key, String[] out, int index) {
		if (data.isEmpty()) return index;
		int length = data.length();
		int segmentLength = firstLength;
		int pos = -1;
		while (true) {
			pos++;
			char[] chars = data.substring(pos, pos + segmentLength).toCharArray();
			int i = 0;
			do {
				int mask;
				switch (i % 7) {
					case 0:
						mask = 88;
						break;
					case 1:
						mask = 122;
						break;
					case 2:
						mask = 26;
						break;
					case 3:
						mask = 125;
						break;
					case 4:
						mask = 28;
						break;
					case 5:
						mask = 65;
						break;
					default:
						mask = 6;
						break;
				}
				chars[i] = (char) (chars[i] ^ (key ^ mask));
				i++;
			} while (i < chars.length);
			out[index++] = new String(chars).intern();
			pos += segmentLength;
			if (pos >= length) {
				return index;
			}
			// the next segment's length precedes it
			segmentLength = data.charAt(pos);
		}
	}
	
    /** Message dialog.
    * @param frame
    * @param caption caption key
    * @param text settings key of the check box; may be blank
    * @param mode mode
    * @param iconType  
    * @param message additional message
    */
    public MessageDialog (MainFrame frame, String caption, String text, int mode, int iconType, String message) {
    	super(frame,messages.localize(caption),true);
    	this.mode = mode;
    	this.text = caption;
    	this.iconType = iconType;
    	this.message = message;
    	this.checkText = text;
    	result = 4; // default result
		buildUi();    	
    }

	/** Build UI. */
	private void buildUi() {
		// get layouts
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints constraints = new GridBagConstraints();
		JPanel panel = new JPanel(layout);
		int gridy = 0;
		int gridx = 0;

		// label with icon
		JLabel iconLabel;
		Icon icon;
		String iconId;
		switch (iconType) {
			case 1:
				iconId = STRINGS[7];
				break;
			case 2:
				iconId = STRINGS[2];
				break;
			case 3:
				iconId = STRINGS[5];
				break;
			case 4:
				iconId = STRINGS[3];
				break;
			default:
				iconId = STRINGS[10];
				break;
		}
		icon = UIManager.getDefaults().getIcon(iconId);
		iconLabel = new JLabel(icon);
		constraints.anchor = GridBagConstraints.NORTHWEST; 
		constraints.gridy = gridy; 
		constraints.gridx = gridx;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.NONE;
		constraints.weighty = 0.0;
		constraints.weightx = 0.0;
		constraints.insets = new Insets(10,10,5,10);
		layout.setConstraints(iconLabel, constraints);
		panel.add(iconLabel, constraints);
		gridx++;
		// layout the message (possibly multiple lines)
		TextLabel textLabel = new TextLabel(message);
		constraints.anchor = GridBagConstraints.NORTHWEST; 
		constraints.gridy = gridy; 
		constraints.gridx = gridx;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.weighty = 0.0;
		constraints.weightx = 0.10;
		constraints.insets = new Insets(10,10,5,10);
		layout.setConstraints(textLabel, constraints);
		panel.add(textLabel, constraints);
		// next row?
		if (!TextUtils2.isBlankString(this.checkText)) {
			gridy ++;
			gridx = 0;
			checkBox = new ChangeTrackingCheckBox(STRINGS[8]);
			constraints.anchor = GridBagConstraints.NORTHWEST; 
			constraints.gridy = gridy; 
			constraints.gridx = gridx;
			constraints.gridwidth = GridBagConstraints.REMAINDER;
			constraints.gridheight = 1;
			constraints.fill = GridBagConstraints.NONE;
			constraints.weighty = 0.0;
			constraints.weightx = 0.0;
			constraints.insets = new Insets(10,10,0,0);
			layout.setConstraints(checkBox, constraints);
			panel.add(checkBox, constraints);
		}
		gridy ++;
		gridx = 0;
		// stretchy label
		TextLabel fillLabel = new TextLabel();
		constraints.anchor = GridBagConstraints.NORTHWEST; 
		constraints.gridy = gridy; 
		constraints.gridx = gridx;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = GridBagConstraints.REMAINDER;
		constraints.fill = GridBagConstraints.VERTICAL;
		constraints.weighty = 0.20;
		constraints.weightx = 0.10;
		constraints.insets = new Insets(0,0,20,0);
		layout.setConstraints(fillLabel, constraints);
		panel.add(fillLabel, constraints);
		getContentPane().add(panel,STRINGS[19]);
 		
        // add listeners
		okButton.setActionCommand(STRINGS[18]);
		okButton.addActionListener(this);
  		cancelButton.setActionCommand(STRINGS[15]);
		cancelButton.addActionListener(this);
		// customise button labels
		switch (mode) {
			case 1:
				okButton.setLocalizedText(STRINGS[9]);
  				cancelButton.setLocalizedText(STRINGS[17]);
				break;
			case 2:
				okButton.setLocalizedText(STRINGS[14]);
				// additional button
				extraButton = addButton(STRINGS[16]);
				extraButton.setActionCommand(STRINGS[0]);
				extraButton.addActionListener(this);
  				break;
			case 3:
				break;
			case 4:
  				cancelButton.setVisible(false);
				break;
			default:
				break;
		}
		helpButton.setActionCommand(STRINGS[13]);
		helpButton.addActionListener(this);
		helpButton.setVisible(false);
		// resize the dialog to preferred size
		setMinimumSize(new Dimension(300,100));
		this.pack();
   		// position the dialog
		setDialogSize(getSize());
	}

	/** Do the given action.
	* @param event the event
	*/
	@Override
	public void actionPerformed(ActionEvent event) {
		String actionCommand = event.getActionCommand();
		if (actionCommand.equals(STRINGS[1]) ) {
			result = 3;
			if (!TextUtils2.isBlankString(checkText)&& checkBox.isSelected()) {
				// if the box is ticked, clear the setting named by checkText
			    messages.setFlag(checkText,false);
			}
			dispose(); 
			return;
		}
		if (actionCommand.equals(STRINGS[4])) {
			result = 2;
			dispose(); 
			return;
		}
		if (actionCommand.equals(STRINGS[6])) {
			switch (mode) {
				case 1:
					result = 2;
					break;
				default:
					result = 4;
					break;
			}
			dispose(); 
			return;
		}
		if (actionCommand.equals(STRINGS[12]) ) {
			HelpManager.showHelpPanel(this, STRINGS[11]);
		}
	}
}
