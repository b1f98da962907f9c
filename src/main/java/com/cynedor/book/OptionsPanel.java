/*
 * Builds a settings form with a checkbox and an editable two-column table, checks the table's rows
 * before the form may close, and then writes the checkbox state and the rows into resources. The
 * constructor lays out both sections, and isDismissable walks the rows, showing an error dialog
 * and selecting the row at the first bad entry. isValidInput reruns that check, clears the old row
 * keys and stores one key per accepted row. All labels and keys come from the shared strings
 * array, which the static initializer fills before any instance exists.
 */
package com.cynedor.book;

import com.cynedor.ui.ChangeTrackingCheckBox;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.IntKey;
import com.cynedor.ui.SortableTable;
import com.cynedor.ui.TitledFormPanel;
import com.cynedor.ui.TitledPanel;
import com.cynedor.ui2.ColorScheme;
import com.cynedor.util.AppLogger;
import com.cynedor.util.TextUtils2;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Extends TitledFormPanel, whose inherited resources object is used here both to read dialog
 * messages and to store the settings.
 */
public class OptionsPanel extends TitledFormPanel
{
    /**
     * Labels, resource keys and layout constraint names, looked up by position; filled once by the
     * static initializer and shared by all instances.
     */
    private static final String[] strings;
    private ChangeTrackingCheckBox checkBox;
    /**
     * Sorted view over tableModel, ordered by column 0.
     */
    private SortableTable table;
    /**
     * Holds the rows read by isDismissable and isValidInput: column 0 is the key suffix and column
     * 1 its value.
     */
    private OptionsTableModel tableModel;

    // The string table is stored encoded in two parts and decoded when the class loads.
    static
    {
        // Holds up to 18 entries; count grows by one per chunk, so more chunks than that would
        // overflow the array.
        String[] decoded = new String[18];
        int count = 0;
        String data = "";
        int length = data.length();
        // Data is a series of chunks of chunkLength characters each, and the character right after
        // a chunk gives the next chunk's length; '\f' (12) presets the first chunk's length, so
        // the data has no leading length character.
        int chunkLength = '\f';
        // Starts at -1 because each pass increments pos before reading, which skips the length
        // character in front of every chunk after the first.
        int pos = -1;
        int key = 110;
        boolean lastPart = false;
        while (true)
        {
            if (data.isEmpty()) break;
            pos++;
            decoded[count++] = decode(data.substring(pos, pos + chunkLength), key);
            pos += chunkLength;
            // More data remains, so the character at pos becomes the next chunk's length and the
            // loop repeats.
            if (pos < length)
            {
                chunkLength = data.charAt(pos);
                continue;
            }
            // At the end of the first part, switch once to the second part, which has its own
            // first-chunk length and key; at the end of that part the loop stops.
            if (lastPart)
                break;
            lastPart = true;
            data = "";
            length = data.length();
            chunkLength = '\u0011';
            pos = -1;
            key = 30;
        }
        strings = decoded;
    }

    public OptionsPanel()
    {
        super(strings[6], strings[11]);
        JPanel panel = new JPanel();
        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints constraints = new GridBagConstraints();
        panel.setLayout(layout);
        // FlowLayout(0) is FlowLayout.LEFT, so the checkbox sits at the left edge.
        TitledPanel titledpanel = new TitledPanel(new FlowLayout(0), strings[3]);
        checkBox = new ChangeTrackingCheckBox(strings[17], strings[8]);
        titledpanel.add(checkBox);
        // Anchor 18 is NORTHWEST and fill 2 is HORIZONTAL, so this top row stretches sideways but
        // keeps its natural height because weighty is 0.
        constraints.anchor = 18;
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.insets = new Insets(10, 10, 10, 10);
        constraints.fill = 2;
        constraints.weightx = 0.10000000000000001D;
        constraints.weighty = 0.0D;
        layout.setConstraints(titledpanel, constraints);
        panel.add(titledpanel);
        TitledPanel titledpanel1 = new TitledPanel(new BorderLayout(), strings[4]);
        tableModel = new OptionsTableModel(this);
        table = new SortableTable(tableModel);
        table.setSelectionBackground(ColorScheme.selectionBackground);
        table.getTableHeader().setReorderingAllowed(false);
        table.setAutoResizeMode(4);
        // A tiny preferred viewport keeps the table from dictating the dialog's size; the grid
        // cell's fill and weights size it instead.
        table.setPreferredScrollableViewportSize(new Dimension(10, 10));
        // Sorting is reset and rebuilt so the rows are ordered by column 0 before they are first
        // shown.
        table.clearSortKeys();
        table.addSortKey(new IntKey(0));
        table.setColumnFlags(0, 64L);
        table.applySort();
        JScrollPane scrollpane = new JScrollPane(table);
        titledpanel1.add(scrollpane, strings[5]);
        constraints.anchor = 18;
        constraints.gridx = 0;
        constraints.gridy = 1;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.insets = new Insets(10, 10, 10, 10);
        // Fill 1 is BOTH and weighty is nonzero, so the table section takes up the extra height
        // while the checkbox row stays fixed.
        constraints.fill = 1;
        constraints.weightx = 0.10000000000000001D;
        constraints.weighty = 0.10000000000000001D;
        layout.setConstraints(titledpanel1, constraints);
        panel.add(titledpanel1);
        add(panel, strings[1]);
    }

    @Override
    public String getTitle()
    {
        return strings[12];
    }

    /** Returns the prefix of the settings keys of the table's rows. */
    static String getKeyPrefix()
    {
        return strings[0];
    }

