package com.cynedor.ui2;

import java.awt.BorderLayout;

import javax.swing.JComboBox;
import javax.swing.UIManager;

/**
 * Editor of a column that holds one of two numbered states or none (yes
 * stored as 1, no as 2, unknown as an empty column): a combo box of yes, no
 * and an empty entry. {@link #getMode()} tells which: {@link #YES},
 * {@link #NO} or {@link #NONE}, which empties the column.
 */
public class CountedSource extends ColumnType {

	/** the column is set to 1 */
	public static final int YES = 1;

	/** the column is set to 2 */
	public static final int NO = 2;

	/** the column is emptied */
	public static final int NONE = 3;

	/** choice of the state */
	protected JComboBox modeBox;

	/** Creates the editor, set to yes. */
	public CountedSource() {
		modeBox = new JComboBox();
		modeBox.addItem(UIManager.getString("OptionPane.yesButtonText"));
		modeBox.addItem(UIManager.getString("OptionPane.noButtonText"));
		modeBox.addItem("");
		modeBox.setSelectedIndex(0);
		addField(modeBox, BorderLayout.NORTH);
	}

	/** Returns the state chosen: {@link #YES}, {@link #NO} or {@link #NONE}. */
	public int getMode() {
		return modeBox.getSelectedIndex() + 1;
	}

	/** Returns the number of the state chosen, or null to empty the column. */
	@Override
	public String getValueText() {
		int mode = getMode();
		return mode == NONE ? null : Integer.toString(mode);
	}

	/** A choice of states has no expression. */
	@Override
	public boolean isExpression() {
		return false;
	}
}
