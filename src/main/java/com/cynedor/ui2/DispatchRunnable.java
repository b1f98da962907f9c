package com.cynedor.ui2;

import com.cynedor.ui.ProgressEvent;
import com.cynedor.ui.ProgressPanel;

/**
 * Shows the progress of the backup on the progress page of the
 * {@link MainWindow2}; run on the event thread.
 */
class DispatchRunnable implements Runnable {
    final SettingsPage page;
    final ProgressEvent event;

    DispatchRunnable(SettingsPage page, ProgressEvent event) {
        this.page = page;
        this.event = event;
    }

    @Override
    public void run() {
        ProgressPanel progress = page.frame.progressPanel;
        if (progress == null) {
            return;
        }
        if (event.hasText()) {
            progress.setMessage(event.getText());
        }
        progress.setMaximum(event.getMaximum());
        progress.setValue(event.getValue());
    }
}
