/*
 * Builds the input components for a book record, ties each to a numeric field code, and tracks
 * which one is active through an inherited selector. Component events come back to this class:
 * document edits refresh the active text field's tooltip, and Enter in the active field or a
 * save-button press runs save, cleaning an ISBN first. describe turns a field code plus a value or
 * combo selection into text assembled from entries of a static string table, merging with or
 * replacing the inherited description. Editability of the lookup and combo fields follows the
 * application lock state through refreshEditable. The constructor runs initFields before anything
 * else, because every component field stays null until then.
 */
package com.cynedor.album;

import com.cynedor.ui.ValidatedComboBox;
import com.cynedor.ui.FormattedSpinner;
import com.cynedor.ui.DatePickerField;
import com.cynedor.ui.ClipboardTextField;
import com.cynedor.dialog.EditableCombo;
import com.cynedor.dialog.ItemComboBox;
import com.cynedor.dialog.ListItem;
import com.cynedor.ui2.LookupComboBox;
import com.cynedor.ui2.FormPanel;
import com.cynedor.ui2.AppContext;
import com.cynedor.util.AppLogger;
import com.cynedor.util.TextUtils2;
import com.cynedor.util.IsbnUtils;
import com.cynedor.util.Settings;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Edit panel for the book record
 */
public class BookEditPanel extends FormPanel implements ActionListener, DocumentListener {

	//********************************
	// components
	//********************************
	private ClipboardTextField isbnField;
	private LookupComboBox publisherField;
	private ClipboardTextField titleField;
	private ValidatedComboBox formatBox;
	private DatePickerField dateField;
	private LookupComboBox authorField;
	private LookupComboBox seriesField;
	private LookupComboBox subjectField;
	private LookupComboBox keywordField;
	private ClipboardTextField editionField;
	private EditableCombo languageField;
	private EditableCombo countryField;
	private ClipboardTextField volumeField;
	private ClipboardTextField notesField;
	private ClipboardTextField tagsField;
	/**
	 * Table filled once by the static initializer below, with 112 slots; the rest of the class
	 * reads it only by fixed index.
	 */
	private static final String[] strings;
	static {
		// decode the string table: each part is a run of length-prefixed entries,
		// the first entry of a part having a fixed length of 13
		String[] theStringArray = new String[112];
		int theStringIndex = 0;
		// Both parts are decoded in order into one shared array, so part 1's entries continue at
		// the index where part 0's ended.
		String[] encodedParts = { "", "" };
		int[] partKeys = { 52, 84 };
		// Each character is XORed with its part's key combined with a mask entry chosen by the
		// character's position modulo 7, so the mask pattern repeats every seven characters.
		int[] mask = { 113, 89, 97, 83, 76, 72, 20 };
		for (int part = 0; part < encodedParts.length; part++) {
			String encoded = encodedParts[part];
			int start = 0;
			int length = '\r';
			while (true) {
				// An empty part adds no entries and stops before substring is called.
				if (encoded.isEmpty()) break;
				char[] theStringChars = encoded.substring(start, start + length).toCharArray();
				int i = 0;
				// The do-while body runs at least once, so each encoded entry must be at least one
				// character long.
				do {
					theStringChars[i] = (char) (theStringChars[i] ^ (partKeys[part] ^ mask[i % 7]));
					i++;
				} while (i < theStringChars.length);
				// Interning lets equal entries share one instance; the running index must stay
				// below 112 across both parts or the store throws.
				theStringArray[theStringIndex++] = new String(theStringChars).intern();
				int next = start + length;
				// A part ends when its last entry reaches the end of the encoded text exactly,
				// with no length character after it.
				if (next >= encoded.length())
					break;
				// The character just after an entry gives the next entry's length as its numeric
				// value, and that entry starts one position later; for example, an entry at 0 with
				// length 13 ends at 13, the char at 13 gives the next length, and the next start
				// is 14.
				length = encoded.charAt(next);
				start = next + 1;
			}
		}
		strings = theStringArray;
	}
	
	//********************************
	// constructor
	//********************************
	
	public BookEditPanel(AppContext owner, int type) {
		// super must run first so the inherited fields used by initFields, such as owner, canEdit,
		// keys and selector, are set.
		super(owner, type);
		initFields();
	}
	
	//*****************************************
	// Instance methods
	//*****************************************

