/*
 * Lets the user pick a target directory for the options dialog, either by typing it into a text
 * field or by choosing it with a file chooser, together with a checkbox whose state is saved.
 * loadPath fills the field from a settings entry chosen by a source type read from the shared
 * store, and refresh sets the panel's value through a similar switch and turns off the finish
 * action. Every edit of the field is copied into the store by the document listener methods.
 * confirmLeave checks the directory when moving forward, may ask before reusing existing content
 * or delete a subdirectory, and then writes values to the controller's state. sourceType is set by
 * refresh or loadPath and read by confirmLeave, so one of them must run first.
 */
package com.cynedor.ui2;

import com.cynedor.util.FileUtils;

/**
 * Panel to get a target directory.
 */
class PathSelectionPanel extends com.cynedor.layout.FieldPanel implements java.awt.event.ActionListener, javax.swing.event.DocumentListener {
    public PathSelectionPanel(OptionsDialog o) {
        // Both texts passed to the superclass come from settings entries named in the static
        // string table.
        super(com.cynedor.util.Settings.getInstance().getString(strings[34]), com.cynedor.util.Settings.getInstance().getString(strings[25]));
        owner = o;
        // A single constraints object is reused for every component, so each block sets all the
        // properties it relies on again instead of keeping values from the previous component.
        java.awt.GridBagLayout g = new java.awt.GridBagLayout();
        java.awt.GridBagConstraints c = new java.awt.GridBagConstraints();
        javax.swing.JPanel p = new javax.swing.JPanel(g);
        int row = 0;
        int col = 0;
        com.cynedor.ui.TextLabel pathLabel = new com.cynedor.ui.TextLabel(strings[15]);
        c.anchor = java.awt.GridBagConstraints.WEST;
        c.gridx = col;
        c.gridy = row;
        c.fill = java.awt.GridBagConstraints.VERTICAL;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.weightx = 0.0;
        c.weighty = 0.0;
        c.insets = new java.awt.Insets(20, 10, 0, 10);
        g.setConstraints(pathLabel, c);
        p.add(pathLabel);
        col++;
        pathField = new com.cynedor.ui.ClipboardTextField(20);
        pathField.getDocument().addDocumentListener(this);
        c.anchor = java.awt.GridBagConstraints.WEST;
        c.gridx = col;
        c.gridy = row;
        c.fill = java.awt.GridBagConstraints.BOTH;
        c.gridwidth = 1;
        c.gridheight = 1;
        // The field and the right strut both have a weightx of .1, so they share any extra width
        // while the label and button keep their preferred size.
        c.weightx = .1;
        c.weighty = 0.0;
        c.insets = new java.awt.Insets(20, 10, 0, 10);
        g.setConstraints(pathField, c);
        p.add(pathField);
        col++;
        browseButton = new com.cynedor.ui.LocalizedButton(strings[24]);
        browseButton.addActionListener(this);
        c.anchor = java.awt.GridBagConstraints.WEST;
        c.gridx = col;
        c.gridy = row;
        c.fill = java.awt.GridBagConstraints.NONE;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.insets = new java.awt.Insets(20, 5, 0, 10);
        c.weightx = 0.0;
        c.weighty = 0.0;
        g.setConstraints(browseButton, c);
        p.add(browseButton);
        col++;
        // An empty label that spans the rest of row 0 and takes up leftover width, which keeps the
        // other components on that row to the left.
        com.cynedor.ui.TextLabel rightStrut = new com.cynedor.ui.TextLabel();
        c.anchor = java.awt.GridBagConstraints.NORTHWEST;
        c.gridx = col;
        c.gridy = row;
        c.gridwidth = java.awt.GridBagConstraints.REMAINDER;
        c.gridheight = 1;
        c.fill = java.awt.GridBagConstraints.HORIZONTAL;
        c.weightx = .1;
        c.weighty = 0.0;
        c.insets = new java.awt.Insets(0, 0, 0, 0);
        g.setConstraints(rightStrut, c);
        p.add(rightStrut);
        row++;
        // Column 1 puts the checkbox directly under the text field rather than under the label.
        col = 1;
        // The checkbox starts from a boolean setting, so the last saved choice is shown again.
        overwriteCheck = new com.cynedor.ui.ChangeTrackingCheckBox(strings[36], com.cynedor.util.Settings.getInstance().getBoolean(strings[37]));
        c.anchor = java.awt.GridBagConstraints.NORTHWEST;
        c.gridx = col;
        c.gridy = row;
        c.fill = java.awt.GridBagConstraints.HORIZONTAL;
        c.gridwidth = java.awt.GridBagConstraints.REMAINDER;
        c.gridheight = 1;
        c.weightx = 0.0;
        c.weighty = 0.0;
        c.insets = new java.awt.Insets(0, 10, 0, 10);
        g.setConstraints(overwriteCheck, c);
        p.add(overwriteCheck);
        javax.swing.JPanel panel = new javax.swing.JPanel(new java.awt.BorderLayout());
        panel.add(p, strings[7]);
        this.add(panel, strings[10]);
    }

