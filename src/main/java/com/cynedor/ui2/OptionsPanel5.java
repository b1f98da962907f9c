/*
 * Builds an options form with a selector of five modes, a reload button and one shared value panel
 * that edits a flag and a path text for whichever mode is selected. The constructor loads five
 * flag/text pairs from resources, canonicalizing each text, lays out the widgets and shows the
 * first pair. Switching modes moves the panel's values into the pair of the item being left and
 * loads the pair of the new item, and the reload button rereads all pairs from resources.
 * isValidInput copies the panel into the selected pair and writes all ten values back, with texts
 * as relative paths. Keys, labels and titles come from stringTable, which the static initializer
 * fills once.
 */
package com.cynedor.ui2;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JPanel;

import com.cynedor.util.FileUtils;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.TextLabel;
import com.cynedor.ui.TitledFormPanel;
import com.cynedor.ui.ValidatedComboBox;
import com.cynedor.widgets.ValuePanel;

public class OptionsPanel5 extends TitledFormPanel implements ActionListener, ItemListener {
	protected ValidatedComboBox modeBox;
	/**
	 * Display names in the same order as the five flag/text pairs, so combo indexes 0 to 4 select
	 * firstFlag/firstText through fifthFlag/fifthText.
	 */
	protected String[] modeNames;
	protected LocalizedButton reloadButton;
	protected ValuePanel valuePanel;
	/**
	 * Working copies for the modes that are not shown; the value panel holds the live edit of the
	 * selected mode until it is copied back on deselect or in isValidInput.
	 */
	protected boolean firstFlag;
	protected String firstText;
	protected boolean secondFlag;
	protected String secondText;
	protected boolean thirdFlag;
	protected String thirdText;
	protected boolean fourthFlag;
	protected String fourthText;
	protected boolean fifthFlag;
	protected String fifthText;

	public OptionsPanel5() {
		super(stringTable[40], stringTable[33]);
		// Texts are canonicalized when loaded here and in resetValues, and turned into relative
		// paths when isValidInput saves them.
		this.firstFlag = resources.getBoolean(stringTable[8]);
		this.firstText = FileUtils.canonicalize(resources.getString(stringTable[26]));
		this.secondFlag = resources.getBoolean(stringTable[27]);
		this.secondText = FileUtils.canonicalize(resources.getString(stringTable[38]));
		this.thirdFlag = resources.getBoolean(stringTable[20]);
		this.thirdText = FileUtils.canonicalize(resources.getString(stringTable[21]));
		this.fourthFlag = resources.getBoolean(stringTable[14]);
		this.fourthText = FileUtils.canonicalize(resources.getString(stringTable[32]));
		this.fifthFlag = resources.getBoolean(stringTable[19]);
		this.fifthText = FileUtils.canonicalize(resources.getString(stringTable[2]));

		// setup a description/label row
		JPanel panel = new JPanel();
		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		panel.setLayout(gridbag);
		TextLabel label = new TextLabel(stringTable[28]);
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridy = 0;
		c.gridx = 0;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.VERTICAL;
		c.weightx = 0.0;
		c.weighty = 0.0;
		c.insets = new Insets(10, 10, 5, 10);
		gridbag.setConstraints(label, c);
		panel.add(label);
		this.modeNames = new String[]{
				resources.getString(stringTable[15]),
				resources.getString(stringTable[35]),
				resources.getString(stringTable[0]),
				resources.getString(stringTable[36]),
				resources.getString(stringTable[11])
		};
		// add the mode box
		modeBox = new ValidatedComboBox(modeNames);
		modeBox.addItemListener(this);
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridy = 0;
		c.gridx = 1;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.NONE;
		c.weightx = 0.0;
		c.weighty = 0.0;
		c.insets = new Insets(10, 0, 5, 10);
		gridbag.setConstraints(modeBox, c);
		panel.add(modeBox);
		// now add the Reset Button
		reloadButton = new LocalizedButton(stringTable[16]);
		reloadButton.setDefaultCapable(false);
		reloadButton.addActionListener(this);
		// Anchored to the right of its cell in the third column, after the label and the mode box.
		c.anchor = GridBagConstraints.NORTHEAST;
		c.gridy = 0;
		c.gridx = 2;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.NONE;
		c.weightx = 0.0;
		c.weighty = 0.0;
		c.insets = new Insets(10, 0, 5, 10);
		gridbag.setConstraints(reloadButton, c);
		panel.add(reloadButton);

		// add the value panel
		valuePanel = new ValuePanel();
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = 0;
		c.gridy = 1;
		// Spans every remaining column of row 1 and stretches horizontally beneath the selector
		// row.
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = .1;
		c.weighty = 0.0;
		c.insets = new Insets(10, 30, 5, 10);
		gridbag.setConstraints(valuePanel, c);
		panel.add(valuePanel);
		// end with a filler
		label = new TextLabel();
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridy = 2;
		c.gridx = 0;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.gridheight = 1;
		// This empty label on row 2 is the only cell with vertical weight, so it takes the spare
		// height and keeps the rows above pinned to the top.
		c.fill = GridBagConstraints.BOTH;
		c.weightx = .1;
		c.weighty = .1;
		c.insets = new Insets(10, 10, 5, 10);
		gridbag.setConstraints(label, c);
		panel.add(label);
		this.add(panel, stringTable[18]);
		// The first mode is selected and the panel is filled from the first pair explicitly, so
		// the panel matches the selection even if selecting index 0 raises no item event.
		modeBox.setSelectedIndex(0);
		valuePanel.loadState(firstFlag, firstText);
	}