	/**
	 * initialize components
	 */
	private void initFields() {
		// The album database supplies the tag cache shared by all five lookup combos and the
		// columns behind the language and country combos.
		AlbumDatabase database = (AlbumDatabase) AppContext.getDatabase();
		// create interface components

		// ISBN
		isbnField = new ClipboardTextField(20);
		isbnField.addActionListener(this);
		// The document listener makes typing refresh the tooltip through insertUpdate and
		// removeUpdate.
		isbnField.getDocument().addDocumentListener(this);
		isbnField.updateTooltip(strings[3], strings[36]);

		// PUBLISHER
		publisherField = new LookupComboBox(owner, database.getTagCache(), 5);
		addField(publisherField);
		publisherField.addActionListener(this);
		publisherField.setEditable(true);
		publisherField.updateToolTip(strings[3], strings[51]);
		// canEdit is read once here; refreshEditable re-applies it later when the lock state
		// changes.
		publisherField.setEntryEnabled(canEdit);
		// An index of -1 leaves no entry selected, so the field starts empty.
		publisherField.setSelectedIndex(-1);

		// TITLE
		titleField = new ClipboardTextField(20);
		addField(titleField);
		titleField.addActionListener(this);
		titleField.getDocument().addDocumentListener(this);
		titleField.updateTooltip(strings[3], strings[51]);

		//FORMAT
		String[] formatLabels = new String[] {
			Settings.getInstance().getString(strings[110])
			, Settings.getInstance().getString(strings[12])
			, Settings.getInstance().getString(strings[89])
			, Settings.getInstance().getString(strings[26])
			, Settings.getInstance().getString(strings[13])
			, Settings.getInstance().getString(strings[52])
		};
		formatBox = new ValidatedComboBox(formatLabels);
		addField(formatBox);
		// Index 0 is the default format and is also restored each time the format field is
		// activated.
		formatBox.setSelectedIndex(0);
		formatBox.updateToolTip(strings[3], strings[51]);

		// DATE		
		dateField = new DatePickerField(true);
		addField(dateField);
		dateField.updateTooltip(strings[3], strings[51]);
		// The date field's label comes from a settings string formatted with the argument 1.
		setFieldLabel(Settings.getInstance().getFormatted(strings[10], 1), dateField);

		// AUTHOR
		authorField = new LookupComboBox(owner, database.getTagCache(), 6);
		addField(authorField);
		authorField.addActionListener(this);
		authorField.setEditable(true);
		authorField.updateToolTip(strings[3], strings[51]);
		authorField.setEntryEnabled(canEdit);
		authorField.setSelectedIndex(-1);

		// SERIES
		seriesField = new LookupComboBox(owner, database.getTagCache(), 7);
		addField(seriesField);
		seriesField.addActionListener(this);
		seriesField.setEditable(true);
		seriesField.updateToolTip(strings[3], strings[51]);
		seriesField.setEntryEnabled(canEdit);
		seriesField.setSelectedIndex(-1);

		// SUBJECT
		subjectField = new LookupComboBox(owner, database.getTagCache(), 9);
		addField(subjectField);
		subjectField.addActionListener(this);
		subjectField.setEditable(true);
		subjectField.updateToolTip(strings[3], strings[51]);
		subjectField.setEntryEnabled(canEdit);
		subjectField.setSelectedIndex(-1);

		// KEYWORD
		keywordField = new LookupComboBox(owner, database.getTagCache(), 8);
		addField(keywordField);
		keywordField.addActionListener(this);
		keywordField.setEditable(true);
		keywordField.updateToolTip(strings[3], strings[51]);
		keywordField.setEntryEnabled(canEdit);
		keywordField.setSelectedIndex(-1);

		// EDITION
		editionField = new ClipboardTextField(20);
		addField(editionField);
		editionField.addActionListener(this);
		editionField.getDocument().addDocumentListener(this);
		editionField.updateTooltip(strings[3], strings[51]);

		// LANGUAGE
		languageField = new EditableCombo(database.getColumnByIndex(2));
		addField(languageField);
		languageField.addActionListener(this);
		languageField.setEditable(true);
		languageField.updateToolTip(strings[3], strings[51]);
		languageField.setEntryEnabled(canEdit);

		// COUNTRY
		countryField = new EditableCombo(database.getColumnByIndex(1));
		addField(countryField);
		countryField.addActionListener(this);
		countryField.setEditable(true);
		countryField.updateToolTip(strings[3], strings[51]);
		countryField.setEntryEnabled(canEdit);

		// VOLUME
		volumeField = new ClipboardTextField(20);
		addField(volumeField);
		volumeField.addActionListener(this);
		volumeField.getDocument().addDocumentListener(this);
		volumeField.updateTooltip(strings[3], strings[51]);

		// NOTES
		notesField = new ClipboardTextField(20);
		addField(notesField);
		notesField.addActionListener(this);
		notesField.getDocument().addDocumentListener(this);
		notesField.updateTooltip(strings[3], strings[51]);

		// TAGS
		tagsField = new ClipboardTextField(20);
		addField(tagsField);
		tagsField.addActionListener(this);
		tagsField.getDocument().addDocumentListener(this);
		tagsField.updateTooltip(strings[3], strings[51]);
		
		// initial selection
		setActiveField(51);
	}

