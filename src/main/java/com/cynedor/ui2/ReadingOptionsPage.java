/*
 * Builds an options page where the user picks three sort columns with their directions, six
 * numeric values and a notes text, each loaded from the inherited settings store. The constructor
 * builds one GridBag grid for the page and a nested grid for the six spinners, seeding every
 * control from settings. isValidInput runs checkInput and then copies the controls back into
 * settings. actionPerformed serves the two reset buttons and the notes checkbox. Columns are shown
 * by name in alphabetical order and mapped back to model column indices through the table model
 * when saved.
 */
package com.cynedor.ui2;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;

import com.cynedor.ui.ChangeTrackingCheckBox;
import com.cynedor.ui.EditMenuTextArea;
import com.cynedor.ui.FlagStore;
import com.cynedor.ui.FormattedSpinner;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.TextLabel;
import com.cynedor.ui.ValidatedComboBox;
import com.cynedor.util.TextUtils2;

/**
 * Options page holding the sort columns and directions, a grid of numeric
 * values and an optional notes text.
 */
public class ReadingOptionsPage extends RecentItemsStore implements ActionListener
{
    /**
     * Supplies the column names for the sort boxes and maps between column names and model column
     * indices, both when loading and when saving.
     */
    private AbstractMediaTableModel tableModel;
    private ChangeTrackingCheckBox firstOptionBox;
    private ChangeTrackingCheckBox secondOptionBox;

    /**
     * The primary column box lists the plain sorted column names; the secondary and tertiary boxes
     * list the same names plus one extra entry. Each column box has an order box beside it built
     * from the same two-entry list.
     */
    private ValidatedComboBox sortColumnBox;
    private ValidatedComboBox sortOrderBox;
    private ValidatedComboBox secondarySortBox;
    private ValidatedComboBox secondaryOrderBox;
    private ValidatedComboBox tertiarySortBox;
    private ValidatedComboBox tertiaryOrderBox;

    /**
     * Six spinners, each limited to 0..999, laid out in pairs under three headings in the nested
     * grid.
     */
    private FormattedSpinner firstSpinner;
    private FormattedSpinner secondSpinner;
    private FormattedSpinner thirdSpinner;
    private FormattedSpinner fourthSpinner;
    private FormattedSpinner fifthSpinner;
    private FormattedSpinner sixthSpinner;

    /**
     * Resets the six spinners from a second set of settings keys, separate from the keys used to
     * seed them.
     */
    protected LocalizedButton defaultButton;

    /**
     * The notes area and resetNotesButton have their enabled state set from this checkbox, both at
     * construction and each time it fires.
     */
    private ChangeTrackingCheckBox enableNotesBox;
    private EditMenuTextArea notesArea;
    protected LocalizedButton resetNotesButton;

    /**
     * Holds every label text and settings key used by the page, addressed by fixed index; filled
     * once by the static initializer before any constructor runs.
     */
    private static final String[] STRINGS;

    // decodes the packed string table
    static
    {
        // Fills up to 61 slots, in order, from two packed sources. Each packed source is a run of
        // chunks, and each chunk is turned back into one string by an XOR pass.
        String[] strings=new String[61];
        int count=0;
        String packed="";
        int packedLength=packed.length();
        // The first chunk of each source always has 19 characters; after that, the character right
        // after a chunk gives the length of the next chunk.
        int chunkLength=19;
        int pos=-1;
        int seed=6;
        boolean secondPart=false;
        while(true)
        {
            if(packed.isEmpty()) break;
            // pos starts at -1 so the first increment lands on 0; on later rounds the increment
            // steps over the length character read at the end of the previous round.
            pos++;
            // substring throws StringIndexOutOfBoundsException if a length character points past
            // the end of the packed text.
            char[] chars=packed.substring(pos, pos+chunkLength).toCharArray();
            int index=0;
            do
            {
                int mask;
                // The mask cycles through seven values by position inside the chunk and is XORed
                // with the seed before being applied. Because XOR undoes itself, the same key
                // applied twice returns the starting character.
                switch(index%7)
                {
                    case 0: mask=92; break;
                    case 1: mask=36; break;
                    case 2: mask=34; break;
                    case 3: mask=91; break;
                    case 4: mask=23; break;
                    case 5: mask=46; break;
                    default: mask=42; break;
                }
                chars[index]=(char)(chars[index]^(seed^mask));
                index++;
            }
            while(index<chars.length);
            // Strings are interned and stored in the order their chunks appear, so an index into
            // STRINGS is simply a chunk's position across both sources.
            strings[count++]=new String(chars).intern();
            // Worked example: the first chunk spans characters 0 to 18, so pos becomes 19. If that
            // is still inside the text, the character at 19 becomes the next length L, and the
            // next chunk spans 20 to 19+L.
            if((pos+=chunkLength)<packedLength)
            {
                chunkLength=packed.charAt(pos);
                continue;
            }
            // When the first source is used up, the loop switches to the second source with seed
            // 36 and a fresh 19-character first chunk; when the second source is used up, the loop
            // ends.
            if(secondPart) break;
            packed="";
            packedLength=packed.length();
            chunkLength=19;
            pos=-1;
            seed=36;
            secondPart=true;
        }
        STRINGS=strings;
    }


