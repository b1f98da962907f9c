/*
 * Runs the wizard step that starts a background preparation task and shows its progress messages.
 * The constructor creates the message pane and its button and stores both on the owning wizard, so
 * other code in the wizard can reach them. refresh() starts a PrepareWorker unless the store
 * already holds a value under TEXT[11]. The worker reports through itemAdded, which passes each
 * update to the Swing event thread, and through itemRemoved, which shows an error dialog. The
 * button appends a message and cancels the running worker.
 */
package com.cynedor.ui2;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import com.cynedor.ui.Dialogs;
import com.cynedor.ui.Pane;
import com.cynedor.ui.PanelListener;
import com.cynedor.ui.ProgressEvent;
import com.cynedor.layout.FieldPanel;
import com.cynedor.util.CancellableTask;
import com.cynedor.util.Settings;

class ProgressPanel extends FieldPanel implements ActionListener, PanelListener {
    /**
     * The task started by the latest refresh(); it stays null until refresh() starts one.
     */
    protected CancellableTask worker;
    final ImportWizard owner;
    private static final String[] TEXT;

    static {
        String[] table = new String[13];
        int count = decode("", 6, 65, table, 0);
        decode("", 3, 77, table, count);
        TEXT = table;
    }

    /*
     * Reads length-prefixed chunks from the encoded data and unmasks each one into the table.
     */
    private static int decode(String data, int length, int key, String[] table, int count) {
        if (data.isEmpty()) return count;
        int pos = 0;
        while (true) {
            char[] chars = data.substring(pos, pos + length).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (key ^ mask(index)));
            } while (++index < chars.length);
            table[count++] = new String(chars).intern();
            pos += length;
            if (pos >= data.length()) {
                return count;
            }
            length = data.charAt(pos++);
        }
    }

    private static int mask(int position) {
        switch (position % 7) {
            case 0:
                return 105;
            case 1:
                return 18;
            case 2:
                return 55;
            case 3:
                return 16;
            case 4:
                return 76;
            case 5:
                return 85;
            default:
                return 118;
        }
    }

    public ProgressPanel(ImportWizard parent) {
        super(Settings.getInstance().getString(TEXT[7]), Settings.getInstance().getString(TEXT[6]));
        owner = parent;

        final JPanel c = new JPanel();
        c.setLayout(new BorderLayout());
        owner.pane = new Pane();
        owner.okButton = owner.pane.getButton();
        owner.okButton.addActionListener(this);
        c.add(owner.pane, TEXT[2]);
        add(c, TEXT[0]);
        // The step starts disabled and unmodified, so it is not ready when first shown.
        enabled = false;
        modified = false;
        owner.getController().getState().setLabel(TEXT[5], TEXT[10]);
    }

    /**
     * Does nothing once the store has a non-null value under TEXT[11]. Until then, every refresh
     * creates and starts a new worker and replaces the reference held in worker.
     */
    @Override
    public void refresh() {
        owner.getController().getActionBar().setFinishEnabled(false);
        if (getStore().get2(TEXT[11]) != null) {
            return;
        }
        worker = new PrepareWorker(this);
        worker.start2();
    }

    @Override
    public String getHint() {
        String hint = TEXT[8];
        switch (Platform.getVariant()) {
            case 1:
                hint = TEXT[4];
                break;
            case 2:
                hint = TEXT[12];
                break;
            case 3:
                hint = TEXT[3];
                break;
        }
        return hint;
    }

    /**
     * invokeAndWait blocks the reporting thread until ProgressUpdate has run on the event thread,
     * so updates appear in order. It must not be called from the event thread itself, because
     * SwingUtilities throws an Error in that case. Any Exception it throws is discarded.
     */
    @Override
    public void itemAdded(ProgressEvent e) {

        ProgressUpdate r = new ProgressUpdate(this, e);
        try {
            SwingUtilities.invokeAndWait(r);
        } catch (final Exception x) {
        }
    }

    /**
     * Appends a message, scrolls to the end so it can be seen, then cancels the worker if one was
     * started.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        final Component source = (Component) e.getSource();
        if (source == owner.okButton) {
            owner.pane.addMessage(TEXT[9]);
            owner.pane.scrollTo(owner.pane.getEndPosition());
            if (worker != null) {
                worker.cancel();
            }
        }
    }

    @Override
    public void itemRemoved(ProgressEvent e) {
        Dialogs.showError(owner, null, e.getMessage(), Settings.getInstance().getString(TEXT[1]));
    }

    @Override
    public Component getComponent() {
        return owner;
    }

    /**
     * Static helper that sets the panel's modified flag and returns the value it was given.
     */
    static boolean setModified(ProgressPanel panel, boolean value) {
        panel.modified = value;
        return value;
    }
}
