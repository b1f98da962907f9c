package com.cynedor.ui2;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Date;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;

import com.cynedor.actions.HelpManager;
import com.cynedor.dialog.EditableCombo;
import com.cynedor.dialog.ListItem;
import com.cynedor.ui.ButtonDialog;
import com.cynedor.ui.ClipboardTextField;
import com.cynedor.ui.DatePickerField;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.TextLabel;
import com.cynedor.ui.ValidatedComboBox;
import com.cynedor.util.AppLogger;
import com.cynedor.util.TextUtils2;

public class CitationEditDialog extends ButtonDialog implements ActionListener,ItemListener {

    private JPanel              contentPanel;
    protected TextLabel         headerLabel;
    protected ValidatedComboBox entryCombo;
    private LookupComboBox      collectionCombo;
    private ClipboardTextField  titleField;
    protected DatePickerField      dateField;
    protected DatePickerField dueDateField;
    private ClipboardTextField  noteField;
    private long                entryId;
    private Vector              entries;
    private Citation  currentEntry;
    private LocalizedButton     removeButton;
    private boolean             creatingNew;
    private boolean             saved = false;
    protected int               maxCount;
    protected String            noun;
    static final String[] strings;

    static {
        String[] decoded = new String[26];
        int count = 0;
        for (int part = 0; part < 2; part++) {
            // each packed string holds XOR-encoded segments, each followed by the next segment's length
            String packed = part == 0 ? "" : "";
            int seed = part == 0 ? 98 : 71;
            int segmentLength = '\u000f';
            int pos = 0;
            while (true) {
                if (packed.isEmpty()) break;
                char[] chars = packed.substring(pos, pos + segmentLength).toCharArray();
                int i = 0;
                do {
                    int mask;
                    switch (i % 7) {
                        case 0:
                            mask = 56;
                            break;
                        case 1:
                            mask = 107;
                            break;
                        case 2:
                            mask = 105;
                            break;
                        case 3:
                            mask = 32;
                            break;
                        case 4:
                            mask = 6;
                            break;
                        case 5:
                            mask = 17;
                            break;
                        default:
                            mask = 51;
                            break;
                    }
                    chars[i] = (char) (chars[i] ^ (seed ^ mask));
                    i++;
                } while (i < chars.length);
                decoded[count++] = new String(chars).intern();
                pos += segmentLength;
                if (pos >= packed.length())
                    break;
                segmentLength = packed.charAt(pos);
                pos++;
            }
        }
        strings = decoded;
    }

