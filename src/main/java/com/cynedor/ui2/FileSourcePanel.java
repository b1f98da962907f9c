/*
 * Builds the wizard step where the user picks a source file and, for some source kinds, a
 * character encoding. The constructor lays out a grid with a path field and a browse button.
 * refresh() adds or removes a format row depending on the kind stored under TEXT[13] and on the
 * platform flag. The browse dialog and edits to the field both write the chosen path into the
 * shared store, and confirmLeave() checks the file exists before storing the encoding index that
 * later steps read. Every key, label and layout constraint comes from the TEXT table that the
 * static initializer fills.
 */
package com.cynedor.ui2;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

import com.cynedor.ui.ClipboardTextField;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.FileChooser;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.TextLabel;
import com.cynedor.ui.ValidatedComboBox;
import com.cynedor.layout.ContentPanel;
import com.cynedor.layout.FieldPanel;
import com.cynedor.util.FileUtils;
import com.cynedor.util.Settings;

class FileSourcePanel extends FieldPanel implements ActionListener, DocumentListener {

    JPanel contentPanel;
    protected ClipboardTextField pathField;
    protected LocalizedButton browseButton;
    /**
     * Created on the first browse click and reused after that; its filters are reset before each
     * use.
     */
    protected FileChooser fileChooser;
    protected TextLabel formatLabel;
    protected ValidatedComboBox formatCombo;
    /**
     * Grid row that refresh() uses for the optional format label and combo, just below the path
     * row.
     */
    protected int nextRow;
    final ImportWizard owner;
    /**
     * Lookup table for settings keys, store keys, labels and layout constraints, filled once when
     * the class loads.
     */
    private static final String[] TEXT;

    static {
        String[] table = new String[27];
        // The second decode call starts writing at the index the first one returns, so the two
        // data sets fill one table in sequence.
        int count = decode("", 15, 11, table, 0);
        decode("", 13, 57, table, count);
        TEXT = table;
    }

    /*
     * Reads length-prefixed chunks from the encoded data and unmasks each one into the table.
     */
    private static int decode(String data, int length, int key, String[] table, int count) {
        if (data.isEmpty()) return count;
        int pos = 0;
        while (true) {
            // Each chunk is `length` chars long, and the char after a chunk gives the length of
            // the next one.
            char[] chars = data.substring(pos, pos + length).toCharArray();
            int index = 0;
            do {
                // Each char is XORed with the call's key combined with a mask that repeats every
                // seven positions.
                chars[index] = (char) (chars[index] ^ (key ^ mask(index)));
            } while (++index < chars.length);
            table[count++] = new String(chars).intern();
            pos += length;
            if (pos >= data.length()) {
                return count;
            }
            length = data.charAt(pos++);
        }
    }

    /**
     * Returns the per-position mask for decode(); for example, position 8 gives 8 % 7 = 1, which
     * returns 87.
     */
    private static int mask(int position) {
        switch (position % 7) {
            case 0:
                return 3;
            case 1:
                return 87;
            case 2:
                return 73;
            case 3:
                return 104;
            case 4:
                return 22;
            case 5:
                return 96;
            default:
                return 26;
        }
    }

