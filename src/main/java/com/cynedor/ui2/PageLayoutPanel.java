package com.cynedor.ui2;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JPanel;

import com.cynedor.ui.ChangeTrackingCheckBox;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.TextLabel;
import com.cynedor.ui.ValidatedComboBox;
import com.cynedor.layout.FieldPanel;
import com.cynedor.util.Settings;

/**
 * Options panel with a format choice and three option check boxes.
 */
class PageLayoutPanel extends FieldPanel implements ItemListener {

    protected ValidatedComboBox formatChoice;

    protected javax.swing.JPanel optionsPanel;

    protected ChangeTrackingCheckBox firstOption, secondOption, thirdOption;

    final OptionsDialog owner;


    public PageLayoutPanel(OptionsDialog owner) {
        super(Settings.getInstance()
                .getString(strings[18]), Settings.getInstance()
                .getString(strings[15]));
        this.owner = owner;
        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        javax.swing.JPanel panel = new javax.swing.JPanel(
                gridbag);
        int y = 0, x = 0;


        TextLabel formatLabel = new TextLabel(strings[6]);
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = 0;
        c.gridy = 0;
        c.fill = GridBagConstraints.VERTICAL;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.insets = new Insets(20, 10, 0, 10);
        c.weightx = 0.0;
        c.weighty = 0.0;
        gridbag.setConstraints(formatLabel, c);
        panel.add(formatLabel);
        x++;

        formatChoice = new ValidatedComboBox(Settings.getInstance()
                .getList(strings[25]));
        formatChoice.addItemListener(this);


        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = x;
        c.gridy = y;
        c.fill = GridBagConstraints.NONE;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.insets = new Insets(20, 10, 0, 10);
        c.weightx = 0.0;
        c.weighty = 0.0;
        gridbag.setConstraints(formatChoice, c);
        panel.add(formatChoice);
        x++;

        TextLabel filler = new TextLabel();
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = x;
        c.gridy = y;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.gridheight = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 0.1;
        c.weighty = 0.0;
        c.insets = new Insets(0, 0, 0, 0);
        gridbag.setConstraints(filler, c);
        panel.add(filler);
        y++;
        // second line

        x = 1;
        optionsPanel = new javax.swing.JPanel(new GridLayout(3, 1));
        firstOption = new ChangeTrackingCheckBox(strings[24], strings[5]);
        secondOption = new ChangeTrackingCheckBox(strings[8], strings[10]);
        thirdOption = new ChangeTrackingCheckBox(strings[20], strings[19]);

        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = x;
        c.gridy = y;
        c.fill = GridBagConstraints.NONE;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.gridheight = 1;
        c.insets = new Insets(5, 10, 0, 0);
        c.weightx = 0.0;
        c.weighty = 0.0;
        gridbag.setConstraints(optionsPanel, c);
        panel.add(optionsPanel);

        TextLabel filler2 = new TextLabel();
        y++;
        x = 0;

        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = x;
        c.gridy = y;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.gridheight = 1;
        c.fill = GridBagConstraints.VERTICAL;
        c.weightx = 0.0;
        c.weighty = 0.1;
        c.insets = new Insets(0, 0, 0, 0);
        gridbag.setConstraints(filler2, c);
        panel.add(filler2);

        // finish up panel

        add(panel, strings[11]);

        // now on to the controls for this panel

        enabled = false;
        modified = true;

        int q
                = Settings.getInstance().getInt(strings[21]);
        formatChoice.setSelectedIndex(q);
        if (q == 0 || q == 1 || q == 11) {
            optionsPanel.add(firstOption);
            optionsPanel.add(secondOption);
            optionsPanel.add(thirdOption);
        }

    }

    @Override
    public void refresh() {
        owner.getController().getActionBar().setFinishEnabled(false);
    }

    @Override
    public String getHint() {
        switch (AppContext.hintLevel()) {
            case 1:
                return strings[23];
            case 2:
                return strings[26];
            case 3:
                return strings[22];

        }
        return strings[14];

    }

    /**
     * Stores the chosen values when {@code test} is set.
     * 
     * @param test
     * @return false if the chosen format is not available
     */
    @Override
    public boolean confirmLeave(boolean test) {
        

        int m = AppContext.controlFlag();

        if (!test) return true;
        if (!Settings.getInstance().isFeatureAvailable() && (
                formatChoice.getSelectedIndex() == 3 || formatChoice.getSelectedIndex() == 5)) {
            Dialogs.showInfo(this, null,
                    Settings.getInstance().getString(strings[7]),
                    Settings.getInstance()
                            .getString(strings[17]));
            return false;

        }
        int j = formatChoice.getSelectedIndex();
        getStore().put2(strings[16], j);

        getStore().put2(strings[2], firstOption.isSelected());
        getStore().put2(strings[3], secondOption
                .isSelected());
        getStore().put2(strings[1], thirdOption
                .isSelected());

        if (j == 3 || j == 11) {
            getStore().put2(strings[12], 1);
        }

        if (j == 3 || j == 4 || j == 6) {
            owner.fontPanel.loadPath();
            owner.getController().getState().putValue(strings[0], strings[4]);
            if (m != 0) return true;
        }

        owner.displayPanel.resetPath();
        owner.getController().getState().putValue(strings[9], strings[13]);

        return true;
    }

    @Override
    public void itemStateChanged(ItemEvent itemEvent) {
        int m = AppContext.eventFlag();
        Component c = (Component)itemEvent.getSource();
        if (c == formatChoice) {
            switch (formatChoice.getSelectedIndex()) {
                case 0:
                case 1:
                    // add the options
                    if (!optionsPanel.isAncestorOf(firstOption)) {
                        optionsPanel.add(firstOption);
                        optionsPanel.add(secondOption);
                        optionsPanel.add(thirdOption);
                        if (m == 0) break;
                    } else {
                        break;
                    }
                    // a set flag falls through to the removal below
                default:
                    // remove the options
                    if (optionsPanel.isAncestorOf(firstOption)) {
                        optionsPanel.removeAll();
                    }

            }
            if (owner.generalPanel != null) owner.generalPanel.validate();
        }
    }

    private static final String[] strings;

    static {
        // Decodes the two packed tables; every entry after the first of a table is preceded by its length.
        String[] decoded = new String[27];
        int count = 0;
        String[] tables = { "", "" };
        char[] firstLengths = { '\u0006', '\u0010' };
        int[] keys = { 56, 75 };
        int[] masks = { 22, 37, 121, 59, 8, 117, 72 };
        for (int t = 0; t < tables.length; t++) {
            String table = tables[t];
            char length = firstLengths[t];
            int pos = -1;
            while (true) {
                if (table.isEmpty()) break;
                pos++;
                char[] chars = table.substring(pos, pos + length).toCharArray();
                for (int i = 0; i < chars.length; i++) {
                    chars[i] = (char) (chars[i] ^ (keys[t] ^ masks[i % 7]));
                }
                decoded[count++] = new String(chars).intern();
                pos += length;
                if (pos >= table.length()) break;
                length = table.charAt(pos);
            }
        }
        strings = decoded;
    }
}
