/*
 * Builds a preferences page of six checkboxes in two titled groups and writes their states back to
 * the shared settings store when input is accepted. The constructor reads starting values for two
 * of the boxes from settings, stacks the groups top to bottom with GridBagLayout, and adds the
 * result to the inherited container. isValidInput later runs the inherited checkInput and, only if
 * it passes, stores all six selections. Labels and settings keys come from the static strings
 * table by index, and the keys for the verbose and enabled settings are joined with the settings
 * key suffix.
 */
package com.cynedor.ui2;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.JPanel;

import com.cynedor.ui.ChangeTrackingCheckBox;
import com.cynedor.ui.TextLabel;
import com.cynedor.ui.TitledPanel;

public class PrefsPanel extends RecentItemsStore  {

    private AbstractMediaTableModel parent;

    // controls
    private ChangeTrackingCheckBox enabledBox;
    private ChangeTrackingCheckBox verboseBox;
    private ChangeTrackingCheckBox debugBox;
    private ChangeTrackingCheckBox tracingBox;
    private ChangeTrackingCheckBox cacheBox;
    private ChangeTrackingCheckBox logBox;

    /**
     * Labels and settings keys, looked up by fixed index throughout the class; filled once when
     * the class loads and not changed after.
     */
    private static final String[] strings;

    static {
        // decode the string table
        String[] decoded = new String[24];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        int segmentLength = 6;
        int key = 124;
        boolean secondPart = false;
        int pos = -1;
        while (true) {
            if (encoded.isEmpty()) break;
            pos++;
            char[] chars = encoded.substring(pos, pos + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 38;
                        break;
                    case 1:
                        mask = 67;
                        break;
                    case 2:
                        mask = 106;
                        break;
                    case 3:
                        mask = 58;
                        break;
                    case 4:
                        mask = 47;
                        break;
                    case 5:
                        mask = 33;
                        break;
                    default:
                        mask = 14;
                        break;
                }
                // Each character is XORed with the current key combined with one of seven masks
                // chosen by its position modulo 7, so position 8 uses the same mask as position 1.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += segmentLength;
            if (pos < encodedLength) {
                // the next character holds the length of the next entry
                segmentLength = encoded.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            // Once the first input runs out, the loop starts over a single time with a second
            // input, segment length and key; the secondPart flag ends the loop after that pass.
            encoded = "";
            encodedLength = encoded.length();
            segmentLength = 18;
            key = 98;
            pos = -1;
            secondPart = true;
        }
        strings = decoded;
    }

    /**
     * Instantiate a new object.
     */
    public PrefsPanel(AbstractMediaTableModel parent) {
        super(strings[23], strings[3]);
        this.parent = parent;

        // create outer panel
        JPanel panel = new JPanel();
        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints constraints = new GridBagConstraints();
        panel.setLayout(layout);

        // first group, laid out in a 2x2 grid
        TitledPanel group = new TitledPanel(new GridLayout(2, 2), strings[6]);

        // enabled checkbox
        boolean enabledState = settings.getBoolean(strings[20] + settings.getKeySuffix(), true);
        enabledBox = new ChangeTrackingCheckBox(strings[8], enabledState);
        group.add(enabledBox);

        // verbose checkbox
        String verboseLabel = strings[14] + settings.getKeySuffix();
        verboseBox = new ChangeTrackingCheckBox(strings[1], verboseLabel);
        group.add(verboseBox);

        // debug checkbox
        boolean debugState = settings.getBoolean(strings[7], true);
        debugBox = new ChangeTrackingCheckBox(strings[11], debugState);
        group.add(debugBox);

        // add the group to the panel
        int x = 0;
        int y = 0;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = x;
        constraints.gridy = y;
        // REMAINDER makes each group the last cell in its row, and fill HORIZONTAL with a nonzero
        // weightx stretches it across the panel's width.
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 0.1;
        constraints.weighty = 0.0;
        constraints.insets = new Insets(10, 10, 5, 10);
        // setConstraints keeps its own copy, which is why the same constraints object can be reset
        // and reused for every component below.
        layout.setConstraints(group, constraints);
        panel.add(group);
        y++;

        // second group, laid out in a row
        group = new TitledPanel(new FlowLayout(FlowLayout.LEFT), strings[12]);

        // tracing checkbox
        tracingBox = new ChangeTrackingCheckBox(strings[13], strings[18]);
        group.add(tracingBox);

        // cache checkbox
        String logLabel = strings[21];
        cacheBox = new ChangeTrackingCheckBox(strings[15], logLabel);
        group.add(cacheBox);

        // logging checkbox
        String tracingLabel = strings[19];
        logBox = new ChangeTrackingCheckBox(strings[2], tracingLabel);
        group.add(logBox);

        // add the group to the panel
        x = 0;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = x;
        constraints.gridy = y;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 0.1;
        constraints.weighty = 0.0;
        // A top inset of 5 here plus the first group's bottom inset of 5 leaves 10 pixels between
        // the groups, matching the 10-pixel outer margin.
        constraints.insets = new Insets(5, 10, 5, 10);
        layout.setConstraints(group, constraints);
        panel.add(group);
        y++;

        // add padding
        x = 0;
        TextLabel nada = new TextLabel();
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = x;
        constraints.gridy = y;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.VERTICAL;
        constraints.weightx = 0.0;
        // This empty label is the only component with vertical weight, so it takes all extra
        // height and keeps both groups pinned to the top.
        constraints.weighty = 0.1;
        constraints.insets = new Insets(0, 0, 0, 0);
        layout.setConstraints(nada, constraints);
        panel.add(nada);

        add(panel, strings[0]);
    }

    @Override
    public String getTitle() {
        // The title is a fixed entry of the strings table and does not depend on the current
        // settings.
        return strings[4];
    }

    /**
     * Returns false without touching settings when the inherited checkInput fails; otherwise saves
     * all six checkbox states and returns true.
     */
    @Override
    public boolean isValidInput() {
        // ensure that values are valid
        if (!checkInput()) return false;

        // save verbose, debug, and enabled settings
        settings.setBoolean(strings[22] + settings.getKeySuffix(), verboseBox.isSelected());
        // Like the verbose key, the enabled key carries the settings suffix; the four keys written
        // after it do not.
        settings.setBoolean(strings[5] + settings.getKeySuffix(), enabledBox.isSelected());
        settings.setBoolean(strings[16], debugBox.isSelected());

        // save tracing,  log, and cache settings
        settings.setBoolean(strings[9], tracingBox.isSelected());
        settings.setBoolean(strings[17], cacheBox.isSelected());
        settings.setBoolean(strings[10], logBox.isSelected());

        // done
        return true;
    }
}
