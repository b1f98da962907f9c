package com.cynedor.ui;

import java.text.Collator;

/**
 * Switches shared by the text comparators of the tables: whether leading words
 * and keywords are ignored, whether case counts and whether the locale's
 * collator orders the text.
 */
public class SortOptions {

	/** Ignore a leading word such as an article. */
	public static boolean ignoreLeading = false;

	/** Ignore the keywords of the settings list, spaces and punctuation. */
	public static boolean ignoreKeywords = false;

	/** Upper and lower case sort apart. */
	public static boolean caseSensitive = false;

	/** Order with {@link #collator} rather than by character codes. */
	public static boolean useCollator = false;

	/** The collator of the default locale. */
	public static Collator collator = Collator.getInstance();

}
