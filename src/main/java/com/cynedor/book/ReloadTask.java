/*
 * Runnable that, when run, asks the main frame's note editor to refresh its template list and
 * shown file.
 */
package com.cynedor.book;

class ReloadTask implements Runnable {
    final MainFrame mainFrame;

    ReloadTask(MainFrame mainframe) {
        mainFrame = mainframe;
    }

    @Override
    public void run() {
        mainFrame.noteEditor.refresh();
    }
}
