package com.cynedor.ui2;

import java.awt.BorderLayout;
import java.awt.Dimension;

import com.cynedor.layout.ContentPanel;
import com.cynedor.ui.EditMenuTextArea;
import com.cynedor.ui.EscapableDialog;
import com.cynedor.ui.FileChooser;
import com.cynedor.ui.MainFrame;
import com.cynedor.ui.ProgressPanel;
import com.cynedor.util.Settings;

public class SettingsDialog extends EscapableDialog {
	protected GeneralTab			generalTab;	
	protected PrivacyOptionsPanel			privacyTab;
	protected StatusPanel				statusTab;	
	protected ProgressPanel2			progressTab;	
	protected AdvancedTab				advancedTab;
	protected ProgressPanel				progressPanel;	
	protected FileChooser				fileChooser;		
	protected EditMenuTextArea			messageArea;
//---------------------------------------------------------------------------------------------------
//			     C o n s t r u c t o r	
//---------------------------------------------------------------------------------------------------
	/**
	 * Instantiate the dialog.
	 * @param owner		the owning frame
	 */
	public SettingsDialog (MainFrame owner){
		super(owner, Settings.getInstance().getString(strings[3]), true);
		setDialogSize(settings.getSize(strings[1], new Dimension(550, 450)));
		this.controller=new ContentPanel(this, strings[7]);

		this.generalTab=new GeneralTab(this);
		this.controller.addItem(strings[0], this.generalTab);
								
		this.privacyTab=new PrivacyOptionsPanel(this);
		this.controller.addItem(strings[8], this.privacyTab);		
		
		this.statusTab=new StatusPanel (this);
		this.controller.addItem(strings[5], this.statusTab);

		this.progressTab=new ProgressPanel2(this);
		this.controller.addItem(strings[4], this.progressTab);

		this.advancedTab=new AdvancedTab(this);
		this.controller.addItem(strings[6], this.advancedTab);

		this.controller.refreshTitle();
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(strings[2], this.controller);
	}
//---------------------------------------------------------------------------------------------------
//					a c c e s s o r s
//---------------------------------------------------------------------------------------------------
	private SettingsDialog getDialog() {
		return this;
	}

	/** Returns the panel holding the pages. */
	ContentPanel getController() {
		return controller;
	}
//---------------------------------------------------------------------------------------------------
//		s t a t i c	 C o n s t a n t s 
//---------------------------------------------------------------------------------------------------
	/*
	 * The string constants, decoded once when the class is loaded.
	 */
    private static final String[]	strings;

	static {
		String[] decoded=new String[9];
		int count=0;
		String encoded="";
		int encodedLength=encoded.length();
		int chunkLength=5;
		int index=-1;
		int key=105;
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
					mask=92;
					break;
				case 1:
					mask=15;
					break;
				case 2:
					mask=119;
					break;
				case 3:
					mask=96;
					break;
				case 4:
					mask=97;
					break;
				case 5:
					mask=33;
					break;
				default:
					mask=50;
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
			chunkLength=10;
			index=-1;
			key=44;
			lastPart=true;
		}
		strings=decoded;
	}
}
