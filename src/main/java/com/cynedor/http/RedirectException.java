package com.cynedor.http;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Thrown when a server answers with a redirect; carries the address to go to next.
 */
public class RedirectException extends Exception {

	/**
	 * The address the server redirects to
	 */
	private URL url;

	/**
	 * Create the exception for a redirect from the given page.
	 * 
	 * @param from
	 *            the url that was redirected
	 * @param location
	 *            the location header value, absolute or relative to from
	 */
	public RedirectException(URL from, String location) throws MalformedURLException {
		super(location);
		this.url = new URL(from, location);
	}

	/**
	 * Get the url to follow
	 * 
	 * @return the redirect target
	 */
	public URL getUrl() {
		return url;
	}
}
