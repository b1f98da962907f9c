/*
 * Builds and backs a settings page for importing from a folder, laid out as three checkboxes above
 * a titled group that holds the folder field, Browse button, limit checkbox and spinner, and
 * startup checkbox. Every control starts from a value read from resources. Two checkboxes drive
 * which controls are enabled: the import checkbox switches the whole group on or off, and the
 * limit checkbox switches the spinner. isValidInput first runs the same folder check as
 * isDismissable and only then writes every control's state back to resources. The Browse button
 * opens a folder chooser and copies the picked path into the field.
 */
package com.cynedor.ui2;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;

import javax.swing.BoxLayout;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.SpinnerNumberModel;

import com.cynedor.ui.ChangeTrackingCheckBox;
import com.cynedor.ui.ClipboardTextField;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.FileChooser;
import com.cynedor.ui.FormattedSpinner;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.TextLabel;
import com.cynedor.ui.TitledFormPanel;
import com.cynedor.ui.TitledPanel;
import com.cynedor.util.TextUtils2;

public class ImportFolderPage extends TitledFormPanel implements ActionListener, ItemListener {
    /**
     * the import scan subfolders checkbox
     */
    private ChangeTrackingCheckBox scanSubfoldersBox;

    /**
     * the import watch folder checkbox
     */
    private ChangeTrackingCheckBox watchBox;

    /**
     * the import enabled checkbox
     */
    private ChangeTrackingCheckBox importEnabledBox;

    /**
     * the import folder text field
     */
    private ClipboardTextField folderField;

    /**
     * the browse button
     */
    private LocalizedButton browseButton;

    /**
     * the folder chooser dialog
     */
    private FileChooser folderChooser;

    /**
     * the limit checkbox
     */
    private ChangeTrackingCheckBox limitBox;

    /**
     * the limit spinner
     */
    private FormattedSpinner limitSpinner;

    /**
     * the import at startup checkbox
     */
    private ChangeTrackingCheckBox startupBox;

    /**
     * create the page
     */
    public ImportFolderPage() {
        // The title comes from the shared string table, so the static initializer must have run
        // first, which the class loader guarantees before any constructor runs.
        super(strings[17], null);
        buildLayout();
    }

