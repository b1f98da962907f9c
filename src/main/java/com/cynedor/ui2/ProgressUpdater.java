package com.cynedor.ui2;

import com.cynedor.ui.ProgressEvent;

class ProgressUpdater implements Runnable
{
  Object[] args = new Object[2];
  final ProgressEvent item;
  final ProgressOwner owner;

  ProgressUpdater(ProgressOwner owner, ProgressEvent item)
  {
    this.owner = owner;
    this.item = item;
  }

  @Override
  public void run()
  {
    final int flags = AppContext.getFlags();
    if (owner.ui.bar != null) {
      if (item.hasText()) {
        owner.ui.bar.setText(text);
        if (flags != 0) {
          owner.ui.bar.setText(item.getText());
        }
      } else {
        owner.ui.bar.setText(item.getText());
      }
      int current = item.getCurrent() - 1;
      owner.ui.bar.setValue(current);
      owner.ui.bar.setMaximum(item.getTotal());
      if (item.getCurrent() == item.getTotal()) {
        owner.ui.bar.finish();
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
