/*
 * Sleeps half a second in compute and returns null, then in onStop gives focus to the panel's
 * activeComponent if one is set, selecting all of it when it is a ClipboardTextField.
 */
package com.cynedor.ui2;

import com.cynedor.ui.ClipboardTextField;
import com.cynedor.ui.ValidatedComboBox;
import com.cynedor.util.CancellableTask;

class FocusTask extends CancellableTask
{
  final FormPanel view;

  FocusTask(FormPanel panel)
  {
    view = panel;
  }

  @Override
  public Object compute()
  {
    try {
      Thread.sleep(500);
    }
    catch (InterruptedException x) {
    }
    return null;
  }

  @Override
  public void onStop()
  {
    if (view.activeComponent instanceof ValidatedComboBox) {
    }
    // A null activeComponent leaves focus where it is.
    if (view.activeComponent != null) {
        view.activeComponent.requestFocus();
        if (view.activeComponent instanceof ClipboardTextField)
          ((ClipboardTextField)view.activeComponent).selectAll();
    }
  }
}
