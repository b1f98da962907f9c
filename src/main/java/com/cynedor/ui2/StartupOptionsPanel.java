/*
 * Builds a settings page of two titled groups stacked in a grid bag. One group holds a label and
 * three radio buttons in a single button group; the other holds two labels, each followed by a
 * change-tracking check box. The constructor lays out the rows and then selects one radio button
 * from two boolean settings. isValidInput, once checkInput passes, writes the chosen radio button
 * as a pair of booleans and each check box's state back to the settings before calling the
 * superclass. Every caption and key comes from the strings table filled once by the static
 * initializer.
 */
package com.cynedor.ui2;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;

import com.cynedor.ui.ChangeTrackingCheckBox;
import com.cynedor.ui.SelectableRadioButton;
import com.cynedor.ui.TextLabel;
import com.cynedor.ui.TitledPanel;

/**
 * Panel whose radio buttons and check boxes are stored in the settings.
 */
public class StartupOptionsPanel extends RecentItemsStore {
	/**
	 * Three mutually exclusive choices sharing one ButtonGroup; their selection is loaded in the
	 * constructor and saved in isValidInput.
	 */
	private SelectableRadioButton radioFirst,radioSecond,radioThird;
	private ChangeTrackingCheckBox firstInput;
	private ChangeTrackingCheckBox secondInput;
	/**
	 * Captions and setting keys, looked up by index; filled once when the class loads, in the
	 * order the chunks are read.
	 */
	private static final String[] strings;

	static {
		// The strings are stored XOR-encoded in two packed segments
		String[] decoded = new String[23];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		int chunkLength = 17;
		int pos = -1;
		int key = 69;
		boolean lastSegment = false;
		// Each pass cuts one chunk of chunkLength characters from packed, starting at pos, and
		// stores it at the next index of decoded; pos starts at -1 so that the first chunk begins
		// at index 0.
		while (true) {
			if (packed.isEmpty()) break;
			pos++;
			char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
			for (int n = 0; n < chars.length; n++) {
				int mask;
				switch (n % 7) {
				case 0:
					mask = 122;
					break;
				case 1:
					mask = 88;
					break;
				case 2:
					mask = 67;
					break;
				case 3:
					mask = 48;
					break;
				case 4:
					mask = 37;
					break;
				case 5:
					mask = 5;
					break;
				default:
					mask = 5;
					break;
				}
				// Each character is XORed with the segment's key combined with a mask chosen by
				// its place in the chunk modulo 7, so the same place in every chunk of a segment
				// uses the same mask.
				chars[n] = (char) (chars[n] ^ (key ^ mask));
			}
			decoded[count++] = new String(chars).intern();
			pos += chunkLength;
			// The character right after a chunk holds the length of the next chunk; the pos++ at
			// the top of the loop steps over it.
			if (pos < packedLength) {
				chunkLength = packed.charAt(pos);
				continue;
			}
			// When the first segment runs out, the loop restarts once on the second segment with
			// its own first chunk length and key, and ends when that one runs out too.
			if (lastSegment) {
				break;
			}
			packed = "";
			packedLength = packed.length();
			chunkLength = 18;
			pos = -1;
			key = 49;
			lastSegment = true;
		}
		strings = decoded;
	}

