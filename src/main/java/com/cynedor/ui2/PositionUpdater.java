/*
 * When run, copies a progress event's value and maximum onto the owner's _optdlg.tabs display, and
 * does nothing while tabs is null.
 */
package com.cynedor.ui2;

import com.cynedor.ui.ProgressEvent;

/** Runnable that passes an event's value and maximum on to the owner's progress display */
class PositionUpdater implements Runnable {
  /**
   * Reused two-slot message argument array: the value goes in slot 0 and the maximum in slot 1.
   */
  Object[] args;
  final ProgressEvent source;
  final SettingsPanel2 owner;
  private static final String eventName = decode( "");

  /**
   * XORs each char with 24 combined with a seven-entry key that repeats by index; it runs once at
   * class load to set eventName.
   */
  private static String decode( String text) {
    char[] chars = text.toCharArray();
    for ( int i = 0; i < chars.length; i++)
      chars[ i] = (char) ( chars[ i] ^ ( 24 ^ keyAt( i)));
    return new String( chars).intern();
  }

  private static int keyAt( int index) {
    switch ( index % 7) {
      case 0: return 58;
      case 1: return 77;
      case 2: return 67;
      case 3: return 110;
      case 4: return 75;
      case 5: return 110;
      default: return 69;
    }
  }

  PositionUpdater( SettingsPanel2 owner, ProgressEvent source) {
    this.owner = owner;
    this.source = source;
    this.args = new Object[ 2];
  }
  public void run() {
    if ( owner._optdlg.tabs != null) {
      args[ 0] = source.getValue();
      args[ 1] = source.getMaximum();
      owner._optdlg.tabs.setMessage( eventName, args);
      // The shown value is one below the event's value, so an event at 5 of 10 sets 4 with a
      // maximum of 10.
      owner._optdlg.tabs.setValue( source.getValue() - 1);
      owner._optdlg.tabs.setMaximum( source.getMaximum());
    }
  }
}