	//*****************************************
	// Implementation : EditPanel methods
	//*****************************************
	/**
	 * enable or disable (true/false) input components
	 * @param b flag indicating enable
	 */
	@Override
	public void setEnabled(boolean b) {
		// Only the selector, the active component and the save button are toggled; the inactive
		// components keep their state.
		selector.setEnabled(b);
		activeComponent.setEnabled(b);
		saveButton.setEnabled(b);
	}
	
	
	/**
	 * set the active field and activate it
	 * @param type the field code
	 */
	@Override
	public void setActiveField(int type) {
		// keys stores field codes as strings, so the code is converted before the search; a code
		// absent from keys is ignored.
		int index=keys.indexOf(""+type);
		if(index==-1)return;
		// Re-selecting the current code does nothing, so its text selection and format choice are
		// not reset.
		if(currentKey==type)return;
		currentKey=type;
		switch(currentKey) {
		case 0:
			// Each text-field case selects all existing text so the next typing replaces it.
			isbnField.selectAll();
			activeField=isbnField;
			selector.setSelectedIndex(index);
			activeKind=isbnKind;
			break;
		// Codes 51 and 63 share the publisher combo and differ only in how describe builds their
		// text.
		case 51:
		case 63:
			activeField=publisherField;
			saveButton.setEnabled(true);
			selector.setSelectedIndex(index);
			activeKind=lookupKind;
			break;
		case 52:
			titleField.selectAll();
			activeField=titleField;
			selector.setSelectedIndex(index);
			activeKind=textKind;
			break;
		case 39:
			// Codes 39 and 46 use the inherited first and second text fields, not components built
			// in this class.
			firstTextField.selectAll();
			activeField=firstTextField;
			selector.setSelectedIndex(index);
			activeKind=firstTextKind;
			break;
		case 46:
			secondTextField.selectAll();
			activeField=secondTextField;
			selector.setSelectedIndex(index);
			activeKind=listKind;
			break;
		case 61:
			activeField=formatBox;
			// Activating the format field always resets it to the first format.
			formatBox.setSelectedIndex(0);
			saveButton.setEnabled(true);
			selector.setSelectedIndex(index);
			activeKind=listKind;
			break;
		case 62:
			activeField=dateField;
			saveButton.setEnabled(true);
			selector.setSelectedIndex(index);
			activeKind=dateKind;
			break;
		case 54:
			activeField=authorField;
			saveButton.setEnabled(true);
			selector.setSelectedIndex(index);
			activeKind=lookupKind;
			break;
		case 55:
			activeField=seriesField;
			saveButton.setEnabled(true);
			selector.setSelectedIndex(index);
			activeKind=lookupKind;
			break;
		case 56:
			activeField=subjectField;
			saveButton.setEnabled(true);
			selector.setSelectedIndex(index);
			activeKind=lookupKind;
			break;
		case 57:
			activeField=keywordField;
			saveButton.setEnabled(true);
			selector.setSelectedIndex(index);
			activeKind=lookupKind;
			break;
		case 58:
			editionField.selectAll();
			activeField=editionField;
			selector.setSelectedIndex(index);
			activeKind=textKind;
			break;
		case 59:
			activeField=languageField;
			saveButton.setEnabled(true);
			selector.setSelectedIndex(index);
			activeKind=comboKind;
			break;
		case 60:
			activeField=countryField;
			saveButton.setEnabled(true);
			selector.setSelectedIndex(index);
			activeKind=comboKind;
			break;
		case 53:
			volumeField.selectAll();
			activeField=volumeField;
			selector.setSelectedIndex(index);
			activeKind=textKind;
			break;
		case 64:
			notesField.selectAll();
			activeField=notesField;
			selector.setSelectedIndex(index);
			activeKind=textKind;
			break;
		case 65:
			tagsField.selectAll();
			activeField=tagsField;
			selector.setSelectedIndex(index);
			activeKind=textKind;
			break;
		}
		// The superclass is told the new code only after activeField and activeKind are set.
		super.setActiveField(currentKey);
		addField(activeField);
	}

