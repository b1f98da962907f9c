/*
 * Shows the current choice in a read-only text field with an arrow button. In list mode, which
 * buildUi turns on, the arrow opens an undecorated JWindow below the field that holds a scrollable
 * multi-selection list. Each selection change rewrites the text and is passed on as an ActionEvent
 * to weakly held listeners. A JComboBox that is never added to the component mirrors the items and
 * holds a single index used for persistence and for the non-list mode. The suppressEvents flag
 * brackets programmatic model changes so listeners see only user changes. Selections are saved to
 * and restored from Settings under keys built from the component name.
 */
package com.cynedor.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import com.cynedor.util.ScreenInfo;
import com.cynedor.util.Settings;

public class DropDownField extends JComponent implements ActionListener, FocusListener, ListSelectionListener {

	protected static Settings resources;
	private JPanel fieldPanel;
	private JWindow popupWindow;
	private JScrollPane scrollPane;
	private DeletableList list;
	private JTextField textField;
	private LocalizedButton arrowButton;
	private JComboBox comboBox;
	/**
	 * Cursor used by nextSelection and getSelectedIndex; -1 means iteration has not started or has
	 * finished.
	 */
	private int listIndex=-1;
	/**
	 * Chooses between the popup list and the combo box; only buildUi assigns it, setting it to
	 * true.
	 */
	private boolean useList;
	private boolean popupShown;
	/**
	 * Time in milliseconds when focus loss last hid the popup; arrow clicks within 300 ms of it
	 * are ignored, so the click that took focus away does not reopen the popup.
	 */
	private long lastHideTime;
	/**
	 * focusLost hides the popup only while this is true; hiding clears it, and it is set from
	 * outside through setPopupArmed.
	 */
	private boolean popupArmed;
	/**
	 * Holds WeakReference wrappers around ActionListener; cleared references are skipped during
	 * dispatch but never removed.
	 */
	private Vector listeners;
	private boolean suppressEvents;
	
	public DropDownField() {
		buildUi();
	}
	
	private void buildUi() {
		resources = Settings.getInstance();
		useList=true;
		setLayout(new FlowLayout(FlowLayout.LEFT,0,0));
		
		fieldPanel = new JPanel();
		fieldPanel.setLayout(new FlowLayout(FlowLayout.LEFT,0,0));
		
		textField = new JTextField();
		textField.setEditable(false);
		
		fieldPanel.add(textField);
	
		arrowButton = new LocalizedButton(resources.getIcon(strings[3]));
		arrowButton.putClientProperty(strings[7],strings[9]);
		arrowButton.setIconTextGap(0);
		arrowButton.setMargin(new Insets(0,0,0,0));
		arrowButton.setFocusPainted(false);
		arrowButton.setDefaultCapable(false);
		arrowButton.addActionListener(this);
		
		fieldPanel.add(arrowButton);
		
		add(fieldPanel);
		
		list = new DeletableList();
		
		list.setBackground(textField.getBackground());
		list.addListSelectionListener(this);
		scrollPane = new JScrollPane(list);
		
		popupShown=false;
		popupArmed=false;
		comboBox = new JComboBox();
		comboBox.addActionListener(this);
		
		list.setFont(comboBox.getFont());
		
		listeners=new Vector();
		suppressEvents=false;
		addHierarchyBoundsListener(new AncestorBoundsListener(this));
		
	}
	
	public String getText() {
		return textField.getText();
	}
	
	public int getItemCount() {
		return useList ? list.getModel().getSize() : comboBox.getItemCount();
	}
	
	public void setBounds(Rectangle r) {
		super.setBounds(r);
	}
	
	/**
	 * Sizes the text field to leave room for the arrow; for example, width 200 with a 20x22 arrow
	 * gives the field a preferred size of 180x21. The combo box gets the same bounds even though
	 * it is not displayed.
	 */
	public void setBounds(int x, int y, int width, int height) {
		fieldPanel.setBounds(x,y,width,height);
		
		Dimension arrowSize = arrowButton.getPreferredSize();
		Dimension textFieldSize = new Dimension();
		textFieldSize.width=width-arrowSize.width;
		textFieldSize.height=arrowSize.height-1;
		textField.setPreferredSize(textFieldSize);
		comboBox.setBounds(x,y,width,height);
		comboBox.setPreferredSize(new Dimension(width,height));
		super.setBounds(x,y,width,height);
	}
	
	/**
	 * Starts from the combo box's preferred size and raises its height to the arrow's height when
	 * the arrow is taller.
	 */
	public Dimension getPreferredSize() {
		Dimension arrowSize = arrowButton.getPreferredSize();
		Dimension sc = comboBox.getPreferredSize();	
		if (arrowSize.height>sc.height)
			sc.height=arrowSize.height;
		return sc;
	}
	
	public void setEditable(boolean flag) {
		textField.setEditable(flag);
		comboBox.setEditable(flag);		
	}
	
	public void setPopupShown(boolean newShow) {
		popupShown=newShow;
		showPopup(newShow);
	}
	
	public boolean isPopupShown() {
		return popupShown;
	}
	
