package com.cynedor.ui2;

import com.cynedor.dialog.BaseDatabase;
import com.cynedor.dialog.EditableCombo;
import com.cynedor.dialog.ItemComboBox;
import com.cynedor.dialog.ItemManager;
import com.cynedor.dialog.ListItem;
import com.cynedor.ui.ClipboardTextField;
import com.cynedor.ui.DatePickerField;
import com.cynedor.util.Settings;
import com.cynedor.util.TextUtils2;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Search form of a catalogue's main window: a choice of the field to search
 * by, the input of the chosen field (a text field, a lookup list, a date...)
 * and a button that runs the search. Each catalogue lists its fields by
 * number ({@link #keys}), makes their inputs and describes the value entered
 * as an SQL condition ({@link #getValueText()}); the base holds the chosen
 * field and its input, builds the conditions of the common kinds of input and
 * hands the condition to the listeners as a {@link Snapshot}.
 */
public abstract class FormPanel extends JPanel implements ActionListener {

	/** separator of the parts of a stored search, see {@link #getConfig()} */
	private static final String CONFIG_SEPARATOR = "\t";

	/** kinds of input, kept in {@link #activeKind} */
	protected static final int textKind = 1, lookupKind = 2, listKind = 3, dateKind = 4, comboKind = 5,
			isbnKind = 6, firstTextKind = 7;

	/** the main window */
	protected AppContext owner;

	/** kind of catalogue the form searches */
	protected int type;

	/** whether the lookup lists may be edited from the form */
	protected boolean canEdit = true;

	/** choice of the field to search by */
	protected JComboBox selector;

	/** numbers of the fields in the selector, as text, in the selector's order */
	protected Vector keys = new Vector();

	/** number of the chosen field, -1 for none */
	protected int currentKey = -1;

	/** kind of input of the chosen field */
	protected int activeKind;

	/** input of the chosen field, set by the catalogue's form */
	protected JComponent activeField;

	/** input shown in the form */
	protected JComponent activeComponent;

	/** inputs of free text searches */
	protected ClipboardTextField firstTextField, secondTextField;

	/** choice of the options of a field, when it has some */
	protected JComboBox optionBox;

	/** lookup list searched by free text */
	protected EditableCombo baseLookupField;

	/** button that runs the search */
	protected JButton saveButton;

	/** button that opens the search settings */
	protected JButton settingsButton;

	/** where the input of the chosen field is shown */
	protected JPanel fieldHolder;

	/** labels given to inputs */
	protected Hashtable fieldLabels = new Hashtable();

	/** listeners told of the searches, as SelectionListeners */
	protected Vector listeners = new Vector();

	/**
	 * Creates the form.
	 * 
	 * @param owner the main window
	 * @param type kind of catalogue searched
	 */
	public FormPanel(AppContext owner, int type) {
		super(new BorderLayout(5, 0));
		this.owner = owner;
		this.type = type;
		selector = new JComboBox();
		selector.addActionListener(this);
		firstTextField = new ClipboardTextField(20);
		secondTextField = new ClipboardTextField(20);
		optionBox = new JComboBox();
		fieldHolder = new JPanel(new BorderLayout());
		saveButton = new JButton();
		saveButton.addActionListener(this);
		settingsButton = new JButton();
		settingsButton.addActionListener(this);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 0));
		buttons.add(saveButton);
		buttons.add(settingsButton);
		add(selector, BorderLayout.WEST);
		add(fieldHolder, BorderLayout.CENTER);
		add(buttons, BorderLayout.EAST);
	}

	// ------------------------------------------------------------------
	// what each catalogue's form gives
	// ------------------------------------------------------------------

	/** Returns the value entered in the chosen field, trimmed, or null. */
	public abstract String getFieldValue();

	/** Puts a value in the input of the chosen field. */
	public abstract void setValue(String value);

	/** Chooses an entry of the list of the chosen field by its place. */
	public abstract void setOptionIndex(int index);

	/** Returns the label of a field by its number. */
	public abstract String getLabel(int type);

	/** Returns the value entered as an SQL condition on the chosen field. */
	public abstract String getValueText();

	/** Returns a value as an SQL condition on a field. */
	public abstract String getValueTextFor(int type, String value);

	// ------------------------------------------------------------------
	// the chosen field
	// ------------------------------------------------------------------

	/**
	 * Adds a field to the selector.
	 * 
	 * @param fieldType number of the field
	 */
	public void addFieldType(int fieldType) {
		keys.addElement(Integer.toString(fieldType));
		selector.addItem(getLabel(fieldType));
	}

	/**
	 * Shows an input in the form.
	 * 
	 * @param field the input
	 */
	protected void addField(JComponent field) {
		if (field == null) {
			return;
		}
		fieldHolder.removeAll();
		fieldHolder.add(field, BorderLayout.CENTER);
		activeComponent = field;
		fieldHolder.revalidate();
		fieldHolder.repaint();
	}

	/**
	 * Gives an input a label, shown as its tooltip and accessible name.
	 * 
	 * @param label the label
	 * @param field the input
	 */
	protected void setFieldLabel(String label, JComponent field) {
		if (label == null || field == null) {
			return;
		}
		fieldLabels.put(field, label);
		applyLabel(field, label);
	}

	/**
	 * Chooses the field to search by; the catalogue's form sets
	 * {@link #activeField} before it calls this.
	 * 
	 * @param fieldType number of the field
	 */
	public void setActiveField(int fieldType) {
		currentKey = fieldType;
		if (activeField != null) {
			activeComponent = activeField;
		}
		refreshState();
	}

	/**
	 * Returns true if the form can search by a field.
	 * 
	 * @param fieldType number of the field
	 */
	public boolean isFieldEnabled(int fieldType) {
		return keys.contains(Integer.toString(fieldType));
	}

	/** Returns the number of the chosen field, -1 for none. */
	public int getActiveField() {
		return currentKey;
	}

	/**
	 * Returns the comparison chosen for the field, the place of the option
	 * chosen in {@link #optionBox}; -1 for none.
	 */
	public int getOperator() {
		return optionBox.getSelectedIndex();
	}

	/**
	 * Chooses the comparison for the field by its place in {@link #optionBox};
	 * a place the field does not offer chooses none.
	 */
	public void setOperator(int index) {
		optionBox.setSelectedIndex(index < optionBox.getItemCount() ? index : -1);
	}

	/**
	 * Returns the search of the form as text, to be stored and loaded again:
	 * the number of the chosen field, the comparison and the value entered,
	 * separated by tabs.
	 */
	public String getConfig() {
		String value = getFieldValue();
		return currentKey + CONFIG_SEPARATOR + getOperator() + CONFIG_SEPARATOR + (value == null ? "" : value);
	}

	/**
	 * Puts a search stored by {@link #getConfig()} back in the form.
	 * 
	 * @param config the stored search
	 */
	public void loadConfig(String config) {
		String[] parts = config.split(CONFIG_SEPARATOR, 3);
		setActiveField(Integer.parseInt(parts[0]));
		if (parts.length > 1) {
			setOperator(Integer.parseInt(parts[1]));
		}
		if (parts.length > 2) {
			setValue(parts[2]);
		}
	}

	/**
	 * Looks the value entered up on the web in the background: an address by
	 * its prefix, else a code.
	 * 
	 * @return false if no value is entered
	 */
	public boolean lookUpValue() {
		if (TextUtils2.isBlankString(getFieldValue())) {
			return false;
		}
		new PrefixedAction(this).start2();
		return true;
	}

	/** Puts the focus in the input of the chosen field once the form is shown. */
	public void focusInput() {
		new FocusTask(this).start2();
	}

	/** Enables the search button when there is something to search for. */
	protected void refreshState() {
		if (activeKind == textKind || activeKind == isbnKind || activeKind == firstTextKind) {
			String value = getFieldValue();
			saveButton.setEnabled(!TextUtils2.isBlankString(value));
		} else {
			saveButton.setEnabled(activeComponent != null);
		}
	}

	/** Enables the inputs of the form as the catalogue allows. */
	public void refreshEditable() {
		if (baseLookupField != null) {
			baseLookupField.setEnabled(true);
		}
	}

	/** Gives the inputs their labels; the catalogue's form labels its own inputs first. */
	public void applyLabels() {
		for (int i = 0; i < keys.size() && i < selector.getItemCount(); i++) {
			String label = getLabel(Integer.parseInt((String) keys.elementAt(i)));
			if (label != null) {
				selector.insertItemAt(label, i);
				selector.removeItemAt(i + 1);
			}
		}
	}

	/**
	 * Gives an input a label from the resources.
	 * 
	 * @param field the input
	 * @param key resource key or text of the label
	 */
	protected void applyLabel(JComponent field, String key) {
		if (field == null) {
			return;
		}
		Settings settings = Settings.getInstance();
		String label = settings == null || key == null ? key : settings.getStringOrDefault(key, key);
		field.setToolTipText(label);
		field.getAccessibleContext().setAccessibleName(label);
	}

	/**
	 * Brings an input up to date with the form: enabled as the form, with
	 * the font of the form.
	 * 
	 * @param field the input
	 */
	protected void updateComponent(JComponent field) {
		if (field == null) {
			return;
		}
		field.setEnabled(isEnabled());
		field.setFont(getFont());
	}

	/**
	 * Shows the text of a text input as its tooltip, so long values can be read.
	 * 
	 * @param field the input
	 */
	protected void updateTooltip(ClipboardTextField field) {
		String text = field.getText();
		Object label = fieldLabels.get(field);
		field.setToolTipText(TextUtils2.isBlankString(text) ? (String) label : text);
		refreshState();
	}

	// ------------------------------------------------------------------
	// searching
	// ------------------------------------------------------------------

	/** Adds a listener told of the searches. */
	public void addSelectionListener(SelectionListener listener) {
		listeners.addElement(listener);
	}

	/**
	 * Runs the search: the condition of the value entered goes to the
	 * listeners.
	 */
	public void save() {
		String condition = getValueText();
		if (TextUtils2.isBlankString(condition)) {
			return;
		}
		Snapshot snapshot = new Snapshot(this);
		snapshot.setExpression(condition);
		Vector targets = (Vector) listeners.clone();
		for (int i = 0; i < targets.size(); i++) {
			((SelectionListener) targets.elementAt(i)).onSelect(snapshot);
		}
	}

	/** The selector chooses the field; the button runs the search. */
	@Override
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		if (source == selector) {
			int index = selector.getSelectedIndex();
			if (index != -1 && index < keys.size()) {
				setActiveField(Integer.parseInt((String) keys.elementAt(index)));
			}
			return;
		}
		if (source == saveButton || source == activeComponent) {
			save();
		}
	}

	// ------------------------------------------------------------------
	// conditions of the common kinds of input
	// ------------------------------------------------------------------

	/**
	 * Describes the value of a lookup input: the condition that the lookup
	 * table's key is the key of the entry chosen, or of the entry named by the
	 * value.
	 * 
	 * @param fieldType number of the field
	 * @param value the value, or null to take it from the input
	 * @param combo the lookup input, or null
	 * @return the condition, or null if the catalogue's form has to describe it
	 */
	protected String describe(int fieldType, String value, EditableCombo combo) {
		if (combo == null || combo.getSource() == null) {
			return null;
		}
		ListItem entry = null;
		if (value != null) {
			entry = combo.getSource().findItem(value);
		} else if (combo.getSelectedItem() instanceof ListItem) {
			entry = (ListItem) combo.getSelectedItem();
		}
		if (entry == null || entry.getId() == -1) {
			return null;
		}
		return combo.getSource().getTableName() + "." + ItemManager.ID_COLUMN + " = " + entry.getId();
	}

	/** Returns the label of a field as the selector shows it, or its number. */
	protected String describeDefault(int fieldType) {
		int index = keys.indexOf(Integer.toString(fieldType));
		if (index != -1 && index < selector.getItemCount() && selector.getItemAt(index) != null) {
			return selector.getItemAt(index).toString();
		}
		return Integer.toString(fieldType);
	}

	/**
	 * Returns the condition that a column contains a text, ignoring case.
	 * 
	 * @param value the text
	 * @param column the column
	 */
	protected String describeText(String value, String column) {
		if (TextUtils2.isBlankString(value)) {
			return null;
		}
		return "UPPER(" + column + ") LIKE " + BaseDatabase.quote("%" + value.trim().toUpperCase() + "%");
	}

	/**
	 * Returns the condition that one of some columns contains a text.
	 * 
	 * @param value the text
	 * @param columns the columns
	 */
	protected String describeTexts(String value, String[] columns) {
		StringBuilder condition = new StringBuilder();
		for (int i = 0; i < columns.length; i++) {
			String part = describeText(value, columns[i]);
			if (part == null) {
				return null;
			}
			condition.append(i == 0 ? "(" : " OR ").append(part);
		}
		return condition.length() == 0 ? null : condition.append(')').toString();
	}

	/**
	 * Returns the condition that one of some columns refers to an entry.
	 * 
	 * @param id key of the entry
	 * @param columns the referring columns
	 */
	protected static String describeKey(long id, String[] columns) {
		StringBuilder condition = new StringBuilder();
		for (int i = 0; i < columns.length; i++) {
			condition.append(i == 0 ? "(" : " OR ").append(columns[i]).append(" = ").append(id);
		}
		return condition.append(')').toString();
	}

	/**
	 * Returns the condition that one of some columns refers to the entry
	 * chosen in a lookup input, or to an entry whose name contains the text
	 * typed.
	 * 
	 * @param combo the lookup input
	 * @param columns the referring columns
	 */
	protected String describeLookup(EditableCombo combo, String[] columns) {
		Object item = combo.getSelectedItem();
		if (item instanceof ListItem && ((ListItem) item).getId() != -1) {
			return describeKey(((ListItem) item).getId(), columns);
		}
		Object text = combo.getEditor().getItem();
		return describeLookupText(combo, text == null ? null : text.toString(), columns);
	}

	/**
	 * Returns the condition that one of some columns refers to an entry of a
	 * lookup list whose name contains a text.
	 * 
	 * @param combo the lookup input
	 * @param text the text
	 * @param columns the referring columns
	 * @return the condition, or "" if no entry matches
	 */
	protected String describeLookupText(EditableCombo combo, String text, String[] columns) {
		if (TextUtils2.isBlankString(text) || combo.getSource() == null) {
			return "";
		}
		String wanted = text.trim().toLowerCase();
		StringBuilder condition = new StringBuilder();
		for (int i = 0; i < combo.getItemCount(); i++) {
			Object entry = combo.getItemAt(i);
			if (!(entry instanceof ListItem) || ((ListItem) entry).getId() == -1) {
				continue;
			}
			ListItem listItem = (ListItem) entry;
			if (listItem.getName() == null || listItem.getName().toLowerCase().indexOf(wanted) == -1) {
				continue;
			}
			if (condition.length() > 0) {
				condition.append(" OR ");
			}
			condition.append(describeKey(listItem.getId(), columns));
		}
		return condition.length() == 0 ? "" : "(" + condition + ")";
	}

	/**
	 * Returns the condition that one of some columns refers to the entry
	 * chosen in a list input.
	 * 
	 * @param combo the list input
	 * @param columns the referring columns
	 * @return the condition, or null if nothing is chosen
	 */
	protected String describeCombo(EditableCombo combo, String[] columns) {
		long id = combo.getSelectedId();
		return id == -1 ? null : describeKey(id, columns);
	}

	/**
	 * Describes the entry chosen in a list input as the value of a field.
	 * 
	 * @param fieldType number of the field
	 * @param value the value, or null to take the name of the entry chosen
	 * @param box the list input
	 */
	protected String describeItem(int fieldType, String value, ItemComboBox box) {
		if (value == null) {
			Object item = box.getSelectedItem();
			value = item == null ? null : item.toString();
		}
		return getValueTextFor(fieldType, value);
	}

	/**
	 * Returns the condition that a column holds the day chosen in a date input.
	 * 
	 * @param field the date input
	 * @param column the column
	 * @return the condition, or null if no day is chosen
	 */
	protected String describeDate(DatePickerField field, String column) {
		Date date = field.getDateValue();
		return date == null ? null : column + " = " + BaseDatabase.formatDateQuoted(date);
	}
}
