/*
 * Shows a one-line summary of the current book on a preferences page and, when the page is
 * accepted, saves the last folder and the dialog size to Settings. The constructor lays out the
 * summary label. refresh fills it from AppContext's book and from the owning PreferencesDialog's
 * ready flag and help topic. isComplete writes back to Settings. Every key and template comes from
 * the static strings table, which is filled when the class loads, before any constructor runs.
 */
package com.cynedor.ui2;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;

import javax.swing.JPanel;

import com.cynedor.ui.TextLabel;
import com.cynedor.layout.FieldPanel;
import com.cynedor.util.Settings;

class FolderPanel extends FieldPanel {

    /**
     * Set only by refresh, which formats the whole summary into it.
     */
    private TextLabel summaryValue;
    /**
     * The dialog whose ready flag, helpTopic, title and size this page reads; final, so refresh
     * and isComplete always work against the same dialog.
     */
    final PreferencesDialog owner;


    /**
     * Creates a new FolderPanel
     */
    public FolderPanel(final PreferencesDialog owner) {
        // Title and description are looked up through Settings by keys from the table, so the
        // static block must already have run, which class loading ensures.
        super(Settings.getInstance().getString(strings[5]), Settings.getInstance().getString(strings[4]));
        this.owner = owner;

        {
            final GridBagLayout layout = new GridBagLayout();
            final GridBagConstraints constraints = new GridBagConstraints();
            final JPanel folderPanel = new JPanel(layout);

            int ypos = 0;
            summaryValue = new TextLabel();

            // Row 0: the summary spans every column (REMAINDER) and keeps its preferred size (fill
            // NONE); the 15-pixel top inset sets it off from the panel edge.
            constraints.anchor = GridBagConstraints.NORTHWEST;
            constraints.gridx = 0;
            constraints.gridy = ypos;
            constraints.gridwidth = GridBagConstraints.REMAINDER;
            constraints.gridheight = 1;
            constraints.fill = GridBagConstraints.NONE;
            constraints.insets = new Insets(15, 10, 0, 10);
            constraints.weightx = 0.1;
            constraints.weighty = 0;
            layout.setConstraints(summaryValue, constraints);
            folderPanel.add(summaryValue);


            ypos++;

            // Row 1: an empty label with weighty 0.1 takes all spare height because the summary
            // row has weighty 0, which keeps the summary pinned to the top-left corner.
            final TextLabel spacer = new TextLabel();
            constraints.anchor = GridBagConstraints.NORTHWEST;
            constraints.gridx = 0;
            constraints.gridy = ypos;
            constraints.gridwidth = 1;
            constraints.gridheight = 1;
            constraints.fill = GridBagConstraints.NONE;
            constraints.insets = new Insets(0, 0, 0, 0);
            constraints.weightx = 0;
            constraints.weighty = 0.1;
            layout.setConstraints(spacer, constraints);
            folderPanel.add(spacer);

            // Registers the finished grid with FieldPanel under the table entry at index 6.
            add(strings[6], folderPanel);
        }
    }


    @Override
    public void refresh() {

        // Reads the book again on every call, so the summary follows whichever book AppContext
        // holds at that moment.
        Book context = AppContext.getBook();
        // The third element is 0 while the dialog is not ready and 2 once owner.ready is true; a
        // ready dialog gives {databaseName, label, 2, helpTopic}.
        Object[] params = { context.getDatabaseName(), context.getLabel(), 0, owner.helpTopic};
        if (owner.ready)
            params[2] = 2;

        // Settings.format fills the template at index 3 with the four params in order.
        summaryValue.setText(Settings.getInstance().format(strings[3], params));

    }


    /**
     * Returns the hint text for this panel
     */
    @Override
    public String getHint() {
        return strings[2];
    }
    
    
    /**
     * Records the last used directory and the dialog size
     */
    @Override
    public boolean isComplete() {
        
        final File file = new File(owner.title);
        Settings.getInstance().setString(strings[0], file.getParent());
        
        // Saves the dialog's current size under the key at index 1.
        Settings.getInstance().putSize(strings[1], owner.getSize());
        
        // Always true, so this page never blocks completion; both values above are written each
        // time the check runs.
        return true;
    }
    
    
    // CONSTANTS
    
   private final static String strings[];


    // decodes the string table
    static {
        // Reads segments from the encoded source and XORs each char with base ^ mask, where mask
        // cycles through seven values by index % 7. Each result is interned into decoded. The
        // first segment has a fixed length, and each later length is the char right after the
        // previous segment.
        final String[] decoded = new String[7];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        int segmentLength = 14;
        int base = 98;
        boolean secondPart = false;
        int pos = -1;

        while (true) {
            if (encoded.isEmpty()) break;
            // pos starts at -1 and becomes 0, so chars 0 to 13 are read; pos then moves to 14,
            // where the char gives the next length; the next pass moves pos to 15, skipping that
            // length char.
            pos++;
            final char[] chars = encoded.substring(pos, pos + segmentLength).toCharArray();
            for (int index = 0; index < chars.length || index == 0; index++) {
                final int mask;
                switch (index % 7) {
                    case 0:
                        mask = 19;
                        break;
                    case 1:
                        mask = 91;
                        break;
                    case 2:
                        mask = 56;
                        break;
                    case 3:
                        mask = 66;
                        break;
                    case 4:
                        mask = 112;
                        break;
                    case 5:
                        mask = 59;
                        break;
                    default:
                        mask = 122;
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
            // When the first source runs out, the loop switches once to the second source, with
            // its own first length 13 and base 50; running out again ends the loop.
            secondPart = true;
            encoded = "";
            length = encoded.length();
            segmentLength = 13;
            base = 50;
            pos = -1;
        }

        strings = decoded;
    }



} // end class FolderPanel
