/*
 * Orders string values by the text before their first semicolon, so entries sort by key alone and
 * values with equal keys compare as 0.
 */
package com.cynedor.database;

import java.util.Comparator;

class KeyComparator implements Comparator {

    final EntryEditorPanel owner;

    KeyComparator(EntryEditorPanel owner) {
        this.owner=owner;
    }

    @Override
    public int compare(Object arg0, Object arg1) {
        String key0 = keyOf((String)arg0);
        String key1 = keyOf((String)arg1);
        return key0.compareTo(key1);
    }

    /**
     * For example, "b;1" yields "b", and a value without a semicolon is its own key.
     */
    private String keyOf(String value) {
        int target = value.indexOf(";");
        if (target!=-1)
            return value.substring(0, target);
        else
            return value;
    }
}
