package com.cynedor.database;

import com.cynedor.ui.PanelListener;
import com.cynedor.util.Settings;

/**
 * Verifies a hosted database in the background with a {@link ScanTask}: the server is asked to lock the
 * database, its file is read and compacted, its size recorded and the server asked to unlock it again.
 * The task reports its progress to a listener and its result in the status line of the target dialog.
 */
class ScanJob {
    /** the dialog of the database verified. */
    final OptionsDialog target;
    /** whether the database is being compacted, which must not be broken off. */
    private boolean working;
    /** whether the last verification has ended. */
    private boolean finished = true;
    private ScanTask task;

    ScanJob(OptionsDialog target) {
        this.target = target;
    }

    /**
     * Starts the verification unless one is running.
     *
     * @param listener receives the progress, or null.
     */
    void start(PanelListener listener) {
        if (!finished)
            return;
        finished = false;
        task = new ScanTask(this);
        task.setResult(listener);
        task.start2();
    }

    /**
     * Breaks off a running verification, unless the database is being compacted.
     *
     * @return <code>true</code> if no verification is running any more.
     */
    boolean cancel() {
        if (finished)
            return true;
        if (working)
            return false;
        task.cancel();
        return true;
    }

    boolean isFinished() {
        return finished;
    }

    /**
     * @return the settings the task records its run in.
     */
    Settings settings() {
        return Settings.getInstance();
    }

    static void setWorking(ScanJob job, boolean working) {
        job.working = working;
    }

    static void setFinished(ScanJob job, boolean finished) {
        job.finished = finished;
    }
}
