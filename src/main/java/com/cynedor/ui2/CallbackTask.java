package com.cynedor.ui2;

import com.cynedor.ui.StatusBar;

/**
 * CallbackTask
 * <p/>
 * A runnable that passes the book's current status to a status bar.
 * <p/>
 */
class CallbackTask implements Runnable {
    final Book book;
    final StatusBar listener;

    CallbackTask(Book book, StatusBar listener) {
        this.book = book;
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.showStatus(Book.getStatus(book));
    }
}
