/*
 * Builds a settings form that lists file extensions, each with a type, a program and an argument
 * string, and writes the edited values back to the application settings. The constructor reads
 * each extension from AppContext and the settings, packs its fields into one string, sorts the
 * strings with FileTypeEntryComparator and shows them in a MarkableListPanel above note, type,
 * program, check box and argument controls. Selecting a row calls valueChanged, which first folds
 * the note field into the previously shown entry through updateSelectedEntry and then shows the
 * new one; selectedIndex links those two steps. isValidInput does the same fold, then splits every
 * entry and stores its values per extension along with the panel-wide controls.
 */
package com.cynedor.ui2;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import com.cynedor.ui.ChangeTrackingCheckBox;
import com.cynedor.ui.ClipboardTextField;
import com.cynedor.ui.MarkableListPanel;
import com.cynedor.ui.TextLabel;
import com.cynedor.ui.TitledFormPanel;
import com.cynedor.ui.ValidatedComboBox;
import com.cynedor.util.AppLogger;
import com.cynedor.util.ResourceCache;
import com.cynedor.util.Settings;
import com.cynedor.util.TextUtils2;

/**
 * Settings panel for the file type entries, with note, type, program and arguments fields.
 */
public class FileTypeAssociationPanel extends TitledFormPanel implements ItemListener, ListSelectionListener {

    /**
     * Text table for labels and settings keys, filled once by the static initializer and read by
     * fixed index throughout the class.
     */
    private static final String strings[];

    static {
        // Room for up to 36 decoded chunks; count is the next free slot.
        String decoded[]=new String[36];
        int count=0;
        String blob="";
        int blobLength="".length();
        int chunkLength=16;
        int key=54;
        boolean lastBlob=false;
        int position=-1;
        // Walks a blob chunk by chunk: position sits just before a chunk, the chunk is decoded,
        // and the character right after it gives the next chunk's length. When the first blob is
        // used up, the loop switches once to a second blob with its own first-chunk length and
        // key, and lastBlob stops it after that.
        while(true) {
            if (blob.isEmpty()) break;
            position++;
            decoded[count++]=decode(blob.substring(position, position+chunkLength), key);
            position+=chunkLength;
            if(position<blobLength) {
                chunkLength=blob.charAt(position); // length of the next chunk
                continue;
            }
            // Only reached when the current blob has no more chunks; the second blob ends the
            // loop.
            if(lastBlob) {
                break;
            }
            // continue with the second blob
            blob="";
            blobLength="".length();
            chunkLength=15;
            key=19;
            lastBlob=true;
            position=-1;
        }
        strings=decoded;
    }

    /**
     * Decodes one chunk of the string table.
     */
    private static String decode(String chunk, int key) {
        // XORs each char with key^mask, where mask comes from a seven-step cycle chosen by n%7, so
        // char 7 uses the same mask as char 0. The do-while touches chars[0] before it checks the
        // length, so a chunk must hold at least one character.
        char chars[]=chunk.toCharArray();
        int n=0;
        do {
            int mask;
            switch(n%7) {
                case 0:
                    mask=70;
                    break;
                case 1:
                    mask=50;
                    break;
                case 2:
                    mask=97;
                    break;
                case 3:
                    mask=43;
                    break;
                case 4:
                    mask=45;
                    break;
                case 5:
                    mask=6;
                    break;
                default:
                    mask=65;
                    break;
            }
            chars[n]=(char)(chars[n]^(key^mask));
            n++;
        } while(n<chars.length);
        // Interned, so equal texts in the table share one String instance.
        return new String(chars).intern();
    }

    private ClipboardTextField noteField;
    private ClipboardTextField argumentsField;
    private ValidatedComboBox typeCombo;
    private ChangeTrackingCheckBox enabledBox;
    private ValidatedComboBox programCombo;
    /**
     * Index of the entry whose note is shown in noteField, or -1 before the first selection;
     * updateSelectedEntry writes back to this index.
     */
    private int selectedIndex;
    private MarkableListPanel entryList;
    /**
     * False when the feature is unavailable or the platform code is not 0; it then turns off
     * editing of the list, note, check box and arguments.
     */
    private boolean enabled; // enabled state

