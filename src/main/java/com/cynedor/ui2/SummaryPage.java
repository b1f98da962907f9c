package com.cynedor.ui2;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import com.cynedor.ui.EditMenuTextArea;
import com.cynedor.ui.FocusHelper;
import com.cynedor.ui.TextLabel;
import com.cynedor.layout.FieldPanel;
import com.cynedor.util.Settings;

/**
 * <p>Summary wizard page.</p>
 */
class SummaryPage extends FieldPanel {

    /**
     * Title label.
     */
    private TextLabel titleValue;

    /**
     * Path label.
     */
    private TextLabel pathValue;

    /**
     * Count label.
     */
    private TextLabel countValue;

    /**
     * Description text area.
     */
    private EditMenuTextArea descriptionArea;

    /**
     * The owner.
     */
    final ReaderApp owner;

    /**
     * Page factored string table.
     */
    private static final String strings[];

    /**
     * Static constructor.
     */
    static {
        // Decodes the string table: each part is xor-ed with the block key and a rolling mask
        String table[] = new String[20];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char partLength = '\u0006';
        int pos = -1;
        int key = 45;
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
                    mask = 103;
                    break;
                case 1:
                    mask = 42;
                    break;
                case 2:
                    mask = 79;
                    break;
                case 3:
                    mask = 84;
                    break;
                case 4:
                    mask = 26;
                    break;
                case 5:
                    mask = 16;
                    break;
                default:
                    mask = 84;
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
            key = 18;
            lastBlock = true;
        }
        strings = table;
    }

    /**
     * Constructor.
     */
    public SummaryPage(ReaderApp app) {
        super(Settings.getInstance().getString(strings[7]), Settings.getInstance().getString(strings[10]));
        owner = app;
        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        JPanel panelPanel = new JPanel(gridbag);
        panelPanel.setBorder(BorderFactory.createEmptyBorder(25, 10, 10, 5));
        int row = 0;
        {
            // title row
            TextLabel l = new TextLabel(strings[15]);
            c.anchor = GridBagConstraints.NORTHWEST;
            c.gridx = 0;
            c.gridy = row;
            c.gridwidth = 1;
            c.gridheight = 1;
            c.fill = GridBagConstraints.NONE;
            c.insets = new Insets(0, 0, 3, 20);
            c.weightx = 0.0;
            c.weighty = 0.0;
            gridbag.setConstraints(l, c);
            panelPanel.add(l);
            titleValue = new TextLabel();
            titleValue.setFont(FocusHelper.boldCopy(titleValue.getFont()));
            c.anchor = GridBagConstraints.NORTHWEST;
            c.gridx = 1;
            c.gridy = row;
            c.gridwidth = GridBagConstraints.REMAINDER;
            c.gridheight = 1;
            c.fill = GridBagConstraints.HORIZONTAL;
            c.insets = new Insets(0, 0, 5, 0);
            c.weightx = 0.1;
            c.weighty = 0.0;
            gridbag.setConstraints(titleValue, c);
            panelPanel.add(titleValue);
        }
        row++;
        {
            // exportPath row
            TextLabel l = new TextLabel(strings[5]);
            c.anchor = GridBagConstraints.NORTHWEST;
            c.gridx = 0;
            c.gridy = row;
            c.gridwidth = 1;
            c.gridheight = 1;
            c.fill = GridBagConstraints.NONE;
            c.insets = new Insets(0, 0, 3, 20);
            c.weightx = 0.0;
            c.weighty = 0.0;
            gridbag.setConstraints(l, c);
            panelPanel.add(l);
            pathValue = new TextLabel();
            pathValue.setFont(FocusHelper.boldCopy(pathValue.getFont()));
            c.anchor = GridBagConstraints.NORTHWEST;
            c.gridx = 1;
            c.gridy = row;
            c.gridwidth = GridBagConstraints.REMAINDER;
            c.gridheight = 1;
            c.fill = GridBagConstraints.HORIZONTAL;
            c.insets = new Insets(0, 0, 3, 0);
            c.weightx = 0.1;
            c.weighty = 0.0;
            gridbag.setConstraints(pathValue, c);
            panelPanel.add(pathValue);
        }
        row++;
        {
            // exportCount row
            TextLabel l = new TextLabel(strings[12]);
            c.anchor = GridBagConstraints.NORTHWEST;
            c.gridx = 0;
            c.gridy = row;
            c.gridwidth = 1;
            c.gridheight = 1;
            c.fill = GridBagConstraints.NONE;
            c.insets = new Insets(0, 0, 3, 20);
            c.weightx = 0.0;
            c.weighty = 0.0;
            gridbag.setConstraints(l, c);
            panelPanel.add(l);
            countValue = new TextLabel();
            countValue.setFont(FocusHelper.boldCopy(countValue.getFont()));
            c.anchor = GridBagConstraints.NORTHWEST;
            c.gridx = 1;
            c.gridy = row;
            c.gridwidth = GridBagConstraints.REMAINDER;
            c.gridheight = 1;
            c.fill = GridBagConstraints.HORIZONTAL;
            c.insets = new Insets(0, 0, 3, 0);
            c.weightx = 0.1;
            c.weighty = 0.0;
            gridbag.setConstraints(countValue, c);
            panelPanel.add(countValue);
        }
        row++;
        {
            // description row
            TextLabel l = new TextLabel(strings[17]);
            c.anchor = GridBagConstraints.NORTHWEST;
            c.gridx = 0;
            c.gridy = row;
            c.gridwidth = 1;
            c.gridheight = 1;
            c.fill = GridBagConstraints.VERTICAL;
            c.insets = new Insets(0, 0, 3, 20);
            c.weightx = 0.0;
            c.weighty = 0.1;
            gridbag.setConstraints(l, c);
            panelPanel.add(l);
            descriptionArea = new EditMenuTextArea();
            descriptionArea.setEditable(false);
            descriptionArea.setLineWrap(true);
            descriptionArea.setWrapStyleWord(true);
            descriptionArea.setBackground(getBackground());
            JScrollPane scrollPane = new JScrollPane(descriptionArea);
            c.anchor = GridBagConstraints.NORTHWEST;
            c.gridx = 1;
            c.gridy = row;
            c.gridwidth = GridBagConstraints.REMAINDER;
            c.gridheight = 1;
            c.fill = GridBagConstraints.BOTH;
            c.insets = new Insets(0, 0, 3, 0);
            c.weightx = 0.1;
            c.weighty = 0.1;
            gridbag.setConstraints(scrollPane, c);
            panelPanel.add(scrollPane);
        }
        add(panelPanel, strings[0]);
        modified = true;
        app.getController().getState().putValue(strings[6], strings[19]);
    }

    @Override
    public void refresh() {
        {
            // exportTitle
            int exportTitle
                    = ((Integer) getStore().get2(strings[18])).intValue();
            switch(exportTitle) {
            case 1:
                getStore().put2(strings[16],
                        "" + owner.totalCount);
                titleValue.setTextKey(strings[3]);
                break;
            case 2:
                getStore().put2(strings[13],
                        "" + owner.selectedCount);
                titleValue.setTextKey(strings[11]);
                break;
            case 3:
                getStore().put2(strings[13],
                        "" + owner.shownCount);
                titleValue.setTextKey(strings[2]);
                break;
            case 4:
                getStore().put2(strings[13],
                        "" + owner.list.getModel().getSize());
                titleValue.setTextKey(strings[1]);
                break;
            default:
                break;
            }
        }
        pathValue.setText((String) getStore().get2(strings[14]));
        countValue.setText((String) getStore().get2(strings[13]));
        {
            // descriptions
            Vector names = owner.fieldPage.getEntries();
            int size = names.size();
            String extension = strings[9];
            int descriptions = 0;
            String description = "";
            String separator = strings[8];
            for (int i = 0; i < size; i++) {
                String name = (String) names.elementAt(i);
                if (name.endsWith(extension)) {
                    int index = name.indexOf("");
                    if (descriptions++ > 0)
                        description += separator;
                    description += name.substring(0, index);
                }
            }
            descriptionArea.setText(description);
        }
    }

    @Override
    public String getHint() {
        return strings[4];
    }

    @Override
    public boolean isClearable() {
        return owner.canClear();
    }
}
