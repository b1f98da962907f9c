package com.cynedor.ui2;

import com.cynedor.ui.ChangeTrackingCheckBox;
import com.cynedor.layout.FieldPanel;
import com.cynedor.layout.PanelModel;
import com.cynedor.util.Settings;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JPanel;

/**
 * Wizard page with four option check boxes whose states are copied into the owning {@link PreferencesDialog}.
 */
class OptionsPage extends FieldPanel implements ItemListener {

	/** first option; dependentCheck is only available while this one is selected */
	protected ChangeTrackingCheckBox mainCheck;
	
	/** second option */
	protected ChangeTrackingCheckBox secondCheck;
	
	/** third option */
	protected ChangeTrackingCheckBox thirdCheck;
	
	/** option that depends on mainCheck */
	protected ChangeTrackingCheckBox dependentCheck;
	

	/*************
	* Contextual *
	* ***********/
	
	/** The owner of this tab */
	final PreferencesDialog owner;

	/*********
	* STATIC *
	**********/
	private static final String[] strings;

	// Decodes the packed string table: each source holds segments whose lengths follow each segment.
	static {
		String[] decoded=new String[13];
		int count=0;
		String[] sources={"",""};
		char[] firstLengths={'\u0006','\f'};
		int[] keys={123,16};
		int[] mask={100,74,10,116,91,114,14};
		for (int part=0;part<2;part++)
		{
			String source=sources[part];
			char segmentLength=firstLengths[part];
			int pos=-1;
			while (true)
			{
				if (source.isEmpty()) break;
				pos++;
				char[] chars=source.substring(pos,pos+segmentLength).toCharArray();
				int n=0;
				do
				{
					chars[n]=(char)(chars[n]^(keys[part]^mask[n%7]));
					n++;
				}
				while (n<chars.length);
				decoded[count++]=new String(chars).intern();
				pos+=segmentLength;
				if (pos>=source.length())
					break;
				segmentLength=source.charAt(pos);
			}
		}
		strings=decoded;
	}

	public OptionsPage(PreferencesDialog owner) { 	
		super(Settings.getInstance().getString(strings[6]),Settings.getInstance().getString(strings[8]));		
		this.owner=owner;		
		
		JPanel controlPanel=new JPanel();
		GridBagLayout gridbag=new GridBagLayout();
		GridBagConstraints gbc=new GridBagConstraints();		
		boolean os=AppSettings.primaryFlag()!=0;
		controlPanel.setLayout(gridbag);			
		int gbx=0;
		int gby=0;
		
		// main check 
		mainCheck=new ChangeTrackingCheckBox(strings[12],strings[5]);
		mainCheck.addItemListener(this);					
		gbc.anchor=GridBagConstraints.NORTHWEST;
		gbc.gridx=gbx;
		gbc.gridy=gby;
		gbc.gridwidth=GridBagConstraints.REMAINDER;
		gbc.gridheight=1;
		gbc.fill=GridBagConstraints.HORIZONTAL;
		gbc.insets=new Insets(10,10,0,15);
		gbc.weightx=0.1;
		gbc.weighty=0.0;
		gridbag.setConstraints(mainCheck,gbc);
		controlPanel.add(mainCheck);		
		gby++;
		
		// second check 
		gbx=0;
		secondCheck=new ChangeTrackingCheckBox(strings[11],false);
		secondCheck.addItemListener(this);					
		gbc.anchor=GridBagConstraints.NORTHWEST;
		gbc.gridx=gbx;
		gbc.gridy=gby;
		gbc.gridwidth=GridBagConstraints.REMAINDER;
		gbc.gridheight=1;
		gbc.fill=GridBagConstraints.HORIZONTAL;
		gbc.insets=new Insets(0,10,0,15);
		gbc.weightx=0.1;
		gbc.weighty=0.0;
		gridbag.setConstraints(secondCheck,gbc);
		controlPanel.add(secondCheck);		
		gby++;		
		
		// third check 
		gbx=0;
		thirdCheck=new ChangeTrackingCheckBox(strings[3],false);
		thirdCheck.addItemListener(this);					
		gbc.anchor=GridBagConstraints.NORTHWEST;
		gbc.gridx=gbx;
		gbc.gridy=gby;
		gbc.gridwidth=GridBagConstraints.REMAINDER;
		gbc.gridheight=1;
		gbc.fill=GridBagConstraints.HORIZONTAL;
		gbc.insets=new Insets(0,10,0,15);
		gbc.weightx=0.1;
		gbc.weighty=0.0;
		gridbag.setConstraints(thirdCheck,gbc);
		controlPanel.add(thirdCheck);		
		gby++;				
			
		gbx=0;
		// dependentCheck
		dependentCheck=new ChangeTrackingCheckBox(strings[2],false);
		dependentCheck.addItemListener(this);					
		gbc.anchor=GridBagConstraints.NORTHWEST;
		gbc.gridx=gbx;
		gbc.gridy=gby;
		gbc.gridwidth=GridBagConstraints.REMAINDER;
		gbc.gridheight=1;
		gbc.fill=GridBagConstraints.HORIZONTAL;
		gbc.insets=new Insets(0,10,0,15);
		gbc.weightx=0.1;
		gbc.weighty=0.0;
		gridbag.setConstraints(dependentCheck,gbc);
		controlPanel.add(dependentCheck);		
				
		this.add(controlPanel,strings[9]);	
		if (mainCheck.isSelected())
		{
			dependentCheck.setEnabled(true);			
			if (  !os )
				dependentCheck.setEnabled(false);		
		}	 	
		else
		{
			dependentCheck.setEnabled(false);
		}
					
		this.enabled=true;
		this.modified=false;
		if (mainCheck.isSelected()||secondCheck.isSelected()||thirdCheck.isSelected())
			this.modified=true;
						
	}

