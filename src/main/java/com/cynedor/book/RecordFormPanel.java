/*
 * Builds a search form whose field selector switches one active input among thirteen record fields
 * (text fields, lookup combos, editable combos, a rating combo and a date picker) and turns the
 * chosen field's value into text for the FormPanel machinery. The constructor wires every
 * component to this panel as action and document listener, registers the selectable field types,
 * and starts on type 51. setActiveField maps a numeric field type to a component and kind.
 * getFieldValue, setValue and getValueText then read or write through activeComponent.
 * formatFieldText builds the description text per field type, and actionPerformed routes selector
 * changes, title lookups and saves.
 */
package com.cynedor.book;

import com.cynedor.dialog.EditableCombo;
import com.cynedor.dialog.ItemComboBox;
import com.cynedor.dialog.ListItem;
import com.cynedor.ui.ClipboardTextField;
import com.cynedor.ui.DatePickerField;
import com.cynedor.ui.FormattedSpinner;
import com.cynedor.ui.ValidatedComboBox;
import com.cynedor.ui2.AppContext;
import com.cynedor.ui2.FormPanel;
import com.cynedor.ui2.LookupComboBox;
import com.cynedor.util.AppLogger;
import com.cynedor.util.IsbnUtils;
import com.cynedor.util.TextUtils2;
import com.cynedor.util.Settings;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

import javax.swing.JComponent;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Listens to its own components: ActionListener for Enter, selection and button events, and
 * DocumentListener on the three ClipboardTextFields so typing refreshes the active field's
 * tooltip.
 */
public class RecordFormPanel extends FormPanel implements ActionListener, DocumentListener {
	private ClipboardTextField titleField;
	private ClipboardTextField isbnField;
	private LookupComboBox publisherBox;
	private EditableCombo formatBox;
	private EditableCombo languageBox;
	private ValidatedComboBox ratingBox;
	private DatePickerField dateField;
	private LookupComboBox authorBox;
	private LookupComboBox editorBox;
	private LookupComboBox translatorBox;
	private EditableCombo genreBox;
	private EditableCombo tagBox;
	private ClipboardTextField notesField;


	/**
	 * Creates new record form panel
	 */
	public RecordFormPanel(AppContext appContext, int language) {
		// Builds every component right after FormPanel's constructor, so the inherited strings,
		// owner and canEdit are read during initComponents.
		super(appContext, language);
		initComponents();
	}
	
