package com.cynedor.ui2;

import com.cynedor.util.CancellableTask;

/**
 * <p>Waits briefly in the background, then calls back the dialog.
 */
class DelayedRefreshTask extends CancellableTask{

  final DateRangeDialog task;


  DelayedRefreshTask(DateRangeDialog task) {
    this.task=task;
  }


  @Override
  public Object compute() {
    // Wait 250 ms
    try{Thread.sleep(250);}catch(InterruptedException ex){}
    return null;
  }


  @Override
  public void onStop() {
    task.focusConfirmButton();

  }
}
