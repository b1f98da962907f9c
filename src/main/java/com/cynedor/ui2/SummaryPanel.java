/*
 * Builds a two-column summary grid of captions and bold value labels, and fills the values from
 * the shared store and the owning EditorFrame each time refresh runs. The constructor lays out
 * four caption/value rows plus a stretching spacer and records an entry in the controller state.
 * refresh picks a count and caption key from the stored action code and the application mode,
 * writes that count into the store, then reads it back along with the other displayed values.
 * Every key and caption comes from the static strings array, which the static initializer fills
 * before the constructor's super call reads it.
 */
package com.cynedor.ui2;

import com.cynedor.ui.FocusHelper;
import com.cynedor.ui.TextLabel;
import com.cynedor.layout.FieldPanel;
import com.cynedor.util.Pair;
import com.cynedor.util.Settings;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * panel summarizing choices made
 */
class SummaryPanel extends FieldPanel {
	/**
	 * Value labels are kept as fields because refresh rewrites their text; the caption labels are
	 * locals, since they never change after construction.
	 */
	private TextLabel firstValue;
	private TextLabel secondValue;
	private TextLabel thirdValue;
	private TextLabel notes;
	final EditorFrame owner;

	/**
	 * create a new panel
	 */
	public SummaryPanel(final EditorFrame dlg) {
		// The super call runs before any field is assigned, so it can only use static data, here
		// two entries of the strings array looked up through Settings.
		super(Settings.getInstance().getString(strings[0]), Settings.getInstance().getString(strings[8]));
		owner = dlg;
		final GridBagLayout layout = new GridBagLayout();
		final GridBagConstraints constraints = new GridBagConstraints();
		final JPanel substratePanel = new JPanel(layout);
		substratePanel.setBorder(BorderFactory.createEmptyBorder(25, 10, 10, 5));
		// Each caption is placed at the current row; its value label then takes the same row
		// through the post-increment, so the captions land on rows 0 to 3.
		int row = 0;

		final TextLabel action = new TextLabel(strings[9]);
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = 0;
		constraints.gridy = row;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.NONE;
		constraints.insets = new Insets(0, 0, 3, 20);
		constraints.weightx = 0;
		constraints.weighty = 0;
		layout.setConstraints(action, constraints);
		substratePanel.add(action);

		firstValue = new TextLabel();
		firstValue.setFont(FocusHelper.boldCopy(firstValue.getFont()));
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = 1;
		constraints.gridy = row++;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets = new Insets(0, 0, 3, 0);
		constraints.weightx = .1;
		constraints.weighty = 0;
		layout.setConstraints(firstValue, constraints);
		substratePanel.add(firstValue);

		final TextLabel format = new TextLabel(strings[12]);
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = 0;
		constraints.gridy = row;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.NONE;
		constraints.insets = new Insets(0, 0, 3, 20);
		constraints.weightx = 0;
		constraints.weighty = 0;
		layout.setConstraints(format, constraints);
		substratePanel.add(format);

		secondValue = new TextLabel();
		secondValue.setFont(FocusHelper.boldCopy(secondValue.getFont()));
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = 1;
		constraints.gridy = row++;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets = new Insets(0, 0, 3, 0);
		constraints.weightx = .1;
		constraints.weighty = 0;
		layout.setConstraints(secondValue, constraints);
		substratePanel.add(secondValue);

		final TextLabel directory = new TextLabel(strings[14]);
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = 0;
		constraints.gridy = row;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.NONE;
		constraints.insets = new Insets(0, 0, 3, 20);
		constraints.weightx = 0;
		constraints.weighty = 0;
		layout.setConstraints(directory, constraints);
		substratePanel.add(directory);

		thirdValue = new TextLabel();
		thirdValue.setFont(FocusHelper.boldCopy(thirdValue.getFont()));
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = 1;
		constraints.gridy = row++;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets = new Insets(0, 0, 3, 0);
		constraints.weightx = .1;
		constraints.weighty = 0;
		layout.setConstraints(thirdValue, constraints);
		substratePanel.add(thirdValue);

		final TextLabel additionalInformation = new TextLabel(strings[7]);
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = 0;
		constraints.gridy = row;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.NONE;
		constraints.insets = new Insets(0, 0, 3, 20);
		constraints.weightx = 0;
		constraints.weighty = 0;
		layout.setConstraints(additionalInformation, constraints);
		substratePanel.add(additionalInformation);

		notes = new TextLabel();
		notes.setFont(FocusHelper.boldCopy(notes.getFont()));
		notes.setVerticalAlignment(SwingConstants.TOP);
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = 1;
		constraints.gridy = row++;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		// Giving the notes label gridheight REMAINDER makes it the last row in the value column,
		// so longer note text stays top-aligned instead of pushing into other rows.
		constraints.gridheight = GridBagConstraints.REMAINDER;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets = new Insets(0, 0, 3, 0);
		constraints.weightx = .1;
		constraints.weighty = 0;
		layout.setConstraints(notes, constraints);
		substratePanel.add(notes);

		// The empty spacer is the only cell with non-zero weighty, so it absorbs the extra
		// vertical space and keeps the rows packed at the top-left.
		final TextLabel spacer = new TextLabel();
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = 0;
		constraints.gridy = row++;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = GridBagConstraints.REMAINDER;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.insets = new Insets(0, 0, 0, 0);
		constraints.weightx = 1;
		constraints.weighty = 1;
		layout.setConstraints(spacer, constraints);
		substratePanel.add(spacer);
		add(substratePanel, strings[13]);
		// Setting modified in the constructor marks the panel as changed as soon as it is built,
		// before refresh has been called.
		super.modified = true;
		dlg.getController().getState().putValue(strings[11], strings[3]);
	}

