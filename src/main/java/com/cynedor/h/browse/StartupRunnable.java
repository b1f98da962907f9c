package com.cynedor.h.browse;

/**
 * Shows the progress of the start-up in the status line of the main window
 * while the shared libraries are opened. Runs on the event queue.
 */
class StartupRunnable implements Runnable {
    final StartupWorker task;

    StartupRunnable(final StartupWorker task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.window.getStatusBar().update(80);
    }
}
