package com.cynedor.ui2;

import com.cynedor.ui.PanelListener;
import com.cynedor.util.CancellableTask;

/**
 * The job of the {@link MainWindow} wizard: loads the catalogue it copies
 * into a new file catalogue through the page's loadFile, a file catalogue by
 * its path, a server one by its connection, then counts the items of the copy.
 * Its result object is the page told of the progress ({@link FileLoadPanel}).
 */
class LoadTask extends CancellableTask {
    final FileLoadPanel panel;

    LoadTask(FileLoadPanel panel) {
        this.panel = panel;
    }

    @Override
    public Object compute() {
        PanelListener listener = (PanelListener) getResult();
        MainWindow host = panel.host;
        Book source = host.options;
        if (source == null || !source.isOpen()) {
            return Boolean.FALSE;
        }
        boolean loaded;
        if (source.getMode() == 1) {
            loaded = panel.loadFile(source.getFileName(), host.path, listener);
        } else {
            loaded = panel.loadFile(source.getDatabaseName(), source.getUserName(), source.getPassword(), source.getUrl(),
                    source.getDriverClass(), source.getDriverPath(), source.getSettingsPrefix(), listener);
        }
        Book copy = FileLoadPanel.getLoadedDocument(panel);
        if (loaded && copy != null) {
            host.count(copy);
        }
        return Boolean.valueOf(loaded);
    }

    /** Shows the outcome; closes the wizard if it was asked to stop, else makes the copy the library. */
    @Override
    public void onStop() {
        boolean loaded = Boolean.TRUE.equals(getValue());
        FileLoadPanel.setDone(panel, true);
        panel.showMessage(FileLoadPanel.getStatus(panel));
        if (FileLoadPanel.isAborted(panel)) {
            panel.host.getController().getActionBar().clickCancel();
            return;
        }
        FileLoadPanel.setModified(panel, loaded);
        panel.getStore().put2(FileLoadPanel.getDoneKey(), Boolean.valueOf(loaded));
        if (loaded) {
            panel.host.openLoaded();
        }
    }
}
