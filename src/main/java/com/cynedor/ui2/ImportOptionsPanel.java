/*
 * Builds a settings panel that lists column codes, each with its label and any stored value, and
 * lets the user pick one of two radio options for the selected row. Rows are kept as delimited
 * strings made of label, code, value and a trailing marker. updateEntry and saveEntries cut these
 * strings apart again by position. valueChanged sets the radio buttons and the modified flag from
 * the selected row. actionPerformed rewrites that row, and saveEntries writes the rows back to
 * Settings as properties or removes them.
 */
package com.cynedor.ui2;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import com.cynedor.layout.FieldPanel;
import com.cynedor.ui.MarkableListPanel;
import com.cynedor.ui.SelectableRadioButton;
import com.cynedor.util.AppLogger;
import com.cynedor.util.Settings;
import com.cynedor.util.TextUtils2;

class ImportOptionsPanel extends FieldPanel implements ActionListener, ListSelectionListener {

    /**
     * Each element is a String of label, code, value and marker, joined by a separator. The list
     * panel is built on this same Vector, so list indices and Vector indices must stay in step for
     * updateEntry and valueChanged to hit the right row.
     */
    private Vector entries;
    private MarkableListPanel entryList;
    private SelectableRadioButton primaryButton;
    private SelectableRadioButton secondaryButton;
    final ReaderApp owner;
    /**
     * Filled once by the static initializer below. Property keys, labels and row markers
     * throughout the class are looked up by index into this table.
     */
    private static final String[] texts;
    static {
        // Holds at most 30 decoded parts, and count advances once per part.
        String[] decoded = new String[30];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        // Length of the first part. After each part, the character that follows it gives the
        // length of the next part.
        char partLength = '\016';
        // each part is xor-decoded with its block key and a seven step mask
        decode:
        for (int pos = -1;;) {
            if (packed.isEmpty()) break;
            int key = 22;
            pos++;
            // pos starts at -1, so the first increment lands on the first character. Later
            // increments step over the length character read at the end of the previous part.
            String part = packed.substring(pos, pos + partLength);
            int stage = -1;
            // The first block's parts use key 22 and take the default branch. When that block runs
            // out, packed is reloaded with a second block, and stage 0 then keeps key 69 until
            // that block ends.
            while (true) {
                char[] chars = part.toCharArray();
                int index = 0;
                do {
                    int mask;
                    switch (index % 7) {
                    case 0:
                        mask = 3;
                        break;
                    case 1:
                        mask = 14;
                        break;
                    case 2:
                        mask = 45;
                        break;
                    case 3:
                        mask = 43;
                        break;
                    case 4:
                        mask = 125;
                        break;
                    case 5:
                        mask = 119;
                        break;
                    default:
                        mask = 39;
                        break;
                    }
                    // Each char is XORed with key ^ mask, where the mask cycles with period seven.
                    // For example, index 8 gives 8 % 7 = 1, so mask 14, and with key 22 the char
                    // is XORed with 22 ^ 14 = 24.
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                    index++;
                } while (index < chars.length);
                // Interning makes equal decoded texts share one instance.
                String text = new String(chars).intern();
                switch (stage) {
                case 0:
                    decoded[count++] = text;
                    pos += partLength;
                    if (pos < packedLength) {
                        partLength = packed.charAt(pos);
                        break;
                    }
                    break decode;
                default:
                    decoded[count++] = text;
                    pos += partLength;
                    if (pos < packedLength) {
                        partLength = packed.charAt(pos);
                        continue decode;
                    }
                    packed = "";
                    packedLength = "".length();
                    partLength = '\006';
                    pos = -1;
                    break;
                }
                key = 69;
                pos++;
                part = packed.substring(pos, pos + partLength);
                stage = 0;
            }
        }
        texts = decoded;
    }

