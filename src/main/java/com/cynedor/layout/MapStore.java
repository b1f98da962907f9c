package com.cynedor.layout;

import java.util.Hashtable;

/**
 * PanelModel of a wizard, kept in maps: the pages form a chain in the order
 * they are added. The value of a key is the key of the next page ("" after
 * the last page), its label the key of the page before. It also holds the
 * key of the first page and the key of the page shown.
 */
public class MapStore implements PanelModel {
	private Hashtable values = new Hashtable();
	private Hashtable labels = new Hashtable();
	private String firstKey;
	private String selectedKey;

	/** Forget all pages. */
	public void clear() {
		values.clear();
		labels.clear();
		firstKey = null;
		selectedKey = null;
	}

	/** Return the key of the first page. */
	public String getCurrentKey() {
		return firstKey;
	}

	/** Make the page with the key the first page. */
	public void select(String key) {
		firstKey = key;
	}

	/** Return the key of the page shown. */
	public String getSelectedKey() {
		return selectedKey;
	}

	/** Make the page with the key the page shown. */
	public void remove(String key) {
		selectedKey = key;
	}

	/** Return the key of the page after the given one, or "" if it is the last page. */
	public String getValue(String key) {
		String value = key == null ? null : (String) values.get(key);
		return value == null ? "" : value;
	}

	/** Set the key of the page after the given one. */
	public void putValue(String key, String value) {
		values.put(key, value);
	}

	/** Return the key of the page before the given one; the first page returns its own key. */
	public String getLabel(String key) {
		String label = key == null ? null : (String) labels.get(key);
		return label == null ? key : label;
	}

	/**
	 * Set the key of the page before the given one. Pages are added in
	 * order, so unless it has one already, the page before gets the given
	 * page as its next page.
	 */
	public void setLabel(String key, String label) {
		if (label == null) {
			return;
		}
		labels.put(key, label);
		if (!values.containsKey(label)) {
			values.put(label, key);
		}
	}
}
