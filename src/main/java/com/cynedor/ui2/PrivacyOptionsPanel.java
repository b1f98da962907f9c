/*
 * A settings panel with three check boxes laid out in one column. Whenever a box changes and on
 * each refresh, it recomputes the inherited modified flag and asks the owner's action bar to
 * update its buttons. When leaving with save, each selected box triggers a case-insensitive
 * path-prefix check against a user or data directory. Any match shows an error and blocks leaving.
 * Otherwise the three selections and one controller value are written to the stores. All labels
 * and keys come from the static strings table.
 */
package com.cynedor.ui2;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JPanel;

import com.cynedor.layout.FieldPanel;
import com.cynedor.ui.ChangeTrackingCheckBox;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.TextLabel;
import com.cynedor.util.FileUtils;
import com.cynedor.util.Settings;

/**
 * PrivacyOptionsPanel
 */
class PrivacyOptionsPanel extends FieldPanel implements ItemListener {
	
	protected ChangeTrackingCheckBox nameOption;
	protected ChangeTrackingCheckBox emailOption;
	protected ChangeTrackingCheckBox addressOption;

	/**
	 * Supplies the waiting state, the parent for error dialogs and the controller whose action bar
	 * and store are used.
	 */
	final SettingsDialog owner;
    
	/**
	 * Constructor
	 */
	public PrivacyOptionsPanel(SettingsDialog owner) {
		super(Settings.getInstance().getString(strings[5]), Settings.getInstance().getString(strings[1]));
		this.owner = owner;
		JPanel panel = new JPanel();
		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints constraints = new GridBagConstraints();
		panel.setLayout(gridbag);
		int iy = 0;
		nameOption = new ChangeTrackingCheckBox(strings[19], true);
		nameOption.addItemListener(this);
		// Each box fills one full-width row. The first row's larger top inset sets it apart from
		// the panel's title area.
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = 0;
		constraints.gridy = iy;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets = new Insets(15, 10, 5, 15);
		constraints.weightx = 0.1;
		constraints.weighty = 0;
		gridbag.setConstraints(nameOption, constraints);
		panel.add(nameOption);
		iy++;
		emailOption = new ChangeTrackingCheckBox(strings[15], true);
		emailOption.addItemListener(this);
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = 0;
		constraints.gridy = iy;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets = new Insets(5, 10, 5, 15);
		constraints.weightx = 0.1;
		constraints.weighty = 0;
		gridbag.setConstraints(emailOption, constraints);
		panel.add(emailOption);
		iy++;
		addressOption = new ChangeTrackingCheckBox(strings[3], true);
		addressOption.addItemListener(this);
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = 0;
		constraints.gridy = iy;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets = new Insets(5, 10, 5, 15);
		constraints.weightx = 0.1;
		constraints.weighty = 0;
		gridbag.setConstraints(addressOption, constraints);
		panel.add(addressOption);
		iy++;
		// The spacer takes every remaining row and all vertical weight, so the three boxes stay
		// pinned to the top-left instead of spreading out.
		TextLabel spacer = new TextLabel();
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = 0;
		constraints.gridy = iy;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = GridBagConstraints.REMAINDER;
		constraints.fill = GridBagConstraints.VERTICAL;
		constraints.insets = new Insets(15, 0, 0, 0);
		constraints.weightx = 0;
		constraints.weighty = 0.1;
		gridbag.setConstraints(spacer, constraints);
		panel.add(spacer);
		add(panel, strings[4]);
		// The panel starts out enabled and modified, whatever the read-only mode.
		enabled = true;
		modified = true;
	}

	/**
	 * Refresh
	 */
	@Override
	public void refresh() {
		// Modified ends up true only when at least one box is selected and the read-only mode is
		// zero.
		boolean changed = AppSettings.getReadOnlyMode() != 0;
		owner.setWaiting(false);
		if(nameOption.isSelected() || emailOption.isSelected() || addressOption.isSelected()) {
			modified = true;
			// a non-zero read-only mode keeps the selection from counting
			if(changed) {
				modified = false;
			}
		} else {
			modified = false;
		}
		// On every refresh outside WINDOWS mode, the second box is cleared and disabled, so it
		// cannot be saved as selected there.
		if(Settings.getMode() != Settings.WINDOWS) {
			emailOption.setSelected(false);
			emailOption.setEnabled(false);
		}
		owner.getController().getActionBar().updateButtons(strings[6]);
	}

