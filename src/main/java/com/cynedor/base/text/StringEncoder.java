package com.cynedor.base.text;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Turns a text into a form that holds only characters safe in a key or a URL:
 * letters, digits and {@code . - * _} stay, a blank becomes {@code +}, every
 * other character becomes the {@code %XX} escapes of its UTF-8 bytes. A text
 * of plain key characters comes back unchanged.
 */
public class StringEncoder {

	/** the character set the escapes are made of */
	private static final String CHARSET = "UTF-8";

	private StringEncoder() {
	}

	/**
	 * Encodes a text.
	 * 
	 * @param text the text, or null
	 * @return the encoded text, or null for null
	 */
	public static String encode(String text) {
		if (text == null) {
			return null;
		}
		try {
			return URLEncoder.encode(text, CHARSET);
		} catch (UnsupportedEncodingException e) {
			// every Java runtime has UTF-8
			throw new IllegalStateException(e);
		}
	}
}
