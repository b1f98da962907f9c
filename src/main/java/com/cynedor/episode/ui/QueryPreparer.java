package com.cynedor.episode.ui;

/**
 * Prepares the list view before the frame runs the query of the search
 * form: the list shows that it is loading. Runs on the event queue.
 */
class QueryPreparer implements Runnable {
   final MainFrame owner;

   QueryPreparer(MainFrame owner) {
      this.owner = owner;
   }

   @Override
   public void run() {
      if (owner.listView != null) {
         owner.listView.prepareQuery();
      }
   }
}
