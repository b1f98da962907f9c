package com.cynedor.ui2;

import com.cynedor.ui.DatePickerField;

import java.awt.BorderLayout;
import java.text.DateFormat;
import java.util.Date;

/**
 * Editor of a date column: a date picker. The date is handed on in the
 * default date format of the locale.
 */
public class DateColumnType extends ColumnType {

	/** the date picker */
	protected DatePickerField dateField;

	/** Creates the editor, set to today. */
	public DateColumnType() {
		dateField = new DatePickerField(true);
		dateField.setDateValue(new Date());
		addField(dateField, BorderLayout.NORTH);
	}

	/** Returns the date entered, or null. */
	public Date getDate() {
		return dateField.getDateValue();
	}

	/** Returns the date entered in the default date format, or null. */
	@Override
	public String getValueText() {
		Date date = getDate();
		return date == null ? null : DateFormat.getDateInstance().format(date);
	}

	/** A date that cannot be read is rejected. */
	@Override
	public boolean checkValue() {
		if (!dateField.commitIfValid(true) || getDate() == null) {
			return reject(null);
		}
		return true;
	}
}
