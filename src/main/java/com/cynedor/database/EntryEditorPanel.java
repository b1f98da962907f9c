/*
 * Builds a form for editing stored entries, each held as a single string of four fields joined by
 * a separator. The constructor reads each key's value and related settings from the inherited
 * resources, packs them into one string per key, sorts them and fills a list. Selecting a row
 * first writes the value field back into the previously selected row, then shows the new row's
 * third field. isValidInput writes the edited rows, the combo index and the checkbox state back to
 * resources. save, reload and isSaved act only on the components' change tracking.
 */
package com.cynedor.database;

import com.cynedor.ui.ChangeTrackingCheckBox;
import com.cynedor.ui.ClipboardTextField;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.MarkableListPanel;
import com.cynedor.ui.TextLabel;
import com.cynedor.ui.TitledFormPanel;
import com.cynedor.ui.ValidatedComboBox;
import com.cynedor.util.AppLogger;
import com.cynedor.util.Settings;
import com.cynedor.util.TextUtils2;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Panel for editing a list of stored entries, the value of the selected entry
 * and a type selection.
 */
public class EntryEditorPanel extends TitledFormPanel implements ListSelectionListener {
	// Params:
	private String prefix;
	final MainFrame owner2;
	// Global:
	private boolean enabled;
	// Components:
	private MarkableListPanel entryList;
	private ClipboardTextField valueArea;
	private ChangeTrackingCheckBox enabledCheck;
	private ValidatedComboBox typeCombo;
	// State:
	private int selectedRow;

	/** Decoded text table. */
	private static final String[] strings;

	static {
		// Fills a 36-slot table by reading packed text in chunks, restoring each character and
		// interning the result; the panel looks up its keys and texts by index in this table.
		String[] decoded = new String[36];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		// Length of the current chunk; after the first chunk, each later length is read from the
		// character just after the previous chunk.
		char chunkLength = '\f';
		int pos = -1;
		int key = 84;
		boolean lastPart = false;
		while (true) {
			if (packed.isEmpty()) break;
			pos++;
			char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
			int n = 0;
			do {
				int mask;
				// The mask cycles through seven values by character position within a chunk, and
				// each character is XORed with key XOR mask.
				switch (n % 7) {
				case 0: mask = 24; break;
				case 1: mask = 13; break;
				case 2: mask = 12; break;
				case 3: mask = 12; break;
				case 4: mask = 5; break;
				case 5: mask = 107; break;
				default: mask = 79; break;
				}
				chars[n] = (char) (chars[n] ^ (key ^ mask));
				n++;
			} while (n < chars.length);
			decoded[count++] = new String(chars).intern();
			// Skip past the chunk; if text remains, the character found there sets the next
			// chunk's length.
			if ((pos += chunkLength) < packedLength) {
				chunkLength = packed.charAt(pos);
				continue;
			}
			// After the first packed part runs out, a second part is read with its own chunk
			// length and key; once that part runs out too, decoding ends.
			if (lastPart) break;
			// second packed part, decoded with another key
			packed = "";
			packedLength = packed.length();
			chunkLength = '\u0016';
			pos = -1;
			key = 86;
			lastPart = true;
		}
		strings = decoded;
	}
	
