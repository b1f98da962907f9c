package com.cynedor.ui2;

import com.cynedor.util.CancellableTask;

/**
 * Waits a moment after a {@link ProfilePanel} is shown, then puts the focus
 * into its name field with the name selected.
 */
class ProfileFocusTask extends CancellableTask {
	final ProfilePanel owner;

	ProfileFocusTask(ProfilePanel panel) {
		this.owner = panel;
	}

	@Override
	public Object compute() {
		try {
			Thread.sleep(300L);
		} catch (InterruptedException e) {
			// not important
		}
		return null;
	}

	@Override
	public void onStop() {
		ProfilePanel.getNameField(owner).requestFocus();
		ProfilePanel.getNameField(owner).selectAll();
	}
}