    public FileTypeAssociationPanel() {
        super(strings[32], strings[31]);
        // Only an unavailable feature sets the subtitle; a platform code other than 0 disables
        // editing without one. Example: feature available and platform 1 gives enabled false and
        // no subtitle.
        enabled=resources.isFeatureAvailable();
        if (!enabled) {
            setSubtitle(strings[30]);
        }
        if(enabled) {
            if (Settings.getPlatform() != 0) {
                enabled = false;
            }
        }
        // Labels go in column 0 and controls in column 1, one row each, with empty labels as
        // fillers.
        JPanel fileTypePanel=new JPanel();
        GridBagLayout layout=new GridBagLayout();
        GridBagConstraints constraints=new GridBagConstraints();
        fileTypePanel.setLayout(layout);
        int y=0;
        int x=0;
        TextLabel label=new TextLabel(strings[4]);
        constraints.anchor=GridBagConstraints.NORTHWEST;
        constraints.gridx=x;
        constraints.gridy=y;
        constraints.gridwidth=1; // 1 column
        constraints.gridheight=1; // 1 row
        constraints.fill=GridBagConstraints.VERTICAL;
        constraints.weightx=0.0;
        constraints.weighty=0.0;
        constraints.insets=new Insets(10,0,0,10); // top, left, bottom, right
        layout.setConstraints(label, constraints);
        fileTypePanel.add(label);
        x++; // right one
        Vector entryVector=new Vector();
        // The extension array is reused in place: each extension is replaced by its packed entry
        // string in the loop below.
        String entries[]=AppContext.getInstance().getExtensions();
        Settings settings=resources;
        // One key is always written; two more writes depend on whether the current values differ
        // from a table value; a fourth key is always written. All of this happens before the
        // per-extension reads.
        settings.setString(strings[33],strings[11]);
        if(!settings.getString(strings[21],strings[12]).equals(strings[29])) {
            settings.setString(strings[9],strings[28]);
        }
        if(!settings.getString(strings[5],strings[29]).equals(strings[29])) {
            settings.setString(strings[24],strings[28]);
        }
        settings.setString(strings[10],strings[28]);
        for(int index=0; index<entries.length; index++) {
            String extension=entries[index];
            String type=settings.getFileType(extension);
            // A blank type is only logged; the entry is still built and shown.
            if(TextUtils2.isBlankString(type)) {
                AppLogger.mainLogger.debug(strings[26]+extension);
            }
            String program=settings.getString(strings[20]+extension,"");
            // A program equal to this table value is treated as no program and kept as an empty
            // field.
            if(program.equals(strings[14])) {
                program="";
            }
            String arguments=settings.getString(strings[8]+extension,strings[2]);
            // Packs type, extension, program and arguments in that order; the readers below take
            // the fields back in the same order.
            entries[index]=type+""+extension+""+program+""+arguments;
        }
        // sort the entries
        Arrays.sort(entries, new FileTypeEntryComparator(this));
        // Sorted before copying into the vector, so list rows and selectedIndex follow comparator
        // order.
        for(int index=0; index<entries.length; index++) {
            entryVector.addElement(entries[index]);
        }
        entryList=new MarkableListPanel(null, entryVector, false);
        entryList.setVisibleRowCount(5);
        entryList.addSelectionListener(this);
        entryList.setEnabled(enabled);
        constraints.anchor=GridBagConstraints.NORTHWEST;
        constraints.gridx=x;
        constraints.gridy=y;
        constraints.gridwidth=1; // 1 column
        constraints.gridheight=1; // 1 row
        constraints.fill=GridBagConstraints.NONE;
        constraints.weightx=0.0;
        constraints.weighty=0.0;
        constraints.insets=new Insets(10,0,0,10); // top, left, bottom, right
        layout.setConstraints(entryList, constraints);
        fileTypePanel.add(entryList);
        x++; // right one
        // Empty label closing the first row; its weightx takes the spare width so the list keeps
        // its preferred size at the left.
        label=new TextLabel(); // create
        constraints.anchor=GridBagConstraints.NORTHWEST;
        constraints.gridx=x;
        constraints.gridy=y;
        constraints.gridwidth=GridBagConstraints.REMAINDER; // row end
        constraints.gridheight=1; // 1 rows
        constraints.fill=GridBagConstraints.HORIZONTAL;
        constraints.weightx=0.1;
        constraints.weighty=0.0;
        constraints.insets=new Insets(0,0,0,0);
        layout.setConstraints(label, constraints);
        fileTypePanel.add(label);
        y++; // down one
        x=0;
        label=new TextLabel(strings[17]);
        constraints.anchor=GridBagConstraints.NORTHWEST;
        constraints.gridx=x;
        constraints.gridy=y;
        constraints.gridwidth=1; // 1 column
        constraints.gridheight=1; // 1 row
        constraints.fill=GridBagConstraints.VERTICAL;
        constraints.weightx=0.0;
        constraints.weighty=0.0;
        constraints.insets=new Insets(5,0,0,10); // top, left, bottom, right
        layout.setConstraints(label, constraints);
        fileTypePanel.add(label);
        x++; // right one
        noteField=new ClipboardTextField(5,5);
        noteField.setEditable(enabled);
        constraints.anchor=GridBagConstraints.NORTHWEST;
        constraints.gridx=x;
        constraints.gridy=y;
        constraints.gridwidth=1; // 1 columns
        constraints.gridheight=1; // 1 row
        constraints.fill=GridBagConstraints.NONE;
        constraints.weightx=0.0;
        constraints.weighty=0.0;
        constraints.insets=new Insets(5,0,0,10); // top, left, bottom, right
        layout.setConstraints(noteField, constraints);
        fileTypePanel.add(noteField);
        y++; // down one
        x=0;
        label=new TextLabel(strings[0]);
        constraints.anchor=GridBagConstraints.NORTHWEST;
        constraints.gridx=x;
        constraints.gridy=y;
        constraints.gridwidth=1; // 1 column
        constraints.gridheight=1; // 1 row
        constraints.fill=GridBagConstraints.VERTICAL;
        constraints.weightx=0.0;
        constraints.weighty=0.0;
        constraints.insets=new Insets(5,0,0,10); // top, left, bottom, right
        layout.setConstraints(label, constraints);
        fileTypePanel.add(label);
        x++; // right one
        Vector primaryVector=resources.getList(strings[35]);
        typeCombo=new ValidatedComboBox(primaryVector);
        // Preselects the type from a stored index.
        typeCombo.setSelectedIndex(resources.getInt(strings[16]));
        typeCombo.setEditable(false);
        constraints.anchor=GridBagConstraints.NORTHWEST;
        constraints.gridx=x;
        constraints.gridy=y;
        constraints.gridwidth=1; // 1 column
        constraints.gridheight=1; // 1 row
        constraints.fill=GridBagConstraints.NONE;
        constraints.weightx=0.0;
        constraints.weighty=0.0;
        constraints.insets=new Insets(5,0,0,10); // top, left, bottom, right
        layout.setConstraints(typeCombo, constraints);
        fileTypePanel.add(typeCombo);
        y++; // down one
        x=0;
        // The listener keeps the arguments field's enabled state in step with the box.
        enabledBox=new ChangeTrackingCheckBox(strings[3],strings[23]);
        enabledBox.addItemListener(this);
        enabledBox.setEnabled(enabled);
        constraints.anchor=GridBagConstraints.NORTHWEST;
        constraints.gridx=x;
        constraints.gridy=y;
        constraints.gridwidth=1; // 1 column
        constraints.gridheight=1; // 1 row
        constraints.fill=GridBagConstraints.NONE;
        constraints.weightx=0.0;
        constraints.weighty=0.0;
        constraints.insets=new Insets(15,0,0,10); // top, left, bottom, right
        layout.setConstraints(enabledBox, constraints);
        fileTypePanel.add(enabledBox);
        y++; // down one
        x=0;
        label=new TextLabel(strings[22]);
        constraints.anchor=GridBagConstraints.NORTHWEST;
        constraints.gridx=x;
        constraints.gridy=y;
        constraints.gridwidth=1; // 1 column
        constraints.gridheight=1; // 1 row
        constraints.fill=GridBagConstraints.VERTICAL;
        constraints.weightx=0.0;
        constraints.weighty=0.0;
        constraints.insets=new Insets(5,0,0,10); // top, left, bottom, right
        layout.setConstraints(label, constraints);
        fileTypePanel.add(label);
        x++; // right one
        programCombo=new ValidatedComboBox();
        programCombo.setEditable(false);
        constraints.anchor=GridBagConstraints.NORTHWEST;
        constraints.gridx=x;
        constraints.gridy=y;
        constraints.gridwidth=1; // 1 column
        constraints.gridheight=1; // 1 row
        constraints.fill=GridBagConstraints.NONE;
        constraints.weightx=0.0;
        constraints.weighty=0.0;
        constraints.insets=new Insets(5,0,0,10); // top, left, bottom, right
        layout.setConstraints(programCombo, constraints);
        fileTypePanel.add(programCombo);
        y++; // down one
        x=0;
        label=new TextLabel(strings[19]);
        constraints.anchor=GridBagConstraints.NORTHWEST;
        constraints.gridx=x;
        constraints.gridy=y;
        constraints.gridwidth=1; // 1 column
        constraints.gridheight=1; // 1 row
        constraints.fill=GridBagConstraints.VERTICAL;
        constraints.weightx=0.0;
        constraints.weighty=0.0;
        constraints.insets=new Insets(5,0,0,10); // top, left, bottom, right
        layout.setConstraints(label, constraints);
        fileTypePanel.add(label);
        x++; // right one
        argumentsField=new ClipboardTextField(5,5);
        // Prefilled from one panel-wide setting, not from the selected entry.
        argumentsField.setText(resources.getString(strings[34], ""));
        argumentsField.setEditable(enabled); // like note
        constraints.anchor=GridBagConstraints.NORTHWEST;
        constraints.gridx=x;
        constraints.gridy=y;
        constraints.gridwidth=1; // 1 column
        constraints.gridheight=1; // 1 row
        constraints.fill=GridBagConstraints.NONE;
        constraints.weightx=0.0;
        constraints.weighty=0.0;
        constraints.insets=new Insets(5,0,0,10); // top, left, bottom, right
        layout.setConstraints(argumentsField, constraints);
        fileTypePanel.add(argumentsField);
        y++; // down one
        x=0; // new row
        // Final filler row; its weighty takes the spare height so the rows stay at the top.
        label=new TextLabel(); // create
        constraints.anchor=GridBagConstraints.NORTHWEST;
        constraints.gridx=x;
        constraints.gridy=y;
        constraints.gridwidth=GridBagConstraints.REMAINDER; // row end
        constraints.gridheight=1; // 1 rows
        constraints.fill=GridBagConstraints.VERTICAL;
        constraints.weightx=0.0;
        constraints.weighty=0.1;
        constraints.insets=new Insets(0,0,0,0); // no insets
        layout.setConstraints(label, constraints);
        fileTypePanel.add(label);
        add(fileTypePanel, strings[27]);
        // Set to -1 before selectIndex(0) so the first valueChanged finds nothing to fold back and
        // does not overwrite entry 0 with the still-empty note field.
        selectedIndex=-1; // not yet displayed
        entryList.selectIndex(0);
        // itemStateChanged only runs on a change, so the box's initial state is applied here by
        // hand.
        if (!enabledBox.isSelected()) {
            argumentsField.setEnabled(false);
        }
        // The program list replaces the combo model only when non-empty; otherwise the combo stays
        // empty.
        String programs[]=ResourceCache.getValues();
        if(programs!=null && programs.length>0) {
            programCombo.setModel(new DefaultComboBoxModel<String>(programs));
            programCombo.setSelectedIndex(0);
        }
    }