    @Override
    public void refresh() {
        // When the mode is 0 each matched case falls through to the next one, so only the last
        // setValue call counts. For example, sourceType 3 with mode 0 sets strings[31], then
        // strings[35], and ends on strings[29]. With any other mode, the first matching case wins.
        int k = AppContext.getMode();
        // This reads the store key strings[26], while loadPath and confirmLeave read strings[6].
        // sourceType keeps the value from whichever method ran last.
        sourceType = ((Integer) getStore().get2(strings[26])).intValue();
        switch (sourceType) {
            case PathSettingSource:
                setValue(strings[31]);
                if (k != 0) {
                    break;
                }
                // falls through
            case LastSettingSource:
                setValue(strings[35]);
                if (k != 0) {
                    break;
                }
                // falls through
            case TemporarySettingSource:
                setValue(strings[29]);
                break;
            default:
                break;
        }
        // Finish stays off while this panel is shown, whatever source type was found.
        owner.getController().getActionBar().setFinishEnabled(false);
    }

    @Override
    public String getHint() {
        // Hint levels 1 to 3 each pick their own text, and any other level falls back to
        // strings[33].
        switch (AppContext.hintLevel()) {
            case 1:
                return strings[14];
            case 2:
                return strings[38];
            case 3:
                return strings[18];
        }
        return strings[33];
    }

    public void loadPath() {
        // If the source type matches none of the cases, the field is cleared to an empty path.
        String path = "";
        int k = AppContext.getMode();
        sourceType = ((Integer) getStore().get2(strings[6])).intValue();
        // The fall-through works as in refresh. With mode 0, a source type of 3 or 6 ends up
        // reading the settings key strings[27]. With any other mode, the first matching case's
        // setting is used, and a missing setting becomes "".
        switch (sourceType) {
            case PathSettingSource:
                path = com.cynedor.util.Settings.getInstance().getOrDefault(strings[13], "");
                if (k != 0) {
                    break;
                }
                // falls through
            case LastSettingSource:
                path = com.cynedor.util.Settings.getInstance().getOrDefault(strings[2], "");
                if (k != 0) {
                    break;
                }
                // falls through
            case TemporarySettingSource:
                path = com.cynedor.util.Settings.getInstance().getOrDefault(strings[27], "");
                break;
            default:
                break;
        }
        pathField.setText(path);
    }

