/*
 * Pairs a path text field with a button that opens the path through BrowserLauncher. The button
 * starts disabled, and the document listener enables it whenever the field holds non-blank text.
 * Pressing the button launches the text up to its first space and shows an error dialog if the
 * launch throws IOException. The static block fills keys and sets resources before any constructor
 * uses them. Most other methods pass their call on to the text field.
 */
package com.cynedor.ui;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import com.cynedor.util.BrowserLauncher;
import com.cynedor.util.Settings;
import com.cynedor.util.TextUtils2;

public class PathInputPanel extends JPanel implements ActionListener, DocumentListener {
    protected static Settings resources;
    private ClipboardTextField textField;
    private LocalizedButton button;
    /**
     * Read by index: entries 3 and 2 name the enabled and disabled button icons, and entries 1 and
     * 0 name the error dialog's two strings.
     */
    private static final String[] keys;

    // Decodes the resource keys used by this panel.
    static {
        // parts has four slots, one per index read from keys.
        String[] parts = new String[4];
        int partIndex = 0;
        String source = "";
        int sourceLength = "".length();
        // key holds the length of the next chunk to read. After each chunk, the char that follows
        // it becomes the next length.
        char key = 17;
        int pos = -1;
        l1: while (true) {
            // Once source is empty, the loop ends here, still publishing parts and loading the
            // settings.
            if (source.isEmpty()) { keys = parts; resources = Settings.getInstance(); break l1; }
            // count is mixed into the XOR of every char in the chunk. It is 11 for chunks read at
            // the top of this loop and 39 after the switch below sets mode 0.
            int count = 11;
            pos++;
            String chunk = source.substring(pos, pos + key);
            int mode = -1;
            while (true) {
                int caseSel = mode;
                int caseAlt = mode;
                char[] chars = chunk.toCharArray();
                int charsLength = chars.length;
                int idx = 0;
                int remaining = charsLength;
                char[] chars1 = chars;
                int count1 = count;
                int flag;
                // flag chooses between checking whether all chars are done (nonzero) and
                // transforming the next char (zero).
                if (charsLength <= 1) {
                    flag = 0;
                } else {
                    flag = 1;
                }
                while (true) {
                    if (flag != 0) {
                        int remaining2 = remaining;
                        char[] chars2 = chars1;
                        int count2 = count1;
                        remaining = remaining2;
                        // Once idx reaches the chunk length, the transformed chars become an
                        // interned String stored in the next slot of parts.
                        if (remaining2 <= idx) {
                            String decoded = new String(chars1).intern();
                            int unused = remaining;
                            // Both branches store the chunk and read the next length if the source
                            // has more. Mode 0 otherwise publishes parts and resources and leaves
                            // the loop, while the default branch continues through the outer loop.
                            switch (caseSel) {
                                case 0:
                                    parts[partIndex++] = decoded;
                                    if ((pos += key) < sourceLength) {
                                        key = source.charAt(pos);
                                        break;
                                    }
                                    keys = parts;
                                    resources = Settings.getInstance();
                                    break l1;
                                default:
                                    parts[partIndex++] = decoded;
                                    if ((pos += key) < sourceLength) {
                                        key = source.charAt(pos);
                                        continue l1;
                                    }
                                    source = "";
                                    sourceLength = "".length();
                                    key = 14;
                                    pos = -1;
                                    break;
                            }
                            count = 39;
                            pos++;
                            chunk = source.substring(pos, pos + key);
                            mode = 0;
                            break;
                        }
                        flag = 0;
                        continue;
                    }
                    int remaining3 = count1;
                    char[] chars3 = chars1;
                    int idx2 = idx;
                    while (true) {
                        char[] chars4 = chars3;
                        int idx3 = idx2;
                        int count3 = remaining3;
                        char ch = chars3[idx2];
                        int mask;
                        // Each char is XORed with count and with a mask chosen by its index modulo
                        // 7, so index 8 uses the same mask as index 1.
                        switch (idx % 7) {
                            case 0:
                                mask = 83;
                                break;
                            case 1:
                                mask = 114;
                                break;
                            case 2:
                                mask = 45;
                                break;
                            case 3:
                                mask = 78;
                                break;
                            case 4:
                                mask = 47;
                                break;
                            case 5:
                                mask = 120;
                                break;
                            default:
                                mask = 73;
                                break;
                        }
                        chars4[idx3] = (char)(ch ^ (count3 ^ mask));
                        idx++;
                        // count1 is 11 or 39, never zero, so after each char control returns to
                        // the done check above.
                        if (count1 != 0) {
                            flag = 1;
                            break;
                        }
                        remaining3 = count1;
                        chars3 = chars1;
                        idx2 = count1;
                    }
                }
            }
        }
    }

