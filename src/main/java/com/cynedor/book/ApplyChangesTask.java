package com.cynedor.book;

import com.cynedor.util.CancellableTask;

/**
 * Fills the report template shown in the reports window with the books listed
 * in the main window, away from the event queue, and shows the report when
 * done. The result set before the task starts tells whether the window closes
 * afterwards (Boolean.TRUE).
 */
class ApplyChangesTask extends CancellableTask {
    final LibraryMenuPanel owner;
    private final String template;
    private String report;

    ApplyChangesTask(final LibraryMenuPanel owner) {
        this.owner = owner;
        template = owner.getTemplate();
    }

    /**
     * @see com.cynedor.util.CancellableTask#compute()
     */
    @Override
    public Object compute() {
        report = owner.fillTemplate(template);
        return report;
    }

    /**
     * @see com.cynedor.util.CancellableTask#onStop()
     */
    @Override
    public void onStop() {
        owner.showReport(report, Boolean.TRUE.equals(getResult()));
    }
}
