/*
 * Orders strings with nulls first, after token replacement, optional leading-word removal and
 * lowercasing; it never uses a Collator, so ties and accents follow UTF-16 code order.
 */
package com.cynedor.ui;

import com.cynedor.util.TextUtils2;

import java.util.Comparator;

final class DefaultComparator
  implements Comparator
{ @Override
  public int compare(Object o1,Object o2)
  {
	String s1,s2;
	if(o1==null && o2==null) return 0;
    // One null sorts before any string; two nulls are equal.
    if(o1 == null) return -1;
    if(o2 == null) return 1;
	s1=TextUtils2.replaceTokens((String)o1);
	s2=TextUtils2.replaceTokens((String)o2);
	if(SortOptions.ignoreLeading||SortOptions.ignoreKeywords) {
		s1=TextUtils2.stripLeadingWord((String)s1);
		s2=TextUtils2.stripLeadingWord((String)s2);
	}
	if(!SortOptions.caseSensitive) {
		s1=((String)s1).toLowerCase();
		s2=((String)s2).toLowerCase();
	}
	return s1.toString().compareTo(s2.toString());
  }
}
