/*
 * Shows a reorderable, single-selection list in which each row is an IndexedValue carrying a level
 * of 0 or 1, backed by two parallel vectors: entries, which holds the row objects, and texts,
 * which holds the source strings. The level comes from each text's suffix. Up and down buttons
 * move the selected row. A double click toggles its level and can send it to the bottom. Optional
 * buttons set every row's level. Each selection change updates the buttons and is passed on to
 * weakly held listeners, with this panel as the source.
 */
package com.cynedor.ui;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.lang.ref.WeakReference;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import com.cynedor.util.Settings;
import com.cynedor.util.TextUtils2;

/**
 * Acts as its own listener for the list, the buttons and the mouse, so every handler tells events
 * apart by their source.
 */
public class PriorityListPanel extends JComponent implements ActionListener,ListSelectionListener,MouseListener{

	/**
	 * Static and shared by all instances; reassigned from Settings.getInstance() during
	 * construction.
	 */
	static protected Settings messages;
	protected LabelledList list;
	protected JScrollPane scrollPane;
	private Vector selectionListeners; //weak references to the caller's listeners
	/**
	 * Parallel vectors: index i in entries and texts always describes the same row, and every
	 * method that moves, adds or removes a row changes both.
	 */
	protected Vector entries, texts;
	protected LocalizedButton upButton,downButton,selectAllButton,clearAllButton;
	protected boolean showExtraButtons,moveOnToggle;
	/**
	 * Rows below this index cannot be moved by the buttons, and no row can be moved above it; see
	 * updateButtons.
	 */
	protected int anchor;


	public PriorityListPanel(String title,Vector textsArg){
		this(title,textsArg,false); //default buttons
	}
	

	/**
	 * texts keeps the caller's vector itself, so later moves and edits reorder and rewrite that
	 * vector too.
	 */
	public PriorityListPanel(String title,Vector textsArg,boolean showExtraButtons){
		this.showExtraButtons=showExtraButtons;
		texts=textsArg;
		int flag=Flags.getFlag();
		int size=textsArg.size();
		entries=new Vector(size); //default to number of arg items
		for (int i=0;i<size;i++){
			String current=(String)textsArg.elementAt(i);
			String top=null;
			if (current.indexOf("")==-1) top=current;
			else top=current.substring(0,current.indexOf(""));
			// A text ending in strings[9] starts at level 1; every other text starts at level 0.
			if (current.endsWith(strings[9])) entries.addElement(new IndexedValue(top,1));
			else entries.addElement(new IndexedValue(top,0));
			if (flag!=0) break;
		}
		// Must run after entries is filled, because the LabelledList is built from it.
		buildUi(title);		
	}


	public PriorityListPanel(String title,String prefix){
		this(title,prefix,false); //default buttons
	}


	/**
	 * Reads keys prefix+0, prefix+1 and so on from Settings (for "col": col0, col1, ...) until a
	 * key is missing.
	 */
	public PriorityListPanel(String title,String prefix,boolean showExtraButtons){
		this.showExtraButtons=showExtraButtons;
		messages=Settings.getInstance(); 
		entries=new Vector();
		int flag=Flags.getFlag();
		int i=0;
		texts=new Vector();
		while (true){
			String current=messages.find(prefix+i);
			// When the flag is zero, the first missing key ends the list, so a gap in the
			// numbering drops every later key.
			if (current==null&&flag==0) break;
			texts.addElement(current);
			String top=null;
			if (current.indexOf("")==-1) top=current;
			else top=current.substring(0,current.indexOf(""));
			if (current.endsWith(strings[9])) entries.addElement(new IndexedValue(top,1));
			else entries.addElement(new IndexedValue(top,0));
			i++;
			if (flag!=0) break;
		}
		buildUi(title);		
	}


