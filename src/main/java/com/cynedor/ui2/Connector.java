package com.cynedor.ui2;

import com.cynedor.util.TextUtils2;

/**
 * Connects a store, named by an option, to the program through a {@link DataProvider}: the provider opens the
 * store by name and makes it current; closing the connector releases it through the provider.
 */
public class Connector {
	private DataProvider provider;
	private Book store;

	/**
	 * Opens the store of the given name through the provider. With no name, no store is opened.
	 *
	 * @param name name of the store, or null
	 * @param provider opens stores by name
	 */
	public void open(String name, DataProvider provider) {
		close();
		this.provider = provider;
		if (TextUtils2.isBlankString(name))
			return;
		this.store = provider.lookup(name);
	}

	/**
	 * Releases the store this connector opened, if any.
	 */
	public void close() {
		if (this.store != null)
			this.provider.refresh();
		this.store = null;
		this.provider = null;
	}
}