	/**
	 * returns value for active field
	 * @return the value in the active component
	 */
	@Override
	public String getFieldValue() {
		String retVal=null;
		// The ISBN check must come before the generic ClipboardTextField branch, since isbnField
		// is also a ClipboardTextField.
		if(activeComponent==isbnField) {
			retVal=isbnField.getText().trim();
			isbnField.selectAll();
			// A 13-character value whose first character parses to 0 loses that character, e.g.
			// "0123456789012" becomes "123456789012"; a non-digit first character throws
			// NumberFormatException, which is swallowed and leaves the value as typed.
			if(retVal.length()==13) {
				try {
					int digits=Integer.parseInt(retVal.substring(0,1));
					if(digits==0) {
						retVal=retVal.substring(1);
					}
				} catch(Exception ex) {}
			}
		} else if(activeComponent instanceof ClipboardTextField) {
			retVal=((ClipboardTextField)activeComponent).getText().trim();
			((ClipboardTextField)activeComponent).selectAll();
		} else if(activeComponent instanceof EditableCombo) {
			EditableCombo combo=(EditableCombo)activeComponent;
			// A selected list item gives its name; otherwise the typed editor text is used,
			// trimmed.
			if(combo.isItemSelected())
				retVal=((ListItem)combo.getSelectedItem()).getName();
			else
				retVal=combo.getEditorField().getText().trim();
		} else if(activeComponent instanceof ValidatedComboBox) {
			Object o=((ValidatedComboBox)activeComponent).getSelectedItem();
			if(o instanceof ListItem) {
				retVal=((ListItem)o).getName();
			} else {
				retVal=(String)o;
			}
		} else if(activeComponent instanceof DatePickerField) {
			retVal=((DatePickerField)activeComponent).getEditorText();
		}
		// Stays null when the active component matches none of the types above.
		return retVal;
	}

	/**
	 * set the active field value
	 * @param str the new value
	 */
	@Override
	public void setValue(String str) {
		// The component type decides how the string is applied; EditableCombo is tested before
		// ItemComboBox, so a component of both types takes the EditableCombo path.
		if(activeComponent instanceof ClipboardTextField) {
			((ClipboardTextField)activeComponent).setText(str);
			return;
		}
		if(activeComponent instanceof EditableCombo) {
			((EditableCombo)activeComponent).setSelectedName(str);
			return;
		}
		if(activeComponent instanceof ItemComboBox) {
			((ItemComboBox)activeComponent).setSelectedName(str);
			return;
		}
		if(activeComponent instanceof ValidatedComboBox) {
			((ValidatedComboBox)activeComponent).setSelectedItem(str);
			return;
		}
		if(activeComponent instanceof DatePickerField) {
			try {
				// Parsed with the default-locale date format; on a parse failure the stack trace
				// is printed and the date is left unchanged.
				Date d=DateFormat.getDateInstance().parse(str);
				((DatePickerField)activeComponent).setDate(d);
			} catch(ParseException px) {
				px.printStackTrace();
			}
		}
	}

	/**
	 * set selected option by index
	 * @param index the index (in the options list) of the new
	 * option for the active field
	 */
	@Override
	public void setOptionIndex(int index) {
		// Only the two combo types take an index; for any other active component the call does
		// nothing.
		if(activeComponent instanceof EditableCombo) {
			((EditableCombo)activeComponent).setSelectedIndex(index);
			return;
		}
		if(activeComponent instanceof ItemComboBox) {
			((ItemComboBox)activeComponent).setSelectedIndex(index);
		}
	}

