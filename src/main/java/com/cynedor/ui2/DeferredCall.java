/*
 * Deferred task that shows a status message on the owning export panel. The message takes the
 * stored index as its only format argument, and its text is decoded once in the static initializer
 * by XORing each character with 35 and a mask that repeats every 7 positions.
 */
package com.cynedor.ui2;

class DeferredCall implements Runnable {
   private static final String text;
   Object[] args;
   final int index;
   final AbstractImageExportPanel owner;

   DeferredCall(final AbstractImageExportPanel owner, final int index) {
      super();
      this.owner = owner;
      this.index = index;
      // The index is boxed into the argument array once, at construction.
      this.args = new Object[] { this.index };
   }

   public void run() {
      this.owner.statusBar.showFormattedMessage(text, this.args);
   }

   static {
      char[] c1 = "".toCharArray();
      int j = 0;
      // The length check keeps the do-while from indexing an empty array.
      if (c1.length > 0)
      do {
         int mask;
         switch (j % 7) {
            case 0: mask = 67 ; break;
            case 1: mask = 99 ; break;
            case 2: mask = 118 ; break;
            case 3: mask = 78 ; break;
            case 4: mask = 58 ; break;
            case 5: mask = 75 ; break;
            default: mask = 87;
         }
         c1[j] = (char) (c1[j] ^ (35 ^ mask));
         j++;
      } while (j < c1.length);
      text = new String(c1).intern();
   }
}
