package com.cynedor.ui2;

import com.csvreader.CsvReader;
import com.cynedor.ui.EditDialog;
import com.cynedor.ui.StatusBar;
import com.cynedor.dialog.BaseDatabase;
import com.cynedor.dialog.EditableCombo;
import com.cynedor.dialog.ListItem;
import com.cynedor.ui.BasePanel;
import com.cynedor.ui.ClipboardTextField;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.PanelListener;
import com.cynedor.ui.ProgressEvent;
import com.cynedor.ui.TextLabel;
import com.cynedor.ui.ValidatedComboBox;
import com.cynedor.util.AppLogger;
import com.cynedor.util.TextUtils2;
import com.cynedor.util.Settings;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * FieldEditorPanel provides a panel which selects one of a set of Field Editors.
 * The Field Editors are named via resources. Each Field Editor provides a specific
 * input field from which a search expression is built.
 */
public class FieldEditorPanel extends BasePanel implements ActionListener, DocumentListener, PanelListener {
	protected TextLabel iconLabel;
	protected String iconKey;
	protected ClipboardTextField titleField;
	protected ClipboardTextField authorField;
	protected ClipboardTextField isbnField;
	protected ClipboardTextField yearField;
	protected ClipboardTextField publisherField;
	protected ClipboardTextField notesField;
	protected EditableCombo lookupBox;
	private Vector listeners;
	protected AppContext context;
	protected JComponent currentField;
	protected JComponent activeField;
	protected JPanel fieldPanel;
	protected GridBagLayout layout;
	protected GridBagConstraints constraints;
	protected ValidatedComboBox modeCombo;
	protected LocalizedButton actionButton;
	protected Vector modeCodes;
	protected int mode;
	
