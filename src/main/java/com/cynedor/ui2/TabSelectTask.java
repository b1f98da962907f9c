package com.cynedor.ui2;

class TabSelectTask implements Runnable {
   final ReaderSettingsPanel pane;

   TabSelectTask(ReaderSettingsPanel panel) {
      this.pane = panel;
   }

   @Override
   public void run() {
      ReaderSettingsPanel.getChoiceBox(this.pane).setSelectedIndex(ReaderSettingsPanel.getLastSelection(this.pane));
   }
}
