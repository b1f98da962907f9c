package com.cynedor.episode.ui;

/**
 * Shows on the event queue that the start-up reached the first query of
 * the catalogue. The text of the step is in the hidden string tables, so
 * none is known here (null).
 */
class DisplayUpdater implements Runnable {
   final StartupTask owner;

   DisplayUpdater(StartupTask owner) {
      this.owner = owner;
   }

   @Override
   public void run() {
      owner.owner.showProgress(80, null);
   }
}