	private void initComponents() {
		// The cast to SqlBookStore is needed because getColumnByIndex is called on it; the value
		// lists for format (2), language (3), genre (1) and tag (4) come from those columns.
		SqlBookStore library=(SqlBookStore)AppContext.getCurrentLibrary();
		
		// initialize fields
		titleField=new ClipboardTextField(20);
		addField(titleField);
		titleField.addActionListener(this);
		titleField.getDocument().addDocumentListener(this);
		titleField.updateTooltip(strings[62],strings[1]);
		
		// Publisher, author, editor and translator boxes all draw on the library's tag cache and
		// differ only in the number passed (1, 4, 3, 2); setSelectedIndex(-1) starts each one with
		// nothing chosen.
		publisherBox=new LookupComboBox(owner,
				AppContext.getCurrentLibrary().getTagCache(), 1);
		addField(publisherBox);
		publisherBox.addActionListener(this);
		publisherBox.setEditable(true);
		publisherBox.updateToolTip(strings[62],strings[72]);
		// Whether the editing menu is enabled follows canEdit as it stood at construction;
		// refreshEditable sets it again later.
		publisherBox.setMenuEnabled(canEdit);
		publisherBox.setSelectedIndex(-1);

		isbnField=new ClipboardTextField(20);
		addField(isbnField);
		isbnField.addActionListener(this);
		isbnField.getDocument().addDocumentListener(this);
		isbnField.updateTooltip(strings[62],strings[72]);
		
		formatBox=new EditableCombo(library.getColumnByIndex(2));
		addField(formatBox);
		formatBox.addActionListener(this);
		formatBox.setEditable(true);
		formatBox.updateToolTip(strings[62],strings[72]);		
		formatBox.setMenuEnabled(canEdit);
		
		languageBox=new EditableCombo(library.getColumnByIndex(3));
		addField(languageBox);
		languageBox.addActionListener(this);
		languageBox.setEditable(true);
		languageBox.updateToolTip(strings[62],strings[72]);
		languageBox.setMenuEnabled(canEdit);

		// The four rating labels are looked up through Settings from string keys, so their order
		// here matches indexes 0 to 3, which formatFieldText case 55 reads back from
		// ratingBox.getSelectedIndex().
		String ratings[]={ Settings.getInstance().getText(strings[43]),
				Settings.getInstance().getText(strings[85]),Settings.getInstance().getText(strings[34]),Settings.getInstance().getText(strings[97])};
		ratingBox=new ValidatedComboBox(ratings);
		addField(ratingBox);
		ratingBox.setSelectedIndex(0);
		ratingBox.updateToolTip(strings[62],strings[72]);	
		
		dateField=new DatePickerField(true);
		addField(dateField);
		dateField.updateTooltip(strings[62],strings[72]);		
		// The date field's visible label comes from Settings.getLabel rather than the default
		// label addField would use.
		setFieldLabel(Settings.getInstance().getLabel(strings[60],1),dateField);
		
		authorBox=new LookupComboBox(owner,
				AppContext.getCurrentLibrary().getTagCache(), 4);
		addField(authorBox);
		authorBox.addActionListener(this);
		authorBox.setEditable(true);
		authorBox.updateToolTip(strings[62],strings[72]);	
		authorBox.setMenuEnabled(canEdit);
		authorBox.setSelectedIndex(-1);
		
		editorBox=new LookupComboBox(owner,
				AppContext.getCurrentLibrary().getTagCache(), 3);
		addField(editorBox);
		editorBox.addActionListener(this);
		editorBox.setEditable(true);
		editorBox.updateToolTip(strings[62],strings[72]);	
		editorBox.setMenuEnabled(canEdit);
		editorBox.setSelectedIndex(-1);
		
		translatorBox=new LookupComboBox(owner,
				AppContext.getCurrentLibrary().getTagCache(), 2);
		addField(translatorBox);
		translatorBox.addActionListener(this);
		translatorBox.setEditable(true);
		translatorBox.updateToolTip(strings[62],strings[72]);	
		translatorBox.setMenuEnabled(canEdit);
		translatorBox.setSelectedIndex(-1);
		
		genreBox=new EditableCombo(library.getColumnByIndex(1));
		addField(genreBox);
		genreBox.addActionListener(this);
		genreBox.setEditable(true);
		genreBox.updateToolTip(strings[62],strings[72]);	
		genreBox.setMenuEnabled(canEdit);
		
		tagBox=new EditableCombo(library.getColumnByIndex(4));
		addField(tagBox);
		tagBox.addActionListener(this);
		tagBox.setEditable(true);
		tagBox.updateToolTip(strings[62],strings[72]);	
		tagBox.setMenuEnabled(canEdit);
		
		notesField=new ClipboardTextField(20);
		addField(notesField);
		notesField.addActionListener(this);
		notesField.getDocument().addDocumentListener(this);
		notesField.updateTooltip(strings[62],strings[72]);
		
		// the fields the form searches by, in the order the selector lists them
		int[] fieldTypes = { 51, 52, 53, 54, 55, 56, 57, 58, 59, 60, 61, 62, 0, 63, 39, 46 };
		// Each type goes to addFieldType, which fills the keys list that setActiveField and
		// actionPerformed search with indexOf and elementAt; a type left out here can never become
		// active.
		for (int i = 0; i < fieldTypes.length; i++) addFieldType(fieldTypes[i]);
		// 51 is the publisher lookup, so the form opens with publisherBox active.
		setActiveField(51);
	}
	
	@Override
	public void setEnabled(boolean flag) {
		// Enables or disables the selector, the current activeComponent and the save button; the
		// other inputs and super.setEnabled are not touched.
		selector.setEnabled(flag);
		activeComponent.setEnabled(flag);
		saveButton.setEnabled(flag);
	}
	
