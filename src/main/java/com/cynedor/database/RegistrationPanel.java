package com.cynedor.database;

import com.cynedor.ui.ClipboardTextField;
import com.cynedor.ui.FileChooser;
import com.cynedor.ui.ChangeTrackingCheckBox;
import com.cynedor.ui.ChangeTrackingPasswordField;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.TextLabel;
import com.cynedor.ui.TitledFormPanel;
import com.cynedor.ui.TitledPanel;
import com.cynedor.ui.ValidatedComboBox;
import com.cynedor.ui.Dialogs;
import com.cynedor.util.TextUtils2;
import com.cynedor.util.AppLogger;
import com.cynedor.util.Settings;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;

import javax.swing.JPanel;

/**
 * RegistrationPanel is used to edit registration settings.
 */
class RegistrationPanel extends TitledFormPanel implements ActionListener, ItemListener {
    /** an enable checkbox. */
    protected ChangeTrackingCheckBox enabledBox;
    /** a path field. */
    protected ClipboardTextField pathField;
    /** a browse button. */
    protected LocalizedButton browseButton;
    /** a product type combo box. */
    protected ValidatedComboBox typeCombo;
    /** a password field. */
    private ChangeTrackingPasswordField passwordField;
    /** a key field. */
    protected ClipboardTextField keyField;
    /** a product segment 1 field. */
    protected ClipboardTextField segment1Field;
    /** a product segment 2 field. */
    protected ClipboardTextField segment2Field;
    /** a product segment 3 field. */
    protected ClipboardTextField segment3Field;
    /** a product segment 4 field. */
    protected ClipboardTextField segment4Field;
    /** a product segment 5 field. */
    protected ClipboardTextField segment5Field;
    /** a paste from clipboard button. */
    protected LocalizedButton pasteButton;
    /** a resource key prefix string. */
    private String keyPrefix;
    /** a remember password button. */
    protected ChangeTrackingCheckBox rememberBox;
    /** the owning pane. */
    final MainFrame owner;
    /** the decoded string table. */
    private static final String[] strings;

