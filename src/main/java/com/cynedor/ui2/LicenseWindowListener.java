package com.cynedor.ui2;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing the licence dialog's window counts as cancelling it, like its exit button.
 */
class LicenseWindowListener extends WindowAdapter {
	final LicenseDialog dialog;

	LicenseWindowListener(LicenseDialog _dialog)
	{
		dialog = _dialog;
	}

	@Override
	public void windowClosing(WindowEvent e)
	{
		dialog.dispose();
		dialog.cancelled = true;
	}
}
