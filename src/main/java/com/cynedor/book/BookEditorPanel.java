/*
 * Builds a book editor window that fills its page with a RecordFormPanel and handles actions
 * itself. It clears show-all before hiding. One action command opens a help dialog, and every
 * other command is passed on to BookWindow.
 */
package com.cynedor.book;

import com.cynedor.actions.HelpManager;
import com.cynedor.ui2.BookWindow;
import com.cynedor.ui2.FormPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Book editor window with help support
 */
public class BookEditorPanel extends BookWindow implements ActionListener {   //--------------------------

  private static final String [] strings4;
    static {   // decodes the obfuscated string table
    String t[] = new String[2];
    int u=0;
    String s="";
    int len=s.length();
    char seg='\u0011';
    int pos=-1;
    // Each segment is XORed with 82 and a key that repeats every seven positions. The char right
    // after a segment gives the length of the next one, and the loop stops once the position
    // passes the end.
    while (true) {
      if (s.isEmpty()) break;
      pos++;
      char c[]=s.substring(pos,pos+seg).toCharArray();
      for (int i=0;i<c.length;i++) c[i]^=82^xorKey(i);
      t[u++]=(new String(c)).intern();
      pos+=seg;
      if (pos>=len) break;
      seg=s.charAt(pos);
      }
    strings4=t;
    }

  private static int xorKey(int i) {
    switch (i%7) {
      case 0: return 96;
      case 1: return 48;
      case 2: return 94;
      case 3: return 97;
      case 4: return 95;
      case 5: return 62;
      default: return 61;
    }
  }

   public BookEditorPanel(MainFrame mainFrame) {
     super(mainFrame);
  }

   /** Creates main panel used by BookWindow
    * @return the info panel
    */
  @Override
  public FormPanel createPage() {
    // The inherited app reference is cast to MainFrame, so it must hold one.
    return new RecordFormPanel((MainFrame)app,4);
  }
  @Override
  public void hide() {
      setShowAll(false);
      super.hide();
  }

@Override
public void actionPerformed(ActionEvent evt)
{
  String s=evt.getActionCommand();
  // The command is compared with strings4[1], and strings4[0] is passed as the help argument.
  if (s.equals(strings4[1])) { HelpManager.showHelpDialog(this,strings4[0]);
      return; }    //intercept button pressed so no recurse to super class
  super.actionPerformed(evt);
}
}
