/*
 * Builds a titled form page that can always be dismissed. Its title, its two superclass arguments
 * and its layout constraint all come from a label table, which a static initializer fills once at
 * class load. The constructor passes two table entries to the superclass and then calls
 * buildLayout. That method wraps one empty label in an inner grid-bag panel and adds the panel to
 * this page under a third entry.
 */
package com.cynedor.ui2;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

import com.cynedor.ui.TextLabel;
import com.cynedor.ui.TitledFormPanel;

public class ContentPanel extends TitledFormPanel implements ActionListener {
    /**
     * Filled by the static initializer: index 3 is the title, indexes 2 and 0 are the superclass
     * arguments, and index 1 is the constraint for the body panel.
     */
    private static final String[] labels;

    // Decodes the label table from two encoded blobs of length-prefixed segments.
    static {
        String[] decoded = new String[4];
        int count = 0;
        String blob = "";
        int length = blob.length();
        // Length of the first segment; each later length is read from the char that follows the
        // previous segment.
        char segmentLength = '\u0010';
        int offset = -1;
        int salt = 24;
        boolean secondBlob = false;
        while (true) {
            if (blob.isEmpty()) break;
            // Steps past the length char so that substring starts at the segment's first char.
            offset++;
            char[] chars = blob.substring(offset, offset + segmentLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                // The mask repeats every seven chars and is XORed with the current blob's salt.
                switch (pos % 7) {
                    case 0: {
                        mask = 5;
                        break;
                    }
                    case 1: {
                        mask = 121;
                        break;
                    }
                    case 2: {
                        mask = 18;
                        break;
                    }
                    case 3: {
                        mask = 29;
                        break;
                    }
                    case 4: {
                        mask = 122;
                        break;
                    }
                    case 5: {
                        mask = 95;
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
            // If more segments remain, read the next length and loop; otherwise switch to the
            // second blob once, then stop.
            if ((offset += segmentLength) < length) {
                segmentLength = blob.charAt(offset);
                continue;
            }
            if (secondBlob) {
                break;
            }
            blob = "";
            length = blob.length();
            segmentLength = '\u0010';
            offset = -1;
            salt = 42;
            secondBlob = true;
        }
        labels = decoded;
    }

    @Override
    public boolean isDismissable() {
        return true;
    }

    @Override
    public String getTitle() {
        return labels[3];
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        Component component = (Component)actionEvent.getSource();
    }

    @Override
    public boolean isValidInput() {
        // isDismissable returns true, so this always reports valid input.
        if (!this.isDismissable()) {
            return false;
        }
        return true;
    }

    public ContentPanel() {
        // Class initialization finishes before any constructor runs, so the table is already built
        // here.
        super(labels[2], labels[0]);
        this.buildLayout();
    }

    public void buildLayout() {
        JPanel jPanel = new JPanel();
        GridBagLayout gridBagLayout = new GridBagLayout();
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        jPanel.setLayout(gridBagLayout);
        int row = 0;
        int column = 0;
        TextLabel textLabel = new TextLabel();
        // Places the label in row 1, column 0.
        row++;
        column = 0;
        // Anchor 18 is NORTHWEST, fill 3 is VERTICAL and gridwidth 0 is REMAINDER, so the empty
        // label spans the row and takes vertical slack through weighty 0.1.
        gridBagConstraints.anchor = 18;
        gridBagConstraints.gridx = column;
        gridBagConstraints.gridy = row;
        gridBagConstraints.gridwidth = 0;
        gridBagConstraints.gridheight = 1;
        gridBagConstraints.fill = 3;
        gridBagConstraints.weightx = 0.0;
        gridBagConstraints.weighty = 0.1;
        gridBagConstraints.insets = new Insets(0, 0, 0, 0);
        gridBagLayout.setConstraints(textLabel, gridBagConstraints);
        jPanel.add(textLabel);
        this.add(jPanel, labels[1]);
    }
}
