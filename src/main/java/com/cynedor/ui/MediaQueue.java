package com.cynedor.ui;

import java.text.MessageFormat;
import java.util.Vector;

import com.cynedor.util.Settings;

/**
 * The web sources a lookup tries, in the order of their priority. The names
 * of the sources are the list setting of a key; each source is described by
 * the list setting of its name: its lookup URL, the charset of its pages,
 * its item page URL and the path of the script that reads its pages. URLs
 * take the looked-up code in place of {0}.
 * <p>
 * The queue is walked like an iterator (rewind, advance, current) or
 * positioned on a source (selectIndex, selectItem).
 */
public class MediaQueue {

	/** field of a source description: the lookup URL */
	private static final int LOOKUP_URL = 0;

	/** field of a source description: the charset of the pages */
	private static final int CHARSET = 1;

	/** field of a source description: the script path */
	private static final int SCRIPT = 3;

	/** the settings key of the list of source names */
	private String key;

	/** the source names, highest priority first */
	private Vector names;

	/** the current source, -1 before the first */
	private int position = -1;

	/**
	 * Creates the queue with the sources listed under a settings key.
	 * @param key the settings key
	 */
	public MediaQueue(String key) {
		this.key = key;
		reload();
	}

	/** Reads the sources from the settings again and rewinds. */
	public void reload() {
		names = Settings.getInstance().getList(key);
		position = -1;
	}

	/** Removes every source. */
	public void clear() {
		names.removeAllElements();
		position = -1;
	}

	/** Moves before the first source. */
	public void rewind() {
		position = -1;
	}

	/**
	 * Moves to the next source.
	 * @return false when there is none
	 */
	public boolean advance() {
		if (position + 1 >= names.size()) {
			return false;
		}
		position++;
		return true;
	}

	/** Returns the name of the current source, or null. */
	public String current() {
		if (position < 0 || position >= names.size()) {
			return null;
		}
		return (String) names.elementAt(position);
	}

	/** Returns the number of sources. */
	public int count() {
		return names.size();
	}

	/**
	 * Makes a source current.
	 * @param index its position in the queue; outside it, none is current
	 */
	public void selectIndex(int index) {
		position = index >= 0 && index < names.size() ? index : -1;
	}

	/**
	 * Makes the source of a name current.
	 * @param name the name; an unknown name makes none current
	 */
	public void selectItem(Object name) {
		position = names.indexOf(name);
	}

	/**
	 * Builds a URL of the current source.
	 * @param field the field of the source description that holds the URL
	 * @param code the code to look up
	 * @return the URL, or "" if the source has none
	 */
	public String buildUrl(int field, String code) {
		String template = field(field);
		if (template.length() == 0) {
			return template;
		}
		return MessageFormat.format(template, new Object[] { code });
	}

	/**
	 * Builds the lookup URL of the current source.
	 * @param code the code to look up
	 * @return the URL, or "" if the source has none
	 */
	public String getUrl(String code) {
		return buildUrl(LOOKUP_URL, code);
	}

	/** Returns the charset of the current source's pages, or "" for the default. */
	public String getCharset() {
		return field(CHARSET);
	}

	/** Returns the path of the current source's script, or "". */
	public String getScriptPath() {
		return field(SCRIPT);
	}

	private String field(int field) {
		String name = current();
		if (name == null) {
			return "";
		}
		Vector description = Settings.getInstance().getList(name);
		if (field >= description.size()) {
			return "";
		}
		return (String) description.elementAt(field);
	}

	public String toString() {
		return names.toString();
	}
}