	/**
	 * Rereads all five pairs from resources, discarding unsaved edits, then reloads the panel from
	 * the pair of the selected mode.
	 */
	public void resetValues() {
		this.firstFlag = resources.getBoolean(stringTable[10]);
		this.firstText = FileUtils.canonicalize(resources.getString(stringTable[29]));
		int flag = AppContext.getStateFlag();
		this.secondFlag = resources.getBoolean(stringTable[12]);
		this.secondText = FileUtils.canonicalize(resources.getString(stringTable[7]));
		this.thirdFlag = resources.getBoolean(stringTable[3]);
		this.thirdText = FileUtils.canonicalize(resources.getString(stringTable[37]));
		this.fourthFlag = resources.getBoolean(stringTable[6]);
		this.fourthText = FileUtils.canonicalize(resources.getString(stringTable[5]));
		this.fifthFlag = resources.getBoolean(stringTable[1]);
		this.fifthText = FileUtils.canonicalize(resources.getString(stringTable[34]));
		int index = modeBox.getSelectedIndex();
		// The loop body runs exactly once; an index of -1, meaning nothing is selected, leaves the
		// panel untouched.
		for (int i = 0; i < 1; i++) {
			if (index != -1) {
				// with a non-zero state every following mode is reloaded as well
				switch (index) {
					// Example: with index 2 and flag 3 the panel loads the third, fourth and fifth
					// pairs in turn and ends up showing the fifth.
					case 0:
						valuePanel.loadState(firstFlag, firstText);
						if (flag == 0) break;
					case 1:
						valuePanel.loadState(secondFlag, secondText);
						if (flag == 0) break;
					case 2:
						valuePanel.loadState(thirdFlag, thirdText);
						if (flag == 0) break;
					case 3:
						valuePanel.loadState(fourthFlag, fourthText);
						if (flag == 0) break;
					case 4:
						valuePanel.loadState(fifthFlag, fifthText);
				}
			}
		}
	}

	@Override
	public String getTitle() {
		return stringTable[39];
	}