	/**
	 * Confirm Leave
	 */
	@Override
	public boolean confirmLeave(boolean save) {
		// Without save, the method accepts leaving at once and neither checks nor stores anything.
		if(save) {
			if(nameOption.isSelected()) {
				String name = Settings.getUserHome();
				String testString = (String)getStore().get2(strings[7]);
				testString = FileUtils.joinPath(testString, strings[18]);
				boolean error = testString.toLowerCase().startsWith(name.toLowerCase());
				if(error) {
					Dialogs.showError(owner, null, Settings.getInstance().getString(strings[8]), Settings.getInstance().getString(strings[20]));
					return false;
				}
			}
			if(emailOption.isSelected()) {
				String accountName = Settings.getUserDirectory();
				String testString = (String)getStore().get2(strings[10]);
				testString = FileUtils.joinPath(testString, strings[9]);
				boolean error = testString.toLowerCase().startsWith(accountName.toLowerCase());
				if(error) {
					Dialogs.showError(owner, null, Settings.getInstance().getString(strings[0]), Settings.getInstance().getString(strings[2]));
					return false;
				}
			}
			if(addressOption.isSelected()) {
				String testString = Settings.getUserDirectory();
				testString = (String)getStore().get2(strings[10]);
				testString = FileUtils.joinPath(testString, strings[9]);
				boolean error = testString.toLowerCase().startsWith(Settings.getInstance().getDataDirectory().toLowerCase());
				if(error) {
					Dialogs.showError(owner, null, Settings.getInstance().getString(strings[16]), Settings.getInstance().getString(strings[2]));
					return false;
				}
			}
			// These writes run only after every check for a selected box has passed, so a refused
			// leave leaves both stores untouched.
			getStore().put2(strings[17], nameOption.isSelected());
			getStore().put2(strings[13], emailOption.isSelected());
			getStore().put2(strings[21], addressOption.isSelected());
			owner.getController().getStore().put2(strings[14], strings[12]);
		}
		return true;
	}

	/**
	 * Get Hint
	 */
	@Override
	public String getHint() {
		return strings[11];
	}

	/**
	 * Item State Changed
	 */
	@Override
	public void itemStateChanged(ItemEvent event) {
		// This uses the same rule as refresh: any selection counts as a change only while the
		// read-only mode is zero.
		boolean changed = AppSettings.getReadOnlyMode() != 0;
		if(nameOption.isSelected() || emailOption.isSelected() || addressOption.isSelected()) {
			modified = true;
			if(changed) {
				modified = false;
			}
		} else {
			modified = false;
		}
		owner.getController().getActionBar().updateButtons(strings[14]);
	}



	/**
	 * Filled once by the static initializer, and indexed by fixed positions throughout the class.
	 */
	private static final String[] strings;
	// Decodes the string table: two blocks of length-prefixed segments, each XOR-masked.
	static {
		String[] tmp = new String[22];
		int idx = 0;
		String data = "";
		int dataLength = "".length();
		// The first block starts with this segment length and a mask of 15. The second block
		// switches both.
		char segmentLength = '\u0012';
		int position = -1;
		int mask = 15;
		boolean lastBlock = false;
		while(true) {
			if(data.isEmpty()) break;
			// The increment steps past the length character that ended the previous segment. From
			// -1, it starts the first segment at index 0.
			position++;
			char[] chars = data.substring(position, position + segmentLength).toCharArray();
			int k = 0;
			do {
				int key;
				// The key cycles through seven values by the character's index within the segment,
				// and each key is XORed with the block mask.
				switch(k % 7) {
					case 0: key = 112; break;
					case 1: key = 53; break;
					case 2: key = 104; break;
					case 3: key = 44; break;
					case 4: key = 20; break;
					case 5: key = 72; break;
					default: key = 67; break;
				}
				chars[k] = (char)(chars[k] ^ (mask ^ key));
				k++;
			} while(k < chars.length);
			tmp[idx++] = new String(chars).intern();
			position += segmentLength;
			// If the block has more data, the character right after this segment gives the next
			// segment's length.
			if(position < dataLength) {
				segmentLength = data.charAt(position);
				continue;
			}
			if(lastBlock) {
				break;
			}
			// When the first block ends, this resets to the second block with its own length and a
			// mask of 72. After the second block, the loop stops.
			data = "";
			dataLength = "".length();
			segmentLength = '\u0011';
			position = -1;
			mask = 72;
			lastBlock = true;
		}
		strings = tmp;
	}

}
