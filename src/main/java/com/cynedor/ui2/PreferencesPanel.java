/*
 * Builds a settings page and writes the choices back to the inherited settings store. The
 * constructor reads stored values to preselect three auto-id radio buttons and three viewing-mode
 * radio buttons, creates a summary check box and seven more change-tracking check boxes, and
 * stacks them one per row in a GridBagLayout. isValidInput, once checkInput passes, maps each
 * control back to a setting and then calls the base class. Every label and setting key is taken by
 * index from the strings table built by the static initializer, so indices must stay in step with
 * that table.
 */
package com.cynedor.ui2;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;

import com.cynedor.ui.ChangeTrackingCheckBox;
import com.cynedor.ui.SelectableRadioButton;
import com.cynedor.ui.TextLabel;
import com.cynedor.ui.TitledPanel;

public class PreferencesPanel extends RecentItemsStore {

    /**
     * Auto-id group: the three buttons stand for combinations of two boolean settings, written
     * back in isValidInput.
     */
    private SelectableRadioButton radioOn;
    private SelectableRadioButton radioPartial;
    private SelectableRadioButton radioOff;
    private ChangeTrackingCheckBox checkBoxSummary;
    /**
     * Viewing-mode group, mapped to the int values 1, 2 and 3.
     */
    private SelectableRadioButton radioFirst;
    private SelectableRadioButton radioSecond;
    private SelectableRadioButton radioThird;
    /**
     * Each check box is stored as one boolean setting in isValidInput.
     */
    private ChangeTrackingCheckBox checkBoxMargins;
    private ChangeTrackingCheckBox checkBoxBorders;
    private ChangeTrackingCheckBox checkBoxCovers;
    private ChangeTrackingCheckBox checkBoxNotes;
    private ChangeTrackingCheckBox checkBoxTags;
    private ChangeTrackingCheckBox checkBoxImages;
    private ChangeTrackingCheckBox checkBoxTitles;

