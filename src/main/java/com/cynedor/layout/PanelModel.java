package com.cynedor.layout;

/**
 * State of the panel items added so far
 *
 */
public interface PanelModel {
	/**
	 * Clear the model.
	 */
	void clear();

	/**
	 * Return the current key.
	 */
	String getCurrentKey();

	/**
	 * Select the item with the specified key.
	 *
	 * @param key of item to be selected.
	 */
	void select(String key);

	/**
	 * Return key of the selected item.
	 *
	 * @return key selected
	 */
	String getSelectedKey();

	/**
	 * Remove item from the model.
	 *
	 * @param key of item to be removed
	 */
	void remove(String key);

	/**
	 * Return a value from the model.
	 *
	 * @param key identifying item
	 * @return value of the item
	 */
	String getValue(String key);

	/**
	 * Store value in the model.
	 *
	 * @param key identifiying item
	 * @param value of the item
	 */
	void putValue(String key, String value);

	/**
	 * Return a label from the model.
	 *
	 * @param key identifying panel
	 * @return label of the item
	 */
	String getLabel(String key);

	/**
	 * Store label for a panel.
	 *
	 * @param key identifying panel
	 * @param label to use for specified panel
	 */
	void setLabel(String key, String label);
}
