/*
 * Shows a read-only summary page of five label/value rows inside a SettingsDialog, filled from the
 * FieldPanel store. The constructor builds the grid, attaches a StatusBoundsListener to the first
 * value, marks the panel modified and writes one entry into the owner's controller state. refresh
 * copies the stored folder, a Settings lookup and three stored flags into the value labels. Two
 * static helpers give code in the package the first value label and the folder key. All texts and
 * keys come from the strings table, which is filled when the class loads.
 */
package com.cynedor.ui2;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import com.cynedor.ui.FocusHelper;
import com.cynedor.ui.TextLabel;
import com.cynedor.layout.FieldPanel;
import com.cynedor.util.Settings;

class StatusPanel extends FieldPanel {

    /**
     * Value labels for rows 0 to 4, given text only in refresh; the first, third, fourth and fifth
     * get fonts from FocusHelper.boldCopy.
     */
    private TextLabel firstValue;
    private TextLabel secondValue;
    private TextLabel thirdValue;
    private TextLabel fourthValue;
    private TextLabel fifthValue;

    /**
     * Supplies the controller whose state gets an entry at construction, and is handed to the
     * bounds listener.
     */
    final SettingsDialog owner;


    /**
     * Creates a new StatusPanel
     */
    public StatusPanel(final SettingsDialog owner) {
        // Title and description are looked up through Settings by keys from the table, which the
        // static block has already filled.
        super(Settings.getInstance().getString(strings[10]), Settings.getInstance().getString(strings[7]));
        this.owner = owner;

        {
            final GridBagLayout layout = new GridBagLayout();
            final GridBagConstraints constraints = new GridBagConstraints();
            final JPanel statusPanel = new JPanel(layout);
            // Empty border of 25 pixels on top, 10 on the left, 10 at the bottom and 5 on the
            // right around the whole grid.
            statusPanel.setBorder(BorderFactory.createEmptyBorder(25, 10, 10, 5));

            int xpos = 0;
            int ypos = 0;

            // Each row follows one pattern: a caption in column 0 with weight 0 and a 20-pixel
            // right gap, then a value from column 1 to the end (REMAINDER) with fill HORIZONTAL
            // and weightx 0.1, so only the value column widens. Captions take their text straight
            // from the table, not through Settings.
            final TextLabel firstLabel1 = new TextLabel(strings[6]);

            constraints.anchor = GridBagConstraints.NORTHWEST;
            constraints.gridx = xpos;
            constraints.gridy = ypos;
            constraints.gridwidth = 1;
            constraints.gridheight = 1;
            constraints.fill = GridBagConstraints.VERTICAL;
            constraints.insets = new Insets(0, 0, 3, 20);
            constraints.weightx = 0;
            constraints.weighty = 0;
            layout.setConstraints(firstLabel1, constraints);
            statusPanel.add(firstLabel1);
            // Moves to the value column; after each value, xpos is reset to 0 and ypos advances to
            // the next row.
            xpos++;

            firstValue = new TextLabel();
            // The font is derived from this label's own current font.
            firstValue.setFont(FocusHelper.boldCopy(firstValue.getFont()));

            constraints.anchor = GridBagConstraints.NORTHWEST;
            constraints.gridx = xpos;
            constraints.gridy = ypos;
            constraints.gridwidth = GridBagConstraints.REMAINDER;
            constraints.gridheight = 1;
            constraints.fill = GridBagConstraints.HORIZONTAL;
            constraints.insets = new Insets(0, 0, 3, 0);
            constraints.weightx = 0.1;
            constraints.weighty = 0;
            layout.setConstraints(firstValue, constraints);
            statusPanel.add(firstValue);

            xpos = 0;
            ypos++;

            final TextLabel secondLabel1 = new TextLabel(strings[0]);
            constraints.anchor = GridBagConstraints.NORTHWEST;
            constraints.gridx = xpos;
            constraints.gridy = ypos;
            constraints.gridwidth = 1;
            constraints.gridheight = 1;
            constraints.fill = GridBagConstraints.VERTICAL;
            constraints.insets = new Insets(0, 0, 3, 20);
            constraints.weightx = 0;
            constraints.weighty = 0;
            layout.setConstraints(secondLabel1, constraints);
            statusPanel.add(secondLabel1);
            xpos++;

            secondValue = new TextLabel();

            constraints.anchor = GridBagConstraints.NORTHWEST;
            constraints.gridx = xpos;
            constraints.gridy = ypos;
            constraints.gridwidth = GridBagConstraints.REMAINDER;
            constraints.gridheight = 1;
            constraints.fill = GridBagConstraints.HORIZONTAL;
            constraints.insets = new Insets(0, 0, 3, 0);
            constraints.weightx = 0.1;
            constraints.weighty = 0;
            layout.setConstraints(secondValue, constraints);
            statusPanel.add(secondValue);

            xpos = 0;
            ypos++;

            final TextLabel firstLabel2 = new TextLabel(strings[17]);
            constraints.anchor = GridBagConstraints.NORTHWEST;
            constraints.gridx = xpos;
            constraints.gridy = ypos;
            constraints.gridwidth = 1;
            constraints.gridheight = 1;
            constraints.fill = GridBagConstraints.VERTICAL;
            constraints.insets = new Insets(0, 0, 3, 20);
            constraints.weightx = 0;
            constraints.weighty = 0;
            layout.setConstraints(firstLabel2, constraints);
            statusPanel.add(firstLabel2);
            xpos++;

            thirdValue = new TextLabel();
            thirdValue.setFont(FocusHelper.boldCopy(thirdValue.getFont()));

            constraints.anchor = GridBagConstraints.NORTHWEST;
            constraints.gridx = xpos;
            constraints.gridy = ypos;
            constraints.gridwidth = GridBagConstraints.REMAINDER;
            constraints.gridheight = 1;
            constraints.fill = GridBagConstraints.HORIZONTAL;
            constraints.insets = new Insets(0, 0, 3, 0);
            constraints.weightx = 0.1;
            constraints.weighty = 0;
            layout.setConstraints(thirdValue, constraints);
            statusPanel.add(thirdValue);

            xpos = 0;
            ypos++;

            final TextLabel secondLabel2 = new TextLabel(strings[9]);
            constraints.anchor = GridBagConstraints.NORTHWEST;
            constraints.gridx = xpos;
            constraints.gridy = ypos;
            constraints.gridwidth = 1;
            constraints.gridheight = 1;
            constraints.fill = GridBagConstraints.VERTICAL;
            constraints.insets = new Insets(0, 0, 3, 20);
            constraints.weightx = 0;
            constraints.weighty = 0;
            layout.setConstraints(secondLabel2, constraints);
            statusPanel.add(secondLabel2);
            xpos++;

            fourthValue = new TextLabel();
            // The font is derived from thirdValue's font, not from this label's own, so it follows
            // whatever font thirdValue holds at this point.
            fourthValue.setFont(FocusHelper.boldCopy(thirdValue.getFont()));

            constraints.anchor = GridBagConstraints.NORTHWEST;
            constraints.gridx = xpos;
            constraints.gridy = ypos;
            constraints.gridwidth = GridBagConstraints.REMAINDER;
            constraints.gridheight = 1;
            constraints.fill = GridBagConstraints.HORIZONTAL;
            constraints.insets = new Insets(0, 0, 3, 0);
            constraints.weightx = 0.1;
            constraints.weighty = 0;
            layout.setConstraints(fourthValue, constraints);
            statusPanel.add(fourthValue);

            xpos = 0;
            ypos++;

            final TextLabel secondLabel3 = new TextLabel(strings[3]);
            constraints.anchor = GridBagConstraints.NORTHWEST;
            constraints.gridx = xpos;
            constraints.gridy = ypos;
            constraints.gridwidth = 1;
            constraints.gridheight = 1;
            constraints.fill = GridBagConstraints.VERTICAL;
            constraints.insets = new Insets(0, 0, 3, 20);
            constraints.weightx = 0;
            constraints.weighty = 0;
            layout.setConstraints(secondLabel3, constraints);
            statusPanel.add(secondLabel3);
            xpos++;

            fifthValue = new TextLabel();
            // As with fourthValue, the base font is thirdValue's.
            fifthValue.setFont(FocusHelper.boldCopy(thirdValue.getFont()));

            constraints.anchor = GridBagConstraints.NORTHWEST;
            constraints.gridx = xpos;
            constraints.gridy = ypos;
            constraints.gridwidth = GridBagConstraints.REMAINDER;
            constraints.gridheight = 1;
            constraints.fill = GridBagConstraints.HORIZONTAL;
            constraints.insets = new Insets(0, 0, 3, 0);
            constraints.weightx = 0.1;
            constraints.weighty = 0;
            layout.setConstraints(fifthValue, constraints);
            statusPanel.add(fifthValue);

            xpos = 0;
            ypos++;

             // Row 5: an empty label with weighty 0.1 absorbs spare height, because every row
             // above has weighty 0, so the five rows stay at the top.
             final TextLabel spacerLabel = new TextLabel();
             constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = xpos;
      constraints.gridy = ypos;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.VERTICAL;
      constraints.insets = new Insets(0, 0, 0, 0);
      constraints.weightx = 0;
      constraints.weighty = 0.1;
      layout.setConstraints(spacerLabel, constraints);
             statusPanel.add(spacerLabel);


            // Registers the finished grid with FieldPanel under the table entry at index 13.
            add(statusPanel, strings[13]);
        }

        // Listens for moves and resizes of firstValue's ancestors; the listener gets both this
        // panel and the owner.
        firstValue.addHierarchyBoundsListener(new StatusBoundsListener(this, owner));

        // Marks the panel as modified at once, before any user input.
        super.modified = true;
        // Stores the table value at index 8 under the table key at index 15 in the controller's
        // state each time a panel is built.
        owner.getController().getState().putValue(strings[15], strings[8]);

    }