    /** Creates a new citation edit dialog */
    public CitationEditDialog(AppContext context, String title, int maxCount, String noun) {
        super(context, title, true);
        this.maxCount = maxCount;
        this.noun = noun;
        // create dialog components
        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        // build content panel
        contentPanel = new JPanel(gridbag);
        contentPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 15, 0));

        // header row
        headerLabel = new TextLabel();
        headerLabel.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
        headerLabel.setHorizontalAlignment(SwingConstants.CENTER);
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.gridheight = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 0.1;
        c.weighty = 0.0;
        c.insets = new Insets(10, 10, 5, 10);
        gridbag.setConstraints(headerLabel, c);
        contentPanel.add(headerLabel);

        // entry selection row
        TextLabel label = new TextLabel(strings[16]);
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = 0;
        c.gridy = 1;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.fill = GridBagConstraints.VERTICAL;
        c.weightx = 0.0;
        c.weighty = 0.0;
        c.insets = new Insets(15, 10, 5, 0);
        gridbag.setConstraints(label, c);
        contentPanel.add(label);
        entryCombo = new ValidatedComboBox(new String[] {""});
        entryCombo.addItemListener(this);
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = 1;
        c.gridy = 1;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.gridheight = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 0.1;
        c.weighty = 0.0;
        c.insets = new Insets(15, 10, 5, 10);
        gridbag.setConstraints(entryCombo, c);
        contentPanel.add(entryCombo);

        // citation collection row
        TextLabel bookLabel = new TextLabel(strings[10]);
        bookLabel.setVerticalTextPosition(SwingConstants.TOP);
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = 0;
        c.gridy = 2;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.weightx = 0;
        c.weighty = 0;
        c.fill = GridBagConstraints.BOTH;
        c.insets = new Insets(7, 10, 5, 0);
        gridbag.setConstraints(bookLabel, c);
        contentPanel.add(bookLabel);
        collectionCombo = new LookupComboBox(context, AppContext.getBook().getColumnByIndex(
                24));
        collectionCombo.setSelectedIndex(0);
        collectionCombo.addItemListener(this);
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = 1;
        c.gridy = 2;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.gridheight = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 0.1;
        c.weighty = 0.0;
        c.insets = new Insets(10, 10, 5, 10);
        gridbag.setConstraints(collectionCombo, c);
        contentPanel.add(collectionCombo);

        // citation title row
        TextLabel titleLabel = new TextLabel(strings[19]);
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = 0;
        c.gridy = 3;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.weightx = 0;
        c.weighty = 0;
        c.fill = GridBagConstraints.VERTICAL;
        c.insets = new Insets(0, 10, 5, 0);
        gridbag.setConstraints(titleLabel, c);
        contentPanel.add(titleLabel);
        titleField = new ClipboardTextField(25);
        titleField.setEnterAccepts(true);
        titleField.addActionListener(this);
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = 1;
        c.gridy = 3;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.gridheight = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 0.0;
        c.weighty = 0.0;
        c.insets = new Insets(0, 10, 5, 10);
        gridbag.setConstraints(titleField, c);
        contentPanel.add(titleField);

        // citation date row
        TextLabel dateLabel = new TextLabel(strings[7]);
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = 0;
        c.gridy = 4;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.fill = GridBagConstraints.VERTICAL;
        c.weightx = 0.0;
        c.weighty = 0.0;
        c.insets = new Insets(10, 10, 5, 0);
        gridbag.setConstraints(dateLabel, c);
        contentPanel.add(dateLabel);
        dateField = new DatePickerField(true);
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = 1;
        c.gridy = 4;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.gridheight = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 0.1;
        c.weighty = 0.0;
        c.insets = new Insets(10, 10, 5, 10);
        gridbag.setConstraints(dateField, c);
        contentPanel.add(dateField);

        // citation due date row
        TextLabel dueDateLabel = new TextLabel(strings[17]);
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = 0;
        c.gridy = 5;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.fill = GridBagConstraints.VERTICAL;
        c.weightx = 0.0;
        c.weighty = 0.0;
        c.insets = new Insets(10, 10, 5, 0);
        gridbag.setConstraints(dueDateLabel, c);
        contentPanel.add(dueDateLabel);
        dueDateField = new DatePickerField(true);
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = 1;
        c.gridy = 5;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.gridheight = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 0.1;
        c.weighty = 0.0;
        c.insets = new Insets(10, 10, 5, 10);
        gridbag.setConstraints(dueDateField, c);
        contentPanel.add(dueDateField);

        // note row
        TextLabel noteLabel = new TextLabel(strings[14]);
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = 0;
        c.gridy = 6;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.weightx = 0;
        c.weighty = 0;
        c.fill = GridBagConstraints.VERTICAL;
        c.insets = new Insets(10, 10, 5, 0);
        gridbag.setConstraints(noteLabel, c);
        contentPanel.add(noteLabel);
        noteField = new ClipboardTextField(25);
        noteField.setEnterAccepts(true);
        noteField.addActionListener(this);
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = 1;
        c.gridy = 6;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.gridheight = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 0.1;
        c.weighty = 0.0;
        c.insets = new Insets(10, 10, 5, 10);
        gridbag.setConstraints(noteField, c);
        contentPanel.add(noteField);
        // add the content panel
        getContentPane().add(contentPanel, strings[6]);

        // set OK button text
        okButton.setText(settings.getString(strings[4]));
        okButton.addActionListener(this);
        // add remove button
        removeButton = addButton(strings[18]);
        removeButton.addActionListener(this);
        cancelButton.addActionListener(this);
        helpButton.addActionListener(this);
        pack();
        // apply saved size
        setDialogSize(settings.getDimension(strings[12], new Dimension(500, 400)));
    }

    // public interface
    public void loadEntry(long entryId) {
        AppLogger.mainLogger.debug(strings[3] + entryId);
        // get current mode
        int mode = AppContext.getMode();
        String[] comboList;
        // set citation entry to the requested one
        this.entryId = entryId;
        // get citation collection
        Book collection = AppContext.getBook();
        // set header label
        headerLabel.setText(settings.format(strings[11], new Object[]{noun}));
        // get list of matching entries
        int count = collection.countLoans(this.entryId);
        if (count != 0) {
            // existing entry
            removeButton.setEnabled(true);
            okButton.setText(settings.getString(strings[13]));
            creatingNew = false;
            // get entries
            entries = collection.getLoans(this.entryId);
            // build entry list
            if (count < maxCount)
                comboList = new String[count + 1];
            else
                comboList = new String[count];
            int i = 0;
            while (i < count) {
                Citation entry = (Citation) entries.elementAt(i);
                comboList[i] = entry.getDisplayName();
                i++;
                if (mode != 0)
                    break;
            }
            if (count < maxCount)
                comboList[i] = settings.getString(strings[23]);
            // select first entry
            currentEntry = (Citation) entries.elementAt(0);
            populateFields();
        } else {
            // new entry
            removeButton.setEnabled(false);
            okButton.setText(settings.getString(strings[9]));
            creatingNew = true;
            // set default entry only in list
            comboList = new String[1];
            comboList[0] = settings.getString(strings[8]);
            // create default entry
            currentEntry = new Citation();
            populateFields();
        }
        // update the list
        entryCombo.setModel(new DefaultComboBoxModel<>(comboList));
    }

    public void setNoteText(String noteText, String unverifiedNote) {
        // set note
        if (!TextUtils2.isBlankString(noteText))
            noteField.setText(noteText);
        else
            // fall back to the second note
            if (!TextUtils2.isBlankString(unverifiedNote))
                noteField.setText(unverifiedNote);
            else
                // clear the note
                noteField.setText(null);
    }

    public void populateFields() {
        // set collection from ID
        collectionCombo.setSelectedId(currentEntry.getCollectionId());
        // set title
        titleField.setText(currentEntry.getTitle());
        // set date
        Date dt = currentEntry.getOutDate();
        if (dt == null)
            dt = new Date(); // default to today
        dateField.setDateValue(dt);
        // set due date
        Date due = currentEntry.getDueDate();
        if (due == null) {
            due = new Date();
            long dueDate = due.getTime() + ((long) settings.getInt(strings[24]) * 1000 * 60 * 60
                    * 24);
            due = new Date(dueDate);
        }
        dueDateField.setDateValue(due);
        // set note
        noteField.setText(currentEntry.getNote());
    }

    public boolean validateInput(EditableCombo bookCombo, DatePickerField dateField, DatePickerField dueDateField) {
        // no blank collection name
        if (bookCombo.getEditor().getItem().equals("")) {
            Dialogs.showError(this, null, settings.getString(strings[5]), settings
                    .getString(strings[2]));
            bookCombo.requestFocus();
            return false;
        }
        // must have a valid creation date
        if (dateField.getDateValue() == null || !dateField.commitIfValid(true)) {
            Dialogs.showError(this, null, settings.getString(strings[20]), settings
                    .getString(strings[15]));
            dateField.requestFocus();
            return false;
        }
        // must have a valid checkout date
        if (dueDateField.getDateValue() == null || !dueDateField.commitIfValid(true)) {
            Dialogs.showError(this, null, settings.getString(strings[1]), settings
                    .getString(strings[15]));
            dueDateField.requestFocus();
            return false;
        }
        currentEntry.setId(entryId);
        currentEntry.setCollectionId(collectionCombo.getIdForText(titleField.getText()));
        currentEntry.setTitle(titleField.getText());
        currentEntry.setNote(noteField.getText());
        currentEntry.setOutDate(this.dateField.getDateValue());
        currentEntry.setDueDate(this.dueDateField.getDateValue());
        // input OK
        return true;
    }

    public void focusTitle() {
        // get current mode
        int mode = AppContext.getMode();
        boolean embedded = settings.getFlag(strings[25]);
        if (embedded) {
            ClipboardTextField field = collectionCombo.getEditorField();
            field.selectAll();
            field.requestFocus();
            if (mode == 0)
                return;
        }
        titleField.selectAll();
        titleField.requestFocus();
    }

    /** Starts a worker for this dialog before it is shown. */
    @Override
    public void setVisible(boolean visible) {
        if (visible) {
            new PauseWorker(this).start2();
        }
        super.setVisible(visible);
    }

    /**
     * Handle action listener events for the citation edit dialog
     * 
     * @param event The ActionEvent object
     */
    @Override
    public void actionPerformed(ActionEvent event) {
        // get current mode
        int mode = AppContext.getMode();
        // get source
        Component source = (Component) event.getSource();

        // citation title field
        if (source == titleField) {
            // set collection from name
            collectionCombo.selectByName(titleField.getText());
            if (mode == 0)
                return;
        }

        // OK/done button
        if (source == okButton) {
            // validate input
            if (!validateInput(collectionCombo, dateField, dueDateField))
                return;
            // save changes
            if (creatingNew) {
                saved = AppContext.getBook().insertCitation(currentEntry, true);
                if (mode != 0)
                     AppContext.getBook().saveCitation(currentEntry);
            } else {
            	AppContext.getBook().saveCitation(currentEntry);
            }
            settings.putDimension(strings[21], getSize());
            setVisible(false);
            if (mode == 0)
                return;
        }
        // remove button
        if (source == removeButton) {
        	AppContext.getBook().deleteCitation(currentEntry);
            settings.putDimension(strings[21], getSize());
            setVisible(false);
            if (mode == 0)
                return;
        }

        // cancel button
        if (source == cancelButton) {
            setVisible(false);
            if (mode == 0)
                return;
        }

        // help button
        if (source == helpButton) {
            HelpManager.showHelpPanel(this, strings[22]);
        }
    }

    /**
     * Handle item state changed event.
     * 
     * @param event The ItemEvent object
     */
    @Override
    public void itemStateChanged(ItemEvent event) {
        // get current mode
        int mode = AppContext.getMode();
        // if not change to selection
        if (event.getStateChange() != ItemEvent.SELECTED)
            return;
        // get object triggering action
        Component source = (Component) event.getSource();
        // entry combo changed
        if (source == entryCombo) {
            // get current selection
            int index = entryCombo.getSelectedIndex();
            if (index == -1)
                return;
            Object selected = entryCombo.getSelectedItem();
            selection: {
                // check for the extra entry
                if (selected.equals(settings.getString(strings[23]))) {
                    // new entry
                    removeButton.setEnabled(false);
                    okButton.setText(settings.getString(strings[9]));
                    creatingNew = true;
                    // create empty entry
                    currentEntry = new Citation();
                    populateFields();
                    if (mode == 0)
                        break selection;
                }
                // existing entry
                removeButton.setEnabled(true);
                okButton.setText(settings.getString(strings[0]));
                creatingNew = false;
                // get current entry
                currentEntry = (Citation) entries.elementAt(index);
                populateFields();
            }
            focusTitle();
            if (mode == 0)
                return;
        }
        // collection combo changed
        if (source == collectionCombo) {
            // get current selection
            int index = collectionCombo.getSelectedIndex();
            if (index == -1)
                return;
            // get current collection
            ListItem item = (ListItem) collectionCombo.getSelectedItem();
            // update title with selected collection
            titleField.setText(item.getName());
        }
    }

}