    @Override
    public boolean confirmLeave(boolean next) {
        int flags = AppContext.getFlag();
        // Going back is always allowed, and the path is not checked or stored.
        if (!next) {
            return true;
        }
        java.io.File dir = new java.io.File(pathField.getText());
        // Only an existing directory is accepted. Anything else goes to the error at the end and
        // keeps the user on this panel.
        if (dir.exists() && dir.isDirectory()) {
            if (!overwriteCheck.isSelected()) {
                String suffix = "";
                String label = "";
                // This chooses which subpath to look for and which label the question shows. When
                // flags is non-zero the cases fall through, so source types 6 and 4 both end at
                // the PathSettingSource suffix and label.
                switch (sourceType) {
                    case LastSettingSource:
                        suffix = com.cynedor.util.Settings.getInstance().getString(strings[21]);
                        label = com.cynedor.util.Settings.getInstance().getString(strings[32]);
                        if (flags == 0) {
                            break;
                        }
                        // falls through
                    case TemporarySettingSource:
                        suffix = com.cynedor.util.Settings.getInstance().getString(strings[3]);
                        label = com.cynedor.util.Settings.getInstance().getString(strings[11]);
                        if (flags == 0) {
                            break;
                        }
                        // falls through
                    case PathSettingSource:
                        suffix = com.cynedor.util.Settings.getInstance().getSuffix();
                        label = com.cynedor.util.Settings.getInstance().getString(strings[9]);
                        break;
                    default:
                        break;
                }
                java.io.File file = new java.io.File(FileUtils.joinPath(pathField.getText(), suffix));
                if (file.exists()) {
                    int ok = com.cynedor.ui.Dialogs.askYesNoCancel(owner, label, com.cynedor.util.Settings.getInstance().getString(strings[39]));
                    // Only answer 0 continues. Every other answer, including cancel or closing the
                    // dialog, keeps the user on this panel.
                    switch (ok) {
                        case 0:
                            break;
                        case 1:
                            return false;
                        default:
                            return false;
                    }
                }
            }
            // The checkbox state is stored on every forward move through an existing directory,
            // whether or not the question was asked.
            getStore().put2(strings[5], Boolean.valueOf(overwriteCheck.isSelected()));
            // For source type 6, the subdirectory named by strings[20] is removed under the chosen
            // path. If the removal fails, an error is shown and leaving is blocked, so later steps
            // never see a half-deleted tree.
            if (sourceType == LastSettingSource) {
                String suffix = com.cynedor.util.Settings.getInstance().getString(strings[20]);
                java.io.File cache = new java.io.File(FileUtils.joinPath(pathField.getText(), suffix));
                if (cache.exists()) {
                    boolean ok = FileUtils.deleteDirectory(cache);
                    if (!ok) {
                        String title = com.cynedor.util.Settings.getInstance().getString(strings[28]);
                        String caption = com.cynedor.util.Settings.getInstance().getString(strings[4]);
                        com.cynedor.ui.Dialogs.showError(owner, null, title, caption);
                        return false;
                    }
                }
            }
            // This reads the source type from the store again rather than from the field, so it
            // reflects the store's value at leave time.
            if (((Integer) getStore().get2(strings[6])).intValue() == PathSettingSource) {
                owner.getController().getState().putValue(strings[40], strings[19]);
                if (flags == 0) {
                    return true;
                }
            }
            // With flags set to 0, a loading owner returns here. With a non-zero flag, the state
            // entry strings[1] set here is overwritten by the final putValue below.
            if (owner.loading) {
                owner.getController().getStore().put2(strings[23], Integer.valueOf(1));
                owner.getController().getStore().put2(strings[22], Boolean.valueOf(false));
                owner.getController().getState().putValue(strings[1], strings[17]);
                if (flags == 0) {
                    return true;
                }
            }
            owner.getController().getState().putValue(strings[1], strings[12]);
            return true;
        }
        com.cynedor.ui.Dialogs.showError(owner, null, com.cynedor.util.Settings.getInstance().getString(strings[0]), com.cynedor.util.Settings.getInstance().getString(strings[16]));
        return false;
    }

    @Override
    public void actionPerformed(java.awt.event.ActionEvent evt) {
        if (evt.getSource() == browseButton) {
            // The chooser is made once on first use, set to single selection, and then reused for
            // later clicks.
            if (fileChooser == null) {
                fileChooser = new com.cynedor.ui.FileChooser(owner, com.cynedor.util.Settings.getInstance().getString(strings[30]), null);
                fileChooser.setMultiSelection(false);
            }
            // Selection mode 1 is set only while the dialog is shown, and the reused chooser is
            // put back to mode 0 afterwards.
            fileChooser.setSelectionMode(1);
            fileChooser.resetFilters();
            String currentDir = pathField.getText();
            fileChooser.setDirectory(currentDir);
            fileChooser.showDialog();
            fileChooser.setSelectionMode(0);
            String sPath = fileChooser.getSelectedPath();
            // A null path leaves the field unchanged. Setting a path fires the document listener,
            // which stores the new text.
            if (sPath == null)
                return;
            pathField.setText(sPath);
        }
    }