    @Override
    public void refresh()
    {
        // Row 0 shows the store value under the folder key, the same key getLocationKey returns,
        // which must be a String; fitText is given the label along with the text.
        firstValue.setText(FocusHelper.fitText(firstValue, (String)getStore().get2(strings[5])));

        // Builds a Settings key by concatenation: prefix P and stored value 3 give the key P3, and
        // a null stored value gives Pnull under Java string concatenation.
        secondValue.setText(FocusHelper.fitText(secondValue, Settings.getInstance().getString(strings[12]+getStore().get2(strings[18]))));

        // The store must hold a non-null Boolean here: a missing value throws NullPointerException
        // on equals, and another type throws ClassCastException. True picks entry 20, false picks
        // entry 4.
        thirdValue.setText(((Boolean)getStore().get2(strings[2])).equals(true)?strings[20]: strings[4]);

        // Rows four and five share one true/false pair of texts (entries 14 and 19), separate from
        // the third row's pair.
        fourthValue.setText(((Boolean)getStore().get2(strings[11])).equals(true)?strings[14]: strings[19]);

        fifthValue.setText(((Boolean)getStore().get2(strings[1])).equals(true)?strings[14]: strings[19]);

    }


    /**
     * Returns the hint text for this panel
     */
    @Override
    public String getHint() {
        // Returned straight from the table, unlike the title and description given to the super
        // constructor, which go through Settings.
        return strings[16];
    }