    @Override
    public boolean isDismissable()
    {
        String sessionKey = SqlBookStore.getSessionKey();
        // An open cell edit is committed first so the loop below sees the value the user typed; if
        // the editor rejects it, the panel stays open.
        if (table.isEditing())
            if (!table.getCellEditor().stopCellEditing())
                return false;
        int rowCount = tableModel.getRowCount();
        for (int i = 0; i < rowCount; i++)
        {
            String s = (String)tableModel.getValueAt(i, 0);
            String s2 = (String)tableModel.getValueAt(i, 1);
            // Rows with an empty first column, or an empty second column, are skipped.
            if (!TextUtils2.isBlankString(s) && (!TextUtils2.isBlankString(s2) || sessionKey != null))
            {
                try
                {
                    // Column 0 must parse as a long and be exactly six characters long; a sign
                    // counts toward the length, so "-12345" passes while "12345" fails the length
                    // check.
                    Long.parseLong(s);
                }
                catch (NumberFormatException numberformatexception)
                {
                    AppLogger.mainLogger.debug(numberformatexception, numberformatexception);
                    Dialogs.showError(null, null, resources.getString(strings[15]), resources.getString(strings[9]));
                    // On any failure the error dialog is shown, a row is selected so the user can
                    // find the entry, and false keeps the form open.
                    int j = table.getColumnModelIndex(i);
                    table.setRowSelectionInterval(j, j);
                    return false;
                }
                if (s.length() != 6)
                {
                    Dialogs.showError(null, null, resources.getString(strings[10]), resources.getString(strings[16]));
                    int k = table.getColumnModelIndex(i);
                    table.setRowSelectionInterval(k, k);
                    return false;
                }
                // Column 1 is broken into parts and blank parts are dropped; each kept part must
                // parse as a long and have 3 to 8 characters, so "123" and "12345678" pass while
                // "12" and "123456789" fail.
                Vector vector = new Vector();
                if (s2.indexOf("") != -1)
                {
                    for (int l = 0; (l = s2.indexOf("")) != -1;)
                    {
                        String part = s2.substring(0, l);
                        s2 = s2.substring(l + 1);
                        if (!TextUtils2.isBlankString(part))
                            vector.addElement(part);
                        if (sessionKey != null)
                            break;
                    }

                    if (!TextUtils2.isBlankString(s2))
                        vector.addElement(s2);
                    if (sessionKey != null)
                        vector.addElement(s2);
                } else
                {
                    vector.addElement(s2);
                }
                for (int index = 0; index < vector.size(); index++)
                {
                    String s3 = (String)vector.elementAt(index);
                    try
                    {
                        Long.parseLong(s3);
                    }
                    catch (NumberFormatException numberformatexception1)
                    {
                        Dialogs.showError(null, null, resources.getString(strings[2]), resources.getString(strings[16]));
                        int i1 = table.getColumnModelIndex(i);
                        table.setRowSelectionInterval(i1, i1);
                        return false;
                    }
                    if (s3.length() < 3 || s3.length() > 8)
                    {
                        Dialogs.showError(null, null, resources.getString(strings[13]), resources.getString(strings[16]));
                        int j1 = table.getColumnModelIndex(i);
                        table.setRowSelectionInterval(j1, j1);
                        return false;
                    }
                    if (sessionKey != null)
                        break;
                }
            }
            if (sessionKey != null)
                break;
        }

        // Reached only when no checked row failed.
        return true;
    }

    @Override
    public boolean isValidInput()
    {
        String sessionKey = SqlBookStore.getSessionKey();
        // Validation runs first, so nothing is written unless the rows passed.
        if (!isDismissable())
            return false;
        resources.setBoolean(strings[14], checkBox.isSelected());
        // Old entries under the prefix are removed before writing, so rows the user deleted do not
        // remain in the stored settings.
        for (Enumeration enumeration = resources.getKeys(strings[7]); enumeration.hasMoreElements();)
        {
            String s = (String)enumeration.nextElement();
            resources.remove(s);
            if (sessionKey != null)
                break;
        }

        int rowCount = tableModel.getRowCount();
        for (int i = 0; i < rowCount; i++)
        {
            String s1 = (String)tableModel.getValueAt(i, 0);
            String s2 = (String)tableModel.getValueAt(i, 1);
            if (!TextUtils2.isBlankString(s1) && (!TextUtils2.isBlankString(s2) || sessionKey != null))
                resources.setString(strings[0] + s1, s2);
            if (sessionKey != null)
                break;
        }

        return true;
    }

    private static String decode(String chunk, int key)
    {
        // Each character is XORed with key ^ mask, where mask cycles through seven values by
        // position; with key 110 at position 8, 8 % 7 is 1, the mask is 24, and the character is
        // XORed with 118. The do-while touches chars[0] before testing the length, so the chunk
        // must not be empty.
        char[] chars = chunk.toCharArray();
        int i = 0;
        do
        {
            int mask;
            switch (i % 7)
            {
                case 0:
                    mask = 66;
                    break;
                case 1:
                    mask = 24;
                    break;
                case 2:
                    mask = 72;
                    break;
                case 3:
                    mask = 116;
                    break;
                case 4:
                    mask = 98;
                    break;
                case 5:
                    mask = 123;
                    break;
                default:
                    mask = 53;
                    break;
            }
            chars[i] = (char)(chars[i] ^ (key ^ mask));
            i++;
        }
        while (i < chars.length);
        // Interning makes equal strings share one instance.
        return new String(chars).intern();
    }
}
