package com.cynedor.ui2;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import com.cynedor.ui.ChangeTrackingCheckBox;
import com.cynedor.ui.ClipboardTextField;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.IndexedValue;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.PriorityListPanel;
import com.cynedor.ui.SelectableRadioButton;
import com.cynedor.ui.TextLabel;
import com.cynedor.ui.TitledPanel;
import com.cynedor.util.TextUtils2;

/**
 * Preferences panel with check box options, a word list and an editable item
 * list.
 * 
 */
public class PreferencesPanel2 extends RecentItemsStore implements ActionListener,
		ListSelectionListener {
	private ChangeTrackingCheckBox primaryCheck;	
	private ChangeTrackingCheckBox secondaryCheck;
	private ChangeTrackingCheckBox thirdCheck;
	private ClipboardTextField entryField;
	protected LocalizedButton resetButton;
	private ChangeTrackingCheckBox fourthCheck;
	private ChangeTrackingCheckBox fifthCheck;
	private SelectableRadioButton enabledOption;
	private SelectableRadioButton disabledOption;
	private PriorityListPanel itemList;
	protected LocalizedButton addButton;
	protected LocalizedButton editButton;
	protected LocalizedButton removeButton;

	/** the decoded string table */
	private static final String[] strings;
	static {
		String[] decoded = new String[48];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char chunkLength = '\u0010';
		int position = -1;
		int mask = 48;
		boolean lastBlock = false;
		while (true) {
			if (data.isEmpty()) break;
			position++;
			char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int key;
				switch (index % 7) {
				case 0:
					key = 43;
					break;
				case 1:
					key = 111;
					break;
				case 2:
					key = 62;
					break;
				case 3:
					key = 22;
					break;
				case 4:
					key = 80;
					break;
				case 5:
					key = 68;
					break;
				default:
					key = 106;
					break;
				}
				chars[index] = (char) (chars[index] ^ (mask ^ key));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((position += chunkLength) < dataLength) {
				chunkLength = data.charAt(position);
				continue;
			}
			if (lastBlock) {
				break;
			}
			// continue with the second encoded block
			data = "";
			dataLength = data.length();
			chunkLength = '\u000b';
			position = -1;
			mask = 42;
			lastBlock = true;
		}
		strings = decoded;
	}

	/**
	 * Creates a new PreferencesPanel2 instance.
	 */
	public PreferencesPanel2() {
		super(strings[2], strings[12]);
		loadItems();
		final String[] strings = PreferencesPanel2.strings;
		
		JPanel main = new JPanel();
		GridBagLayout gb = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		main.setLayout(gb);		
		TitledPanel generalPrefsPanel = new TitledPanel(new GridLayout(1, 2),
				strings[7]);
		
		primaryCheck = new ChangeTrackingCheckBox(strings[3],
					strings[17]);
		generalPrefsPanel.add(primaryCheck);
		GridBagLayout glo2 = new GridBagLayout();
		GridBagConstraints gbc2 = new GridBagConstraints();		
		TitledPanel spellingChecksPanel = new TitledPanel(glo2,
				strings[32]);		
		int ySpelling = 0;
		int xSpelling = 0;
		secondaryCheck = new ChangeTrackingCheckBox(strings[27], strings[38]);
		gbc2.anchor = GridBagConstraints.NORTHWEST;
		gbc2.gridx = xSpelling;
		gbc2.gridy = ySpelling;
		gbc2.gridwidth = 1;
		gbc2.gridheight = 1;
		gbc2.fill = GridBagConstraints.HORIZONTAL;
		gbc2.weightx = 0.0;
		gbc2.weighty = 0.0;
		gbc2.insets = new Insets(0, 10, 0, 5);
		glo2.setConstraints(secondaryCheck, gbc2);
		spellingChecksPanel.add(secondaryCheck);		
		xSpelling += 1;
		thirdCheck = new ChangeTrackingCheckBox(strings[4],
					strings[21]);
		gbc2.anchor = GridBagConstraints.NORTHWEST;
		gbc2.gridx = xSpelling;
		gbc2.gridy = ySpelling;
		gbc2.gridwidth = 1;
		gbc2.gridheight = 1;
		gbc2.fill = GridBagConstraints.HORIZONTAL;
		gbc2.weightx = 0.0;
		gbc2.weighty = 0.0;
		gbc2.insets = new Insets(0, 10, 0, 5);
		glo2.setConstraints(thirdCheck, gbc2);
		spellingChecksPanel.add(thirdCheck);
		xSpelling += 1;
		TextLabel fillerLabel = new TextLabel();
		gbc2.anchor = GridBagConstraints.NORTHWEST;
		gbc2.gridx = xSpelling;
		gbc2.gridy = ySpelling;
		gbc2.gridwidth = GridBagConstraints.REMAINDER;
		gbc2.gridheight = 1;
		gbc2.fill = GridBagConstraints.HORIZONTAL;
		gbc2.weightx = 0.1;
		gbc2.weighty = 0.0;
		gbc2.insets = new Insets(0, 10, 0, 5); 
		glo2.setConstraints(fillerLabel, gbc2);
		spellingChecksPanel.add(fillerLabel);
		ySpelling += 1;
		xSpelling = 0;
		fourthCheck = new ChangeTrackingCheckBox(strings[29],
					strings[0]);
		gbc2.anchor = GridBagConstraints.NORTHWEST;
		gbc2.gridx = xSpelling;
		gbc2.gridy = ySpelling;
		gbc2.gridwidth = 1;
		gbc2.gridheight = 1;
		gbc2.fill = GridBagConstraints.HORIZONTAL;
		gbc2.weightx = 0.0;
		gbc2.weighty = 0.0;
		gbc2.insets = new Insets(0, 10, 0, 5); 
		glo2.setConstraints(fourthCheck, gbc2);
		spellingChecksPanel.add(fourthCheck);
		xSpelling += 1;
		fifthCheck = new ChangeTrackingCheckBox(strings[15],
					strings[18]);
		gbc2.anchor = GridBagConstraints.NORTHWEST;
		gbc2.gridx = xSpelling;
		gbc2.gridy = ySpelling;
		gbc2.gridwidth = 1;
		gbc2.gridheight = 1;
		gbc2.fill = GridBagConstraints.HORIZONTAL;
		gbc2.weightx = 0.0;
		gbc2.weighty = 0.0;
		gbc2.insets = new Insets(0, 10, 0, 5); 
		glo2.setConstraints(fifthCheck, gbc2);
		spellingChecksPanel.add(fifthCheck);
		ySpelling += 1;
		xSpelling = 0;
		TextLabel enterWordsLabel = new TextLabel(strings[23]);
		gbc2.anchor = GridBagConstraints.NORTHWEST;
		gbc2.gridx = xSpelling;
		gbc2.gridy = ySpelling;
		gbc2.gridwidth = 1;
		gbc2.gridheight = 1;
		gbc2.fill = GridBagConstraints.BOTH;
		gbc2.weightx = 0.0;
		gbc2.weighty = 0.0;
		gbc2.insets = new Insets(0, 10, 0, 5); 
		glo2.setConstraints(enterWordsLabel, gbc2);
		spellingChecksPanel.add(enterWordsLabel);
		xSpelling += 1;
		entryField = new ClipboardTextField(formatList(strings[45]));
		int flag = ControlFlags.getFlag() | 0;
		entryField.setColumns(12);
		gbc2.anchor = GridBagConstraints.NORTHWEST;
		gbc2.gridx = xSpelling;
		gbc2.gridy = ySpelling;
		gbc2.gridwidth = 1;
		gbc2.gridheight = 1;
		gbc2.fill = GridBagConstraints.HORIZONTAL;
		gbc2.weightx = 0.1;
		gbc2.weighty = 0.0;
		gbc2.insets = new Insets(3, 10, 3, 5); 
		glo2.setConstraints(entryField, gbc2);
		spellingChecksPanel.add(entryField);
		xSpelling += 1;
		resetButton = new LocalizedButton(strings[40]);
		resetButton.setDefaultCapable(false);
		resetButton.addActionListener(this);
		gbc2.anchor = GridBagConstraints.NORTHWEST;
		gbc2.gridx = xSpelling;
		gbc2.gridy = ySpelling;
		gbc2.gridwidth = 1;
		gbc2.gridheight = 1;
		gbc2.fill = GridBagConstraints.NONE;
		gbc2.weightx = 0.0;
		gbc2.weighty = 0.0;
		gbc2.insets = new Insets(0, 0, 0, 5); 
		glo2.setConstraints(resetButton, gbc2);
		spellingChecksPanel.add(resetButton);		
		ySpelling += 1;
		xSpelling = 1;
		TextLabel restartLabel = new TextLabel(strings[33],
					SwingConstants.CENTER);
		gbc2.anchor = GridBagConstraints.CENTER;
		gbc2.gridx = xSpelling;
		gbc2.gridy = ySpelling;
		gbc2.gridwidth = 1;
		gbc2.gridheight = 1;
		gbc2.fill = GridBagConstraints.HORIZONTAL;
		gbc2.weightx = 0.0;
		gbc2.weighty = 0.0;
		gbc2.insets = new Insets(0, 10, 0, 5); 
		glo2.setConstraints(restartLabel, gbc2);
		spellingChecksPanel.add(restartLabel);
		TitledPanel searchScopePanel = new TitledPanel(new FlowLayout(
				FlowLayout.LEFT), strings[5]);
		ButtonGroup searchScopeGroup = new ButtonGroup();
		enabledOption = new SelectableRadioButton(
					strings[36], settings.getBoolean(strings[8],
							true));
		searchScopeGroup.add(enabledOption);
		searchScopePanel.add(enabledOption);
		disabledOption = new SelectableRadioButton(
					strings[19], !settings.getBoolean(strings[39], true));
		searchScopeGroup.add(disabledOption);
		searchScopePanel.add(disabledOption);
		TitledPanel itemsPanel = new TitledPanel(new BorderLayout(),
				strings[10]);
		itemList = new PriorityListPanel("", items);
		itemList.setBorder(BorderFactory.createEmptyBorder());
		itemList.setMouseEnabled(false); 
		itemList.setAnchor(4);		
		itemList.addSelectionListener(this);		
		Vector<IndexedValue> priorities = new Vector<IndexedValue>(4);
		priorities.addElement(new IndexedValue(settings.getLabel(strings[30]), 1));
		priorities.addElement(new IndexedValue(settings.getLabel(strings[31]), 2));
		priorities.addElement(new IndexedValue(settings.getLabel(strings[44]), 3));
		priorities.addElement(new IndexedValue(settings.getLabel(strings[25]), 4));
		itemList.setSortOptions(priorities);
		itemList.setFilterOptions((Vector<IndexedValue>) null);
		// load the current items into the list
		int count = items.size();
		for (int i = 0; i < count; i++) {
			itemList.setItemText(i, getName(i));
			if (flag != 0) {
				break;
			}
		}
		itemsPanel.add(itemList, strings[9]);
		JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		addButton = new LocalizedButton(settings
				.getString(strings[46]));
		addButton.addActionListener(this);
		buttonsPanel.add(addButton);
		editButton = new LocalizedButton(settings
				.getString(strings[11]));
		editButton.setEnabled(false);
		editButton.addActionListener(this);
		buttonsPanel.add(editButton);
		removeButton = new LocalizedButton(settings
				.getString(strings[1]));
		removeButton.setEnabled(false);
		removeButton.addActionListener(this);
		buttonsPanel.add(removeButton);
		itemsPanel.add(buttonsPanel, strings[6]);
		int y = 0;
		int x = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridx = x;
		gbc.gridy = y;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 0.1;
		gbc.weighty = 0.0;
		gbc.insets = new Insets(4, 10, 4, 10); 
		gb.setConstraints(generalPrefsPanel, gbc);
		main.add(generalPrefsPanel);
		y += 1;
		x = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridx = x;
		gbc.gridy = y;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 0.1;
		gbc.weighty = 0.0;
		gbc.insets = new Insets(4, 10, 4, 10); // TOP, LEFT, BOTTOM, RIGHT
		gb.setConstraints(spellingChecksPanel, gbc);
		main.add(spellingChecksPanel);
		y += 1;
		x = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridx = x;
		gbc.gridy = y;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 0.1;
		gbc.weighty = 0.0;
		gbc.insets = new Insets(4, 10, 4, 10);
		gb.setConstraints(searchScopePanel, gbc);// searchScopePanel
		main.add(searchScopePanel);
		y += 1;
		x = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST; 
		gbc.gridx = x;
		gbc.gridy = y;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.BOTH;
		// the following are equal
		gbc.weightx = 0.1;
		gbc.weighty = 0.1;
		gbc.insets = new Insets(4, 10, 4, 10);
		gb.setConstraints(itemsPanel, gbc);
		main.add(itemsPanel);
		add(main, strings[42]);
		itemList.selectIndex(0);
	}

	/**
	 * Returns the title to use for this panel.
	 * 
	 * @return String
	 */
	@Override
	public String getTitle() {
		return strings[28];
	}

	/**
	 * Apply changed settings for this panel.
	 * 
	 * @return whether or not the settings were applied
	 */
	@Override
	public boolean isValidInput() {
		int flag = ControlFlags.getFlag() | 0;
		if (isDismissable()) {
			settings.setBoolean(strings[34], primaryCheck.isSelected());
			final String[] strings = PreferencesPanel2.strings;
			settings.setBoolean(strings[14], secondaryCheck.isSelected());
			settings.setBoolean(strings[41], thirdCheck.isSelected());
			settings.setBoolean(strings[35], fourthCheck.isSelected());
			settings.setBoolean(strings[43], fifthCheck.isSelected());
			String list = entryField.getText();
			if (!TextUtils2.isEmpty(list)) {
				Vector<String> words = new Vector<String>();
				int seperatorIndex = -1;
				while ((seperatorIndex = list.indexOf("")) != -1) {
					/* get the word to the left of the separator */
					String word = list.substring(0, seperatorIndex).trim();
					list = list.substring(seperatorIndex + 1).trim(); 
					words.addElement(word);
					if (flag == 0) {
						break;
					}
				}
				if (!TextUtils2.isEmpty(list)) {
					words.addElement(list);
				}
				if (words.size() > 0) {
					settings.setList(strings[45],
							words);
				}
			}
			settings.setBoolean(strings[39],
					enabledOption.isSelected());			
			super.isValidInput();
			settings.setInt(strings[13], 0);
			return true;
		}
		return false;
	}

	/**
	 * Formats the entries of the list stored under the given key into a string.
	 * 
	 * @return String
	 */
	protected String formatList(String key) {
		String[] values = settings.getStrings(key);
		int flag = ControlFlags.getInverseFlag();
		String text = "";
		for (int i = 0; i < values.length; i++) {
			text += values[i] + PreferencesPanel2.strings[47];
			if (flag != 0) {
				break;
			}
		}
		String formatted = text.substring(0, Math.max(text.length()
				- 2, 0)); /*
						 * truncate trailing
						 * entry separator
						 */
		return formatted;
	}

	/**
	 * Dispatched when the user performs an action.
	 * 
	 * @param event
	 *            the action event
	 */
	@Override
	public void actionPerformed(ActionEvent event) {
		final String[] strings = PreferencesPanel2.strings;
		int value = ControlFlags.getFlag();
		Component source = (Component) event.getSource();
		if (source == addButton) {
			String defaultItem = null;
			defaultItem = settings.getString(strings[16]);
			String item = Dialogs
					.askInput(this, defaultItem, settings.getString(strings[24]));
			if (item != null) {
				itemList.addVariant(itemList.getSelectedIndex(), item);
			}
			if (value != 0)
				return;
		}
		if (source == editButton) {
			String defaultItem = null;
			defaultItem = settings.getString(strings[37]);
			String item = Dialogs
					.askInput(this, defaultItem, settings.getString(strings[20]));
			if (item != null) {
				itemList.setItemText(itemList.getSelectedIndex(), item);
			}
			if (value != 0)
				return;
		}
		if (source == removeButton) {
			itemList.removeItem(itemList.getSelectedIndex());
			if (value != 0)
				return;
		}
		if (source == resetButton) {
			Vector<String> dictionary = settings
					.getList(strings[26]);
			settings.setList(strings[22], dictionary);
			entryField.setText(formatList(strings[45]));
		}
	}

	/**
	 * Called whenever the value of the selection changes.
	 * 
	 * @param event
	 *            the list selection event
	 */
	@Override
	public void valueChanged(ListSelectionEvent event) {
		int flag = ControlFlags.getInverseFlag();
		JComponent source = (JComponent) event.getSource();
		if (source == itemList) {
			if (event.getValueIsAdjusting()) {
				return;
			}
			if (itemList.getSelectedIndex() < 0) {
				addButton.setEnabled(false);
				editButton.setEnabled(false);
				removeButton.setEnabled(false);
				if (flag == 0)
					return;
			}
			if (itemList.getSelectedIndex() == -1) {
				addButton.setEnabled(false);
				editButton.setEnabled(false);
				removeButton.setEnabled(false);
				if (flag == 0)
					return;
			}
			if (itemList.getSelectedIndex() < 4) {
				addButton.setEnabled(true);
				editButton.setEnabled(false);
				removeButton.setEnabled(false);
				if (flag == 0)
					return;
			}
			addButton.setEnabled(true);
			editButton.setEnabled(true);
			removeButton.setEnabled(true);
		}
	}
}