    public ReadingOptionsPage(AbstractMediaTableModel tableModel)
    {
        super(STRINGS[21], null);
        this.tableModel=tableModel;
        // A single GridBagConstraints object is reused for every component. This works because
        // GridBagLayout.setConstraints stores a copy, so changing fields for the next component
        // leaves earlier ones untouched. Each block resets every field so no value leaks from the
        // previous one.
        JPanel panel = new JPanel();
        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints constraints = new GridBagConstraints();
        panel.setLayout(layout);
        // grid_x and grid_y track the next cell. Rows of the main panel run: option checkboxes,
        // sort label, three sort rows, the values label with defaultButton, the nested spinner
        // grid, the notes checkbox, the reset label with resetNotesButton, then the notes area.
        int grid_x=0;
        int grid_y=0;


        // Row 0 holds the two option checkboxes side by side in columns 0 and 1.
        firstOptionBox=new ChangeTrackingCheckBox(STRINGS[14], STRINGS[11]);
        constraints.anchor=GridBagConstraints.NORTHWEST;
        constraints.gridx=grid_x;
        constraints.gridy=grid_y;
        constraints.gridwidth=1;
        constraints.gridheight=1;
        constraints.fill=GridBagConstraints.NONE;
        constraints.weightx=0.0;
        constraints.weighty=0.0;
        constraints.insets=new Insets(5,0,0,0);
        layout.setConstraints(firstOptionBox, constraints);
        panel.add(firstOptionBox);
        grid_x++;

        secondOptionBox=new ChangeTrackingCheckBox(STRINGS[55], STRINGS[48]);
        int debug= AppContext.getDebugFlag();
        constraints.anchor=GridBagConstraints.NORTHWEST;
        constraints.gridx=grid_x;
        constraints.gridy=grid_y;
        constraints.gridwidth=1;
        constraints.gridheight=1;
        constraints.fill=GridBagConstraints.NONE;
        constraints.weightx=0.0;
        constraints.weighty=0.0;
        constraints.insets=new Insets(5,0,0,0);
        layout.setConstraints(secondOptionBox, constraints);
        panel.add(secondOptionBox);
        grid_y++;
        grid_x=0;

        TextLabel sortLabel=new TextLabel(STRINGS[23]);
        constraints.anchor=GridBagConstraints.NORTHWEST;
        constraints.gridx=grid_x;
        constraints.gridy=grid_y;
        // REMAINDER makes the label take the rest of its row, so the next component must start a
        // new row.
        constraints.gridwidth=GridBagConstraints.REMAINDER;
        constraints.gridheight=1;
        constraints.fill=GridBagConstraints.NONE;
        constraints.weightx=0.0;
        constraints.weighty=0.0;
        constraints.insets=new Insets(5,5,0,0);
        layout.setConstraints(sortLabel, constraints);
        panel.add(sortLabel);
        grid_y++;
        grid_x=0;

        // Sorting puts the column names in alphabetical order, which can differ from model order.
        // Selections are therefore set and read by name, never by the model index.
        String[] tmpcols=tableModel.getColumnNames();
        Arrays.sort(tmpcols);
        sortColumnBox=new ValidatedComboBox(tmpcols);
        // The stored value is a model column index, turned into a name for selection. For example,
        // a stored 2 selects the name of model column 2, wherever that name sits in the sorted
        // list.
        int defaultSortColumn=settings.getInt(STRINGS[52]);
        String dftColName=tableModel.getColumnName(defaultSortColumn);
        sortColumnBox.setSelectedItem(dftColName);

        // Two direction entries taken from settings. The three order boxes all use this array, and
        // each box's selected index (0 or 1) is what gets stored.
        String[] options={
                 settings.getString(STRINGS[39]),
                 settings.getString(STRINGS[4])};
        sortOrderBox=new ValidatedComboBox(options);
        sortOrderBox.setSelectedIndex(settings.getInt(STRINGS[29]));

        // Each sort row is a left-aligned FlowLayout with a 5 px horizontal gap, so the column box
        // and order box sit together in one grid cell.
        JPanel sortPanel=new JPanel(new FlowLayout(FlowLayout.LEFT, 5,0));
        sortPanel.add(sortColumnBox);
        sortPanel.add(sortOrderBox);

        constraints.anchor=GridBagConstraints.NORTHWEST;
        constraints.gridx=grid_x;
        constraints.gridy=grid_y;
        constraints.gridwidth=GridBagConstraints.REMAINDER;
        constraints.gridheight=1;
        constraints.fill=GridBagConstraints.HORIZONTAL;
        constraints.weightx=0.0;
        constraints.weighty=0.0;
        constraints.insets=new Insets(5,5,0,0);
        layout.setConstraints(sortPanel, constraints);
        panel.add(sortPanel);
        grid_y++;
        grid_x=0;

        // Builds a copy one slot longer, puts the STRINGS[3] entry in the last slot and re-sorts.
        // The extra entry then sits at its alphabetical place; for example, 5 columns give 6
        // entries.
        String[] colsNone=TextUtils2.copyFirstN(tmpcols,tmpcols.length+1);
        colsNone[colsNone.length-1]=STRINGS[3];
        Arrays.sort(colsNone);

        secondarySortBox=new ValidatedComboBox(colsNone);

        // -1 is the default for an absent key. In that case the box falls back to index 0, the
        // first entry after sorting.
        int i=settings.getIntOrDefault(STRINGS[43], -1);
        if(i!=-1)
        {
            String colName=tableModel.getColumnName(i);
            secondarySortBox.setSelectedItem(colName);
            if(debug==0)
            {
                FlagStore.set(new String[3]);
                secondarySortBox.setSelectedIndex(0);
            }
        }
        else
            secondarySortBox.setSelectedIndex(0);

        secondaryOrderBox=new ValidatedComboBox(options);
        secondaryOrderBox.setSelectedIndex(settings.getInt(STRINGS[15]));

        JPanel sortPanelSec=new JPanel(new FlowLayout(FlowLayout.LEFT, 5,0));
        sortPanelSec.add(secondarySortBox);
        sortPanelSec.add(secondaryOrderBox);

        constraints.anchor=GridBagConstraints.NORTHWEST;
        constraints.gridx=grid_x;
        constraints.gridy=grid_y;
        constraints.gridwidth=GridBagConstraints.REMAINDER;
        constraints.gridheight=1;
        constraints.fill=GridBagConstraints.HORIZONTAL;
        constraints.weightx=0.0;
        constraints.weighty=0.0;
        constraints.insets=new Insets(5,5,0,0);
        layout.setConstraints(sortPanelSec, constraints);
        panel.add(sortPanelSec);
        grid_y++;
        grid_x=0;

        // The tertiary box is built from the same colsNone array as the secondary box, so both
        // offer the same entries in the same order.
        tertiarySortBox=new ValidatedComboBox(colsNone);

        // Same as the secondary row: a stored model index is mapped to a name, and an absent key
        // (-1) selects index 0.
        int j=settings.getIntOrDefault(STRINGS[56], -1);
        if(j!=-1)
        {
            String colName=tableModel.getColumnName(j);
            tertiarySortBox.setSelectedItem(colName);
            if(debug==0) tertiarySortBox.setSelectedIndex(0);
        }
        else
            tertiarySortBox.setSelectedIndex(0);

        tertiaryOrderBox=new ValidatedComboBox(options);
        tertiaryOrderBox.setSelectedIndex(settings.getInt(STRINGS[42]));

        JPanel sortPanelTer=new JPanel(new FlowLayout(FlowLayout.LEFT, 5,0));
        sortPanelTer.add(tertiarySortBox);
        sortPanelTer.add(tertiaryOrderBox);

        constraints.anchor=GridBagConstraints.NORTHWEST;
        constraints.gridx=grid_x;
        constraints.gridy=grid_y;
        constraints.gridwidth=GridBagConstraints.REMAINDER;
        constraints.gridheight=1;
        constraints.fill=GridBagConstraints.HORIZONTAL;
        constraints.weightx=0.0;
        constraints.weighty=0.0;
        constraints.insets=new Insets(5,5,0,0);
        layout.setConstraints(sortPanelTer, constraints);
        panel.add(sortPanelTer);
        grid_y++;
        grid_x=0;


        // Row 5 puts a label in column 0 and defaultButton in the rest of the row. The button is
        // anchored EAST with a 15 px right inset, so it sits at the right of its cell.
        TextLabel textLabel=new TextLabel(STRINGS[60]);
        constraints.anchor=GridBagConstraints.NORTHWEST;
        constraints.gridx=grid_x;
        constraints.gridy=grid_y;
        constraints.gridwidth=GridBagConstraints.REMAINDER;
        constraints.gridheight=1;
        constraints.fill=GridBagConstraints.NONE;
        constraints.weightx=0.0;
        constraints.weighty=0.0;
        constraints.insets=new Insets(10,5,0,0);
        layout.setConstraints(textLabel, constraints);
        panel.add(textLabel);
        grid_x++;

        defaultButton=new LocalizedButton(STRINGS[44]);
        // Not default-capable, so the root pane can never make this the default button that Enter
        // would trigger.
        defaultButton.setDefaultCapable(false);
        defaultButton.addActionListener(this);
        constraints.anchor=GridBagConstraints.EAST;
        constraints.gridy=grid_y;
        constraints.gridx=grid_x;
        constraints.gridwidth=GridBagConstraints.REMAINDER;
        constraints.gridheight=1;
        constraints.fill=GridBagConstraints.NONE;
        constraints.weightx=0.0;
        constraints.weighty=0.0;
        constraints.insets=new Insets(0,0,0,15);
        layout.setConstraints(defaultButton, constraints);
        panel.add(defaultButton);


        // The nested panel shares the GridBagLayout instance with the main panel. GridBagLayout
        // keeps constraints per component, so one instance can serve both containers. The nested
        // grid counts its own cells from 0,0.
        JPanel panel2=new JPanel(layout);
        int grid_x2=0;
        int grid_y2=0;

        // headings...

        TextLabel valueLabel=new TextLabel(STRINGS[17], SwingConstants.CENTER );
        // Heading row 0 has three headings, each spanning two columns (0–1, 2–3, 4–5), so each
        // heading sits over one pair of spinners.
        constraints.anchor=GridBagConstraints.NORTHWEST;
        constraints.gridx=grid_x2;
        constraints.gridy=grid_y2;
        constraints.gridwidth=2;
        constraints.gridheight=1;
        constraints.fill=GridBagConstraints.HORIZONTAL;
        constraints.weightx=0.0;
        constraints.weighty=0.0;
        constraints.insets=new Insets(0,0,0,0);
        layout.setConstraints(valueLabel, constraints);
        panel2.add(valueLabel);
        grid_x2+=2;

        TextLabel countLabel=new TextLabel(STRINGS[49], SwingConstants.CENTER );
        constraints.anchor=GridBagConstraints.NORTHWEST;
        constraints.gridx=grid_x2;
        constraints.gridy=grid_y2;
        constraints.gridwidth=2;
        constraints.gridheight=1;
        constraints.fill=GridBagConstraints.HORIZONTAL;
        constraints.weightx=0.0;
        constraints.weighty=0.0;
        constraints.insets=new Insets(0,10,0,0);
        layout.setConstraints(countLabel, constraints);
        panel2.add(countLabel);
        grid_x2+=2;

        TextLabel noLabel=new TextLabel(STRINGS[5], SwingConstants.CENTER );
        constraints.anchor=GridBagConstraints.NORTHWEST;
        constraints.gridx=grid_x2;
        constraints.gridy=grid_y2;
        constraints.gridwidth=2;
        constraints.gridheight=1;
        constraints.fill=GridBagConstraints.HORIZONTAL;
        constraints.weightx=0.0;
        constraints.weighty=0.0;
        constraints.insets=new Insets(0,10,0,0);
        layout.setConstraints(noLabel, constraints);
        panel2.add(noLabel);
        grid_x2+=2;

        // This empty label is the only component in the nested grid with a nonzero weightx. It
        // takes up any extra width, which keeps the six spinner columns at their preferred width
        // on the left.
        TextLabel notesLabel=new TextLabel();
        constraints.anchor=GridBagConstraints.NORTHWEST;
        constraints.gridx=grid_x2;
        constraints.gridy=grid_y2;
        constraints.gridwidth=GridBagConstraints.REMAINDER;
        constraints.gridheight=3;
        constraints.fill=GridBagConstraints.HORIZONTAL;
        constraints.weightx=0.1;
        constraints.weighty=0.0;
        constraints.insets=new Insets(0,0,0,0);
        layout.setConstraints(notesLabel, constraints);
        panel2.add(notesLabel);
        grid_y2++;
        grid_x2=0;

        // Row 1 has six one-column labels, one over each spinner. STRINGS[16] and STRINGS[26] each
        // appear twice, so the second and third pairs share their captions.
        TextLabel modifyLabel=new TextLabel(STRINGS[12], SwingConstants.CENTER );
        constraints.anchor=GridBagConstraints.NORTHWEST;
        constraints.gridx=grid_x2;
        constraints.gridy=grid_y2;
        constraints.gridwidth=1;
        constraints.gridheight=1;
        constraints.fill=GridBagConstraints.HORIZONTAL;
        constraints.weightx=0.0;
        constraints.weighty=0.0;
        constraints.insets=new Insets(0,0,0,0);
        layout.setConstraints(modifyLabel, constraints);
        panel2.add(modifyLabel);
        grid_x2++;

        TextLabel addLabel=new TextLabel(STRINGS[25], SwingConstants.CENTER );
        constraints.anchor=GridBagConstraints.NORTHWEST;
        constraints.gridx=grid_x2;
        constraints.gridy=grid_y2;
        constraints.gridwidth=1;
        constraints.gridheight=1;
        constraints.fill=GridBagConstraints.HORIZONTAL;
        constraints.weightx=0.0;
        constraints.weighty=0.0;
        constraints.insets=new Insets(0,5,0,0);
        layout.setConstraints(addLabel, constraints);
        panel2.add(addLabel);
        grid_x2++;

        TextLabel vs=new TextLabel(STRINGS[16], SwingConstants.CENTER );
        constraints.anchor=GridBagConstraints.NORTHWEST;
        constraints.gridx=grid_x2;
        constraints.gridy=grid_y2;
        constraints.gridwidth=1;
        constraints.gridheight=1;
        constraints.fill=GridBagConstraints.HORIZONTAL;
        constraints.weightx=0.0;
        constraints.weighty=0.0;
        constraints.insets=new Insets(0,10,0,0);
        layout.setConstraints(vs, constraints);
        panel2.add(vs);
        grid_x2++;

        TextLabel modifyLabel2=new TextLabel(STRINGS[26], SwingConstants.CENTER );
        constraints.anchor=GridBagConstraints.NORTHWEST;
        constraints.gridx=grid_x2;
        constraints.gridy=grid_y2;
        constraints.gridwidth=1;
        constraints.gridheight=1;
        constraints.fill=GridBagConstraints.HORIZONTAL;
        constraints.weightx=0.0;
        constraints.weighty=0.0;
        constraints.insets=new Insets(0,5,0,0);
        layout.setConstraints(modifyLabel2, constraints);
        panel2.add(modifyLabel2);
        grid_x2++;

        TextLabel vs2=new TextLabel(STRINGS[16], SwingConstants.CENTER );
        constraints.anchor=GridBagConstraints.NORTHWEST;
        constraints.gridx=grid_x2;
        constraints.gridy=grid_y2;
        constraints.gridwidth=1;
        constraints.gridheight=1;
        constraints.fill=GridBagConstraints.HORIZONTAL;
        constraints.weightx=0.0;
        constraints.weighty=0.0;
        constraints.insets=new Insets(0,10,0,0);
        layout.setConstraints(vs2, constraints);
        panel2.add(vs2);
        grid_x2++;

        TextLabel addLabel2=new TextLabel(STRINGS[26], SwingConstants.CENTER );
        constraints.anchor=GridBagConstraints.NORTHWEST;
        constraints.gridx=grid_x2;
        constraints.gridy=grid_y2;
        constraints.gridwidth=1;
        constraints.gridheight=1;
        constraints.fill=GridBagConstraints.HORIZONTAL;
        constraints.weightx=0.0;
        constraints.weighty=0.0;
        constraints.insets=new Insets(0,5,0,0);
        layout.setConstraints(addLabel2, constraints);
        panel2.add(addLabel2);
        grid_x2++;

        grid_y2++;
        grid_x2=0;

        // Each model starts at 0 with range 0..999 and step 1, and is then set from settings.
        // Integer arguments make the model hold Integer values, which is why isValidInput can cast
        // getValue to Integer.
        firstSpinner=new FormattedSpinner(new SpinnerNumberModel(0, 0, 999, 1));
        // Spinner field width comes from ColorScheme, so all six spinners share the same width.
        firstSpinner.setColumns2(ColorScheme.getSpinnerColumns());
        firstSpinner.setValue(settings.getInt(STRINGS[20]));
        constraints.anchor=GridBagConstraints.NORTHWEST;
        constraints.gridx=grid_x2;
        constraints.gridy=grid_y2;
        constraints.gridwidth=1;
        constraints.gridheight=1;
        constraints.fill=GridBagConstraints.HORIZONTAL;
        constraints.weightx=0.0;
        constraints.weighty=0.0;
        constraints.insets=new Insets(0,0,0,0);
        layout.setConstraints(firstSpinner, constraints);
        panel2.add(firstSpinner);
        grid_x2++;

        secondSpinner=new FormattedSpinner(new SpinnerNumberModel(0, 0, 999, 1));
        secondSpinner.setColumns2(ColorScheme.getSpinnerColumns());
        secondSpinner.setValue(settings.getInt(STRINGS[54]));
        constraints.anchor=GridBagConstraints.NORTHWEST;
        constraints.gridx=grid_x2;
        constraints.gridy=grid_y2;
        constraints.gridwidth=1;
        constraints.gridheight=1;
        constraints.fill=GridBagConstraints.HORIZONTAL;
        constraints.weightx=0.0;
        constraints.weighty=0.0;
        constraints.insets=new Insets(0,5,0,0);
        layout.setConstraints(secondSpinner, constraints);
        panel2.add(secondSpinner);
        grid_x2++;

        thirdSpinner=new FormattedSpinner(new SpinnerNumberModel(0, 0, 999, 1));
        thirdSpinner.setColumns2(ColorScheme.getSpinnerColumns());
        thirdSpinner.setValue(settings.getInt(STRINGS[7]));
        constraints.anchor=GridBagConstraints.NORTHWEST;
        constraints.gridx=grid_x2;
        constraints.gridy=grid_y2;
        constraints.gridwidth=1;
        constraints.gridheight=1;
        constraints.fill=GridBagConstraints.HORIZONTAL;
        constraints.weightx=0.0;
        constraints.weighty=0.0;
        constraints.insets=new Insets(0,10,0,0);
        layout.setConstraints(thirdSpinner, constraints);
        panel2.add(thirdSpinner);
        grid_x2++;

        fourthSpinner=new FormattedSpinner(new SpinnerNumberModel(0, 0, 999, 1));
        fourthSpinner.setColumns2(ColorScheme.getSpinnerColumns());
        fourthSpinner.setValue(settings.getInt(STRINGS[19]));
        constraints.anchor=GridBagConstraints.NORTHWEST;
        constraints.gridx=grid_x2;
        constraints.gridy=grid_y2;
        constraints.gridwidth=1;
        constraints.gridheight=1;
        constraints.fill=GridBagConstraints.HORIZONTAL;
        constraints.weightx=0.0;
        constraints.weighty=0.0;
        constraints.insets=new Insets(0,5,0,0);
        layout.setConstraints(fourthSpinner, constraints);
        panel2.add(fourthSpinner);
        grid_x2++;

        fifthSpinner=new FormattedSpinner(new SpinnerNumberModel(0, 0, 999, 1));
        fifthSpinner.setColumns2(ColorScheme.getSpinnerColumns());
        fifthSpinner.setValue(settings.getInt(STRINGS[57]));
        constraints.anchor=GridBagConstraints.NORTHWEST;
        constraints.gridx=grid_x2;
        constraints.gridy=grid_y2;
        constraints.gridwidth=1;
        constraints.gridheight=1;
        constraints.fill=GridBagConstraints.HORIZONTAL;
        constraints.weightx=0.0;
        constraints.weighty=0.0;
        constraints.insets=new Insets(0,10,0,0);
        layout.setConstraints(fifthSpinner, constraints);
        panel2.add(fifthSpinner);
        grid_x2++;

        sixthSpinner=new FormattedSpinner(new SpinnerNumberModel(0, 0, 999, 1));
        sixthSpinner.setColumns2(ColorScheme.getSpinnerColumns());
        sixthSpinner.setValue(settings.getInt(STRINGS[27]));
        constraints.anchor=GridBagConstraints.NORTHWEST;
        constraints.gridx=grid_x2;
        constraints.gridy=grid_y2;
        constraints.gridwidth=1;
        constraints.gridheight=1;
        constraints.fill=GridBagConstraints.HORIZONTAL;
        constraints.weightx=0.0;
        constraints.weighty=0.0;
        constraints.insets=new Insets(0,5,0,0);
        layout.setConstraints(sixthSpinner, constraints);
        panel2.add(sixthSpinner);
        grid_x2++;

        // The nested grid goes on row 6 of the main panel, spanning the rest of the row, with a 10
        // px left indent.
        grid_y++;
        grid_x=0;

        constraints.anchor=GridBagConstraints.NORTHWEST;
        constraints.gridx=grid_x;
        constraints.gridy=grid_y;
        constraints.gridwidth=GridBagConstraints.REMAINDER;
        constraints.gridheight=1;
        constraints.fill=GridBagConstraints.HORIZONTAL;
        constraints.weightx=0.0;
        constraints.weighty=0.0;
        constraints.insets=new Insets(5,10,0,0);
        layout.setConstraints(panel2, constraints);
        panel.add(panel2);
        grid_y++;
        grid_x=0;

        enableNotesBox=new ChangeTrackingCheckBox(STRINGS[0], STRINGS[45]);
        // The page listens to the checkbox so that toggling it turns the notes area and reset
        // button on or off.
        enableNotesBox.addActionListener(this);
        constraints.anchor=GridBagConstraints.NORTHWEST;
        constraints.gridx=grid_x;
        constraints.gridy=grid_y;
        constraints.gridwidth=1;
        constraints.gridheight=1;
        constraints.fill=GridBagConstraints.NONE;
        constraints.weightx=0.0;
        constraints.weighty=0.0;
        constraints.insets=new Insets(10,0,0,0);
        layout.setConstraints(enableNotesBox, constraints);
        panel.add(enableNotesBox);
        grid_y++;
        grid_x=0;

        // Row 8 mirrors row 5: a label, then resetNotesButton anchored EAST in the rest of the
        // row.
        TextLabel resetLabel=new TextLabel(STRINGS[9]);
        constraints.anchor=GridBagConstraints.NORTHWEST;
        constraints.gridx=grid_x;
        constraints.gridy=grid_y;
        constraints.gridwidth=GridBagConstraints.REMAINDER;
        constraints.gridheight=1;
        constraints.fill=GridBagConstraints.NONE;
        constraints.weightx=0.0;
        constraints.weighty=0.0;
        constraints.insets=new Insets(0,5,0,0);
        layout.setConstraints(resetLabel, constraints);
        panel.add(resetLabel);
        grid_x++;

        resetNotesButton=new LocalizedButton(STRINGS[13]);
        resetNotesButton.setDefaultCapable(false);
        resetNotesButton.addActionListener(this);
        constraints.anchor=GridBagConstraints.EAST;
        constraints.gridy=grid_y;
        constraints.gridx=grid_x;
        constraints.gridwidth=GridBagConstraints.REMAINDER;
        constraints.gridheight=1;
        constraints.fill=GridBagConstraints.NONE;
        constraints.weightx=0.0;
        constraints.weighty=0.0;
        constraints.insets=new Insets(0,0,0,15);
        layout.setConstraints(resetNotesButton, constraints);
        panel.add(resetNotesButton);
        grid_y++;
        grid_x=0;

        // Line wrap is off and the scroll pane always shows both scrollbars, so long lines scroll
        // sideways instead of wrapping.
        notesArea=new EditMenuTextArea();
        notesArea.setLineWrap(false);

        JScrollPane scrollPane=new JScrollPane(notesArea, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);

        // Uses the stored notes text, but falls back to the value under STRINGS[37] when that text
        // is blank by TextUtils2.isBlankString. isValidInput compares against that same key.
        String notes=settings.getStringOrDefault(STRINGS[41], null);
        if (TextUtils2.isBlankString(notes))
        {
            notes=settings.getString(STRINGS[37]);
        }
        notesArea.setText(notes);
        constraints.anchor=GridBagConstraints.NORTHWEST;
        constraints.gridx=grid_x;
        constraints.gridy=grid_y;
        constraints.gridwidth=GridBagConstraints.REMAINDER;
        // The scroll pane is the only component in the main panel with nonzero weighty, and it
        // fills BOTH ways. It therefore takes all extra height and width when the page is resized.
        constraints.gridheight=3;
        constraints.fill=GridBagConstraints.BOTH;
        constraints.weightx=0.1;
        constraints.weighty=0.1;
        constraints.insets=new Insets(5,10,10,15);
        layout.setConstraints(scrollPane, constraints);
        panel.add(scrollPane);
        // The fully built panel is handed to the inherited add together with the STRINGS[24]
        // value.
        add(panel, STRINGS[24]);

        // Sets the enabled state of the notes area and its reset button from the checkbox, the
        // same steps actionPerformed runs when the box is toggled.
        if(enableNotesBox.isSelected())
        {
            resetNotesButton.setEnabled(true);
            notesArea.setEnabled(true);
            if(debug!=0) return;
        }

        resetNotesButton.setEnabled(false);
        notesArea.setEnabled(false);
    }