	/*
	 * Set active field
	 */
	@Override
	public void setActiveField(int type) {
		String sessionKey = SqlBookStore.getSessionKey();
		// keys holds the types as strings, so a type is found by its decimal text, e.g. 53 is
		// looked up as "53"; an unregistered type returns without changing anything.
		int index = keys.indexOf("" + type);
		if (index == -1) {
			return;
		}
		// Re-selecting the current type is a no-op, which stops the selector's own
		// setSelectedIndex calls below from re-entering this method with useful work.
		if (currentKey == type) {
			return;
		}
		currentKey = type;

		switch (currentKey) {
		// Each case sets activeField, syncs the selector to the matching index and sets
		// activeKind; the text cases also select their contents so typing replaces the old value.
		case 0:
			titleField.selectAll();
			activeField = titleField;
			selector.setSelectedIndex(index);			
			activeKind=isbnKind;
			if(sessionKey==null) break;
		case 51:
		case 63:
			activeField = publisherBox;
			saveButton.setEnabled(true);
			selector.setSelectedIndex(index);			
			activeKind=lookupKind;
			if(sessionKey==null) break;
		case 52:
			isbnField.selectAll();
			activeField = isbnField;
			selector.setSelectedIndex(index);
			activeKind=textKind;
			if(sessionKey==null) break;
		// Types 39 and 46 use firstTextField and secondTextField inherited from FormPanel rather
		// than a field created in this class.
		case 39:
			firstTextField.selectAll();
			activeField = firstTextField;
			selector.setSelectedIndex(index);
			activeKind=firstTextKind;
			if(sessionKey==null) break;
		case 46:
			secondTextField.selectAll();
			activeField = secondTextField;
			selector.setSelectedIndex(index);
			activeKind=comboKind;
			if(sessionKey==null) break;
		case 53:
			activeField = formatBox;
			saveButton.setEnabled(true);
			selector.setSelectedIndex(index);		
			activeKind=listKind;
			if(sessionKey==null) break;
		case 54:
			activeField = languageBox;
			saveButton.setEnabled(true);
			selector.setSelectedIndex(index);			
			activeKind=listKind;
			if(sessionKey==null) break;
		case 55:
			activeField = ratingBox;
			// Switching to the rating field resets it to its first entry.
			ratingBox.setSelectedIndex(0);
			saveButton.setEnabled(true);
			selector.setSelectedIndex(index);			
			activeKind=comboKind;
			if(sessionKey==null) break;
		case 56:
			activeField = dateField;
			saveButton.setEnabled(true);
			selector.setSelectedIndex(index);			
			activeKind=dateKind;
			if(sessionKey==null) break;
		case 57:
			activeField = authorBox;
			saveButton.setEnabled(true);
			selector.setSelectedIndex(index);			
			activeKind=lookupKind;
			if(sessionKey==null) break;
		case 58:
			activeField = editorBox;
			saveButton.setEnabled(true);
			selector.setSelectedIndex(index);			
			activeKind=lookupKind;
			if(sessionKey==null) break;
		case 59:
			activeField = translatorBox;
			saveButton.setEnabled(true);
			selector.setSelectedIndex(index);			
			activeKind=lookupKind;
			if(sessionKey==null) break;
		case 60:
			activeField = genreBox;
			saveButton.setEnabled(true);
			selector.setSelectedIndex(index);			
			activeKind=listKind;
			if(sessionKey==null) break;
		case 61:
			activeField = tagBox;
			saveButton.setEnabled(true);
			selector.setSelectedIndex(index);			
			activeKind=listKind;
			if(sessionKey==null) break;
		case 62:
			notesField.selectAll();
			activeField = notesField;
			selector.setSelectedIndex(index);
			activeKind=textKind;
			break;
		default:
			break;
		}
		// The superclass is told about the new key first, then activeField is handed to addField.
		super.setActiveField(currentKey);
		addField(activeField);
	}

	/*
	 * Get field value from the panel's active field
	 */
	@Override
	public String getFieldValue() {
		String txt = null;
		// The title field's trimmed text goes through IsbnUtils.stripHyphens, so "978-0-00" comes
		// back as "97800"; other text fields return trimmed text unchanged. Both select their
		// contents afterwards.
		if (activeComponent == titleField) {
			txt = IsbnUtils.stripHyphens(((ClipboardTextField) activeComponent).getText().trim());
			((ClipboardTextField) activeComponent).selectAll();
		} else if (activeComponent instanceof ClipboardTextField) {
			txt = ((ClipboardTextField) activeComponent).getText().trim();
			((ClipboardTextField) activeComponent).selectAll();
		} else if (activeComponent instanceof EditableCombo) {
			EditableCombo combo = (EditableCombo) activeComponent;
			// An EditableCombo yields the chosen item's name when an item is selected, otherwise
			// the typed editor text, so free text not in the list still gets through.
			if (combo.isItemSelected()) {
				txt = ((ListItem) combo.getSelectedItem()).getName();
			} else {
				txt = combo.getEditorField().getText().trim();
			}
		} else if (activeComponent instanceof ValidatedComboBox) {
			ValidatedComboBox vcombo=(ValidatedComboBox)activeComponent;
			Object item=vcombo.getSelectedItem();
			// The rating box holds plain strings from the constructor, but a ListItem is handled
			// too; either way its display text is returned.
			if(item instanceof ListItem) {
				txt = ((ListItem)item).getName();
			}
			else txt = (String)item;
		} else if (activeComponent instanceof DatePickerField) {
			txt = ((DatePickerField) activeComponent).getEditorText();
		}
		// Returns null when activeComponent is none of the handled types.
		return txt;
	}
	
