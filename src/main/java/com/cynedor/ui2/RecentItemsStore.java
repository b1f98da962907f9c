package com.cynedor.ui2;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.ParseException;
import java.util.Vector;

import javax.swing.JFormattedTextField;
import javax.swing.JPanel;
import javax.swing.JSpinner;

import com.cynedor.ui.TextLabel;
import com.cynedor.ui.TitledFormPanel;
import com.cynedor.util.AppLogger;
import com.cynedor.util.Settings;

public abstract class RecentItemsStore extends TitledFormPanel {
    private static final String[] keys;

    // Decodes the key table from two encoded blobs of length-prefixed segments.
    static {
        String[] decoded = new String[19];
        int count = 0;
        String blob = "";
        int length = blob.length();
        char segmentLength = '\u0005';
        int offset = -1;
        int salt = 53;
        boolean secondBlob = false;
        while (true) {
            if (blob.isEmpty()) break;
            offset++;
            char[] chars = blob.substring(offset, offset + segmentLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0: {
                        mask = 87;
                        break;
                    }
                    case 1: {
                        mask = 71;
                        break;
                    }
                    case 2: {
                        mask = 80;
                        break;
                    }
                    case 3: {
                        mask = 111;
                        break;
                    }
                    case 4: {
                        mask = 56;
                        break;
                    }
                    case 5: {
                        mask = 92;
                        break;
                    }
                    default: {
                        mask = 125;
                    }
                }
                chars[pos] = (char)(chars[pos] ^ (salt ^ mask));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += segmentLength) < length) {
                segmentLength = blob.charAt(offset);
                continue;
            }
            if (secondBlob) {
                break;
            }
            blob = "";
            length = blob.length();
            segmentLength = '\f';
            offset = -1;
            salt = 52;
            secondBlob = true;
        }
        keys = decoded;
    }

    /** The program settings: the page's resources, under the name the option pages use. */
    protected final Settings settings = resources;

    public RecentItemsStore(String name, String label) {
        super(name, label);
    }

    /**
     * Commit the edits pending in the page's spinners and formatted fields.
     *
     * @return false if one of them holds a value that cannot be parsed
     */
    protected boolean checkInput() {
        return commitEdits(this);
    }

    private static boolean commitEdits(Container container) {
        Component[] children = container.getComponents();
        for (int i = 0; i < children.length; i++) {
            try {
                if (children[i] instanceof JSpinner) {
                    ((JSpinner) children[i]).commitEdit();
                    continue;
                }
                if (children[i] instanceof JFormattedTextField) {
                    ((JFormattedTextField) children[i]).commitEdit();
                    continue;
                }
            }
            catch (ParseException parseException) {
                AppLogger.mainLogger.debug(parseException, parseException);
                return false;
            }
            if (children[i] instanceof Container && !commitEdits((Container) children[i])) {
                return false;
            }
        }
        return true;
    }

    /** Add a section in the given row of an option page laid out by the given grid bag. */
    protected void addSection(JPanel panel, GridBagLayout gbl, GridBagConstraints c, JPanel section, int row) {
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = 0;
        c.gridy = row;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.gridheight = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 0.1;
        c.weighty = 0.0;
        c.insets = new Insets(5, 10, 5, 10);
        gbl.setConstraints(section, c);
        panel.add(section);
    }

    /** Add in the given row, below the sections, a filler that pushes them up. */
    protected void addFiller(JPanel panel, GridBagLayout gbl, GridBagConstraints c, int row) {
        TextLabel filler = new TextLabel();
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = 0;
        c.gridy = row;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.gridheight = 1;
        c.fill = GridBagConstraints.VERTICAL;
        c.weightx = 0.0;
        c.weighty = 0.1;
        c.insets = new Insets(0, 0, 0, 0);
        gbl.setConstraints(filler, c);
        panel.add(filler);
    }

    protected String getName(int index) {
        if (items == null) {
            return "";
        }
        String entry = (String)items.elementAt(index);
        int separator = entry.indexOf("");
        if (separator == -1) {
            return "";
        }
        return entry.substring(0, separator);
    }

    protected int getPage(int index) {
        if (items == null) {
            return -1;
        }
        String entry = (String)items.elementAt(index);
        int separator = entry.indexOf("");
        if (separator == -1) {
            return -1;
        }
        String rest = entry.substring(separator + 1);
        int end = rest.indexOf("");
        if (end == -1) {
            return -1;
        }
        String pageText = rest.substring(0, end);
        try {
            return Integer.parseInt(pageText);
        }
        catch (NumberFormatException numberFormatException) {
            AppLogger.mainLogger.debug(numberFormatException, numberFormatException);
            return -1;
        }
    }

    protected void loadItems() {
        int loopFlag = AppContext.getLoopFlag();
        items = new Vector();
        int index = 0;
        do {
            int page = this.resources.getInt(keys[18] + index + keys[14], -1);
            if (page == -1 && loopFlag == 0) {
                return;
            }
            String name = this.resources.getString(keys[18] + index, "");
            AppLogger.mainLogger.debug(keys[4] + name);
            String entry = name + "" + page + "" + this.resources.getString(keys[18] + index + keys[3], "") + ""
                    + this.resources.getString(keys[18] + index + keys[10], "") + "" + this.resources.getString(keys[18] + index + keys[2], "") + ""
                    + this.resources.getString(keys[18] + index + keys[16], "") + "" + this.resources.getString(keys[18] + index + keys[15], "") + ""
                    + this.resources.getString(keys[18] + index + keys[8], "") + "" + this.resources.getString(keys[18] + index + keys[7], "");
            items.addElement(entry);
            index++;
        } while (loopFlag == 0);
    }

    @Override
    public boolean isValidInput() {
        int loopFlag = AppContext.getLoopFlag();
        int index = 0;
        do {
            if (this.resources.getInt(keys[17] + index + keys[0], -1) == -1) {
                break;
            }
            this.resources.remove(keys[18] + index);
            this.resources.remove(keys[18] + index + keys[14]);
            this.resources.remove(keys[18] + index + keys[13]);
            this.resources.remove(keys[18] + index + keys[5]);
            this.resources.remove(keys[18] + index + keys[1]);
            this.resources.remove(keys[18] + index + keys[6]);
            this.resources.remove(keys[18] + index + keys[12]);
            this.resources.remove(keys[18] + index + keys[9]);
            this.resources.remove(keys[18] + index + keys[11]);
            index++;
        } while (loopFlag == 0);
        int count = 0;
        if (items != null) {
            count = items.size();
        }
        int position = 0;
        while (position < count) {
            String rest = (String)items.elementAt(position);
            int separator = rest.indexOf("");
            String field;
            if (separator != -1) {
                field = rest.substring(0, separator);
                rest = rest.substring(separator + 1);
                separator = rest.indexOf("");
                try {
                    if (!field.equals("")) {
                        this.resources.setString(keys[18] + position, field);
                    }
                }
                catch (NumberFormatException numberFormatException) {
                    throw RecentItemsStore.unwrap(numberFormatException);
                }
            }
            if (separator != -1) {
                field = rest.substring(0, separator);
                rest = rest.substring(separator + 1);
                separator = rest.indexOf("");
                try {
                    if (!field.equals("")) {
                        this.resources.setString(keys[18] + position + keys[14], field);
                    }
                }
                catch (NumberFormatException numberFormatException) {
                    throw RecentItemsStore.unwrap(numberFormatException);
                }
            }
            if (separator != -1) {
                field = rest.substring(0, separator);
                rest = rest.substring(separator + 1);
                separator = rest.indexOf("");
                try {
                    if (!field.equals("")) {
                        this.resources.setString(keys[18] + position + keys[3], field);
                    }
                }
                catch (NumberFormatException numberFormatException) {
                    throw RecentItemsStore.unwrap(numberFormatException);
                }
            }
            if (separator != -1) {
                field = rest.substring(0, separator);
                rest = rest.substring(separator + 1);
                separator = rest.indexOf("");
                try {
                    if (!field.equals("")) {
                        this.resources.setString(keys[18] + position + keys[10], field);
                    }
                }
                catch (NumberFormatException numberFormatException) {
                    throw RecentItemsStore.unwrap(numberFormatException);
                }
            }
            if (separator != -1) {
                field = rest.substring(0, separator);
                rest = rest.substring(separator + 1);
                separator = rest.indexOf("");
                try {
                    if (!field.equals("")) {
                        this.resources.setString(keys[18] + position + keys[2], field);
                    }
                }
                catch (NumberFormatException numberFormatException) {
                    throw RecentItemsStore.unwrap(numberFormatException);
                }
            }
            if (separator != -1) {
                field = rest.substring(0, separator);
                rest = rest.substring(separator + 1);
                separator = rest.indexOf("");
                try {
                    if (!field.equals("")) {
                        this.resources.setString(keys[18] + position + keys[16], field);
                    }
                }
                catch (NumberFormatException numberFormatException) {
                    throw RecentItemsStore.unwrap(numberFormatException);
                }
            }
            if (separator != -1) {
                field = rest.substring(0, separator);
                rest = rest.substring(separator + 1);
                separator = rest.indexOf("");
                try {
                    if (!field.equals("")) {
                        this.resources.setString(keys[18] + position + keys[15], field);
                    }
                }
                catch (NumberFormatException numberFormatException) {
                    throw RecentItemsStore.unwrap(numberFormatException);
                }
            }
            if (separator != -1) {
                field = rest.substring(0, separator);
                rest = rest.substring(separator + 1);
                separator = rest.indexOf("");
                try {
                    if (!field.equals("")) {
                        this.resources.setString(keys[18] + position + keys[8], field);
                    }
                }
                catch (NumberFormatException numberFormatException) {
                    throw RecentItemsStore.unwrap(numberFormatException);
                }
            }
            if (separator != -1) {
                field = rest.substring(0, separator);
                rest.substring(separator + 1).indexOf("");
                try {
                    if (!field.equals("")) {
                        this.resources.setString(keys[18] + position + keys[7], field);
                    }
                }
                catch (NumberFormatException numberFormatException) {
                    throw RecentItemsStore.unwrap(numberFormatException);
                }
            }
            position++;
            if (loopFlag != 0) {
                break;
            }
        }
        return true;
    }

    private static NumberFormatException unwrap(NumberFormatException numberFormatException) {
        return numberFormatException;
    }

    protected static Vector items;
}