	/**
	 * returns label for a specific field
	 * @param type the field code
	 * @return the field label
	 */
	@Override
	public String getLabel(int type) {
		String tagString;
		// Codes without a case here, such as 53, 63 and 65, go to describeDefault instead of the
		// settings lookup.
		switch(type) {
			case 51:
				tagString=strings[22];
				break;
			case 52:
				tagString=strings[33];
				break;
			case 54:
				tagString=strings[108];
				break;
			case 55:
				tagString=strings[39];
				break;
			case 56:
				tagString=strings[32];
				break;
			case 57:
				tagString=strings[18];
				break;
			case 58:
				tagString=strings[30];
				break;
			case 59:
				tagString=strings[42];
				break;
			case 60:
				tagString=strings[65];
				break;
			case 61:
				tagString=strings[37];
				break;
			case 62:
				tagString=strings[4];
				break;
			case 64:
				tagString=strings[84];
				break;
			default:
				return describeDefault(type);
		}
		// If settings lack the mapped key, the fallback key is strings[53] followed by the code,
		// e.g. for 58 it is strings[53] + "58".
		if(Settings.getInstance().hasString(tagString))
			return Settings.getInstance().findString(tagString);
		else
			return Settings.getInstance().getString(strings[53]+type);
	}

	/**
	 * returns string form of active field
	 * @return the string to display to the user
	 */
	@Override
	public String getValueText() {
		String theText="";
		// The branch follows the active component's type; dates pass no value because describe
		// reads dateField directly for code 62.
		if(activeComponent instanceof ClipboardTextField)
			theText=describe(currentKey,((ClipboardTextField)activeComponent).getText(),null);
		else if(activeComponent instanceof EditableCombo)
			theText=describe(currentKey,null,(EditableCombo)activeComponent);
		else if(activeComponent instanceof ItemComboBox)
			theText=describeItem(currentKey,null,(ItemComboBox)activeComponent);
		else if(activeComponent instanceof ValidatedComboBox)
			theText=describe(currentKey, ((ValidatedComboBox)activeComponent).getSelectedItem().toString(),null);
		else if(activeComponent instanceof DatePickerField)
			theText=describe(currentKey,null,null);
		else if(activeComponent instanceof FormattedSpinner)
			theText=describe(currentKey,((FormattedSpinner)activeComponent).getValue().toString(),null);
		else
			AppLogger.mainLogger.debug(strings[69]+activeComponent.getClass().getName());
		// Returns "" when the component type is not handled, after logging its class name.
		return theText;
	}
	
	/**
	 * returns a text description of the specified value
	 * @param mode the field code
	 * @param value the value
	 * @return the described value
	 */
	@Override
	public String getValueTextFor(int mode, String value) {
		// Passing no combo sends the lookup codes through their findItem path, which resolves the
		// given value to a list item id.
		return describe(mode,value,null);
	}


