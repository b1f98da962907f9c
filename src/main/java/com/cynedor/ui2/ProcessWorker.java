package com.cynedor.ui2;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import com.cynedor.util.AppLogger;
import com.cynedor.util.CancellableTask;

/**
 * Runs the command of a process dialog: starts the process with the dialog's arguments, copies its
 * output into the dialog line by line, stops it when the dialog's timeout (in seconds) has passed
 * and shows its exit code.
 */
class ProcessWorker extends CancellableTask {
	final ProcessDialog dialog;
	private int exitCode = -1;

	ProcessWorker(ProcessDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public Object compute() {
		ProcessBuilder builder = new ProcessBuilder(Arrays.asList(dialog.arguments));
		builder.redirectErrorStream(true);
		if (dialog.directory != null) {
			builder.directory(new File(dialog.directory));
		}
		Process process;
		try {
			process = builder.start();
		} catch (IOException e) {
			AppLogger.mainLogger.debug(e, e);
			dialog.outputArea.append(e.getMessage() + "\n");
			return null;
		}
		ProcessDialog.setProcess(dialog, process);
		ProcessDialog.setRunning(dialog, true);
		long deadline = dialog.timeout > 0 ? System.currentTimeMillis() + dialog.timeout * 1000L : 0;
		try {
			final Process watched = process;
			Thread watchdog = new Thread() {
				public void run() {
					try {
						while (!watched.waitFor(100, TimeUnit.MILLISECONDS)) {
							if (mustStop(deadline)) {
								watched.destroy();
								return;
							}
						}
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
					}
				}
			};
			watchdog.setDaemon(true);
			watchdog.start();
			BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String line;
			while ((line = reader.readLine()) != null) {
				dialog.outputArea.append(line + "\n");
				dialog.lineCount++;
				if (mustStop(deadline)) {
					process.destroy();
					break;
				}
			}
			reader.close();
			exitCode = process.waitFor();
		} catch (IOException e) {
			AppLogger.mainLogger.debug(e, e);
		} catch (InterruptedException e) {
			process.destroy();
			Thread.currentThread().interrupt();
		}
		return Integer.valueOf(exitCode);
	}

	/** Whether the process must end: the dialog was cancelled or its timeout has passed (a deadline of 0 is none). */
	private boolean mustStop(long deadline) {
		return isCancelled() || (deadline != 0 && System.currentTimeMillis() > deadline);
	}

	@Override
	public void onStop() {
		ProcessDialog.setRunning(dialog, false);
		dialog.statusLabel.setText(String.valueOf(exitCode));
	}
}
