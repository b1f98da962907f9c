/*
 * Shows a combo box of the book's columns, sorted by their display titles, and swaps in that
 * column's editor from the book whenever an entry is selected. The chosen editor is kept in the
 * owner's fieldEditor, which getEditor and confirmLeave also read, so confirmLeave relies on a
 * selection having set it. On leaving, the panel checks the editor's value, sets a state label,
 * and writes the chosen pair and the editor's text into the panel store. All labels and keys come
 * from the strings table, which is filled when the class loads.
 */
package com.cynedor.ui2;

import com.cynedor.ui.TextLabel;
import com.cynedor.layout.FieldPanel;
import com.cynedor.util.AppLogger;
import com.cynedor.util.Pair;
import com.cynedor.util.Settings;
import com.cynedor.util.TextUtils2;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Collections;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JPanel;

class ListPickerPanel extends FieldPanel implements ItemListener {
    public ListPickerPanel(EditorFrame editor) {
        super(Settings.getInstance().getString(strings[19]),
                Settings.getInstance().getString(strings[18]));
        owner = editor;

        // initialize constraints
        GridBagLayout layout = new GridBagLayout();
        // One constraints object is shared by every component, so each block below resets every
        // field it uses; otherwise values from the previous component would carry over.
        GridBagConstraints constraints = new GridBagConstraints();

        // create main container
        JPanel container = new JPanel(layout);
        int row = 0;
		int col = 0;

        // label for the combo
        TextLabel label = new TextLabel(strings[2]);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = col;
        constraints.gridy = row;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.VERTICAL;
        constraints.insets = new Insets(15, 5, 5, 5);
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        layout.setConstraints(label, constraints);
        container.add(label);

        // create combo of available fields
        items = new Vector();
        // Four fixed names are skipped, as is any column whose title is blank, which is logged.
        // Each kept column becomes a Pair of its title, shown in the combo, and its name, read
        // back in itemStateChanged.
        String[] columns = AppContext.getBook().getColumnNames(false, true);
        for(int i = 0;i<columns.length;++i) {
            String name = columns[i];
            if(name.equals(strings[10]))
                continue;
            if(name.equals(strings[3]))
                continue;
            if(name.equals(strings[6]))
                continue;
            if(name.equals(strings[9]))
                continue;
            String caption = Settings.getInstance().getColumnTitle(name);
            if(TextUtils2.isBlankString(caption)) {
                AppLogger.mainLogger.debug(strings[8]+name);
                continue;
            }
            items.addElement(new Pair(caption, name));
        }
        // The items are sorted before the combo is built from this same Vector, so a combo index
        // and an items index always refer to the same column.
        Collections.sort(items);
        ++col;
        itemCombo = new JComboBox(items);
        // The listener is added before the selection is cleared below; clearing fires only a
        // deselect event, which itemStateChanged ignores.
        itemCombo.addItemListener(this);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = col;
        constraints.gridy = row;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets = new Insets(15, 5, 5, 5);
        // A nonzero weightx here, with 0.0 on the labels, gives the extra width to the right-hand
        // column.
        constraints.weightx = 0.1;
        constraints.weighty = 0.0;
        layout.setConstraints(itemCombo, constraints);
        container.add(itemCombo);
        ++row;

        // label for the detail panel
        col = 0;
        TextLabel valueLabel = new TextLabel(strings[5]);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = col;
        constraints.gridy = row;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.VERTICAL;
        constraints.insets = new Insets(5, 5, 5, 5);
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        layout.setConstraints(valueLabel, constraints);
        container.add(valueLabel);

        // create field-related panel
        ++col;
        detailPanel = new JPanel(new BorderLayout(0, 0));
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = col;
        constraints.gridy = row;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets = new Insets(5, 5, 5, 5);
        constraints.weightx = 0.1;
        constraints.weighty = 0.1;
        layout.setConstraints(detailPanel, constraints);
        container.add(detailPanel);
        ++row;

        // create filler
        col = 0;
        // The filler takes all remaining space with weight 1.0, which keeps the rows above it
        // packed at the top left.
        TextLabel filler = new TextLabel();
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = col;
        constraints.gridy = row;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = GridBagConstraints.REMAINDER;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.insets = new Insets(0, 0, 0, 0);
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        layout.setConstraints(filler, constraints);
        container.add(filler);

        // now add the container to the panel
        add(strings[0], container);
        editor.getController().getState().setLabel(strings[1], strings[17]);
        // Starts with no column chosen and an empty detail area, so nothing counts as modified
        // until the user picks one.
        itemCombo.setSelectedIndex(-1);
        detailPanel.removeAll();
    }

