package com.cynedor.ui2;

import com.cynedor.util.CancellableTask;

/**
 * Gets a lookup in the background and starts it when done.
 */
class ResourceTask extends CancellableTask {
  final FormPanel host;

  ResourceTask(FormPanel host) {
    this.host=host;
  }

  /**
   * Gets the lookup to start.
   *
   * @return the lookup, or null
   */
  @Override
  public Object compute() {
    return host.owner.newBrowser();
  }

  /**
   * Starts the lookup from {@link #compute()}, if any.
   */
  @Override
  public void onStop() {
    final LookupTask task=(LookupTask) getResult();
    if (task!=null) {
      task.dispatchLookup(
        host.owner, null, host.getFieldValue(), 3);
    }//if()
  }


}
