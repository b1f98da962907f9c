package com.cynedor.ui2;

/**
 * Shows the progress of a page lookup in its lookup's progress dialog.
 */
class ProgressReporter implements Runnable {
	final ScriptLoader loader;

	ProgressReporter(ScriptLoader loader) {
		this.loader = loader;
	}

	@Override
	public void run() {
		loader.context.dialog.setProgress(ScriptLoader.getProgress(loader));
		loader.context.dialog.setMessage(ScriptLoader.getStatusText(loader));
	}
}
