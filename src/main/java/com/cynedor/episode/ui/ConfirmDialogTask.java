/*
 * Builds the import wizard in compute, then in onStop clears busy and shows it with the app's
 * modal flag set. If the wizard was confirmed, onStop marks the frame busy, resets the status bar
 * and starts a CompletionTask. The wizard is disposed last in either case.
 */
package com.cynedor.episode.ui;

import com.cynedor.ui2.AppContext;
import com.cynedor.ui2.ImportWizard;
import com.cynedor.util.CancellableTask;

/** Create the import dialog */
  /*package*/class ConfirmDialogTask extends CancellableTask {

    private ImportWizard dialog;
    /**
     * Package-private because CompletionTask reaches the frame through parent.owner.
     */
    final MainFrame owner;

    ConfirmDialogTask(MainFrame mainFrame) {
      owner = mainFrame;
    }

    @Override
    public Object compute() {
      dialog = new ImportWizard(owner, owner.listView);
      return null;
    }

    @Override
    public void onStop() {
      owner.setBusy(false);
      AppContext.setModalDialogOpen(true);
      dialog.setVisible(true);
      AppContext.setModalDialogOpen(false);
      AppContext.getInstance().refresh();
      if (dialog.isConfirmed()) {
        owner.setBusy(true);
        owner.getStatusBar().reset();
        final CompletionTask task = new CompletionTask(this);
        task.start2();
      }
      // Runs after isConfirmed has been read, so the result is taken before disposal.
      dialog.dispose();
    }
  }
