package com.cynedor.episode.ui;

import com.cynedor.ui2.ObjectListView;
import com.cynedor.util.CancellableTask;

/**
 * Fills the report template shown in the reports window with the videos
 * listed in the main window: the date, their number and their total value,
 * and writes the report to the file that the window exports.
 * The result (set before the task starts) tells whether to close the
 * window afterwards.
 */
class TemplateTask extends CancellableTask {
   private final VideoMenuItem window;
   private String report;

   TemplateTask(VideoMenuItem window) {
      this.window = window;
      report = window.getTemplateText();
   }

   @Override
   public Object compute() {
      if (report == null) {
         return null;
      }
      ObjectListView list = window.getContext().getBookList();
      int count = list == null ? 0 : list.getRowCount();
      report = window.expandDate(report);
      report = window.expandNumber(report, count);
      if (list != null) {
         report = window.expandDecimal(report, window.totalValue(list, count));
      }
      window.saveReport(report);
      return report;
   }

   @Override
   public void onStop() {
      if (report != null) {
         window.showReport(report);
      }
      window.setWaiting(false);
      if (Boolean.TRUE.equals(getResult())) {
         window.close();
      }
   }
}
