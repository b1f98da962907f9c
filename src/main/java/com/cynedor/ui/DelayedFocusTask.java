package com.cynedor.ui;

import com.cynedor.util.CancellableTask;

import java.awt.Component;

/**
 * task which sleeps a third of a second, then requests the focus for a component.
 */

final class DelayedFocusTask extends CancellableTask {
    final Component component;

    DelayedFocusTask(final Component c1) {
        component = c1;
    }

    @Override
    public Object compute() {
        try {
            Thread.sleep(300);	// wait 1/3 of a second
        } catch (InterruptedException e) {
            // not important
        }
        return null;
    }

    @Override
    public void onStop() {
        component.requestFocus();
    }
}