    @Override
    public String getTitle()
    {
        return STRINGS[34];
    }


    /**
     * If checkInput fails, returns false and writes nothing. Otherwise it writes the controls into
     * settings and returns true, including when the notes text is blank and left unwritten.
     */
    @Override
    public boolean isValidInput()
    {
        int debug= AppContext.getDebugFlag();
        if(!checkInput()) return false;

        // The two option checkboxes are saved as booleans.
        settings.putBoolean(STRINGS[46], firstOptionBox.isSelected());
        settings.putBoolean(STRINGS[51], secondOptionBox.isSelected());

        // getColumnIndex maps the selected name back to a model index, the reverse of the
        // getColumnName call used in the constructor.
        settings.putInt(STRINGS[59], tableModel.getColumnIndex((String)sortColumnBox.getSelectedItem()));
        settings.putInt(STRINGS[10], sortOrderBox.getSelectedIndex());

        // The labelled block lets a break skip the two put calls that follow.
        secondarySort:
        {
            // When index 0 of the sorted list is selected, both the column key and the order key
            // are removed from settings.
            if(secondarySortBox.getSelectedIndex()==0)
            {
                settings.remove(STRINGS[32]);
                settings.remove(STRINGS[53]);
                if(debug!=0) break secondarySort;
            }
            settings.putInt(STRINGS[32], tableModel.getColumnIndex((String)secondarySortBox.getSelectedItem()));
            settings.putInt(STRINGS[53], secondaryOrderBox.getSelectedIndex());
        }

        tertiarySort:
        {
            // Same handling as the secondary sort, with its own pair of keys.
            if(tertiarySortBox.getSelectedIndex()==0)
            {
                settings.remove(STRINGS[30]);
                settings.remove(STRINGS[47]);
                if(debug!=0) break tertiarySort;
            }
            settings.putInt(STRINGS[30], tableModel.getColumnIndex((String)tertiarySortBox.getSelectedItem()));
            settings.putInt(STRINGS[47], tertiaryOrderBox.getSelectedIndex());
        }

        // The casts rely on the Integer-typed spinner models set up in the constructor.
        settings.putInt(STRINGS[6], (Integer)firstSpinner.getValue());
        settings.putInt(STRINGS[28], (Integer)secondSpinner.getValue());
        settings.putInt(STRINGS[33], (Integer)thirdSpinner.getValue());
        settings.putInt(STRINGS[1], (Integer)fourthSpinner.getValue());
        settings.putInt(STRINGS[8], (Integer)fifthSpinner.getValue());
        settings.putInt(STRINGS[50], (Integer)sixthSpinner.getValue());

        // The notes checkbox state is saved whether or not any notes text follows.
        settings.putBoolean(STRINGS[58], enableNotesBox.isSelected());

        // A blank notes text returns true at once, leaving whatever the STRINGS[22] key already
        // holds unchanged.
        String notes=notesArea.getText();
        if(TextUtils2.isBlankString(notes)) return true;

        // The text is trimmed before it is compared and stored, so leading and trailing whitespace
        // never reach settings.
        notes=notes.trim();
        // Compares against STRINGS[37], the same key the constructor falls back to when no notes
        // text is stored.
        if(notes.equals(settings.getString(STRINGS[37])))
        {
            settings.remove(STRINGS[22]);
            if(debug!=0) return true;
        }

        settings.putString(STRINGS[22], notes);
        return true;
    }


