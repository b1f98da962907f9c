package com.cynedor.util;

import java.awt.Component;
import java.util.Locale;

/**
 * Text conversions of the loan client's search field: the text typed is
 * tidied, and a language typed by name or by its ISO 639 code is recognised
 * and written by its name in the user's language.
 */
public class TextConversion {

	private TextConversion() {
	}

	/**
	 * Tidies a text: trimmed, with every run of white space one space.
	 * @param text the text, or null
	 * @return the text tidied, or null
	 */
	public static String normalize(String text) {
		return TextUtils2.cleanText(text);
	}

	/**
	 * Converts the text typed in a search field: it is tidied.
	 * @param owner the window of the field
	 * @param text the text typed, or null
	 * @return the text to search for, or null
	 */
	public static String convert(Component owner, String text) {
		return normalize(text);
	}

	/**
	 * Returns the ISO 639-2 code of the language a text names, by its name in
	 * the user's language or in English, or by one of its codes.
	 * @param text the text
	 * @return the three-letter code, or null if the text names no language
	 */
	public static String languageCode(String text) {
		if (TextUtils2.isBlankString(text)) {
			return null;
		}
		String wanted = text.trim();
		String[] languages = Locale.getISOLanguages();
		for (int i = 0; i < languages.length; i++) {
			Locale language = new Locale(languages[i]);
			String code;
			try {
				code = language.getISO3Language();
			} catch (java.util.MissingResourceException e) {
				continue;
			}
			if (wanted.equalsIgnoreCase(languages[i]) || wanted.equalsIgnoreCase(code)
					|| wanted.equalsIgnoreCase(language.getDisplayLanguage())
					|| wanted.equalsIgnoreCase(language.getDisplayLanguage(Locale.ENGLISH))) {
				return code;
			}
		}
		return null;
	}

	/**
	 * Whether a text stands for no language in particular: it is blank or
	 * has no letter.
	 * @param text the text, or null
	 */
	public static boolean isNeutral(String text) {
		if (text == null) {
			return true;
		}
		for (int i = 0; i < text.length(); i++) {
			if (Character.isLetter(text.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns the name of a language in the user's language.
	 * @param code the ISO 639 code of the language
	 * @return the name, or the code if it names no language
	 */
	public static String languageName(String code) {
		String[] languages = Locale.getISOLanguages();
		for (int i = 0; i < languages.length; i++) {
			Locale language = new Locale(languages[i]);
			try {
				if (code.equalsIgnoreCase(language.getISO3Language()) || code.equalsIgnoreCase(languages[i])) {
					return language.getDisplayLanguage();
				}
			} catch (java.util.MissingResourceException e) {
				continue;
			}
		}
		return code;
	}
}