    @Override
    public String getTitle() {
        return strings[1];
    }

    /**
     * Stores the entries and the panel settings.
     */
    @Override
    public boolean isValidInput() {
        // Stores nothing and reports invalid input when the panel may not be dismissed.
        if(!isDismissable()) {
            return false;
        }
        // Folds the note field into the selected entry first so the latest edit is part of what is
        // saved.
        updateSelectedEntry();
        Vector entryVector=entryList.getItems();
        for(int i=0; i<entryVector.size(); i++) {
            String entry=(String)entryVector.elementAt(i);
            // Splits the entry into its four fields in packing order; the remainder after the
            // third field is the arguments.
            int p=entry.indexOf("");
            String type=entry.substring(0,p);
            entry=entry.substring(p+1);
            p=entry.indexOf("");
            String extension=entry.substring(0,p);
            entry=entry.substring(p+1);
            p=entry.indexOf("");
            String program=entry.substring(0,p);
            entry=entry.substring(p+1);
            String arguments=entry;
            // Arguments are stored for every extension; a blank program is stored as the int -1
            // under one key, otherwise the program text goes under another key.
            resources.setString(strings[6]+extension, arguments);
            if(TextUtils2.isBlankString(program)) {
                resources.setInt(strings[20]+extension,-1);
            } else {
                resources.setString(strings[7]+extension, program);
            }
        }
        // Panel-wide values; the arguments text is saved only when non-blank, so clearing the
        // field keeps the previously stored value.
        resources.setInt(strings[25], typeCombo.getSelectedIndex());
        resources.setBoolean(strings[15], enabledBox.isSelected());
        if (!TextUtils2.isBlankString(argumentsField.getText())) {
            resources.setString(strings[13], argumentsField.getText());
        }
        return true;
    }

