/*
 * Keeps a ProgressSettingsPage field's text fitted to the field: on each ancestor resize it reads
 * a string from the dialog controller's ValueStore under a fixed key and passes it through
 * FocusHelper.fitText with the field before setting it back. Ancestor moves are ignored. The key
 * is built once in the static initializer.
 */
package com.cynedor.ui2;

import com.cynedor.ui.FocusHelper;
import com.cynedor.layout.ValueStore;

import java.awt.event.HierarchyBoundsListener;
import java.awt.event.HierarchyEvent;

class AncestorResizeListener2 implements HierarchyBoundsListener {
   final OptionsDialog3 owner;
   final ProgressSettingsPage labelHost;
   private static final String key;

   AncestorResizeListener2(ProgressSettingsPage holder, OptionsDialog3 frame) {
      this.labelHost = holder;
      this.owner = frame;
   }

   @Override
   public void ancestorMoved(HierarchyEvent event) {
   }

   @Override
   public void ancestorResized(HierarchyEvent event) {
      // Nothing happens while the field is not showing.
      if (ProgressSettingsPage.getThirdField(this.labelHost).isShowing()) {
         OptionsDialog3 frame = this.labelHost.parent;
         ValueStore store = frame.getController().getStore();
         // With no store, the field keeps its current text.
         if (store != null) {
            ProgressSettingsPage.getThirdField(this.labelHost).setText(FocusHelper.fitText(ProgressSettingsPage.getThirdField(this.labelHost), (String)store.get2(key)));
         }
      }
   }

   static {
      // Each character is masked with the key 31 and a rotating table value.
      char[] chars = "".toCharArray();
      int pos = 0;

      // The do-while would touch index 0 before any check, so an empty array skips the loop.
      if (chars.length > 0)
      do {
         byte mask;
         switch(pos % 7) {
         case 0:
            mask = Byte.MAX_VALUE;
            break;
         case 1:
            mask = 59;
            break;
         case 2:
            mask = 126;
            break;
         case 3:
            mask = 2;
            break;
         case 4:
            mask = 95;
            break;
         case 5:
            mask = 74;
            break;
         default:
            mask = 101;
         }

         // The table repeats every seven characters, so position 8 uses the case 1 value.
         chars[pos] = (char)(chars[pos] ^ (31 ^ mask));
         ++pos;
      } while(pos < chars.length);

      key = (new String(chars)).intern();
   }
}