	/**
	 * refresh items on this panel
	 */
	@Override
	public void refresh() {
		// The mode decides whether a matching case stops or falls through: with mode 0 the switch
		// stops at the case that matches; otherwise execution continues through every later case.
		final int label = AppSettings.getMode();
		// The store must hold an Integer under this key, because unboxing a null in the switch
		// throws a NullPointerException.
		final Integer action = (Integer) super.getStore().get2(strings[16]);
		l0:
		{
			//noinspection ConstantConditions
			switch (action) {
			// Example: action 1 with mode 0 stores the record count and stops; action 1 with any
			// other mode falls through to case 4, so the count stored last and the caption key
			// come from the list model size. Codes other than 1 to 4 change neither the store nor
			// firstValue.
			case 1:
				super.getStore().put2(strings[10], "" + owner.recordCount);
				firstValue.setTextKey(strings[2]);
				if (label == 0) {
					break l0;
				}
			case 2:
				super.getStore().put2(strings[17], "" + owner.rowCount);
				firstValue.setTextKey(strings[5]);
				if (label == 0) {
					break l0;
				}
			case 3:
				super.getStore().put2(strings[17], "" + owner.selectedCount);
				firstValue.setTextKey(strings[6]);
				if (label == 0) {
					break l0;
				}
			case 4:
				super.getStore().put2(strings[17], "" + owner.list.getModel().getSize());
				firstValue.setTextKey(strings[1]);
			}
		}

		// secondValue reads back whatever the store holds under this key, so it also shows an
		// earlier value when no case wrote one during this call.
		secondValue.setText((String) super.getStore().get2(strings[17]));
		// The stored entry must be a Pair; only its key is displayed.
		thirdValue.setText((String) ((Pair) super.getStore().get2(strings[4])).getKey());
		notes.setText(owner.fieldEditor.getValueText());
	}

	/**
	 * @returns true if the contents of this panel can be cleared
	 */
	@Override
	public boolean isClearable() {
		// Whether the panel can be cleared is decided entirely by the owning frame.
		return owner.canClear();
	}

	/**
	 * @returns the hint to display about this panel
	 */
	@Override
	public String getHint() {
		return strings[15];
	}

	/**
	 * Filled once by the static initializer; every caption, store key and hint in this class is an
	 * index into it.
	 */
	private static final String[] strings;
	// decodes the string table
	static {
		final String[] decoded = new String[18];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		// The first chunk length is fixed; after each chunk, the character that follows it gives
		// the length of the next chunk.
		int chunkLength = 13;
		int position = -1;
		int key = 62;
		boolean secondBlock = false;
		while (true) {
			if (data.isEmpty()) break;
			position++;
			final char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				final int mask;
				// The mask repeats every seven characters, chosen by the character's position
				// within the chunk.
				switch (index % 7) {
				case 0:
					mask = 10;
					break;
				case 1:
					mask = 103;
					break;
				case 2:
					mask = 115;
					break;
				case 3:
					mask = 61;
					break;
				case 4:
					mask = 64;
					break;
				case 5:
					mask = 88;
					break;
				default:
					mask = 35;
					break;
				}
				// Each character is XORed with the block key combined with the positional mask.
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			position += chunkLength;
			if (position < dataLength) {
				chunkLength = data.charAt(position);
			} else if (!secondBlock) {
				secondBlock = true;
				data = "";
				dataLength = data.length();
				chunkLength = 6;
				position = -1;
				key = 113;
			} else {
				break;
			}
		}
		strings = decoded;
	}

}
