/*
 * Builds a titled settings page that lists the database's column names in a markable list and, on
 * validation, writes one boolean resource per list item. The constructor lays out a caption, the
 * list and two filler labels on a GridBagLayout. It turns each column name into an entry that
 * joins its resource text, the name and a stored resource string, then sorts the entries with
 * KeyComparator. isValidInput splits each current item back into parts and stores whether its last
 * part equals a fixed table string. All captions and keys come from the static strings table,
 * which the static initializer fills before any instance exists.
 */
package com.cynedor.ui2;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JPanel;

import com.cynedor.ui.MarkableListPanel;
import com.cynedor.ui.TextLabel;
import com.cynedor.ui.TitledFormPanel;
import com.cynedor.util.AppLogger;
import com.cynedor.util.TextUtils2;

public class SettingsPage2 extends TitledFormPanel
{

    public SettingsPage2()
    {
        // Title and subtitle come from the string table, which class initialization has already
        // filled by the time this constructor runs.
        super(strings[9], strings[8]);
        JPanel jpanel = new JPanel();
        GridBagLayout gridbaglayout = new GridBagLayout();
        GridBagConstraints gridbagconstraints = new GridBagConstraints();
        // When this flag is nonzero, the conversion loop stops after rewriting the first column
        // name, and the do-while copies only the first sorted entry into the vector.
        int flag = AppContext.getBreakFlag();
        jpanel.setLayout(gridbaglayout);
        int i = 0;
        int j = 0;
        TextLabel label = new TextLabel(strings[7]);
        // Anchor 18 is NORTHWEST and fill 3 is BOTH; one constraints object is reused and reset
        // field by field for each component, since setConstraints keeps its own copy.
        gridbagconstraints.anchor = 18;
        gridbagconstraints.gridx = j;
        gridbagconstraints.gridy = i;
        gridbagconstraints.gridwidth = 1;
        gridbagconstraints.gridheight = 1;
        gridbagconstraints.fill = 3;
        gridbagconstraints.weightx = 0.0D;
        gridbagconstraints.weighty = 0.0D;
        gridbagconstraints.insets = new Insets(10, 0, 0, 10);
        gridbaglayout.setConstraints(label, gridbagconstraints);
        jpanel.add(label);
        j++;
        Vector vector = new Vector();
        String as[] = AppContext.getDatabase().getColumnNames(false, false);
        for(int k = 0; k < as.length; k++)
        {
            String s = as[k];
            // A missing resource text is only logged at debug level; the entry is still built with
            // whatever getText returned.
            String s1 = resources.getText(s);
            if(TextUtils2.isEmpty(s1))
            {
                AppLogger.mainLogger.debug((new StringBuilder()).append(strings[5]).append(s).toString());
            }
            // The stored value is read under a fixed prefix plus the column name, with strings[2]
            // as the default argument.
            String s2 = resources.getString((new StringBuilder()).append(strings[6]).append(s).toString(), strings[2]);
            // Each name is overwritten in place; isValidInput later splits the entry back into
            // three parts, using the second as the column name and the third as the value.
            as[k] = (new StringBuilder()).append(s1).append("").append(s).append("").append(s2).toString();
            if(flag != 0)
            {
                break;
            }
        }

        // Sorting happens before the vector is filled, so the list shows entries in KeyComparator
        // order.
        Arrays.sort(as, new KeyComparator(this));
        int k1 = 0;
        do
        {
            if(k1 >= as.length)
            {
                break;
            }
            vector.addElement(as[k1]);
            k1++;
        } while(flag == 0);
        list = new MarkableListPanel(null, vector, false);
        list.setVisibleRowCount(10);
        gridbagconstraints.anchor = 18;
        gridbagconstraints.gridx = j;
        gridbagconstraints.gridy = i;
        gridbagconstraints.gridwidth = 1;
        gridbagconstraints.gridheight = 1;
        // Fill 0 (NONE) keeps the list at its preferred size instead of stretching it into its
        // cell.
        gridbagconstraints.fill = 0;
        gridbagconstraints.weightx = 0.0D;
        gridbagconstraints.weighty = 0.0D;
        gridbagconstraints.insets = new Insets(10, 0, 0, 10);
        gridbaglayout.setConstraints(list, gridbagconstraints);
        jpanel.add(list);
        j++;
        TextLabel label1 = new TextLabel();
        gridbagconstraints.anchor = 18;
        gridbagconstraints.gridx = j;
        gridbagconstraints.gridy = i;
        // Gridwidth 0 is REMAINDER, which ends the row; this empty label, with HORIZONTAL fill and
        // a small weightx, takes the spare width so the caption and list stay at the left.
        gridbagconstraints.gridwidth = 0;
        gridbagconstraints.gridheight = 1;
        gridbagconstraints.fill = 2;
        gridbagconstraints.weightx = 0.10000000000000001D;
        gridbagconstraints.weighty = 0.0D;
        gridbagconstraints.insets = new Insets(0, 0, 0, 0);
        gridbaglayout.setConstraints(label1, gridbagconstraints);
        jpanel.add(label1);
        i++;
        TextLabel label2 = new TextLabel();
        gridbagconstraints.anchor = 18;
        gridbagconstraints.gridx = 0;
        gridbagconstraints.gridy = i;
        gridbagconstraints.gridwidth = 0;
        gridbagconstraints.gridheight = 1;
        // The second-row filler spans the whole row and takes weighty 0.1, absorbing extra height
        // so the first row stays at the top.
        gridbagconstraints.fill = 3;
        gridbagconstraints.weightx = 0.0D;
        gridbagconstraints.weighty = 0.10000000000000001D;
        gridbagconstraints.insets = new Insets(10, 0, 0, 10);
        gridbaglayout.setConstraints(label2, gridbagconstraints);
        jpanel.add(label2);
        add(jpanel, strings[3]);
        selectedIndex = -1;
        // The first entry is selected once the layout is complete.
        list.selectIndex(0);
    }

