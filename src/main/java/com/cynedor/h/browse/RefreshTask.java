/*
 * Copies the owner's current progressValue into the main window's progress dialog when run.
 */
package com.cynedor.h.browse;

class RefreshTask implements Runnable {
    final LoginTask2 owner;

    RefreshTask(LoginTask2 loginTask2) {
        this.owner = loginTask2;
    }

    @Override
    public void run() {
        this.owner.mainWindow.progressDialog.setProgress(this.owner.progressValue);
    }
}