	/**
	 * Returns false without saving anything while isDismissable() is false; otherwise it stores
	 * the panel's current values into the selected pair, writes all five pairs to resources and
	 * returns true.
	 */
	@Override
	public boolean isValidInput() {
		int mode = AppContext.getMode();
		int index;
		if (!isDismissable()) {
			return false;
		}
		for (int i = 0; i < 1; i++) {
			index = modeBox.getSelectedIndex();
			if (index != -1) {
				// With mode 0 the cases fall through, so the panel's flag and text are copied into
				// the selected pair and every later pair. For example, index 1 with mode 0 gives
				// pairs two to five the same values, while mode 1 sets only pair two.
				switch (index) {
					case 0:
						firstFlag = valuePanel.getFlag();
						firstText = valuePanel.getText();
						if (mode != 0) break;
					case 1:
						secondFlag = valuePanel.getFlag();
						secondText = valuePanel.getText();
						if (mode != 0) break;
					case 2:
						thirdFlag = valuePanel.getFlag();
						thirdText = valuePanel.getText();
						if (mode != 0) break;
					case 3:
						fourthFlag = valuePanel.getFlag();
						fourthText = valuePanel.getText();
						if (mode != 0) break;
					case 4:
						fifthFlag = valuePanel.getFlag();
						fifthText = valuePanel.getText();
						break;
				}
			}
		}
		// save
		resources.put(stringTable[22], firstFlag);
		// Texts are stored through toRelativePath, while loading passes them through canonicalize.
		resources.put(stringTable[9], FileUtils.toRelativePath(firstText));
		resources.put(stringTable[13], secondFlag);
		resources.put(stringTable[24], FileUtils.toRelativePath(secondText));
		resources.put(stringTable[23], thirdFlag);
		resources.put(stringTable[31], FileUtils.toRelativePath(thirdText));
		resources.put(stringTable[30], fourthFlag);
		resources.put(stringTable[17], FileUtils.toRelativePath(fourthText));
		resources.put(stringTable[25], fifthFlag);
		resources.put(stringTable[4], FileUtils.toRelativePath(fifthText));
		return true;
	}

	/**
	 * Only the reload button triggers a reset. The source is cast to Component, so an event whose
	 * source is not a Component throws ClassCastException.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		Component source = (Component) e.getSource();
		if (source == reloadButton) {
			resetValues();
		}
	}

	/**
	 * Keeps the shared panel in step with the selector: on DESELECTED it saves the panel into the
	 * pair of the item being left, and on SELECTED it loads the pair of the new item. A Swing
	 * combo box reports the old item's DESELECTED before the new item's SELECTED, so edits are
	 * saved before the panel is overwritten.
	 */
	@Override
	public void itemStateChanged(ItemEvent e) {
		int i, index = -1, state = e.getStateChange();
		int mode = AppContext.getMode();
		String item = (String) e.getItem();
		for (i = 0; i < modeNames.length; i++) {
			if (modeNames[i].equals(item)) {
				index = i;
				if (mode != 0) break;
			}
			if (mode != 0) break;
		}
		// index stays -1 when no entry of modeNames matched the changed item, and the event is
		// then ignored.
		if (index == -1) return;
		if (state == ItemEvent.SELECTED) {
			// With mode 0 the cases fall through, so the panel is loaded with each later pair in
			// turn and ends up showing fifthFlag/fifthText; any other mode stops after the
			// selected pair.
			switch (index) {
				case 0:
					valuePanel.loadState(firstFlag, firstText);
					if (mode != 0) break;
				case 1:
					valuePanel.loadState(secondFlag, secondText);
					if (mode != 0) break;
				case 2:
					valuePanel.loadState(thirdFlag, thirdText);
					if (mode != 0) break;
				case 3:
					valuePanel.loadState(fourthFlag, fourthText);
					if (mode != 0) break;
				case 4:
					valuePanel.loadState(fifthFlag, fifthText);
			}
			if (mode != 0) return;
		}
		if (state == ItemEvent.DESELECTED) {
			// With mode 0 the panel's values go into the left item's pair and every later pair;
			// otherwise only the left item's pair changes.
			switch (index) {
				case 0:
					firstFlag = valuePanel.getFlag();
					firstText = valuePanel.getText();
					if (mode != 0) break;
				case 1:
					secondFlag = valuePanel.getFlag();
					secondText = valuePanel.getText();
					if (mode != 0) break;
				case 2:
					thirdFlag = valuePanel.getFlag();
					thirdText = valuePanel.getText();
					if (mode != 0) break;
				case 3:
					fourthFlag = valuePanel.getFlag();
					fourthText = valuePanel.getText();
					if (mode != 0) break;
				case 4:
					fifthFlag = valuePanel.getFlag();
					fifthText = valuePanel.getText();
			}
			if (mode != 0) return;
		}
	}