	/*
	 * Set field value in the active field
	 */
	@Override
	public void setValue(String value) {
		String sessionKey = SqlBookStore.getSessionKey();
		// Writes value into whichever kind of component is active; combos match it by name through
		// setSelectedName, and ValidatedComboBox by item equality.
		if(activeComponent==titleField) {
			titleField.setText(value);
			if(sessionKey==null) return;
		}
		if(activeComponent instanceof ClipboardTextField) {
			((ClipboardTextField)activeComponent).setText(value);
			if(sessionKey==null) return;
		}
		if(activeComponent instanceof EditableCombo) {
			((EditableCombo)activeComponent).setSelectedName(value);
			if(sessionKey==null) return;
		}
		if(activeComponent instanceof ItemComboBox) {
			((ItemComboBox)activeComponent).setSelectedName(value);
			if(sessionKey==null) return;
		}
		if(activeComponent instanceof ValidatedComboBox) {
			((ValidatedComboBox)activeComponent).setSelectedItem(value);
			if(sessionKey==null) return;
		}
		if(activeComponent instanceof DatePickerField) {
			try {
				// The date text is parsed with the JVM's default-locale medium date format; text
				// in another format throws ParseException, which is printed and leaves the picker
				// unchanged.
				DateFormat format=DateFormat.getDateInstance();
				Date date=format.parse(value);
				((DatePickerField)activeComponent).setDateValue(date);
			}catch(ParseException e) {
				e.printStackTrace();
			}
		}
	}
	
	/*
	 * Select item from current active combo box
	 */
	@Override
	public void setOptionIndex(int itemPos) {
		String sessionKey = SqlBookStore.getSessionKey();
		// Selects by position in the active combo; for a text field or the date picker nothing
		// happens.
		if(activeComponent instanceof EditableCombo) {
			((EditableCombo)activeComponent).setSelectedIndex(itemPos);
			if(sessionKey==null) return;
		}
		if(activeComponent instanceof ItemComboBox) {
			((ItemComboBox)activeComponent).setSelectedIndex(itemPos);
		}
	}
	
	@Override
	public String getLabel(int field) {
		String label;
		// Types 51 to 61 each map to a key in strings; every other type, 62 included, is labelled
		// by describeDefault.
		switch(field) {
		case 51:
			label=strings[13];
			break;
		case 52:
			label=strings[39];
			break;
		case 53:
			label=strings[10];
			break;
		case 54:
			label=strings[73];
			break;
		case 55:
			label=strings[74];
			break;
		case 56:
			label=strings[46];
			break;
		case 57:
			label=strings[79];
			break;
		case 58:
			label=strings[66];
			break;
		case 59:
			label=strings[82];
			break;
		case 60:
			label=strings[25];
			break;
		case 61:
			label=strings[63];
			break;
		default:
			return describeDefault(field);
		}
		// A key Settings knows is used directly; otherwise the fallback key is strings[11]
		// followed by the type number, e.g. strings[11] + "55" for the rating field, and is
		// resolved with getText.
		if(Settings.getInstance().hasString(label)) {
			return Settings.getInstance().getString(label);
		}
		label=strings[11]+field;
		return Settings.getInstance().getText(label);
	}
	
	/*
	 * Simple text only rep of active field
	 */
	@Override
	public String getValueText() {
		String text;
		// Text fields and the rating box pass their shown value, and editable combos pass
		// themselves so formatFieldText can read the selection; the date picker passes neither
		// because case 56 reads dateField directly.
		if (activeComponent instanceof ClipboardTextField) {
			text = formatFieldText(currentKey, ((ClipboardTextField) activeComponent).getText(), null);
		} else if (activeComponent instanceof EditableCombo) {
			text = formatFieldText(currentKey, null, (EditableCombo) activeComponent);
		} else if (activeComponent instanceof ItemComboBox) {
			// ItemComboBox goes to describeItem instead of formatFieldText.
			text = describeItem(currentKey, null, (ItemComboBox)activeComponent);
		} else if (activeComponent instanceof ValidatedComboBox) {
			text = formatFieldText(currentKey, ((ValidatedComboBox) activeComponent).getSelectedItem().toString(), null);
		} else if(activeComponent instanceof DatePickerField) {
			text = formatFieldText(currentKey, null, null);
		} else if (activeComponent instanceof FormattedSpinner) {
			text = formatFieldText(currentKey, ((FormattedSpinner) activeComponent).getValue().toString(), null);
		} else {
			// An unhandled component is logged and gives an empty string rather than null.
			AppLogger.mainLogger.debug(strings[24]);
			return "";
		}
		return  text;
	}
	
	@Override
	public String getValueTextFor(int field, String value) {
		// combo is null here, so the lookup cases resolve value through the tag cache or a library
		// column by name instead of reading a box.
		return formatFieldText(field, value, null);
	}

