/*
 * When an ancestor of the page is resized and the page's first field is on screen, the listener
 * reads a string from the controller's value store under a key built once in a static block. It
 * trims that string with FocusHelper.fitText to the field and sets it as the field's text, while
 * moves are ignored.
 */
package com.cynedor.ui2;

import java.awt.event.HierarchyBoundsListener;
import java.awt.event.HierarchyEvent;

import com.cynedor.ui.FocusHelper;
import com.cynedor.layout.ValueStore;

/**
 * Refits the text of the panel's first field when an ancestor is resized.
 */
class LabelTextUpdater implements HierarchyBoundsListener {
  private static final String textKey;
  static{
	  // Each char is XORed with 99 combined with a key chosen by its position modulo 7, so the key
	  // pattern repeats every seven chars.
	  char[] chars = "".toCharArray();
	  int index = 0;
	  if (chars.length > 0)
	  do {
		  int key;
		  switch(index%7){
		   	 case 0: key = 71;break;
		     case 1: key = 65;break;
		     case 2: key = 13;break;
		     case 3: key = 15;break;
		     case 4: key = 65;break;
		     case 5: key = 108;break;
		     default:key = 107;
	  	  }
	  	  chars[index]=(char) (chars[index]^(99^key));
	  	  index++;
	  } while (index<chars.length);
	  textKey=new String(chars).intern();}

  final OptionsDialog3 view;
  final ProgressSettingsPage panel;

  LabelTextUpdater(ProgressSettingsPage panel, OptionsDialog3 view) {
    this.panel=panel;
    this.view=view;
  }


  @Override
  public void ancestorResized(HierarchyEvent e) {
    // Only refits while the field is showing.
    if (ProgressSettingsPage.getFirstField(panel).isShowing()) {
      final ValueStore v=panel.parent.getController().getStore();
      // A null store leaves the field's text unchanged.
      if (v!=null) {
        ProgressSettingsPage.getFirstField(panel).setText(
          FocusHelper.fitText(
            ProgressSettingsPage.getFirstField(panel),
            (String)v.get2(textKey)));


      }//if()
    }//if()
  }//ancestorResized()

  @Override
  public void ancestorMoved(HierarchyEvent e) {}


}