	@Override
	public void refresh()
	{	
		boolean os=AppSettings.secondaryFlag()!=0;
		owner.getController().getActionBar().setFinishEnabled(false);		
		if (mainCheck.isSelected())
		{
			dependentCheck.setEnabled(true);
			if (os)
				dependentCheck.setEnabled(false);
		}
		else
		{
			dependentCheck.setEnabled(false);
		}
		if (mainCheck.isSelected()||secondCheck.isSelected()||thirdCheck.isSelected())
		{
			this.modified=true;
			if (!os)
				return;
		}
		this.modified=false;
	}
	
	@Override
	public boolean confirmLeave(boolean next)
	{	
		boolean os=AppSettings.primaryFlag()!=0;
		owner.visible=mainCheck.isSelected();
		owner.ready=secondCheck.isSelected();	
		owner.saved=thirdCheck.isSelected();	
		owner.enabled=dependentCheck.isSelected();
		
		if (mainCheck.isSelected())
		{
			PanelModel pm=owner.getController().getState();
			pm.putValue(strings[10],strings[1]);
			if (os)
				return(true);
		}
		PanelModel pm=owner.getController().getState();
		pm.putValue(strings[7],strings[0]);
		
		return(true);
	}
	
	/* 
	* Provide a message to display in the dialogs "hint field" when this tab is active 	*/		
	@Override
	public String getHint()
	{
		return(strings[4]);		
	}
	
	/* 
	Interface method of ItemListener
	*/
	@Override
	public void itemStateChanged(ItemEvent e)
	{
		boolean os=AppSettings.primaryFlag()!=0;
		if (mainCheck.isSelected()||secondCheck.isSelected()||thirdCheck.isSelected())
		{
			this.modified=true;
			if (!os)
				this.modified=false;
		}
		else
			this.modified=false;
		
		if (mainCheck.isSelected())
		{
			dependentCheck.setEnabled(true);			
			if (!os)
				dependentCheck.setEnabled(false);		
		}	 	
		else
		{
			dependentCheck.setEnabled(false);
		}
		owner.visible=mainCheck.isSelected();		
		owner.ready=secondCheck.isSelected();
		owner.saved=thirdCheck.isSelected();		
		owner.enabled=dependentCheck.isSelected();										
	}		
}
