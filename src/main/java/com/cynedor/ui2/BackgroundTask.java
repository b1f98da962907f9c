/*
 * Runnable whose run method refreshes the AppContext given to its constructor.
 */
package com.cynedor.ui2;

class BackgroundTask implements Runnable {
    final AppContext context;

    BackgroundTask(AppContext context) {
        this.context = context;
    }

    @Override
    public void run() {
        context.refresh();
    }
}
