/*
 * Edits one page in a modal dialog built around a MediaEditPanel, which is loaded either by id or
 * by title. Each constructor first builds the buttons and the panel and then loads the page.
 * Loading sets the window title from the page's category code, and it enables OK and delete only
 * in access mode 0 and only for a page that has an id. actionPerformed routes the buttons: OK
 * validates and saves, delete asks for confirmation and then removes the page, and cancel asks
 * before dropping edits. Each path that closes the dialog may store the window bounds in settings.
 */
package com.cynedor.ui2;

import com.cynedor.actions.HelpManager;
import com.cynedor.ui.ButtonDialog;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.MainFrame;
import com.cynedor.util.Settings;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class PageDialog extends ButtonDialog implements ActionListener { 
	/**
	 * Every load, save, delete and validation call is passed on to this panel.
	 */
	private MediaEditPanel pagePanel;
	/**
	 * Page title used in the confirmation messages; it is overwritten with the panel's title after
	 * each load.
	 */
	private String title;
	private LocalizedButton deleteButton;
	
	public PageDialog(MainFrame owner, long id, int indexMoc) {
		super(owner,Settings.getInstance().getText(strings[2]),true);

		// initComponents must run before setPage, because setPage uses pagePanel and deleteButton.
		initComponents();
		
		setPage(id,indexMoc);
	}

	public PageDialog(MainFrame owner, String title, int indexMoc) {
		super(owner,Settings.getInstance().getText(strings[2]),true);
		this.title=title;
		initComponents();
		// The title passed in only selects the page; setPage then replaces this.title with the
		// title the panel reports.
		setPage(this.title,indexMoc);
	}

	
	private void initComponents() {	
		okButton.addActionListener(this);
		
		cancelButton.addActionListener(this);
		
		helpButton.addActionListener(this);
		
		deleteButton=addButton(strings[1]);
		deleteButton.addActionListener(this);
				
	 	// The owner is cast to AppContext, so a MainFrame that is not an AppContext fails here
	 	// with a ClassCastException.
	 	pagePanel=new MediaEditPanel((AppContext)getOwner(),this);
		getContentPane().add(pagePanel,strings[6]); 
		// A null default means no bounds were stored, so the dialog is packed and positioned
		// instead of restored.
		Rectangle bounds=settings.getBounds(strings[0],(Rectangle)null); 
		if (bounds!=null) 
			setBounds(bounds);
		else {
			pack();
			positionDialog();
		}
	}
	
	public void setPage(long id,int indexMoc) {
		pagePanel.loadById(id,indexMoc);
		title=pagePanel.getTitle();
		int mocCode=pagePanel.getCategoryCode();
		// A category code of -1 gives a generic title; otherwise the lookup key ends in mocCode-1,
		// so code 3 reads the entry with suffix 2, and the page title is appended.
		if (mocCode==-1) setTitle(settings.getText(strings[2])); 
		else setTitle(settings.getText(strings[13]+(mocCode-1))+strings[15]+title);
		// Any access mode other than 0 leaves the dialog read-only.
		if (AppContext.getInstance().getAccessMode()==0) { 
			okButton.setEnabled(true);
			deleteButton.setEnabled(true);
		} else {
			okButton.setEnabled(false);
			deleteButton.setEnabled(false);
		}
		// This runs after the access check so it can override it: an id of -1 means the page has
		// not been stored, so there is nothing to delete.
		if (pagePanel.getId()==-1) deleteButton.setEnabled(false);
	}
	
	public void setPage(String title,int indexMoc) {
		pagePanel.loadByTitle(title,indexMoc);
		this.title=pagePanel.getTitle();
		int mocCode=pagePanel.getCategoryCode();
		if (mocCode==-1) setTitle(settings.getText(strings[5])); 
		else setTitle(settings.getText(strings[11]+(mocCode-1))+strings[10]+this.title);
		if (AppContext.getInstance().getAccessMode()==0) {  
			okButton.setEnabled(true);
			deleteButton.setEnabled(true);
		} else {
			okButton.setEnabled(false);
			deleteButton.setEnabled(false);
		}
		if (pagePanel.getId()==-1) deleteButton.setEnabled(false);
	}
	
	
	/**
	 * Returns true when the user declines to discard and wants to keep editing, which makes cancel
	 * return early; returns false when nothing was modified or the user agrees to discard.
	 */
	public boolean confirmDiscard() {
		if (!pagePanel.isModified()) return false;
		Object[] arg={title};
		if (Dialogs.confirm(this,settings.getMessage(strings[4],arg),settings.getText(strings[14])))
			return false;
		else
			return true;
	}
	
	public boolean hasPrevious() {
		return pagePanel.isSaved();
	}
	
	protected boolean validateInput() {
		return pagePanel.validateDates();
	}
	
	/**
	 * A false result keeps the dialog open so the user can correct the page.
	 */
	public boolean canSave() {
		return pagePanel.save(); 
	}
	
	public void deleteCurrent() {
		pagePanel.delete();
	}
	
	public long getPageId() {
		return pagePanel.getId();
	} 
	
	@Override
	public void actionPerformed(ActionEvent ev) {
		Component obj=(Component)ev.getSource();
		
		if (obj==okButton) { 
			// Validation runs before cancelled is cleared, so invalid input leaves cancelled as it
			// was; after that, a failed save leaves cancelled false while the dialog stays open.
			if (!validateInput()) return;
			cancelled=false;
			if (!canSave()) return;
			if (settings.getBoolean(strings[16])) {
				Rectangle bounds=getBounds();
				
				settings.setBounds(strings[3],bounds);
			}
			dispose(); 
			return;
		}
		
		if (obj==deleteButton) { 
			Object[] arg={title};
			if (!Dialogs.confirm(this,settings.getMessage(strings[8],arg),settings.getText(strings[12]))) 
				return;
			// Marks the dialog as cancelled so a caller does not treat the deletion as a save.
			cancelled=true;
			deleteCurrent();
			if (settings.getBoolean(strings[7])) {
				Rectangle bounds=getBounds();
				settings.setBounds(strings[3],bounds);
			}
			dispose();
			return;
		}
		
		if (obj==cancelButton) { 
			if (confirmDiscard()) 
				return;
			if (settings.getBoolean(strings[7])) {
				Rectangle bounds=getBounds(); 
				settings.setBounds(strings[3],bounds);
			}
			dispose(); 
			return;
		}
		
		if (obj==helpButton) { 
			HelpManager.showHelpPanel(this,strings[9]);
		}
	}
	
	

	/**
	 * Lookup table read by index; callers use its entries as text keys, message keys, settings
	 * names and a layout constraint.
	 */
	private static final String[] strings;


	static { 
		String[] strs=new String[17];
		int idx=0;
		String string="";
		int max=string.length();
		int position=-1;
		int splitLen=13;
		int key=120;
		boolean lastPart=false;
		for (;;) { 
			if (string.isEmpty()) break;
			char[] chars=string.substring(++position,position+splitLen).toCharArray(); 
			int j=0;
			int k=chars.length;
			do {
				int mask;
				switch (j%7) { 
				case 0: 
					mask=99;
					break;
				case 1: 
					mask=105;
					break;
				case 2: 
					mask=42;
					break;
				case 3: 
					mask=44; 
					break;
				case 4: 
					mask=109;
					break;
				case 5: 
					mask=101;
					break;
				default: 
					mask=52; 
					break;
				}
				chars[j]=(char)(chars[j]^(key^mask)); 
				j++;
			} while (j<k);
			strs[idx++]=new String(chars).intern(); 
			if ((position+=splitLen)<max) { 
				splitLen=string.charAt(position); 
				continue;
			} 
			if (lastPart)
				break;
			// the remaining strings follow in a second block with another key
			string="";
			max=string.length();
			splitLen=3;
			position=-1;
			key=10;
			lastPart=true;
		} 
		strings=strs; 
	}  
}