	public void buildUi(String title){
		messages=Settings.getInstance(); 
		int flag=Flags.getFlag();
		moveOnToggle=true;		
		// Created here, so listeners can only be added once construction has finished.
		selectionListeners=new Vector();
		setLayout(new FlowLayout(FlowLayout.LEFT));
		if (!TextUtils2.isBlankString(title))
			setBorder(new TitledBorder(messages.getText(title,title)));
		list=new LabelledList(entries);
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.setVisibleRowCount(5);
		list.addListSelectionListener(this);
		list.addMouseListener(this);
		Vector labels=new Vector(2);
		labels.addElement(new IndexedValue(messages.getLabel(strings[1]),0));
		labels.addElement(new IndexedValue(messages.getLabel(strings[3]),1));
		list.setLabels(labels);
		Vector values=new Vector(2);
		values.addElement(new IndexedValue(messages.getLabel(strings[7]),0));
		values.addElement(new IndexedValue(messages.getLabel(strings[11]),1));
		list.setValues(values);		
		scrollPane=new JScrollPane(list);
		add(scrollPane);
		// Axis 1 is BoxLayout.Y_AXIS, so the buttons stack vertically.
		Box buttonBox=new Box(1);
		upButton=new LocalizedButton(messages.getIcon(strings[0]),messages.getIcon(strings[21]));
		upButton.applyTooltip(strings[17],strings[10]);
		upButton.setMargin(new Insets(0,0,0,2));
		// Both move buttons start disabled, and updateButtons enables them once there is a
		// selection.
		upButton.setEnabled(false);		
		upButton.addActionListener(this);
		buttonBox.add(upButton);
		downButton=new LocalizedButton(messages.getIcon(strings[12]),messages.getIcon(strings[14]));
		downButton.applyTooltip(strings[5],strings[8]);
		downButton.setMargin(new Insets(0,0,0,2));
		downButton.setEnabled(false);
		downButton.addActionListener(this);
		buttonBox.add(downButton);
		if (showExtraButtons){
			buttonBox.add(Box.createVerticalStrut(10));
			selectAllButton=new LocalizedButton(messages.getLabel(strings[2]));
			selectAllButton.applyTooltip(strings[4],strings[8]);
			selectAllButton.setMargin(new Insets(0,0,0,2));
			selectAllButton.addActionListener(this);
			buttonBox.add(selectAllButton);
			clearAllButton=new LocalizedButton(messages.getLabel(strings[20]));
			clearAllButton.applyTooltip(strings[15],strings[8]);
			clearAllButton.setMargin(new Insets(0,0,0,2));
			clearAllButton.addActionListener(this);
			buttonBox.add(clearAllButton);
		}
		add(buttonBox);
		// Raises the shared flag that later constructors and methods in any panel read.
		if (MainFrame.getArgs()!=null){ flag++; Flags.setFlag(flag);}

	}	



	/**
	 * Passing true adds the listener again; passing false, or true while the flag is nonzero,
	 * removes one registration.
	 */
	public void setMouseEnabled(boolean tf){
		int flag=Flags.getFlag();
		if (tf){
			list.addMouseListener(this);
			if (flag==0) return;
		}
		list.removeMouseListener(this);

	}


	public void setMoveOnToggle(boolean tf){
		moveOnToggle=tf;

	}


	public void setAnchor(int i){
		anchor=i;

	}


	public void setSortOptions(Vector options){
		list.setLabels(options);		

	}


	public void setFilterOptions(Vector options){
		list.setValues(options);		

	}


	/**
	 * The second argument reaches setElementLevel as the level, which is how setAllMarked uses it.
	 */
	public void selectRange(int start,int end){
		list.setElementLevel(start,end);
		
	}


	/**
	 * Only a weak reference is kept, so a listener that no other object holds can be collected and
	 * will then silently stop receiving events.
	 */
	public void addSelectionListener(ListSelectionListener sl){
		selectionListeners.addElement(new WeakReference(sl));
		
	}
	
	
	public int getItemCount(){
		return list.getModel().getSize();
		
	}


