package com.cynedor.ui2;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.Vector;

import com.cynedor.ui.ProgressEvent;
import com.cynedor.util.AppLogger;
import com.cynedor.util.CancellableTask;
import com.cynedor.util.Settings;

/**
 * Writes the report of a report dialog: the system, the Java runtime, the configuration and the
 * log of the program go to the dialog's report file, whose path is then kept in the list of
 * reports written. Progress goes to the dialog's itemAdded, a failure to its itemRemoved.
 */
class SubmitTask extends CancellableTask {
	/** the steps of the work: collect, write, remember */
	private static final int STEPS = 3;

	final ReportDialog dialog;
	private Exception failure;

	SubmitTask(ReportDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public Object compute() {
		Settings settings = Settings.getInstance();
		String path = ReportDialog.getReportText(dialog);
		try {
			// collect
			Vector report = new Vector();
			report.addElement(settings.describeSystem());
			report.addElement(settings.describeRuntime());
			report.addElement(settings.describeConfiguration());
			report.addElement(Settings.describeStore());
			report.addElement(Settings.describeDefaults());
			String log = AppLogger.readLogFile();
			if (log != null) report.addElement(log);
			progress(1);
			if (isCancelled()) return null;

			// write
			File file = new File(path);
			if (file.getParentFile() != null) file.getParentFile().mkdirs();
			Writer writer = new FileWriter(file);
			try {
				for (int i = 0; i < report.size(); i++) {
					writer.write((String) report.elementAt(i));
					writer.write(System.lineSeparator());
				}
			} finally {
				writer.close();
			}
			progress(2);
			if (isCancelled()) return null;

			// remember
			settings.setList(ReportDialog.getProductName(dialog), ReportDialog.getLines(dialog));
			progress(3);
		} catch (IOException e) {
			AppLogger.mainLogger.debug(e, e);
			failure = e;
		}
		return path;
	}

	/** Tell the dialog that the given step is done. */
	private void progress(int step) {
		ProgressEvent event = new ProgressEvent(this);
		event.setCurrent(step);
		event.setTotal(STEPS);
		dialog.itemAdded(event);
	}

	@Override
	public void onStop() {
		ReportDialog.taskEnded(dialog);
		if (failure != null) {
			ProgressEvent event = new ProgressEvent(this);
			event.setMessage(failure.getMessage());
			event.setError(failure);
			dialog.itemRemoved(event);
		}
	}
}