    public ImportOptionsPanel(final ReaderApp owner) {
        super(Settings.getInstance().getProperty(texts[11]), Settings.getInstance().getProperty(texts[19]));
        this.owner = owner;
        int column;
        int row;
        GridBagLayout gridbaglayout = new GridBagLayout();
        GridBagConstraints gridbagconstraints = new GridBagConstraints();
        JPanel jpanel = new JPanel(gridbaglayout);
        row = 0;
        // A mode of 0 is the path where each code yields exactly one row.
        int flag = AppContext.getMode();
        column = 0;
        entries = new Vector();
        String[] codes = AppContext.getCurrent().getColumnNames(false, true);
        int i = 0;
        while (i < codes.length) {
            String code = codes[i];
            String label = Settings.getInstance().getLabel(code);
            // A blank label is only logged; the row is still built with it.
            if (TextUtils2.isBlankString(label))
                AppLogger.mainLogger.debug((new StringBuilder()).append(texts[23]).append(code).toString());
            codeEntry: {
                // Code texts[14] is always skipped. Code texts[17] is included only when the mode
                // is 0.
                if (!code.equals(texts[14]) && (!code.equals(texts[17]) || flag == 0)) {
                    // A stored value under texts[21] + code gives a row carrying that value and
                    // marker texts[1]. With no stored value, the row has an empty value and marker
                    // texts[3]. In a nonzero mode, a code with a stored value gets both rows.
                    String value = Settings.getInstance().getProperty((new StringBuilder()).append(texts[21]).append(code).toString());
                    if (value != null) {
                        entries.addElement((new StringBuilder()).append(label).append("").append(code).append("").append(value).append("").append(texts[1]).toString());
                        if (flag == 0)
                            break codeEntry;
                    }
                    entries.addElement((new StringBuilder()).append(label).append("").append(code).append("").append("").append("").append(texts[3]).toString());
                }
            }
            i++;
            // In a nonzero mode the loop stops after the first code.
            if (flag != 0)
                break;
        }
        // The texts[6] row is added the same way, except that its stored value comes from the
        // texts[7] property.
        String value = Settings.getInstance().getProperty(texts[7]);
        defaultEntry: {
            if (value != null) {
                entries.addElement((new StringBuilder()).append(Settings.getInstance().getLabel(texts[27])).append("").append(texts[6]).append("").append(value).append("").append(texts[22]).toString());
                if (flag == 0)
                    break defaultEntry;
            }
            entries.addElement((new StringBuilder()).append(Settings.getInstance().getLabel(texts[6])).append("").append(texts[6]).append("").append("").append("").append(texts[18]).toString());
        }
        // The texts[10] row is added only when the variant equals texts[9], ignoring case.
        String variant = Settings.getInstance().getVariant();
        if (variant.equalsIgnoreCase(texts[9])) {
            value = Settings.getInstance().getProperty(texts[13]);
            optionalEntry: {
                if (value != null) {
                    entries.addElement((new StringBuilder()).append(Settings.getInstance().getLabel(texts[20])).append("").append(texts[10]).append("").append(value).append("").append(texts[22]).toString());
                    if (flag == 0)
                        break optionalEntry;
                }
                entries.addElement((new StringBuilder()).append(Settings.getInstance().getLabel(texts[10])).append("").append(texts[10]).append("").append("").append("").append(texts[18]).toString());
            }
        }
        // Sorted before the list panel is built on the Vector, so displayed order and Vector order
        // agree.
        Collections.sort(entries, new EntryComparator(owner));
        entryList = new MarkableListPanel(null, entries);
        entryList.addSelectionListener(this);
        // Anchor 18 is NORTHWEST and fill 1 is BOTH. The list spans both columns of row 0 and
        // takes the extra space through its weights, while the buttons in row 1 have zero weight.
        gridbagconstraints.anchor = 18;
        gridbagconstraints.gridx = column;
        gridbagconstraints.gridy = row;
        gridbagconstraints.gridwidth = 2;
        gridbagconstraints.gridheight = 1;
        gridbagconstraints.fill = 1;
        gridbagconstraints.insets = new Insets(10, 10, 0, 0);
        gridbagconstraints.weightx = 0.1D;
        gridbagconstraints.weighty = 0.1D;
        gridbaglayout.setConstraints(entryList, gridbagconstraints);
        jpanel.add(entryList);
        row++;
        column = 0;
        // The group keeps at most one of the two buttons selected.
        ButtonGroup buttongroup = new ButtonGroup();
        primaryButton = new SelectableRadioButton(texts[12], false);
        primaryButton.addActionListener(this);
        buttongroup.add(primaryButton);
        gridbagconstraints.anchor = 18;
        gridbagconstraints.gridx = column;
        gridbagconstraints.gridy = row;
        gridbagconstraints.gridwidth = 1;
        gridbagconstraints.gridheight = 1;
        gridbagconstraints.fill = 0;
        gridbagconstraints.insets = new Insets(3, 10, 0, 0);
        gridbagconstraints.weightx = 0.0D;
        gridbagconstraints.weighty = 0.0D;
        gridbaglayout.setConstraints(primaryButton, gridbagconstraints);
        jpanel.add(primaryButton);
        column++;
        secondaryButton = new SelectableRadioButton(texts[0], false);
        secondaryButton.addActionListener(this);
        buttongroup.add(secondaryButton);
        gridbagconstraints.anchor = 18;
        gridbagconstraints.gridx = column;
        gridbagconstraints.gridy = row;
        gridbagconstraints.gridwidth = 1;
        gridbagconstraints.gridheight = 1;
        gridbagconstraints.fill = 0;
        gridbagconstraints.insets = new Insets(3, 10, 0, 0);
        gridbagconstraints.weightx = 0.0D;
        gridbagconstraints.weighty = 0.0D;
        gridbaglayout.setConstraints(secondaryButton, gridbagconstraints);
        jpanel.add(secondaryButton);
        add(jpanel, texts[25]);
        owner.getController().getState().putValue(texts[28], texts[5]);
        // This comes last because both buttons must exist before any selection change reaches
        // valueChanged.
        entryList.selectIndex(0);
    }