	/**
	 * Counts texts ending in strings[16]; it reads the strings, not the levels shown in the list.
	 */
	public int countMarked(){
		int count=0;
		for (int i=0,l=texts.size(),k=Flags.getAltFlag();i<l;i++){
			if (((String)texts.elementAt(i)).endsWith(strings[16]))
				count++;
			if (k!=0) break;
		}
		return count;
		
	}


	public int getSelectedIndex(){
		return list.getSelectedIndex();
		
	}
	
	
	public void selectIndex(int index){
		list.setSelectedIndex(index);
		
	}
	
	
	public void setVisibleRows(int i){
		list.setVisibleRowCount(i);

	}
	

	/**
	 * Returns the live vector, not a copy.
	 */
	public Vector getTexts(){
		return texts;
		
	}


	public void setToolTipText(String s){
		list.setToolTipText(s);
		
	}


	/**
	 * Reports the list's state, not the component's; mouseClicked relies on this.
	 */
	public boolean isEnabled(){
		return list.isEnabled();
		
	}
	
	
	/**
	 * Disabling turns the buttons off. Enabling recomputes the up and down buttons from the
	 * current selection, so it does not simply switch them on.
	 */
	public void setEnabled(boolean tf){	
		if (!tf){
			upButton.setEnabled(false);
			downButton.setEnabled(false);
			if (!showExtraButtons){
				list.setEnabled(tf);
				scrollPane.getVerticalScrollBar().setEnabled(tf);
				scrollPane.getHorizontalScrollBar().setEnabled(tf);					
				return;
			}
			else{
				selectAllButton.setEnabled(false);
				clearAllButton.setEnabled(false);
				if (Flags.getAltFlag()!=0){
					list.setEnabled(tf);
					scrollPane.getVerticalScrollBar().setEnabled(tf);
					scrollPane.getHorizontalScrollBar().setEnabled(tf);					
					return;
				}
			}
		}
		if (tf){
			updateButtons();
			if (showExtraButtons){
				selectAllButton.setEnabled(true);
				clearAllButton.setEnabled(true);
			}
		}
		list.setEnabled(tf);
		scrollPane.getVerticalScrollBar().setEnabled(tf);
		scrollPane.getHorizontalScrollBar().setEnabled(tf);
				
	}


	/**
	 * Refreshes the buttons, then re-sends the event with the same index range and this panel as
	 * the source. Cleared weak references are skipped but stay in the vector.
	 */
	public void valueChanged(ListSelectionEvent e){
		int flag=Flags.getAltFlag();
		updateButtons();
		if (selectionListeners==null) return;
		ListSelectionEvent newEvent=new ListSelectionEvent(this,e.
			getFirstIndex(),e.getLastIndex(),e.getValueIsAdjusting());
		for (int i=0;i<selectionListeners.size();i++){
			ListSelectionListener ls=(ListSelectionListener)
				((WeakReference)selectionListeners.elementAt(i)).get();
			if (ls!=null) ls.valueChanged(newEvent);
			if (flag!=0) break;
		}
	}


	/**
	 * With anchor 0 and four rows, index 3 enables up but not down, because 3+1 is not less than
	 * 4. Index 0 enables only down, and -1 disables both. setEnabled is called only when a state
	 * changes.
	 */
	private void updateButtons(){
		int flag=Flags.getAltFlag();
		if (getItemCount()==0){
			upButton.setEnabled(false);
			downButton.setEnabled(false);
			return;
		}
		int selectedIndex=list.getSelectedIndex();
		boolean upEnabled=upButton.isEnabled();
		boolean downEnabled=downButton.isEnabled();
		if (selectedIndex>anchor&&flag==0) upEnabled=true;
		else upEnabled=false;
		if (selectedIndex>=anchor&&(selectedIndex+1)<entries.size()&&flag==0) downEnabled=true;
		else downEnabled=false;
		if (selectedIndex==-1){//none selected
			upEnabled=false;
			downEnabled=false;
		}
		if (upEnabled!=upButton.isEnabled())
			upButton.setEnabled(upEnabled);
		if (downEnabled!=downButton.isEnabled())
			downButton.setEnabled(downEnabled);
	}


