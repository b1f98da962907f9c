/*
 * Runs after the import wizard is confirmed, on behalf of the ConfirmDialogTask it holds, which it
 * uses only to reach that task's owner frame. compute waits on the owner's current document task
 * when one exists and logs any exception at debug level. onStop then selects a list row read from
 * settings, shows the book panel for the query's active field, refreshes the view and clears the
 * busy state.
 */
package com.cynedor.episode.ui;

import com.cynedor.util.AppLogger;
import com.cynedor.util.CancellableTask;

/*package*/class CompletionTask extends CancellableTask {

  /**
   * Settings name under which the row to select is stored; it is set once, by the static block
   * below.
   */
  private static final String key;

  // Decodes the settings key.
  static {
    char[] chars = "".toCharArray();
    int idx = 0;
    // Without this guard the do-while would index chars[0] on a zero-length array.
    if (chars.length > 0)
    do {
      int mask;
      switch (idx % 7) {
        case 0:
          mask = 11;
          break;
        case 1:
          mask = 112;
          break;
        case 2:
          mask = 119;
          break;
        case 3:
          mask = 45;
          break;
        case 4:
          mask = 4;
          break;
        case 5:
          mask = 61;
          break;
        default:
          mask = 55;
      }
      // Each char is XORed with 110 ^ mask, where the mask cycles through seven values by index
      // mod 7; applying the same XOR again restores the char.
      chars[idx] = (char) (chars[idx] ^ (110 ^ mask));
      idx++;
    } while (idx < chars.length);
    key = new String(chars).intern();
  }

  final ConfirmDialogTask parent;

  CompletionTask(ConfirmDialogTask catalogParent) {
    this.parent = catalogParent;
  }

  @Override
  public Object compute() {
    try {
      // The frame is reached through the parent task, so the parent must outlive this task.
      final CancellableTask pane = parent.owner.getCurrentDocument();
      if (pane != null) {
        pane.awaitCompletion();
      }
    } catch (Exception err) {
      // Errors are logged and swallowed, and compute returns null in either case.
      AppLogger.mainLogger.debug(err, err);
    }
    return null;
  }

  @Override
  public void onStop() {
    // The settings lookup falls back to row 0 when nothing is stored under key.
    parent.owner.listView.selectRow(com.cynedor.ui.MainFrame.settings.getInt(key, 0));
    parent.owner.showBookPanel(parent.owner.query.getActiveField(), false);
    parent.owner.refreshView();
    parent.owner.setBusy(false);
  }
}