    public FileSourcePanel(ImportWizard parent) {
        super(Settings.getInstance().getString(TEXT[25]), Settings.getInstance().getString(TEXT[23]));
        owner = parent;

        final GridBagLayout gridBag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        contentPanel = new JPanel(gridBag);

        // Row 0 holds the label, the path field and the browse button, in columns 0, 1 and 2.
        TextLabel textLabel = new TextLabel(TEXT[22]);
        c.anchor = GridBagConstraints.WEST;
        c.gridx = 0;
        c.gridy = 0;
        c.fill = GridBagConstraints.NONE;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.insets = new Insets(0, 10, 0, 10);
        c.weightx = 0;
        c.weighty = 0;
        gridBag.setConstraints(textLabel, c);
        contentPanel.add(textLabel);

        pathField = new ClipboardTextField(20);
        pathField.getDocument().addDocumentListener(this);
        c.anchor = GridBagConstraints.WEST;
        c.gridx = 1;
        c.gridy = 0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.insets = new Insets(0, 10, 0, 0);
        // This is the only nonzero weightx in row 0, so the path field takes all the extra width
        // when the panel grows.
        c.weightx = 0.1;
        c.weighty = 0;
        gridBag.setConstraints(pathField, c);
        contentPanel.add(pathField);

        browseButton = new LocalizedButton(Settings.getInstance().getString(TEXT[11]));
        browseButton.addActionListener(this);
        c.anchor = GridBagConstraints.WEST;
        c.gridx = 2;
        c.gridy = 0;
        c.fill = GridBagConstraints.NONE;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.insets = new Insets(0, 5, 0, 10);
        c.weightx = 0;
        c.weighty = 0;
        gridBag.setConstraints(browseButton, c);
        contentPanel.add(browseButton);

        // Row 1 is kept for the format controls, which are built here but only placed in the grid
        // by refresh().
        nextRow = 1;
        formatLabel = new TextLabel(TEXT[24]);

        formatCombo = new ValidatedComboBox(Settings.getInstance().getList(TEXT[6]));
        // Index 0 is the entry that confirmLeave() treats as "detect the encoding from the file".
        formatCombo.setSelectedIndex(0);
        final JPanel outer = new JPanel(new BorderLayout());
        outer.add(contentPanel, TEXT[20]);

        add(outer, TEXT[5]);
        parent.getController().getState().setLabel(TEXT[1], TEXT[12]);
    }

    /**
     * Shows the format row when the stored kind is 0 or 1. The isAncestorOf check stops the
     * controls from being added twice. When the kind is another value, or the primary flag is
     * nonzero, control reaches the removal block, so a row just added is taken out again. The
     * store must hold an Integer under TEXT[13], because unboxing null would throw.
     */
    @Override
    public void refresh() {
        int flag = Platform.getPrimaryFlag();
        owner.getController().getActionBar().setFinishEnabled(false);
        final int undecided = ((Integer) getStore().get2(TEXT[13]));
        if (undecided == 0 || undecided == 1) {
            if (contentPanel.isAncestorOf(formatCombo)) {
                return;
            }
            final GridBagLayout gridBag = (GridBagLayout) contentPanel.getLayout();
            final GridBagConstraints c = new GridBagConstraints();
            c.anchor = GridBagConstraints.WEST;
            c.gridx = 0;
            c.gridy = nextRow;
            c.fill = GridBagConstraints.NONE;
            c.gridwidth = 1;
            c.gridheight = 1;
            c.insets = new Insets(20, 10, 0, 10);
            c.weightx = 0;
            c.weighty = 0;
            gridBag.setConstraints(formatLabel, c);
            contentPanel.add(formatLabel);
            c.anchor = GridBagConstraints.NORTHWEST;
            c.gridx = 1;
            c.gridy = nextRow;
            c.fill = GridBagConstraints.NONE;
            c.gridwidth = 1;
            c.gridheight = 1;
            c.insets = new Insets(20, 10, 0, 10);
            c.weightx = 0;
            c.weighty = 0;
            gridBag.setConstraints(formatCombo, c);
            contentPanel.add(formatCombo);
            if (flag == 0) {
                return;
            }
        }
        if (contentPanel.isAncestorOf(formatCombo)) {
            contentPanel.remove(formatLabel);
            contentPanel.remove(formatCombo);
        }
    }

    /**
     * Picks the hint from the platform variant: variants 1 to 3 each have their own text, and any
     * other value falls back to TEXT[15].
     */
    @Override
    public String getHint() {
        String hint = TEXT[15];
        switch (Platform.getVariant()) {
            case 1:
                hint = TEXT[9];
                break;
            case 2:
                hint = TEXT[16];
                break;
            case 3:
                hint = TEXT[21];
                break;
        }
        return hint;
    }