	/**
	 * Row counters restart at 0 for each titled panel and for the content panel; col stays 0
	 * because every component spans the whole row (gridwidth REMAINDER).
	 */
	public StartupOptionsPanel(){
		super(strings[3], strings[15]);
		JPanel contentPanel = new JPanel();
		GridBagLayout gbl = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		contentPanel.setLayout( gbl);
		

	
		// The first group: the label in row 0 and the radio buttons in rows 1 to 3 of its own grid
		// bag.
		GridBagLayout firstLayout = new GridBagLayout();
		GridBagConstraints firstConstraints = new GridBagConstraints();
		TitledPanel firstPanel = new TitledPanel(firstLayout ,strings[19]);
		int row=0,col=0;
		TextLabel firstText = new TextLabel(strings[20]);
		firstConstraints.anchor = GridBagConstraints.NORTHWEST;
		firstConstraints.gridx = col;
		firstConstraints.gridy = row;
		firstConstraints.gridwidth = GridBagConstraints.REMAINDER;
		firstConstraints.gridheight  = 1;
		firstConstraints.fill = GridBagConstraints.HORIZONTAL;
		firstConstraints.weightx = 0.1;
		firstConstraints.weighty = 0;
		firstConstraints.insets = new Insets(0,10,0,10); // top,left,bottom,right
		firstLayout.setConstraints(firstText, firstConstraints);
		firstPanel.add(firstText);
	
		//The Radio Button group.
		ButtonGroup radio = new ButtonGroup(); 
		
		settings.get(strings[5]);
		radioFirst = new SelectableRadioButton(strings[17]);
		radio.add(radioFirst);
		row++;
		col=0;
		firstConstraints.anchor = GridBagConstraints.NORTHWEST;
		firstConstraints.gridx = col;
		firstConstraints.gridy = row;
		firstConstraints.gridwidth = GridBagConstraints.REMAINDER;
		firstConstraints.gridheight  = 1;
		firstConstraints.fill = GridBagConstraints.HORIZONTAL;
		firstConstraints.weightx = 0.1;
		firstConstraints.weighty = 0;
		// The 10-pixel top inset sets the first radio button apart from the label above; the other
		// two buttons use 0, so the three sit close together.
		firstConstraints.insets = new Insets(10,15,0,15); // top,left,bottom,right
		firstLayout.setConstraints(radioFirst, firstConstraints);
		firstPanel.add(radioFirst);

		
	
		radioSecond = new SelectableRadioButton(strings[21]); 
		radio.add(radioSecond);
		row++;
		col=0;
		firstConstraints.anchor = GridBagConstraints.NORTHWEST;
		firstConstraints.gridx = col;
		firstConstraints.gridy = row;
		firstConstraints.gridwidth = GridBagConstraints.REMAINDER;
		firstConstraints.gridheight  = 1;
		firstConstraints.fill = GridBagConstraints.HORIZONTAL;
		firstConstraints.weightx = 0.1;
		firstConstraints.weighty = 0;
		firstConstraints.insets = new Insets(0,15,0,15); // top,left,bottom,right
		firstLayout.setConstraints(radioSecond, firstConstraints);
		firstPanel.add(radioSecond);
	

		radioThird = new SelectableRadioButton(strings[16]);
		radio.add(radioThird);

		row++;
		col=0;
		firstConstraints.anchor = GridBagConstraints.NORTHWEST;
		firstConstraints.gridx = col;
		firstConstraints.gridy = row;
		firstConstraints.gridwidth = GridBagConstraints.REMAINDER;
		firstConstraints.gridheight  = 1;
		firstConstraints.fill = GridBagConstraints.HORIZONTAL;
		firstConstraints.weightx = 0.1;
		firstConstraints.weighty = 0;
		firstConstraints.insets = new Insets(0,15,0,15); // top,left,bottom,right
		firstLayout.setConstraints(radioThird, firstConstraints);
		firstPanel.add(radioThird);	
	
	
		// The second group alternates rows: label, check box, label, check box in rows 0 to 3.
		GridBagLayout secondLayout = new GridBagLayout();
		GridBagConstraints secondConstraints = new GridBagConstraints();
		TitledPanel secondPanel = new TitledPanel(secondLayout, strings[6]);
		row=0;col=0;
		TextLabel param6 = new TextLabel(strings[10]);
		secondConstraints.anchor = GridBagConstraints.NORTHWEST;
		secondConstraints.gridx = col;
		secondConstraints.gridy = row;
		secondConstraints.gridwidth = GridBagConstraints.REMAINDER;
		secondConstraints.gridheight  = 1;
		secondConstraints.fill = GridBagConstraints.HORIZONTAL;
		secondConstraints.weightx = 0.1;
		secondConstraints.weighty = 0;
		secondConstraints.insets = new Insets(0,10,0,10); // top,left,bottom,right
		secondLayout.setConstraints(param6, secondConstraints);
		secondPanel.add(param6);
	
		row++; col=0;
		firstInput = new ChangeTrackingCheckBox(strings[9], strings[18]);
		secondConstraints.anchor = GridBagConstraints.NORTHWEST;
		secondConstraints.gridx = col;
		secondConstraints.gridy = row;
		secondConstraints.gridwidth = GridBagConstraints.REMAINDER;
		secondConstraints.gridheight  = 1;
		secondConstraints.fill = GridBagConstraints.HORIZONTAL;
		secondConstraints.weightx = 0.1;
		secondConstraints.weighty = 0;
		secondConstraints.insets = new Insets(10,15,0,15); // top,left,bottom,right
		secondLayout.setConstraints(firstInput, secondConstraints);
		secondPanel.add(firstInput);
			
		row++; col = 0;
		TextLabel param5 = new TextLabel(strings[8]);
		secondConstraints.anchor = GridBagConstraints.NORTHWEST;
		secondConstraints.gridx = col;
		secondConstraints.gridy = row;
		secondConstraints.gridwidth = GridBagConstraints.REMAINDER;
		secondConstraints.gridheight  = 1;
		secondConstraints.fill = GridBagConstraints.HORIZONTAL;
		secondConstraints.weightx = 0.1;
		secondConstraints.weighty = 0;
		secondConstraints.insets = new Insets(10,10,0,10); // top,left,bottom,right
		secondLayout.setConstraints(param5, secondConstraints);
		secondPanel.add(param5);				

		row++; col = 0;
		secondInput = new ChangeTrackingCheckBox(strings[12], strings[14]);
		secondConstraints.anchor = GridBagConstraints.NORTHWEST;
		secondConstraints.gridx = col;
		secondConstraints.gridy = row;
		secondConstraints.gridwidth = GridBagConstraints.REMAINDER;
		secondConstraints.gridheight  = 1;
		secondConstraints.fill = GridBagConstraints.HORIZONTAL;
		secondConstraints.weightx = 0.1;
		secondConstraints.weighty = 0;
		secondConstraints.insets = new Insets(10,15,0,15); // top,left,bottom,right
		secondLayout.setConstraints(secondInput, secondConstraints);
		secondPanel.add(secondInput);
		
	
		

		row=0;
		col=0;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = col;
		c.gridy = row;//grid locations
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.gridheight  = 1;
		// Fill BOTH with a horizontal weight lets each group stretch to the full width of the
		// content panel.
		c.fill = GridBagConstraints.BOTH;
		c.weightx = 0.1;
		c.weighty = 0;
		c.insets = new Insets(0,10,0,10); // top,left,bottom,right
		gbl.setConstraints(firstPanel, c);
		contentPanel.add(firstPanel);	
		
		row++;//increment row as each component is added	
		col=0;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = col;
		c.gridy = row;
		c.gridwidth =GridBagConstraints.REMAINDER;
		c.gridheight  = 1;
		c.fill = GridBagConstraints.BOTH;
		c.weightx = 0.1;
		c.weighty = 0;
		c.insets = new Insets(0,10,0,10); // top,left,bottom,right
		gbl.setConstraints(secondPanel, c);
		contentPanel.add(secondPanel);	
		

		//After all are added, add an empty box at bottom to push the others up
		col=0;
		row++;
		// The empty label is the only component with a vertical weight (0.1 against 0 for the
		// rest), so the grid bag gives all spare height to this last row and keeps both groups at
		// the top.
		TextLabel emptyLabel4 = new TextLabel();
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = col;
		c.gridy = row;
		c.gridwidth =GridBagConstraints.REMAINDER;
		c.gridheight  = 1;
		c.fill = GridBagConstraints.VERTICAL;
		c.weightx = 0;
		c.weighty = 0.1;
		c.insets = new Insets(0,0,0,0); // top,left,bottom,right
		gbl.setConstraints(emptyLabel4, c);
		contentPanel.add(emptyLabel4);
	
	
	this.add(contentPanel, strings[2]);
	// Two boolean settings, both defaulting to true, pick the radio button. Both true selects the
	// third; first true and second false selects the first; first false selects the second
	// whatever the other says. With both at their default, the third is chosen.
	if (settings.getBoolean(strings[4], true)){
			if (settings.getBoolean(strings[22], true)){
				radioThird.setSelected(true);
				return;
		}else{
			radioFirst.setSelected(true);
			return;	
			}
	}else
	{
		radioSecond.setSelected(true);
		return;	
}
		
}
	/**
	 * Set the dialog box title.
	 *@return title as a String.
	 */
	@Override
	public String getTitle(){
		return strings[13];
	}
	
	/**
	 * Returns false and writes nothing when checkInput fails; otherwise it stores the choices and
	 * returns true, whatever the superclass call returns.
	 */
	@Override
	public boolean isValidInput(){
		if( !checkInput()){
			return false;
		}
		// The selected radio button is saved as two booleans: the first gives (true, false), the
		// second (false, true), the third (true, true). The button group allows only one selection
		// and the constructor always makes one, so one pair is written.
		if(radioFirst.isSelected()){
			this.settings.setBoolean(strings[11], true);
			this.settings.setBoolean(strings[7], false);
			
		}
		if(radioSecond.isSelected()){
			this.settings.setBoolean(strings[11], false);
			this.settings.setBoolean(strings[7], true);
		}
		if(radioThird.isSelected()){
			this.settings.setBoolean(strings[11], true);
			this.settings.setBoolean(strings[7], true);
		}
		
		// Each check box's current state is stored under its own key, whether it is checked or
		// not.
		settings.setBoolean(strings[0],firstInput.isSelected());
		settings.setBoolean(strings[1],secondInput.isSelected());
		
		
	
		/** Call super class valid input */
		super.isValidInput();
	
		return true;
	}
}
