package com.cynedor.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Relays an action to the dialog's close button.
 */
class ButtonClickRelay implements ActionListener
{
	final PagerDialog dlg;

	ButtonClickRelay(PagerDialog dlg)
	{
		this.dlg=dlg;
	}

	public void actionPerformed(ActionEvent e)
	{
		dlg.closeButton.doClick();
	}

}
