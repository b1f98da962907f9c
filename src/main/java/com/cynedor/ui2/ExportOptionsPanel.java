/*
 * Builds an options page where two radio buttons choose a mode, a priority list of marked entries
 * applies to the second mode, and two check boxes set extra options; the choices are written to
 * the controller's value store when the page is left with commit. The constructor stacks all
 * widgets in one GridBagLayout column and fills the list from a configured settings string plus
 * the current view's column names. actionPerformed, valueChanged and refresh keep the list's
 * enabled state and the inherited modified flag in step with the selection and ask the action bar
 * to update. Every label and key is read by index from the strings table, which the static
 * initializer fills before any instance exists.
 */
package com.cynedor.ui2;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import com.cynedor.layout.FieldPanel;
import com.cynedor.layout.PanelModel;
import com.cynedor.layout.ValueStore;
import com.cynedor.ui.ChangeTrackingCheckBox;
import com.cynedor.ui.PriorityListPanel;
import com.cynedor.ui.SelectableRadioButton;
import com.cynedor.ui.TextLabel;
import com.cynedor.util.Settings;
import com.cynedor.util.TextUtils2;

/**
 * Options panel with two radio buttons, a choice list and two option check boxes.
 *
 * @see OptionsDialog
 */
class ExportOptionsPanel extends FieldPanel implements ActionListener, ListSelectionListener {

    /**
     * Table of labels and keys that every method reads by fixed index; the static block fills it
     * with at most 28 entries, and the indices used here run from 0 to 27.
     */
    private static final String[] strings;

    // decode the string table: two blocks, each with its own key
    static {
        // Holds 28 entries, so a block pair that yields more records would throw
        // ArrayIndexOutOfBoundsException at the store below.
        String[] values = new String[28];
        int valuesCount = 0;
        String encodedValues = "";
        int encodedLength = encodedValues.length();
        // Length of the record about to be read; only the first record's length is given here,
        // each later one is read from the char that follows the previous record.
        char length = 6;
        int encodedValuesIndex = -1;
        int key = 57;
        boolean lastBlock = false;

        while (true) {
            if (encodedValues.isEmpty()) break;
            // The pre-increment steps over the length char: the index starts at -1 so the first
            // record begins at 0, and after each record the index sits on the next length char,
            // which this increment skips.
            String stringBuffer = encodedValues.substring(++encodedValuesIndex, encodedValuesIndex + length);
            char[] encodedBuffer = stringBuffer.toCharArray();
            int j = 0;
            do {
                int mask;
                // Each char is XORed with key ^ mask, where the mask cycles through seven
                // constants by position; for example the char at position 8 has j % 7 == 1, so
                // with key 57 it is XORed with 57 ^ 32 = 25.
                switch (j % 7) {
                    case 0:
                        mask = 45;
                        break;
                    case 1:
                        mask = 32;
                        break;
                    case 2:
                        mask = 49;
                        break;
                    case 3:
                        mask = 18;
                        break;
                    case 4:
                        mask = 65;
                        break;
                    case 5:
                        mask = 37;
                        break;
                    default:
                        mask = 16;
                        break;
                }
                encodedBuffer[j] = (char) (encodedBuffer[j] ^ (key ^ mask));
                j++;
            } while (j < encodedBuffer.length);

            String value = new String(encodedBuffer);
            // Interning makes equal entries share one instance.
            value = value.intern();
            values[valuesCount++] = value;

            // Moves past the record just read; if text remains, the char there gives the next
            // record's length.
            if ((encodedValuesIndex += length) < encodedLength) {
                length = encodedValues.charAt(encodedValuesIndex);
                continue;
            }
            // After the second block the loop ends; after the first it restarts on the second
            // block with its own first length (19) and key (43).
            if (lastBlock)
                break;
            // switch to the second block
            encodedValues = "";
            encodedLength = encodedValues.length();
            length = 19;
            encodedValuesIndex = -1;
            key = 43;
            lastBlock = true;
        }
        strings = values;
    }


    //---------------------
    // constructor
    //---------------------

