/*
 * Builds a titled form with a header row and one row per entry, each row holding a numbered label,
 * a check box, a text field and a combo box, and writes their values back to the resources store
 * when input is validated. The constructor reads each row's starting values from resources under
 * keys made of a string-table entry plus the zero-based row index and lays everything out in a
 * single GridBagLayout. isValidInput then stores the current values under similar indexed keys.
 * Labels, title and key prefixes all come from the static strings table, which is filled when the
 * class loads.
 */
package com.cynedor.ui2;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

import com.cynedor.ui.ChangeTrackingCheckBox;
import com.cynedor.ui.ClipboardTextField;
import com.cynedor.ui.TextLabel;
import com.cynedor.ui.TitledFormPanel;
import com.cynedor.ui.ValidatedComboBox;

public class PageOptionsPanel extends TitledFormPanel {

	/**
	 * Per-row controls, indexed 0 to entryCount-1; a row's check box, text field and combo box
	 * share one index.
	 */
	private ChangeTrackingCheckBox[] checkBoxes;
	private ClipboardTextField[] textFields;
	private ValidatedComboBox[] comboBoxes;
	protected int entryCount;
	
	public PageOptionsPanel(int entries){
	    super(strings[1], strings[3]);
		this.entryCount = entries;
		int flag = AppContext.getContinueFlag();
		TextLabel label;
		JPanel panel = new JPanel();
		int row = 0;
		int column = 0;
		// One constraints object is reused for every component; setConstraints stores a copy, so
		// changing its fields afterwards does not affect components already placed.
		GridBagLayout  gbagmgr = new GridBagLayout();
	    GridBagConstraints constraint = new GridBagConstraints();
	    panel.setLayout(gbagmgr);
		// Row 0 is a header of four labels; the second uses a left inset of 10 to line up with the
		// check box column below it.
		label = new TextLabel(strings[7], 2);
		constraint.anchor = GridBagConstraints.NORTHWEST;
		constraint.gridx =column;
		constraint.gridy = row; 
		constraint.gridwidth =1;
		constraint.gridheight = 1;
		constraint.fill = GridBagConstraints.NONE;
		constraint.weightx = 0;
		constraint.insets = new Insets(0,5,3,5);
		gbagmgr.setConstraints(label, constraint);
		panel.add(label);
		column++;
		label = new TextLabel(strings[10], 2);
		constraint.anchor = GridBagConstraints.NORTHWEST;
		constraint.gridx =column;
		constraint.gridy = row; 
		constraint.gridwidth =1;
		constraint.gridheight = 1;
		constraint.fill = GridBagConstraints.NONE;
		constraint.weightx = 0;
		constraint.insets = new Insets(0,10,3,5);
		gbagmgr.setConstraints(label, constraint);
		panel.add(label);
		column++;
		label = new TextLabel(strings[4], 0);
		constraint.anchor = GridBagConstraints.NORTHWEST;
		constraint.gridx =column;
		constraint.gridy = row; 
		constraint.gridwidth =1;
		constraint.gridheight = 1;
		constraint.fill = GridBagConstraints.HORIZONTAL;
		constraint.weightx = .1;
		constraint.insets = new Insets(0,5,3,5);
		gbagmgr.setConstraints(label, constraint);
		panel.add(label);
		column++;
		label = new TextLabel(strings[15], 0);
		constraint.anchor = GridBagConstraints.NORTHWEST;
		constraint.gridx =column;
		constraint.gridy = row; 
		// REMAINDER ends the grid row, so the next component added starts a new one.
		constraint.gridwidth =GridBagConstraints.REMAINDER;
		constraint.gridheight = 1;
		constraint.fill = GridBagConstraints.HORIZONTAL;
		constraint.weightx = .1;
		constraint.insets = new Insets(0,5,3,10);
		gbagmgr.setConstraints(label, constraint);
		panel.add(label);
		TextLabel[] labels = new TextLabel[this.entryCount];
		this.checkBoxes = new ChangeTrackingCheckBox[this.entryCount];
		this.textFields = new ClipboardTextField[this.entryCount];
		this.comboBoxes = new ValidatedComboBox[this.entryCount];
		// Entry rows start at grid row 1 beneath the header; for entries = 3 the rows are 1, 2 and
		// 3, labelled with suffixes 1, 2 and 3, while their keys use indices 0, 1 and 2.
		for (int i = 0; i < this.entryCount; i++) {
			row++;
			column = 0; 
			labels[i] = new TextLabel(this.resources.getString(strings[8]) + " " + (i+1) + "");
			constraint.anchor = GridBagConstraints.NORTHWEST;
			constraint.gridx =column;
			constraint.gridy = row; 
			constraint.gridwidth =1;
			constraint.gridheight = 1;
			constraint.fill = GridBagConstraints.VERTICAL;
			constraint.weightx = 0;
			constraint.insets = new Insets(0,5,0,5);
			gbagmgr.setConstraints(labels[i], constraint);
			panel.add(labels[i]);
			column++;
			// The check box starts unselected when no value is stored under its key.
			this.checkBoxes[i] = new ChangeTrackingCheckBox("", this.resources.getBoolean(strings[13] + (i + 0), false));
			constraint.anchor = GridBagConstraints.NORTHWEST;
			constraint.gridx =column;
			constraint.gridy = row; 
			constraint.gridwidth =1;
			constraint.gridheight = 1;
			constraint.fill = GridBagConstraints.VERTICAL;
			constraint.weightx = 0;
			constraint.insets = new Insets(0,10,0,5);
			gbagmgr.setConstraints(this.checkBoxes[i], constraint);
			panel.add(this.checkBoxes[i]);
			column++;
			// The text field starts empty when no value is stored under its key.
			this.textFields[i] = new ClipboardTextField(this.resources.getString(strings[0] + i, ""),20,32);
			constraint.anchor = GridBagConstraints.NORTHWEST;
			constraint.gridx =column;
			constraint.gridy = row; 
			constraint.gridwidth =1;
			constraint.gridheight = 1;
			constraint.fill = GridBagConstraints.HORIZONTAL;
			constraint.weightx = 0.1;
			constraint.insets = new Insets(0,5,0,5);
			gbagmgr.setConstraints(this.textFields[i], constraint);
			panel.add(this.textFields[i]);
			column++;
			this.comboBoxes[i] = new ValidatedComboBox(this.resources.getList(strings[14]));
			// Selects the stored index, defaulting to the first item when none is stored.
			this.comboBoxes[i].setSelectedIndex(this.resources.getInt(strings[5] + (i + 0), 0));
			constraint.anchor = GridBagConstraints.NORTHWEST;
			constraint.gridx =column;
			constraint.gridy = row; 
			constraint.gridwidth =GridBagConstraints.REMAINDER;
			constraint.gridheight = 1;
			constraint.fill = GridBagConstraints.HORIZONTAL;
			constraint.weightx = .1;
			constraint.insets = new Insets(0,5,0,10);
			gbagmgr.setConstraints(this.comboBoxes[i], constraint);
			panel.add(this.comboBoxes[i]);
			// When the flag is non-zero, only the first entry row is built.
			if (flag != 0)
				break;
		}
		// An empty filler label spans the whole last row; its weighty of .1 takes the spare height
		// and keeps the entry rows packed at the top.
		label = new TextLabel();
		row++;
	    column = 0;
		constraint.anchor = GridBagConstraints.NORTHWEST;
		constraint.gridx =column;
		constraint.gridy = row; 
		constraint.gridwidth =GridBagConstraints.REMAINDER;
		constraint.gridheight = 1;
		constraint.fill = GridBagConstraints.VERTICAL;
		constraint.weightx = 0;
		constraint.weighty = .1;
		constraint.insets = new Insets(0,0,0,0);
		gbagmgr.setConstraints(label, constraint);
		panel.add(label);
		this.add(panel, strings[9]);

	}
	
