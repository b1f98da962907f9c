/*
 * Copies the dialog's status message and progress value into its progress bar, and does nothing
 * while the bar is null.
 */
package com.cynedor.util;

/**Updates the displayed progress of the dialog.
*/
class UpdateRunnable implements Runnable {
	final SerialTransferDialog target;

	UpdateRunnable(SerialTransferDialog target) {
		this.target=target;
	}

	public void run() {
		if (target.progressBar!=null) {
			target.progressBar.setMessage(target.statusMessage);
			target.progressBar.setValue(target.progressValue);
		}
	}
}
