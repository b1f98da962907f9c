/*
 * Sleeps 250 ms in compute and returns null; onStop moves focus to the target dialog's confirm
 * button.
 */
package com.cynedor.ui2;

import com.cynedor.util.CancellableTask;

class DelayedAction extends CancellableTask
{
  final OptionDialog target;

  DelayedAction(OptionDialog target)
  {
    this.target = target;
  }

  @Override
  public Object compute()
  {
    try {
      Thread.sleep(250);
    }
    catch (InterruptedException x) {
    }
    return null;
  }

  @Override
  public void onStop()
  {
    target.focusConfirmButton();
  }
}