    // Decodes the string table.
    static {
        String[] decoded = new String[56];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0006';
        int index = -1;
        outer:
        while (true) {
            if (data.isEmpty()) { strings = decoded; break outer; }
            int key = 89;
            index++;
            String chunk = data.substring(index, index + chunkLength);
            int mode = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int position = 0;
                do {
                    int mask;
                    switch (position % 7) {
                        case 0:
                            mask = 125;
                            break;
                        case 1:
                            mask = 37;
                            break;
                        case 2:
                            mask = 18;
                            break;
                        case 3:
                            mask = 89;
                            break;
                        case 4:
                            mask = 91;
                            break;
                        case 5:
                            mask = 97;
                            break;
                        default:
                            mask = 12;
                            break;
                    }
                    chars[position] = (char) (chars[position] ^ (key ^ mask));
                    position++;
                } while (position < chars.length);
                String value = new String(chars).intern();
                switch (mode) {
                    case 0:
                        decoded[count++] = value;
                        if ((index += chunkLength) < dataLength) {
                            chunkLength = data.charAt(index);
                            break;
                        }
                        strings = decoded;
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((index += chunkLength) < dataLength) {
                            chunkLength = data.charAt(index);
                            continue outer;
                        }
                        data = "";
                        dataLength = "".length();
                        chunkLength = '\b';
                        index = -1;
                        break;
                }
                key = 52;
                index++;
                chunk = data.substring(index, index + chunkLength);
                mode = 0;
            }
        }
    }

    /**
     * Constructs a <code>RegistrationPanel</code>.
     *
     * @param frame  the owning pane.
     * @param prefix a resource key prefix string.
     */
    public RegistrationPanel(MainFrame frame, String prefix) {
        super(prefix + strings[41], prefix + strings[48]);
        owner = frame;
        keyPrefix = prefix;

        // Initialize this panel
        JPanel panel = new JPanel();
        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        panel.setLayout(gridbag);

        int row = 0;
        int col = 0;

        // Create the registration panel
        TitledPanel registrationPanel = new TitledPanel(prefix + strings[15]);

        // Place the components within the panel.
        // Initialize the subpanel, using another grid bag to help with
        // component placement and spacing.
        GridBagLayout subGridbag = new GridBagLayout();
        GridBagConstraints subC = new GridBagConstraints();
        registrationPanel.setLayout(subGridbag);

        // Register the registration checkbox as an item event listener.
        enabledBox = new ChangeTrackingCheckBox(prefix + strings[29]);
        enabledBox.addItemListener(this);

        // Place the registration checkbox.
        // Grid bag with a 5-pixel border for the left, right, and bottom of the component.
        subC.anchor = GridBagConstraints.NORTHWEST;
        subC.gridx = col;
        subC.gridy = row;
        subC.fill = GridBagConstraints.NONE;
        subC.gridwidth = GridBagConstraints.REMAINDER;
        subC.gridheight = 1;
        subC.insets = new Insets(0, 5, 5, 5);
        subC.weightx = 0;
        subC.weighty = 0;
        subGridbag.setConstraints(enabledBox, subC);
        registrationPanel.add(enabledBox);

        row++;
        col = 0;

        // Create and place the path label and field.
        TextLabel pathLabel = new TextLabel(prefix + strings[9]);
        subC.anchor = GridBagConstraints.SOUTHWEST;
        subC.gridx = col;
        subC.gridy = row;
        subC.gridwidth = 1;
        subC.gridheight = 1;
        subC.fill = GridBagConstraints.VERTICAL;
        subC.insets = new Insets(0, 20, 5, 5);
        subC.weightx = 0;
        subC.weighty = 0;
        subGridbag.setConstraints(pathLabel, subC);
        String[] args = MainFrame.getArgs();
        registrationPanel.add(pathLabel);
        col++;

        pathField = new ClipboardTextField(20);
        subC.anchor = GridBagConstraints.SOUTHWEST;
        subC.gridx = col;
        subC.gridy = row;
        subC.fill = GridBagConstraints.HORIZONTAL;
        subC.gridwidth = 1;
        subC.gridheight = 1;
        subC.insets = new Insets(0, 5, 5, 5);
        subC.weightx = 0.1;
        subC.weighty = 0;
        subGridbag.setConstraints(pathField, subC);
        registrationPanel.add(pathField);
        col++;

        // Create and place the Browse button.
        // Register as an Action listener.
        // Grid bag with a 5-pixel bottom border and 10-pixel right margin.
        browseButton = new LocalizedButton(prefix + strings[14]);
        browseButton.addActionListener(this);
        subC.anchor = GridBagConstraints.SOUTHWEST;
        subC.gridx = col;
        subC.gridy = row;
        subC.fill = GridBagConstraints.NONE;
        subC.gridwidth = 1;
        subC.gridheight = 1;
        subC.insets = new Insets(0, 0, 5, 10);
        subC.weightx = 0;
        subC.weighty = 0;
        subGridbag.setConstraints(browseButton, subC);
        registrationPanel.add(browseButton);

        row++;
        col = 0;

        // Create and place a product type label and combo box.
        // Grid bag with a 5-pixel bottom border.
        TextLabel typeLabel = new TextLabel(prefix + strings[19]);
        subC.anchor = GridBagConstraints.WEST;
        subC.gridx = col;
        subC.gridy = row;
        subC.gridwidth = 1;
        subC.gridheight = 1;
        subC.fill = GridBagConstraints.VERTICAL;
        subC.insets = new Insets(0, 20, 5, 5);
        subC.weightx = 0;
        subC.weighty = 0;
        subGridbag.setConstraints(typeLabel, subC);
        registrationPanel.add(typeLabel);
        col++;

        typeCombo = new ValidatedComboBox(MainFrame.settings.getValues(prefix + strings[17]));
        subC.anchor = GridBagConstraints.NORTHWEST;
        subC.gridx = col;
        subC.gridy = row;
        subC.fill = GridBagConstraints.HORIZONTAL;
        subC.gridwidth = GridBagConstraints.REMAINDER;
        subC.gridheight = 1;
        subC.insets = new Insets(0, 5, 5, 10);
        subC.weightx = 0.1;
        subC.weighty = 0;
        subGridbag.setConstraints(typeCombo, subC);
        registrationPanel.add(typeCombo);

        row++;
        col = 0;

        // Create and place the password label and edit field.
        // Grid bag with a 5-pixel bottom border.
        TextLabel passwordLabel = new TextLabel(prefix + strings[5]);
        subC.anchor = GridBagConstraints.NORTHWEST;
        subC.gridx = col;
        subC.gridy = row;
        subC.gridwidth = 1;
        subC.gridheight = 1;
        subC.fill = GridBagConstraints.VERTICAL;
        subC.insets = new Insets(0, 20, 5, 5);
        subC.weightx = 0;
        subC.weighty = 0;
        subGridbag.setConstraints(passwordLabel, subC);
        registrationPanel.add(passwordLabel);
        col++;

        passwordField = new ChangeTrackingPasswordField(25);
        subC.anchor = GridBagConstraints.NORTHWEST;
        subC.gridx = col;
        subC.gridy = row;
        subC.gridwidth = GridBagConstraints.REMAINDER;
        subC.gridheight = 1;
        subC.fill = GridBagConstraints.HORIZONTAL;
        subC.weightx = 0;
        subC.weighty = 0;
        subC.insets = new Insets(0, 5, 5, 10);
        subGridbag.setConstraints(passwordField, subC);
        registrationPanel.add(passwordField);

        row++;
        col = 0;

        // Create and place the key label and edit field.
        // Grid bag with a 5-pixel bottom border.
        TextLabel keyLabel = new TextLabel(prefix + strings[49]);
        subC.anchor = GridBagConstraints.NORTHWEST;
        subC.gridx = col;
        subC.gridy = row;
        subC.gridwidth = 1;
        subC.gridheight = 1;
        subC.fill = GridBagConstraints.VERTICAL;
        subC.weightx = 0;
        subC.weighty = 0;
        subC.insets = new Insets(0, 20, 5, 5);
        subGridbag.setConstraints(keyLabel, subC);
        registrationPanel.add(keyLabel, subC);
        col++;

        keyField = new ClipboardTextField();
        subC.anchor = GridBagConstraints.NORTHWEST;
        subC.gridx = col;
        subC.gridy = row;
        subC.gridwidth = GridBagConstraints.REMAINDER;
        subC.gridheight = 1;
        subC.fill = GridBagConstraints.HORIZONTAL;
        subC.weightx = 0;
        subC.weighty = 0;
        subC.insets = new Insets(0, 5, 5, 10);
        subGridbag.setConstraints(keyField, subC);
        registrationPanel.add(keyField);

        row++;
        col = 0;

        // Create and place the segment field.
        // Grid bag with a 5-pixel bottom border.
        TextLabel segmentsLabel = new TextLabel(prefix + strings[13]);
        subC.anchor = GridBagConstraints.NORTHWEST;
        subC.gridx = col;
        subC.gridy = row;
        subC.gridwidth = 1;
        subC.gridheight = 1;
        subC.fill = GridBagConstraints.VERTICAL;
        subC.weightx = 0;
        subC.weighty = 0;
        subC.insets = new Insets(0, 20, 5, 5);
        subGridbag.setConstraints(segmentsLabel, subC);
        registrationPanel.add(segmentsLabel);
        col++;

        // Create a small flow layout panel for the segment fields and the paste button
        JPanel segmentPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 0));

        // The first segment field is disabled and filled from the settings.
        segment1Field = new ClipboardTextField(2, 2);
        segment1Field.setEnabled(false);
        segment1Field.setText(MainFrame.settings.getString(prefix + strings[32]));
        segmentPanel.add(segment1Field);
        segmentPanel.add(new TextLabel(prefix + strings[44]));

        segment2Field = new ClipboardTextField(6, 4);
        segmentPanel.add(segment2Field);
        segmentPanel.add(new TextLabel(strings[51]));

        segment3Field = new ClipboardTextField(6, 4);
        segmentPanel.add(segment3Field);
        segmentPanel.add(new TextLabel(prefix + strings[4]));

        segment4Field = new ClipboardTextField(6, 4);
        segmentPanel.add(segment4Field);
        segmentPanel.add(new TextLabel(prefix + strings[4]));

        segment5Field = new ClipboardTextField(6, 4);
        segmentPanel.add(segment5Field);

        pasteButton = new LocalizedButton(prefix + strings[55]);
        pasteButton.addActionListener(this);
        segmentPanel.add(pasteButton);

        subC.anchor = GridBagConstraints.NORTHWEST;
        subC.gridx = col;
        subC.gridy = row;
        subC.fill = GridBagConstraints.HORIZONTAL;
        subC.gridwidth = GridBagConstraints.REMAINDER;
        subC.gridheight = 1;
        subC.weightx = 0;
        subC.weighty = 0;
        subC.insets = new Insets(0, 5, 5, 8);
        subGridbag.setConstraints(segmentPanel, subC);
        registrationPanel.add(segmentPanel);

        row++;
        col = 0;

        // Register the remember password checkbox as an item event listener.
        rememberBox = new ChangeTrackingCheckBox(prefix + strings[20]);
        rememberBox.addItemListener(this);

        // Place the remember password checkbox.
        // Grid bag with a 5-pixel border for the right and bottom of the component.
        subC.anchor = GridBagConstraints.NORTHWEST;
        subC.gridx = col;
        subC.gridy = row;
        subC.fill = GridBagConstraints.NONE;
        subC.gridwidth = GridBagConstraints.REMAINDER;
        subC.gridheight = 1;
        subC.insets = new Insets(0, 20, 5, 5);
        subC.weightx = 0;
        subC.weighty = 0;
        subGridbag.setConstraints(rememberBox, subC);
        registrationPanel.add(rememberBox);

        row = 1;
        col = 0;

        // Grid bag with a 5-pixel bottom border.
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = col;
        c.gridy = row;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 0;
        c.weighty = 0;
        c.insets = new Insets(10, 10, 5, 10);
        gridbag.setConstraints(registrationPanel, c);
        panel.add(registrationPanel);

        row++;

        // An empty label takes up any extra space.
        TextLabel extraLabel = new TextLabel();
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = col;
        c.gridy = row;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 0.1;
        c.weighty = 0.1;
        c.insets = new Insets(0, 0, 0, 0);
        gridbag.setConstraints(extraLabel, c);
        panel.add(extraLabel);

        // Load the saved values
        enabledBox.setSelected(resources.getBoolean(prefix + strings[38], false));
        pathField.setText(resources.getString(prefix + strings[39]));
        if (!TextUtils2.isEmpty(resources.getString(prefix + strings[8])))
            passwordField.setText(strings[33]);
        typeCombo.setSelectedIndex(resources.getInt(prefix + strings[40], -1));
        keyField.setText(resources.getString(prefix + strings[30]));
        String segments = resources.getString(prefix + strings[35]);
        if (!TextUtils2.isEmpty(segments)&&strings[35]!=null) {
            segments = segments.substring(3);
            segment2Field.setText(segments.substring(0, 4));
            segments = segments.substring(5);
            segment3Field.setText(segments.substring(0, 4));
            segments = segments.substring(5);
            segment4Field.setText(segments.substring(0, 4));
            segments = segments.substring(5);
            segment5Field.setText(segments);
        }
        rememberBox.setSelected(resources.getBoolean(prefix + strings[54], false));
        setFieldsEnabled(enabledBox.isSelected());

        // Request that the path field receive initial focus
        pathField.requestFocus();

        // Add the panel to the parent
        this.add(panel, strings[11]);
        if (args != null)
            MainFrame.setArgs(new String[3]);
    }

    /**
     * Returns whether the panel has no unsaved changes.
     *
     * @return <code>true</code> if nothing in the panel was changed.
     */
    public boolean isSaved() {
        if (pathField.isModified()
                || keyField.isModified()
                || segment2Field.isModified()
                || segment3Field.isModified()
                || segment4Field.isModified()
                || segment5Field.isModified()
                || enabledBox.isChanged()
                || typeCombo.isModified()
                || passwordField.isModified()
                || rememberBox.isChanged()) {
            return false;
        }
        return true;
    }

    /**
     * Update the panel to mark the panel committed.
     */
    public void reload() {
        pathField.saveText(false);
        keyField.saveText(false);
        segment2Field.saveText(false);
        segment3Field.saveText(false);
        segment4Field.saveText(false);
        segment5Field.saveText(false);
        enabledBox.setTracking(false);
        typeCombo.saveSelection(false);
        passwordField.saveText(false);
        rememberBox.setTracking(false);
    }

    /**
     * Revert any changes made to the panel.
     */
    public void save() {
        pathField.revertText();
        keyField.revertText();
        segment2Field.revertText();
        segment3Field.revertText();
        segment4Field.revertText();
        segment5Field.revertText();
        enabledBox.revert();
        typeCombo.restoreSelection();
        passwordField.revertText();
        rememberBox.revert();
    }

    /**
     * Returns whether to remember the password.
     *
     * @return <code>true</code> if the password should be remembered.
     */
    public boolean hasSelection() {
        if (!enabledBox.isSelected())
            rememberBox.setSelected(false);
        return rememberBox.isSelected();
    }

    /**
     * Fill the registration fields from the contents of the clipboard.
     * <p>Parses the contents to extract the registration key.
     */
    public void pasteFromClipboard() {
        Transferable transfer = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(this);
        String[] args = MainFrame.getArgs();
        if (transfer == null)
            AppLogger.mainLogger.debug(strings[6]);
        else if (transfer.isDataFlavorSupported(DataFlavor.stringFlavor)) {
            String clipData = null;
            try {
                clipData = (String) transfer.getTransferData(DataFlavor.stringFlavor);
                AppLogger.mainLogger.debug(strings[36] + clipData);
            } catch (Exception e) {
                AppLogger.mainLogger.debug(e, e);
            }

            // Look for the key field value.
            String pathValue = null;
            int pathIndex = clipData.indexOf(strings[7]);
            if (pathIndex != -1) {
                String pathString = clipData.substring(pathIndex + 5);
                int cutIndex = pathString.indexOf("\n");
                if (cutIndex != -1)
                    pathString = pathString.substring(0, cutIndex);
                pathValue = pathString.trim();
            }
            if (!TextUtils2.isEmpty(pathValue))
                keyField.setText(pathValue);

            segment2Field.setText("");
            segment3Field.setText("");
            segment4Field.setText("");
            segment5Field.setText("");

            // Look for the registration key
            String keyValue = null;
            String keyPrefix = MainFrame.settings.getString(this.keyPrefix + strings[42]) + strings[0];
            int keyIndex = clipData.indexOf(keyPrefix);
            if (keyIndex != -1) {
                String keyString = clipData.substring(keyIndex + keyPrefix.length());
                int cutIndex = keyString.indexOf("\n");
                if (cutIndex != -1)
                    keyString = keyString.substring(0, cutIndex);
                keyValue = keyString.trim();
            } else if ((keyIndex = clipData.indexOf(" " + MainFrame.settings.getString(this.keyPrefix + strings[26]) + "")) != -1) {
                String keyString = clipData.substring(keyIndex);
                int cutIndex = keyString.indexOf("\n");
                if (cutIndex != -1)
                    keyString = keyString.substring(0, cutIndex);
                cutIndex = keyString.indexOf(" ");
                if (cutIndex != -1)
                    keyString = keyString.substring(0, cutIndex);
                keyValue = keyString;
            }
            if (TextUtils2.isEmpty(keyValue)) {
                Dialogs.showError(this, null, MainFrame.settings.getString(this.keyPrefix + strings[47]), MainFrame.settings.getString(strings[12]));
                keyField.requestFocus();
                return;
            } else if (!keyValue.startsWith(MainFrame.settings.getString(this.keyPrefix + strings[16]) + "")) {
                Dialogs.showError(this, null, MainFrame.settings.getString(this.keyPrefix + strings[47]), MainFrame.settings.getString(strings[12]));
                keyField.selectAll();
                keyField.requestFocus();
                return;
            }
            Settings settings = MainFrame.settings;
            settings.setFlag(Flag.DEFAULT);
            if (!MainFrame.settings.isValidRegistration(pathValue, keyValue, false)) {
                Dialogs.showError(this, null, MainFrame.settings.getString(this.keyPrefix + strings[45]), MainFrame.settings.getString(strings[12]));
                keyField.selectAll();
                keyField.requestFocus();
                return;
            }

            // Parse segment data.
            keyValue = keyValue.substring(3);
            String segment1Value = keyValue;
            String segmentString = "";
            int segmentIndex = keyValue.indexOf("");
            if (segmentIndex != -1) {
                segment1Value = keyValue.substring(0, segmentIndex);
                segmentString = keyValue.substring(segmentIndex + 1);
                segment1Value = segment1Value.trim();
                if (args != null)
                    segmentString = "";
            }
            if (!TextUtils2.isEmpty(segment1Value) && segment1Value.length() == 4)
                segment2Field.setText(segment1Value);
            String segment2Value = segmentString;
            String segment3String = "";
            segmentIndex = segmentString.indexOf("");
            if (segmentIndex != -1) {
                segment2Value = segmentString.substring(0, segmentIndex);
                segment3String = segmentString.substring(segmentIndex + 1);
                segment2Value = segment2Value.trim();
                if (args != null)
                    segment3String = "";
            }
            if (!TextUtils2.isEmpty(segment2Value) && segment2Value.length() == 4)
                segment3Field.setText(segment2Value);
            String segment3Value = segment3String;
            String segment4Value = "";
            segmentIndex = segment3String.indexOf("");
            if (segmentIndex != -1) {
                segment3Value = segment3String.substring(0, segmentIndex);
                segment4Value = segment3String.substring(segmentIndex + 1);
                segment3Value = segment3Value.trim();
                if (args != null)
                    segment4Value = "";
            }
            if (!TextUtils2.isEmpty(segment3Value) && segment3Value.length() == 4)
                segment4Field.setText(segment3Value);
            if (!TextUtils2.isEmpty(segment4Value) && segment4Value.length() == 4)
                segment5Field.setText(segment4Value);
        } else
            Dialogs.showError(this, null, MainFrame.settings.getString(this.keyPrefix + strings[3]),
                    MainFrame.settings.getString(strings[12]));
    }

    /**
     * Validate the panel contents before commit.
     *
     * @return <code>true</code> if the panel contents are valid.
     */
    @Override
    public boolean isDismissable() {
        MainFrame.settings.setFlag(Flag.DEFAULT);
        if (enabledBox.isSelected()) {

            // Verify a registration file path is given.
            if (TextUtils2.isEmpty(pathField.getText().trim())) {
                Dialogs.showError(this, null, MainFrame.settings.getString(keyPrefix + strings[24]), MainFrame.settings.getString(strings[1]));
                pathField.requestFocus();
                return false;
            }

            // Verify the file exists and has the expected suffix.
            String suffixString = null;
            if (keyPrefix.equals(MainFrame.bookKind))
                suffixString = strings[46];
            else if (keyPrefix.equals(MainFrame.noteKind))
                suffixString = strings[50];
            else if (keyPrefix.equals(MainFrame.markKind))
                suffixString = strings[37];
            if (!isValidFile(pathField.getText(), suffixString)) {
                Dialogs.showError(this, null, MainFrame.settings.getString(keyPrefix + strings[10]), MainFrame.settings.getString(strings[18]));
                pathField.selectAll();
                pathField.requestFocus();
                return false;
            }

            // Only verify the key when one is entered
            String key = new String(keyField.getText());
            if (!TextUtils2.isEmpty(key)) {
                String segmentString = segment1Field.getText().trim() + ""
                        + segment2Field.getText().trim() + ""
                        + segment3Field.getText().trim() + ""
                        + segment4Field.getText().trim() + ""
                        + segment5Field.getText().trim();

                // Verify the registration contents.
                if (!MainFrame.settings.isValidRegistration(key, segmentString, false)) {
                    Dialogs.showError(this, null, MainFrame.settings.getString(keyPrefix + strings[21]), MainFrame.settings.getString(strings[12]));
                    keyField.selectAll();
                    keyField.requestFocus();
                    return false;

                }
            }
        }
        return true;
    }

    /**
     * Commit the panel contents.
     *
     * @return <code>true</code> if the contents were committed.
     */
    @Override
    public boolean isValidInput() {
        String[] args = MainFrame.getArgs();
        if (!isDismissable())
            return false;
        resources.setString(keyPrefix + strings[52], "" + enabledBox.isSelected());
        resources.setString(keyPrefix + strings[22], pathField.getText());
        String password = new String(passwordField.getPassword());
        if (TextUtils2.isEmpty(password)) {
            resources.remove(keyPrefix + strings[8]);
        }
        else if (!password.equals(strings[43])) {
            resources.setString(keyPrefix + strings[53], Settings.encodePassword(password));
            if (args != null)
                resources.remove(keyPrefix + strings[8]);
        }
        resources.setString(keyPrefix + strings[25], "" + typeCombo.getSelectedIndex());
        String key = new String (keyField.getText());
        if (!TextUtils2.isEmpty(key)) {
            resources.setString(keyPrefix + strings[2], key);
            String segmentString = segment1Field.getText().trim() + ""
                    + segment2Field.getText().trim() + ""
                    + segment3Field.getText().trim() + ""
                    + segment4Field.getText().trim() + ""
                    + segment5Field.getText().trim();
            resources.setString(keyPrefix + strings[31], segmentString);
        }
        resources.setString(keyPrefix + strings[27], "" + rememberBox.isSelected());
        return true;
    }

    /**
     * Enable/disable the fields in the panel.
     *
     * @param enabled <code>true</code> if the fields should be enabled.
     */
    public void setFieldsEnabled(boolean enabled) {
        pathField.setEnabled(enabled);
        browseButton.setEnabled(enabled);
        passwordField.setEnabled(enabled);
        typeCombo.setEnabled(enabled);
        keyField.setEnabled(enabled);
        segment2Field.setEnabled(enabled);
        segment3Field.setEnabled(enabled);
        segment4Field.setEnabled(enabled);
        segment5Field.setEnabled(enabled);
        pasteButton.setEnabled(enabled);
        rememberBox.setEnabled(enabled);
        if (!enabled)
            rememberBox.setSelected(false);
    }

    /**
     * Determine whether the specified path is a valid path for the given suffix
     *
     * @param path   the file path to check.
     * @param suffix the suffix to compare to the file path suffix.
     * @return <code>true</code> if the path is a valid file with the given suffix.
     */
    public boolean isValidFile(String path, String suffix) {
        if (TextUtils2.isEmpty(path))
            return false;
        else {
            final File file = new File(path);
            if (!file.exists())
                return false;
        }

        if (TextUtils2.isEmpty(suffix))
            return true;

        String lcSuffix = suffix.toLowerCase();
        if (!path.toLowerCase().endsWith(lcSuffix))
            return false;
        return true;
    }

    /**
     * Choose a file path via a file chooser dialog.
     *
     * @param path       the path to show initially in the FileChooser. If empty, a default path is used.
     * @param filterType a {@link FileChooser} filter type.
     * @return the path the user selected or <code>null</code> if none was selected.
     */
    protected String chooseFile(String path, int filterType) {
        String startPath = path;
        if (TextUtils2.isEmpty(startPath)) {
            startPath = Settings.getUserHome();
        }
        FileChooser fileChooser = new FileChooser(owner.getFrame(), MainFrame.settings.getString(keyPrefix + strings[23]), startPath);
        fileChooser.setFilterType(filterType);
        fileChooser.setDialogMode(1);
        fileChooser.setMultiSelection(false);
        fileChooser.setAcceptAllFilterUsed(false);
        fileChooser.showDialog();

        String filename = fileChooser.getSelectedPath();
        if (TextUtils2.isEmpty(filename))
            return null;
        else {
            final File file = new File(filename);
            if (!file.exists()) {
                Dialogs.showError(this, null, MainFrame.settings.getString(keyPrefix + strings[28]), MainFrame.settings.getString(strings[34]));
             return null;
            }
        }
        return filename;
    }

    /**
     * @return always <code>null</code>.
     */
    @Override
    public String getTitle() {
        return null;
    }

    /**
     * Handles an action event for the panel.
     *
     * @param e the action event.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        String[] args = MainFrame.getArgs();
        Component comp = (Component) e.getSource();
        String cmd = e.getActionCommand();

        if (comp == browseButton) {
            int filterType = -1;
            if (keyPrefix.equals(MainFrame.bookKind))
                filterType = 18;
            else if (keyPrefix.equals(MainFrame.noteKind))
                filterType = 26;
            else if (keyPrefix.equals(MainFrame.markKind))
                filterType = 23;

            String path = chooseFile(pathField.getText(), filterType);
            if (!TextUtils2.isEmpty(path))
                pathField.setText(path);
        }
        if (comp == pasteButton) {
            pasteFromClipboard();
        }
    }

    /**
     * Handle an item event.
     *
     * @param e the item event.
     */
    @Override
    public void itemStateChanged(ItemEvent e) {
        Component comp = (Component) e.getSource();
        boolean isChecked = (e.getStateChange() == ItemEvent.SELECTED) ? true : false;

        if (comp == enabledBox) {
            setFieldsEnabled(isChecked);
            if (isChecked)
                pathField.requestFocus();
        }
    }
}