    @Override
    public String getTitle()
    {
        return strings[1];
    }

    @Override
    public boolean isValidInput()
    {
        int flag = AppContext.getContinueFlag();
        // When the page is not dismissable, nothing is written and false is returned.
        if(!isDismissable())
        {
            return false;
        }
        // Items are read from the list panel at validation time, so the saved values follow the
        // list's current contents.
        Vector vector = list.getItems();
        int i = 0;
        do
        {
            if(i >= vector.size())
            {
                break;
            }
            String s = (String)vector.elementAt(i);
            int j = s.indexOf("");
            s.substring(0, j);
            String s2 = s.substring(j + 1);
            int k = s2.indexOf("");
            String s3 = s2.substring(0, k);
            String s4 = s2.substring(k + 1);
            // Each item is stored under a fixed prefix plus its second part, as true only when the
            // trailing part equals strings[4]; the first part is discarded.
            resources.setBoolean((new StringBuilder()).append(strings[0]).append(s3).toString(), s4.equals(strings[4]));
            i++;
        } while(flag == 0);
        // Returns true after writing, including when the list is empty.
        return true;
    }

    /**
     * Created in the constructor and read by isValidInput, so it is non-null on any constructed
     * page.
     */
    private MarkableListPanel list;
    private int selectedIndex;
    private static final String strings[];
    // Decodes the XOR-encoded string table: two encoded blocks split into
    // length-prefixed chunks, each block with its own key.
    static 
    {
        // The table has exactly ten slots, and each decoded chunk fills the next one in order.
        String as[] = new String[10];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0012';
        int pos = -1;
        int key = 122;
        boolean secondBlock = false;
        while(true)
        {
            if(encoded.isEmpty()) break;
            pos++;
            char ac[] = encoded.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do
            {
                int mask;
                // The mask cycles through seven values by character position, and each character
                // is XORed with the block key combined with that mask.
                switch(index % 7)
                {
                case 0:
                    mask = 104;
                    break;
                case 1:
                    mask = 100;
                    break;
                case 2:
                    mask = 103;
                    break;
                case 3:
                    mask = 83;
                    break;
                case 4:
                    mask = 16;
                    break;
                case 5:
                    mask = 120;
                    break;
                default:
                    mask = 95;
                    break;
                }
                ac[index] = (char)(ac[index] ^ (key ^ mask));
                index++;
            } while(index < ac.length);
            as[count++] = new String(ac).intern();
            // When the first block runs out, the loop switches once to the second block with its
            // own chunk length and key; the next time a block runs out, the loop ends.
            if((pos += chunkLength) < encodedLength)
            {
                chunkLength = encoded.charAt(pos);
                continue;
            }
            if(secondBlock)
            {
                break;
            }
            secondBlock = true;
            encoded = "";
            encodedLength = "".length();
            chunkLength = '\u0011';
            pos = -1;
            key = 12;
        }

        strings = as;
    }
}