    /**
     * builds the page's components
     */
    public void buildLayout() {
        // Five grid rows follow, counted by top: scan, watch, import-enabled, the titled group,
        // and a filler. left is reset to 0 before each row, so every component sits in column 0
        // and spans the full width through REMAINDER.
        JPanel wrapper = new JPanel();
        GridBagLayout wrapper_gbl = new GridBagLayout();
        GridBagConstraints wrapper_gbc = new GridBagConstraints();
        wrapper.setLayout(wrapper_gbl);
        int top = 0;
        int left = 0;
        scanSubfoldersBox = new ChangeTrackingCheckBox(strings[10], resources.getBoolean(strings[28]));
        wrapper_gbc.anchor = GridBagConstraints.NORTHWEST;
        wrapper_gbc.gridx = left;
        wrapper_gbc.gridy = top;
        wrapper_gbc.gridwidth = GridBagConstraints.REMAINDER;
        wrapper_gbc.gridheight = 1;
        wrapper_gbc.fill = GridBagConstraints.HORIZONTAL;
        wrapper_gbc.weightx = 0;
        wrapper_gbc.weighty = 0;
        wrapper_gbc.insets = new Insets(10, 10, 0, 10);
        wrapper_gbl.setConstraints(scanSubfoldersBox, wrapper_gbc);
        wrapper.add(scanSubfoldersBox);
        top++;
        left = 0;
        watchBox = new ChangeTrackingCheckBox(strings[6], resources.getBoolean(strings[22]));
        wrapper_gbc.anchor = GridBagConstraints.NORTHWEST;
        wrapper_gbc.gridx = left;
        wrapper_gbc.gridy = top;
        wrapper_gbc.gridwidth = GridBagConstraints.REMAINDER;
        wrapper_gbc.gridheight = 1;
        wrapper_gbc.fill = GridBagConstraints.HORIZONTAL;
        wrapper_gbc.weightx = 0;
        wrapper_gbc.weighty = 0;
        wrapper_gbc.insets = new Insets(10, 10, 0, 10);
        wrapper_gbl.setConstraints(watchBox, wrapper_gbc);
        wrapper.add(watchBox);
        top++;
        left = 0;
        // Only this checkbox and limitBox get the item listener, because they are the only ones
        // whose state changes what other controls can do.
        importEnabledBox = new ChangeTrackingCheckBox(strings[21], resources.getBoolean(strings[26]));
        importEnabledBox.addItemListener(this);
        wrapper_gbc.anchor = GridBagConstraints.NORTHWEST;
        wrapper_gbc.gridx = left;
        wrapper_gbc.gridy = top;
        wrapper_gbc.gridwidth = GridBagConstraints.REMAINDER;
        wrapper_gbc.gridheight = 1;
        wrapper_gbc.fill = GridBagConstraints.HORIZONTAL;
        wrapper_gbc.weightx = 0;
        wrapper_gbc.weighty = 0;
        wrapper_gbc.insets = new Insets(10, 10, 0, 10);
        wrapper_gbl.setConstraints(importEnabledBox, wrapper_gbc);
        wrapper.add(importEnabledBox);
        TitledPanel panel = new TitledPanel(strings[9]);
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT));
        p.add(new TextLabel(strings[25]));
        folderField = new ClipboardTextField(25);
        folderField.setText(resources.getString(strings[30]));
        p.add(folderField);
        browseButton = new LocalizedButton(strings[7]);
        browseButton.addActionListener(this);
        p.add(browseButton);
        panel.add(p);
        p = new JPanel(new FlowLayout(FlowLayout.LEFT));
        limitBox = new ChangeTrackingCheckBox(strings[2], resources.getBoolean(strings[13]));
        limitBox.addItemListener(this);
        p.add(limitBox);
        panel.add(p);
        p = new JPanel(new FlowLayout(FlowLayout.LEFT, 20, 0));
        p.add(new TextLabel(strings[5]));
        // The model allows 5 to 25 in steps of 1 and starts at 5; the stored value set just below
        // then replaces that start value.
        limitSpinner = new FormattedSpinner(new SpinnerNumberModel(5, 5, 25, 1));
        limitSpinner.setColumns2(ColorScheme.getSpinnerColumns());
        limitSpinner.setValue(resources.getInteger(strings[23]));
        p.add(limitSpinner);
        p.add(new TextLabel(strings[0]));
        panel.add(p);
        p = new JPanel(new FlowLayout(FlowLayout.LEFT));
        startupBox = new ChangeTrackingCheckBox(strings[27], resources.getBoolean(strings[8]));
        p.add(startupBox);
        panel.add(p);
        // The listener fires only when a box changes, so the starting enabled state must be set
        // here by hand. The order matters: all group controls are enabled first, then the spinner
        // is turned off again if limiting is unchecked. With import on and limit off, everything
        // is enabled except the spinner.
        if (importEnabledBox.isSelected()) {
            folderField.setEnabled(true);
            browseButton.setEnabled(true);
            limitBox.setEnabled(true);
            limitSpinner.setEnabled(true);
            startupBox.setEnabled(true);
            if (!limitBox.isSelected()) {
                limitSpinner.setEnabled(false);
            }
        } else {
            folderField.setEnabled(false);
            browseButton.setEnabled(false);
            limitBox.setEnabled(false);
            limitSpinner.setEnabled(false);
            startupBox.setEnabled(false);
        }
        top++;
        left = 0;
        wrapper_gbc.anchor = GridBagConstraints.NORTHWEST;
        wrapper_gbc.gridx = left;
        wrapper_gbc.gridy = top;
        wrapper_gbc.gridwidth = GridBagConstraints.REMAINDER;
        wrapper_gbc.gridheight = 1;
        wrapper_gbc.fill = GridBagConstraints.HORIZONTAL;
        // This row takes a nonzero weightx so the titled group gets the extra width; the checkbox
        // rows above have weight 0.
        wrapper_gbc.weightx = .1;
        wrapper_gbc.weighty = 0;
        wrapper_gbc.insets = new Insets(10, 10, 5, 10);
        wrapper_gbl.setConstraints(panel, wrapper_gbc);
        wrapper.add(panel);
        // The empty label in the last row has weighty .1 and vertical fill, so it takes all extra
        // height and keeps the rows above pinned to the top of the page.
        TextLabel filler = new TextLabel();
        top++;
        left = 0;
        wrapper_gbc.anchor = GridBagConstraints.NORTHWEST;
        wrapper_gbc.gridx = left;
        wrapper_gbc.gridy = top;
        wrapper_gbc.gridwidth = GridBagConstraints.REMAINDER;
        wrapper_gbc.gridheight = 1;
        wrapper_gbc.fill = GridBagConstraints.VERTICAL;
        wrapper_gbc.weightx = 0;
        wrapper_gbc.weighty = .1;
        wrapper_gbc.insets = new Insets(0, 0, 0, 0);
        wrapper_gbl.setConstraints(filler, wrapper_gbc);
        wrapper.add(filler);
        add(wrapper, strings[12]);
    }

    @Override
    public boolean isDismissable() {
        // The folder is checked only while import is enabled. With import off this returns true at
        // once, so a blank or stale path passes and is still saved by isValidInput.
        if (importEnabledBox.isSelected()) {
            if (TextUtils2.isBlankString(folderField.getText())) {
                Dialogs.showError(owner, null, resources.getString(strings[31]), resources.getString(strings[16]));
                // Focus goes back to the field only in the blank case; the missing-folder case
                // below shows its error without moving focus.
                folderField.requestFocus();
                return false;
            } else {
                File importFolder = new File(folderField.getText());
                // The path must both exist and be a directory, so a path to an ordinary file is
                // rejected the same way as one that does not exist.
                if (!importFolder.exists() || !importFolder.isDirectory()) {
                    Dialogs.showError(owner, null, resources.getString(strings[1]), resources.getString(strings[19]));
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public String getTitle() {
        return strings[15];
    }

    @Override
    public boolean isValidInput() {
        // Nothing is written unless the folder check passes, so a rejected page leaves every
        // stored value as it was.
        if (!isDismissable()) {
            return false;
        }
        resources.putBoolean(strings[24], scanSubfoldersBox.isSelected());
        resources.putBoolean(strings[18], watchBox.isSelected());
        resources.putBoolean(strings[11], importEnabledBox.isSelected());
        resources.putString(strings[14], folderField.getText());
        resources.putBoolean(strings[3], limitBox.isSelected());
        // The cast holds because a SpinnerNumberModel built from int arguments yields Integer
        // values.
        resources.putInteger(strings[29], (Integer) limitSpinner.getValue());
        resources.putBoolean(strings[4], startupBox.isSelected());
        return true;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        if (event.getSource() == browseButton) {
            // The chooser is built on the first click and then reused. Multi-selection is turned
            // off only at creation, since nothing here turns it back on.
            if (folderChooser == null) {
                folderChooser = new FileChooser(owner, resources.getString(strings[20]), null);
                folderChooser.setMultiSelection(false);
            }
            // The chooser is put in directories-only mode with its filters reset just before
            // showing, then set back to files-only once show returns.
            folderChooser.setSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            folderChooser.resetFilters();
            // The dialog opens at whatever path the field currently holds, so the user starts from
            // the folder already set.
            folderChooser.setDirectory(folderField.getText());
            folderChooser.show();
            folderChooser.setSelectionMode(JFileChooser.FILES_ONLY);
            String selected = folderChooser.getSelectedPath();
            // A null path leaves the field's text unchanged.
            if (selected == null) {
                return;
            } else {
                folderField.setText(selected);
            }
        }
    }

    @Override
    public void itemStateChanged(ItemEvent event) {
        // The two checks below are separate ifs, not else-if, but one event has only one source,
        // so at most one branch runs.
        Component source = (Component) event.getSource();
        if (source == importEnabledBox) {
            if (importEnabledBox.isSelected()) {
                folderField.setEnabled(true);
                browseButton.setEnabled(true);
                limitBox.setEnabled(true);
                limitSpinner.setEnabled(true);
                startupBox.setEnabled(true);
                // Same order as in buildLayout: enable everything, then turn the spinner off again
                // when limiting is unchecked, so turning import back on does not wrongly enable
                // the spinner.
                if (!limitBox.isSelected()) {
                    limitSpinner.setEnabled(false);
                }
            } else {
                folderField.setEnabled(false);
                browseButton.setEnabled(false);
                limitBox.setEnabled(false);
                limitSpinner.setEnabled(false);
                startupBox.setEnabled(false);
            }
        }
        if (source == limitBox) {
            // The limit box can only be clicked while import is on, so the spinner follows it only
            // in that state.
            if (limitBox.isSelected()) {
                limitSpinner.setEnabled(true);
            } else {
                limitSpinner.setEnabled(false);
            }
        }
    }

    /**
     * One shared table of texts, used both as labels and as keys into resources, filled once by
     * the static initializer and read by index everywhere else.
     */
    private static final String[] strings;

    // decodes the page's strings: length-prefixed chunks, each xored with a key and a 7-entry mask
    static {
        String[] types = new String[32];
        int i = 0;
        String cs = "";
        int l = cs.length();
        char opt = (char) (18);
        int bound = -1;
        int key = 75;
        int mode = -1;
        while (true) {
            if (cs.isEmpty()) break;
            // bound is moved one past the previous length character, and the next opt characters
            // are taken as one chunk; opt starts at 18 for the first chunk.
            String s2 = cs.substring(bound += 1, bound + opt);
            char array[] = s2.toCharArray();
            int len = array.length;
            int m = 0;
            do {
                int mask;
                switch (m % 7) {
                case 0:
                    mask = 35;
                    break;
                case 1:
                    mask = 58;
                    break;
                case 2:
                    mask = 119;
                    break;
                case 3:
                    mask = 29;
                    break;
                case 4:
                    mask = 27;
                    break;
                case 5:
                    mask = 41;
                    break;
                default:
                    mask = 55;
                    break;
                }
                // Each character is xored with the current key and with a mask chosen by its
                // position modulo 7, so the mask pattern repeats every seven characters.
                array[m] ^= key ^ mask;
                m++;
            } while (m < len);
            // Interning lets equal texts in the table share one instance.
            s2 = (new String(array)).intern();
            types[i++] = s2;
            // The character right after a chunk gives the next chunk's length. When the input runs
            // out, the loop sets up a second pass with a different key, and mode 0 marks that pass
            // as the last one.
            if ((bound += opt) < l) {
                opt = cs.charAt(bound);
                continue;
            }
            if (mode == 0) {
                break;
            }
            cs = "";
            l = cs.length();
            opt = (char) (18);
            bound = -1;
            key = 35;
            mode = 0;
        }
        strings = (types);
    }
}