	/*
	 * if combo is null, lookup values are resolved from fieldValue;
	 * otherwise the field's own combo box is used
	 */
	protected String formatFieldText(int field, String fieldValue, EditableCombo combo) {
		// Holds the superclass description for types 39 and 46 so it can be appended to their own
		// condition instead of replacing it.
		String extraCondition = null;
		
		String sessionKey=SqlBookStore.getSessionKey();
		
		// FormPanel.describe gets first say: a non-blank result is returned as is for every type
		// except 39 and 46, so this switch runs only when the superclass has nothing or for those
		// two types.
		String txt=super.describe(field, fieldValue, combo);
		if(!TextUtils2.isBlankString(txt)) {
			if(field!=39&&field!=46)
				return txt;
			extraCondition=txt;
			txt="";
		}
		
		switch (field) {
		case 0:
			describeText(fieldValue,strings[52]);
			// The title value is normalized and stripped of hyphens before describeText builds the
			// text with strings[42].
			txt = describeText(IsbnUtils.stripHyphens(IsbnUtils.normalizeIsbn(fieldValue)),strings[42]);
			if(sessionKey==null) break;
		case 52: {
			// When the normalized code passes the check-digit test, the text embeds the code
			// twice; an empty code gets strings[32] appended. When the check fails, describeTexts
			// builds the text from the raw value over three strings entries.
			String code = IsbnUtils.normalizeIsbn(fieldValue);
			if (IsbnUtils.isValidCheckDigit(code)) {
				txt = strings[16] + code
						+ strings[86] + strings[40]
						+ strings[75] + code;
				if (code.equals("")) {
					txt += strings[32];
					if(sessionKey==null) break;
				}
				txt = txt + strings[4]
						+ strings[80]+ strings[9] + code
						+ strings[101];
				if(sessionKey==null) break;
			}
			txt = describeTexts(fieldValue,
					new String[] { strings[2],strings[27],strings[94] });
			if(sessionKey==null) break;
		}
		case 51:
			// With no combo the item is found by name in the tag cache and its id is repeated
			// between the strings pieces six times; with a combo the text comes from publisherBox
			// through describeLookup over seven entries. findItem's result is used directly, so a
			// name missing from the cache must not reach this branch.
			if (combo == null) {
				ListItem item = AppContext.getCurrentLibrary().getTagCache()
						.findItem(fieldValue);
				txt = strings[28]
						+ item.getId()
						+ strings[7]
						+ strings[29] + strings[87] + item.getId()
						+ strings[35] + strings[77] + strings[38] + item.getId()
						+ strings[35] + strings[96] + strings[38] + item.getId()
						+ strings[35] + strings[84] + strings[38] + item.getId()
						+ strings[35] + strings[93] + strings[38] + item.getId()
						+ strings[35] + strings[51] + strings[38] + item.getId()
						+ "";
				if(sessionKey==null) break;
			}
			txt = describeLookup(publisherBox,
					new String[] {
						strings[69],
						strings[21],
						strings[92],
						strings[56],
						strings[76],
						strings[102],
						strings[54]});
			if(sessionKey==null) break;
		case 63:
			// Same shape as type 51, but only one id and one strings entry are used.
			if (combo == null) {
				ListItem item = AppContext.getCurrentLibrary().getTagCache()
						.findItem(fieldValue);
				txt = strings[90] + item.getId() + "";
				if(sessionKey==null) break;
			}
			txt = describeLookup(publisherBox,
					new String[] { strings[69] });
			if(sessionKey==null) break;
		case 53:
			// Format, language, genre and tag resolve names in their library column (2, 3, 1, 4),
			// the same columns their boxes were built from in initComponents.
			if (combo == null) {
				ListItem item=AppContext.getCurrentLibrary()
					.getColumnByIndex(2).findItem(fieldValue);
				txt = strings[67] + item.getId() + "";
				if(sessionKey==null) break;
			}		
			txt = describeLookup(formatBox,
					new String[] { strings[83] });
			if(sessionKey==null) break;
		case 54:
			if (combo == null) {
				ListItem item=AppContext.getCurrentLibrary()
					.getColumnByIndex(3)
					.findItem(fieldValue);
				txt = strings[49] + item.getId() + "";
				if(sessionKey==null) break;
			}
			txt = describeLookup(languageBox,
					new String[] { strings[53] });
			if(sessionKey==null) break;
		case 55:
			// The rating text depends only on ratingBox's selected index (0 to 3), not on
			// fieldValue; an index of -1 leaves txt as it was.
			switch (ratingBox.getSelectedIndex()) {
			case 0:
				txt = strings[99];
				if(sessionKey==null) break;
			case 1:
				txt = strings[58];
				if(sessionKey==null) break;
			case 2:
				txt = strings[14];
				if(sessionKey==null) break;
			case 3:
				txt = strings[20];
				break;
			default:
				break;
			}
			if(sessionKey==null) break;
		case 56:
			// The date text is built from dateField itself, which is why getValueText passes no
			// value for the date picker.
			txt = describeDate(dateField, strings[50]);
			if(sessionKey==null) break;
		case 57:
			// Author, editor and translator with no combo each repeat the tag-cache id twice,
			// joined by strings[35]; with a combo they use their own box and two strings entries.
			if (combo == null) {
				ListItem item = AppContext.getCurrentLibrary().getTagCache()
						.findItem(fieldValue);
				txt = strings[98]
						+ item.getId() + strings[35] + strings[41]
						+ strings[38] + item.getId()
						+ "";
				if(sessionKey==null) break;
			}
			txt = describeLookup(authorBox,
					new String[] {
						strings[64],
						strings[68]});
			if(sessionKey==null) break;
		case 58:
			if (combo == null) {
				ListItem item = AppContext.getCurrentLibrary().getTagCache()
						.findItem(fieldValue);
				txt = strings[15]
						+ item.getId()
						+ strings[35] + strings[45]
						+ strings[38] + item.getId()					
						+ "";
				if(sessionKey==null) break;
			}
			txt = describeLookup(editorBox,
					new String[] { strings[47],strings[81] });
			if(sessionKey==null) break;
		case 59:
			if (combo == null) {
				ListItem item = AppContext.getCurrentLibrary().getTagCache()
						.findItem(fieldValue);
				txt = strings[71]
					+ item.getId()
					+ strings[35] + strings[48]
					+ strings[38] + item.getId()					
					+ "";
				if(sessionKey==null) break;
			}
			txt = describeLookup(translatorBox,
					new String[] { strings[100],strings[33]});
			if(sessionKey==null) break;
		case 60:
			if (combo == null) {
				ListItem item=AppContext.getCurrentLibrary()
					.getColumnByIndex(1).findItem(fieldValue);
				txt = strings[36] + item.getId() + "";
				if(sessionKey==null) break;
			}
			txt = describeLookup(genreBox,
					new String[] { strings[78] });
			if(sessionKey==null) break;
		case 61:
			if (combo == null) {
				ListItem item=AppContext.getCurrentLibrary()
					.getColumnByIndex(4).findItem(fieldValue);
				txt = strings[26] + item.getId() + "";
				if(sessionKey==null) break;
			}
			txt = describeLookup(tagBox,
					new String[] { strings[91] });
			if(sessionKey==null) break;
		case 62: {
			// This case passes the check-digit test to decide between an id-style text built from
			// the normalized code and describeTexts on the raw value.
			String code = IsbnUtils.normalizeIsbn(fieldValue);
			if (IsbnUtils.isValidCheckDigit(code)) {
				txt = strings[59] + code
						+ strings[101];
				if(sessionKey==null) break;
			}
			txt = describeTexts(fieldValue,
					new String[] { strings[70] });
			if(sessionKey==null) break;
		}
		case 37:
			// fieldValue is compared case-insensitively with two fixed strings before optionBox's
			// index (0 to 2) picks the text; a null fieldValue would throw here.
			if (fieldValue
					.equalsIgnoreCase(strings[19])) {
				txt = strings[44];
				if(sessionKey==null) break;
			}
			if (fieldValue
					.equalsIgnoreCase(strings[8])) {
				txt = strings[65];
				if(sessionKey==null) break;
			}
			switch (optionBox.getSelectedIndex()) {
			case 0:
				txt = strings[6];
				if(sessionKey==null) break;
			case 1:
				txt = strings[12];
				if(sessionKey==null) break;
			case 2:
				txt = strings[95];
				break;
			default:
				break;
			}
			if(sessionKey==null) break;
		case 39: {
			// An empty normalized value gets its own text. Otherwise the value is wrapped as a
			// pattern and repeated over six strings entries joined by strings[35].
			String value = IsbnUtils.normalizeIsbn(fieldValue);
			if (value.equals("")) {
				txt = strings[88] + value + strings[101];
				if(sessionKey==null) break;
			}
			String pattern = strings[37] + value + strings[89];
			String condition = strings[23] + pattern + strings[35] + strings[27] + pattern
					+ strings[35] + strings[55] + pattern + strings[35] + strings[94]
					+ pattern + strings[35] + strings[5] + pattern + strings[35] + strings[0] + pattern;
			// describeLookupText contributes a condition across ten strings entries when it finds
			// something; a blank result is left out, as is a blank extraCondition.
			String nameCondition = describeLookupText(publisherBox, value,
					new String[] { strings[69], strings[21], strings[92], strings[56], strings[76],
						strings[102], strings[100], strings[64], strings[47], strings[54] });
			if (!TextUtils2.isBlankString(nameCondition)) {
				condition = condition + strings[35] + nameCondition;
			}
			if (!TextUtils2.isBlankString(extraCondition)) {
				condition = condition + strings[35] + extraCondition;
			}
			txt = condition + "";
			if(sessionKey==null) break;
		}
		case 46: {
			// The code is normalized and stripped of hyphens, then matched through two strings
			// entries; extraCondition from FormPanel.describe is appended when present.
			String code = IsbnUtils.stripHyphens(IsbnUtils.normalizeIsbn(fieldValue));
			String pattern = strings[17] + code + "";
			String condition = strings[61] + pattern + strings[35] + strings[30] + pattern;
			if (!TextUtils2.isBlankString(extraCondition)) {
				condition = condition + strings[35] + extraCondition;
			}
			txt = condition + "";
			if(sessionKey==null) break;
		}
		case 41:
			// With no combo the id is repeated across ten entries joined by strings[35]; otherwise
			// describeLookup runs on the inherited baseLookupField with the same ten entries.
			if (combo == null) {
				ListItem item = AppContext.getCurrentLibrary().getTagCache()
						.findItem(fieldValue);
				txt = strings[90] + item.getId()
						+ strings[35] + strings[21] + strings[38] + item.getId()
						+ strings[35] + strings[92] + strings[38] + item.getId()
						+ strings[35] + strings[56] + strings[38] + item.getId()
						+ strings[35] + strings[76] + strings[38] + item.getId()
						+ strings[35] + strings[102] + strings[38] + item.getId()
						+ strings[35] + strings[64] + strings[38] + item.getId()
						+ strings[35] + strings[47] + strings[38] + item.getId()
						+ strings[35] + strings[100] + strings[38] + item.getId()
						+ strings[35] + strings[54] + strings[38] + item.getId()
						+ "";
				if(sessionKey==null) break;
			}
			txt = describeLookup(baseLookupField,
					new String[] { strings[69], strings[21], strings[92], strings[56], strings[76],
						strings[102], strings[64], strings[47], strings[100], strings[54] });
			if(sessionKey==null) break;
		default:
			// Types this switch does not know are only logged; txt keeps whatever the earlier
			// steps left.
			AppLogger.mainLogger.debug(strings[31]+ field);
			break;
		}
		AppLogger.mainLogger.debug(strings[3] + txt);
		return txt;
	}

