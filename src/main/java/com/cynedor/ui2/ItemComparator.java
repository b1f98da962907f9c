package com.cynedor.ui2;

import java.awt.Component;
import java.text.Collator;
import java.util.Comparator;

/**
 * Orders the entries of a list of column settings (texts that start with the
 * column's label) alphabetically in the language of the panel that shows
 * them, ignoring case and accents.
 */
public class ItemComparator implements Comparator {

	private final Collator collator;

	/**
	 * @param owner the panel that shows the list
	 */
	public ItemComparator(Component owner) {
		collator = Collator.getInstance(owner.getLocale());
		collator.setStrength(Collator.PRIMARY);
	}

	@Override
	public int compare(Object first, Object second) {
		return collator.compare(String.valueOf(first), String.valueOf(second));
	}
}