    @Override
    public void refresh() {
        // The finish action is always disabled here. modified is true when any row is marked, and
        // in a nonzero alt mode it is true even with none marked.
        int mode = AppContext.getAltMode();
        owner.getController().getActionBar().setFinishEnabled(false);
        if (entryList.countMarked() == 0) {
            modified = false;
            if (mode == 0)
                return;
        }
        modified = true;
    }

    @Override
    public boolean confirmLeave(boolean flag) {
        int mode = AppContext.getMode();
        // The value is unboxed from Integer, so a missing entry under texts[15] throws
        // NullPointerException.
        int choice = (Integer) getStore().get2(texts[15]);
        // Choice 4 stores texts[26] under texts[29], and any other choice stores texts[2]. In a
        // nonzero mode the first value is overwritten. The method always returns true, so leaving
        // is never refused.
        if (choice == 4) {
            owner.getController().getState().putValue(texts[29], texts[26]);
            if (mode == 0)
                return true;
        }
        owner.getController().getState().putValue(texts[29], texts[2]);
        return true;
    }

    @Override
    public String getHint() {
        return texts[16];
    }

    @Override
    public boolean isClearable() {
        return owner.canClear();
    }

    public Vector getEntries() {
        // Returns the live Vector that the list displays, not a copy.
        return entries;
    }

    /**
     * For each row, the label is dropped up to the first separator and the code is read up to the
     * next one. A row ending in texts[24] has its value, minus the last five characters, saved
     * under texts[4] + code. Any other row has that property removed. In a nonzero alt mode only
     * the first row is handled.
     */
    public void saveEntries() {
        int mode = AppContext.getAltMode();
        int size = entries.size();
        String suffix = texts[24];
        int index = 0;
        while (index < size) {
            String s = (String) entries.elementAt(index);
            s = s.substring(s.indexOf("") + 1);
            int separator = s.indexOf("");
            String code = s.substring(0, separator);
            saveEntry: {
                if (s.endsWith(suffix)) {
                    String value = s.substring(separator + 1, s.length() - 5);
                    Settings.getInstance().setProperty((new StringBuilder()).append(texts[4]).append(code).toString(), value);
                    if (mode == 0)
                        break saveEntry;
                }
                Settings.getInstance().removeProperty((new StringBuilder()).append(texts[4]).append(code).toString());
            }
            index++;
            if (mode != 0)
                break;
        }
    }

    /**
     * Splits the row into label, code, old value and the remaining marker, then rebuilds it with
     * the new value in place of the old one. An index of -1 makes elementAt throw
     * ArrayIndexOutOfBoundsException.
     */
    public void updateEntry(int index, String value) {
        String rest = (String) entries.elementAt(index);
        int separator = rest.indexOf("");
        String label = rest.substring(0, separator);
        rest = rest.substring(separator + 1);
        separator = rest.indexOf("");
        String code = rest.substring(0, separator);
        rest = rest.substring(separator + 1);
        separator = rest.indexOf("");
        String oldValue = rest.substring(0, separator);
        rest = rest.substring(separator + 1);
        String entry = (new StringBuilder()).append(label).append("").append(code).append("").append(value).append("").append(rest).toString();
        entries.setElementAt(entry, index);
    }

    @Override
    public void actionPerformed(ActionEvent actionevent) {
        int mode = AppContext.getMode();
        // Either button rewrites the selected row with the same value. In a nonzero mode the
        // primary button returns before the second check.
        Component source = (Component) actionevent.getSource();
        if (source == primaryButton) {
            updateEntry(entryList.getSelectedIndex(), "");
            if (mode != 0)
                return;
        }
        if (source == secondaryButton)
            updateEntry(entryList.getSelectedIndex(), "");
    }

    @Override
    public void valueChanged(ListSelectionEvent listselectionevent) {
        int mode = AppContext.getMode();
        int selected = entryList.getSelectedIndex();
        if (selected != -1) {
            // A row containing texts[8] selects the primary button, and any other row selects the
            // secondary one. In a nonzero mode the primary button ends up selected, because the
            // group keeps only the last button set.
            if (((String) entries.elementAt(selected)).indexOf(texts[8]) != -1) {
                primaryButton.setSelected(true);
                if (mode != 0)
                    secondaryButton.setSelected(true);
            } else {
                secondaryButton.setSelected(true);
            }
            if (mode != 0)
                primaryButton.setSelected(true);
        } else {
            // With no row selected, the primary button is chosen.
            primaryButton.setSelected(true);
        }
        // modified follows whether any row is marked, and is forced true in a nonzero mode.
        if (entryList.countMarked() == 0) {
            modified = false;
            if (mode != 0)
                modified = true;
        } else {
            modified = true;
        }
        // Lets the action bar refresh its buttons after the selection and the modified flag
        // change.
        owner.getController().getActionBar().updateButtons(texts[29]);
    }

}
