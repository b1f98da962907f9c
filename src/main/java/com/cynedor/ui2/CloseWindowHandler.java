/*
 * Window listener that, when the user closes the license dialog, disposes it and sets its
 * cancelled flag.
 */
package com.cynedor.ui2;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class CloseWindowHandler extends WindowAdapter {
	final LicenseDialog window;
	 CloseWindowHandler (LicenseDialog _window)
	    {
	        window = _window;
	    }
  
	    @Override
	    public void windowClosing(WindowEvent e)
	    {
	         window.dispose();
	         window.cancelled = true;
	    }
}