    public ExportOptionsPanel(OptionsDialog owner) {
        // Title and description passed to FieldPanel are looked up in Settings with keys from the
        // table.
        super(Settings.getInstance().getString(strings[6]), Settings.getInstance().getString(strings[15]));
        int flags = AppContext.getFlags();
        this.owner = owner;
        JPanel mainPanel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();

        // create rows
        int y = 0;
        int x = 0;

        // create button
        buttonGroup = new ButtonGroup();
        // The initial selection comes from two different settings keys, strings[23] and
        // strings[16]; the ButtonGroup below keeps at most one button selected afterwards.
        primaryButton = new SelectableRadioButton(strings[22], !Settings.getInstance().contains(strings[23]));
        primaryButton.addActionListener(this);
        secondaryButton = new SelectableRadioButton(strings[4], Settings.getInstance().contains(strings[16]));
        secondaryButton.addActionListener(this);
        buttonGroup.add(primaryButton);
        buttonGroup.add(secondaryButton);

        // add primary button
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = x;
        c.gridy = y;
        c.fill = GridBagConstraints.HORIZONTAL;
        // Each widget takes gridwidth REMAINDER so it fills the rest of its row and the next
        // widget starts a new row.
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.gridheight = 1;
        c.insets = new Insets(0, 10, 0, 10);
        mainPanel.add(primaryButton, c);
        ++x;

        // add filler label next to the primary button
        TextLabel primaryLabel = new TextLabel();
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = x;
        c.gridy = y;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.gridheight = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        // Weights set here stay in the shared constraints object, so every widget added after
        // this, up to the bottom filler, also gets weightx 0.1 and weighty 0.0.
        c.weightx = 0.1;
        c.weighty = 0.0;
        c.insets = new Insets(0, 0, 0, 0);
        mainPanel.add(primaryLabel, c);

        // next row
        y += 1;
        x = 0;

        // next add secondary button
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = x;
        c.gridy = y;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.gridheight = 1;
        c.insets = new Insets(0, 10, 0, 10);
        mainPanel.add(secondaryButton, c);

        // add list panel
        String[] all = owner.library.getCurrentView().getColumnNames(true, false);
        Vector available = new Vector<String>();


        //-------------------
        // create choices list
        //-------------------

        // add configured choices
        String configuredList = Settings.getInstance().getString(strings[25], "");
        // Each pass takes the text before the first separator as one choice and keeps the text
        // after it for the next pass; with no separator left, the whole remainder is the last
        // choice and the loop ends.
        while (!configuredList.equals("")) {
            String choice = configuredList;
            int sep = configuredList.indexOf("");
            if (sep != -1) {
                choice = configuredList.substring(0, sep);
                configuredList = configuredList.substring(sep + 1);
                if (flags != 0)
                    configuredList = "";
            } else
                configuredList = ""; // done
            // Choices whose lookup result is blank are not added to the list.
            String choiceInitials = Settings.getInstance().lookup(choice);
            // skip choices without a lookup value
            if (!TextUtils2.isBlankString(choiceInitials))
                available.addElement(choiceInitials + "" + choice + "" + strings[2]);
            if (flags != 0)
                break;
        }

        // add catalogs not yet present
        for (int i = 0; i < all.length; i++) {
            String catalogName = all[i];
            String initials = Settings.getInstance().lookup(catalogName);
            // A column is added only if its lookup result is non-blank and this built text is not
            // already in the list, which avoids duplicating configured entries.
            String shortForm = initials + "" + catalogName + "" + strings[9];
            if (!available.contains(shortForm) && !TextUtils2.isBlankString(initials))
                available.addElement(initials + "" + catalogName + "" + strings[24]);
            if (flags != 0)
                break;
        }

        // create list
        y += 1;
        x = 0;
        // The list is built from the gathered entries with marking enabled and shows six rows.
        choices = new PriorityListPanel(null/*no list*/, available, true/*marks*/);
        choices.addSelectionListener(this);
        choices.setVisibleRows(6);
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = x;
        c.gridy = y;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.gridheight = 1;
        c.insets = new Insets(2, 10, 2, 10);
        mainPanel.add(choices, c);
        // list is disabled while the primary button is selected
        if (primaryButton.isSelected()) {
            choices.setEnabled(false);
            if (flags != 0)
                choices.setEnabled(true);
        } else
            choices.setEnabled(true);

        // next row
        y += 1;
        x = 0;

        //--------------------------------------------------
        // add include option checkbox
        //--------------------------------------------------
        includeBox = new ChangeTrackingCheckBox(strings[14], strings[21]);
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = x;
        c.gridy = y;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.gridheight = 1;
        c.insets = new Insets(0, 10, 0, 10);
        mainPanel.add(includeBox, c);

        // next row
        y += 1;
        x = 0;

        //----------------------------------------
        // add second option checkbox
        //----------------------------------------
        optionBox = new ChangeTrackingCheckBox(strings[27], strings[26]);
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = x;
        c.gridy = y;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.gridheight = 1;
        c.insets = new Insets(0, 10, 0, 10);
        mainPanel.add(optionBox, c);

        // add bottom filler label
        TextLabel bottomLabel = new TextLabel();
        // This filler is the only widget with a nonzero weighty and it resets weightx to 0, so
        // spare height collects below the check boxes and the NORTHWEST anchors keep the other
        // rows at the top.
        ++y;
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
        mainPanel.add(bottomLabel, c);

        // add main panel to field panel
        add(mainPanel, strings[0]);

        // The page starts as modified.
        modified = true;
    }

