/*
 * Runnable that sets the holder's choice box back to the holder's last recorded selection index.
 */
package com.cynedor.ui2;

class TabSelectTask implements Runnable {
   final TabbedHolder pane;

   TabSelectTask(TabbedHolder panel) {
      this.pane = panel;
   }

   @Override
   public void run() {
      TabbedHolder.getChoiceBox(this.pane).setSelectedIndex(TabbedHolder.getLastSelection(this.pane));
   }
}
