package com.cynedor.ui2;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import com.cynedor.ui.ChangeTrackingCheckBox;
import com.cynedor.ui.MediaQueue;
import com.cynedor.ui.TextLabel;
import com.cynedor.layout.FieldPanel;
import com.cynedor.layout.PanelModel;
import com.cynedor.util.Settings;

/**
 * Options panel of the import dialog
 */
class PreferencePanel extends FieldPanel implements ActionListener {

    final ImportDialog dialog;
    protected ChangeTrackingCheckBox checkBox;

    public PreferencePanel(ImportDialog dialog) {
        super(Settings.getInstance().getString(strings[11]),
              Settings.getInstance().getString(strings[0]));
        this.dialog = dialog;
        JPanel panel = new JPanel();
        {
            panel.setBorder(BorderFactory.createEmptyBorder(25, 10, 10, 5));
            GridBagLayout gridbag = new GridBagLayout();
            GridBagConstraints c = new GridBagConstraints();
            panel.setLayout(gridbag);
            int line = 0;
            int col = 0;
            dialog.mediaQueue = new MediaQueue(strings[3]);
            dialog.mediaQueue.setName(strings[2]);
            dialog.mediaQueue.initialize();
            dialog.mediaQueue.addListener(this);
            c.anchor = GridBagConstraints.NORTHWEST;
            c.gridx = col;
            c.gridy = line;
            c.gridwidth = GridBagConstraints.REMAINDER;
            c.gridheight = 1;
            c.fill = GridBagConstraints.HORIZONTAL;
            c.insets = new Insets(0, 0, 3, 0);
            c.weightx = 0.1;
            c.weighty = 0;
            gridbag.setConstraints(dialog.mediaQueue, c);
            panel.add(dialog.mediaQueue);
            line++;
            col = 0;
            checkBox = new ChangeTrackingCheckBox(strings[9], strings[6]);
            c.anchor = GridBagConstraints.NORTHWEST;
            c.gridx = col;
            c.gridy = line;
            c.gridwidth = GridBagConstraints.REMAINDER;
            c.gridheight = 1;
            c.fill = GridBagConstraints.HORIZONTAL;
            c.insets = new Insets(0, 0, 3, 0);
            c.weightx = 0.1;
            c.weighty = 0;
            gridbag.setConstraints(checkBox, c);
            panel.add(checkBox);
            line++;
            col = 0;
            TextLabel label = new TextLabel();
            c.anchor = GridBagConstraints.NORTHWEST;
            c.gridx = col;
            c.gridy = line;
            c.gridwidth = GridBagConstraints.REMAINDER;
            c.gridheight = GridBagConstraints.REMAINDER;
            c.fill = GridBagConstraints.VERTICAL;
            c.insets = new Insets(0, 0, 0, 0);
            c.weightx = 0;
            c.weighty = 0.1;
            gridbag.setConstraints(label, c);
            panel.add(label);
        }
        add(panel, strings[5]);
        super.enabled = false;
        super.modified = false;
        if (dialog.mediaQueue.count() != 0)
           super.modified = true;
        PanelModel model = ImportDialog.getPanelHost(dialog).getModel();
        model.putValue(strings[8], strings[7]);
    }

    @Override
    public void refresh() {
        ImportDialog.getOwnerPanel(dialog).getActiveComponent().setChanged(false);
    }

    @Override
    public boolean confirmLeave(boolean ok) {
        getStore().put(strings[4], Boolean.valueOf(this.checkBox.isSelected()));
        dialog.mediaQueue.setChanged(false);
        return true;
    }

    @Override
    public String getHint() {return strings[10];}

    @Override
    public void actionPerformed(ActionEvent e) {
        int mode = AppContext.getModifyMode();
        Component source = (Component)e.getSource();
        if (source == dialog.mediaQueue) {
            if (dialog.mediaQueue.count() == 0) {
                super.modified = false;
                if (mode != 0)
                   super.modified = true;
            }
            else {
                super.modified = true;
            }
            getStore().put(strings[1], dialog.mediaQueue.getItems());
        }
    }

    @Override
    public boolean isClearable() {
        return dialog.canClear();
    }

    private static final String[] strings;

    // Decodes the string table used by this class; the table is stored in two parts
    static {
        String[] decoded = new String[12];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '\u000f';
        int pos = -1;
        int mask = 30;
        boolean secondPart = false;
        while (true) {
            if (data.isEmpty()) break;
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 4;
                        break;
                    case 1:
                        key = 106;
                        break;
                    case 2:
                        key = 67;
                        break;
                    case 3:
                        key = 58;
                        break;
                    case 4:
                        key = 105;
                        break;
                    case 5:
                        key = 8;
                        break;
                    default:
                        key = 69;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (mask ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += chunkLength) < dataLength) {
                chunkLength = data.charAt(pos);
            } else if (!secondPart) {
                data = "";
                dataLength = data.length();
                chunkLength = '\f';
                pos = -1;
                mask = 79;
                secondPart = true;
            } else {
                break;
            }
        }
        strings = decoded;
    }
}