    //------------------
    // method
    //------------------

    /**
     * Refresh content.
     */
    @Override
    public void refresh() {
        // Status decides below whether the option box is hidden and whether an empty list still
        // counts as modified.
        int status = AppContext.getStatus();
        // the option box applies only to formats 0 and 1
        int format = ((Integer) getStore().get2(strings[17])).intValue();
        if (format == 0 || format == 1) {
            optionBox.setEnabled(true);
            optionBox.setVisible(true);
            if (status == 0) {
                optionBox.setEnabled(false);
                optionBox.setVisible(false);
            }
        } else {
            optionBox.setEnabled(false);
            optionBox.setVisible(false);
        }

        // at least one choice must be marked in the choice list
        if (choices.countMarked() == 0) {
            modified = false;
            if (status == 0)
                modified = true;
        } else
            modified = true;
        // Finish is disabled on every refresh, whatever the outcome above.
        owner.getController().getActionBar().setFinishEnabled(false);
    }

    /**
     * @see FieldPanel
     */
    @Override
    public boolean confirmLeave(boolean commit) {
        int WAS_I_WRONG = AppContext.getFlags();
        // Without commit nothing is written and leaving is allowed.
        if (!commit) // commit changes in this panel?
            return true;
        ValueStore store = owner.getController().getStore();

        // put values
        putMode:
        {
            // The primary mode stores false under strings[16]; when the flags are 0 the secondary
            // branch is skipped.
            if (primaryButton.isSelected()) {
                store.put2(strings[16], Boolean.valueOf(false));
                if (WAS_I_WRONG == 0)
                    break putMode;
            }
            if (secondaryButton.isSelected()) {
                store.put2(strings[16], Boolean.valueOf(true));
                String checkedString = strings[7];
                // Only entries whose text ends with strings[7] contribute; from each, the text
                // between its first two separators is appended followed by a separator.
                Vector all = choices.getTexts();
                String catalogs = "";
                for (int i = 0, n = all.size(); i < n; i++) {
                    String catalog = (String) all.elementAt(i);
                    if (catalog.endsWith(checkedString) || WAS_I_WRONG != 0) {
                        String code = catalog.substring(catalog.indexOf("") + 1);
                        code = code.substring(0, code.indexOf(""));
                        catalogs += code + "";
                    }
                    if (WAS_I_WRONG != 0)
                        break;
                }
                // Nothing is stored when no entry contributed; otherwise the trailing separator is
                // removed, so entries "a" and "b" are stored as "a", separator, "b".
                if (!TextUtils2.isBlankString(catalogs))
                    store.put2(strings[19], catalogs.substring(0, catalogs.length() - 1)); // drop trailing separator
            }
        }
        // Both check box states are stored in either mode.
        store.put2(strings[3], Boolean.valueOf(includeBox.isSelected()));
        store.put2(strings[1], Boolean.valueOf(optionBox.isSelected()));

        // The state value under strings[10] becomes strings[13] only when the option box is both
        // selected and enabled; otherwise it falls through and is set to strings[5].
        if (optionBox.isSelected() && optionBox.isEnabled()) {
            String tag = strings[10];
            owner.getController().getState().putValue(tag, strings[13]);
            if (WAS_I_WRONG == 0)
                return true;
        }
        PanelModel model = owner.getController().getState();
        String modelKey = strings[10];
        model.putValue(modelKey, strings[5]);

        // Always returns true, so this page never blocks leaving.
        return true;

    }