    public PreferencesPanel() {
        super(strings[40], strings[4]);
        JPanel panel = new JPanel();
        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        panel.setLayout(layout);

        TitledPanel autoIdPanel = new TitledPanel(new FlowLayout(FlowLayout.LEFT), strings[0]);

        ButtonGroup autoIdModeGroup = new ButtonGroup();
        // Both settings default to true; radioOn starts selected when both are true, radioPartial
        // when the first is true and the second false, radioOff when the first is false and the
        // second true.
        radioOn = new SelectableRadioButton(strings[11], this.settings.getBoolean(strings[23], true) && settings.getBoolean(strings[13], true));
        autoIdModeGroup.add(radioOn);
        autoIdPanel.add(radioOn);
        radioPartial = new SelectableRadioButton(strings[25], this.settings.getBoolean(strings[23], true) && !settings.getBoolean(strings[13], true));
        autoIdModeGroup.add(radioPartial);
        autoIdPanel.add(radioPartial);
        radioOff = new SelectableRadioButton(strings[30], !this.settings.getBoolean(strings[23], true) && settings.getBoolean(strings[13], true));
        autoIdModeGroup.add(radioOff);
        autoIdPanel.add(radioOff);

        checkBoxSummary = new ChangeTrackingCheckBox(strings[37], strings[28]);

        TitledPanel viewingModePanel = new TitledPanel(new FlowLayout(FlowLayout.LEFT), strings[2]);

        ButtonGroup viewingModeGroup = new ButtonGroup();
        // A missing setting falls back to 2, which preselects radioSecond; a stored value outside
        // 1 to 3 leaves none of the three selected.
        int viewingMode = this.settings.getInt(strings[35], 2);
        radioFirst = new SelectableRadioButton(strings[26], viewingMode == 1);
        viewingModeGroup.add(radioFirst);
        viewingModePanel.add(radioFirst);
        radioSecond = new SelectableRadioButton(strings[29], viewingMode == 2);
        viewingModeGroup.add(radioSecond);
        viewingModePanel.add(radioSecond);
        radioThird = new SelectableRadioButton(strings[38], viewingMode == 3);
        viewingModeGroup.add(radioThird);
        viewingModePanel.add(radioThird);

        checkBoxTitles = new ChangeTrackingCheckBox(strings[24], strings[10]);
        checkBoxCovers = new ChangeTrackingCheckBox(strings[1], strings[32]);
        checkBoxNotes = new ChangeTrackingCheckBox(strings[12], strings[27]);
        checkBoxTags = new ChangeTrackingCheckBox(strings[21], strings[9]);
        checkBoxImages = new ChangeTrackingCheckBox(strings[14], strings[7]);
        checkBoxBorders = new ChangeTrackingCheckBox(strings[5], strings[6]);

        checkBoxMargins = new ChangeTrackingCheckBox(strings[17], strings[18]);

        // One GridBagConstraints is reused for every row: setConstraints stores a copy, so later
        // changes to c do not alter rows already added. y counts rows; each component spans
        // REMAINDER so it sits alone on its row, anchored top-left and stretched horizontally.
        int y = 0;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = 0;
        c.gridy = y;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.gridheight = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 0.1;
        c.weighty = 0.0;
        c.insets = new Insets(10, 10, 5, 10);
        layout.setConstraints(autoIdPanel, c);
        panel.add(autoIdPanel);
        y++;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = 0;
        c.gridy = y;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.gridheight = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 0.1;
        c.weighty = 0.0;
        c.insets = new Insets(10, 10, 5, 10);
        layout.setConstraints(checkBoxSummary, c);
        panel.add(checkBoxSummary);
        y++;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = 0;
        c.gridy = y;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.gridheight = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 0.1;
        c.weighty = 0.0;
        c.insets = new Insets(10, 10, 5, 10);
        layout.setConstraints(viewingModePanel, c);
        panel.add(viewingModePanel);
        y++;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = 0;
        c.gridy = y;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.gridheight = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 0.1;
        c.weighty = 0.0;
        c.insets = new Insets(10, 10, 5, 10);
        layout.setConstraints(checkBoxTitles, c);
        panel.add(checkBoxTitles);
        y++;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = 0;
        c.gridy = y;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.gridheight = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 0.1;
        c.weighty = 0.0;
        // From checkBoxCovers on, the top inset drops from 10 to 0, so these check boxes sit
        // tightly under checkBoxTitles as one block.
        c.insets = new Insets(0, 10, 5, 10);
        layout.setConstraints(checkBoxCovers, c);
        panel.add(checkBoxCovers);
        y++;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = 0;
        c.gridy = y;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.gridheight = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 0.1;
        c.weighty = 0.0;
        c.insets = new Insets(0, 10, 5, 10);
        layout.setConstraints(checkBoxNotes, c);
        panel.add(checkBoxNotes);
        y++;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = 0;
        c.gridy = y;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.gridheight = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 0.1;
        c.weighty = 0.0;
        c.insets = new Insets(0, 10, 5, 10);
        layout.setConstraints(checkBoxTags, c);
        panel.add(checkBoxTags);
        y++;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = 0;
        c.gridy = y;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.gridheight = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 0.1;
        c.weighty = 0.0;
        c.insets = new Insets(0, 10, 5, 10);
        layout.setConstraints(checkBoxImages, c);
        panel.add(checkBoxImages);
        y++;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = 0;
        c.gridy = y;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.gridheight = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 0.1;
        c.weighty = 0.0;
        c.insets = new Insets(0, 10, 5, 10);
        layout.setConstraints(checkBoxBorders, c);
        panel.add(checkBoxBorders);
        y++;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = 0;
        c.gridy = y;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.gridheight = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 0.1;
        c.weighty = 0.0;
        c.insets = new Insets(0, 10, 5, 10);
        layout.setConstraints(checkBoxMargins, c);
        panel.add(checkBoxMargins);
        y++;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = 0;
        c.gridy = y;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.gridheight = 1;
        c.fill = GridBagConstraints.VERTICAL;
        c.weightx = 0.0;
        // Only the filler gets a vertical weight, so GridBagLayout hands it all spare height and
        // the rows above stay packed at the top instead of spreading out.
        c.weighty = 0.1;
        c.insets = new Insets(0, 0, 0, 0);
        // empty filler that takes up the remaining vertical space
        TextLabel dummy = new TextLabel();
        layout.setConstraints(dummy, c);
        panel.add(dummy);

        add(panel, strings[33]);
    }

