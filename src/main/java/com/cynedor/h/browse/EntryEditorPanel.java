/*
 * A record editor for one library table that swaps between an item list and a detail form within a
 * single panel. buildUi lays out the form, the add/update/delete/clear buttons and the list, and
 * then hands off to showRecord, addRecord, updateRecord and deleteRecord, which copy values
 * between the form fields and a Book2 record and write that record through prepared statements.
 * The shared state is currentRecord (the record on the form, or null for a new one), the modified
 * flag (the database changed since the list was last refreshed) and each control's own unmodified
 * baseline, which lockFields resets. Every label, resource key and layout slot is read from the
 * TEXT table, and the static initializer fills that table when the class loads.
 */
package com.cynedor.h.browse;

import com.cynedor.ui.ValidatedComboBox;
import com.cynedor.ui.TextLabel;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.StatusBar;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.ClipboardTextField;
import com.cynedor.util.ErrorDialog;
import com.cynedor.util.AppLogger;
import com.cynedor.util.Settings;
import com.cynedor.util.TextUtils2;
import com.cynedor.dialog.BaseDatabase;
import com.cynedor.ui2.AppContext;
import com.cynedor.ui2.ColorScheme;
import com.cynedor.ui2.Snapshot;
import com.cynedor.ui2.Book;
import com.cynedor.ui2.SelectionListener;
import com.cynedor.ui2.FieldEditorPanel;
import com.cynedor.ui2.Book2;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionListener;

/**
 * Acts as the click handler for its own four buttons and as the SelectionListener of the field
 * editor panel, whose selections start a search through onSelect.
 */
public class EntryEditorPanel extends JPanel implements ActionListener, SelectionListener {

    /**
     * The status bar and field handler have to be stored before buildUi runs, because buildUi
     * registers this panel with dataHandler and also reads owner.
     */
    public EntryEditorPanel(MainFrame mainFrame, FieldEditorPanel fieldHandler) {
        super();
        this.owner = mainFrame;
        this.statusBar = owner.getStatusBar();
        this.dataHandler = fieldHandler;
        buildUi();
    }