	/**
	 * Holds resource keys, labels and titles by position; the static initializer below assigns it
	 * once, and the rest of the class reads it.
	 */
	private static final String[] stringTable;

	static {
		// Fills the 41-slot table from encoded, which is read as runs of one length character
		// followed by that many encoded characters; each decoded run goes into the next slot in
		// order.
		String[] table = new String[41];
		int tableIndex = 0;
		String encoded = "";
		int encodedLength = encoded.length();
		char chunkLength = '\u0011';
		int pos = -1;
		outer:
		while (true) {
			if (encoded.isEmpty()) { stringTable = table; break outer; }
			int seed = 78;
			pos++;
			// pos starts at -1 and is advanced past the length character, so chunk holds the
			// chunkLength characters that follow it.
			String chunk = encoded.substring(pos, pos + chunkLength);
			int mode = -1;
			while (true) {
				int phase = mode;
				int mode2 = mode;
				char[] chars = chunk.toCharArray();
				int charCount = chars.length;
				int index = 0;
				int limit = charCount;
				char[] chars1 = chars;
				int seed2 = seed;
				int again;
				if (charCount <= 1) {
					again = 0;
				} else {
					again = 1;
				}
				while (true) {
					if (again != 0) {
						int limitCopy = limit;
						char[] chars2 = chars1;
						int indexCopy = seed2;
						limit = limitCopy;
						if (limitCopy <= index) {
							// Once every character of the chunk is processed, the text is interned
							// and stored in the next slot. pos then jumps past the chunk, and the
							// character found there becomes the next chunk length.
							String entry = new String(chars1).intern();
							int limitTwo = limit;
							switch (phase) {
								case 0:
									table[tableIndex++] = entry;
									if ((pos += chunkLength) < encodedLength) {
										chunkLength = encoded.charAt(pos);
										break;
									}
									stringTable = table;
									break outer;
								default:
									table[tableIndex++] = entry;
									if ((pos += chunkLength) < encodedLength) {
										chunkLength = encoded.charAt(pos);
										continue outer;
									}
									// Outside phase 0, reaching the end resets encoded, pos and
									// chunkLength; the code after the switch then restarts with
									// seed 23 in phase 0, where reaching the end stores the table
									// and leaves the initializer.
									encoded = "";
									encodedLength = encoded.length();
									chunkLength = '\r';
									pos = -1;
									break;
							}
							seed = 23;
							pos++;
							chunk = encoded.substring(pos, pos + chunkLength);
							mode = 0;
							break;
						}
						again = 0;
						continue;
					}
					int seedCopy = seed2;
					char[] chars2 = chars1;
					int index2 = index;
					while (true) {
						char[] chars3 = chars2;
						int slot = index2;
						int key = seedCopy;
						char ch = chars2[index2];
						int mask;
						// Each character is XORed with the seed and with one of seven masks chosen
						// by its position modulo 7. For example, position 8 uses mask 120, and
						// with seed 78 the character there is XORed with 78 ^ 120 = 54.
						switch (index % 7) {
							case 0:
								mask = 59;
								break;
							case 1:
								mask = 120;
								break;
							case 2:
								mask = 110;
								break;
							case 3:
								mask = 29;
								break;
							case 4:
								mask = 109;
								break;
							case 5:
								mask = 69;
								break;
							default:
								mask = 62;
								break;
						}
						chars3[slot] = (char) (ch ^ (key ^ mask));
						index++;
						if (seed2 != 0) {
							again = 1;
							break;
						}
						seedCopy = seed2;
						chars2 = chars1;
						index2 = seed2;
					}
				}
			}
		}
	}
}