    @Override
    public String getTitle() { return strings[15]; }

    /**
     * Validates, then saves: if checkInput fails nothing is written and false is returned;
     * otherwise every control is stored before returning true.
     */
    @Override
    public boolean isValidInput() {
        if (!checkInput()) {
            return false;
        }
        // Inverse of the constructor mapping: radioOn writes true and true, radioPartial true and
        // false, radioOff false and true.
        this.settings.setBoolean(strings[23], radioOn.isSelected() || radioPartial.isSelected());
        this.settings.setBoolean(strings[13], radioOn.isSelected() || radioOff.isSelected());
        this.settings.setBoolean(strings[16], checkBoxSummary.isSelected());
        // Writes 1 or 3 for the first or third button; any other state, including none selected,
        // stores 2, the value the constructor falls back to.
        if(radioFirst.isSelected()) {
            this.settings.setInt(strings[22], 1);
        } else if(radioThird.isSelected()) {
            this.settings.setInt(strings[22], 3);
        } else {
            this.settings.setInt(strings[22], 2);
        }
        this.settings.setBoolean(strings[34], checkBoxTitles.isSelected());
        this.settings.setBoolean(strings[3], checkBoxCovers.isSelected());
        this.settings.setBoolean(strings[41], checkBoxNotes.isSelected());
        this.settings.setBoolean(strings[36], checkBoxTags.isSelected());
        this.settings.setBoolean(strings[39], checkBoxImages.isSelected());
        this.settings.setBoolean(strings[20], checkBoxBorders.isSelected());
        this.settings.setBoolean(strings[19], checkBoxMargins.isSelected());
        // The base class check runs only after all settings are written.
        super.isValidInput();
        return true;
    }

    /**
     * Table of the labels and setting keys used by index throughout the panel, filled once when
     * the class loads.
     */
    private static final String strings[];
    static {
        // Fixed at 42 slots; each decoded chunk fills the next one, and the panel uses indices up
        // to 41.
        String[] decoded = new String[42];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        // The first chunk has a fixed length of 16; every later chunk's length is the char that
        // follows the previous chunk. pos starts at -1 because the loop pre-increments it, both to
        // reach index 0 and later to step over each length char.
        char chunkLength = 16;
        int pos = -1;
        int key = 105;
        boolean lastPart = false;
        while (true) {
            // Stops before reading anything when the current table has no characters.
            if (packed.isEmpty()) break;
            pos++;
            char[] cs = packed.substring(pos, pos + chunkLength).toCharArray();
            int k = 0;
            // each chunk holds at least one character
            do {
                // Each char is XORed with the key and one of seven masks chosen by its position in
                // the chunk, repeating every seven chars; with key 105 the first char is XORed
                // with 105 ^ 108 = 5.
                int mask;
                switch (k % 7) {
                case 0:
                    mask = 108;
                    break;
                case 1:
                    mask = 42;
                    break;
                case 2:
                    mask = 24;
                    break;
                case 3:
                    mask = 77;
                    break;
                case 4:
                    mask = 47;
                    break;
                case 5:
                    mask = 127;
                    break;
                default:
                    mask = 34;
                    break;
                }
                cs[k] = (char) (cs[k] ^ (key ^ mask));
                k++;
            } while (k < cs.length);
            // intern lets equal entries share one String instance.
            decoded[count++] = new String(cs).intern();
            // pos now points at the char after the chunk; if that is still inside the table it
            // gives the next chunk length, and the pos++ at the top of the loop steps over it.
            pos += chunkLength;
            if (pos < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            // After the second table is finished the loop ends; lastPart makes the switch to it
            // happen only once.
            if (lastPart) {
                break;
            }
            // the second packed table is decoded with another key
            lastPart = true;
            packed = "";
            packedLength = packed.length();
            chunkLength = 16;
            pos = -1;
            // With key 92, a char at the first position of a chunk is XORed with 92 ^ 108 = 48.
            key = 92;
        }
        strings = decoded;
    }
}