	/*
	 * Init accessibility setup
	 */
	@Override
	public void applyLabels() {
		// The title field gets strings[57] and all the other fields get strings[62]; labels are
		// applied before updateComponent is called on the same thirteen components, and the
		// superclass finishes the pass.
		applyLabel(titleField, strings[57]);
		applyLabel(publisherBox, strings[62]);
		applyLabel(isbnField, strings[62]);
		applyLabel(formatBox, strings[62]);
		applyLabel(languageBox, strings[62]);
		applyLabel(ratingBox, strings[62]);
		applyLabel((JComponent) dateField, strings[62]);
		applyLabel(authorBox, strings[62]);
		applyLabel(editorBox, strings[62]);
		applyLabel(translatorBox, strings[62]);
		applyLabel(genreBox, strings[62]);
		applyLabel(tagBox, strings[62]);
		applyLabel(notesField, strings[62]);
		
		updateComponent(titleField);
		updateComponent(publisherBox);
		updateComponent(isbnField);
		updateComponent(formatBox);
		updateComponent(languageBox);
		updateComponent(ratingBox);
		updateComponent(dateField);
		updateComponent(authorBox);
		updateComponent(editorBox);
		updateComponent(translatorBox);
		updateComponent(genreBox);
		updateComponent(tagBox);
		updateComponent(notesField);
		
		super.applyLabels();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		String sessionKey = SqlBookStore.getSessionKey();
		// The source is cast to Component, so every event source registered with this panel must
		// be a Component.
		Component comp = (Component) e.getSource();
		if (comp==selector) {
			int index = selector.getSelectedIndex();
			if (index != -1) {
				// The selector's index picks the matching entry in keys, which holds the type as
				// text; a parse failure is logged instead of thrown.
				String fieldId = (String) keys.elementAt(index);
				try {
					setActiveField(Integer.parseInt(fieldId));
				} catch (Exception ex) {
					AppLogger.mainLogger.debug(ex, ex);
				}
			}
			if(sessionKey==null) return;
		}
		if(comp instanceof ValidatedComboBox) {
			// Two action commands from a ValidatedComboBox trigger save: strings[18] only while
			// saveButton is enabled, strings[22] unconditionally. The event is then passed to
			// FormPanel.
			if(e.getActionCommand().equals(strings[18])) {
				if (!saveButton.isEnabled()) return;
				save();
				if(sessionKey==null) return;
			}
			if(e.getActionCommand().equals(strings[22])) {
				save();
				if(sessionKey==null) return;
			}
			super.actionPerformed(e);
			if(sessionKey==null) return;
		}
		if (comp==activeComponent||comp==saveButton) {
			// Enter in the title field or a save-button press while it is active first runs the
			// text through cleanIsbn and then resolveIsbn. If either returns null the text is
			// selected, state refreshed and nothing is saved; otherwise the result is hyphenated
			// and written back before saving.
			if (activeComponent == titleField) {
				String isbn = IsbnUtils.cleanIsbn(
					owner,titleField.getText());
				if (isbn != null) {
					titleField.setText(isbn);
					isbn = IsbnUtils.resolveIsbn(owner, isbn);
				}
				if (isbn == null) {
					titleField.selectAll();
					refreshState();
					return;
				}
				isbn = IsbnUtils.hyphenateIsbn(isbn);
				titleField.setText(isbn);
				refreshState();
			}
			// save runs only while saveButton is enabled; setActiveField enables it for the combo
			// and date fields.
			if (saveButton.isEnabled()) {
				save();
				if(sessionKey==null) return;
			}
			if (comp != settingsButton) return;
			((MainFrame)owner).showOptionsDialog();
			if(sessionKey==null) return;
		}
		// The settings button opens the options dialog on the owner, which must be a MainFrame for
		// the cast to succeed.
		if (comp==settingsButton) {
			((MainFrame)owner).showOptionsDialog();
			if(sessionKey==null) return;
		}
		super.actionPerformed(e);
	}

