/*
 * Builds a modal dialog that asks for a start date and an end date below a framed two-line
 * message, and it closes on OK only once both dates are filled in. A static lookup table is
 * rebuilt by decode when the class loads, and the constructor, setVisible and validateInput all
 * read their title, labels, format pattern and settings keys from it by index. Callers set the
 * subject and message and may preset either date before showing the dialog, because setVisible
 * reads those fields only at the moment it shows. The OK and Cancel buttons route through
 * actionPerformed, which sets the inherited cancelled flag before hiding the dialog.
 */
package com.cynedor.ui2;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;

import com.cynedor.ui.ButtonDialog;
import com.cynedor.ui.DatePickerField;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.TextLabel;
import com.cynedor.util.Settings;

/**
 * DateRangeDialog
 * <p/>
 * A modal dialog allowing the input of start and end dates.
 * <p/>
 */
public class DateRangeDialog extends ButtonDialog implements ActionListener {
    /**
     * Filled once by the static block and then only read: the dialog title, both field labels, the
     * content-pane constraint, the detail pattern and four settings keys.
     */
    private static final String[] strings2;

    static {
        // the string table is stored encoded in two packed blocks of length-prefixed chunks
        String[] decoded = new String[9];
        // The index of the next free slot in decoded; the array holds nine entries, so a tenth
        // chunk would overflow it.
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        // This is the length of the first chunk only; the length of each later chunk is read from
        // the character that follows the previous chunk.
        int chunkLength = 15;
        int offset = -1;
        // The seed is mixed into every character by decode, and the second block switches to its
        // own seed.
        int seed = 48;
        boolean secondBlock = false;
        while (true) {
            // An empty block ends the loop at once, before any substring is taken.
            if (packed.isEmpty()) break;
            // Offset sits on a length character, or at -1 before the first chunk, so stepping one
            // place lands on the chunk's first character.
            offset++;
            decoded[count++] = decode(packed.substring(offset, offset + chunkLength), seed);
            offset += chunkLength;
            // If text remains, the char value just past the chunk becomes the next chunk's length,
            // and the next pass skips over that character.
            if (offset < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            // When the second block runs out, the loop ends; when the first block runs out, the
            // loop falls through to load the second block.
            if (secondBlock) {
                break;
            }
            secondBlock = true;
            packed = "";
            packedLength = ""
                    .length();
            // The second block starts with a 6-character chunk and seed 107, and offset is reset
            // so that the same skip step applies.
            chunkLength = 6;
            offset = -1;
            seed = 107;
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
            // Position i takes one of seven keys, chosen by i mod 7, and position 7 reuses the key
            // of position 0. With seed 48, positions 0, 1 and 2 are XORed with 48^8=56, 48^126=78
            // and 48^87=103.
            switch (i % 7) {
                case 0:
                    key = 8;
                    break;
                case 1:
                    key = 126;
                    break;
                case 2:
                    key = 87;
                    break;
                case 3:
                    key = 91;
                    break;
                case 4:
                    key = 113;
                    break;
                case 5:
                    key = 9;
                    break;
                default:
                    key = 37;
                    break;
            }
            // XOR undoes itself, so applying the same seed and position key again restores the
            // input character.
            chars[i] = (char) (chars[i] ^ (seed ^ key));
        }
        // intern returns the pooled instance, so equal table entries share one String object.
        return new String(chars).intern();
    }

    // ui
    private JPanel contentPanel;
    protected TextLabel messageLabel, detailLabel;
    protected DatePickerField startDateField, endDateField;
    // data
    protected String subject, message;

    /**
     * Constructor
     */
    public DateRangeDialog(AppContext context) {
        super(context, strings2[2], true);
        // content panel
        GridBagLayout gridBagLayout = new GridBagLayout();
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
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
        // Row and column restart at zero because the outer content panel has its own grid. The
        // message panel fills its top row with a 10-pixel margin on every side.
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
        // start date
        TextLabel label = new TextLabel(strings2[5]);
        row++;
        column = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.gridx = column;
        gridBagConstraints.gridy = row;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.gridheight = 1;
        // Label cells get no horizontal weight, so when the dialog widens only the date field in
        // column 1 grows.
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints.weightx = 0.0;
        gridBagConstraints.weighty = 0.0;
        gridBagConstraints.insets = new Insets(10, 10, 5, 10); // top, left, bottom, right
        gridBagLayout.setConstraints(label, gridBagConstraints);
        contentPanel.add(label);
        startDateField = new DatePickerField(true);
        column++;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.gridx = column;
        gridBagConstraints.gridy = row;
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.gridheight = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.weighty = 0.0;
        gridBagConstraints.insets = new Insets(10, 10, 5, 10); // top, left, bottom, right
        gridBagLayout.setConstraints(startDateField, gridBagConstraints);
        contentPanel.add(startDateField);
        // end date
        label = new TextLabel(strings2[0]);
        row++;
        column = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.gridx = column;
        gridBagConstraints.gridy = row;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.gridheight = 1;
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints.weightx = 0.0;
        gridBagConstraints.weighty = 0.0;
        gridBagConstraints.insets = new Insets(10, 10, 5, 10); // top, left, bottom, right
        gridBagLayout.setConstraints(label, gridBagConstraints);
        contentPanel.add(label);
        endDateField = new DatePickerField(true);
        column++;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.gridx = column;
        gridBagConstraints.gridy = row;
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.gridheight = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.weighty = 0.0;
        gridBagConstraints.insets = new Insets(10, 10, 5, 10); // top, left, bottom, right
        gridBagLayout.setConstraints(endDateField, gridBagConstraints);
        contentPanel.add(endDateField);
        // Table entry 7 is used as the constraint when contentPanel is placed on the content pane.
        getContentPane().add(contentPanel, strings2[7]);
        // All three buttons report to actionPerformed, but it acts only on OK and Cancel, so a
        // Help click falls through both checks.
        okButton.addActionListener(this);
        cancelButton.addActionListener(this);
        helpButton.addActionListener(this);
        // default size
        setDefaultSize(400, 300);
    }

    /**
     * setSubject
     */
    public void setSubject(String subject) {
        this.subject = subject;
    }

    /**
     * setMessage
     */
    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * getStartDate
     */
    public Date getStartDate() {
        return startDateField.getDateValue();
    }

    /**
     * setStartDate
     */
    public void setStartDate(Date date) {
        startDateField.setDateValue(date);
    }

    /**
     * getEndDate
     */
    public Date getEndDate() {
        return endDateField.getDateValue();
    }

    /**
     * setEndDate
     */
    public void setEndDate(Date date) {
        endDateField.setDateValue(date);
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
        // The labels are refreshed only when the dialog is shown. Hiding skips this block and goes
        // straight to the base class.
        if (b) {
            Object[] arguments = new Object[]{subject};
            messageLabel.setText(message);
            // The subject is substituted into the pattern at table entry 4 by the shared Settings
            // formatter.
            detailLabel.setText(Settings.getInstance().format(strings2[4], arguments));
            (new DelayedRefreshTask(this)).start2();
        }
        // base class
        super.setVisible(b);
    }

    /**
     * validateInput
     */
    public boolean validateInput() {
        // The start date is checked first. When both dates are empty, only the start-date error
        // appears and focus moves to the start field, and the end field is not examined.
        if (startDateField.getDateValue() == null) {
            // Both strings passed to showError are looked up by settings.getString, with keys from
            // table entries 6 and 3, or entries 1 and 8 for the end date.
            Dialogs.showError(this, null, DateRangeDialog.settings.getString(strings2[6]), DateRangeDialog.settings
                    .getString(strings2[3]));
            startDateField.requestFocus();
            return false;
        } else if (endDateField.getDateValue() == null) {
            Dialogs.showError(this, null, DateRangeDialog.settings.getString(strings2[1]), DateRangeDialog.settings
                    .getString(strings2[8]));
            endDateField.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * actionPerformed
     */
    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        // The state flag is read once per event, before the source is compared.
        int c = AppContext.getStateFlag();
        Component source = (Component) actionEvent.getSource();
        // The do/while(false) runs its body exactly once.
        do {
            if (source == okButton) {
                // When validation fails, the dialog stays open and cancelled keeps its previous
                // value.
                if (validateInput() == false) {
                    return;
                }
                // Cancelled is cleared before hiding, so it is already false by the time
                // setVisible(false) hands control back.
                cancelled = false;
                setVisible(false);
                if (c != 0) {
                    return;
                }
            }
            // Cancel marks the dialog as cancelled and hides it without validating, so empty date
            // fields are accepted here.
            if (source == cancelButton) {
                cancelled = true;
                setVisible(false);
            }
        } while (false);
    }
}