    /**
     * Builds the whole component tree in one pass, and the order matters. The form rows go into
     * formPanel, formPanel is wrapped in a scroller, and the scroller and the buttons go into
     * cardPanel. dataHandler and listPanel are then added to this panel, with the list visible
     * first. Finally lockFields sets every control's baseline to its empty state.
     */
    private void buildUi() {

        // bundle is static, so every construction reassigns the same settings object, and all
        // instances share it.
        bundle = Settings.getInstance();
        // see if we need to disable user input
        this.editable = true;
        // Any access mode other than 0 makes the whole form read-only. Every text field gets
        // setEditable(editable), the status box is disabled, and showRecord and the clear handler
        // use the same flag when enabling buttons.
        if (AppContext.getDatabase().getAccessMode() != 0) {
            editable = false;
        }
        setLayout(new BorderLayout());
        // panel holding the form and the action buttons
        cardPanel = new JPanel();
        // cardPanel is the detail view, and showDetails swaps it in for the list.
        cardPanel.setLayout(new BorderLayout());
        // create the center form panel for collecting record data
        this.formPanel = new JPanel();
        this.formPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 10, 5));
        // A single GridBagConstraints object is reused for every component.
        // GridBagLayout.setConstraints stores a copy, so each block must set every property it
        // depends on, or values left over from the previous component will apply.
        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints constraints = new GridBagConstraints();
        formPanel.setLayout(gridbag);

        // first row: status selection
        int xPos = 0, yPos = 0;
        // Row 0 holds the status label in column 0, and the status combo box fills the rest of the
        // row.
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = xPos;
        constraints.gridy = yPos;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.VERTICAL;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.insets = new Insets(2, 5, 10, 5);
        TextLabel langLabel = new TextLabel(TEXT[5]);
        applyFont(langLabel);
        gridbag.setConstraints(langLabel, constraints);
        formPanel.add(langLabel);
        // add the drop-down menu of status options
        Vector<String> statusOptions = new Vector<String>();
        // The insertion order of these three entries sets the combo indexes 0 to 2. Those indexes
        // are stored directly as the record's format in addRecord and updateRecord and restored
        // with setSelectedIndex in showRecord, so reordering the entries would remap stored
        // records.
        statusOptions.addElement(bundle.getString(TEXT[32]));
        statusOptions.addElement(bundle.getString(TEXT[17]));
        statusOptions.addElement(bundle.getString(TEXT[47]));
        this.statusBox = new ValidatedComboBox(statusOptions);
        this.statusBox.setEditable(false); // only the fixed options can be chosen
        this.statusBox.setEnabled(editable);
        xPos++;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = xPos;
        constraints.gridy = yPos;
        // REMAINDER makes this component the last cell in its row, so the next component starts a
        // new row whatever gridx says.
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 0.1;
        constraints.weighty = 0.0;
        constraints.insets = new Insets(2, 5, 10, 5);
        gridbag.setConstraints(this.statusBox, constraints);
        this.formPanel.add(this.statusBox);
        yPos++;

        xPos = 0; // next row, first field
        // label of the title and author fields
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = xPos;
        constraints.gridy = yPos;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.VERTICAL;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.insets = new Insets(2, 5, 0, 5);
        langLabel = new TextLabel(TEXT[10]);
        applyFont(langLabel);
        gridbag.setConstraints(langLabel, constraints);
        formPanel.add(langLabel);
        // allow the user to enter or edit the title
        xPos++;
        this.titleField = new ClipboardTextField(20, 100);
        this.titleField.setEditable(editable);
        applyFont(this.titleField);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = xPos;
        constraints.gridy = yPos;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 0.1;
        constraints.weighty = 0.0;
        constraints.insets = new Insets(2, 5, 0, 5);
        gridbag.setConstraints(this.titleField, constraints);
        formPanel.add(this.titleField);

        // add author field
        xPos++;
        this.authorField = new ClipboardTextField(20, 100);
        this.authorField.setEditable(editable);
        applyFont(this.authorField);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = xPos;
        constraints.gridy = yPos;
        // The author field closes row 1, which places title and author side by side after one
        // label.
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 0.1;
        constraints.weighty = 0.0;
        constraints.insets = new Insets(2, 5, 0, 5);
        gridbag.setConstraints(this.authorField, constraints);
        formPanel.add(this.authorField);
        yPos++;

        xPos = 0; // next row, first field
        // label of the code field
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = xPos;
        constraints.gridy = yPos;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.VERTICAL;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.insets = new Insets(2, 5, 0, 5);
        langLabel = new TextLabel(TEXT[24]);
        applyFont(langLabel);
        gridbag.setConstraints(langLabel, constraints);
        formPanel.add(langLabel);
        // allow the user to enter or edit the code
        xPos++;
        // This row and those below take their column width from ColorScheme.getFieldColumns()
        // rather than a fixed number.
        this.codeField = new ClipboardTextField(ColorScheme.getFieldColumns(), 32);
        this.codeField.setEditable(editable);
        applyFont(this.codeField);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = xPos;
        constraints.gridy = yPos;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 0.1;
        constraints.weighty = 0.0;
        constraints.insets = new Insets(2, 5, 0, 5);
        gridbag.setConstraints(this.codeField, constraints);
        formPanel.add(this.codeField);
        yPos++;

        xPos = 0; // next row, first field
        // label of the subject field
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = xPos;
        constraints.gridy = yPos;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.VERTICAL;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.insets = new Insets(7, 5, 0, 5);
        langLabel = new TextLabel(TEXT[25]);
        applyFont(langLabel);
        gridbag.setConstraints(langLabel, constraints);
        formPanel.add(langLabel);
        // allow the user to enter or edit the subject
        xPos++;
        this.subjectField = new ClipboardTextField(ColorScheme.getFieldColumns(), 100);
        this.subjectField.setEditable(editable);
        applyFont(this.subjectField);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = xPos;
        constraints.gridy = yPos;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 0.1;
        constraints.weighty = 0.0;
        constraints.insets = new Insets(7, 5, 0, 5);
        gridbag.setConstraints(this.subjectField, constraints);
        formPanel.add(this.subjectField);
        yPos++;

        xPos = 0; // next row, first field
        // label spanning the location, series and volume rows
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = xPos;
        constraints.gridy = yPos;
        constraints.gridwidth = 1;
        // This label spans three grid rows (location, series and the volume/pages/copies row), so
        // none of those rows puts anything in column 0.
        constraints.gridheight = 3;
        constraints.fill = GridBagConstraints.VERTICAL;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.insets = new Insets(7, 5, 0, 5);
        langLabel = new TextLabel(TEXT[31]);
        applyFont(langLabel);
        gridbag.setConstraints(langLabel, constraints);
        formPanel.add(langLabel);
        // allow the user to enter or edit the location
        xPos++;
        this.locationField = new ClipboardTextField(ColorScheme.getFieldColumns(), 100);
        this.locationField.setEditable(editable);
        applyFont(this.locationField);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = xPos;
        constraints.gridy = yPos;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 0.1;
        constraints.weighty = 0.0;
        constraints.insets = new Insets(7, 5, 0, 5);
        gridbag.setConstraints(this.locationField, constraints);
        formPanel.add(this.locationField);
        yPos++;// next row
        // Column 0 is taken by the three-row label above, so the series field starts at column 1.
        xPos = 1;
        // add series field
        this.seriesField = new ClipboardTextField(ColorScheme.getFieldColumns(), 100);
        this.seriesField.setEditable(editable);
        applyFont(this.seriesField);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = xPos;
        constraints.gridy = yPos;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 0.1;
        constraints.weighty = 0.0;
        constraints.insets = new Insets(2, 5, 0, 5);
        gridbag.setConstraints(this.seriesField, constraints);
        formPanel.add(this.seriesField);
        yPos++; // next row
        xPos = 1;
        // add volume, pages and copies fields
        this.volumeField = new ClipboardTextField(ColorScheme.getFieldColumns(), 100);
        this.volumeField.setEditable(editable);
        applyFont(this.volumeField);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = xPos;
        constraints.gridy = yPos;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 0.1;
        constraints.weighty = 0.0;
        constraints.insets = new Insets(2, 5, 0, 5);
        gridbag.setConstraints(this.volumeField, constraints);
        formPanel.add(this.volumeField);
        // The pages and copies fields use fill NONE and weight 0, so they keep their preferred
        // width while the volume field beside them takes the extra horizontal space.
        this.pagesField = new ClipboardTextField(3, 32);
        this.pagesField.setEditable(editable);
        applyFont(this.pagesField);
        xPos++;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = xPos;
        constraints.gridy = yPos;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.NONE;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.insets = new Insets(2, 5, 0, 5);
        gridbag.setConstraints(this.pagesField, constraints);
        formPanel.add(this.pagesField);

        this.copiesField = new ClipboardTextField(10, 32);
        this.copiesField.setEditable(editable);
        applyFont(this.copiesField);
        xPos++;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = xPos;
        constraints.gridy = yPos;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.NONE;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.insets = new Insets(2, 5, 0, 5);
        gridbag.setConstraints(this.copiesField, constraints);
        formPanel.add(this.copiesField);
        yPos++;// next row

        xPos = 0;
        // label of the edition and year fields
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = xPos;
        constraints.gridy = yPos;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.VERTICAL;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.insets = new Insets(7, 5, 0, 5);
        langLabel = new TextLabel(TEXT[45]);
        applyFont(langLabel);
        gridbag.setConstraints(langLabel, constraints);
        formPanel.add(langLabel);
        // allow the user to enter or edit the edition
        xPos++;
        this.editionField = new ClipboardTextField(ColorScheme.getFieldColumns(), 32);
        this.editionField.setEditable(editable);
        applyFont(this.editionField);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = xPos;
        constraints.gridy = yPos;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 0.1;
        constraints.weighty = 0.0;
        constraints.insets = new Insets(7, 5, 0, 5);
        gridbag.setConstraints(this.editionField, constraints);
        formPanel.add(this.editionField);

        xPos++;
        this.yearField = new ClipboardTextField(ColorScheme.getFieldColumns(), 32);
        this.yearField.setEditable(editable);
        applyFont(this.yearField);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = xPos;
        constraints.gridy = yPos;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 0.1;
        constraints.weighty = 0.0;
        constraints.insets = new Insets(7, 5, 0, 5);
        gridbag.setConstraints(this.yearField, constraints);
        formPanel.add(this.yearField);
        yPos++;// next row

        xPos = 0; // next row
        // label of the publisher and notes fields
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = xPos;
        constraints.gridy = yPos;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.VERTICAL;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.insets = new Insets(2, 5, 0, 5);
        langLabel = new TextLabel(TEXT[15]);
        applyFont(langLabel);
        gridbag.setConstraints(langLabel, constraints);
        formPanel.add(langLabel);
        // allow the user to enter or edit the publisher text
        xPos++;
        this.publisherField = new ClipboardTextField(ColorScheme.getFieldColumns(), 100);
        this.publisherField.setEditable(editable);
        applyFont(this.publisherField);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = xPos;
        constraints.gridy = yPos;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 0.1;
        constraints.weighty = 0.0;
        constraints.insets = new Insets(2, 5, 0, 5);
        gridbag.setConstraints(this.publisherField, constraints);
        formPanel.add(this.publisherField);
        this.notesField = new ClipboardTextField(ColorScheme.getFieldColumns(), 32);
        this.notesField.setEditable(editable);
        applyFont(this.notesField);
        xPos++;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = xPos;
        constraints.gridy = yPos;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 0.1;
        constraints.weighty = 0.0;
        constraints.insets = new Insets(2, 5, 0, 5);
        gridbag.setConstraints(this.notesField, constraints);
        formPanel.add(this.notesField);
        yPos++;// next row
        // add a filler that takes up the remaining vertical space
        xPos = 0;
        // This empty label is the only component with a vertical weight (0.1). It absorbs the
        // extra height, so the rows above stay packed at the top.
        TextLabel aFiller = new TextLabel();
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = xPos;
        constraints.gridy = yPos;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.VERTICAL;
        constraints.weightx = 0.0;
        constraints.weighty = 0.1;
        constraints.insets = new Insets(0, 0, 0, 0);
        gridbag.setConstraints(aFiller, constraints);
        formPanel.add(aFiller);
        //
        JScrollPane formScroller = new JScrollPane(formPanel);
        formScroller.getHorizontalScrollBar().setUnitIncrement(10);
        formScroller.getVerticalScrollBar().setUnitIncrement(10);
        // The constraint strings for cardPanel and for this panel's children come from TEXT, so
        // those entries must be valid BorderLayout positions.
        cardPanel.add(formScroller, TEXT[27]);

        // create the button panel, to display action buttons
        buttonPanel = new JPanel();
        // All four buttons send their clicks to actionPerformed, which tells them apart by the
        // event source.
        this.addButton = new LocalizedButton(bundle.getString(TEXT[13]));
        this.addButton.setDefaultCapable(true);
        this.addButton.addActionListener(this);
        this.addButton.setMnemonic('A');
        this.addButton.applyTooltip(TEXT[28], TEXT[21]);
        buttonPanel.add(this.addButton);
        this.updateButton = new LocalizedButton(bundle.getString(TEXT[23]));
        this.updateButton.setDefaultCapable(true);
        this.updateButton.addActionListener(this);
        // Update and delete start disabled because no record is loaded yet. showRecord and
        // actionPerformed enable them once currentRecord is set.
        this.updateButton.setEnabled(false);
        this.updateButton.setMnemonic('U');
        this.updateButton.applyTooltip(TEXT[30], TEXT[49]);
        buttonPanel.add(this.updateButton);
        this.deleteButton = new LocalizedButton(bundle.getString(TEXT[34]));
        this.deleteButton.addActionListener(this);
        this.deleteButton.setEnabled(false);
        this.deleteButton.setMnemonic('D');
        this.deleteButton.applyTooltip(TEXT[35], TEXT[49]);
        buttonPanel.add(this.deleteButton);
        this.clearButton = new LocalizedButton(bundle.getString(TEXT[6]));
        this.clearButton.addActionListener(this);
        this.clearButton.setMnemonic('C');
        this.clearButton.applyTooltip(TEXT[3], TEXT[49]);
        buttonPanel.add(this.clearButton);
        cardPanel.add(buttonPanel, TEXT[11]);
        // Registering here routes the field editor panel's selection events to onSelect.
        dataHandler.addSelectionListener((SelectionListener) this);
        add(dataHandler, TEXT[43]);
        // The field editor panel's default mode is selected after it is added and wired, so the
        // initial state arrives with this panel already listening.
        dataHandler.selectDefaultMode();

        // The list panel receives this editor, so it can call back into it (for example through
        // getDataHandler).
        this.listPanel = new ItemListPanel(owner, this);
        add(this.listPanel, TEXT[1]);
        // currentView always holds whichever of listPanel or cardPanel occupies the shared layout
        // slot. showList and showDetails compare against it so that they swap only on a change.
        this.currentView = listPanel;
        // mark the fields as unmodified
        lockFields();
    }

    public ItemListPanel getListPanel() {
        return listPanel;
    }

    /**
     * When the database changed since the list was last shown (modified is set by a successful add
     * or delete), the field handler first rebroadcasts its expression and the flag is cleared, so
     * the list reflects the change.
     */
    public void showList() {
        if (modified) {
            dataHandler.broadcastExpression();
            modified = false;
        }
        // Removing the current view before adding the other keeps exactly one component in the
        // slot. validate and a full repaint of the owner make the swap visible at once.
        if (currentView != listPanel) {
            remove(currentView);
            add(listPanel, TEXT[1]);
            currentView = listPanel;
            owner.validate();
            owner.repaint(0, 0, owner.getSize().width, owner.getSize().height);
        }
    }

    /**
     * The mirror image of showList, but it does not check the modified flag.
     */
    public void showDetails() {
        if (currentView != cardPanel) {
            remove(currentView);
            add(cardPanel, TEXT[1]);
            currentView = cardPanel;
            owner.validate();
            owner.repaint(0, 0, owner.getSize().width, owner.getSize().height);
        }
    }

    /**
     * Get the currently selected (displayed) record.
     */
    public Book2 getSelectedRecord() {
        // What counts as selected depends on which view is showing: the list view uses the
        // selected table row, and the detail view uses currentRecord.
        if (currentView == listPanel) {
            // nothing to return from an empty list or without a selected row
            if (listPanel.getRowCount() == 0) {
                return null;
            }
            int rowIndex = listPanel.getSelectedRow();
            if (rowIndex == -1) {
                return null;
            }
            return listPanel.getItem(rowIndex);
        } else {
            return currentRecord;
        }
    }

    /**
     * Display the given record in the edit panel.
     */
    public void showRecord(Book2 record) {
        // Pending edits are handed to the owner first, then the form is cleared. clearFields sets
        // currentRecord to null, so it must run before the new record is assigned.
        owner.confirmUnsavedChanges();
        // clear all fields
        clearFields();
        // decide what buttons to enable
        if (record == null) {
            // With no record, the panel is left empty and ready for a new entry: adding is allowed
            // when editable, and update and delete are off.
            this.addButton.setEnabled(editable);
            this.updateButton.setEnabled(false);
            this.deleteButton.setEnabled(false);
            return;
        }
        // The debug line builds its text from the record's subtitle and title, so both getters run
        // even when debug output is off.
        this.currentRecord = record;
        AppLogger.mainLogger.debug(TEXT[33] + this.currentRecord.getSubtitle() + TEXT[46] + this.currentRecord.getTitle());
        // display the record data
        this.titleField.setText(this.currentRecord.getTitle());
        // Each control is paired with one Book2 property, for example authorField with subtitle
        // and codeField with volume. addRecord and updateRecord use the same pairing, so a change
        // to one mapping must be made in all three methods.
        this.authorField.setText(this.currentRecord.getSubtitle());
        this.codeField.setText(this.currentRecord.getVolume());
        // The stored format value is used directly as the combo index. With three entries, only 0
        // to 2 map to an option.
        this.statusBox.setSelectedIndex(this.currentRecord.getFormat());
        this.publisherField.setText(this.currentRecord.getPublisher());
        this.editionField.setText(this.currentRecord.getEdition());
        this.yearField.setText(this.currentRecord.getPrinting());
        this.notesField.setText(this.currentRecord.getLanguage());
        this.subjectField.setText(this.currentRecord.getDescription());
        this.locationField.setText(this.currentRecord.getSeries());
        this.seriesField.setText(this.currentRecord.getLocation());
        this.volumeField.setText(this.currentRecord.getAuthor());
        this.pagesField.setText(this.currentRecord.getMiddleName());
        this.copiesField.setText(this.currentRecord.getLastName());
        // the freshly loaded data counts as unmodified
        lockFields();
        // enable the buttons, but only if the user is allowed to edit
        this.addButton.setEnabled(editable);
        // Update and delete are enabled here because a loaded record gives them a target, and they
        // remain off in read-only mode.
        this.updateButton.setEnabled(editable);
        this.deleteButton.setEnabled(editable);
    }

    /**
     * Clear the input fields.
     */
    public void clearFields() {
        // setText(null) empties each field.
        this.titleField.setText(null);
        this.authorField.setText(null);
        this.codeField.setText(null);
        // Index 0 is the first status option, so a cleared form defaults to that status.
        this.statusBox.setSelectedIndex(0);
        this.publisherField.setText(null);
        this.editionField.setText(null);
        this.yearField.setText(null);
        this.notesField.setText(null);
        this.subjectField.setText(null);
        this.locationField.setText(null);
        this.seriesField.setText(null);
        this.volumeField.setText(null);
        this.pagesField.setText(null);
        this.copiesField.setText(null);
        // Dropping currentRecord makes the next save in keepsPendingChanges go through addRecord
        // rather than updateRecord.
        this.currentRecord = null;
        lockFields();
    }

    /**
     * Mark all input fields as unmodified.
     */
    public void lockFields() {
        // The same fourteen controls (thirteen text fields plus the status box) are checked with
        // isModified in keepsPendingChanges. A control added to the form must be added to both
        // lists, or its edits will never trigger the save prompt.
        this.titleField.saveText(false);
        this.authorField.saveText(false);
        this.codeField.saveText(false);
        this.statusBox.saveSelection(false);
        this.publisherField.saveText(false);
        this.editionField.saveText(false);
        this.yearField.saveText(false);
        this.notesField.saveText(false);
        this.subjectField.saveText(false);
        this.locationField.saveText(false);
        this.seriesField.saveText(false);
        this.volumeField.saveText(false);
        this.pagesField.saveText(false);
        this.copiesField.saveText(false);
        // Clearing modified here means any caller that wants the list refreshed has to set the
        // flag again after calling lockFields.
        modified = false;
    }

    /**
     * Fill the title and author fields from the given name.
     */
    @Override
    public void setName(String aName) {
        // Null or blank input leaves both fields as they are.
        if (TextUtils2.isBlankString(aName)) {
            return;
        }
        int lastIndexOfMarker = aName.lastIndexOf("");
        if (lastIndexOfMarker == -1) {
            // no separator found, copy as is into the title field
            this.titleField.setText(aName.trim());
        } else {
            // separator found, copy everything up to it into the author field
            this.authorField.setText(aName.substring(0, lastIndexOfMarker).trim());
            // and everything after it into the title field
            this.titleField.setText(aName.substring(lastIndexOfMarker + 1).trim());
        }
    }

    /**
     * Add the record shown in the edit panel to the database.
     *
     * @return false if the input was rejected, true otherwise
     */
    public boolean addRecord() {
        // make sure some user-input is provided
        if (TextUtils2.isBlankString(this.titleField.getText() + this.authorField.getText())) {
            // The check concatenates title and author, so the input is rejected only when both are
            // blank. For example, an empty title with author "X" passes. The title field gets
            // focus so the user can type straight away.
            Dialogs.showError(owner, null, bundle.getString(TEXT[22]), bundle.getString(TEXT[19]));
            this.titleField.requestFocus();
            return false;
        }
        // check for a record with the same code
        BaseDatabase db = AppContext.getAppDatabase();
        Book2 book = null;
        // A non-null result means another row already uses this code. The error message includes
        // that row's description, and focus moves to the code field.
        if ((book = Book2.findByKey(db, this.codeField.getText())) != null) {
            Object[] args = {this.codeField.getText(), book.getDescription()};
            Dialogs.showError(owner, null, bundle.formatMessage(TEXT[20], args), bundle.getString(TEXT[19]));
            this.codeField.requestFocus();
            return false;
        }
        // A new Book2 replaces currentRecord, so the form values are copied into a fresh object
        // rather than into any record loaded earlier.
        this.currentRecord = new Book2();
        this.currentRecord.setTitle(this.titleField.getText());
        this.currentRecord.setSubtitle(this.authorField.getText());
        this.currentRecord.setVolume(this.codeField.getText());
        this.currentRecord.setFormat(this.statusBox.getSelectedIndex());
        this.currentRecord.setPublisher(this.publisherField.getText());
        this.currentRecord.setEdition(this.editionField.getText());
        this.currentRecord.setPrinting(this.yearField.getText());
        this.currentRecord.setLanguage(this.notesField.getText());
        this.currentRecord.setDescription(this.subjectField.getText());
        this.currentRecord.setSeries(this.locationField.getText());
        this.currentRecord.setLocation(this.seriesField.getText());
        this.currentRecord.setAuthor(this.volumeField.getText());
        this.currentRecord.setMiddleName(this.pagesField.getText());
        this.currentRecord.setLastName(this.copiesField.getText());
        //
        try {
            // insert the collected set of values as a new record
            PreparedStatement addRecord = this.currentRecord.prepareSave();
            // The insert runs first, and insertAndGetKey then reads the generated key from the
            // same statement, giving the in-memory record the id it needs for later updates and
            // deletes.
            addRecord.executeUpdate();
            this.currentRecord.setId(db.insertAndGetKey(addRecord));
            // Column index 24 of the database is refreshed after each add, update and delete.
            AppContext.getDatabase().getColumnByIndex(24).refresh();
            // reset the edit panel to unmodified state
            lockFields();
            // modified is set after lockFields, because lockFields clears it. Reversing the two
            // lines would lose the signal that makes showList refresh the list.
            modified = true;
        } catch (SQLException ee) {
            ErrorDialog.showError(TEXT[0], ee);
        }
        // A configured option chooses the feedback: either a dialog followed by a persistent
        // status message, or a message shown for 5000 ms.
        if (bundle.hasOption(TEXT[38])) {
            Dialogs.showDialog(owner, statusBar, TEXT[14], bundle.getString(TEXT[37]),
                    bundle.getString(TEXT[2]));
            statusBar.setMessage(TEXT[29]);
        } else {
            statusBar.showMessage(TEXT[4], 5000L, true);
        }
        return true;
    }

    /**
     * Update the record displayed in the edit panel.
     *
     * @return false if the input was rejected, true otherwise
     */
    public boolean updateRecord() {
        // make sure some user-input is provided
        if (TextUtils2.isBlankString(this.titleField.getText() + this.authorField.getText())) {
            // Same blank check as in addRecord, with different message keys.
            Dialogs.showError(owner, null, bundle.getString(TEXT[7]), bundle.getString(TEXT[26]));
            this.titleField.requestFocus();
            return false;
        }
        Book db = AppContext.getAppDatabase();
        // check for another record with the same code, otherwise update
        Book2 book = null;
        // currentRecord must be non-null here, since its id is read. The lookup receives both the
        // code and the current id, so that another row with the same code can be found without
        // matching the record being edited.
        if ((book = Book2.findByKeyAndId(db, this.codeField.getText(), this.currentRecord.getId())) != null) {
            Object[] args = {this.codeField.getText(), book.getDescription()};
            Dialogs.showError(owner, null, bundle.formatMessage(TEXT[40], args), bundle.getString(TEXT[19]));
            this.codeField.requestFocus();
            return false;
        }
        // The existing currentRecord is modified in place, so its id from the earlier load or
        // insert stays with it for prepareUpdate.
        this.currentRecord.setTitle(this.titleField.getText());
        this.currentRecord.setSubtitle(this.authorField.getText());
        this.currentRecord.setVolume(this.codeField.getText());
        this.currentRecord.setFormat(this.statusBox.getSelectedIndex());
        this.currentRecord.setPublisher(this.publisherField.getText());
        this.currentRecord.setEdition(this.editionField.getText());
        this.currentRecord.setPrinting(this.yearField.getText());
        this.currentRecord.setLanguage(this.notesField.getText());
        this.currentRecord.setDescription(this.subjectField.getText());
        this.currentRecord.setSeries(this.locationField.getText());
        this.currentRecord.setLocation(this.seriesField.getText());
        this.currentRecord.setAuthor(this.volumeField.getText());
        this.currentRecord.setMiddleName(this.pagesField.getText());
        this.currentRecord.setLastName(this.copiesField.getText());
        try {
            // update the collected set of values
            PreparedStatement update_pstmnt = this.currentRecord.prepareUpdate();
            update_pstmnt.executeUpdate();
            db.getColumnByIndex(24).refresh();
            // This null check is on owner, although owner was already used above without one.
            if (owner != null) {
                owner.getStatusBar().setModified(true);
            }
        } catch (SQLException ee) {
            ee.printStackTrace();
        }
        //

        // reset the edit panel to unmodified state
        lockFields();
        if (bundle.hasOption(TEXT[16])) {
            Dialogs.showDialog(owner, statusBar, TEXT[9], bundle.getString(TEXT[12]),
                    bundle.getString(TEXT[8]));
            statusBar.setMessage(TEXT[42]);
        } else {
            statusBar.showMessage(TEXT[48], 5000L, true);
        }
        return true;
    }

    /**
     * Delete the record displayed in the edit panel after the user confirmed it.
     */
    public void deleteRecord() {
        // With nothing on the form there is no record to delete, and no dialog is shown.
        if (this.currentRecord == null) {
            return;
        }
        Object[] args = {this.currentRecord.getDisplayTitle()};
        // The confirmation names the record through its display title. If the user declines,
        // currentRecord stays set, and actionPerformed then keeps update and delete enabled.
        if (!Dialogs.confirm(owner, bundle.formatMessage(TEXT[18], args), bundle.getString(TEXT[41]))) {
            return;
        }
        // The id-based overload does the database work. Clearing currentRecord afterwards is what
        // makes actionPerformed disable update and delete.
        deleteRecord(this.currentRecord.getId());
        this.currentRecord = null;
    }

    /**
     * Delete a borrower record by its id.
     */
    void deleteRecord(long id) {
        // Declared outside the try so that the later close can reach it.
        Statement stmnt = null;
        try {
            BaseDatabase db = AppContext.getDatabase();
            stmnt = db.newStatement();
            // The delete statement is the text from TEXT followed by the numeric id.
            db.runUpdate(stmnt, TEXT[39] + id + "");
            AppContext.getDatabase().getColumnByIndex(24).refresh();
            // Set only when the delete statement ran without an exception, so showList refreshes
            // the list for real changes only.
            modified = true;
        } catch (SQLException ee) {
            ee.printStackTrace();
        }
        // The statement is closed in a separate try, so a close failure is only logged at debug
        // level and does not stop the changed flag below from being set.
        try {
            stmnt.close();
        } catch (SQLException ss) {
            AppLogger.mainLogger.debug(ss, ss);
        }
        // The Book changed flag is set whether or not the delete succeeded.
        Book.setChanged(true);
    }

    /**
     * Returns true when the caller should stop: the user cancelled, or chose to save and the save
     * was rejected. Returns false when there was nothing to save, the edits were discarded, or the
     * save went through.
     */
    public boolean keepsPendingChanges() {
        // see if we got edited contents that should be saved
        boolean editedContentFound = this.titleField.isModified() || this.authorField.isModified() || this.codeField.isModified()
                || this.statusBox.isModified() || this.publisherField.isModified() || this.editionField.isModified()
                || this.yearField.isModified() || this.notesField.isModified() || this.locationField.isModified()
                || this.seriesField.isModified() || this.volumeField.isModified() || this.subjectField.isModified()
                || this.pagesField.isModified() || this.copiesField.isModified();
        // Without edits, no dialog appears and the caller may go on.
        if (editedContentFound == false) {
            return false;
        }
        // see if the user wants to make the modifications persistent:
        // 1 discards them, 0 saves them, anything else cancels
        switch (Dialogs.askThreeOptions(owner)) {
        // Discarding resets the baselines, so the same edits do not prompt again. The field text
        // is left as it is.
        case 1:
            lockFields();
            return false;
        // Saving picks add or update depending on whether a record is loaded. A false result from
        // the save (input rejected) becomes true here, which blocks the caller. For example, a
        // blank title and author make addRecord return false, so this returns true.
        case 0:
            if (currentRecord == null) {
                boolean retVal = addRecord();
                return (retVal == false);
            } else {
                boolean retVal = updateRecord();
                return (retVal == false);
            }
        // Any answer other than 0 or 1, such as closing the dialog, counts as cancel and blocks
        // the caller.
        default:
            return true;
        }
    }

    @Override
    public void requestFocus() {
        // A focus request on this panel opens the field handler's edit dialog instead of moving
        // keyboard focus.
        dataHandler.showEditDialog();
    }

    /**
     * Reports the number of selected list rows, not the total row count, and 0 when there is no
     * list.
     */
    public int getRecordCount() {
        if (listPanel != null) {
            return this.listPanel.getSelectedCount();
        } else {
            return 0;
        }
    }

    /**
     * True only when a list exists and holds at least one row.
     */
    public boolean hasRecords() {
        return (listPanel != null && listPanel.getRowCount() > 0);
    }

    /**
     * On a non-empty list this calls selectAll. An empty list is left alone.
     */
    public void clearList() {
        if (listPanel != null && listPanel.getRowCount() > 0) {
            listPanel.selectAll();
        }
    }

    /**
     * Needs a list with rows and at least one selected row.
     */
    public boolean hasSelection() {
        return (listPanel != null && listPanel.getRowCount() > 0 && listPanel.getSelectedCount() > 0);
    }

    /**
     * listPanel has to exist, which buildUi guarantees once the constructor returns.
     */
    public void addSelectionListener(ListSelectionListener listener) {
        this.listPanel.addSelectionListener(listener);
    }

    /**
     * Reset the list panel, if there is one.
     */
    public void clearSelection() {
        // Delegates to the list panel's restoreLayout, and does nothing without a list.
        if (listPanel != null) {
            listPanel.restoreLayout();
        }
    }

    /**
     * Apply the configured font, if any, to the given component.
     */
    protected void applyFont(Component comp) {
        // With no configured font, each component keeps its look-and-feel default.
        Font font = bundle.getFont(TEXT[44]);
        if (font != null) {
            comp.setFont(font);
        }
    }

    @Override
    public void actionPerformed(ActionEvent actionsRcvd) {
        // add button handler?
        Component obj = (Component) actionsRcvd.getSource();
        // A rejected add returns early, so update and delete stay as they were. After a successful
        // add, currentRecord is set, so both are enabled.
        if (obj == addButton) {
            if (addRecord() == false) {
                return;
            }
            this.updateButton.setEnabled(true);
            this.deleteButton.setEnabled(true);
        }
        // update button handler?
        if (obj == updateButton) {
            updateRecord();
        }
        // clear button handler?
        if (obj == clearButton) {
            // reset all edit fields
            clearFields();
            // disable update button - until the user selects something or
            // enters
            // data
            this.addButton.setEnabled(editable);
            // Clearing removes currentRecord, so only add stays available, and only when the form
            // is editable.
            this.updateButton.setEnabled(false);
            this.deleteButton.setEnabled(false);
        }
        // delete button handler?
        if (obj == deleteButton) {
            // Whether update and delete stay enabled depends on the outcome. currentRecord is
            // non-null afterwards only if the user declined the confirmation.
            deleteRecord();
            // make sure add button is enabled
            this.addButton.setEnabled(editable);
            // enable update and delete buttons if a record is still shown
            if (this.currentRecord != null) {
                // The record is still shown, so both buttons keep their editable state.
                this.updateButton.setEnabled(editable);
                this.deleteButton.setEnabled(editable);
            } else {
                this.updateButton.setEnabled(false);
                this.deleteButton.setEnabled(false);
            }
        }
    }

    /**
     * Invoked when the user makes a selection; starts a search for the entered text.
     */
    @Override
    public void onSelect(Snapshot selection) {
        // Unsaved form edits are resolved first. A cancel or a failed save ends the selection with
        // no search.
        if (keepsPendingChanges()) {
            return;
        }
        // reset search status
        if (owner.confirmUnsavedChanges() == false) {
            return;
        }
        // The primary library is selected before the search text is read, so it changes even when
        // the text below turns out to be blank.
        AppContext.selectLibrary(MainFrame.getPrimaryLibrary());
        // get the current input text
        String searchMe = selection.getText();
        // Blank search text ends the method here, before the owner is marked busy or any task is
        // created.
        if (TextUtils2.isBlankString(searchMe)) {
            return;
        }
        // The owner is marked busy and the status bar updated before the task starts, so the UI
        // shows work in progress.
        owner.setBusy(true);
        owner.getStatusBar().setMessage(TEXT[36]);
        // The task receives this panel and the search text, and start2 launches it.
        SelectionTask selector = new SelectionTask(this, searchMe);
        selector.start2();
    }

    /**
     * Gives code in this package access to the private field handler through a given panel
     * instance.
     */
    static FieldEditorPanel getDataHandler(EntryEditorPanel panel) {
        return panel.dataHandler;
    }

    // ui
    protected static Settings bundle;
    /**
     * The main frame that receives unsaved-change checks, busy state, validation and repaints.
     */
    protected MainFrame owner;
    protected Book2 currentRecord;
    // current view
    protected JComponent currentView;
    /**
     * Created in buildUi. Several accessors still check it for null before use.
     */
    protected ItemListPanel listPanel;
    protected JPanel cardPanel;
    protected JPanel formPanel;
    /**
     * Fixed by the access mode in buildUi, and governs whether fields accept input and buttons can
     * be enabled.
     */
    protected boolean editable;
    private ClipboardTextField titleField;
    private ClipboardTextField authorField;
    private ClipboardTextField codeField;
    private ValidatedComboBox statusBox;
    private ClipboardTextField publisherField;
    private ClipboardTextField editionField;
    private ClipboardTextField yearField;
    private ClipboardTextField notesField;
    private ClipboardTextField subjectField;
    private ClipboardTextField locationField;
    private ClipboardTextField seriesField;
    private ClipboardTextField volumeField;
    private ClipboardTextField pagesField;
    private ClipboardTextField copiesField;
    protected JPanel buttonPanel;
    private LocalizedButton addButton;
    private LocalizedButton updateButton;
    private LocalizedButton clearButton;
    private LocalizedButton deleteButton;
    private FieldEditorPanel dataHandler;
    protected StatusBar statusBar;
    /**
     * True when an add or delete changed the database since showList last refreshed the list. It
     * does not track form edits, which the controls' isModified reports.
     */
    private boolean modified;
    /**
     * Fifty entries indexed by position, used as display text, resource keys, option names and
     * layout constraints throughout the class.
     */
    private static final String[] TEXT;

    static {
        // The output array holds up to 50 entries, and count is the next slot to fill.
        String[] decoded = new String[50];
        int count = 0;
        String data = "";
        int length = data.length();
        // The first chunk's length comes from this constant. Each later chunk's length is the
        // character that directly precedes the chunk in data.
        char chunkLength = '\u0015';
        int position = -1;
        // key is combined with a per-position mask for every character. The second block switches
        // to a different key.
        int key = 32;
        boolean secondPart = false;
        while (true) {
            // The loop stops at once when the current block holds no data.
            if (data.isEmpty()) break;
            // The increment steps over the length character that sits in front of each chunk. For
            // the first chunk it moves position from -1 to 0.
            position++;
            // Takes exactly chunkLength characters starting at position.
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            // each chunk is masked with the key and a repeating 7-step pattern
            do {
                int mask;
                switch (index % 7) {
                case 0:
                    mask = 69;
                    break;
                case 1:
                    mask = 73;
                    break;
                case 2:
                    mask = 104;
                    break;
                case 3:
                    mask = 90;
                    break;
                case 4:
                    mask = 46;
                    break;
                case 5:
                    mask = 115;
                    break;
                default:
                    mask = 39;
                    break;
                }
                // Each character is XORed with key ^ mask. The mask comes from a 7-step cycle, so
                // at index 0 with key 32 the factor is 32 ^ 69 = 101, and index 7 reuses it.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (chars.length > index);
            // Interning lets equal results share one String instance.
            decoded[count++] = new String(chars).intern();
            // position moves to the end of the chunk. While data remains, the character there
            // gives the next chunk's length.
            if ((position += chunkLength) < length) {
                chunkLength = data.charAt(position);
                continue;
            }
            // Both blocks are done after the second one runs out.
            if (secondPart) {
                break;
            }
            // continue with the second encoded block
            secondPart = true;
            // The second block is processed the same way, with its own first chunk length and key,
            // and it keeps appending to the same array through count.
            data = "";
            length = data.length();
            // The second block's first chunk is 12 characters long.
            chunkLength = '\f';
            position = -1;
            key = 58;
        }
        TEXT = decoded;
    }
}
