/*
 * An editor that shows a template and hands its saving to a TemplateTask, which runs as a
 * CancellableTask. Package-private accessors give that task the template text and the context, and
 * let it show a filled report as the preview. Help-button clicks open help under a fixed key built
 * by decode when the class loads.
 */
package com.cynedor.episode.ui;

import com.cynedor.ui2.AppContext;
import com.cynedor.ui2.NoteEditor;

import java.awt.Component;
import java.awt.event.ActionEvent;

import com.cynedor.actions.HelpManager;
import com.cynedor.util.CancellableTask;

/**
 * Menu item editor
 */
public class VideoMenuItem extends NoteEditor {

   static private final String MENU_KEY = decode("");

   /**
    * Constructor
    */
   public VideoMenuItem(MainFrame frame) {
      super(frame);
   }

   /**
    * Save edited note instance
    */
   @Override
   public void applyChanges(boolean close) {
      // The window waits until the task finishes; the task's result carries whether to close
      // afterwards.
      setWaiting(true);
      CancellableTask watchTask = new TemplateTask(this);
      watchTask.setResult(close ? Boolean.TRUE : Boolean.FALSE);
      watchTask.start2();
   }

   /** Returns the text of the template shown. */
   String getTemplateText() {
      return textArea.getText();
   }

   /** Returns the main window, whose list fills the templates. */
   AppContext getContext() {
      return context;
   }

   /** Shows a filled template as the preview. */
   void showReport(String report) {
      textArea.setText(report);
      // Moves the caret to the start so the preview shows from the top of the report.
      textArea.setCaretPosition(0);
   }

   /**
    * Handle button click.
    */
   @Override
   public void actionPerformed(ActionEvent ev) {
      Component source = (Component) ev.getSource();
      int flag=VideoDatabase.getLoopLimit();
      ev.getActionCommand();
      if(source == helpButton){
         HelpManager.showHelpDialog(this, MENU_KEY);
         // A zero loop limit ends the help click here; otherwise the superclass also handles the
         // event.
         if(flag==0)return;
      }
      super.actionPerformed(ev);
   }

    /**
     * Decodes an XOR-masked string.
     */
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 42;
                    break;
                case 1:
                    mask = 125;
                    break;
                case 2:
                    mask = 106;
                    break;
                case 3:
                    mask = 84;
                    break;
                case 4:
                    mask = 93;
                    break;
                case 5:
                    mask = 52;
                    break;
                default:
                    mask = 114;
                    break;
            }
            // Each char is XORed with 32 ^ mask, where the mask cycles every 7 positions; at i = 0
            // that is 32 ^ 42 = 10, and i = 7 wraps back to mask 42.
            chars[i] ^= 32 ^ mask;
        }
        return new String(chars).intern();
    }
}