	@Override
	public void changedUpdate(DocumentEvent e) {
		// All three document callbacks do the same thing: whenever the active component is a text
		// field, any insert, removal or attribute change refreshes its tooltip.
		if (activeComponent instanceof ClipboardTextField) {	
			updateTooltip((ClipboardTextField) activeComponent);
		}
	}

	@Override
	public void insertUpdate(DocumentEvent e) {
		if (activeComponent instanceof ClipboardTextField) {
			updateTooltip((ClipboardTextField) activeComponent);
		}
	}

	@Override
	public void removeUpdate(DocumentEvent e) {
		if (activeComponent instanceof ClipboardTextField) {
			updateTooltip((ClipboardTextField) activeComponent);
		}
	}

	@Override
	public void refreshEditable() {
		// update editable combo boxes
		canEdit = true;
		// Editing is allowed only when the current library's access mode is 0; any other mode
		// disables the edit menu on all eight combo fields before the superclass updates its own.
		if(AppContext.getCurrentLibrary().getAccessMode()!=0) {
			canEdit = false;
		}
		publisherBox.setMenuEnabled(canEdit);
		formatBox.setMenuEnabled(canEdit);
		languageBox.setMenuEnabled(canEdit);
		authorBox.setMenuEnabled(canEdit);
		editorBox.setMenuEnabled(canEdit);
		translatorBox.setMenuEnabled(canEdit);
		genreBox.setMenuEnabled(canEdit);
		tagBox.setMenuEnabled(canEdit);
		super.refreshEditable();
	}