	/**
	 * builds the description text of a value for the given field
	 */
	protected String describe(int type, String value, EditableCombo combo) {
		String noteString=null;
		// A non-blank inherited description wins, except for codes 39 and 46, where it is kept as
		// noteString and appended to the text built below.
		String newValue=super.describe(type,value,combo);
		if(!TextUtils2.isBlankString(newValue)) {
			if(type!=39&&type!=46)
				return newValue;
			// keep the inherited text and append it below
			noteString=newValue;
			newValue="";
		}
		switch(type) {
		case 0:
			newValue=describeText(value,strings[45]);
			break;
		case 51:
			// With no combo, the value is resolved through the options list and its id is repeated
			// into several clauses joined by strings[73]; with a combo, describeLookup builds the
			// text from the publisher combo.
			if(combo==null) {
				ListItem li=AppContext.getInstance().getOptions().findItem(value);
				newValue=strings[16]+li.getId()+strings[85]+strings[31]+strings[107]+li.getId()
					+strings[73]+strings[14]+strings[97]+li.getId()
					+strings[73]+strings[25]+strings[97]+li.getId()
					+strings[73]+strings[67]+strings[97]+li.getId()
					+strings[73]+strings[99]+strings[97]+li.getId()
					+strings[73]+strings[19]+strings[97]+li.getId()+"";
				break;
			}
			newValue=describeLookup(publisherField, new String[] {strings[28],strings[87],strings[61],strings[64],strings[24],strings[103],strings[72]});
			break;
		case 63:
			if(combo==null) {
				ListItem li=AppContext.getInstance().getOptions().findItem(value);
				newValue=strings[106]+li.getId()+"";
				break;
			}
			newValue=describeLookup(publisherField, new String[] {strings[28]});
			break;
		case 52: {
			String text=AlbumDatabase.collapseSpaces(value);
			// When the space-collapsed title contains the marker, the text is wrapped directly; an
			// empty collapsed title gets a short ending instead of the full clause.
			if(AlbumDatabase.hasMarker(text)) {
				newValue=strings[0]+text;
				if(text.equals("")) {
					newValue=newValue+strings[59];
					break;
				}
				newValue=newValue+strings[70]+strings[90]+strings[88]+text+strings[98];
				break;
			}
			newValue=describeTexts(value,new String[] {strings[93],strings[83]});
			break;
		}
		case 61:
			// The description depends only on the selected format index, not on value; an index
			// outside 0 to 5 leaves the blank inherited result.
			switch(formatBox.getSelectedIndex()) {
			case 0:
				newValue=strings[80];
				break;
			case 1:
				newValue=strings[81];
				break;
			case 2:
				newValue=strings[6];
				break;
			case 3:
				newValue=strings[75];
				break;
			case 4:
				newValue=strings[8];
				break;
			case 5:
				newValue=strings[63];
				break;
			}
			break;
		case 62:
			newValue=describeDate(dateField,strings[91]);
			break;
		case 54:
			if(combo==null) {
				ListItem li=AppContext.getInstance().getOptions().findItem(value);
				newValue=strings[1]+li.getId()+strings[73]+strings[43]+strings[97]+li.getId()+"";
				break;
			}
			newValue=describeLookup(authorField, new String[] {strings[7],strings[46]});
			break;
		case 55:
			if(combo==null) {
				ListItem li=AppContext.getInstance().getOptions().findItem(value);
				newValue=strings[47]+li.getId()+strings[73]+strings[96]+strings[97]+li.getId()+"";
				break;
			}
			newValue=describeLookup(seriesField, new String[] {strings[20],strings[77]});
			break;
		case 56:
			if(combo==null) {
				ListItem li=AppContext.getInstance().getOptions().findItem(value);
				newValue=strings[82]+li.getId()+strings[73]+strings[100]+strings[97]+li.getId()+"";
				break;
			}
			newValue=describeLookup(subjectField, new String[] {strings[78],strings[34]});
			break;
		case 57:
			if(combo==null) {
				ListItem li=AppContext.getInstance().getOptions().findItem(value);
				newValue=strings[38]+li.getId()+strings[73]+strings[58]+strings[97]+li.getId()+"";
				break;
			}
			newValue=describeLookup(keywordField, new String[] {strings[74],strings[41]});
			break;
		case 58: {
			String text=AlbumDatabase.collapseSpaces(value);
			if(AlbumDatabase.hasMarker(text)) {
				newValue=strings[54]+text+strings[9]+strings[17]+strings[11]+text+strings[98];
				break;
			}
			newValue=describeTexts(value,new String[] {strings[48],strings[29]});
			break;
		}
		case 59:
			if(combo==null) {
				// Language and country resolve the value against their own option lists, 2 and 1,
				// which match the columns their combos were built on.
				ListItem li=AppContext.getInstance().getOptionList(2).findItem(value);
				newValue=strings[71]+li.getId()+"";
				break;
			}
			newValue=describeCombo(languageField,new String[] {strings[21]});
			break;
		case 60:
			if(combo==null) {
				ListItem li=AppContext.getInstance().getOptionList(1).findItem(value);
				newValue=strings[27]+li.getId()+"";
				break;
			}
			newValue=describeCombo(countryField,new String[] {strings[50]});
			break;
		case 53: {
			String text=AlbumDatabase.collapseSpaces(value);
			if(AlbumDatabase.hasMarker(text)) {
				newValue=strings[35]+text+strings[98];
				break;
			}
			newValue=describeTexts(value,new String[] {strings[23]});
			break;
		}
		case 37:
			// Two specific values, compared case-insensitively, get fixed texts; any other value
			// is described by the inherited option box's selected index.
			if(value.equalsIgnoreCase(strings[95])) {
				newValue=strings[102];
				break;
			}
			if(value.equalsIgnoreCase(strings[2])) {
				newValue=strings[105];
				break;
			}
			switch(optionBox.getSelectedIndex()) {
			case 0:
				newValue=strings[92];
				break;
			case 1:
				newValue=strings[101];
				break;
			case 2:
				newValue=strings[66];
				break;
			}
			break;
		case 39: {
			String text=AlbumDatabase.collapseSpaces(value);
			// An empty collapsed text gets a short form; otherwise the same wrapped term is
			// repeated in six clauses joined by strings[73].
			if(text.equals("")) {
				newValue=strings[109]+text+strings[98];
				break;
			}
			String term=strings[94]+text+strings[86];
			String query=strings[55]+term+strings[73]+strings[48]+term+strings[73]+strings[83]+term+strings[73]
				+strings[57]+term+strings[73]+strings[104]+term+strings[73]+strings[49]+term;
			String lookupText=describeLookupText(publisherField, text, new String[] {strings[28],strings[87],strings[61],strings[64],strings[24],strings[103],strings[7],strings[20],strings[74],strings[78],strings[72],strings[46]});
			// Lookup-based text and any inherited note are appended only when non-blank, so blank
			// parts add no stray separator.
			if(!TextUtils2.isBlankString(lookupText))
				query=query+strings[73]+lookupText;
			if(!TextUtils2.isBlankString(noteString))
				query=query+strings[73]+noteString;
			newValue=query+"";
			break;
		}
		case 46: {
			String text=AlbumDatabase.collapseSpaces(value);
			// Unlike 39, this code has no empty-text branch, so an empty text still produces both
			// clauses.
			String term=strings[40]+text+"";
			String query=strings[5]+term+strings[73]+strings[111]+term;
			if(!TextUtils2.isBlankString(noteString))
				query=query+strings[73]+noteString;
			newValue=query+"";
			break;
		}
		case 41:
			if(combo==null) {
				ListItem li=AppContext.getInstance().getOptions().findItem(value);
				newValue=strings[106]+li.getId()+strings[73]+strings[87]+strings[97]
					+li.getId()+strings[73]+strings[61]+strings[97]+li.getId()
					+strings[73]+strings[64]+strings[97]+li.getId()+strings[73]
					+strings[24]+strings[97]+li.getId()+strings[73]+strings[103]
					+strings[97]+li.getId()+strings[73]+strings[7]+strings[97]
					+li.getId()+strings[73]+strings[20]+strings[97]+li.getId()
					+strings[73]+strings[74]+strings[97]+li.getId()+strings[73]
					+strings[78]+strings[97]+li.getId()+strings[73]+strings[72]
					+strings[97]+li.getId()+"";
				break;
			}
			// Code 41 describes the inherited base lookup field, not any of the combos built here.
			newValue=describeLookup(baseLookupField, new String[] {strings[28],strings[87],strings[61],strings[64],strings[24],strings[103],strings[7],strings[20],strings[74],strings[78],strings[72]});
			break;
		case 64: {
			String text=AlbumDatabase.collapseSpaces(value);
			if(AlbumDatabase.hasMarker(text)) {
				newValue=strings[60]+text+strings[98];
				break;
			}
			newValue=describeTexts(value,new String[] {strings[111]});
			break;
		}
		case 65: {
			String text=AlbumDatabase.collapseSpaces(value);
			if(AlbumDatabase.hasMarker(text)) {
				newValue=strings[15]+text+strings[98];
				break;
			}
			newValue=describeTexts(value,new String[] {strings[68]});
			break;
		}
		default:
			// Unhandled codes are logged, and the inherited blank result is returned.
			AppLogger.mainLogger.debug(strings[44]+type);
			break;
		}
		AppLogger.mainLogger.debug(strings[56]+newValue);
		return newValue;
	}

