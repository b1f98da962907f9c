package com.cynedor.episode.ui;

import com.cynedor.ui2.BookWindow;
import com.cynedor.ui2.FormPanel;

/**
 * The saved searches window of the video program: rows of criteria of the
 * video search form, joined by AND or OR and saved by name. Running one
 * tells the frame, which lists the videos found.
 */
public class UtilityWindow extends BookWindow {

   /**
    * @param frame the main window
    */
   public UtilityWindow(MainFrame frame) {
      super(frame);
   }

   /** Each row of criteria is a video search form. */
   @Override
   public FormPanel createPage() {
      return new RecordEditPanel((MainFrame) this.app, 4);
   }
}
