package com.cynedor.ui2;

import java.awt.BorderLayout;
import java.awt.Dimension;

import com.cynedor.layout.ContentPanel;
import com.cynedor.ui.EscapableDialog;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.MainFrame;
import com.cynedor.ui.Pane;
import com.cynedor.util.Settings;

public class ImportWizard extends EscapableDialog {
    protected BrowseView model;
    protected OpenAction openAction;
    protected CloseAction closeAction;
    protected FileSourcePanel saveAction;
    protected FileInfoPanel resetAction;
    protected ProgressPanel applyAction;
    protected HelpAction helpAction;
    protected Pane pane;
    LocalizedButton okButton;
    boolean ready;
    static final private String [] labels;

    static {
        String[] decoded = new String[12];
        int count = decode("", 4, 44, decoded, 0);
        decode("", 14, 19, decoded, count);
        labels = decoded;
    }

    /**
     * Decode the length-prefixed chunks of a packed string into the given array.
     *
     * @param packed  the packed chunks
     * @param length  the length of the first chunk
     * @param seed    the value mixed into every character mask
     * @param out     the array receiving the decoded strings
     * @param count   the number of entries already filled
     * @return the number of entries filled afterwards
     */
    private static int decode(String packed, int length, int seed, String[] out, int count) {
        if (packed.isEmpty()) return count;
        int pos = 0;
        while (true) {
            char[] chars = packed.substring(pos, pos + length).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int mask;
                switch (i % 7) {
                case 0:
                    mask = 84;
                    break;
                case 1:
                    mask = 19;
                    break;
                case 2:
                    mask = 49;
                    break;
                case 3:
                    mask = 123;
                    break;
                case 4:
                    mask = 26;
                    break;
                case 5:
                    mask = 38;
                    break;
                default:
                    mask = 52;
                    break;
                }
                chars[i] = (char) (chars[i] ^ (seed ^ mask));
            }
            out[count++] = new String(chars).intern();
            pos += length;
            if (pos >= packed.length()) {
                return count;
            }
            // the next character holds the length of the following chunk
            length = packed.charAt(pos);
            pos++;
        }
    }

    private ImportWizard getSelf() {
        return this;
    }

    /** Returns the panel holding the pages. */
    ContentPanel getController() {
        return controller;
    }

    /** Returns the key of the import type in the wizard's values. */
    static String getTypeKey() {
        return labels[3];
    }

    /**
     * Construct the dialog.
     * 
     * @param ap
     *            the parent frame
     * @param model
     *            the browse-panel model
     */
    public ImportWizard(MainFrame ap, BrowseView model) {
        super(ap, Settings.getInstance().getString(labels[1]), true);
        this.model = model;
        setDialogSize(settings.getDimension(labels[10], new Dimension(550, 450)));
        controller = new ContentPanel(this, labels[11]);

        openAction = new OpenAction(this);
        controller.addItem(labels[7], openAction);

        closeAction = new CloseAction(this);
        controller.addItem(labels[6], closeAction);

        saveAction = new FileSourcePanel(this);
        controller.addItem(labels[0], saveAction);

        resetAction = new FileInfoPanel(this);
        controller.addItem(labels[4], resetAction);

        applyAction = new ProgressPanel(this);
        controller.addItem(labels[5], applyAction);

        helpAction = new HelpAction(this);
        controller.addItem(labels[8], helpAction);

        ready = true;
        openAction.getStore().put2(labels[3], Integer.valueOf(settings.getInt(labels[2])));
        saveAction.updatePathText();
        controller.refreshTitle();
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(labels[9], controller);
    }

    public void setReady(boolean ready) {
        this.ready = ready;
        controller.refreshTitle();
    }

}