	/**
	 * apply dynamic labels(s) to component(s)
	 */
	@Override
	public void applyLabels() {
		// ISBN uses its own label key, while every other component shares strings[3].
		applyLabel(isbnField,strings[79]);
		applyLabel(publisherField,strings[3]);
		applyLabel(titleField,strings[3]);
		applyLabel(formatBox,strings[3]);
		applyLabel(dateField,strings[3]);
		applyLabel(authorField,strings[3]);
		applyLabel(seriesField,strings[3]);
		applyLabel(subjectField,strings[3]);
		applyLabel(keywordField,strings[3]);
		applyLabel(editionField,strings[3]);
		applyLabel(languageField,strings[3]);
		applyLabel(countryField,strings[3]);
		applyLabel(volumeField,strings[3]);
		applyLabel(notesField,strings[3]);
		applyLabel(tagsField,strings[3]);
		// Components are refreshed only after all labels are applied; super.applyLabels runs last.
		updateComponent(isbnField);
		updateComponent(publisherField);
		updateComponent(titleField);
		updateComponent(formatBox);
		updateComponent(dateField);
		updateComponent(authorField);
		updateComponent(seriesField);
		updateComponent(subjectField);
		updateComponent(keywordField);
		updateComponent(editionField);
		updateComponent(languageField);
		updateComponent(countryField);
		updateComponent(volumeField);
		updateComponent(notesField);
		updateComponent(tagsField);
		super.applyLabels();
	}

