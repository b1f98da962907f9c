package com.cynedor.ui2;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import com.cynedor.ui.TextLabel;
import com.cynedor.layout.FieldPanel;
import com.cynedor.util.Settings;

/**
 * <p>FileSelect wizard page.</p>
 */
class FileSelectPage extends FieldPanel {

    /**
     * Info line label.
     */
    private TextLabel infoLabel;

    /**
     * The owner.
     */
    final MainWindow2 owner;

    /**
     * Page factored string table.
     */
    private static final String strings[];

    /**
     * Static constructor.
     */
    static {
        // Decodes the string table: each part is xor-ed with the block key and a rolling mask
        String table[] = new String[11];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char partLength = '\r';
        int pos = -1;
        int key = 97;
        boolean lastBlock = false;
        while (true) {
            if (data.isEmpty()) break;
            char chars[] = data.substring(++pos, pos + partLength).toCharArray();
            int length = chars.length;
            int i = 0;
            do {
                int mask;
                switch (i % 7) {
                case 0:
                    mask = 32;
                    break;
                case 1:
                    mask = 41;
                    break;
                case 2:
                    mask = 84;
                    break;
                case 3:
                    mask = 112;
                    break;
                case 4:
                    mask = 9;
                    break;
                case 5:
                    mask = 6;
                    break;
                default:
                    mask = 61;
                    break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ mask));
                i++;
            } while (i < length);
            table[count++] = new String(chars).intern();
            if ((pos += partLength) < dataLength) {
                partLength = data.charAt(pos);
                continue;
            }
            if (lastBlock) {
                break;
            }
            data = "";
            dataLength = data.length();
            partLength = '\u0006';
            pos = -1;
            key = 47;
            lastBlock = true;
        }
        strings = table;
    }

    /**
     * Constructor.
     */
    public FileSelectPage(MainWindow2 window) {
        super(Settings.getInstance().getString(strings[0]), Settings.getInstance().getString(strings[4]));
        owner = window;
        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        JPanel init = new JPanel(gridbag);
        init.setBorder(BorderFactory.createEmptyBorder(25, 10, 10, 5));
        int row = 0;
        {
            // infoLabel
            infoLabel = new TextLabel();
            c.anchor = GridBagConstraints.NORTHWEST;
            c.gridx = 0;
            c.gridy = row;
            c.gridwidth = GridBagConstraints.REMAINDER;
            c.gridheight = GridBagConstraints.REMAINDER;
            c.fill = GridBagConstraints.NONE;
            c.insets = new Insets(0, 0, 3, 0);
            c.weightx = 0.0;
            c.weighty = 0.0;
            gridbag.setConstraints(infoLabel, c);
            init.add(infoLabel);
        }
        row++;
        {
            // Empty filler that takes the remaining space
            TextLabel lab = new TextLabel();
            c.anchor = GridBagConstraints.NORTHWEST;
            c.gridx = 0;
            c.gridy = row;
            c.gridwidth = GridBagConstraints.REMAINDER;
            c.gridheight = GridBagConstraints.REMAINDER;
            c.fill = GridBagConstraints.BOTH;
            c.insets = new Insets(0, 0, 0, 0);
            c.weightx = 0.1;
            c.weighty = 0.1;
            gridbag.setConstraints(lab, c);
            init.add(lab);
        }
        add(init, strings[9]);
        window.getController().getState().setLabel(strings[6], "");
    }

    /**
     * Refresh.
     */
    @Override
    public void refresh() {
        Book book = AppContext.getDatabase();
        Object args[] = new Object[] {

                book.getFileName(),

                book.getVersion(),

                Integer.valueOf(2),

                AppContext.getEdition() };
        infoLabel.setText(Settings.getInstance()
                .format(
                        strings[2],
                        args));
    }

    @Override
    public String getHint() {
        return strings[10];
    }

    @Override
    public boolean isComplete() {
        File file = new File((String) getStore().get2(strings[5]));
        Settings.getInstance().putString(strings[1],
                file.getParent());
        Settings.getInstance()
                .putString(strings[3],
                        file.getName());
        Settings.getInstance()
                .putString(strings[7],
                        file.getParent());
        Settings.getInstance()
                .putSize(strings[8],
                        owner.getSize());
        return true;
    }
}
