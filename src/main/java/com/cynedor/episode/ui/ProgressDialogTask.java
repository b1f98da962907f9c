/*
 * Builds an options dialog for the frame and its list view in compute, then in onStop clears busy,
 * shows the dialog and disposes it once setVisible returns.
 */
package com.cynedor.episode.ui;

import com.cynedor.ui2.OptionsDialog;
import com.cynedor.util.CancellableTask;

class ProgressDialogTask extends CancellableTask {
    private OptionsDialog dialog;
    final MainFrame owner;

    ProgressDialogTask(MainFrame mainFrame) {
      owner = mainFrame;
    }

    @Override
    public Object compute() {
      dialog = new OptionsDialog(owner, owner.listView);
      return null;
    }

    @Override
    public void onStop() {
      owner.setBusy(false);
      dialog.setVisible(true);
      dialog.dispose();
    }
  }