	/**
	 * listen for action
	 * @param e the action event
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		Component c=(Component)e.getSource();
		if(c==selector) {
			// A selector change converts the key at the chosen index back to a number; a parse
			// failure is logged, and the active field stays unchanged.
			int index=selector.getSelectedIndex();
			if(index!=-1) {
				String key=(String)keys.elementAt(index);
				try{setActiveField(Integer.parseInt(key));}
				catch(Exception ex){AppLogger.mainLogger.debug(ex,ex);}
			}
			return;
		}
		if(c instanceof ValidatedComboBox) {
			// One combo command saves only while the save button is enabled, another saves
			// unconditionally, and any other command goes to the superclass.
			if(e.getActionCommand().equals(strings[62])) {
				if(!saveButton.isEnabled())return;
				save();
				return;
			}
			if(e.getActionCommand().equals(strings[76])) {
				save();
				return;
			}
			super.actionPerformed(e);
			return;
		}
		if(c==activeComponent||c==saveButton) {
			if(activeComponent==isbnField) {
				// Before saving, the ISBN is cleaned; a null result reselects the text, refreshes
				// state and skips the save.
				String isbn=IsbnUtils.cleanIsbn(owner,isbnField.getText());
				if(isbn==null) {
					isbnField.selectAll();
					refreshState();
					return;
				}
				else {
					// A valid ISBN replaces the typed text with its cleaned form before the
					// save-enabled check.
					isbnField.setText(isbn);
					refreshState();
				}
			}
			// Saving happens only while the save button is enabled, so Enter in a field cannot
			// bypass a disabled save.
			if(!saveButton.isEnabled()) {
				return;
			}
			save();
			return;
		}
		if(c==settingsButton) {
			((MainFrame)owner).showOptionsDialog();
			return;
		}
		super.actionPerformed(e);
	}

//*****************************************
// Implementation : DocumentListener
//*****************************************

	/**
	 * listen for changed update on the active document
	 * @param e the document event
	 */
	@Override
	public void changedUpdate(DocumentEvent e) {
		// Any registered document's change refreshes only the active component's tooltip, and only
		// when that component is a text field.
		if(activeComponent instanceof ClipboardTextField) {
			updateTooltip((ClipboardTextField)activeComponent);
		}
	}

	/**
	 * listen for inserted update on the active document
	 * @param e the document event
	 */
	@Override
	public void insertUpdate(DocumentEvent e) {
		if(activeComponent instanceof ClipboardTextField)
			updateTooltip((ClipboardTextField)activeComponent);
	}

	/**
	 * listen for removed update on the active document
	 * @param e the document event
	 */
	@Override
	public void removeUpdate(DocumentEvent e) {
		if(activeComponent instanceof ClipboardTextField)
			updateTooltip((ClipboardTextField)activeComponent);
	}
	
	/**
	 * refresh editable flag
	 */
	@Override
	public void refreshEditable() {
		// Reset to true first so clearing the lock restores editing; any nonzero lock state makes
		// the fields read-only.
		canEdit=true;
		if(AppContext.getInstance().getLockState()!=0)
			canEdit=false;
		// Only the lookup and combo fields are toggled here; text fields are left to the
		// superclass, which runs last.
		publisherField.setEntryEnabled(canEdit);
		authorField.setEntryEnabled(canEdit);
		seriesField.setEntryEnabled(canEdit);
		subjectField.setEntryEnabled(canEdit);
		keywordField.setEntryEnabled(canEdit);
		languageField.setEntryEnabled(canEdit);
		countryField.setEntryEnabled(canEdit);
		super.refreshEditable();
	}
}
