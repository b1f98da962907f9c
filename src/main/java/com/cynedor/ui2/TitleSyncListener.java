/*
 * Refits the second field of a ProgressSettingsPage whenever an ancestor is resized. The text
 * comes from the page dialog's controller store under the key tk and is shortened by
 * FocusHelper.fitText to suit the field. Moves are ignored.
 */
package com.cynedor.ui2;

import com.cynedor.layout.ValueStore;
import com.cynedor.ui.FocusHelper;

import java.awt.event.HierarchyBoundsListener;
import java.awt.event.HierarchyEvent;

class TitleSyncListener implements HierarchyBoundsListener {
   
   
   /**
    * Decoded once when the class loads and used as the store key for the field's text.
    */
   private static final String tk;
   
   // Decodes the lookup key with a fixed key and a seven-entry mask cycle.
   static {
      final char chars[] = "".toCharArray();
      final int key= 81;
      int index = 0;
      
   
      // The guard is needed because a do-while body runs at least once and would index an empty
      // array.
      if (chars.length > 0)
      do {
         final int mask;
         switch (index % 7) {
         case 0:
            mask = 76;
            break;
         case 1:
            mask = 113;
            break;
         case 2:
            mask = 125;
            break;
         case 3:
            mask = 123;
            break;
         case 4:
            mask = 110;
            break;
         case 5:
            mask = 35;
            break;
         default:
            mask = 72;
            break;
         }
         chars[index] = (char) (chars[index] ^ (key ^ mask));
         index++;
      } while (index < chars.length);
      final String ss = new String(chars).intern();
      
      
      tk = ss;
   }
   
   TitleSyncListener(final ProgressSettingsPage fs, final OptionsDialog3 od){
      label = fs;
      parent = od; 
   }
   
   
   @Override
   public void ancestorResized(final HierarchyEvent e) {
      // Work is done only while the field is on screen, so resizes of hidden pages change nothing.
      if (ProgressSettingsPage.getSecondField(label).isShowing()) {
         final ValueStore vs = label.parent.getController().getStore();
         // A missing store is skipped; the stored value must be a String or the cast fails.
         if (vs != null) ProgressSettingsPage.getSecondField(label).setText(FocusHelper.fitText(ProgressSettingsPage.getSecondField(label), (String)vs.get2(tk)));
      }
   }
   
   @Override
   public void ancestorMoved(final HierarchyEvent e) {   
   }
     
   final OptionsDialog3 parent;
   final ProgressSettingsPage label;
   
   
}
