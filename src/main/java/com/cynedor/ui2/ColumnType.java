package com.cynedor.ui2;

import com.cynedor.ui.Dialogs;
import com.cynedor.util.Settings;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Editor of a value for one column of a catalogue, as the field-setting
 * wizard shows it: each kind of column (text of a given length, date,
 * lookup-list entry, yes/no, number, count, title, numbering) has its own
 * editor. The value entered is handed on as text; a value that starts with
 * {@link #EXPRESSION_MARK} is an expression, the name of another column whose
 * value is to be copied.
 */
public abstract class ColumnType extends JPanel {

	/** first character of a value that names a column to copy from */
	public static final String EXPRESSION_MARK = "=";

	/** the component the user types into; gets the focus */
	protected JComponent field;

	/** Creates an empty editor. */
	protected ColumnType() {
		super(new BorderLayout(5, 5));
	}

	/**
	 * Puts the component the user types into in the editor.
	 * 
	 * @param component the input component
	 * @param where the place in the border layout
	 */
	protected void addField(JComponent component, String where) {
		if (field == null) {
			field = component;
		}
		add(component, where);
	}

	/**
	 * Creates a combo box of the ways an editor can apply its value (set, add,
	 * ...). The ways are numbered from 1 (index + 1); their labels are the
	 * resources of a key followed by the number.
	 * 
	 * @param keyPrefix resource key of the labels, without the number
	 * @param count number of ways
	 */
	protected static JComboBox createModeBox(String keyPrefix, int count) {
		Settings settings = Settings.getInstance();
		JComboBox box = new JComboBox();
		for (int i = 1; i <= count; i++) {
			String label = settings == null ? null : settings.getString(keyPrefix + i);
			box.addItem(label == null ? Integer.toString(i) : label);
		}
		box.setSelectedIndex(0);
		return box;
	}

	/**
	 * Returns the value entered, as the text to write to the column.
	 * 
	 * @return the value, or null if there is none
	 */
	public abstract String getValueText();

	/**
	 * Checks the value entered. Shows what is wrong and returns false if it is
	 * not a value of the column.
	 * 
	 * @return true if the value can be written
	 */
	public boolean checkValue() {
		return true;
	}

	/**
	 * Returns true if the value entered is an expression: the name of another
	 * column, after {@link #EXPRESSION_MARK}.
	 */
	public boolean isExpression() {
		String value = getValueText();
		return value != null && value.startsWith(EXPRESSION_MARK)
				&& value.substring(EXPRESSION_MARK.length()).trim().length() > 0;
	}

	/**
	 * Returns the name of the column an expression refers to.
	 * 
	 * @return the column name, or null if the value is no expression
	 */
	public String getExpression() {
		if (!isExpression()) {
			return null;
		}
		return getValueText().substring(EXPRESSION_MARK.length()).trim();
	}

	/**
	 * Shows that the value entered cannot be written and gives the focus back
	 * to the editor.
	 * 
	 * @param messageKey resource key of the message
	 * @return false, for the caller to return
	 */
	protected boolean reject(String messageKey) {
		Settings settings = Settings.getInstance();
		String message = settings == null ? null : settings.getString(messageKey);
		Dialogs.showError(this, null, message, null);
		requestFocus();
		return false;
	}

	/** Gives the focus to the component the user types into. */
	@Override
	public void requestFocus() {
		Component target = field == null ? this : field;
		if (target == this) {
			super.requestFocus();
		} else {
			target.requestFocus();
		}
	}
}
