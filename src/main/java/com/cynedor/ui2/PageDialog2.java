package com.cynedor.ui2;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import com.cynedor.actions.HelpManager;
import com.cynedor.ui.ButtonDialog;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.MainFrame;
import com.cynedor.util.Settings;

/**
 * A dialog that edits a record through an {@link ItemEditPanel}.
 */
public class PageDialog2 extends ButtonDialog 
		             implements ActionListener {
 	private ItemEditPanel panel;
	private String currentName;
	private LocalizedButton saveButton;
	
	public PageDialog2(MainFrame mainFrame) {
		super(mainFrame,Settings.getInstance().getString(strings[10]),true /*modal*/);
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
		helpButton.addActionListener(this);
		this.saveButton = super.addButton(strings[3]);
		this.saveButton.addActionListener(this);
		this.panel = new ItemEditPanel((AppContext) getOwner(),this);
		this.getContentPane().add(this.panel,strings[8]);
		pack();
		positionDialog();
	}
	
	/** @return the record held by the edit panel */
	public Book2 getResult() {
		return this.panel.getRecord();
	}
	
	/** load an existing entry by name */
	public void loadName(String n) {
		this.currentName = n;
		this.panel.loadByName(currentName);
		this.setTitle(settings.formatString(strings[6],
			new Object[]{this.currentName}));
		this.saveButton.setEnabled(false);
	}
	
	/** load an existing entry by id */
	public void loadId(long id) {
		this.panel.loadRecord(id);
		this.currentName = this.panel.getFirstName();
		this.setTitle(settings.formatString(strings[1],
			new Object[]{this.currentName}));	
		this.saveButton.setEnabled(true);
	}
	
	/**
	 * Asks the user to confirm discarding the changes, if there are any.
	 * @return true if the dialog should stay open.
	 */
	public boolean confirmDiscard() {
		if (!this.panel.hasChanges())
			return false;
		return (!Dialogs.confirm(this,settings.formatString(strings[4],
			new Object[]{this.currentName}),
			settings.getString(strings[11])));
	}
	
	/** @return true if the panel saved the input */
	public boolean saveInput() {
		return this.panel.save();
	}

	public void commit() {
		this.panel.delete();
	}
	
    
    /**
	 * Runs the dialog initializer before the dialog is shown.
     * @param b
     */
    @Override
    public void setVisible(boolean b){
        if (b)
            new DialogInitializer(this).initialize();
        super.setVisible(b);
    }
	
 	/**
	 * Handles the button events. */
	@Override
	public void actionPerformed(ActionEvent event) {
		int i = AppContext.getFlag();
		Component source = (Component)event.getSource();
		if (source == this.okButton) {
			this.cancelled = false;
			if (!this.saveInput())
				return;
			if (settings.isSet(strings[2])) {
				Rectangle bounds = getBounds();
				settings.setBounds(strings[7],bounds);
			}
			this.dispose();
			if (i == 0)
				return;
		}
        if (source == this.saveButton) {
			this.cancelled = false;
			this.commit();
			if (settings.isSet(strings[0])) {
				Rectangle rectangle = getBounds();
				settings.setBounds(strings[9], rectangle);
			}
			this.dispose();
			if (i == 0)
				return;
		}
		if (source == this.cancelButton) {
			if(this.confirmDiscard())
				return;
			this.cancelled = true;
			this.dispose();
			if (i == 0)
				return;
		}
		if (source == this.helpButton) {
			HelpManager.showHelpPanel(this,strings[5]);
		}
	}
	
	/** @return the settings key of the bounds kept when the dialog is closed with OK */
	static String getBoundsKey(PageDialog2 dialog) {
		return strings[7];
	}

	private static final String[] strings;
	
	static {
		// two blocks of length-prefixed, XOR-encoded chunks
		String[] sa = new String[12];
		int i = 0;
		String s = "";
		int length = s.length();
		int chunk = 14;
		int key = 71;
		boolean secondBlock = false;
		int j = -1;
		while (true) {
			if (s.isEmpty()) break;
			j++;
			char[] ca = s.substring(j, j + chunk).toCharArray();
			int k = 0;
			do {
				int mask;
				switch (k % 7) {
				case 0:
					mask = 23;
					break;
				case 1:
					mask = 8;
					break;
				case 2:
					mask = 25;
					break;
				case 3:
					mask = 101;
					break;
				case 4:
					mask = 43;
					break;
				case 5:
					mask = 7;
					break;
				default:
					mask = 55;
					break;
				}
				ca[k] = (char)(ca[k] ^ (key ^ mask));
				k++;
			}
			while (k < ca.length);
			sa[i++] = new String(ca).intern();
			j += chunk;
			if (j < length) {
				chunk = s.charAt(j);
				continue;
			}
			if (secondBlock)
				break;
			secondBlock = true;
			s = "";
			length = s.length();
			chunk = 12;
			key = 50;
			j = -1;
		}	
		strings = sa;
	}	
}
