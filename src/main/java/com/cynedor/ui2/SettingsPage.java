package com.cynedor.ui2;

import com.cynedor.ui.Dialogs;
import com.cynedor.ui.PanelListener;
import com.cynedor.ui.ProgressEvent;
import com.cynedor.ui.ProgressPanel;
import com.cynedor.layout.FieldPanel;
import com.cynedor.util.AppLogger;
import com.cynedor.util.CancellableTask;
import com.cynedor.util.ErrorDialog;
import com.cynedor.util.Settings;
import com.cynedor.util.TextUtils2;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * A page that loads its data in a background task and reports the outcome.
 */
class SettingsPage extends FieldPanel implements ActionListener, PanelListener {
    private CancellableTask task;

    // Constructor begin
    public SettingsPage(MainWindow2 mainWindow2) {
        super(Settings.getInstance().getString(strings[4]), Settings.getInstance().getString(strings[10]));
        this.frame = mainWindow2;
        String[] keys = strings;
        JPanel jPanel = new JPanel();
        jPanel.setLayout(new BorderLayout());
        mainWindow2.progressPanel = new ProgressPanel();
        mainWindow2.progressPanel.setMessage(keys[13]);
        jPanel.add(mainWindow2.progressPanel, keys[8]);
        add(jPanel, keys[6]);
        enabled = false;
        modified = false;
        mainWindow2.getController().getState().setLabel(keys[11], keys[12]);
    }

    @Override
    public void refresh() {
        if (getStore().get2(strings[16]) != null) return;
        task = new LoadTask2(this);
        task.setResult(this);
        task.start2();
    }

    @Override
    public String getHint() {
        return strings[14];
    }

    @Override
    public boolean confirmLeave(boolean bl) {
        return true;
    }

    @Override
    public void itemRemoved(ProgressEvent progressEvent) {
        int mode = AppContext.getMode();
        String string = strings[2] + AppContext.getCurrent().getFileName() + strings[15] + getStore().get2(strings[3]) + strings[0];
        if (progressEvent.getError() != null) {
            AppLogger.mainLogger.debug(progressEvent.getError(), progressEvent.getError());
            String string2 = progressEvent.getError().getMessage();
            if (!TextUtils2.isBlankString(string2) && string2.indexOf(strings[9]) != -1) {
                Dialogs.showError(frame, null, string + Settings.getInstance().getString(strings[7]), Settings.getInstance().getString(strings[17]));
                if (mode == 0) return;
            }
            ErrorDialog.showErrorFor(frame, string + progressEvent.getMessage(), progressEvent.getError());
            if (mode == 0) return;
        }
        Dialogs.showError(frame, null, string + progressEvent.getMessage(), Settings.getInstance().getString(strings[1]));
    }

    @Override
    public void itemAdded(ProgressEvent progressEvent) {
        DispatchRunnable dispatchRunnable = new DispatchRunnable(this, progressEvent);
        try {
            SwingUtilities.invokeAndWait(dispatchRunnable);
            return;
        } catch (Exception ignored) {
            return;
        }
    }

    @Override
    public boolean isClearable() {
        this.frame.progressPanel.setMessage(strings[5]);
        this.frame.progressPanel.increment();
        if (this.task != null) {
            this.task.cancel();
            return true;
        }
        return true;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        Component source = (Component) actionEvent.getSource();
    }

    @Override
    public Component getComponent() {
        return frame;
    }

    final MainWindow2 frame;

    private static final String[] strings;

    // Decodes the string table used by this page.
    static {
        String[] out = new String[18];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char partLength = '\u0002';
        int position = -1;
        outer:
        while (true) {
            if (data.isEmpty()) { strings = out; break outer; }
            int key = 87;
            position++;
            String part = data.substring(position, position + partLength);
            int mode = -1;
            while (true) {
                char[] chars = part.toCharArray();
                int index = 0;
                do {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 67;
                            break;
                        case 1:
                            mask = 104;
                            break;
                        case 2:
                            mask = 75;
                            break;
                        case 3:
                            mask = 94;
                            break;
                        case 4:
                            mask = 37;
                            break;
                        case 5:
                            mask = 15;
                            break;
                        default:
                            mask = 64;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                    index++;
                } while (index < chars.length);
                String value = new String(chars).intern();
                switch (mode) {
                    case 0:
                        out[count++] = value;
                        if ((position += partLength) < dataLength) {
                            partLength = data.charAt(position);
                            break;
                        }
                        strings = out;
                        break outer;
                    default:
                        out[count++] = value;
                        if ((position += partLength) < dataLength) {
                            partLength = data.charAt(position);
                            continue outer;
                        }
                        data = "";
                        dataLength = "".length();
                        partLength = '\u0003';
                        position = -1;
                        break;
                }
                key = 15;
                position++;
                part = data.substring(position, position + partLength);
                mode = 0;
            }
        }
    }

    static boolean setModified(SettingsPage settingsPage, boolean value) {
        settingsPage.modified = value;
        return value;
    }

    /** Returns the key under which the page records that the backup ran. */
    static String getDoneKey() {
        return strings[16];
    }
}
