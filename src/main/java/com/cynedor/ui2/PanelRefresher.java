package com.cynedor.ui2;

/** Runnable that updates the owner's view with the owner's data */
class PanelRefresher implements Runnable {
  final ViewerPanel panel;
  PanelRefresher( ViewerPanel panel) {
    this.panel = panel;
  }
  public void run() {
    panel.owner.view.update( panel.owner.data);
  }
}
