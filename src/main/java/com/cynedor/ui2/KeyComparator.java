/*
 * Orders String keys by their text before the first semicolon, so keys that share that prefix
 * compare as equal.
 */
package com.cynedor.ui2;

import java.util.Comparator;

/** Comparator for comparing the part of a key before the first ';' */
class KeyComparator implements Comparator {
  final SettingsPage2 owner;
  KeyComparator( SettingsPage2 owner) {
    this.owner = owner;
  }
  public int compare( Object o1, Object o2) {
    String key1 = (String) o1;
    String key2 = (String) o2;
    key1 = keyOf( key1);
    key2 = keyOf( key2);
    return key1.compareTo( key2);
  }
  /**
   * Without a semicolon the whole key is used; for "b;2" the marker is 1, which gives "b".
   */
  private String keyOf( String key) {
    int marker = key.indexOf( ";");
    if ( marker != -1) 
      key = key.substring( 0, marker);
    return key;
  }
}
