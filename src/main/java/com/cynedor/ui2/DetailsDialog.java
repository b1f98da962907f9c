package com.cynedor.ui2;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import com.cynedor.actions.HelpManager;
import com.cynedor.ui.ButtonDialog;
import com.cynedor.ui.ClipboardTextField;
import com.cynedor.ui.DatePickerField;
import com.cynedor.ui.EditMenuTextArea;
import com.cynedor.ui.MainFrame;
import com.cynedor.ui.TextLabel;
import com.cynedor.util.AppLogger;
import com.cynedor.util.Settings;

public class DetailsDialog extends ButtonDialog implements ActionListener, ChangeListener {
private Book book;
private JTabbedPane tabs;
private ClipboardTextField title, status, author;
private EditMenuTextArea notes;
protected  JScrollPane notesScroll;
private DatePickerField rating;
private ClipboardTextField path, created, modified, 
pageCount, fileSize, usedMemory, totalMemory, freeMemory;

public DetailsDialog(final MainFrame owner, final Book book) {
super(owner, Settings.getInstance().getString(TEXTS[14]), true);
	this.book = book;
	buildUi();
}
private void buildUi() {
	setDialogSize(400,500);
okButton.setActionCommand(TEXTS[5]); 
okButton.addActionListener(this);
cancelButton.setActionCommand(TEXTS[28]);
cancelButton.addActionListener(this);
helpButton.setActionCommand(TEXTS[1]);
helpButton.addActionListener(this);
tabs = new JTabbedPane();
tabs.setTabLayoutPolicy(JTabbedPane.WRAP_TAB_LAYOUT);
tabs.addChangeListener(this);

// General Info tab 
{
GridBagLayout mgr = new GridBagLayout();
GridBagConstraints cons = new GridBagConstraints();
JPanel tab = new JPanel(mgr);
int y=0, x=0;

{
// Title
	TextLabel label = new TextLabel(TEXTS[22]);
	cons.anchor = GridBagConstraints.NORTHWEST;
	cons.gridx = x; cons.gridy = y; 
	cons.gridwidth = 1; cons.gridheight = 1;
	cons.fill = GridBagConstraints.VERTICAL;					
	cons.insets = new java.awt.Insets(10,10,3,3);
	cons.weightx = 0.0F;
	cons.weighty = 0.0F;			
	mgr.setConstraints(label, cons);
	tab.add(label);	x++;
	title = new ClipboardTextField();
	title.setEditable(false);
	cons.anchor = GridBagConstraints.NORTHWEST;
	cons.gridx = x; cons.gridy = y; 
	cons.gridwidth = GridBagConstraints.REMAINDER; 
	cons.gridheight = 1;
	cons.fill = GridBagConstraints.HORIZONTAL;					
	cons.insets = new java.awt.Insets(10,0,3,10);
	cons.weightx = 0.1;
	cons.weighty = 0.0F;			
	mgr.setConstraints(title, cons);
	tab.add(title);	y++; x=0;

// Status
	label = new TextLabel(TEXTS[23]);
	cons.anchor = GridBagConstraints.NORTHWEST;
	cons.gridx = x; cons.gridy = y; 
	cons.gridwidth = 1; cons.gridheight = 1;
	cons.fill = GridBagConstraints.VERTICAL;					
	cons.insets = new java.awt.Insets(10,10,3,3);
	cons.weightx = 0.0F;
	cons.weighty = 0.0F;			
	mgr.setConstraints(label, cons);
	tab.add(label);	x++;
	status = new ClipboardTextField();
	status.setEditable(false);		
	cons.anchor = GridBagConstraints.NORTHWEST;
	cons.gridx = x; cons.gridy = y; 
	cons.gridwidth = GridBagConstraints.REMAINDER; 
	cons.gridheight = 1;
	cons.fill = GridBagConstraints.HORIZONTAL;					
	cons.insets = new java.awt.Insets(10,0,3,10);
	cons.weightx = 0.1;
	cons.weighty = 0.0F;			
	mgr.setConstraints(status, cons);
	tab.add(status);	y++; x=0;
	
// Author		
	label = new TextLabel(TEXTS[27]);
	cons.anchor = GridBagConstraints.NORTHWEST;
	cons.gridx = x; cons.gridy = y; 
	cons.gridwidth = 1; cons.gridheight = 1;
	cons.fill = GridBagConstraints.VERTICAL;					
	cons.insets = new java.awt.Insets(10,10,3,3);
	cons.weightx = 0.0F;
	cons.weighty = 0.0F;			
	mgr.setConstraints(label, cons);
	tab.add(label);	x++;
	author = new ClipboardTextField();
	author.setEditable(false);
	cons.anchor = GridBagConstraints.NORTHWEST;
	cons.gridx = x; cons.gridy = y; 
	cons.gridwidth = GridBagConstraints.REMAINDER;
	cons.gridheight = 1;
	cons.fill = GridBagConstraints.HORIZONTAL;					
	cons.insets = new java.awt.Insets(10,0,3,10);
	cons.weightx = 0.1;
	cons.weighty = 0.0F;	
	mgr.setConstraints(author, cons);
	tab.add(author);	
	y++; x = 0;
	
// Notes		
	label = new TextLabel(TEXTS[15]);
	cons.anchor = GridBagConstraints.NORTHWEST;
	cons.gridx = x; cons.gridy = y;
	cons.gridwidth = 1; cons.gridheight = 1;
	cons.fill = GridBagConstraints.VERTICAL;					
	cons.insets = new java.awt.Insets(10,10,3,3);
	cons.weightx = 0.0F;
	cons.weighty = 0.0F;			
	mgr.setConstraints(label, cons);
	tab.add(label);	x++;
	notes = new EditMenuTextArea();
	notes.setBorder(BorderFactory.createLoweredBevelBorder());
	notes.setLineWrap(true);
	notes.setWrapStyleWord(true);
	notes.setMaxLength(255);
	notes.setEditable(true);
	notesScroll = new JScrollPane(notes);
	notesScroll.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
	cons.anchor = GridBagConstraints.NORTHWEST;
	cons.gridx = x;	cons.gridy = y;
	cons.gridwidth = GridBagConstraints.REMAINDER;
	cons.gridheight = 1;
	cons.fill = GridBagConstraints.BOTH;					
	cons.insets = new java.awt.Insets(10,0,3,10);
	cons.weightx = 0.1;
	cons.weighty = 0.1;	
	mgr.setConstraints(notesScroll, cons);
	tab.add(notesScroll);		
	y++; x=0;
	
// Rating
	label = new TextLabel(TEXTS[9]);
	cons.anchor = GridBagConstraints.NORTHWEST;
	cons.gridx = x; cons.gridy = y; 
	cons.gridwidth = 1; cons.gridheight = 1;
	cons.fill = GridBagConstraints.VERTICAL;					
	cons.insets = new java.awt.Insets(10,10,3,3);
	cons.weightx = 0.0F;
	cons.weighty = 0.0F;			
	mgr.setConstraints(label, cons);
	tab.add(label);	x++;
	rating = new DatePickerField(false);
	rating.applyEnabled(false);
	cons.anchor = GridBagConstraints.NORTHWEST;
	cons.gridx = x; cons.gridy = y; 
	cons.gridwidth = GridBagConstraints.REMAINDER; 
	cons.gridheight = 1;
	cons.fill = GridBagConstraints.HORIZONTAL;					
	cons.insets = new java.awt.Insets(10,0,3,10);
	cons.weightx = 0.1;
	cons.weighty = 0.0F;			
	mgr.setConstraints(rating, cons);
	tab.add(rating);	y++; x=0;	
	
//Path
	label = new TextLabel(TEXTS[10]);
	cons.anchor = GridBagConstraints.NORTHWEST;
	cons.gridx = x; cons.gridy = y; 
	cons.gridwidth = 1; cons.gridheight = 1;
	cons.fill = GridBagConstraints.VERTICAL;					
	cons.insets = new java.awt.Insets(10,10,3,3);
	cons.weightx = 0.0F;
	cons.weighty = 0.0F;			
	mgr.setConstraints(label, cons);
	tab.add(label);	x++;
	path = new ClipboardTextField();
	path.setEditable(false);
	cons.anchor = GridBagConstraints.NORTHWEST;
	cons.gridx = x; cons.gridy = y; 
	cons.gridwidth = GridBagConstraints.REMAINDER; 
	cons.gridheight = 1;
	cons.fill = GridBagConstraints.HORIZONTAL;					
	cons.insets = new java.awt.Insets(10,0,3,10);
	cons.weightx = 0.1;
	cons.weighty = 0.0F;			
	mgr.setConstraints(path, cons);
	tab.add(path);	y++; x=0;	
// Created
	label = new TextLabel(TEXTS[3]);
	cons.anchor = GridBagConstraints.NORTHWEST;
	cons.gridx = x; cons.gridy = y; 
	cons.gridwidth = 1; cons.gridheight = 1;
	cons.fill = GridBagConstraints.VERTICAL;					
	cons.insets = new java.awt.Insets(10,10,3,3);
	cons.weightx = 0.0F;
	cons.weighty = 0.0F;			
	mgr.setConstraints(label, cons);
	tab.add(label);	x++;
	created = new ClipboardTextField();
	created.setEditable(false);		
	cons.anchor = GridBagConstraints.NORTHWEST;
	cons.gridx = x; cons.gridy = y; 
	cons.gridwidth = GridBagConstraints.REMAINDER; 
	cons.gridheight = 1;
	cons.fill = GridBagConstraints.HORIZONTAL;					
	cons.insets = new java.awt.Insets(10,0,3,10);
	cons.weightx = 0.1;
	cons.weighty = 0.0F;			
	mgr.setConstraints(created, cons);
	tab.add(created);	y++; x=0;
// Last Modified
	label = new TextLabel(TEXTS[32]);
	cons.anchor = GridBagConstraints.NORTHWEST;
	cons.gridx = x; cons.gridy = y; 
	cons.gridwidth = 1; cons.gridheight = 1;
	cons.fill = GridBagConstraints.VERTICAL;					
	cons.insets = new java.awt.Insets(10,10,3,3);
	cons.weightx = 0.0F;
	cons.weighty = 0.0F;			
	mgr.setConstraints(label, cons);
	tab.add(label);	x++;
	modified = new ClipboardTextField();
	modified.setEditable(false);		
	cons.anchor = GridBagConstraints.NORTHWEST;
	cons.gridx = x; cons.gridy = y; 
	cons.gridwidth = GridBagConstraints.REMAINDER; 
	cons.gridheight = 1;
	cons.fill = GridBagConstraints.HORIZONTAL;					
	cons.insets = new java.awt.Insets(10,0,3,10);
	cons.weightx = 0.1;
	cons.weighty = 0.0F;			
	mgr.setConstraints(modified, cons);
	tab.add(modified);	y++; x=0;	
//spacer
	label = new TextLabel();
	cons.anchor = GridBagConstraints.NORTHWEST;
	cons.gridx = x; cons.gridy = y; 
	cons.gridwidth = 1; cons.gridheight = 1;
	cons.fill = GridBagConstraints.VERTICAL;					
	cons.insets = new java.awt.Insets(0,0,0,0);
	cons.weightx = 0.0F;
	cons.weighty = 0.1;
	mgr.setConstraints(label, cons);
	tab.add(label);		
}
	tabs.addTab(settings.getString(TEXTS[26]), tab);
}

// Stats Tab 
{
	GridBagLayout mgr = new GridBagLayout();
	GridBagConstraints cons = new GridBagConstraints();
	JPanel tab = new JPanel(mgr);
	int y=0, x=0;

	{
// Page Count
		TextLabel label = new TextLabel(TEXTS[2]);
		cons.anchor = GridBagConstraints.NORTHWEST;
		cons.gridx = x; cons.gridy = y; 
		cons.gridwidth = 1; cons.gridheight = 1;
		cons.fill = GridBagConstraints.VERTICAL;					
		cons.insets = new java.awt.Insets(10,10,3,3);
		cons.weightx = 0.0F;
		cons.weighty = 0.0F;			
		mgr.setConstraints(label, cons);
		tab.add(label);	x++;
		pageCount = new ClipboardTextField();
		pageCount.setEditable(false);
		cons.anchor = GridBagConstraints.NORTHWEST;
		cons.gridx = x; cons.gridy = y; 
		cons.gridwidth = GridBagConstraints.REMAINDER; 
		cons.gridheight = 1;
		cons.fill = GridBagConstraints.HORIZONTAL;					
		cons.insets = new java.awt.Insets(10,0,3,10);
		cons.weightx = 0.1;
		cons.weighty = 0.0F;			
		mgr.setConstraints(pageCount, cons);
		tab.add(pageCount);	y++; x=0;

// File Size
		label = new TextLabel(TEXTS[7]);
		cons.anchor = GridBagConstraints.NORTHWEST;
		cons.gridx = x; cons.gridy = y; 
		cons.gridwidth = 1; cons.gridheight = 1;
		cons.fill = GridBagConstraints.VERTICAL;					
		cons.insets = new java.awt.Insets(10,10,3,3);
		cons.weightx = 0.0F;
		cons.weighty = 0.0F;			
		mgr.setConstraints(label, cons);
		tab.add(label);	x++;
		fileSize = new ClipboardTextField();
		fileSize.setEditable(false);		
		cons.anchor = GridBagConstraints.NORTHWEST;
		cons.gridx = x; cons.gridy = y; 
		cons.gridwidth = GridBagConstraints.REMAINDER; 
		cons.gridheight = 1;
		cons.fill = GridBagConstraints.HORIZONTAL;					
		cons.insets = new java.awt.Insets(10,0,3,10);
		cons.weightx = 0.1;
		cons.weighty = 0.0F;			
		mgr.setConstraints(fileSize, cons);
		tab.add(fileSize);	y++; x=0;
		
// Memory Info
// Used Memory
		label = new TextLabel(TEXTS[16]);
		cons.anchor = GridBagConstraints.NORTHWEST;
		cons.gridx = x; cons.gridy = y; 
		cons.gridwidth = 1; cons.gridheight = 1;
		cons.fill = GridBagConstraints.VERTICAL;					
		cons.insets = new java.awt.Insets(30,10,3,3);
		cons.weightx = 0.0F;
		cons.weighty = 0.0F;			
		mgr.setConstraints(label, cons);
		tab.add(label);	x++;
		usedMemory = new ClipboardTextField();
		usedMemory.setEditable(false);
		cons.anchor = GridBagConstraints.NORTHWEST;
		cons.gridx = x; cons.gridy = y; 
		cons.gridwidth = GridBagConstraints.REMAINDER; 
		cons.gridheight = 1;
		cons.fill = GridBagConstraints.HORIZONTAL;					
		cons.insets = new java.awt.Insets(30,0,3,10);
		cons.weightx = 0.1;
		cons.weighty = 0.0F;			
		mgr.setConstraints(usedMemory, cons);
		tab.add(usedMemory);	y++; x=0;	

// Total Memory
		label = new TextLabel(TEXTS[13]);
		cons.anchor = GridBagConstraints.NORTHWEST;
		cons.gridx = x; cons.gridy = y; 
		cons.gridwidth = 1; cons.gridheight = 1;
		cons.fill = GridBagConstraints.VERTICAL;					
		cons.insets = new java.awt.Insets(10,10,3,3);
		cons.weightx = 0.0F;
		cons.weighty = 0.0F;			
		mgr.setConstraints(label, cons);
		tab.add(label);	x++;
		totalMemory = new ClipboardTextField();
		totalMemory.setEditable(false);
		cons.anchor = GridBagConstraints.NORTHWEST;
		cons.gridx = x; cons.gridy = y; 
		cons.gridwidth = GridBagConstraints.REMAINDER; 
		cons.gridheight = 1;
		cons.fill = GridBagConstraints.HORIZONTAL;					
		cons.insets = new java.awt.Insets(10,0,3,10);
		cons.weightx = 0.1;
		cons.weighty = 0.0F;			
		mgr.setConstraints(totalMemory, cons);
		tab.add(totalMemory);	y++; x=0;	
	
// Free Memory
		label = new TextLabel(TEXTS[24]);
		cons.anchor = GridBagConstraints.NORTHWEST;
		cons.gridx = x; cons.gridy = y; 
		cons.gridwidth = 1; cons.gridheight = 1;
		cons.fill = GridBagConstraints.VERTICAL;					
		cons.insets = new java.awt.Insets(10,10,3,3);
		cons.weightx = 0.0F;
		cons.weighty = 0.0F;			
		mgr.setConstraints(label, cons);
		tab.add(label);	x++;
		freeMemory = new ClipboardTextField();
		freeMemory.setEditable(false);
		cons.anchor = GridBagConstraints.NORTHWEST;
		cons.gridx = x; cons.gridy = y; 
		cons.gridwidth = GridBagConstraints.REMAINDER; 
		cons.gridheight = 1;
		cons.fill = GridBagConstraints.HORIZONTAL;					
		cons.insets = new java.awt.Insets(10,0,3,10);
		cons.weightx = 0.1;
		cons.weighty = 0.0F;			
		mgr.setConstraints(freeMemory, cons);
		tab.add(freeMemory);	y++; x=0;
// spacer
		label = new TextLabel();
		cons.anchor = GridBagConstraints.NORTHWEST;
		cons.gridx = x; cons.gridy = y;
		cons.gridwidth = 1; cons.gridheight = 1;
		cons.fill = GridBagConstraints.VERTICAL;					
		cons.insets = new java.awt.Insets(0,0,0,0);
		cons.weightx = 0.0F;
		cons.weighty = 0.1;
		mgr.setConstraints(label, cons);
		tab.add(label);	
	}
	tabs.addTab(settings.getString(TEXTS[19]), tab);							
}
// add title to general tab
    title.setText(book.getFileName());
	switch (book.getMode()) {
	case 1:
    status.setText(TEXTS[29]);
	break;
	case 3:
	status.setText(TEXTS[18]);
	break;
	case 2:
	status.setText(TEXTS[20]);
	break;
	default:
	status.setText(TEXTS[8]);
	}
	author.setText(book.getUserName());
	path.setText(settings.getString(TEXTS[25]+book.getParentPath()));

	rating.setDateValue(book.getLastRunDate());
	notes.setText(book.getNotes());
	created.setText(book.getCreated());
	modified.setText(book.getModified());

	//stats
	pageCount.setText(NumberFormat.getInstance().format(book.countRows()));
	long size = book.getFileSize();
	if (size == -1) {
		fileSize.setText(TEXTS[12]);
	} else {
		fileSize.setText((NumberFormat.getInstance().format(size)));
	}
	long totalMem = Runtime.getRuntime().totalMemory();
	long freeMem = Runtime.getRuntime().freeMemory();
	usedMemory.setText(NumberFormat.getInstance().format((totalMem-freeMem)));
	totalMemory.setText(NumberFormat.getInstance().format(totalMem));
	freeMemory.setText(NumberFormat.getInstance().format(freeMem));
	AppLogger.mainLogger.debug(TEXTS[31]+usedMemory.getText()+
						       TEXTS[6]+totalMemory.getText()+
						       TEXTS[30]+freeMemory.getText());
	getContentPane().add(tabs, TEXTS[21]);
}
public void actionPerformed(ActionEvent  e) {
if (e.getActionCommand().equals(TEXTS[17])) {
	if (notes.isChanged()) book.setNotes(notes.getText());
	cancelled = true;
	dispose();
	return;
}
if (e.getActionCommand().equals(TEXTS[11])) {
	dispose();
	return;
}
// HELP processing
if (e.getActionCommand().equals(TEXTS[4])) {
HelpManager.showHelpPanel(this, TEXTS[0]);
}
}
public void stateChanged(final ChangeEvent e) {
    tabs.getSelectedIndex();
}
private static final String[] TEXTS;
static {
	String[] texts = new String[33];
	int count = 0;
	// the strings are stored as length-prefixed chunks, each XOR-encoded
	String data = "";
	int chunkLength = '\u0007';
	int pos = -1;
	while (true) {
		if (data.isEmpty()) break;
		pos++;
		texts[count++] = decode(data.substring(pos, pos + chunkLength), 41);
		pos += chunkLength;
		if (pos >= data.length()) {
			break;
		}
		chunkLength = data.charAt(pos);
	}
	data = "";
	chunkLength = '\r';
	pos = -1;
	while (true) {
		if (data.isEmpty()) break;
		pos++;
		texts[count++] = decode(data.substring(pos, pos + chunkLength), 118);
		pos += chunkLength;
		if (pos >= data.length()) {
			break;
		}
		chunkLength = data.charAt(pos);
	}
	TEXTS = texts;
}
private static String decode(String chunk, int key) {
	char[] chars = chunk.toCharArray();
	int index = 0;
	do {
		int mask;
		switch (index % 7) {
		case 0:
			mask = 103;
			break;
		case 1:
			mask = 38;
			break;
		case 2:
			mask = 83;
			break;
		case 3:
			mask = 66;
			break;
		case 4:
			mask = 108;
			break;
		case 5:
			mask = 19;
			break;
		default:
			mask = 106;
			break;
		}
		chars[index] = (char) (chars[index] ^ (key ^ mask));
		index++;
	} while (index < chars.length);
	return new String(chars).intern();
}

}
