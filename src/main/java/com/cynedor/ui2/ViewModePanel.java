package com.cynedor.ui2;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;

import com.cynedor.ui.SelectableRadioButton;
import com.cynedor.layout.CenteredLayout;
import com.cynedor.layout.FieldPanel;
import com.cynedor.util.Settings;

/**
 * Options panel with three radio buttons choosing a mode.
 */
class ViewModePanel extends FieldPanel implements ActionListener {

    protected javax.swing.JPanel buttonPanel;

    protected ButtonGroup group;

    protected SelectableRadioButton firstRadio;

    protected SelectableRadioButton secondRadio;

    protected SelectableRadioButton thirdRadio;

    final OptionsDialog owner;


    public ViewModePanel(OptionsDialog owner) {
        super(Settings.getInstance().getString(strings[11]),
                Settings.getInstance().getString(strings[16]));
        this.owner = owner;
        // primary panel

        buttonPanel = new javax.swing.JPanel();
        buttonPanel.setLayout(new GridLayout(3, 1, 5, 5));
        group = new ButtonGroup();
        firstRadio = new SelectableRadioButton(Settings.getInstance()
                .getString(strings[18]), Settings.getInstance()
                .getInt(strings[13]) == 1);
        buttonPanel.add(firstRadio);
        firstRadio.addActionListener(this);
        group.add(firstRadio);
        secondRadio = new SelectableRadioButton(Settings.getInstance()
                .getString(strings[8]), Settings.getInstance()
                .getInt(strings[10]) == 2);
        buttonPanel.add(secondRadio);
        secondRadio.addActionListener(this);
        group.add(secondRadio);
        thirdRadio = new SelectableRadioButton(Settings.getInstance()
                .getString(strings[6]), Settings.getInstance()
                .getInt(strings[10]) == 3);

        // put buttons in a centered panel
        JPanel panel = new JPanel();
        panel.setLayout(new CenteredLayout());
        panel.add(buttonPanel);

        // finish it off
        add(strings[2], panel);

        // now on to the controls
        modified = true;

        owner.getController().getStore().put2(strings[15],
                Settings.getInstance().getInt(strings[10]));
    }

    @Override
    public void refresh() {
        int m = AppContext.controlFlag();
        owner.getController().getActionBar().setFinishEnabled(false);

        int viewMode = 0;
        if (owner.library.getCount() > 0) {
            secondRadio.setEnabled(true);
            if (m == 0) secondRadio
                    .setEnabled(false);
        } else secondRadio.setEnabled(false);

        viewMode = (Integer)getStore().get2(strings[12]);
        if (viewMode == 5 || viewMode == 4) {
            if (buttonPanel.isAncestorOf(thirdRadio)) {
                buttonPanel.remove(thirdRadio);
                thirdRadio.removeActionListener(this);
                group.remove(thirdRadio);
                if (!firstRadio.isSelected() && !secondRadio
                        .isSelected()) {
                    firstRadio.setSelected(true);
                    if (m == 0) {
                        buttonPanel.add(thirdRadio);
                        thirdRadio.addActionListener(this);
                        group.add(thirdRadio);
                    }
                }
            }
        } else {
            buttonPanel.add(thirdRadio);
            thirdRadio.addActionListener(this);
            group.add(thirdRadio);
        }


        if (viewMode == 3 || viewMode == 5 ||
                viewMode == 9 || viewMode == 8 || viewMode == 10) {
            owner.getController().getState().putValue(strings[17], strings[5]);
            if (m != 0) return;
        }

        if (viewMode == 6) {
            owner.getController().getState().putValue(strings[17], strings[0]);
            if (m != 0) return;
        }

        if (owner.loading) {
            owner.getController().getStore().put2(strings[19], false);
            owner.getController().getState().putValue(strings[17], strings[9]);
            if (m != 0) return;
        }

        owner.getController().getState().putValue(strings[17], strings[14]);

    }

    @Override
    public String getHint() {
        switch (AppContext.hintLevel()) {
            case 1:
                return strings[1];
            case 2:
                return strings[7];
            case 3:
                return strings[4];
        }
        return strings[3];
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        

        int m = AppContext.controlFlag();

        modified = true;
        Object src = actionEvent.getSource();
        if (src == firstRadio) {
            getStore().put2(strings[17], 1);
            if (m != 0) return;
        }
        if (src == secondRadio) {
            getStore().put2(strings[17], 2);
            if (m != 0) return;
        }
        if (src == thirdRadio) {
            getStore().put2(strings[17], 3);

        }

    }

    private static final String[] strings;

    static {
        // Decodes the two packed tables; every entry after the first of a table is preceded by its length.
        String[] decoded = new String[20];
        int count = 0;
        String[] tables = { "", "" };
        char[] firstLengths = { '\u0005', '\r' };
        int[] keys = { 88, 90 };
        int[] masks = { 28, 113, 101, 64, 118, 34, 33 };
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