    /**
     * Update the modified state from the current selection.
     */

    @Override
    public void refresh() {
        // Finish is disabled on every refresh, and modified follows whether an item is selected.
        owner.getController().getActionBar().setFinishEnabled(false);
        if(itemCombo.getSelectedIndex()==-1) {
            modified = false;
            return;
        }
        modified = true;
    }
    
    /**
     * Store the chosen field before the panel is left.
     * @param cancel unused
     * @return False if the field editor's check fails.
     */

    @Override
    public boolean confirmLeave(boolean cancel) {
        // If the check fails, false keeps the user on the panel and nothing is stored.
        if(!owner.fieldEditor.checkValue())
            return false;
        // The store must already hold an Integer under this key; a missing value or one of another
        // type throws here.
        if(((Integer)getStore().get2(strings[16])).intValue()==4) {
            owner.getController().getState().setLabel(strings[1], strings[14]);
        } else {
            owner.getController().getState().setLabel(strings[1], strings[4]);
        }
        // now save choice
        getStore().put2(strings[15], itemCombo.getSelectedItem());
        Object data = null;
        String rawName = owner.fieldEditor.getValueText();
        // The text is written only when it is not null, so any earlier value under that key is
        // kept otherwise.
        if(null!=rawName)
            getStore().put2(strings[13], rawName);
        return true;
    }

    /**
     * Return hint from a list picker panel.
     * @return list picker panel hint
     */
    @Override
    public String getHint() {
        return strings[12];
    }

    /**
     * Return true if we can clear this panel.
     * @return the button state
     */

    @Override
    public boolean isClearable() {
        return owner.canClear();
    }

    /**
     * Return the field editor currently shown.
     * @return field editor
     */

    public ColumnType getEditor() {
        // Gives the editor set by the latest selection.
        return owner.fieldEditor;
    }

    /**
     * A new item was selected. Notify the owner.
     * @param e The item event
     */

    @Override
    public void itemStateChanged(ItemEvent e) {
        // Switching items fires a deselect and then a select; only the select is handled, so the
        // swap runs once.
        if(e.getStateChange()!=ItemEvent.SELECTED)
            return;
        detailPanel.removeAll();
        int selectedIndex = itemCombo.getSelectedIndex();
        // The index maps straight into items because the combo was built on the same sorted
        // Vector.
        Pair item = (Pair)items.elementAt(selectedIndex);
        String name = (String)item.getValue();
        Book book = AppContext.getBook();
        owner.fieldEditor = book.getColumnEditor(name);
        detailPanel.add(owner.fieldEditor, strings[7]);
        // The parent is revalidated so its layout takes in the newly added editor.
        detailPanel.getParent().validate();
        if(selectedIndex==-1) {
            modified = false;
        } else {
            modified = true;
        }
        owner.getController().getActionBar().updateButtons(strings[11]);
        owner.fieldEditor.requestFocus();
    }

    final EditorFrame owner;
    private Vector items;
    private JComboBox itemCombo;
    private JPanel detailPanel;
    private static final String strings[];

    // strings are stored XOR-encoded in length-prefixed chunks
    static {
        // Holds up to 20 entries; count keeps running across both blocks.
        String[] decoded = new String[20];
        int count = 0;
        String[] blocks = { "", "" };
        // Gives the length of each block's first chunk; every later chunk length is read from the
        // data itself.
        int[] firstChunks = { 6, 14 };
        int[] blockKeys = { 32, 44 };
        int[] charKeys = { 113, 17, 96, 66, 64, 87, 96 };
        for (int block = 0; block < blocks.length; block++) {
            String data = blocks[block];
            int length = data.length();
            int chunk = firstChunks[block];
            int pos = 0;
            while (true) {
                if (data.isEmpty()) break;
                char[] chars = data.substring(pos, pos + chunk).toCharArray();
                int i = 0;
                do {
                    // Each char is XORed with the block key XOR a key that cycles every 7
                    // positions and restarts at each chunk. For example, block 0 at i = 0 uses 32
                    // ^ 113 = 81.
                    chars[i] = (char) (chars[i] ^ (blockKeys[block] ^ charKeys[i % 7]));
                    i++;
                } while (i < chars.length);
                decoded[count++] = new String(chars).intern();
                pos += chunk;
                if (pos >= length)
                    break;
                // The char after a chunk gives the next chunk's length; with a first chunk of 6,
                // the char at 6 is the next length and that chunk starts at 7.
                chunk = data.charAt(pos);
                pos++;
            }
        }
        strings = decoded;
    }
}
