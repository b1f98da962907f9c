package com.cynedor.ui;

import java.util.Vector;

import javax.swing.JComboBox;

/**
 * Drop-down choice whose entries are {@link IndexedValue}s. Each entry is
 * shown with its text and with the display item (an icon) that its index
 * selects from the display items.
 */
public class ChoiceList extends JComboBox {

	private Vector displayItems = new Vector();

	/**
	 * @param choices the entries, IndexedValues whose index picks their display item
	 */
	public ChoiceList(Vector choices) {
		super(choices);
		setRenderer(new ListItemRenderer(this));
	}

	/** Sets the display items, IndexedValues holding the icons of the entries. */
	public void setDisplayItems(Vector items) {
		displayItems = items;
		repaint();
	}

	/** Returns the display items of the given list. */
	static Vector getItems(ChoiceList list) {
		return list.displayItems;
	}

}