	/** Creates the panel. */
	public EntryEditorPanel(MainFrame frame, String keys[], String prefix) {
		// Builds the layout row by row. Note that the keys array passed in is overwritten with
		// packed entry strings and then sorted in place.
		super(prefix + strings[19], prefix + strings[1]);
		owner2 = frame;
		String[] flags = RuntimeFlags.get();
		this.prefix = prefix;
		// Without resources the subtitle is changed, and a non-zero access level also makes the
		// form read-only.
		this.enabled = (resources.isAvailable());
		if (!enabled) setSubtitle(this.prefix + strings[22]);
		if (enabled && Settings.getAccessLevel() != 0) enabled = false;
		JPanel editor = new JPanel();
		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints constraints = new GridBagConstraints();
		editor.setLayout(gridbag);
		int row=0, col=0;
		// Enabled [Checkbox]
		enabledCheck = new ChangeTrackingCheckBox(this.prefix + strings[26], this.prefix + strings[2]);
		enabledCheck.setEnabled(enabled);
		// The single constraints object is reused for every component, so every field is reset
		// before each setConstraints call; GridBagLayout stores its own copy.
		constraints.anchor = GridBagConstraints.NORTHWEST; constraints.gridx=col;constraints.gridy=row;
		constraints.gridwidth=1;constraints.gridheight=1;
		constraints.fill = GridBagConstraints.NONE;
		constraints.weightx=0;constraints.weighty=0;
		constraints.insets = new Insets(15,5,0,10);
		gridbag.setConstraints(enabledCheck, constraints);
		editor.add(enabledCheck);
		row++;col=0;
		TextLabel topGlue = new TextLabel(this.prefix + strings[12]);
		constraints.anchor = GridBagConstraints.NORTHWEST; constraints.gridx=col;constraints.gridy=row;
		constraints.gridwidth=1;constraints.gridheight=1;
		constraints.fill = GridBagConstraints.VERTICAL;
		constraints.weightx=0;constraints.weighty=0;
		constraints.insets = new Insets(10,25,0,10);
		gridbag.setConstraints(topGlue, constraints);
		editor.add(topGlue);
		col++;
		// Entries for the list:
		Vector typeList = new Vector();
		// Writes several prefixed settings before the entries are built; two of these writes
		// happen only when a stored string differs from the compared value.
		resources.setString(this.prefix + strings[31], strings[16]);
		if(!resources.getString(this.prefix + strings[5], ""+strings[20]).equals(strings[21]))
			resources.setString(this.prefix + strings[18], strings[14]);
		if(!resources.getString(this.prefix + strings[32], ""+strings[21]).equals(strings[21]))
			resources.setString(this.prefix + strings[11], strings[14]);
		resources.setString(this.prefix + strings[28], strings[14]);
		// Build one entry per key:
		for (int i=0; i<keys.length; i++) {
			String key=keys[i];
			String strValue = readValue(key);
			if(TextUtils2.isBlankString(strValue)) AppLogger.mainLogger.debug(strings[34]+key);
			String alternate=resources.getString(this.prefix + strings[17] + key,"");
			// A stored alternate equal to this particular text is treated as none and becomes
			// empty.
			if (alternate.equals(strings[23])) alternate="";
			String reservationStatus = resources.getString(this.prefix + strings[10] + key, strings[7]);
			keys[i] = strValue + "" + key + "" + alternate + "" + reservationStatus;
			if (flags!= null) break ;
		}
		// Sort the entries:
		java.util.Arrays.sort(keys, new KeyComparator());
		for (int i=0; i<keys.length; i++) {
			typeList.addElement(keys[i]);
			if (flags!= null) break ;
		}
		// Entry list:
		entryList = new MarkableListPanel(null,typeList,false);
		entryList.setVisibleRowCount(5);
		entryList.addSelectionListener(this);
		entryList.setEnabled(enabled);
		constraints.anchor = GridBagConstraints.NORTHWEST; constraints.gridx=col;constraints.gridy=row;
		constraints.gridwidth=1;constraints.gridheight=1;
		constraints.fill = GridBagConstraints.NONE;
		constraints.weightx=0;constraints.weighty=0;
		constraints.insets = new Insets(10,0,0,10);
		gridbag.setConstraints(entryList, constraints);
		editor.add(entryList);
		col++;
		// Empty label with weightx 0.1 that fills the rest of the row and takes up extra width,
		// keeping the list at its preferred size.
		TextLabel rightGlue = new TextLabel();
		constraints.anchor = GridBagConstraints.NORTHWEST; constraints.gridx=col;constraints.gridy=row;
		constraints.gridwidth=GridBagConstraints.REMAINDER;constraints.gridheight=1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx=0.1;constraints.weighty=0;
		constraints.insets = new Insets(0,0,0,0);
		gridbag.setConstraints(rightGlue, constraints);
		editor.add(rightGlue);
		row++;col=0;
		// value
		{
			TextLabel label2 = new TextLabel(this.prefix + strings[6]);
			constraints.anchor = GridBagConstraints.NORTHWEST; constraints.gridx=col;constraints.gridy=row;
			constraints.gridwidth=1;constraints.gridheight=1;
			constraints.fill = GridBagConstraints.VERTICAL;
			constraints.weightx=0;constraints.weighty=0;
			constraints.insets = new Insets(5,25,0,10);
			gridbag.setConstraints(label2, constraints);
			editor.add(label2);
			col++;
			// Shows and edits the third field of the selected row; it is editable only when the
			// panel is enabled.
			valueArea = new ClipboardTextField(5,5);
			valueArea.setEditable(enabled);
			constraints.anchor = GridBagConstraints.NORTHWEST; constraints.gridx=col;constraints.gridy=row;
			constraints.gridwidth=1;constraints.gridheight=1;
			constraints.fill = GridBagConstraints.NONE;
			constraints.weightx=0;constraints.weighty=0;
			constraints.insets = new Insets(5,0,0,10);
			gridbag.setConstraints(valueArea, constraints);
			editor.add(valueArea);
		}
		row++;col=0;
		// Type [ComboBox]
		{
			TextLabel label2 = new TextLabel(this.prefix + strings[35]);
			constraints.anchor = GridBagConstraints.NORTHWEST; constraints.gridx=col;constraints.gridy=row;
			constraints.gridwidth=1;constraints.gridheight=1;
			constraints.fill = GridBagConstraints.VERTICAL;
			constraints.weightx=0;constraints.weighty=0;
			constraints.insets = new Insets(5,25,0,10);
			gridbag.setConstraints(label2, constraints);
			editor.add(label2);
			col++;
			// ComboBox
			Vector editorList = resources.getList(this.prefix + strings[29]);
			// Items come from a stored list, and the selected index comes from a stored int with
			// -1 as its default.
			typeCombo = new ValidatedComboBox(editorList);
			typeCombo.setSelectedIndex(resources.getInt(this.prefix + strings[0],-1));
			typeCombo.setEditable(false);
			constraints.anchor = GridBagConstraints.NORTHWEST; constraints.gridx=col;constraints.gridy=row;
			constraints.gridwidth=1;constraints.gridheight=1;
			constraints.fill = GridBagConstraints.NONE;
			constraints.weightx=0;constraints.weighty=0;
			constraints.insets = new Insets(5,0,0,10);
			gridbag.setConstraints(typeCombo, constraints);
			editor.add(typeCombo);
		}
		row++;col=0;
		// Empty label with weighty 0.1 that takes up extra height so the rows above stay at the
		// top.
		TextLabel bottomGlue = new TextLabel();
		constraints.anchor = GridBagConstraints.NORTHWEST; constraints.gridx=col;constraints.gridy=row;
		constraints.gridwidth=GridBagConstraints.REMAINDER;constraints.gridheight=1;
		constraints.fill = GridBagConstraints.VERTICAL;
		constraints.weightx=0;constraints.weighty=0.1;
		constraints.insets = new Insets(10,0,0,10);
		gridbag.setConstraints(bottomGlue, constraints);
		editor.add(bottomGlue);
		// Finish
		this.add(editor, strings[8]);
		// Must be -1 before the first selection so that commitSelected does not write the
		// still-empty value field into a row.
		selectedRow = -1; // nothing yet selected
		entryList.selectIndex(0); // load first
	}

