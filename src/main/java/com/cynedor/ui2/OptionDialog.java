/*
 * Shows a modal dialog with a framed two-line message and a single check box, and OK is its only
 * remaining button. A static lookup table is rebuilt by decode when the class loads, and the
 * constructor, joinItems, setVisible and actionPerformed read text and settings keys from it by
 * index. Callers set the mode and item name, and usually the message text through joinItems, then
 * show the dialog; setVisible builds the labels from those fields at that moment. When OK is
 * pressed with the box ticked, actionPerformed sets one or two boolean settings to false,
 * depending on the mode.
 */
package com.cynedor.ui2;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;

import com.cynedor.ui.ButtonDialog;
import com.cynedor.ui.ChangeTrackingCheckBox;
import com.cynedor.ui.TextLabel;
import com.cynedor.util.Settings;

/**
 * A modal dialog showing a message together with a single check box.
 * <p/>
 */
public class OptionDialog extends ButtonDialog implements ActionListener {
    /**
     * Filled once by the static block: the title, the check-box caption, the content-pane
     * constraint, the detail patterns, the joinItems prefix, separator and suffix, and two
     * settings keys.
     */
    private static final String[] strings2;

    static {
        // the string table is stored encoded in two packed blocks of length-prefixed chunks
        String[] decoded = new String[10];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        // The first block starts with a 17-character chunk under seed 15, and the lengths of later
        // chunks come from the packed text itself.
        int chunkLength = 17;
        int offset = -1;
        int seed = 15;
        boolean secondBlock = false;
        while (true) {
            if (packed.isEmpty()) break;
            offset++;
            decoded[count++] = decode(packed.substring(offset, offset + chunkLength), seed);
            offset += chunkLength;
            // If text remains, the char value just past the chunk becomes the next length, and
            // offset++ then skips over that character.
            if (offset < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            if (secondBlock) {
                break;
            }
            secondBlock = true;
            packed = "";
            packedLength = "".length();
            // The second block starts with a 12-character chunk and seed 70, and offset is reset
            // to -1 so the same stepping applies.
            chunkLength = 12;
            offset = -1;
            seed = 70;
        }
        strings2 = decoded;
    }

    /**
     * decode
     */
    private static String decode(String chunk, int seed) {
        char[] chars = chunk.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key is chosen by position mod 7. With seed 15, positions 0, 1 and 2 are XORed
            // with 15^58=53, 15^31=16 and 15^111=96.
            switch (i % 7) {
                case 0:
                    key = 58;
                    break;
                case 1:
                    key = 31;
                    break;
                case 2:
                    key = 111;
                    break;
                case 3:
                    key = 93;
                    break;
                case 4:
                    key = 75;
                    break;
                case 5:
                    key = 123;
                    break;
                default:
                    key = 112;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (seed ^ key));
        }
        return new String(chars).intern();
    }

    /**
     * Mode value compared in setVisible and actionPerformed. Mode starts at 0, so a dialog whose
     * mode is never set takes the general branch in both.
     */
    protected static final int DELETE_MODE = 1;
    // ui
    private JPanel contentPanel;
    protected TextLabel messageLabel, detailLabel;
    protected ChangeTrackingCheckBox rememberChoice;
    // data
    protected int mode;
    protected String name, text;

