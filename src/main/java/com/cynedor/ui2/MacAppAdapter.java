/*
 * An ApplicationAdapter subclass that keeps a MacAppSupport reference and overrides no handlers.
 */
package com.cynedor.ui2;

import com.apple.eawt.ApplicationAdapter;

class MacAppAdapter extends ApplicationAdapter
{
  final MacAppSupport app;

  MacAppAdapter(MacAppSupport app)
  {
    this.app = app;
  }
}