	/** Test whether no component has been changed.
	 @return true if nothing was changed, false otherwise
	 */
	public boolean isSaved() {
		// Reports unsaved only from the change flags of the checkbox, the list and the combo;
		// value-field edits count only once committed into the list.
		if (enabledCheck.isChanged() || entryList.isModified() || typeCombo.isModified()) return false; // data modified
		return true;
	}

/** Mark all components as saved.
 */
public void reload() {
	// Clears the change tracking so that isSaved then returns true without touching stored data.
	enabledCheck.setTracking(false); // no changes since last saved
	entryList.setModified(false); // no change
	typeCombo.saveSelection(false); // no change
}

/** Revert all components to their saved state. */
public void save() {
	// Reverts the components to their last tracked state, not to what is stored in resources.
	enabledCheck.revert(); // revert changes since last saved
	entryList.onShown(); // if modified, restore changes
	typeCombo.restoreSelection(); // if modified, restore
}

/** @return a human readable title. */
@Override
public String getTitle() {
	return strings[3];
}

/** Read the stored value for a key.
 @return the value, or null if it is blank
 */
public String readValue(String key) {
	// Looks up the prefixed key; a blank result is logged and returned as null, so null enters
	// that entry's first field.
	String strValue=resources.getValue(prefix+strings[25]+key);
	if(TextUtils2.isBlankString(strValue)) {AppLogger.mainLogger.debug(strings[15]+key); return null;}
	int pos2= strValue.indexOf("");
	// When a separator is present, only the trimmed text before it is kept.
	if (pos2!=-1) strValue=strValue.substring(0,pos2).trim(); // use the first part only
	return strValue;
}

	/** Test whether the panel may be left.
	 @return true if the panel may be left, false otherwise
	 */
	@Override
	public boolean isDismissable() {
		if (false==true) { String heading = com.cynedor.ui.MainFrame.settings.getValue(strings[27]);
			String message = com.cynedor.ui.MainFrame.settings.getValue(strings[30]);
			Dialogs.showError(this,null,heading,message);
			return false;
		}
		return true;
	}

