package com.cynedor.ui2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import com.cynedor.ui.ProgressEvent;
import com.cynedor.util.AppLogger;
import com.cynedor.util.CancellableTask;

/**
 * The job of a preferences dialog's task page: unpacks the archive chosen in the dialog (its title)
 * into the folder of the target path (its help topic), one entry after the other. Progress goes to
 * the page's itemAdded, a failure to its itemRemoved.
 */
class ArchiveRestoreTask extends CancellableTask {
	final TaskPanel panel;
	private Exception failure;

	ArchiveRestoreTask(TaskPanel panel) {
		this.panel = panel;
	}

	@Override
	public Object compute() {
		File target = new File(panel.owner.helpTopic);
		File folder = target.isDirectory() ? target : target.getAbsoluteFile().getParentFile();
		try {
			ZipFile zip = new ZipFile(panel.owner.title);
			try {
				int total = zip.size();
				int current = 0;
				for (Enumeration entries = zip.entries(); entries.hasMoreElements() && !isCancelled();) {
					ZipEntry entry = (ZipEntry) entries.nextElement();
					unpack(zip, entry, folder);
					current++;
					ProgressEvent event = new ProgressEvent(this);
					event.setCurrent(current);
					event.setTotal(total);
					event.setMessage(entry.getName());
					panel.itemAdded(event);
				}
			} finally {
				zip.close();
			}
		} catch (IOException e) {
			AppLogger.mainLogger.debug(e, e);
			failure = e;
		}
		return folder;
	}

	/** Write one entry of the archive below the folder; entries that would leave it are refused. */
	private static void unpack(ZipFile zip, ZipEntry entry, File folder) throws IOException {
		File file = new File(folder, entry.getName());
		if (!file.getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator)) {
			throw new IOException(entry.getName());
		}
		if (entry.isDirectory()) {
			file.mkdirs();
			return;
		}
		file.getParentFile().mkdirs();
		InputStream in = zip.getInputStream(entry);
		OutputStream out = new FileOutputStream(file);
		try {
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
		} finally {
			out.close();
			in.close();
		}
	}

	@Override
	public void onStop() {
		if (failure != null) {
			ProgressEvent event = new ProgressEvent(this);
			event.setMessage(failure.getMessage());
			event.setError(failure);
			panel.itemRemoved(event);
		}
	}
}
