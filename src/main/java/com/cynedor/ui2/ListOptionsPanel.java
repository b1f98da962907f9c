/*
 * Builds a list options form with two titled sections, each holding a priority list built from
 * stored entries, plus a check box, and writes them back through `resources` when accepted. Each
 * stored entry is a semicolon-separated record of text, number and boolean, read by key prefix and
 * numeric suffix. It is parsed with `CsvReader` and joined back into one list item string.
 * `isValidInput` rewrites the trailing part of primary items that contain a marker text. It then
 * saves both lists and the check box state. All keys and labels come from the static `strings`
 * table.
 */
package com.cynedor.ui2;

import com.csvreader.CsvReader;

import com.cynedor.ui.ChangeTrackingCheckBox;
import com.cynedor.ui.PriorityListPanel;
import com.cynedor.ui.TextLabel;
import com.cynedor.ui.TitledFormPanel;
import com.cynedor.ui.TitledPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * User interface for configuring list display settings.
 */
public class ListOptionsPanel
	extends TitledFormPanel
{
	//
	// Constructors
	//
	
	/**
	 * Creates a new <code>ListOptionsPanel</code>.
	 */
	public ListOptionsPanel() {
		// The superclass title and key come from the static table, which class initialisation has
		// filled before any constructor runs.
		super(ListOptionsPanel.strings[11],
				ListOptionsPanel.strings[3]);
		
		// Create the panel for containing the options
		final JPanel optionsPanel = new JPanel();
		final GridBagLayout optionsPanelLayout = new GridBagLayout();
		final GridBagConstraints optionsPanelConstraints = new GridBagConstraints();
		optionsPanel.setLayout(optionsPanelLayout);
				
		// Create the panel for containing the primary list options
		final JPanel primaryPanel = new TitledPanel(ListOptionsPanel.strings[0]);
		// Each section uses its own GridBag layout with a list in column 0 and a filler in column
		// 1.
		final GridBagLayout primaryPanelLayout = new GridBagLayout();
		final GridBagConstraints primaryPanelConstraints = new GridBagConstraints();
		primaryPanel.setLayout(primaryPanelLayout);
		
		// Create the list component
		int row,col;
		row = col = 0;
		// `mode` controls both read loops: when it is 0, reading continues through the suffixes
		// until a key has no text; otherwise only suffix 0 is read.
		final int mode = AppSettings.getFlag();
		final Vector primaryItems = new Vector();
		int i = 0;
		// Entries are read in suffix order (`strings[2]` plus 0, 1, and so on), so list order
		// follows the stored numbering.
		do {
			// Read the stored list entry
			final String primarySettingsStringProperty = resources.getText(ListOptionsPanel.strings[2]
					+ i);
			if(primarySettingsStringProperty == null && mode == 0)
				break;
			final String[] primarySettingsArrayProperty = null;
			final int primarySettingsCount = -1;
			int primaryChoiceIndex = 0;
			try {
				// Each entry is parsed as one semicolon-separated record: field 0 is the display
				// text, field 1 an integer and field 2 a boolean.
				final CsvReader reader = CsvReader.parse(primarySettingsStringProperty);
				reader.setDelimiter(';');
				reader.readRecord();
				String choiceText = reader.get(0);
				// A non-numeric second field throws here, and the handler below drops the entry.
				int propertyIndex = Integer.parseInt(reader.get(1));
				final boolean selected = Boolean.parseBoolean(reader.get(2));
				reader.close();
				
				// Get the right property name for the attribute
				if(propertyIndex >= 27 && propertyIndex <= 36)
					choiceText = resources.getText(ListOptionsPanel.strings[7]
							+ (propertyIndex - 27));
				
				// For property indexes 27 to 36, `choiceText` is the resource text under
				// `strings[7]` plus the offset from 27 (index 30 reads suffix 3); otherwise it is
				// the stored text. The three fields are then joined into one item string.
				primaryItems.addElement(choiceText + "" + propertyIndex + ""
						+ selected);
			}
			catch(final Exception ex) {
				// A failed entry is only reported and left out of the list; the loop still goes on
				// to the next suffix, so one bad record does not end the list.
				ex.printStackTrace();
			}
			i++;
		} while(mode == 0);
		primaryList = new PriorityListPanel(ListOptionsPanel.strings[12],
				primaryItems);
		primaryList.setMoveOnToggle(false);
		primaryPanelConstraints.anchor = GridBagConstraints.NORTHWEST;
		primaryPanelConstraints.gridx = col;
		primaryPanelConstraints.gridy = row;
		primaryPanelConstraints.gridwidth = 1;
		primaryPanelConstraints.gridheight = 1;
		// Vertical fill with zero weights keeps the list at its preferred width in the left cell.
		primaryPanelConstraints.fill = GridBagConstraints.VERTICAL;
		primaryPanelConstraints.weightx = 0.0;
		primaryPanelConstraints.weighty = 0.0;
		primaryPanelConstraints.insets = new Insets(5,20,0,0);
		primaryPanelLayout.setConstraints(primaryList,primaryPanelConstraints);
		primaryPanel.add(primaryList);
		col++;
		
		// Create filler component
		final TextLabel primaryFillerComponent = new TextLabel();
		primaryPanelConstraints.anchor = GridBagConstraints.NORTHWEST;
		primaryPanelConstraints.gridx = col;
		primaryPanelConstraints.gridy = row;
		primaryPanelConstraints.gridwidth = GridBagConstraints.REMAINDER;
		primaryPanelConstraints.gridheight = 1;
		primaryPanelConstraints.fill = GridBagConstraints.HORIZONTAL;
		// The filler takes all extra width through `weightx`, which keeps the list at the left
		// edge of the section.
		primaryPanelConstraints.weightx = 0.1;
		primaryPanelConstraints.weighty = 0.0;
		primaryPanelConstraints.insets = new Insets(0,0,0,0);
		primaryPanelLayout.setConstraints(primaryFillerComponent,primaryPanelConstraints);
		primaryPanel.add(primaryFillerComponent);
		
		// Create the panel for containing the secondary list options
		final JPanel secondaryPanel = new TitledPanel(ListOptionsPanel.strings[1]);
		final GridBagLayout secondaryPanelLayout = new GridBagLayout();
		final GridBagConstraints secondaryPanelConstraints = new GridBagConstraints();
		secondaryPanel.setLayout(secondaryPanelLayout);
		
		// Create the list component
		row = col = 0;
		// The secondary section is read in the same way as the primary one, from keys `strings[6]`
		// plus a suffix, with no index-based text replacement.
		final Vector secondaryItems = new Vector();
		i = 0;
		do {
			// Read the stored list entry
			final String secondarySettingsStringProperty = resources.getText(ListOptionsPanel.strings[6]
					+ i);
			if(secondarySettingsStringProperty == null && mode == 0)
				break;
			final String[] secondarySettingsArrayProperty = null;
			final int secondarySettingsCount = -1;
			int secondaryChoiceIndex = 0;
			try {
				final CsvReader reader = CsvReader.parse(secondarySettingsStringProperty);
				reader.setDelimiter(';');
				reader.readRecord();
				final String choiceText = reader.get(0);
				// This integer is parsed only to validate the record and to rejoin it into the
				// item; a parse failure drops the entry.
				final int extraInfoFlag = Integer.parseInt(reader.get(1));
				final boolean selected = Boolean.parseBoolean(reader.get(2));
				reader.close();
				secondaryItems.addElement(choiceText + "" + extraInfoFlag + ""
						+ selected);
			}
			catch(final Exception ex) {
				ex.printStackTrace();
			}
			i++;
		} while(mode == 0);
		// List order here matches the key suffix order, which is the order saved back in
		// `isValidInput`.
		secondaryList = new PriorityListPanel(ListOptionsPanel.strings[14],
				secondaryItems);
		secondaryList.setMoveOnToggle(false);
		secondaryPanelConstraints.anchor = GridBagConstraints.NORTHWEST;
		secondaryPanelConstraints.gridx = col;
		secondaryPanelConstraints.gridy = row;
		secondaryPanelConstraints.gridwidth = 1;
		secondaryPanelConstraints.gridheight = 1;
		secondaryPanelConstraints.fill = GridBagConstraints.VERTICAL;
		secondaryPanelConstraints.weightx = 0.0;
		secondaryPanelConstraints.weighty = 0.0;
		secondaryPanelConstraints.insets = new Insets(5,20,0,0);
		secondaryPanelLayout.setConstraints(secondaryList,secondaryPanelConstraints);
		secondaryPanel.add(secondaryList);
		col++;
		
		// Create filler component
		final TextLabel secondaryFillerComponent = new TextLabel();
		secondaryPanelConstraints.anchor = GridBagConstraints.NORTHWEST;
		secondaryPanelConstraints.gridx = col;
		secondaryPanelConstraints.gridy = row;
		secondaryPanelConstraints.gridwidth = GridBagConstraints.REMAINDER;
		secondaryPanelConstraints.gridheight = 1;
		secondaryPanelConstraints.fill = GridBagConstraints.HORIZONTAL;
		secondaryPanelConstraints.weightx = 0.1;
		secondaryPanelConstraints.weighty = 0.0;
		secondaryPanelConstraints.insets = new Insets(0,0,0,0);
		secondaryPanelLayout.setConstraints(secondaryFillerComponent,
				secondaryPanelConstraints);
		secondaryPanel.add(secondaryFillerComponent);
		
		/* Place the primary and secondary panels together in the options panel */
		row = col = 0;
		
		// Place the secondary panel
		optionsPanelConstraints.anchor = GridBagConstraints.NORTHWEST;
		// The secondary section goes in row 0, above the primary section in row 1, so on screen
		// the sections appear in the reverse of their build order.
		optionsPanelConstraints.gridx = col;
		optionsPanelConstraints.gridy = row;
		optionsPanelConstraints.gridwidth = GridBagConstraints.REMAINDER;
		optionsPanelConstraints.gridheight = 1;
		optionsPanelConstraints.fill = GridBagConstraints.HORIZONTAL;
		optionsPanelConstraints.weightx = 0.1;
		optionsPanelConstraints.weighty = 0.0;
		optionsPanelConstraints.insets = new Insets(0,0,0,0);
		// Both sections use horizontal fill with equal `weightx`, so they stretch to the same full
		// width.
		optionsPanelLayout.setConstraints(secondaryPanel,optionsPanelConstraints);
		optionsPanel.add(secondaryPanel);
		row++;
		
		// Place the primary panel
		optionsPanelConstraints.anchor = GridBagConstraints.NORTHWEST;
		optionsPanelConstraints.gridx = col;
		optionsPanelConstraints.gridy = row;
		optionsPanelConstraints.gridwidth = GridBagConstraints.REMAINDER;
		optionsPanelConstraints.gridheight = 1;
		optionsPanelConstraints.fill = GridBagConstraints.HORIZONTAL;
		optionsPanelConstraints.weightx = 0.1;
		optionsPanelConstraints.weighty = 0.0;
		optionsPanelConstraints.insets = new Insets(0,0,0,0);
		optionsPanelLayout.setConstraints(primaryPanel,optionsPanelConstraints);
		optionsPanel.add(primaryPanel);
		
		// Create the option checkbox
		enabledCheckBox = new ChangeTrackingCheckBox(ListOptionsPanel.strings[5],
				ListOptionsPanel.strings[16]);
		// The check box takes row 2 below both sections; its top inset of 10 separates it from the
		// primary section.
		row++;
		optionsPanelConstraints.anchor = GridBagConstraints.NORTHWEST;
		optionsPanelConstraints.gridx = col;
		optionsPanelConstraints.gridy = row;
		optionsPanelConstraints.gridwidth = GridBagConstraints.REMAINDER;
		optionsPanelConstraints.gridheight = 1;
		optionsPanelConstraints.fill = GridBagConstraints.HORIZONTAL;
		optionsPanelConstraints.weightx = 0.0;
		optionsPanelConstraints.weighty = 0.0;
		optionsPanelConstraints.insets = new Insets(10,0,5,10);
		optionsPanelLayout.setConstraints(enabledCheckBox,optionsPanelConstraints);
		optionsPanel.add(enabledCheckBox);
		
		// Place the options panel inside of the list options form panel
		add(optionsPanel,ListOptionsPanel.strings[8]);
	}
	
	//
	// Public instance methods
	//
	
	/*
	 * @see com.cynedor.ui.TitledFormPanel#getTitle()
	 */
	@Override
	public String getTitle() {
		// The title comes from the last of the 18 table entries.
		return ListOptionsPanel.strings[17];
	}
	
	/*
	 * @see com.cynedor.ui.TitledFormPanel#isValidInput()
	 */
	@Override
	public boolean isValidInput() {
		// This flag controls how far the rewrite loop below scans.
		final int opt_flag_component = AppSettings.getFlag();
		// When the form cannot be dismissed, the method returns before any setting is saved.
		if(!isDismissable())
			return false;
		
		// Replace the trailing field of the matching entries in the primary list
		final Vector primarySettings = primaryList.getTexts();
		// With the flag at 0, the scan runs until the first item containing `strings[10]` has been
		// rewritten. With any other value, it stops after the first item whether or not that item
		// matched.
		for(int i = 0, size = primarySettings.size(); i < size; i++) {
			final String choiceText = (String) primarySettings.elementAt(i);
			// Only items containing the `strings[10]` text are rewritten; all others keep the text
			// built in the constructor.
			if(choiceText.indexOf(ListOptionsPanel.strings[10]) != -1) {
				final int choiceIndex = choiceText.lastIndexOf("");
				// A -1 result stops the scan without rewriting this item or any later one.
				if(choiceIndex == -1)
					break;
				// The item is replaced in place by its text up to `choiceIndex` followed by
				// `strings[15]`, so its position in the saved list is unchanged.
				primarySettings.setElementAt(choiceText.substring(0,choiceIndex)
						+ ListOptionsPanel.strings[15],i);
				if(opt_flag_component == 0)
					break;
			}
			if(opt_flag_component != 0)
				break;
		}
		
		// Save user choices
		resources.setValue(ListOptionsPanel.strings[13],primarySettings);
		// The secondary list is saved exactly as shown, in its current order.
		final Vector secondarySettings = secondaryList.getTexts();
		resources.setValue(ListOptionsPanel.strings[4],secondarySettings);
		// The check box state is stored as a flag under its own key, separate from the two lists.
		resources.setFlag(ListOptionsPanel.strings[9],enabledCheckBox.isSelected());
		// Returning true reports that the input was accepted and all three settings were written.
		return true;
	}
	
	//
	// Instance variables
	//
	
	/** <code>PriorityListPanel</code> containing the primary list settings */
	private PriorityListPanel primaryList;
	
	/** <code>PriorityListPanel</code> containing the secondary list settings */
	private PriorityListPanel secondaryList;
	
	/** <code>CheckBox</code> holding the boolean list option */
	private ChangeTrackingCheckBox enabledCheckBox;
	
	/**
	 * 18 labels and resource keys, filled once by the static block and read by index everywhere in
	 * the class.
	 */
	private static final String[] strings;
	
	static {
		// Decode the two encoded blocks of length-prefixed entries
		final String[] blocks = {"", ""};
		// These are the lengths of the unprefixed first entry of each block. Every later entry is
		// preceded by one char giving its length, so for a first length of 22, chars 0 to 21 form
		// entry one and char 22 gives the next length.
		final int[] firstLengths = {22, 19};
		final int[] keys = {56, 21};
		final int[] mask = {49, 66, 55, 51, 37, 52, 111};
		final String[] decoded = new String[18];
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
				// `count` continues across blocks, so the second block's entries follow the first
				// block's in `decoded`.
				decoded[count++] = new String(chars).intern();
				pos += length;
				// Reaching the end of the block's data ends that block, and decoding moves on to
				// the next block.
				if(pos >= data.length())
					break;
				length = data.charAt(pos);
				// `pos` moves past the length char to the first char of the next entry.
				pos++;
			}
		}
		strings = decoded;
	}
}