	/** Save all editor components.
	 @return true if the entries were saved, false otherwise
	 */
	@Override
	public boolean isValidInput() {
		String[] flags = RuntimeFlags.get();
		// The value field is committed into the list first, so an edit still shown on screen is
		// included in what is stored.
		if (!isDismissable()) return false;
		// Save currently selected row's value:
		commitSelected();
		// Save all names and values:
		Vector list = entryList.getItems();
		// Each row is split at the first three separators into four fields; the second names the
		// keys written and the fourth is stored as is.
		for (int i=0; i<list.size(); i++) {
			String strEntry=(String)list.elementAt(i); // header, name, value, alias
			// parse out attributes:
			int pos = strEntry.indexOf("");
			String strHeader = strEntry.substring(0,pos); // not used here
			strEntry = strEntry.substring(pos+1);
			pos = strEntry.indexOf("");
			String strName = strEntry.substring(0,pos);
			strEntry = strEntry.substring(pos+1);
			pos = strEntry.indexOf("");
			String strValue = strEntry.substring(0,pos);
			pos++;
			String strAlias = strEntry.substring(pos);
			resources.setString(prefix+strings[13]+strName, strAlias);
			// A non-blank third field is stored under one key; a blank one instead stores -1 under
			// the alternate key.
			if (!TextUtils2.isBlankString(strValue)) {
				resources.setString(prefix+strings[4]+strName, strValue);
				if (flags != null) resources.setInt(prefix+strings[17]+strName,-1);
			} else {
				resources.setInt(prefix+strings[17]+strName,-1);
			}
			if (flags!= null) break ;
		}
		// Stores the combo's selected index and the checkbox state under their own keys after all
		// rows.
		resources.setInt(this.prefix + strings[24], typeCombo.getSelectedIndex());
		resources.setBoolean(this.prefix + strings[33], enabledCheck.isSelected());
		return true;
	}

	/** Detect selection of an entry.
	 */
	@Override
	public void valueChanged(ListSelectionEvent e) {
		// Ignores events from other sources and intermediate adjusting events, so each selection
		// is handled once.
		if ((JComponent)e.getSource()!= entryList) return; // only the entry list
		if (e.getValueIsAdjusting()) return; // wait for the final event
		// Save current selection:
		commitSelected();
		// Select new name:
		selectedRow=entryList.getSelectedIndex(); // what is the currently selected row?
		Vector list = entryList.getItems();
		String strEntry=(String)list.elementAt(selectedRow); // header, name, value, alias
		// parse out attributes:
		int pos = strEntry.indexOf("");
		String strHeader = strEntry.substring(0,pos); // not used here
		strEntry = strEntry.substring(pos+1);
		pos = strEntry.indexOf("");
		String strName = strEntry.substring(0,pos);
		strEntry = strEntry.substring(pos+1);
		pos = strEntry.indexOf("");
		String strValue = strEntry.substring(0,pos);
		String strAlias = strEntry.substring(pos+1); // not used here
		AppLogger.mainLogger.debug(strings[9]+strName);
		// A row whose second field is blank leaves the value field showing its previous text.
		if (TextUtils2.isBlankString(strName)) return; // no name
		valueArea.setText(strValue);
	}

	/**
	 * Writes the value field's text into the third field of the row at selectedRow, keeping the
	 * other three fields. For example, fields h, n, old and a with text "x" give h, n, x and a
	 * joined by the separator.
	 */
	private void commitSelected() {
		if (selectedRow==-1) return; // nothing yet selected
		Vector list = entryList.getItems();
		String strEntry=(String)list.elementAt(selectedRow); // header, name, value, alias
		// parse out attributes:
		int pos = strEntry.indexOf("");
		String strHeader = strEntry.substring(0,pos);
		strEntry = strEntry.substring(pos+1);
		pos = strEntry.indexOf("");
		String strName = strEntry.substring(0,pos);
		strEntry = strEntry.substring(pos+1);
		pos = strEntry.indexOf("");
		String strValue = strEntry.substring(0,pos); // discard
		String strAlias = strEntry.substring(pos+1); // keep
		// Take the edited value:
		strValue = valueArea.getText();
		// Whitespace-only text is stored as an empty third field.
		if (TextUtils2.isBlankString(strValue)) strValue="";
		// Store the updated entry:
		list.setElementAt(strHeader+""+strName+""+strValue+""+strAlias, selectedRow);
	}

    /** Orders the list entries. */
    class KeyComparator implements Comparator {

        /**
         * Drops everything up to the third separator of each string, so only the fourth field
         * decides the order.
         */
        public int compare(Object obj1, Object obj2){

            String s1 = (String)obj1;
            String s2 = (String)obj2;
            // Strip Prefixes:
            int pos = s1.indexOf("");
            s1 = s1.substring(pos+1); // name
            pos = s1.indexOf("");
            s1 = s1.substring(pos+1); // value
            pos = s1.indexOf("");
            s1 = s1.substring(pos+1); // alias
            pos = s2.indexOf("");
            s2 = s2.substring(pos+1); // name
            pos = s2.indexOf("");
            s2 = s2.substring(pos+1); // value
            pos = s2.indexOf("");
            s2 = s2.substring(pos+1); // alias

            // A case-insensitive comparison, so two fourth fields that differ only in letter case
            // compare as equal.
            int result = s1.compareToIgnoreCase(s2);
            return result;
        }
    }

}
