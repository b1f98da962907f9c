package com.cynedor.ui2;

import com.cynedor.util.CancellableTask;

/**
 * Waits a moment after the code list page of the {@link EditorFrame} is
 * shown, then puts the focus into its code input.
 */
class InputFocusTask extends CancellableTask {
	final SourceListPanel panel;

	InputFocusTask(SourceListPanel panel) {
		this.panel = panel;
	}

	@Override
	public Object compute() {
		try {
			Thread.sleep(500L);
		} catch (InterruptedException e) {
			// not important
		}
		return null;
	}

	@Override
	public void onStop() {
		panel.editor.inputField.requestFocus();
		panel.editor.inputField.selectAll();
	}
}