	public void setToolTipText(String s) {
		textField.setToolTipText(s);
		super.setToolTipText(s);
	}
	
	/**
	 * Gives the same vector to both models. valueChanged still calls updateText during the load,
	 * but forwarding to listeners is blocked.
	 */
	public void setItems(Vector v) {
		suppressEvents=true;
		list.setListData(v);
		comboBox.setModel(new DefaultComboBoxModel(v));
		suppressEvents=false;
	}
	
	public void clearItems() {
		suppressEvents=true;
		comboBox.removeAllItems();
		list.setModel(new DefaultListModel());
		suppressEvents=false;
	}
	
	public int getSelectedCount() {
		return useList ? list.getSelectedIndices().length : (comboBox.getSelectedIndex()!=-1 ? 1 : 0);
	}
	
	// Used to traverse all selections in a list, or just one selection in combobox
	public int getSelectedIndex() {
		return useList ? listIndex : comboBox.getSelectedIndex();
	}

	/**
	 * In list mode this only moves the iteration cursor and leaves the list's selection unchanged.
	 */
	public void setSelectedIndex(int idx) {
		listIndex=idx;
		if (!useList) {
			suppressEvents=true;
			comboBox.setSelectedIndex(idx);
			suppressEvents=false;
		}
	}
	
	/**
	 * Selects the value without scrolling, then points the cursor at the list's smallest selected
	 * index, or -1 if the value is not found.
	 */
	public void setSelectedValue(Object value) {
		list.setSelectedValue(value,false);
		setSelectedIndex(list.getSelectedIndex());
	}
	
	public void resetListIndex() {
		listIndex=-1;
	}
	
	/**
	 * Advances to the next selected row after listIndex; with rows {1,4} selected and the cursor
	 * at -1, calls return true at 1, true at 4, then false with the cursor reset to -1. In combo
	 * mode it yields the single selected index once.
	 */
	public boolean nextSelection() {
		if (useList) {
			listIndex++;
			while (listIndex<=list.getMaxSelectionIndex()) {
				if (list.isSelectedIndex(listIndex)) return true;
				listIndex++;
			}
			listIndex=-1;
			return false;
		} else {
			if (listIndex==-1) {
				listIndex=comboBox.getSelectedIndex(); return true;
			} else {
				listIndex=-1; return false;
			}
		}
	}
	
	/**
	 * Creates the popup window on first use and reuses it afterward.
	 */
	public void showPopup(boolean flag) {
		if (useList) {
			if (flag) {
				if (popupWindow==null) {
					popupWindow=new JWindow(MainFrame.findWindow(this));
					popupWindow.getContentPane().setLayout(new BorderLayout());
					popupWindow.getContentPane().add(scrollPane,strings[8]);
					list.addFocusListener(this);
				}
				Point p = textField.getLocation();
				SwingUtilities.convertPointToScreen(p,this);
				Rectangle r=this.getBounds();
				// Places the popup directly below the component at its full width, using the
				// list's preferred height.
				Rectangle sr=new Rectangle(p.x,p.y+r.height,r.width,list.getPreferredSize().height);
				Dimension sd=ScreenInfo.getScreenSize();
				int sby=sr.y+sr.height;
				// Shortens the popup so its bottom edge does not pass the screen height.
				if (sby>sd.height) sr.height-=(sby-sd.height);
				if (list.getModel().getSize()>0) {
					// trim to whole rows
					sr.height=(sr.height/list.getCellBounds(0,0).height)*list.getCellBounds(0,0).height;
				}
				popupWindow.setBounds(sr);
				arrowButton.setIcon(resources.getIcon(strings[6]));
				popupWindow.setVisible(true);
				popupShown=true;
				popupWindow.requestFocus();
				SwingUtilities.invokeLater(new FocusRequestTask(this));
			} else {
				// Hiding disarms the popup so later focus changes do not call showPopup(false)
				// again; the window is hidden only if it was ever created.
				popupArmed=false;
				popupShown=false;
				arrowButton.setIcon(resources.getIcon(strings[1]));
				if (popupWindow==null) return;
				popupWindow.setVisible(false);
			}
		} else {
			if (flag) comboBox.showPopup(); else comboBox.hidePopup();
		}
	}
	
	public void restoreSelection() {
		if (getName()==null) return; // no name to restore
		int indices[];
		int idx = resources.getInt(strings[0] +getName() +strings[4],0);
		// A stored index past the end falls back to 0, and the combo box is set only when it has
		// items.
		if (idx>=comboBox.getItemCount()) idx=0;
		if (comboBox.getItemCount()>0) {
			suppressEvents=true;
			comboBox.setSelectedIndex(idx);
			suppressEvents=false;
		}
		String val=resources.getValue(strings[2] +getName());
		// Without a stored value, the first list item is used as the restored selection.
		if (val==null || val.equals("")) {
			if (list.getModel().getSize()>0) val=(String)(list.getModel().getElementAt(0));
			else val="";
		}
		textField.setText("");
		int count=0;
		int lastIdx=0;
		if (!val.equals("")) {
			count=1;
			while (true) {
				lastIdx=val.indexOf("",lastIdx);
				if (lastIdx==-1) break;
				count++;
				lastIdx++;
			}
		}
		list.clearSelection();
		indices=new int[count];
		for (int i=0; i<count; i++) {
			idx=val.indexOf("");
			String idxVal;
			if (idx==-1) idxVal=val;
			else {
				idxVal=val.substring(0,idx);
				val=val.substring(idx+1);
			}
			// Each part is matched by equals against the list items; a part with no match leaves
			// its entry at 0 and selects the first row.
			for (int j=0; j<getItemCount(); j++)
				if (list.getModel().getElementAt(j).equals(idxVal)) {
					indices[i]=j; break;
				}
		}
		list.setSelectedIndices(indices);
	}
	
