/*
 * A combo box that refuses to select an item not already in its list, and that keeps the last
 * selection in lastValue so callers can ask whether it changed. setSelectedItem and
 * setSelectedIndex refresh lastValue after they select, and isModified compares the current item
 * against it. saveSelection takes a snapshot and restoreSelection reapplies it through the checked
 * setter.
 */
package com.cynedor.ui;

import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.UIManager;

import com.cynedor.util.Settings;
import com.cynedor.util.TextUtils2;

/** extends JComboBox so that only items present in the list can be selected, and remembers
 *  the last saved selection so changes can be detected. */
public class ValidatedComboBox extends JComboBox {
	/**
	 * This field is static and every constructor reassigns it through initialize, so all instances
	 * share one Settings reference.
	 */
	protected static Settings settings;
	/**
	 * Starts as the empty string, which isModified checks with TextUtils2.isEmpty when nothing is
	 * selected.
	 */
	private Object lastValue;
	private static final String[] STRINGS;

	static {
		final String[] strings = new String[4];
		final int count = decodeStrings(strings, 0, "", '\u001b', 11);
		decodeStrings(strings, count, "", '\u0010', 109);
		STRINGS = strings;
	}

	/** decodes a packed run of length-prefixed chunks into target, returning the next free index */
	private static int decodeStrings(final String[] target, int count, final String packed, char chunkLength, final int seed) {
		if (packed.isEmpty()) return count;
		int pos = -1;
		while (true) {
			pos++;
			final char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
			int i = 0;
			do {
				chars[i] = (char) (chars[i] ^ (seed ^ maskAt(i)));
				i++;
			} while (i < chars.length);
			target[count++] = new String(chars).intern();
			pos += chunkLength;
			if (pos >= packed.length()) return count;
			chunkLength = packed.charAt(pos);
		}
	}

	/** XOR mask for the character at the given position */
	private static int maskAt(final int index) {
		switch (index % 7) {
		case 0:
			return 2;
		case 1:
			return 76;
		case 2:
			return 92;
		case 3:
			return 22;
		case 4:
			return 103;
		case 5:
			return 90;
		default:
			return 111;
		}
	}

	public ValidatedComboBox() {
		super();
		initialize();
	}
	public ValidatedComboBox(final String[] items) {
		super(items);
		initialize();
	}
	public ValidatedComboBox(final Vector items) {
		super(items);
		initialize();
	}
	public ValidatedComboBox(final Object[] items) {
		super(items);
		initialize();
	}
	private void initialize() {
		settings = Settings.getInstance();
		this.setMaximumRowCount(12);
		lastValue = "";
	}
	@Override
	public void setSelectedItem(final Object item) {
		// ok becomes true only when some entry equals item. If the scan throws, ok stays false and
		// the call returns without changing anything.
		boolean ok = false;
		try {
			final ComboBoxModel model = this.getModel();
			for (int i = 0; i <= model.getSize ( ); i += 1) {
				final Object nextItem = this.getItemAt(i);
				
					if (nextItem != null) {
						if (nextItem.equals(item)) ok = true;
					}
			
			}
		} catch (final Exception e) {
			// a failing lookup leaves the selection unchanged
		}
		
			if (!ok) {
				return;
			}
			super.setSelectedItem(item);
			lastValue = this.getSelectedItem();
		
	}
	@Override
	public void setSelectedIndex(final int index) {
		super.setSelectedIndex(index);
		lastValue = this.getSelectedItem();
	}
	
	public void updateToolTip(final String tipKey, final String enableKey) {
		// A blank key, or an enable flag that is false (the default is true), clears the tooltip.
		// Otherwise the key is looked up, with the key itself used as the fallback text.
		if (TextUtils2.isBlankString(tipKey) || !settings.getBoolean(enableKey, true)) {
			setToolTipText(null);
		}
		else {
			this.setToolTipText(settings.getString(tipKey, tipKey));
		}
	}
	
	public boolean isModified() {
		// A null current item counts as modified only when the saved value is not empty. Otherwise
		// equals decides: saved "A" and current "B" gives true.
		final Object thisValue = super.getSelectedItem();
		if (thisValue == null) {
			if (TextUtils2.isEmpty(lastValue)) return false;
			else return true;
		}
		else if (!thisValue.equals(lastValue)) return true;
		else return false;
	}
	
	public void saveSelection(final boolean global) {
		if (global) {
			// Here the stored value becomes the string "true", so isModified compares against that
			// text. restoreSelection selects it only if the list holds an equal item.
			lastValue = ""  + global;
		} else {
			lastValue = super.getSelectedItem();
		}
	}
	
	public void restoreSelection() {
		this.setSelectedItem(lastValue);
	}
	
	/** enables or disables the combo and swaps the matching UI defaults */
	public void setEnabledStyled(boolean enabled) {
		super.setEnabled(enabled);
		if (enabled) {
			UIManager.put( STRINGS[3], UIManager.get(STRINGS[2]));
			} else {
				UIManager.put( STRINGS[0], UIManager.get(STRINGS[1] ));
			}
	}
}
