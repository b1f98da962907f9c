/*
 * Runnable that shows a status-bar message on the target panel. The pattern is a static string
 * built once in the static initializer, and its only argument is the index given to the
 * constructor.
 */
package com.cynedor.ui2;

class DeferredCall3 implements Runnable {
   final AbstractImageExportPanel target;
   final int index;
   Object[] args;
   private static final String methodName;

   DeferredCall3(AbstractImageExportPanel parent, int idx) {
      this.target = parent;
      this.index = idx;
      // The index is boxed once into a one-element array that is reused on every run.
      this.args = new Object[]{this.index};
   }

   @Override
   public void run() {
      this.target.statusBar.showFormattedMessage(methodName, this.args);
   }

   static {
      // Each character is masked with the key 25 and a rotating table value.
      char[] chars = "".toCharArray();
      int pos = 0;

      // Skips the do-while for an empty array, which would otherwise index position 0.
      if (chars.length > 0)
      do {
         byte mask;
         switch(pos % 7) {
         case 0:
            mask = 47;
            break;
         case 1:
            mask = 43;
            break;
         case 2:
            mask = 124;
            break;
         case 3:
            mask = 111;
            break;
         case 4:
            mask = 11;
            break;
         case 5:
            mask = 78;
            break;
         default:
            mask = 52;
         }

         chars[pos] = (char)(chars[pos] ^ (25 ^ mask));
         ++pos;
      } while(pos < chars.length);

      methodName = (new String(chars)).intern();
   }
}