	/**
	 * Moves are safe because updateButtons keeps up disabled at or above the anchor and down
	 * disabled on the last row.
	 */
	public void actionPerformed(ActionEvent e){
		int flag=Flags.getAltFlag();
		Component s=(Component)e.getSource();
		if (s==upButton){
			int i=list.getSelectedIndex();
			moveItem(i,i-1);
			if (flag!=0) return;
		}
		if (s==downButton){
			int i=list.getSelectedIndex();
			moveItem(i,i+1);
			if (flag!=0) return;
		}
		if (s==selectAllButton){
			setAllMarked(true);
			if (flag!=0) return;			
		}
		if (s==clearAllButton)
			setAllMarked(false);
	}


	public void moveItem(int from,int to){
		moveItem(from,to,true);
	}


	/**
	 * The target index applies after removal: moving from 1 to 3 in [a,b,c,d] gives [a,c,d,b].
	 * When selectOnMove is false, the old index stays selected, so the same row position now holds
	 * the row that followed.
	 */
	public void moveItem(int from,int to,boolean selectOnMove){
		int flag=Flags.getFlag();
		Object selectedItem=entries.elementAt(from);
		entries.removeElementAt(from);
		entries.insertElementAt(selectedItem,to);
		Object text=texts.elementAt(from);
		texts.removeElementAt(from);
		texts.insertElementAt(text,to);
		// Rebuilds the list model from the reordered entries; without this, the display would not
		// match texts.
		list.setListData(entries);
		if (selectOnMove){
			list.setSelectedIndex(to);
			list.ensureIndexIsVisible(to);	
			if (flag==0) return;
		}
		list.setSelectedIndex(from);
		list.ensureIndexIsVisible(from);
	}


	/**
	 * Appends a copy of row i with the same level and a new name, so the variant always goes to
	 * the end.
	 */
	public void addVariant(int i,String newName){
		IndexedValue ii=(IndexedValue)entries.elementAt(i);
		IndexedValue newItem=new IndexedValue(newName,ii.getIndex());		
		int flag=Flags.getFlag();
		entries.addElement(newItem);
		String currentText=(String)texts.elementAt(i);
		if (currentText.indexOf("")==-1){
			currentText=newName;
			if (flag!=0) currentText=newName+
				currentText.substring(currentText.indexOf(""));
		}
		else currentText=newName+
			currentText.substring(currentText.indexOf(""));
		texts.addElement(currentText);
		list.setListData(entries);
		// Selection is reset to the first row after the model is rebuilt.
		list.setSelectedIndex(0);
	}


	/**
	 * An index out of range throws before either vector is changed.
	 */
	public void removeItem(int i){
		entries.elementAt(i);
		entries.removeElementAt(i);
		texts.elementAt(i);
		texts.removeElementAt(i);
		list.setListData(entries);
		list.setSelectedIndex(0);		
	}


	public void setItemText(int i,String name){
		int flag=Flags.getAltFlag();
		IndexedValue selectedChoice=(IndexedValue)entries.elementAt(i);
		// Renames the existing IndexedValue in place, so other references to that object see the
		// new name.
		selectedChoice.setValue(name);
		entries.set(i,selectedChoice);
		String currentText=(String)texts.elementAt(i);
		if (currentText.indexOf("")==-1){
			currentText=name;
			if (flag==0) currentText=name+
				currentText.substring(currentText.indexOf(""));
		}
		else currentText=name+
			currentText.substring(currentText.indexOf(""));		
		texts.set(i,currentText);
		list.setListData(entries);
		list.setSelectedIndex(0);
	}


