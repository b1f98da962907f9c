package com.cynedor.ui2;

import com.amazon.paapi5.v1.SearchItemsResponse;
import com.cynedor.ui.PanelListener;
import com.cynedor.util.AppLogger;
import com.cynedor.util.TextUtils2;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A lookup engine whose sources are scripts run on the page of a source: the
 * online shop's client is not part of the program, so the shop finds nothing.
 * It gives the album and video programs the parts of their lookups that do
 * not depend on the kind of item: the shop answers and the copy of the fields a
 * lookup found to the item of the catalogue.
 */
public abstract class ScriptLookupTask extends LookupTask {

	/** Creates a lookup engine for a batch update. */
	public ScriptLookupTask() {
		super();
	}

	/**
	 * Creates a lookup engine for a window that shows its progress.
	 * @param listener told of the progress of the connection set-up
	 */
	public ScriptLookupTask(PanelListener listener) {
		super(listener);
	}

	/**
	 * Searches the online shop: its client is not part of the program, so
	 * no search is made and nothing is found (null).
	 */
	protected SearchItemsResponse searchItems(String searchIndex, String keywords, String extraKeywords,
			boolean includeImages) {
		AppLogger.mainLogger.debug(keywords);
		return null;
	}

	/** Returns a field of a shop answer; the answers hold no items, so none. */
	protected String extractField(String isbn, SearchItemsResponse response, String name) {
		if (response == null || name == null) {
			return null;
		}
		return response.getErrors() == null || response.getErrors().isEmpty() ? null : name;
	}

	/**
	 * Sets the fields asked for that an item found has to the item of the
	 * catalogue, where they differ.
	 * @param elements the numbers of the fields (Integer keys)
	 * @param lookedUp the item found
	 * @param item the item of the catalogue
	 * @return true if the item of the catalogue was changed
	 */
	protected static boolean copyFields(Hashtable elements, MediaObject lookedUp, MediaObject item) {
		boolean changed = false;
		for (Enumeration e = elements.keys(); e.hasMoreElements();) {
			int field = ((Integer) e.nextElement()).intValue();
			Object value = lookedUp.getValue(field);
			if (value == null || TextUtils2.isBlankString(value.toString()) || value.equals(item.getValue(field))) {
				continue;
			}
			item.setFieldText(field, value.toString());
			changed = true;
		}
		return changed;
	}

	/** Drops the small and large images of an item found, when its covers are not to be stored. */
	protected static void dropImages(MediaObject media) {
		for (int i = 0; i < MediaObject.IMAGE_COUNT; i++) {
			media.setImageData(false, i, null);
			media.setImageData(true, i, null);
		}
	}
}