    /**
     * Tells the three registered sources (defaultButton, resetNotesButton, enableNotesBox) apart
     * by object identity.
     */
    @Override
    public void actionPerformed(ActionEvent actionEvent)    // impl. ActionListener
    {

        int debug= AppContext.getDebugFlag();
        // The cast holds because only Swing components are registered with this listener.
        Component source=(Component)actionEvent.getSource();

        if(source == defaultButton)
        {
            // Reloads all six spinners from their own set of keys, then moves focus to the first
            // spinner so the user can edit it at once.
            firstSpinner.setValue(settings.getInt(STRINGS[2]));
            secondSpinner.setValue(settings.getInt(STRINGS[36]));
            thirdSpinner.setValue(settings.getInt(STRINGS[38]));
            fourthSpinner.setValue(settings.getInt(STRINGS[31]));
            fifthSpinner.setValue(settings.getInt(STRINGS[18]));
            sixthSpinner.setValue(settings.getInt(STRINGS[40]));
            firstSpinner.requestFocus();
            if(debug!=0) return;
        }


        if(source == resetNotesButton)
        {
             // Replaces the notes with the STRINGS[35] value and puts the caret at 0, so the view
             // starts at the top of the text.
             notesArea.setText(settings.getString(STRINGS[35]));
             notesArea.setCaretPosition(0);
             notesArea.requestFocus();
             if(debug!=0) return;
        }

        if(source == enableNotesBox)
        {
            // Follows the checkbox's new state with the same enable steps used at the end of the
            // constructor.
            if(enableNotesBox.isSelected())
            {
                resetNotesButton.setEnabled(true);
                notesArea.setEnabled(true);
                if(debug!=0) return;
            }

            resetNotesButton.setEnabled(false);
            notesArea.setEnabled(false);
        }

    }


}