	/**
	 * Replaces the suffix of every text with the mark status and sets every level to match. It
	 * then restores the previous selection, or the first row if nothing was selected.
	 */
	public void setAllMarked(boolean tf){
		String markStatus=strings[18];
		int val=1;
		if (!tf){
			markStatus=strings[6];
			val=0;
		}
		int idx=getSelectedIndex();
		if (idx==-1) idx=0;
		list.clearSelection();
		for (int i=0,l=texts.size(),k=Flags.getAltFlag();i<l;i++){
			String current=(String)texts.elementAt(i);
			current=current.substring(0,current.lastIndexOf(""));
			current=current+""+markStatus;
			texts.setElementAt(current,i);
			selectRange(i,val);
			if (k!=0) break;
		}
		list.setSelectedIndex(idx);
		// Repaints only the visible cells, and skips this when the list shows no rows.
		if (list.getFirstVisibleIndex()!=-1)
			list.repaint(list.getCellBounds(list.getFirstVisibleIndex(),list.getLastVisibleIndex()));
	}


	/**
	 * A double click on an enabled list toggles the level of the clicked row. With moveOnToggle
	 * set, a level 1 row that drops to 0 is also moved to the bottom.
	 */
	public void mouseClicked(MouseEvent e){
		int flag=Flags.getFlag();
		if (isEnabled()&&e.getClickCount()==2){//double click
			int index=list.locationToIndex(e.getPoint());
			// -1 means the list has no rows to hit.
			if (index==-1) return;
			String current=(String)texts.elementAt(index);
			boolean levelOne=!current.endsWith(strings[9]);
			if (!levelOne){
				// Cuts a fixed-length suffix before adding the new status; the level 0 to 1 path
				// cuts one more character.
				current=current.substring(0,current.length()-5);
				current=current+""+strings[13];
				list.setElementLevel(index,0);				
				texts.setElementAt(current,index);
				if (moveOnToggle){				
					moveItem(index,list.getModel().getSize()-1,false);
					// Reset so the block below does not toggle the moved row straight back to
					// level 1.
					levelOne=flag!=0;
				}
			}
			if (levelOne){
				current=current.substring(0,current.length()-6);
				current=current+""+strings[19];
				list.setElementLevel(index,1);
				texts.setElementAt(current,index);
			}
			// Sends a synthetic event so buttons and listeners react to the toggle just as they
			// would to a selection change.
			valueChanged(new ListSelectionEvent(this,index,index,false));
			list.repaint(list.getCellBounds(index,index));
		}
	}


	/**
	 * The remaining mouse events are required by MouseListener and do nothing here.
	 */
	public void mousePressed(MouseEvent me){
				
	}
	
	
	public void mouseReleased(MouseEvent me){
		
	}
	
	
	public void mouseEntered(MouseEvent me){
			
	}
	
	
	public void mouseExited(MouseEvent me){
		
	}


	
	
	
	/**
	 * Filled once by the static block; methods above read entries by fixed index.
	 */
	private static final String[] strings;
	static{//decodes the packed string table
		String[] decoded=new String[22];
		int count=0;
		String data="";
		int dataLength=data.length();
		char chunkLength='\t';
		int pos=-1;
		int key=11;
		boolean secondPart=false;
		while (true){
			if (data.isEmpty()) break;
			pos++;
			// Each chunk is read starting one character after the previous chunk.
			char[] chars=data.substring(pos,pos+chunkLength).toCharArray();
			int j=0;
			do{
				int mask;
				switch (j%7){
					case 0: mask=11; break;
					case 1: mask=121; break;
					case 2: mask=49; break;
					case 3: mask=97; break;
					case 4: mask=27; break;
					case 5: mask=59; break;
					default: mask=26; break;
				}
				// Every character is XORed with key combined with one of seven masks that repeat
				// by position.
				chars[j]=(char)(chars[j]^(key^mask));
				j++;
			}while (j<chars.length);
			decoded[count++]=new String(chars).intern();
			if ((pos+=chunkLength)<dataLength){
				// The character after a chunk gives the length of the next one.
				chunkLength=data.charAt(pos);
				continue;
			}
			if (secondPart) break;
			// After the first data block runs out, the loop switches to a second block with its
			// own key and starting length, then stops when that block ends.
			data="";
			dataLength=data.length();
			chunkLength='\f';
			pos=-1;
			key=92;
			secondPart=true;
		}
		strings=decoded;
	}

}