	@Override
	public String getTitle(){
		return strings[12];
	}
	
	
	@Override
	public boolean isValidInput(){
		int i = AppContext.getFlag();
		// Returns false without writing anything when the panel is not dismissable; otherwise each
		// visited row is saved and the result is true.
		if (!this.isDismissable())
			return false;
		for (int j = 0; j < this.entryCount; j++ ) {
			this.resources.setBoolean(strings[11] + j, this.checkBoxes[j].isSelected());
			// A blank or whitespace-only field stores a default text built from a string-table
			// prefix and the one-based row number, so row index 2 gets suffix 3.
			if (this.textFields[j].getText().trim().equals("")) {
				this.resources.setString(strings[0] + j, (strings[6] + (j+1)));
			}else{
				this.resources.setString(strings[2] + j, this.textFields[j].getText());
				if (i != 0)
					this.resources.setString(strings[0] + j, (strings[6] + (j+1)));
			}
			this.resources.setInt(strings[16] + j, this.comboBoxes[j].getSelectedIndex());
			// A non-zero flag stops the loop after the first row.
			if (i != 0)
				break;
		}
		return true;
	}
	private static final String[] strings;
	
	static {
		// two blocks of length-prefixed, XOR-encoded chunks
		String[] sa = new String[17];
		int i = 0;
		String s = "";
		int length = s.length();
		int chunk = 18;
		int key = 101;
		boolean secondBlock = false;
		int j = -1;
		while (true) {
			if (s.isEmpty()) break;
			j++;
			char[] ca = s.substring(j, j + chunk).toCharArray();
			int k = 0;
			do {
				int mask;
				switch (k % 7) {
				case 0:
					mask = 124;
					break;
				case 1:
					mask = 95;
					break;
				case 2:
					mask = 72;
					break;
				case 3:
					mask = 18;
					break;
				case 4:
					mask = 116;
					break;
				case 5:
					mask = 48;
					break;
				default:
					mask = 121;
					break;
				}
				// Each char is XORed with the block key combined with a mask picked by its
				// position modulo 7.
				ca[k] = (char)(ca[k] ^ (key ^ mask));
				k++;
			}
			while (k < ca.length);
			sa[i++] = new String(ca).intern();
			j += chunk;
			if (j < length) {
				// The char that follows a chunk gives the length of the next chunk.
				chunk = s.charAt(j);
				continue;
			}
			if (secondBlock)
				break;
			// After the first block, the same loop runs over the second block with its own
			// starting chunk length and key.
			secondBlock = true;
			s = "";
			length = s.length();
			chunk = 16;
			key = 126;
			j = -1;
		}	
		strings = sa;
	}
}