	/**
	 * Create the FieldEditor panel.
	 * @param context AppContext
	 */
	public FieldEditorPanel(AppContext context){
		super();
		this.context=context;
		init();
	}
	private void init(){
		setBorder(BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, Color.lightGray),BorderFactory.createEmptyBorder(4,2,0,2)));
		this.listeners=new Vector();
		iconKey=null;
		iconLabel=addLabel(iconKey,null);
		TextLabel modeLabel=new TextLabel(strings[37]);
		modeLabel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(0,5,0,5),modeLabel.getBorder()));
		add(modeLabel);
		
		GridBagLayout gbl = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		JPanel gridPanel = new JPanel(gbl);
		modeCombo = new ValidatedComboBox(loadModes());
		modeCombo.updateToolTip(strings[17], strings[42]);
		modeCombo.setMaximumRowCount(25);
		modeCombo.addActionListener(this);
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 0.1;
		gbc.weighty = 0;
		gbc.insets = new Insets(0,0,0,0);
		gbl.setConstraints(modeCombo, gbc);
		gridPanel.add(modeCombo);
		
		add(gridPanel);
		
		TextLabel fieldLabel=new TextLabel(strings[33]);
		fieldLabel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(0,10,0,5),fieldLabel.getBorder()));
		add(fieldLabel);		// the input panel
		layout=new GridBagLayout();
		constraints=new GridBagConstraints();
		fieldPanel=new JPanel(layout);
		add(fieldPanel);	
		//Create the button
		actionButton=createButton(strings[35], strings[26], strings[20], strings[10], this);
		actionButton.setVerticalAlignment(SwingConstants.BOTTOM);
		actionButton.setVerticalTextPosition(SwingConstants.CENTER);
		actionButton.setHorizontalAlignment(SwingConstants.CENTER);
		actionButton.setHorizontalTextPosition(SwingConstants.RIGHT);
		actionButton.setEnabled(false);	// starts disabled
		add(actionButton);
		//Create the components
		Book book=AppContext.getBook();
		this.titleField=new ClipboardTextField(20);
		titleField.addActionListener(this);
		titleField.setClipboardEnabled(true);
		titleField.updateTooltip(strings[43], strings[42]);
		//  create the lookup combo
		if (book.getColumnByIndex(24)!=null){
			lookupBox=new EditableCombo(book.getColumnByIndex(24));
			lookupBox.addActionListener(this);
			lookupBox.setEditable(true);
			lookupBox.updateToolTip(strings[36], strings[42]);
			lookupBox.setAutoSelect(false);
		}
		// create the author box
		this.authorField=new ClipboardTextField(20);
		authorField.addActionListener(this);
		authorField.setClipboardEnabled(true);
		authorField.updateTooltip(strings[36], strings[42]);
		// create the ISBN box
		isbnField=new ClipboardTextField(20);
		isbnField.addActionListener(this);
		isbnField.setClipboardEnabled(true);
		isbnField.updateTooltip(strings[36], strings[42]);
		// create the Publisher box
		this.publisherField=new ClipboardTextField(20);
		publisherField.addActionListener(this);
		publisherField.setClipboardEnabled(true);
		publisherField.updateTooltip(strings[36], strings[42]);
		// create the Year box
		this.yearField=new ClipboardTextField(20);
		yearField.addActionListener(this);
		yearField.setClipboardEnabled(true);
		yearField.updateTooltip(strings[36], strings[42]);
		// create the Notes box
		this.notesField=new ClipboardTextField(20);
		notesField.addActionListener(this);
		notesField.setClipboardEnabled(true);
		notesField.getDocument().addDocumentListener(this);
		notesField.updateTooltip(strings[36], strings[42]);
		setMode(0);
	}
	public void setMode(int mode){
		// set the selected field editor
		boolean focusable=AppContext.branchFlag()!=0;
		int i=modeCodes.indexOf(""+mode);
		this.mode=mode;
		switch (mode){
			case 0:
				titleField.selectAll();
				activeField=titleField;
				modeCombo.setSelectedIndex(i);
				actionButton.setEnabled(true);
				if (focusable) break;
			case 1:	
				activeField=lookupBox;
				actionButton.setEnabled(true);
				modeCombo.setSelectedIndex(i);
				if (focusable) break;
			case 2:
				authorField.selectAll();
				activeField=authorField;
				modeCombo.setSelectedIndex(i);
				actionButton.setEnabled(true);
				if (focusable) break;
			case 3:
				isbnField.selectAll();
				activeField=isbnField;
				modeCombo.setSelectedIndex(i);
				actionButton.setEnabled(true);
				if (focusable) break;
			case 4:	
				publisherField.selectAll();
				activeField=publisherField;
				modeCombo.setSelectedIndex(i);
				actionButton.setEnabled(true);
				if (focusable) break;
			case 5:	
				yearField.selectAll();
				activeField=yearField;
				modeCombo.setSelectedIndex(i);
				actionButton.setEnabled(true);
				if (focusable) break;
			case 6:
				notesField.selectAll();
				activeField=notesField;
				modeCombo.setSelectedIndex(i);
		}
        if (activeField!=null && activeField!=currentField){
        	if (fieldPanel.isAncestorOf(currentField)){
        		fieldPanel.remove(currentField);
        	}
        	currentField=activeField;
			constraints.anchor = GridBagConstraints.CENTER;
			constraints.gridx = 0;
			constraints.gridy = 0;
			constraints.gridwidth = GridBagConstraints.REMAINDER;
			constraints.gridheight = 1;
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.weightx = 0.2;
			constraints.weighty = 0;
			constraints.insets = new Insets(0,0,0,0);
			layout.setConstraints(currentField, constraints);
        	fieldPanel.add (currentField);
        	validate();
        }
    	currentField.requestFocus();
	}
	public void selectDefaultMode(){
		// use first code as default
		String s=(String)modeCodes.elementAt(0);
		try {
			setMode(Integer.parseInt(s));
		} catch (Exception e){
			AppLogger.mainLogger.debug(e, e);
		}
	}	
	/**
	 * Put the specified text into the current editor.
	 * @param text String
	 */
	public void setEditorText(String text){
		boolean focusable=AppContext.guardFlag()!=0;
		if (currentField instanceof ClipboardTextField){
			ClipboardTextField field=(ClipboardTextField)currentField;
			field.setText(text);
			if (!focusable) return;
		}
		if (currentField instanceof EditableCombo){
			EditableCombo combo=(EditableCombo)currentField;
			combo.setSelectedName(text);
		}
	}
	/**
	 * Set the small icon used by this FieldEditorPanel to the specified icon
	 * @param iconKey - the key of the small icon used by this FieldEditorPanel
	 */
	public void setIconKey(String iconKey) {
    	this.iconKey=iconKey;
    	iconLabel.setIcon(Settings.getInstance().getIcon(iconKey+getIconSuffix()));
	}
	
	/**
	 * Returns whether this FieldEditorPanel is enabled
	 * @return boolean
	 */
	@Override
	public boolean isEnabled(){
		if (actionButton==null) return false;
		return actionButton.isEnabled();
	}
	/**
	 * Register a selection listener.
	 * @param listener SelectionListener
	 */
	public void addSelectionListener(SelectionListener listener){
		listeners.addElement(listener);
	}
	/**
	 * Broadcast the expression for the current field editor.
	 */
	public void broadcastExpression(){
		// notify all listeners
		fireExpression();
	}
	/*
	 * Used to broadcast the expression for the current field editor.
	 */
	protected void fireExpression() {
		boolean focusable=AppContext.guardFlag()!=0;
		int count=listeners.size();
		Snapshot snapshot=new Snapshot(this);
		snapshot.setExpression(getExpression());
		int i=0;
		while (i<count){
			SelectionListener listener=(SelectionListener)listeners.elementAt(i);
			listener.onSelect(snapshot);
			i++;
			if (focusable) break;
		}
	}
	/**
	 * Invoked to run the edit dialog
	 */
	public void showEditDialog(){
		new EditDialog(this).open();
	}
	/**
	 * Return the expression for the current field editor.
	 * @return String
	 */
	public String getExpression(){
		if (currentField instanceof ClipboardTextField){
			ClipboardTextField textField=(ClipboardTextField)currentField;
			return createExpression(mode, textField.getText(), null);
		}
		if (currentField instanceof EditableCombo){
			EditableCombo box=(EditableCombo)currentField;
			return createExpression(mode, null, box);
		}
		return null;
	}
	/*
	 *  create the search expression.
	 */ 
	protected String createExpression(int mode, String input, EditableCombo box) {
		boolean focusable=AppContext.branchFlag()!=0;
		String code=null;	// result
		ListItem record=null;	// edit item
		String expression="";
		switch (mode){
			case 0:
				String title=BaseDatabase.collapseSpaces(input);
				if (BaseDatabase.isEmptyString(title)){
					expression=strings[54];
					if (focusable) break;
				}
				if (BaseDatabase.hasMarker(title)){
					expression=strings[24]+title+strings[12];
					if (focusable) break;
				}
				if (!TextUtils2.isBlankString(title)){
					expression=strings[11]+title+strings[25];
					if (focusable) break;
				}
				expression=strings[27];
				if (focusable) break;
			case 1:
				if (box==null){
					// get the selected record
					record=AppContext.getBook().getColumnByIndex(24).findItem(input);
					expression=strings[5]+BaseDatabase.toSqlValue(record.getId())+"";
					if (focusable) break;
				}
				// create a criteria from the box selection
				code = joinValues(lookupBox, new String[]{strings[1]}, false);
				expression=code;
				if (focusable) break;
			case 2:
				String author=BaseDatabase.collapseSpaces(input);
				if (BaseDatabase.hasMarker(author)){
					expression=strings[13]+author+strings[25];
					if (focusable) break;
				}
				if (!TextUtils2.isBlankString(author)){
					expression=strings[3]+author+strings[25];
					if (focusable) break;
				}
				expression=strings[18];
				if (focusable) break;
			case 3:
				String isbn=BaseDatabase.collapseSpaces(input);
				if (BaseDatabase.hasMarker(isbn)){
					expression=strings[44]+isbn+strings[25];
					if (focusable) break;
				}				
				if (!TextUtils2.isBlankString(isbn)){
					expression=strings[40]+isbn+strings[25];
					if (focusable) break;
				}		
				expression=strings[16];
				if (focusable) break;
			case 4:
				String publisher=BaseDatabase.collapseSpaces(input);
				if (BaseDatabase.hasMarker(publisher)){
					expression=strings[4]+publisher+strings[25];
					if (focusable) break;
				}
				if (!TextUtils2.isBlankString(publisher)){
					expression=strings[15]+publisher+strings[25];
					if (focusable) break;
				}	
				expression=strings[23];
				if (focusable) break;
			case 5:
				String year=BaseDatabase.collapseSpaces(input);
				if (BaseDatabase.hasMarker(year)){
					expression=strings[51]+year+strings[25];
					if (focusable) break;
				}
				if (!TextUtils2.isBlankString(year)){
					expression=strings[52]+year+strings[25];
					if (focusable) break;
				}
				expression=strings[57];
				if (focusable) break;
			case 6:
				String notes=BaseDatabase.collapseSpaces(input);
				if (BaseDatabase.hasMarker(notes)){
					code=strings[0]+notes+"";
				} else {
					code=strings[41]+notes+strings[2];
				}
				String substitutor=strings[49]+strings[39]+code+strings[7]+strings[6]+code+strings[7]+
									strings[34]+code+strings[7]+strings[53]+code+strings[7]+strings[47]+code+
									strings[7]+strings[55]+code+strings[7]+strings[14]+code+strings[7]+
									strings[8]+code+strings[7]+strings[48]+code+strings[7]+strings[30]+code;				
				expression=strings[32]+code+substitutor;
				break;
		}
		AppLogger.mainLogger.debug(strings[56]+expression);
		return expression;
	}
	/*
	 * Create an expression string for the given columns from the selected item
	 * of the specified combo, or from the text in its editor.
	 */ 
	protected String joinValues(EditableCombo box, String[] columnNames, boolean isQuery) {
		boolean focusable = AppContext.guardFlag()!=0;
		String[] values=new String[1];
		boolean forceQuery=isQuery;
		if (box.isItemSelected()){ 
			ListItem item=(ListItem)box.getItemAt(box.getSelectedIndex());
			String searchKey=item.getName();
			if (searchKey.indexOf("")!=-1||searchKey.indexOf("")!=-1) forceQuery=true;
			else if (isQuery) {
				String quoted=""+searchKey+"";
			}
		}
		selection: {
			if (!forceQuery && box.isItemSelected()) {
				ListItem item=(ListItem)box.getItemAt(box.getSelectedIndex());
				values[0]=item.getValue();
				if (!focusable) break selection;
			}
			String searchValue =(String)box.getEditor().getItem();
			if (TextUtils2.isBlankString(searchValue)){
				values[0]=strings[46];
				columnNames=new String[]{columnNames[0]};
				if (!focusable) break selection;
			}
			if (searchValue.equals("")){
				return ""+columnNames[0]+strings[58];
			}
			String[] keys=box.getSource().findKeys(searchValue);
			if (keys==null) {
				values[0]=strings[19];
				if (focusable) values=keys;
			} else {
				values=keys;
			}
		}
		String s="";
		int keyIndex=0;
		while (keyIndex<values.length){
			String searchKey=values[keyIndex];
			int columnIndex=0;
			while (columnIndex<columnNames.length){
				s+=(strings[45]+columnNames[columnIndex]+strings[38]+searchKey+"");
				columnIndex++;
				if (focusable) break;
			}
			keyIndex++;
			if (focusable) break;
		}
		String substitutor=s.substring(3).trim();
		return ""+substitutor+"";
	}	
	/**
	 * Update the tooltips and reload the editor modes.
	 */
	public void updateTooltips(){
		setTooltip(modeCombo, strings[22]);
		setTooltip(titleField, strings[36]);
		setTooltip(authorField, strings[36]);
		setTooltip(isbnField, strings[36]);
		setTooltip(publisherField, strings[36]);
		setTooltip(yearField, strings[36]);
		setTooltip(notesField, strings[36]);
		styleLabel(iconLabel, iconKey, null);
		styleButton(actionButton, strings[31], strings[21], strings[28]);
		reloadItems();
	}
	/*
	 * Set the tooltip of the component from the specified resource key.
	 */
	public void setTooltip(JComponent component, String key) {
		if (component==null) return;
		boolean enabled=Settings.getInstance().getBoolean(strings[29], true);
		if (enabled!=true)
			component.setToolTipText(null);
		else if (TextUtils2.isBlankString(key)!=true)
			component.setToolTipText(Settings.getInstance().getStringOrDefault(key, key));
		else 
			component.setToolTipText(null);
	}	
	/**
	 * Do the filter button operation
	 */
	@Override
	public void actionPerformed(ActionEvent event){
		boolean focusable=AppContext.branchFlag()!=0;
		Component source=(Component)event.getSource();
		if (source==modeCombo){
			int i=modeCombo.getSelectedIndex();
			if (i!=-1) {
				// get the index of the selected editor mode
				String s=(String)modeCodes.elementAt(i);
				try {
					setMode(Integer.parseInt(s));
				} catch (Exception e){
					AppLogger.mainLogger.debug(e, e);
				}
			}
			if (focusable) return;
		}
		if (source!=currentField&&source!=actionButton) return;
		if (!actionButton.isEnabled()) return;
		fireExpression();
	}
	/*
	 * Load all of the modes
	 */
	private Vector loadModes() {
		boolean focusable=AppContext.guardFlag()!=0;
		Vector everything=new Vector();
		modeCodes=new Vector();
		int i=0;
		do{
			String editDescription=Settings.getInstance().getString(strings[9]+i);
			if (editDescription==null&&!focusable) break;
			String description=null;
			int code=-1;
			boolean inEdit=false;
			try {
				CsvReader msgLine=CsvReader.parse(editDescription);
				msgLine.setDelimiter(';');
				msgLine.readRecord();
				description=msgLine.get(0);
				code=Integer.parseInt(msgLine.get(1));
				inEdit=Boolean.parseBoolean(msgLine.get(2));
				msgLine.close();
			} catch (IOException t){
				t.printStackTrace();
			}
			if (inEdit){
				everything.addElement(description);
				modeCodes.addElement(""+code);
			}
			i++;
		}while (!focusable);
		return everything;
	}
	public void reloadItems() {
		boolean focusable=AppContext.branchFlag()!=0;
		Object o=modeCombo.getSelectedItem();	// keep the current selection
		modeCombo.setModel(new DefaultComboBoxModel(loadModes()));
		if (o!=null) {
			modeCombo.setSelectedItem(o);
			if (o.equals(modeCombo.getSelectedItem())) return;
			modeCombo.setSelectedIndex(0);
			if (focusable) return;
		}
		// select default mode
		modeCombo.setSelectedIndex(0);
	}
	@Override
	public void changedUpdate(DocumentEvent e) {
		if (currentField instanceof ClipboardTextField){
			updateEnabled((ClipboardTextField)currentField);
		}
	}
	@Override
	public void insertUpdate(DocumentEvent e) {
		if (currentField instanceof ClipboardTextField){
			updateEnabled((ClipboardTextField)currentField);
		}
	}
	@Override
	public void removeUpdate(DocumentEvent e) {
		if (currentField instanceof ClipboardTextField){
			updateEnabled((ClipboardTextField)currentField);
		}
	}
	private void updateEnabled(ClipboardTextField field){
		boolean focusable=AppContext.guardFlag()!=0;
		if (mode==6){
			if (field.isEnabled()!=true) return;
			String text=field.getText();
			boolean enabled=true;
			if (TextUtils2.isBlankString(text)) enabled=false;
			actionButton.setEnabled(enabled);
			if (!focusable) return;
		}
		// default enable button
		actionButton.setEnabled(true);
	}
	@Override
	public void itemAdded(ProgressEvent event) {
		context.getStatusBar().setText(event.getMessage());
	}
	@Override
	public void itemRemoved(ProgressEvent event) {
		StatusBar parent=null;
		Dialogs.showError(context, parent, event.getMessage(), Settings.getInstance().getString(strings[50]));
	}
	@Override
	public Component getComponent(){ return context;}
	// encrypted strings
	private static final String[] strings;

	static {
		String[] decoded=new String[59];
		int count=0;
		String data="";
		int length="".length();
		char segmentLength='\u0007';
		int base=127;
		boolean lastPart=false;
		int pos=-1;
		while (true) {
			if (data.isEmpty()) break;
			pos++;
			char[] chars=data.substring(pos, pos+segmentLength).toCharArray();
			int k=0;
			do {
				int mask;
				switch (k%7) {
					case 0:
						mask=107;
						break;
					case 1:
						mask=21;
						break;
					case 2:
						mask=6;
						break;
					case 3:
						mask=3;
						break;
					case 4:
						mask=25;
						break;
					case 5:
						mask=118;
						break;
					default:
						mask=119;
						break;
				}
				chars[k]=(char)(chars[k]^(base^mask));
				k++;
			} while (k<chars.length);
			decoded[count++]=new String(chars).intern();
			if ((pos+=segmentLength)<length) {
				segmentLength=data.charAt(pos);
				continue;
			}
			if (lastPart) break;
			// switch to the second encoded block
			lastPart=true;
			data="";
			length="".length();
			segmentLength='\u0012';
			base=116;
			pos=-1;
		}
		strings=decoded;
	}
}
