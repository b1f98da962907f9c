package com.cynedor.ui2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.cynedor.ui.PanelListener;
import com.cynedor.ui.ProgressEvent;
import com.cynedor.util.AppLogger;
import com.cynedor.util.CancellableTask;

/**
 * The job of the backup wizard ({@link MainWindow2}): writes the files of the
 * open catalogue's folder into the archive chosen on the first page. Its
 * result object is the page told of the progress ({@link SettingsPage}).
 */
class LoadTask2 extends CancellableTask {
    final SettingsPage page;

    LoadTask2(SettingsPage page) {
        this.page = page;
    }

    @Override
    public Object compute() {
        PanelListener listener = (PanelListener) getResult();
        Book database = AppContext.getDatabase();
        if (database == null) {
            return Boolean.FALSE;
        }
        database.checkpoint();
        String archive = (String) page.getStore().get2(ExportPanel2.getPathKey());
        return Boolean.valueOf(backup(new File(database.getParentPath()), new File(archive), listener));
    }

    /**
     * Writes the files of a folder and of its subfolders into a zip archive,
     * named by their path within the folder.
     * @param folder the folder
     * @param archive the archive, replaced if it exists
     * @param listener told of each file, and of the failure
     * @return true if every file was written
     */
    boolean backup(File folder, File archive, PanelListener listener) {
        Vector files = new Vector();
        collect(folder, files);
        ProgressEvent event = new ProgressEvent(this);
        event.setTotal(files.size());
        event.setMaximum(files.size());
        String base = folder.getAbsolutePath();
        byte[] buffer = new byte[8192];
        try {
            ZipOutputStream out = new ZipOutputStream(new FileOutputStream(archive));
            try {
                for (int i = 0; i < files.size() && !isCancelled(); i++) {
                    File file = (File) files.elementAt(i);
                    String name = file.getAbsolutePath().substring(base.length() + 1).replace(File.separatorChar, '/');
                    out.putNextEntry(new ZipEntry(name));
                    InputStream in = new FileInputStream(file);
                    try {
                        int read;
                        while ((read = in.read(buffer)) > 0) {
                            out.write(buffer, 0, read);
                        }
                    } finally {
                        in.close();
                    }
                    out.closeEntry();
                    event.setCurrent(i + 1);
                    event.setValue(i + 1);
                    event.setMessage(name);
                    if (listener != null) {
                        listener.itemAdded(event);
                    }
                }
            } finally {
                out.close();
            }
        } catch (IOException e) {
            AppLogger.mainLogger.debug(e, e);
            ProgressEvent failure = new ProgressEvent(this);
            failure.setMessage(e.getMessage());
            failure.setError(e);
            if (listener != null) {
                listener.itemRemoved(failure);
            }
            return false;
        }
        return !isCancelled();
    }

    /** Adds the files under a folder to a list, folders first by name. */
    private static void collect(File folder, Vector files) {
        File[] entries = folder.listFiles();
        if (entries == null) {
            return;
        }
        java.util.Arrays.sort(entries);
        for (int i = 0; i < entries.length; i++) {
            if (entries[i].isDirectory()) {
                collect(entries[i], files);
            } else {
                files.addElement(entries[i]);
            }
        }
    }

    @Override
    public void onStop() {
        SettingsPage.setModified(page, Boolean.TRUE.equals(getValue()));
        page.getStore().put2(SettingsPage.getDoneKey(), Boolean.valueOf(Boolean.TRUE.equals(getValue())));
    }
}
