/*
 * Form panel that edits metadata values in a sortable table and, when dismissed, writes them into
 * resources under keys built from keyPrefix. The table model is created with a reference to this
 * panel. Rows hold the metadata key in column 0 and its editable value in column 2. isDismissable
 * runs isValidInput first, which rejects duplicate values regardless of case. It then removes
 * every row's old property and stores each non-blank trimmed value. The clear button reaches
 * clearValues through actionPerformed and blanks the value column without touching resources until
 * dismissal.
 */
package com.cynedor.ui2;

import com.cynedor.ui.Dialogs;
import com.cynedor.ui.IntKey;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.MainFrame;
import com.cynedor.ui.SortableTable;
import com.cynedor.ui.TitledFormPanel;
import com.cynedor.ui.TitledPanel;
import com.cynedor.util.TextUtils2;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class MetadataEditorPanel extends TitledFormPanel implements ActionListener {

    /**
     * Filled once by the static initializer; constructor, title, key building and error text all
     * read it by fixed index.
     */
    private static final String[] strings;

    static {
        String[] decoded = new String[11];
        // The second run starts writing at the count the first run returned, so its strings follow
        // the first run's in the array.
        int count = decodeStrings("", '\u0015', 66, decoded, 0);
        decodeStrings("", '\u0011', 61, decoded, count);
        strings = decoded;
    }

    private SortableTable table;
    private MetadataTableModel model;
    // gui
    protected LocalizedButton clearButton;
    // fields
    protected String keyPrefix;

    // Decodes a run of length-prefixed strings; the first length is given,
    // every later length is stored as a char right before its string.
    private static int decodeStrings(String data, int firstLength, int key, String[] out, int count) {
        if (data.isEmpty()) return count;
        int length = data.length();
        int size = firstLength;
        int pos = -1;
        while (true) {
            // pos starts at -1 so the first string begins at 0; afterwards pos sits on a length
            // char and the increment skips it. Example: firstLength 3 and data length 8 take chars
            // 0 to 2, read the length at 3 (say 4), take chars 4 to 7, then pos reaches 8 and
            // returns.
            pos++;
            char[] chars = data.substring(pos, pos + size).toCharArray();
            int i = 0;
            do {
                // The mask index cycles every 7 characters, and XOR with the same key and mask
                // restores the input.
                chars[i] = (char) (chars[i] ^ (key ^ mask(i % 7)));
                i++;
            } while (i < chars.length);
            out[count++] = new String(chars).intern();
            pos += size;
            if (pos >= length) {
                return count;
            }
            // A stored length that reaches past the end makes the next substring call throw.
            size = data.charAt(pos);
        }
    }

    /**
     * Returns one of seven fixed values; every index of 6 or more takes the default.
     */
    private static int mask(int index) {
        switch (index) {
            case 0:
                return 30;
            case 1:
                return 70;
            case 2:
                return 26;
            case 3:
                return 44;
            case 4:
                return 51;
            case 5:
                return 114;
            default:
                return 46;
        }
    }

    /**
     * Builds a GridBag panel with the clear button on row 0 and the table panel filling row 1.
     */
    public MetadataEditorPanel(String keyPrefix) {
        super(strings[9], strings[6]);
        this.keyPrefix = keyPrefix;
        int row = 0, col = 0;
        // create panel
        JPanel panel = new JPanel();
        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints constraints = new GridBagConstraints();
        panel.setLayout(layout);

        // layout clear button.
        this.clearButton = new LocalizedButton(strings[10]);
        clearButton.setDefaultCapable(false);
        clearButton.addActionListener(this);
        constraints.anchor = GridBagConstraints.NORTHEAST;
        constraints.gridy = row;
        constraints.gridx = col;
        // REMAINDER makes the button the last cell in its row, so nothing else shares row 0.
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.NONE;
        constraints.weightx = 0;
        constraints.weighty = 0;
        constraints.insets = new Insets(10, 0, 5, 10);
        layout.setConstraints(clearButton, constraints);
        panel.add(clearButton);

        // create table panel
        TitledPanel addRemovePanel = new TitledPanel(new BorderLayout(), strings[5]);
        model = new MetadataTableModel(this);
        table = new SortableTable(model);
        table.setSelectionBackground(ColorScheme.SELECTION_BACKGROUND);
        table.getTableHeader().setReorderingAllowed(false);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        // The tiny preferred size keeps the table from demanding space; the fill and weights below
        // let it grow.
        table.setPreferredScrollableViewportSize(new Dimension(10, 10));
        // Clearing first leaves column 1 as the only sort key before applySort reorders the rows.
        table.clearSortKeys();
        table.addSortKey(new IntKey(1));
        table.applySort();
        JScrollPane scrollPane = new JScrollPane(table);
        addRemovePanel.add(scrollPane, strings[2]);

        // layout table panel
        row = row + 1;
        col = 0;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = col;
        constraints.gridy = row;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.insets = new Insets(10, 10, 10, 10);
        constraints.fill = GridBagConstraints.BOTH;
        // The button row has weight 0, so this cell receives all extra space.
        constraints.weightx = 0.1;
        constraints.weighty = 0.1;
        layout.setConstraints(addRemovePanel, constraints);
        panel.add(addRemovePanel);

        // layout panel
        this.add(panel, strings[3]);
    }

    @Override
    public String getTitle() {
        return strings[8];
    }

    /**
     * Return the settings key under which the value of the given metadata key is stored.
     *
     * @param key the metadata key
     * @return the settings key of its value
     */
    String getValueKey(String key) {
        // Same key form that isDismissable writes values under.
        return this.keyPrefix + strings[0] + key;
    }

    @Override
    public boolean isValidInput() {
        int qFromiZ = AppContext.checkFlag();
        // Commits an edit in progress so the typed value is validated; if the editor refuses to
        // stop, input is invalid.
        if (table.isEditing() && !table.getCellEditor().stopCellEditing()) {
            return false;
        }
        // validate that all non-blank values are unique, ignoring case.
        boolean valid = true;
        int rowCount = model.getRowCount();
        Vector<String> names = new Vector<String>();
        for (int i = 0; i < rowCount; i++) {
            String name = (String) model.getValueAt(i, 2);
            if (TextUtils2.isBlankString(name) && qFromiZ == 0) {
                continue;
            }
            name = name.trim();
            if (TextUtils2.isBlankString(name) && qFromiZ == 0) {
                continue;
            }
            // Lowercasing after trimming makes "Foo " and "foo" collide as duplicates.
            name = name.toLowerCase();
            if (names.contains(name)) {
                Window window = MainFrame.findWindow(this);
                Dialogs.showError(window, null, resources.getString(strings[4]), resources.getString(strings[1]));
                valid = false;
                if (qFromiZ == 0) break;
            }
            names.addElement(name);
            if (qFromiZ != 0)
                break;
        }
        return valid;
    }

    @Override
    public boolean isDismissable() {
        int qFromiZ = AppContext.checkFlag();

        // Nothing is removed or written unless validation passes, so an invalid form leaves
        // resources unchanged.
        if (!isValidInput()) {
            return false;
        }

        int rowCount = model.getRowCount();
        // remove old entries
        for (int i = 0; i < rowCount; i++) {
            // Every row's old entry is removed first, so a value the user blanked does not survive
            // when the store loop skips it.
            String name = this.keyPrefix + strings[7] + model.getValueAt(i, 0);
            resources.removeProperty(name);
            if (qFromiZ != 0)
                break;
        }
        // store new values
        for (int i = 0; i < rowCount; i++) {
            String key = (String) model.getValueAt(i, 0);
            String value = (String) model.getValueAt(i, 2);
            if (TextUtils2.isBlankString(value) && qFromiZ == 0)
                continue;
            // Stored values are trimmed; blank ones are skipped and thus stay removed.
            value = value.trim();
            if (TextUtils2.isBlankString(value) && qFromiZ == 0)
                continue;
            resources.setProperty(this.keyPrefix + strings[0] + key, value);
            if (qFromiZ != 0)
                break;
        }
        return true;
    }

    public void clearValues() {
        int qFromiZ = AppContext.getFlag();
        int rowCount = model.getRowCount();
        for (int i = 0; i < rowCount; i++) {
            // Column 2 is the value column that validation and storing read.
            model.setValueAt("", i, 2);
            if (qFromiZ != 0)
                break;
        }
        // Revalidates and repaints the whole table so the cleared cells show at once.
        table.validate();
        table.repaint(0, 0, table.getSize().width, table.getSize().height);
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // The cast assumes every event source is a Component.
        Component src = (Component) event.getSource();
        if (src == clearButton) clearValues();
    }
}