	/**
	 * Stores the text field text and the combo box index; an unnamed component saves nothing.
	 */
	public void saveSelection() {
		if (getName()!=null) {
			resources.setValue(strings[2] +getName(),textField.getText());
			resources.setInt(strings[2] +getName() +strings[5],comboBox.getSelectedIndex());
		}
	}
	
	public void selectAll() {
		list.setSelectionInterval(0,getItemCount()-1);
	}
	
	public void addActionListener(ActionListener al) {
		listeners.addElement(new WeakReference(al));
	}
	
	/**
	 * The arrow toggles the popup. Combo box actions are passed on as a new event whose source is
	 * this component, with the original id and an empty command.
	 */
	public void actionPerformed(ActionEvent e) {
		e.getActionCommand();
		Component c=(Component)e.getSource();
		if (c==arrowButton) {
			if (isPopupShown()) {
				showPopup(false);
				return;
			}
			if ((new java.util.Date()).getTime()-lastHideTime>300) showPopup(true);
		} else if (c==comboBox && !suppressEvents) { // forward JComboBox click
			if (listeners.size()>0) {
				ActionEvent evt=new ActionEvent(this,e.getID(),"");
				for (int i=0; i<listeners.size(); i++) {
					ActionListener traget=(ActionListener)((WeakReference)listeners.elementAt(i)).get();
					if (traget!=null) traget.actionPerformed(evt);
				}
			}
		}
	}
	
	/**
	 * Rebuilds the field text from the selected values, then moves the caret and scroll offset
	 * back to 0 so the start of the text stays visible.
	 */
	protected void updateText() {
		String val="";
		if (list.getModel().getSize()>0) {
			Object[] selections = list.selectedValues();
			Object o;
			for (int i=0; i<selections.length; i++) {
				o=selections[i];
				if (i>0) val+="";
				val+=o;
			}
		}
		textField.setText(val);
		textField.setCaretPosition(0);
		textField.setScrollOffset(0);
	}
	
	public void focusGained(FocusEvent e) {
	}
	
	/**
	 * Only a temporary focus loss while the popup is shown hides it, and it records the time for
	 * the 300 ms arrow guard.
	 */
	public void focusLost(FocusEvent e) {
		if (!popupArmed) return;
		if (e.isTemporary() && isPopupShown()) {
			showPopup(false); 
			lastHideTime = (new java.util.Date()).getTime();
		}
			
	}

	/**
	 * The text is updated even during suppressed loads; only the forwarding to listeners is
	 * blocked.
	 */
	public void valueChanged(ListSelectionEvent e) {
		updateText();
		if (!suppressEvents && listeners.size()>0) { // forward ListSelectionEvent
			ActionEvent evt=new ActionEvent(this,ActionEvent.ACTION_PERFORMED,"");
			for (int i=0; i<listeners.size(); i++) {
				ActionListener traget=(ActionListener)((WeakReference)listeners.elementAt(i)).get();
				if (traget!=null) traget.actionPerformed(evt);
			}
		}
	}

	static DeletableList getList(DropDownField field) {
		return field.list;
	}

	/**
	 * Lets helper classes in the package arm or disarm the popup; returns the value it was given.
	 */
	static boolean setPopupArmed(DropDownField field, boolean armed) {
		field.popupArmed=armed;
		return armed;
	}

private static final String strings[];
static
{
	String decoded[]=new String[10];
	int count=0;
	// Two packed sources of length-prefixed chunks, each decoded with its own seed
	String packed="";
	int packedLength=packed.length();
	int chunkLength=8;
	int seed=46;
	int pos=-1;
	boolean second=false;
	while (true) {
		if (packed.isEmpty()) break;
		pos++;
		char chars[]=packed.substring(pos,pos+chunkLength).toCharArray();
		int k=0;
		do {
			chars[k]^=(seed^new char[] { 'k', '*', 'p', 'D', 'N', '(', '~' }[k%7]);
			k++;
		} while (k<chars.length);
		decoded[count++]=new String(chars).intern();
		if ((pos+=chunkLength)<packedLength) {
			chunkLength=packed.charAt(pos);
			continue;
		}
		if (second) break;
		second=true;
		packed="";
		packedLength=packed.length();
		chunkLength=6;
		pos=-1;
		seed=35;
	}
	strings=decoded;
}
}
