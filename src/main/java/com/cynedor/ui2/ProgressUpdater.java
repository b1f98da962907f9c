package com.cynedor.ui2;

import com.cynedor.ui.ProgressEvent;
import com.cynedor.ui.ProgressPanel;

/**
 * Shows the progress of the load of a {@link FileLoadPanel} in the progress
 * display of the main window, where the page put its first message; run on the
 * event thread.
 */
class ProgressUpdater implements Runnable
{
  Object[] args = new Object[2];
  final ProgressEvent item;
  final FileLoadPanel owner;

  ProgressUpdater(FileLoadPanel owner, ProgressEvent item)
  {
    this.owner = owner;
    this.item = item;
  }

  @Override
  public void run()
  {
    final int flags = AppContext.getFlags();
    ProgressPanel bar = owner.host.progressPanel;
    if (bar != null) {
      if (item.hasText()) {
        bar.setMessage(text);
        if (flags != 0) {
          bar.setMessage(item.getText());
        }
      } else {
        bar.setMessage(item.getText());
      }
      int current = item.getCurrent() - 1;
      bar.setValue(current);
      bar.setMaximum(item.getTotal());
      if (item.getCurrent() == item.getTotal()) {
        bar.setValue(item.getTotal());
      }
    }
  }

  private static final String text;

  static {
    // decodes the obfuscated text
    char[] chars = "".toCharArray();
    int i = 0;
    if (chars.length > 0)
    do {
      int key;
      switch (i % 7) {
        case 0:
          key = 55;
          break;
        case 1:
          key = 61;
          break;
        case 2:
          key = 9;
          break;
        case 3:
          key = 41;
          break;
        case 4:
          key = 30;
          break;
        case 5:
          key = 5;
          break;
        default:
          key = 127;
          break;
      }
      chars[i] ^= 64 ^ key;
      i++;
    } while (i < chars.length);
    text = new String(chars).intern();
  }
}
