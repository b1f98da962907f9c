package com.cynedor.ui2;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;

import com.cynedor.ui.ChangeTrackingCheckBox;
import com.cynedor.ui.SelectableRadioButton;
import com.cynedor.ui.TitledPanel;
import com.cynedor.ui.TextLabel;

/**
 * A preferences panel with two groups of radio buttons and a check box.
 */
public class PreferencesPanel3 extends RecentItemsStore {
//------------------------------------------------------------------------------------------------------------------
	private SelectableRadioButton combinedButton;         // sets both flags
	private SelectableRadioButton primaryOnlyButton;      // sets the first flag only
	private SelectableRadioButton secondaryOnlyButton;    // sets the second flag only
	private ChangeTrackingCheckBox checkBox;
	
	private SelectableRadioButton firstOptionButton;
	private SelectableRadioButton secondOptionButton;
	private SelectableRadioButton thirdOptionButton;
//------------------------------------------------------------------------------------------------------------------
	/**
	 * Instantiate.
	 */
	public PreferencesPanel3(){
		super(strings[9], strings[18]);
		String[] strings=PreferencesPanel3.strings;
		JPanel panel=new JPanel();
		GridBagLayout layout=new GridBagLayout();
		GridBagConstraints constraints=new GridBagConstraints();
		panel.setLayout(layout);				
// first radio group
		TitledPanel selectionPanel=new TitledPanel(new FlowLayout(FlowLayout.LEFT), strings[5]);
		ButtonGroup group=new ButtonGroup();	
		this.combinedButton=new SelectableRadioButton(strings[6], settings.getBoolean(strings[4], true) && settings.getBoolean(strings[10], true));
		group.add(this.combinedButton);		
		selectionPanel.add(this.combinedButton);
		this.primaryOnlyButton=new SelectableRadioButton(strings[7], settings.getBoolean(strings[12], true) && !settings.getBoolean(strings[13], true));		
		group.add(this.primaryOnlyButton);		
		selectionPanel.add(this.primaryOnlyButton);
		this.secondaryOnlyButton=new SelectableRadioButton(strings[16], !settings.getBoolean(strings[12], true) && settings.getBoolean(strings[13], true));
		group.add(this.secondaryOnlyButton); 
		selectionPanel.add(this.secondaryOnlyButton);
// check box
		this.checkBox=new ChangeTrackingCheckBox(strings[15], strings[20]);		
// second radio group
		TitledPanel optionPanel=new TitledPanel(new FlowLayout(FlowLayout.LEFT), strings[0]);
		ButtonGroup optionGroup=new ButtonGroup();	
		int selectedOption=settings.getInt(strings[19], 2);
		this.firstOptionButton=new SelectableRadioButton(strings[8], selectedOption==1);		
		optionGroup.add(this.firstOptionButton);		
		optionPanel.add(this.firstOptionButton);
		this.secondOptionButton=new SelectableRadioButton(strings[3], selectedOption==2);
		optionGroup.add(this.secondOptionButton); 
		optionPanel.add(this.secondOptionButton);
		this.thirdOptionButton=new SelectableRadioButton(strings[1], selectedOption==3);
		optionGroup.add(this.thirdOptionButton); 
		optionPanel.add(this.thirdOptionButton);
//----------------------------------------------------------------------------------------------------------------
//  first radio group
		int row=0;
		int column=0;
		constraints.anchor=GridBagConstraints.NORTHWEST;
		constraints.gridx=column;
		constraints.gridy=row;
		constraints.gridwidth=0;
		constraints.gridheight=1;
		constraints.fill=GridBagConstraints.HORIZONTAL;
		constraints.weightx=0.1;
		constraints.weighty=0.0;
		constraints.insets=new Insets(10, 10, 5, 10);  // top, left, bottom, right							
		layout.setConstraints(selectionPanel, constraints);	
		panel.add(selectionPanel);
//  check box
		row++;
		column=0;
		constraints.anchor=GridBagConstraints.NORTHWEST;
		constraints.gridx=column;
		constraints.gridy=row;
		constraints.gridwidth=0;
		constraints.gridheight=1;
		constraints.fill=GridBagConstraints.HORIZONTAL;
		constraints.weightx=0.1;
		constraints.weighty=0.0;		
		constraints.insets=new Insets(10, 10, 5, 10);  // top, left, bottom, right							
		layout.setConstraints(this.checkBox, constraints);
		panel.add(this.checkBox);		
		row++;
		column=0;		
		constraints.anchor=GridBagConstraints.NORTHWEST;
		constraints.gridx=column;
		constraints.gridy=row;
		constraints.gridwidth=0;
		constraints.gridheight=1;
		constraints.fill=GridBagConstraints.HORIZONTAL;
		constraints.weightx=0.1;
		constraints.weighty=0.0;		
		constraints.insets=new Insets(10, 10, 5, 10);  // top, left, bottom, right							
		layout.setConstraints(optionPanel, constraints);
		panel.add(optionPanel);
//  filler
		row++;
		column=0;
		TextLabel label=new TextLabel();
		constraints.anchor=GridBagConstraints.NORTHWEST;
		constraints.gridx=column;
		constraints.gridy=row;
		constraints.gridwidth=0;
		constraints.gridheight=1;
		constraints.fill = GridBagConstraints.VERTICAL;
		constraints.weightx=0.0;
		constraints.weighty=0.1;		
		constraints.insets=new Insets(0, 0, 0, 0);  // top, left, bottom, right							
		layout.setConstraints(label, constraints);
		panel.add(label);
		add(panel, strings[2]);		
	}
//--------------------------------------------------------------------------------------------------
//					i m p l e m e n t a t i o n		
//--------------------------------------------------------------------------------------------------
	/**
	 * Return the title of the panel.
	 */
	@Override
	public String getTitle(){
		return PreferencesPanel3.strings[11];
	}
//---------------------------------------------------------------------------------------------------
//				o v e r r i d e		 M e t h o d s
//---------------------------------------------------------------------------------------------------
	/**
	 * Return true if the input forms a valid entry; save the input state if valid.
	 * @return	true if valid
	 */
	@Override
	public boolean isValidInput(){
		int	applicationMode=AppContext.getMode();
		if(!checkInput())
			return false;		
		settings.setBoolean(strings[12], this.combinedButton.isSelected() || this.primaryOnlyButton.isSelected());
		settings.setBoolean(strings[13], this.combinedButton.isSelected() || this.secondaryOnlyButton.isSelected());
		settings.setBoolean(strings[17], this.checkBox.isSelected());	
		// outside mode 0 only the second option is stored
		if(this.firstOptionButton.isSelected()){
			settings.setInt(strings[14], 1);
			if(applicationMode==0){
				super.isValidInput();
				return true; 							
			}
		}
		if(this.thirdOptionButton.isSelected()){
			settings.setInt(strings[14], 3);
			if(applicationMode!=0)
				settings.setInt(strings[14], 2);				
		}
		else{
			settings.setInt(strings[14], 2);
		}
		super.isValidInput();
		return true;
	}
//---------------------------------------------------------------------------------------------------
//		s t a t i c			C o n s t a n t s 
//---------------------------------------------------------------------------------------------------
	/**
	 * The string constants, decoded once when the class is loaded.
	 */
    private static final String[]	strings;

