package com.cynedor.ui;

import java.util.Comparator;

/**
 * Comparator to compare two objects as decimal integers, either Integer objects or Strings with a numeric value
 */
final class IntegerStringComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            Integer i1 = null;
            Integer i2 = null;
            if (o1 instanceof Integer) i1 = (Integer) o1;
            else try {i1 = Integer.valueOf((String) o1);} catch (NumberFormatException nfe) {}
            if (o2 instanceof Integer) i2 = (Integer) o2;
            else try {i2 = Integer.valueOf((String) o2);} catch (NumberFormatException nfe) {}
            if (i1 == null && i2 == null) return 0;
            if (i1 == null) return -1;
            if (i2 == null) return 1;
            return i1.compareTo(i2);
        }
    }
