package com.cynedor.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the action to one of the dialog's buttons.
 */
class DialogActionListener implements ActionListener {

  final LicenseDialog dialog;

  DialogActionListener(LicenseDialog dialog) {
    this.dialog=dialog;
  }


  @Override
  public void actionPerformed(ActionEvent e) {
    // While the key panel is shown, forward to the paste key button
    if (dialog.getContentPane().isAncestorOf(LicenseDialog.getKeyPanel(dialog))) {
      dialog.pasteKeyButton.doClick();
      return;
    }
    // Otherwise forward to the exit button
    dialog.exitButton.doClick();



  }//actionPerformed()
}