	static {
		String[] decoded=new String[21];
		int count=0;
		String encoded="";
		int encodedLength=encoded.length();
		int chunkLength=16;
		int index=-1;
		int key=65;
		boolean lastPart=false;
		while(true){
			if(encoded.isEmpty()) break;
			index++;
			char[] chars=encoded.substring(index, index+chunkLength).toCharArray();
			int position=0;
			do{
				int mask;
				switch(position%7){
				case 0:
					mask=36;
					break;
				case 1:
					mask=91;
					break;
				case 2:
					mask=77;
					break;
				case 3:
					mask=19;
					break;
				case 4:
					mask=73;
					break;
				case 5:
					mask=104;
					break;
				default:
					mask=57;
					break;
				}
				chars[position]=(char)(chars[position]^(key^mask));
				position++;
			}while(position<chars.length);
			decoded[count++]=new String(chars).intern();
			if((index+=chunkLength)<encodedLength){
				chunkLength=encoded.charAt(index);
				continue;
			}
			if(lastPart)
				break;
			// the second encoded part has its own first chunk length and key
			encoded="";
			encodedLength=encoded.length();
			chunkLength=13;
			index=-1;
			key=78;
			lastPart=true;
		}
		strings=decoded;
	}
// ------------------------------------------------------------------------------------------------    
 }
