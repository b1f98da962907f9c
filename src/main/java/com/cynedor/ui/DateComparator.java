/*
 * Orders strings for sorting by passing both sides through the same pipeline driven by the static
 * SortOptions flags: token replacement, dropping the leading word, keyword normalization,
 * lowercasing, then a Collator or plain String comparison. The flags are read on each call, so
 * they must not change during a sort or the ordering becomes inconsistent.
 */
package com.cynedor.ui;

import com.cynedor.util.TextUtils2;

import java.util.Comparator;

final class DateComparator
		implements
		Comparator {
	@Override
	public int compare(Object o1, Object o2) {
		String s1 = TextUtils2.replaceTokens((String) o1);
		String s2 = TextUtils2.replaceTokens((String) o2);
		// ignoreKeywords also turns on leading-word removal, even when ignoreLeading is off.
		if (SortOptions.ignoreLeading || SortOptions.ignoreKeywords) {
			s1 = TextUtils2.stripLeadingWord((String) s1);
			s2 = TextUtils2.stripLeadingWord((String) s2);
		}
		if (SortOptions.ignoreKeywords) {
			s1 = TextUtils2.normalizeKeywords((String) s1);
			s2 = TextUtils2.normalizeKeywords((String) s2);
		}
		if (!SortOptions.caseSensitive) {
			s1 = ((String) s1).toLowerCase();
			s2 = ((String) s2).toLowerCase();
		}
		if (SortOptions.useCollator) {
			return SortOptions.collator.compare(s1, s2);
		}
		else {
			return s1.toString().compareTo(s2.toString());
		}
	}
}