    public PathInputPanel() {
        super();
        this.buildLayout();
    }

    /**
     * Columns and maximum length are applied after buildLayout, because the text field only exists
     * once the layout is built.
     */
    public PathInputPanel(int columns, int maxLength) {
        super();
        this.buildLayout();
        this.textField.setColumns(columns);
        this.textField.setMaxLength(maxLength);
    }

    /**
     * The button sits in column 0 at its preferred width with a 2-pixel gap on its right. The text
     * field spans from column 1 to the row's end and takes the horizontal space. The button stays
     * disabled until the field holds text.
     */
    private void buildLayout() {
        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints constraints = new GridBagConstraints();
        this.setLayout(layout);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.VERTICAL;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.insets = new Insets(0, 0, 0, 2);
        this.button = new LocalizedButton();
        this.button.setIcon(resources.getIcon(keys[3]));
        this.button.setDisabledIcon(resources.getIcon(keys[2]));
        this.button.setIconTextGap(0);
        this.button.setMargin(new Insets(0, 0, 0, 0));
        this.button.setFocusPainted(false);
        this.button.setDefaultCapable(false);
        this.button.setEnabled(false);
        this.button.addActionListener(this);
        layout.setConstraints(this.button, constraints);
        this.add(this.button);
        
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = 1;
        constraints.gridy = 0;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 0.1;
        constraints.weighty = 0.0;
        constraints.insets = new Insets(0, 0, 0, 0);
        this.textField = new ClipboardTextField(30);
        this.textField.getDocument().addDocumentListener(this);
        layout.setConstraints(this.textField, constraints);
        this.add(this.textField);
    }

    public String getText() {
        return this.textField.getText();
    }

    public void setText(String s) {
        this.textField.setText(s);
    }

    public void setEditable(boolean flag) {
        this.textField.setEditable(flag);
    }

    /**
     * The null check is needed because JPanel's constructor may call setFont while installing
     * look-and-feel defaults, before the field exists. The panel's own font is left unchanged.
     */
    @Override
    public void setFont(Font f) {
        if(this.textField != null) {
            this.textField.setFont(f);
        }
    }

    public boolean hasText() {
        // Returns the field's isModified result, not a check of its contents.
        return this.textField.isModified();
    }

    public void setFieldEnabled(boolean flag) {
        // Passes flag to the field's saveText; the field's enabled state is not touched here.
        this.textField.saveText(flag);
    }

    /**
     * The tooltip goes onto the text field only, not onto the panel or the button.
     */
    @Override
    public void setToolTipText(String text) {
        this.textField.setToolTipText(text);
    }

    @Override
    public void setBackground(Color c) {
        super.setBackground(c);
        // The same null check as setFont covers calls made during JPanel construction.
        if(this.textField != null) {
            this.textField.setBackground(c);
        }
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        if(evt.getSource() == this.button) {
            String path = this.textField.getText();
            if(!TextUtils2.isBlankString(path)) {
                // Only the text before the first space is launched, so "docs/a.txt notes" opens
                // "docs/a.txt".
                int firstSpace = path.indexOf(" ");
                if(firstSpace != -1) {
                    path = path.substring(0, firstSpace);
                }
                try {
                    BrowserLauncher.launch(path);
                }
                catch(IOException iox) {
                    // The dialog text comes from the strings named by keys[1] and keys[0].
                    Dialogs.showError(
                        this,
                        null,
                        resources.getString(keys[1]),
                        resources.getString(keys[0]));
                }
            }
        }
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        // Blank text disables the button. If Flags.getFlag() returns nonzero, control falls
        // through and the button is enabled again; non-blank text always enables it.
        int flag = Flags.getFlag();
        if(TextUtils2.isBlankString(this.textField.getText())) {
            this.button.setEnabled(false);
            if(flag == 0)
                return;
        }
        this.button.setEnabled(true);
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        // Inserts and removals reuse the same check, so the button's state follows every edit.
        this.changedUpdate(e);
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        this.changedUpdate(e);
    }
}
