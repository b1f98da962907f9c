package com.cynedor.ui2;

import com.cynedor.util.CancellableTask;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import com.cynedor.layout.FieldPanel;
import com.cynedor.ui.PanelListener;
import com.cynedor.ui.ProgressEvent;
import com.cynedor.ui.ProgressPanel;
import com.cynedor.ui.Dialogs;
import com.cynedor.util.AppLogger;
import com.cynedor.util.ErrorDialog;
import com.cynedor.util.Settings;

/**
 * Handles long running file loads in a background task.
 */
public class FileLoadPanel extends FieldPanel implements ActionListener, PanelListener {

    private CancellableTask task;
    private boolean aborted;
    private boolean done;
    private Book loadedDocument;
    private String status;
    final MainWindow host;
    private static final String[] strings;

    // Decodes the string table.
    static {
        String[] decoded = new String[32];
        int count = 0;
        String data = "";
        int length = ""
                .length();
        char chunkLength = '\u0002';
        int position = -1;
        outer:
        while (true) {
            if (data.isEmpty()) { strings = decoded; break outer; }
            int key = 28;
            String chunk = data.substring(++position, position + chunkLength);
            int mode = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int index = 0;
                do {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 57;
                            break;
                        case 1:
                            mask = 34;
                            break;
                        case 2:
                            mask = 49;
                            break;
                        case 3:
                            mask = 88;
                            break;
                        case 4:
                            mask = 73;
                            break;
                        case 5:
                            mask = 20;
                            break;
                        default:
                            mask = 1;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                    index++;
                } while (index < chars.length);
                String value = new String(chars).intern();
                switch (mode) {
                    case 0:
                        decoded[count++] = value;
                        if ((position += chunkLength) < length) {
                            chunkLength = data.charAt(position);
                            break;
                        }
                        strings = decoded;
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((position += chunkLength) < length) {
                            chunkLength = data.charAt(position);
                            continue outer;
                        }
                        data = "";
                        length = ""
                                .length();
                        chunkLength = '$';
                        position = -1;
                        break;
                }
                key = 91;
                chunk = data.substring(++position, position + chunkLength);
                mode = 0;
            }
        }
    }

    public FileLoadPanel(MainWindow mainWindow) {
        super(Settings.getInstance().get(strings[4]), Settings.getInstance().get(strings[7]));
        this.host = mainWindow;
        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout());
        mainWindow.progressPanel = new ProgressPanel();
        mainWindow.progressPanel.setMessage(strings[9]);
        panel.add(mainWindow.progressPanel, strings[5]);
        this.add(panel, strings[24]);
        this.enabled = false;
        this.modified = false;
        mainWindow.getController().getState().setLabel(strings[19], strings[29]);
    }

    @Override
    public void refresh() {
        if (getStore().get2(strings[26]) != null) {
            return;
        }
        this.aborted = false;
        this.host.progressPanel.setMessage(strings[16]);
        this.task = new LoadTask(this);
        this.task.setResult(this);
        this.task.start2();
    }

    protected boolean loadFile(String workspaceId, String remoteUrl, PanelListener grid) {
        AppLogger.detailLogger.debug(strings[13] + workspaceId);
        AppLogger.detailLogger.debug(strings[2] + remoteUrl);
        boolean loaded = false;
        String dataDir = Settings.getInstance().getDataDirectory() + System.getProperty(strings[17]) + AppContext.getDatabase().getSchemaVersion() + strings[28];
        File dir = new File(dataDir);
        try {
            if (dir.exists()) {
                dir.delete();
            }
        } catch (Exception e) {
            throw e;
        }

        AppLogger.mainLogger.debug(strings[30] + dataDir);
        AppLogger.detailLogger.debug(strings[14] + dataDir);
        this.status = Settings.getInstance().get(strings[15]);
        try {
            loaded = this.host.loader.load(dataDir, grid);
            if (!loaded) {
                return loaded;
            }
            this.status = Settings.getInstance().get(strings[20]);
            DeferredCall2 deferredCall = new DeferredCall2(this);
            try {
                SwingUtilities.invokeAndWait(deferredCall);
            } catch (Exception e) {
            }
            try {
                AppLogger.detailLogger.debug(strings[21] + remoteUrl);
                this.loadedDocument = null;
                this.loadedDocument = this.host.loader.load(dataDir, remoteUrl, false, grid);
                if (this.loadedDocument != null) {
                    this.host.loaded.add(this.loadedDocument);
                }
            } catch (Exception e) {
                throw e;
            }
            try {
                loaded = this.loadedDocument != null;
                return loaded;
            } catch (Exception e) {
                throw e;
            }
        } catch (Exception e) {
            AppLogger.mainLogger.debug(e, e);
            return false;
        }
    }

    protected boolean loadFile(String workspaceId, String source, String target, String remoteUrl, String format, String encoding, String options, PanelListener grid) {
        AppLogger.detailLogger.debug(strings[22] + workspaceId);
        AppLogger.detailLogger.debug(strings[23] + remoteUrl);
        boolean loaded = false;
        String dataDir = Settings.getInstance().getDataDirectory() + System.getProperty(strings[10]) + strings[3];
        File dir = new File(dataDir);

        try {
            if (dir.exists()) {
                dir.delete();
            }
        } catch (Exception e) {
            throw e;
        }

        AppLogger.mainLogger.debug(strings[14] + dataDir);
        AppLogger.detailLogger.debug(strings[14] + dataDir);
        this.status = Settings.getInstance().get(strings[1]);

        try {
            loaded = this.host.loader.load(dataDir, grid);
            if (!loaded) {
                return loaded;
            }

            this.status = Settings.getInstance().get(strings[11]);
            MessageTask messageTask = new MessageTask(this);

            try {
                SwingUtilities.invokeAndWait(messageTask);
            } catch (Exception e) {
            }

            try {
                AppLogger.detailLogger.debug(strings[6] + remoteUrl);
                this.loadedDocument = null;
                this.loadedDocument = this.host.loader.load(dataDir, source, target, remoteUrl, format, encoding, options, grid);
                if (this.loadedDocument != null) {
                    this.host.loaded.add(this.loadedDocument);
                }
            } catch (Exception e) {
                throw e;
            }

            try {
                loaded = this.loadedDocument != null;
                return loaded;
            } catch (Exception e) {
                throw e;
            }
        } catch (Exception e) {
            AppLogger.mainLogger.debug(e, e);
            return false;
        }
    }

    @Override
    public String getHint() {
        return strings[8];
    }

    /** Shows a message of the load in the progress display of the wizard; run on the event thread. */
    void showMessage(String message) {
        this.host.progressPanel.setMessage(message);
    }

    @Override
    public boolean confirmLeave(boolean title) {
        return true;
    }

    @Override
    public void itemAdded(ProgressEvent title) {
        ProgressUpdater task = new ProgressUpdater(this, title);
        try {
            SwingUtilities.invokeAndWait(task);
        } catch (Exception e) {
        }
    }

    @Override
    public void itemRemoved(ProgressEvent title) {
        String key = strings[12] + host.appName + strings[25] + host.appVersion + strings[0];
        int firstTime = AppContext.getLogLevel();
        AppLogger.detailLogger.debug(key);
        if (title.getError() != null) {
            ErrorDialog.showErrorFor(host, key + title.getMessage(), title.getError());
            if (firstTime != 0) {
                AppLogger.detailLogger.debug(title.getMessage());
                AppLogger.detailLogger.debug(title.getError());
                return;
            }
        }
        Dialogs.showError(host, null, key + title.getMessage(), Settings.getInstance().get(strings[18]));
        AppLogger.detailLogger.debug(title.getMessage());
        AppLogger.detailLogger.debug(title.getError());
    }

    @Override
    public Component getComponent() {
        return this.host;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        Component source = (Component) event.getSource();
    }

    @Override
    public boolean isClearable() {
        if (this.done) {
            return true;
        }
        AppLogger.mainLogger.debug(strings[31]);
        this.host.progressPanel.setMessage(strings[27]);
        this.aborted = true;
        this.host.getController().getActionBar().setCancelEnabled(false);
        return false;
    }

    static boolean setDone(FileLoadPanel fileLoadPanel, boolean b) {
        fileLoadPanel.done = b;
        return b;
    }

    static Book getLoadedDocument(FileLoadPanel fileLoadPanel) {
        return fileLoadPanel.loadedDocument;
    }

    static boolean setBusy(FileLoadPanel fileLoadPanel, boolean b) {
        fileLoadPanel.modified = b;
        return b;
    }

    static boolean setModified(FileLoadPanel fileLoadPanel, boolean b) {
        fileLoadPanel.modified = b;
        return b;
    }

    static String getStatus(FileLoadPanel fileLoadPanel) {
        return fileLoadPanel.status;
    }

    static boolean isAborted(FileLoadPanel fileLoadPanel) {
        return fileLoadPanel.aborted;
    }

    /** Returns the key under which the page records that the load ran. */
    static String getDoneKey() {
        return strings[26];
    }
}
