package com.cynedor.ui;

import com.cynedor.util.TextUtils2;

import java.text.NumberFormat;
import java.util.Comparator;

/**
 * Comparator to compare two objects as a decimal floating point numbers, either Double objects or Strings with a numeric value.
 */
final class DoubleStringComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            Double i1 = null;
            Double i2 = null;
            NumberFormat.getNumberInstance();
            if (o1 instanceof Double) i1 = (Double) o1;
            else try {i1 = Double.valueOf(TextUtils2.parseDecimal((String) o1));} catch (NumberFormatException nfe) {}
            if (o2 instanceof Double) i2 = (Double) o2;
            else try {i2 = Double.valueOf(TextUtils2.parseDecimal((String) o2));} catch (NumberFormatException nfe) {}
            if (i1 == null && i2 == null) return 0;
            if (i1 == null) return -1;
            if (i2 == null) return 1;
            return i1.compareTo(i2);
        }
    }
