package com.cynedor.ui2;

import com.cynedor.util.Settings;

import java.awt.BorderLayout;

import javax.swing.JCheckBox;

/**
 * Editor of a yes/no column: a check box.
 */
public class BooleanColumnType extends ColumnType {

	/** the check box */
	protected JCheckBox checkBox;

	/**
	 * @param labelKey resource key of the check box's label
	 */
	public BooleanColumnType(String labelKey) {
		Settings settings = Settings.getInstance();
		checkBox = new JCheckBox(settings == null ? null : settings.getString(labelKey));
		addField(checkBox, BorderLayout.NORTH);
	}

	/** Returns "true" if the box is checked, "false" otherwise. */
	@Override
	public String getValueText() {
		return String.valueOf(checkBox.isSelected());
	}

	/** A check box has no expression. */
	@Override
	public boolean isExpression() {
		return false;
	}
}