	/**
	 * Filled once by the static block below; every label, tooltip key and text fragment in this
	 * class is read from it by index, up to index 102.
	 */
	private static final String[] strings;

	// decodes the string table
	static {
		// The table has 103 slots, one more than the highest index used.
		String[] decoded = new String[103];
		int count = 0;
		String data = "";
		int length = data.length();
		// Strings are read as chunks: pos starts at -1 so pos++ lands on the first chunk. After
		// each chunk, the character that follows it gives the next chunk's length, and the next
		// pos++ steps past that character.
		char chunkLength = 12;
		int pos = -1;
		int seed = 54;
		boolean lastPart = false;
		while (true) {
			if (data.isEmpty()) break;
			pos++;
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			int n = 0;
			do {
				int mask;
				// Each character is XORed with seed ^ mask, where mask cycles through seven fixed
				// values by position n % 7, so the same key sequence restarts every seven
				// characters within a chunk.
				switch (n % 7) {
				case 0:
					mask = 81;
					break;
				case 1:
					mask = 76;
					break;
				case 2:
					mask = 127;
					break;
				case 3:
					mask = 55;
					break;
				case 4:
					mask = 94;
					break;
				case 5:
					mask = 110;
					break;
				default:
					mask = 18;
					break;
				}
				chars[n] = (char) (chars[n] ^ (seed ^ mask));
				n++;
			} while (n < chars.length);
			// Results are interned and stored in order, so a string's index is its chunk's
			// position across both segments.
			decoded[count++] = new String(chars).intern();
			if ((pos += chunkLength) < length) {
				chunkLength = data.charAt(pos);
				continue;
			}
			// When the first segment is used up, reading restarts on a second segment with seed 50
			// and a first chunk length of 2; lastPart makes the loop stop once that segment is
			// used up too.
			if (lastPart) {
				break;
			}
			data = "";
			length = data.length();
			chunkLength = 2;
			pos = -1;
			seed = 50;
			lastPart = true;
		}
		strings = decoded;
	}

}
