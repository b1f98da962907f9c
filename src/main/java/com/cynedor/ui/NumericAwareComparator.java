package com.cynedor.ui;

import java.util.Comparator;

/**
 * Comparator that compares values as numbers. Values are either Doubles or Strings that are parsed as
 * numbers; values that are not numbers sort before numbers and are equal to each other.
 */

final class NumericAwareComparator implements Comparator {

    /**
     * Compares the two values numerically.
     */
    public int compare(Object a, Object b) {

        // attempt to convert each into a number
        Double da = null, db = null;
        if (a instanceof Double)
            da = (Double) a;
        else {
            try {
                da = Double.valueOf((String) a);
            } catch (NumberFormatException e) {
            }
        }
        if (b instanceof Double)
            db = (Double) b;
        else {
            try {
                db = Double.valueOf((String) b);
            } catch (NumberFormatException e) {
            }
        }

        // both are null, so they are equal
        if (da == null && db == null)
            return 0;

            // da is null, so it precedes db
        else if (da == null)
            return -1;

            // db is null, so it precedes da
        else if (db == null)
            return 1;

            // both are actual numbers, so compare them
        else
            return da.compareTo(db);

    }
}