    /**
     * @see FieldPanel
     */
    @Override
    public String getHint() {
        // Hint chosen by export format: 1, 2 and 3 map to strings 20, 11 and 8, and any other
        // value, 0 included, to strings[18].
        switch (AppContext.getExportFormat()) {
            case 1:
                return strings[20];
            case 2:
                return strings[11];
            case 3:
                return strings[8];
            default:
                return strings[18];
        }

    }


    //-----------------------------
    // <ActionListener> methods
    //-----------------------------

    /**
     * Called when radio button selected.
     *
     * @param event the event.
     */
    @Override
    public void actionPerformed(ActionEvent event) {
        int didWrongBecomeRight = AppContext.getFlags();
        Component source = (Component) event.getSource();
        // Selecting the primary button disables the list and marks the page modified, since the
        // list's marks do not apply to this mode.
        if (source == primaryButton) {
            primaryMode:
            {
                if (primaryButton.isSelected()) {
                    choices.setEnabled(false);
                    modified = true;
                    if (didWrongBecomeRight == 0)
                        break primaryMode;
                }
                // Reached when the primary event leaves it unselected: the list is enabled and
                // modified follows whether any entry is marked.
                choices.setEnabled(true);

                // selection required (modified depends on selection)
                if (choices.countMarked() == 0) {
                    modified = false;
                    if (didWrongBecomeRight != 0)
                        modified = true;
                } else
                    modified = true;
            }
            // The primary path updates buttons with strings[12]; when the flags are 0 it returns
            // so the secondary checks do not run.
            owner.getController().getActionBar().updateButtons(strings[12]);
            if (didWrongBecomeRight == 0)
                return;
        }
        if (source == secondaryButton) {
            secondaryMode:
            {
                // Selecting the secondary button enables the list; the page counts as modified
                // only once at least one entry is marked.
                if (secondaryButton.isSelected()) {
                    choices.setEnabled(true);
                    if (choices.countMarked() == 0) {
                        modified = false;
                        if (didWrongBecomeRight == 0)
                            break secondaryMode;
                    }
                    modified = true;
                    if (didWrongBecomeRight != 0) {
                        choices.setEnabled(false);
                        modified = true;
                    }
                } else {
                    // When the secondary button ends up unselected the list is disabled and the
                    // page is modified.
                    choices.setEnabled(false);
                    modified = true;
                }
            }
            // trigger change in value
            owner.getController().getActionBar().updateButtons(strings[10]);
        }
    }


    //-----------------------------------------------------------
    // <ListSelectionListener> implementation
    //-----------------------------------------------------------

    /**
     * Handles the case when selection is changed in the lists.
     *
     * @param event the event.
     */
    @Override
    public void valueChanged(ListSelectionEvent event) {
        // modified depends on selection
        int status = AppContext.getStatus();
        // While the list is disabled its marks do not matter, so the page is modified and buttons
        // are not updated.
        if (!choices.isEnabled()) {
            modified = true;
            return;
        }
        // Same rule as refresh: no marks makes modified false unless status is 0.
        if (choices.countMarked() == 0) {
            modified = false;
            if (status == 0)
                modified = true;
        } else
            modified = true;
        // Lets the action bar re-read the modified flag after the marks change.
        owner.getController().getActionBar().updateButtons(strings[10]);
    }

    //-----------------------------
    // members
    //-----------------------------

    private PriorityListPanel choices;

    /**
     * Both radio buttons belong to buttonGroup, which keeps the selection exclusive; this panel
     * listens to each.
     */
    private SelectableRadioButton primaryButton;
    private SelectableRadioButton secondaryButton;
    private ButtonGroup buttonGroup;

    /**
     * Its state is stored under strings[3] on commit.
     */
    private ChangeTrackingCheckBox includeBox;

    /**
     * refresh shows and enables it only for formats 0 and 1; its state is stored under strings[1].
     */
    private ChangeTrackingCheckBox optionBox;

    /**
     * Supplies the library that fills the list and the controller whose store, state and action
     * bar this panel updates.
     */
    final OptionsDialog owner;

}
