package com.cynedor.ui2;

import com.cynedor.ui.Pane;
import com.cynedor.ui.ProgressEvent;

/**
 * Shows the progress of the import on the progress page of the
 * {@link ImportWizard}; run on the event thread.
 */
class ProgressUpdate implements Runnable {
    final ProgressPanel panel;
    final ProgressEvent event;

    ProgressUpdate(ProgressPanel panel, ProgressEvent event) {
        this.panel = panel;
        this.event = event;
    }

    @Override
    public void run() {
        Pane pane = panel.owner.pane;
        if (pane == null) {
            return;
        }
        if (event.hasText()) {
            pane.addMessage(event.getText());
            pane.scrollTo(pane.getEndPosition());
        }
        if (event.getTotal() > 0) {
            pane.setMaximum(event.getTotal());
            pane.setValue(event.getCurrent());
        } else {
            pane.setMaximum(event.getMaximum());
            pane.setValue(event.getValue());
        }
    }
}