    /**
     * Overridden to indicate that this panel can be cleared
     */
    @Override
    public boolean isClearable() {
        // A constant; no panel state affects it.
        return true;
    }


    /**
     * Lets code in the package reach the private firstValue of a given panel; a null panel throws
     * NullPointerException.
     */
    static TextLabel firstValueOf(final StatusPanel panel) {
        return panel.firstValue;
    }


    /** Returns the key of the target folder in the wizard's values. */
    static String getLocationKey() {
        // The same key refresh reads for the first row.
        return strings[5];
    }


    // CONSTANTS
    
    private final static String strings[];


    // decodes the string table
    static {
        // Works like the table loader in FolderPanel, with different values: base 13 and a first
        // length of 14 for the first source, and mask values cycling by index % 7. Each later
        // length is the char right after the previous segment.
        final String[] decoded = new String[21];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        int segmentLength = 14;
        int base = 13;
        boolean secondPart = false;
        int pos = -1;

        while (true) {
            if (encoded.isEmpty()) break;
            // pos goes from -1 to 0 for the first read; after a segment, pos points at its length
            // char, and this increment steps past it.
            pos++;
            final char[] chars = encoded.substring(pos, pos + segmentLength).toCharArray();
            for (int index = 0; index < chars.length || index == 0; index++) {
                final int mask;
                switch (index % 7) {
                    case 0:
                        mask = 125;
                        break;
                    case 1:
                        mask = 14;
                        break;
                    case 2:
                        mask = 62;
                        break;
                    case 3:
                        mask = 73;
                        break;
                    case 4:
                        mask = 2;
                        break;
                    case 5:
                        mask = 59;
                        break;
                    default:
                        mask = 16;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (base ^ mask));
            }
            decoded[count++] = new String(chars).intern();

            pos += segmentLength;
            if (pos < length) {
                segmentLength = encoded.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            // After the first source runs out, the loop switches once to the second source, with a
            // first length of 2 and base 120; running out again stops the loop.
            secondPart = true;
            encoded = "";
            length = encoded.length();
            segmentLength = 2;
            base = 120;
            pos = -1;
        }

        strings = decoded;
    }



} // end class StatusPanel