    /*
      * Interface ListSelectionListener
      */

    @Override
    public void valueChanged(ListSelectionEvent e) {
        // Selection events from any other source are ignored.
        if((JComponent)e.getSource()!=entryList) {
            return;
        }
        // Skips intermediate events so the handling runs once per final selection.
        if (e.getValueIsAdjusting()) {
            return;
        }
        // Must run before selectedIndex changes: the note field still shows the old entry, so its
        // text is written to the old index. Swapping the order would copy the old note into the
        // newly selected entry.
        updateSelectedEntry();
        int index=entryList.getSelectedIndex();
        selectedIndex=index; // now
        Vector entryVector=entryList.getItems();
        String entry=(String)entryVector.elementAt(index);
        int p=entry.indexOf("");
        String type=entry.substring(0,p);
        entry=entry.substring(p+1);
        p=entry.indexOf("");
        String extension=entry.substring(0,p);
        entry=entry.substring(p+1);
        p=entry.indexOf("");
        String note=entry.substring(0,p);
        entry=entry.substring(p+1);
        String arguments=entry;
        AppLogger.mainLogger.debug(strings[18]+extension);
        // With a blank extension the note field keeps its old text, though selectedIndex already
        // points at the new row.
        if(TextUtils2.isBlankString(extension)) {
            return;
        }
        noteField.setText(note);
    } /* valueChanged */

