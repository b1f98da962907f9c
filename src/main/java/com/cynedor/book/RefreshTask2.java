/*
 * Runnable that refreshes the main frame's note editor when run, typically handed to an event
 * queue.
 */
package com.cynedor.book;

class RefreshTask2 implements Runnable {
    final MainFrame mainFrame;

    RefreshTask2(MainFrame mainframe) {
        mainFrame = mainframe;
    }

    @Override
    public void run() {
        mainFrame.noteEditor.refresh();
    }
}
