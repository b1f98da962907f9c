/*
 * A Runnable that, when run, makes its owning main window's search window reload its file list.
 */
package com.cynedor.episode.ui;

class OwnerRefreshTask implements Runnable {
    final MainFrame owner;
    OwnerRefreshTask (MainFrame owner){
        this.owner = owner;
    }
    @Override
    public void run() {
        owner.searchWindow.reloadFileList();
    }
}
