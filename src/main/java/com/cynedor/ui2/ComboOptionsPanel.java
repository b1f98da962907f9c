/*
 * Builds an options form with two priority lists, a drop-down of stored choices and a check box,
 * all stacked in one GridBag column, and on acceptance writes their state back through
 * `resources`. The constructor loads the initial state from `resources` under keys taken from the
 * static `strings` table. `isValidInput` reads the widgets and stores them under other keys from
 * the same table. It also maps the selected drop-down text back to the numeric suffix of its
 * stored key, and saves that number as the default choice.
 */
package com.cynedor.ui2;

import com.cynedor.ui.ChangeTrackingCheckBox;
import com.cynedor.ui.PriorityListPanel;
import com.cynedor.ui.TextLabel;
import com.cynedor.ui.TitledFormPanel;
import com.cynedor.ui.TitledPanel;
import com.cynedor.ui.ValidatedComboBox;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * User interface for configuring column display settings
 */
public class ComboOptionsPanel
	extends TitledFormPanel
{
	//
	// Constructors
	//
	
	/**
	 * Creates a new <code>ComboOptionsPanel</code>.
	 */
	public ComboOptionsPanel() {
		// The superclass receives two entries of the static `strings` table, which class
		// initialisation has filled before any constructor runs.
		super(ComboOptionsPanel.strings[5],
				ComboOptionsPanel.strings[11]);
		
		// Create the panel for containing the options
		final JPanel optionsPanel = new JPanel();
		// `col` stays 0 throughout, so every component sits in one column, and `row` moves down by
		// one after each component is added.
		int row,col;
		row = col = 0;
		final GridBagLayout optionsPanelLayout = new GridBagLayout();
		// The single constraints object is reused for every component:
		// `GridBagLayout.setConstraints` keeps its own copy, but any field not reset before the
		// next call, such as `anchor` or the weights, carries over.
		final GridBagConstraints optionsPanelConstraints = new GridBagConstraints();
		optionsPanel.setLayout(optionsPanelLayout);
		
		// Create the left panel list component
		leftList = new PriorityListPanel(ComboOptionsPanel.strings[6],
				ComboOptionsPanel.strings[13]);
		// `opt_flag` decides how many stored choices the loop below reads and whether the stored
		// selection is overridden.
		final int opt_flag= AppSettings.getFlag();
		optionsPanelConstraints.gridx = col;
		optionsPanelConstraints.gridy = row;
		// `REMAINDER` ends the row after this component, so each component gets a full-width row
		// of its own.
		optionsPanelConstraints.gridwidth = GridBagConstraints.REMAINDER;
		optionsPanelConstraints.fill = GridBagConstraints.HORIZONTAL;
		optionsPanelConstraints.gridheight = 1;
		optionsPanelConstraints.insets = new Insets(0,10,5,10);
		optionsPanelLayout.setConstraints(leftList,optionsPanelConstraints);
		optionsPanel.add(leftList);
		row++;
		
		// Create the right panel list component
		rightList = new PriorityListPanel(ComboOptionsPanel.strings[3],
				ComboOptionsPanel.strings[12]);
		optionsPanelConstraints.gridx = col;
		optionsPanelConstraints.gridy = row;
		optionsPanelConstraints.gridwidth = GridBagConstraints.REMAINDER;
		optionsPanelConstraints.fill = GridBagConstraints.HORIZONTAL;
		optionsPanelConstraints.gridheight = 1;
		optionsPanelConstraints.insets = new Insets(0,10,5,10);
		optionsPanelLayout.setConstraints(rightList,optionsPanelConstraints);
		optionsPanel.add(rightList);
		row++;
		
		// Create the "primary left attribute" panel
		final TitledPanel primaryLeftPanel = new TitledPanel(new GridLayout(2,1),
				ComboOptionsPanel.strings[7]);
		
		// Collect the descriptions of the stored lists
		final Vector choices = new Vector();
		int i = 0;
		// With `opt_flag` 0, the loop reads keys `strings[13]` plus 0, 1, 2 and so on until the
		// first key with no stored text; any other value reads only suffix 0. For example, texts
		// stored under suffixes 0 to 2 give three choices.
		do {
			final String listName = resources
					.getText(ComboOptionsPanel.strings[13] + i);
			if(listName == null && opt_flag == 0)
				break;
			final String listDescription;
			if(listName.indexOf("") == -1)
				listDescription = listName;
			else
				listDescription = listName.substring(0,listName.indexOf(""));
			// Choices are added in suffix order, so the position of a choice in the box equals the
			// numeric suffix of the key it came from.
			choices.addElement(listDescription);
			i++;
		} while(opt_flag == 0);
		
		// Create the primary attribute selection choice component
		choiceBox = new ValidatedComboBox(choices);
		final int primaryAttributeIndex = resources.getInt(
				ComboOptionsPanel.strings[0],0);
		// A stored index inside the item range is selected, otherwise item 0 is used. For example,
		// index 3 with five items selects item 3, and index 7 falls back to 0. A non-zero
		// `opt_flag` also resets a valid index to 0.
		if(primaryAttributeIndex < choiceBox.getItemCount()) {
			choiceBox.setSelectedIndex(primaryAttributeIndex);
			if(opt_flag != 0)
				choiceBox.setSelectedIndex(0);
		}
		else
			choiceBox.setSelectedIndex(0);
		primaryLeftPanel.add(choiceBox);
		// The check box starts from the flag stored under `strings[8]`, or checked when none is
		// stored.
		checkBox = new ChangeTrackingCheckBox(ComboOptionsPanel.strings[1],
				resources.getFlag(ComboOptionsPanel.strings[8],true));
		primaryLeftPanel.add(checkBox);
		optionsPanelConstraints.gridx = col;
		optionsPanelConstraints.gridy = row;
		optionsPanelConstraints.gridwidth = GridBagConstraints.REMAINDER;
		optionsPanelConstraints.fill = GridBagConstraints.HORIZONTAL;
		optionsPanelConstraints.gridheight = 1;
		optionsPanelConstraints.insets = new Insets(2,10,5,10);
		optionsPanelLayout.setConstraints(primaryLeftPanel,optionsPanelConstraints);
		optionsPanel.add(primaryLeftPanel);
		final TextLabel filler_label = new TextLabel();
		row++;
		optionsPanelConstraints.anchor = GridBagConstraints.NORTHWEST;
		optionsPanelConstraints.gridx = col;
		optionsPanelConstraints.gridy = row;
		optionsPanelConstraints.gridwidth = GridBagConstraints.REMAINDER;
		optionsPanelConstraints.gridheight = 1;
		optionsPanelConstraints.fill = GridBagConstraints.VERTICAL;
		optionsPanelConstraints.weightx = 0.0;
		// The filler is the only component with non-zero `weighty`, so it takes all extra height
		// and keeps the rows above it packed at the top.
		optionsPanelConstraints.weighty = 0.1;
		optionsPanelConstraints.insets = new Insets(0,0,0,0);
		optionsPanelLayout.setConstraints(filler_label,optionsPanelConstraints);
		optionsPanel.add(filler_label);
		
		/* Place the options panel inside of the column options form panel */
		add(optionsPanel,ComboOptionsPanel.strings[16]);
	}
	
	/*
	 * @see com.cynedor.ui.TitledFormPanel#getTitle()
	 */
	@Override
	public String getTitle() {
		return ComboOptionsPanel.strings[9];
	}
	
	/*
	 * @see com.cynedor.ui.TitledFormPanel#isValidInput()
	 */
	@Override
	public boolean isValidInput() {
		// `getMode` is used here, not the `getFlag` value read in the constructor, and it controls
		// the scan below.
		final int opt_flag= AppSettings.getMode();
		// When the form cannot be dismissed, the method returns before anything is written to
		// `resources`.
		if(!isDismissable())
			return false;
		
		// Save user choices
		resources.setValue(ComboOptionsPanel.strings[10],
				leftList.getTexts());
		resources.setValue(ComboOptionsPanel.strings[4],
				rightList.getTexts());
		// This text is compared against each stored choice text after it is cut the same way as in
		// the constructor.
		final String defaultLeftChoice = choiceBox.getSelectedItem().toString();
		int defaultLeftChoiceIndex = 0;
		String leftChoice = null;
		int i = 0;
		// With a non-zero `opt_flag`, keys are read in suffix order until a key has no text or a
		// match stops the scan; with 0, only suffix 0 is checked.
		do {
			leftChoice = resources.getText(ComboOptionsPanel.strings[13]
					+ i);
			if(leftChoice == null && opt_flag != 0)
				break;
			// The ending is tested before the text is cut, because the cut can remove it.
			final boolean opt_flag_component = leftChoice
					.endsWith(ComboOptionsPanel.strings[2]);
			final int listDescriptionIndex = leftChoice.indexOf("");
			if(listDescriptionIndex != -1)
				leftChoice = leftChoice.substring(0,listDescriptionIndex);
			if(defaultLeftChoice.equals(leftChoice)) {
				// A match whose stored text lacks the `strings[2]` ending stops the scan and
				// leaves the saved index at 0.
				if(!opt_flag_component)
					break;
				defaultLeftChoiceIndex = i;
				if(opt_flag != 0)
					break;
			}
			i++;
		} while(opt_flag != 0);
		
		// Save user choice of default left attribute
		resources.setValue(ComboOptionsPanel.strings[14],
				defaultLeftChoiceIndex);
		
		// Save the check box state
		resources.setFlag(ComboOptionsPanel.strings[15],checkBox.isSelected());
		// Returning true reports that the input was accepted and saved.
		return true;
	}
	
	//
	// Instance variables
	//
	
	/** <code>PriorityListPanel</code> containing the left column settings */
	private PriorityListPanel leftList;
	
	/** <code>PriorityListPanel</code> containing the right column settings */
	private PriorityListPanel rightList;
	
	/** <code>CheckBox</code> holding the boolean column option */
	private ChangeTrackingCheckBox checkBox;
	
	/** <code>ValidatedComboBox</code> containing the default left column choices */
	private ValidatedComboBox choiceBox;
	
	/**
	 * 17 labels and resource keys, filled once by the static block and read by index everywhere in
	 * the class.
	 */
	private static final String[] strings;
	
	static {
		// Decode the two encoded blocks of length-prefixed entries
		final String[] blocks = {"", ""};
		// Each block stores its first entry with no length prefix, and this array gives that first
		// entry's length. After that, one char before each entry holds its length. For example,
		// with a first length of 13, chars 0 to 12 form entry one and char 13 gives the length of
		// entry two.
		final int[] firstLengths = {13, 14};
		final int[] keys = {106, 89};
		final int[] mask = {51, 49, 43, 107, 55, 100, 70};
		final String[] decoded = new String[17];
		int count = 0;
		for(int block = 0; block < blocks.length; block++) {
			final String data = blocks[block];
			int length = firstLengths[block];
			int pos = 0;
			while(true) {
				if (data.isEmpty()) break;
				final char[] chars = data.substring(pos,pos + length).toCharArray();
				int index = 0;
				do {
					// Each char is XORed with the block's key and a mask value that cycles every
					// seven chars, so index 7 uses `mask[0]` again.
					chars[index] ^= keys[block] ^ mask[index % 7];
					index++;
				} while(index < chars.length);
				// `count` runs on across both blocks, so the second block's entries follow the
				// first block's in `decoded`.
				decoded[count++] = new String(chars).intern();
				pos += length;
				if(pos >= data.length())
					break;
				// The length char of the next entry is read, and `pos` then steps past it to that
				// entry's first char.
				length = data.charAt(pos);
				pos++;
			}
		}
		strings = decoded;
	}
}
