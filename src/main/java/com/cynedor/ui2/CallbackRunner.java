/*
 * Runnable that, when run, hands the status obtained from Book.getStatus for its owner to the
 * status bar's showStatus.
 */
package com.cynedor.ui2;

import com.cynedor.ui.StatusBar;

class CallbackRunner implements Runnable {
    final StatusBar action;
    final Book owner;

    CallbackRunner(Book owner, StatusBar action) {
        this.owner = owner; this.action = action;
    }

    @Override
    public void run() {
        action.showStatus(Book.getStatus(owner));
    }
}