    @Override
    public void changedUpdate(javax.swing.event.DocumentEvent evt) {
        int flags = AppContext.getFlag();
        javax.swing.text.Document doc = evt.getDocument();
        if (doc == pathField.getDocument()) {
            String sText = pathField.getText();
            // An empty field counts as unmodified only when the flag is 0. Any non-empty text
            // counts as modified.
            if (sText.equals("")) {
                modified = false;
                if (flags != 0) {
                    modified = true;
                }
            } else {
                modified = true;
            }
            // The current text is written to the store on every edit, including when the field is
            // cleared to "".
            getStore().put2(strings[8], sText);
        }
    }

    @Override
    public void insertUpdate(javax.swing.event.DocumentEvent e) {
        // Insertions and removals go through the same handling as attribute changes, so the store
        // follows every keystroke.
        changedUpdate(e);
    }

    @Override
    public void removeUpdate(javax.swing.event.DocumentEvent e) {
        changedUpdate(e);
    }

    // fields
    protected com.cynedor.ui.ClipboardTextField pathField;
    protected com.cynedor.ui.ChangeTrackingCheckBox overwriteCheck;
    protected com.cynedor.ui.LocalizedButton browseButton;
    protected com.cynedor.ui.FileChooser fileChooser;
    /**
     * This is written by refresh and loadPath from an Integer in the store and compared with the
     * three constants below.
     */
    protected int sourceType;
    final OptionsDialog owner;
    /**
     * This is filled once by the static initializer, and every key and text in the class is looked
     * up by index in it.
     */
    private static final String[] strings;

    private static final int PathSettingSource = 3;
    private static final int TemporarySettingSource = 4;
    private static final int LastSettingSource = 6;

    // Strings are stored XOR-encoded in length-prefixed segments, split over two blocks.
    static {
        // The table has room for 0x29 entries, one for each index from 0 to 40 used in the class.
        final String[] s = new String[0x29];
        int count = 0;
        String data = "";
        int length = data.length();
        int segmentLength = 0x0C;
        int xorBase = 0x3C;
        int position = -1;
        boolean secondBlock = false;
        while (true) {
            if (data.isEmpty()) break;
            // Each segment starts one character after the current position. After a segment is
            // decoded, the character that follows gives the next segment's length. When a block
            // runs out, the loop moves to the second block with a new starting length and base,
            // and it stops after the second block.
            position++;
            String segment = data.substring(position, position + segmentLength);
            // Each decoded string is interned, so equal texts share one instance.
            s[count++] = new String(decode(segment, xorBase)).intern();
            position += segmentLength;
            if (position < length) {
                segmentLength = data.charAt(position);
            } else if (!secondBlock) {
                data = "";
                length = data.length();
                segmentLength = 0x11;
                xorBase = 0x37;
                position = -1;
                secondBlock = true;
            } else {
                break;
            }
        }
        strings = s;
    }

    /**
     * Each character is XORed with the block base combined with a key picked by the character's
     * position modulo 7. XOR undoes itself, so running the same step twice returns the input.
     */
    private static char[] decode(final String segment, int xorBase) {
        final char[] c = segment.toCharArray();
        for (int k = 0; k < c.length; k++) {
            int key;
            switch (k % 7) {
                case 0:
                    key = 72;
                    break;
                case 1:
                    key = 39;
                    break;
                case 2:
                    key = 95;
                    break;
                case 3:
                    key = 93;
                    break;
                case 4:
                    key = 96;
                    break;
                case 5:
                    key = 27;
                    break;
                default:
                    key = 115;
                    break;
            }
            c[k] = (char) (c[k] ^ (xorBase ^ key));
        }
        return c;
    }
}
