package com.cynedor.ui2;

import com.cynedor.util.AppLogger;
import com.cynedor.util.Settings;

import java.io.File;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Vector;

/**
 * The catalogue of the web sources a lookup can read pages of, and the page
 * handed to their scripts. The names of the sources are the list setting of a
 * key; each source is described by the list setting of its name, laid out as
 * for {@link com.cynedor.ui.MediaQueue}: its lookup URL (the code in place of
 * {0}), the charset of its pages, its item page URL, the path of the Jython
 * script that reads its pages and, optionally, whether it wants the generic
 * user agent.
 * <p>
 * A lookup finds the source that knows a text (a name or an item page
 * address), selects it, loads the page and leaves it here for the script.
 */
public class CatalogIndex {

	/** fields of a source description */
	private static final int LOOKUP_URL = 0, CHARSET = 1, ITEM_URL = 2, SCRIPT = 3, GENERIC_AGENT = 4;

	/** the page the scripts read */
	private static String page;

	/** the charset the page was read with */
	private static String pageCharset;

	/** how many entries the page was prepared for */
	private static int pageCount;

	/** the source names */
	private Vector names;

	/** the selected source, -1 for none */
	private int selected = -1;

	/**
	 * Creates the catalogue of the sources listed under a settings key.
	 * @param key the settings key
	 */
	public CatalogIndex(String key) {
		names = Settings.getInstance().getList(key);
	}

	/**
	 * Finds the source that knows a text: the first whose name, or the host of
	 * whose item page URL, occurs in it.
	 * @param text a source name, an address or a page
	 * @return the position of the source, or -1
	 */
	public int find(String text) {
		for (int i = 0; i < names.size(); i++) {
			String name = (String) names.elementAt(i);
			if (name.length() > 0 && text.indexOf(name) != -1) {
				return i;
			}
			String host = hostOf(field(name, ITEM_URL));
			if (host != null && text.indexOf(host) != -1) {
				return i;
			}
		}
		return -1;
	}

	private static String hostOf(String address) {
		try {
			String host = new URL(address).getHost();
			return host.length() > 0 ? host : null;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Selects a source.
	 * @param index its position; outside the catalogue none is selected
	 */
	public void select(int index) {
		selected = index >= 0 && index < names.size() ? index : -1;
	}

	/** Returns the name of the selected source, or null. */
	public String getSource() {
		return selected == -1 ? null : (String) names.elementAt(selected);
	}

	/** Returns the number of sources. */
	public int getCount() {
		return names.size();
	}

	/**
	 * Returns the lookup URL of the selected source for a code.
	 * @param code the code to look up
	 * @return the URL, or "" if the source has none
	 */
	public String getUrl(String code) {
		String template = field(getSource(), LOOKUP_URL);
		return template.length() == 0 ? template : MessageFormat.format(template, new Object[] { code });
	}

	/** Returns the charset of the selected source's pages, or "" for the default. */
	public String getCharset() {
		return field(getSource(), CHARSET);
	}

	/** Returns the path of the selected source's script, or "". */
	public String getScriptPath() {
		return field(getSource(), SCRIPT);
	}

	/** Returns the folder of the selected source's script, or null. */
	public String getScriptDir() {
		return new File(getScriptPath()).getAbsoluteFile().getParent();
	}

	/** Whether the selected source is read with the generic user agent. */
	public boolean useGenericUserAgent() {
		return Boolean.valueOf(field(getSource(), GENERIC_AGENT).trim()).booleanValue();
	}

	private static String field(String name, int field) {
		if (name == null) {
			return "";
		}
		Vector description = Settings.getInstance().getList(name);
		if (field >= description.size()) {
			return "";
		}
		return (String) description.elementAt(field);
	}

	/**
	 * Hands a loaded page to the scripts.
	 * @param text the page
	 * @param charset the charset it was read with
	 */
	public static synchronized void setPage(String text, String charset) {
		page = text;
		pageCharset = charset;
	}

	/**
	 * Hands a page that was read from a file to the scripts.
	 * @param text the page
	 * @param count how many entries it holds for the script
	 */
	public static synchronized void prepare(String text, int count) {
		page = text;
		pageCharset = null;
		pageCount = count;
	}

	/**
	 * Writes a loaded page to the detail log and hands it to the scripts.
	 * @param text the page
	 * @param charset the charset it was read with
	 */
	public static void dumpPage(String text, String charset) {
		AppLogger.detailLogger.debug(text);
		setPage(text, charset);
	}

	/** Returns the page the scripts read, or null. */
	public static synchronized String getPage() {
		return page;
	}

	/** Returns the charset the page was read with, or null. */
	public static synchronized String getPageCharset() {
		return pageCharset;
	}

	/** Returns how many entries the page was prepared for. */
	public static synchronized int getPageCount() {
		return pageCount;
	}
}
