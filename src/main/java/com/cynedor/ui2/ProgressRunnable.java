package com.cynedor.ui2;

/**
 * Shows the progress of a script import in its lookup's progress dialog.
 */
class ProgressRunnable implements Runnable {
	final ScriptImportTask task;

	ProgressRunnable(ScriptImportTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		task.importer.dialog.setProgress(ScriptImportTask.getProgress(task));
		task.importer.dialog.setMessage(ScriptImportTask.getMessage(task));
	}
}