    /**
     * @see java.awt.event.ItemListener#itemStateChanged
     *
     */
    @Override
    public void itemStateChanged(ItemEvent e) {
        Component source=(Component)e.getSource();
        // Only the check box is handled; it enables the arguments field exactly when selected.
        if(source==enabledBox) {
            if(enabledBox.isSelected()) {
                argumentsField.setEnabled(true);
            } else {
                argumentsField.setEnabled(false);
            }
            return;
        }
    } /* itemStateChanged() */

    /**
     * update record from components
     */
    private void updateSelectedEntry() {
        // Nothing has been shown yet, so there is no edit to fold back.
        if (selectedIndex==-1) {
            return;
        }
        Vector entryVector=entryList.getItems();
        String entry=(String)entryVector.elementAt(selectedIndex);
        int p=entry.indexOf("");
        String type=entry.substring(0,p);
        entry=entry.substring(p+1);
        p=entry.indexOf("");
        String extension=entry.substring(0,p);
        entry=entry.substring(p+1);
        p=entry.indexOf("");
        String note=entry.substring(0,p);
        entry=entry.substring(p+1);
        String arguments=entry;
        // Only the third field takes the note field's text, with a blank note stored as empty;
        // type, extension and arguments are kept as they were.
        note=noteField.getText();
        if(TextUtils2.isBlankString(note)) {
            note="";
        }
        entry=type+""+extension+""+note+""+arguments;
        // Written back at the same index of the vector returned by getItems.
        entryVector.setElementAt(entry, selectedIndex);
    } /* updateSelectedEntry() */

}