    /**
     * Constructor
     */
    public OptionDialog(AppContext context) {
        super(context, strings2[6], true);
        GridBagLayout gridBagLayout;
        GridBagConstraints gridBagConstraints;
        gridBagLayout = new GridBagLayout();
        gridBagConstraints = new GridBagConstraints();
        contentPanel = new JPanel(gridBagLayout);
        // messages
        JPanel messagesPanel = new JPanel();
        GridBagLayout gridBagLayout2 = new GridBagLayout();
        GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
        messagesPanel.setLayout(gridBagLayout2);
        messagesPanel.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
        messageLabel = new TextLabel();
        messageLabel.setHorizontalAlignment(JLabel.CENTER);
        messageLabel.setVerticalAlignment(JLabel.BOTTOM);
        detailLabel = new TextLabel();
        detailLabel.setHorizontalAlignment(JLabel.CENTER);
        detailLabel.setVerticalAlignment(JLabel.TOP);
        int row = 0;
        int column = 0;
        gridBagConstraints2.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints2.gridx = column;
        gridBagConstraints2.gridy = row;
        // begin row
        gridBagConstraints2.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints2.gridheight = 1;
        gridBagConstraints2.fill = GridBagConstraints.BOTH;
        gridBagConstraints2.weightx = 0.1;
        gridBagConstraints2.weighty = 0.1;
        gridBagConstraints2.insets = new Insets(0, 0, 0, 0);
        gridBagLayout2.setConstraints(messageLabel, gridBagConstraints2);
        messagesPanel.add(messageLabel);
        row++;
        column = 0;
        gridBagConstraints2.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints2.gridx = column;
        gridBagConstraints2.gridy = row;
        // begin row
        gridBagConstraints2.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints2.gridheight = 1;
        gridBagConstraints2.fill = GridBagConstraints.BOTH;
        gridBagConstraints2.weightx = 0.1;
        gridBagConstraints2.weighty = 0.1;
        gridBagConstraints2.insets = new Insets(0, 0, 0, 0);
        gridBagLayout2.setConstraints(detailLabel, gridBagConstraints2);
        messagesPanel.add(detailLabel);
        row = 0;
        column = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.gridx = column;
        gridBagConstraints.gridy = row;
        // begin row
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.gridheight = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.weighty = 0.1;
        gridBagConstraints.insets = new Insets(10, 10, 10, 10); // top, left, bottom, right
        gridBagLayout.setConstraints(messagesPanel, gridBagConstraints);
        contentPanel.add(messagesPanel);
        // check box
        row++;
        // The check box sits in column 0 and spans the rest of the row, with no fill and no
        // weight, so it keeps its preferred size at the left.
        int int1 = 0;
        rememberChoice = new ChangeTrackingCheckBox(strings2[5]);
        // begin row
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.gridy = row;
        gridBagConstraints.gridx = int1;
        // end row
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.gridheight = 1;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBagConstraints.weighty = 0.0;
        gridBagConstraints.weightx = 0.0;
        gridBagConstraints.insets = new Insets(10, 10, 0, 0); // top, left, bottom, right
        gridBagLayout.setConstraints(rememberChoice, gridBagConstraints);
        contentPanel.add(rememberChoice, gridBagConstraints);
        getContentPane().add(contentPanel, strings2[2]);
        okButton.addActionListener(this);
        // Cancel and Help are removed from the button panel, and only OK was given this listener.
        buttonPanel.remove(cancelButton);
        buttonPanel.remove(helpButton);
        setDefaultSize(400, 300);
    }

    /**
     * setMode
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * setItemName
     */
    public void setItemName(String name) {
        this.name = name;
    }

    /**
     * joinItems
     */
    public void joinItems(String[] names) {
        // Text is built as the prefix, then each non-null name followed by the entry 3 separator,
        // then the suffix. For example, {a, null, b} gives prefix + a + sep + b + sep + suffix. An
        // empty array gives prefix + suffix, and a null array throws NullPointerException at
        // names.length.
        this.text = strings2[8];
        int c = AppContext.getStateFlag();
        int i = 0;
        while (i < names.length) {
            if (names[i] != null) {
                this.text += names[i] + strings2[3];
            }
            i++;
            // With a nonzero state flag, the loop stops after the first entry.
            if (c != 0) {
                break;
            }
        }
        this.text += strings2[9];
    }

    /**
     * focusConfirmButton
     */
    public void focusConfirmButton() {
        okButton.requestFocus();
    }

    /**
     * setVisible
     */
    @Override
    public void setVisible(boolean b) {
        int c = AppContext.getStateFlag();
        // Labels are built only when the dialog is shown. Every branch puts text in the message
        // label and formats the item name into the detail label.
        if (b) {
            Object[] arguments = new Object[]{name};
            // In delete mode the detail comes from the entry 1 pattern; when the state flag is
            // zero it is then replaced by the entry 4 pattern that other modes use.
            if (mode == DELETE_MODE) {
                messageLabel.setText(text);
                detailLabel.setText(Settings.getInstance().format(strings2[1], arguments));
                if (c == 0) {
                    messageLabel.setText(text);
                    detailLabel.setText(Settings.getInstance().format(strings2[4], arguments));
                }
            } else {
                messageLabel.setText(text);
                detailLabel.setText(Settings.getInstance().format(strings2[4], arguments));
            }
            // Started before super.setVisible, which for a modal dialog does not return until the
            // dialog is hidden.
            new DelayedAction(this).start2();
        }
        // base class
        super.setVisible(b);
    }

    /**
     * actionPerformed
     */
    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        // Reads the mode flag, which is a different accessor from the state flag used elsewhere in
        // this class.
        int c = AppContext.getModeFlag();
        Component source = (Component) actionEvent.getSource();
        do {
            if (source == okButton) {
                // The dialog is hidden first, and the check box is read afterwards.
                setVisible(false);
                if (mode == DELETE_MODE) {
                    // In delete mode, an unticked box leaves every setting unchanged.
                    if (!rememberChoice.isSelected()) {
                        return;
                    }
                    // A ticked box in delete mode sets the entry 7 setting to false. Only when the
                    // mode flag is nonzero does it go on to the entry 0 setting as well.
                    settings.setBoolean(strings2[7], false);
                    if (c == 0) {
                        return;
                    }
                }
                // Outside delete mode, a ticked box sets the entry 0 setting to false.
                if (rememberChoice.isSelected()) {
                    settings.setBoolean(strings2[0], false);
                }
            }
        } while (false);
    }
}