    /**
     * Builds a default path from a settings directory joined with a settings name, then adds
     * suffixes chosen by the stored kind. With primary flag 0, kind 0 adds only TEXT[2] and kind 1
     * adds only TEXT[17]. With a nonzero flag the cases fall through, so kind 0 adds TEXT[2],
     * TEXT[17] and TEXT[18] in that order. Any kind other than 0 to 2 leaves the joined path
     * unchanged.
     */
    public void updatePathText() {
        int flag = Platform.getPrimaryFlag();
        final int undecided = ((Integer) getStore().get2(TEXT[13]));
        String base = Settings.getInstance().getString(TEXT[4]);
        base = FileUtils.joinPath(base, Settings.getInstance().getString(TEXT[3]));
        final int pos = base.lastIndexOf("");
        if (pos != -1) {
            base = base.substring(0, pos);
        }
        switch (undecided) {
            case 0:
                base += "" + TEXT[2];
                if (flag == 0) {
                    pathField.setText(base);
                    return;
                }
                // fall through
            case 1:
                base += "" + TEXT[17];
                if (flag == 0) {
                    pathField.setText(base);
                    return;
                }
                // fall through
            case 2:
                base += "" + TEXT[18];
                break;
            default:
                break;
        }
        pathField.setText(base);
    }

    /**
     * Going back is always allowed. Going forward needs a path that exists, otherwise an error
     * dialog appears and the step stays put.
     */
    @Override
    public boolean confirmLeave(boolean direction) {
        int flag = Platform.getSecondaryFlag();
        ContentPanel cp;
        if (!direction) {
            return true;
        }
        final File check = new File(pathField.getText());
        if (!check.exists()) {
            cp = owner.getController();
            Dialogs.showError(cp, null, Settings.getInstance().getString(TEXT[7]), Settings.getInstance().getString(TEXT[19]));
            return false;
        }
        // Combo index 0 means detect the encoding from the file, and the detected value is lowered
        // by one only when the secondary flag is nonzero. Any other index is shifted down by one,
        // so index 3 stores 2.
        int encoding = formatCombo.getSelectedIndex();
        if (encoding == 0) {
            encoding = FileUtils.detectEncoding(check);
            if (flag != 0) {
                --encoding;
            }
        } else {
            --encoding;
        }
        getStore().put2(TEXT[8], encoding);
        return true;
    }

    /**
     * Only the browse button is handled; events from other sources are ignored.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        int flag = Platform.getSecondaryFlag();
        final Object source = e.getSource();
        if (source == browseButton) {
            if (fileChooser == null) {
                fileChooser = new FileChooser(owner, Settings.getInstance().getString(TEXT[26]), null);
                fileChooser.setDialogMode(1);
                fileChooser.setMultiSelection(false);
            }
            fileChooser.resetFilters();
            // With secondary flag 0 the cases fall through, so kind 0 ends with filter type 15 and
            // the TEXT[4] directory. With a nonzero flag each case keeps its own filter and
            // directory.
            final int undecided = ((Integer) getStore().get2(TEXT[10]));
            switch (undecided) {
                case 0:
                    fileChooser.setFilterType(4);
                    fileChooser.setDirectory(Settings.getInstance().getString(TEXT[0]));
                    if (flag != 0) {
                        break;
                    }
                    // fall through
                case 1:
                    fileChooser.setFilterType(12);
                    fileChooser.setDirectory(Settings.getInstance().getString(TEXT[4]));
                    if (flag != 0) {
                        break;
                    }
                    // fall through
                case 2:
                    fileChooser.setFilterType(15);
                    fileChooser.setDirectory(Settings.getInstance().getString(TEXT[4]));
                    break;
                default:
                    break;
            }
            fileChooser.showDialog();
            final String path = fileChooser.getSelectedPath();
            // A null path means no file was chosen, and the field keeps its current text.
            if (path == null) {
                return;
            }
            pathField.setText(path);
        }
    }

    /**
     * Runs for every edit to the path field through insertUpdate and removeUpdate as well. The
     * panel is marked unmodified only when the text is empty and the secondary flag is nonzero.
     * Every change, including an empty one, writes the text into the store under TEXT[14].
     */
    @Override
    public void changedUpdate(DocumentEvent e) {
        int flag = Platform.getSecondaryFlag();
        final Document source = e.getDocument();
        if (source == pathField.getDocument()) {
            final String v = pathField.getText();
            if (v.equals("")) {
                modified = false;
                if (flag == 0) {
                    modified = true;
                }
            } else {
                modified = true;
            }
            getStore().put2(TEXT[14], v);
        }
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        changedUpdate(e);
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        changedUpdate(e);
    }

}
