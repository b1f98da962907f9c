/*
 * Task whose compute step only sleeps half a second and returns null; onStop then gives focus to
 * the owner's owner's input field and selects all of its text.
 */
package com.cynedor.ui2;

import com.cynedor.util.CancellableTask;

class FocusRequestTask extends CancellableTask {
   final FileListPanel owner;

   FocusRequestTask(FileListPanel panel) {
      this.owner = panel;
   }

   @Override
   public Object compute() {
      try {
         Thread.sleep(500L);
         return null;
      } catch (InterruptedException ex) {
         return null;
      }
   }

   @Override
   public void onStop() {
      this.owner.owner.inputField.requestFocus();
      this.owner.owner.inputField.selectAll();
   }
}
