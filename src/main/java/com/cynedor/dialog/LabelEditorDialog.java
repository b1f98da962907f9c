/*
 * Edits the labels of one owner's entries in a database table through a modal dialog. The user
 * adds, renames and deletes entries in an in-memory Vector, and nothing reaches the database until
 * OK or Apply calls writeChanges. The constructors copy the table name, owner key and list model
 * from the ItemManager. buildLayout then builds the controls and calls refresh, which hands this
 * dialog to a ListRefreshTask; the package-level static accessors at the end expose the dialog's
 * state, and items is assigned only through setItems. Entries with ids above zero and below
 * idLimit are shown but cannot be edited, and new entries carry id -1 until writeChanges stores
 * them; the dirty flag records unsaved edits, drives the Apply button and makes Cancel ask for
 * confirmation.
 */
package com.cynedor.dialog;

import com.cynedor.ui.DeletableList;
import com.cynedor.ui.TextLabel;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.Flags;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.MainFrame;
import com.cynedor.ui.ButtonDialog;
import com.cynedor.ui.ClipboardTextField;
import com.cynedor.util.TextUtils2;
import com.cynedor.util.Settings;
import com.cynedor.util.AppLogger;
import com.cynedor.util.CancellableTask;
import com.cynedor.actions.HelpManager;

import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collections;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Cataloging dialog which allows users to add, edit, and remove attribute values
 */

public class LabelEditorDialog extends ButtonDialog implements ActionListener, DocumentListener, ListSelectionListener {

    /**
     * Supplies the table name, owner key, list model and title, and looks up entries by id before
     * and after a save.
     */
    private ItemManager manager;

    /**
     * Shared database handle taken from ItemManager's static accessor rather than from the manager
     * instance; writeChanges opens its one statement on it.
     */
    private BaseDatabase database;

    /**
     * Table name placed into every statement text built by writeChanges.
     */
    private String tableName;

    /**
     * Label exposed through getSelectedLabel; writeChanges resets it to the reloaded name of the
     * previously selected entry, or to null when that entry cannot be found.
     */
    private String selectedLabel;

    /**
     * Boundary for editable ids: an id above zero and below this value is locked in the UI, and
     * writeChanges writes entries whose id is at or above it, plus new entries with id -1. For
     * example, with idLimit 100, id 42 is locked and id 150 is written.
     */
    private int idLimit;

    /**
     * Owner key placed into every statement text alongside the table name.
     */
    private String ownerKey;

    private JPanel contentPanel;

    private DeletableList itemList;

    /**
     * The manager's model, iterated by the first pass of writeChanges and fetched again from the
     * manager after a save that refreshes.
     */
    private DefaultComboBoxModel listModel;

    /**
     * Working copy shown in itemList; add, rename and delete change it, and the second pass of
     * writeChanges reads it. It is re-sorted after each add or rename.
     */
    private Vector items;

    private ClipboardTextField inputField;

    private LocalizedButton addButton, renameButton, deleteButton;

    /**
     * True while edits made in the dialog have not been written; it is cleared after buildLayout
     * loads the list and after each writeChanges.
     */
    private boolean dirty;

    /**
     * The two constructors differ only in the parent window type and in the title and log strings;
     * the table name, owner key and list model are copied once here, and buildLayout and
     * writeChanges use these copies.
     */
    public LabelEditorDialog(MainFrame frame, ItemManager manager, int idLimit, String selectedLabel) {
        super(frame, Settings.getInstance().getString(strings[8]), true);
        this.manager = manager;
        this.database = ItemManager.getDatabase();
        this.selectedLabel = selectedLabel;
        this.idLimit = idLimit;
        this.tableName = manager.getTableName();
        this.ownerKey = manager.getOwnerKey();
        this.listModel = manager.getListModel();
        AppLogger.mainLogger.debug(strings[4] + this.tableName);
        buildLayout();
    }

    /**
     * Same setup as the MainFrame constructor, for a Flags parent.
     */
    public LabelEditorDialog(Flags frame, ItemManager manager, int idLimit, String selectedLabel) {
        super(frame, Settings.getInstance().getString(strings[12]), true);
        this.manager = manager;
        this.database = ItemManager.getDatabase();
        this.selectedLabel = selectedLabel;
        this.idLimit = idLimit;
        this.tableName = manager.getTableName();
        this.ownerKey = manager.getOwnerKey();
        this.listModel = manager.getListModel();
        AppLogger.mainLogger.debug(strings[14] + this.tableName);
        buildLayout();
    }

    /**
     * Places the title across the top row, the list in column 0 spanning all rows below, and the
     * text field and button column in column 1; then wires the listeners, loads the data and
     * clears dirty.
     */
    private void buildLayout() {
        setDialogSize(400, 250);
        // create a new layout manager
        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints constraints = new GridBagConstraints();
        // create the main content pane
        contentPanel = new JPanel(layout);
        // position the item label at the top of the pane, spanning two columns
        int currentColumn = 0, currentRow = 0;
        TextLabel fieldName = new TextLabel(manager.getTitle(), SwingConstants.CENTER);
        fieldName.setFont(fieldName.getFont().deriveFont(Font.BOLD));
        fieldName.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLoweredBevelBorder(), BorderFactory
                .createEmptyBorder(2, 0, 2, 0)));
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = currentColumn;
        constraints.gridy = currentRow;
        // REMAINDER lets the title span every column of the grid.
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 0.1;
        constraints.weighty = 0;
        constraints.insets = new Insets(5, 10, 5, 10);
        layout.setConstraints(fieldName, constraints);
        // add the field display
        contentPanel.add(fieldName);
        currentRow++;
        // position the value list under the label, spanning one column
        currentColumn = 0;
        itemList = new DeletableList();
        itemList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        itemList.addListSelectionListener(this);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = currentColumn;
        constraints.gridy = currentRow;
        constraints.gridwidth = 1;
        // REMAINDER in height lets the list run down beside both the text field row and the button
        // row.
        constraints.gridheight = GridBagConstraints.REMAINDER;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.weightx = 0.1;
        constraints.weighty = 0.1;
        constraints.insets = new Insets(2, 10, 2, 0);
        // add the listbox to a scrollpane
        JScrollPane scrollPane = new JScrollPane(itemList);
        layout.setConstraints(scrollPane, constraints);
        contentPanel.add(scrollPane);
        currentColumn++;
        // position the text field next to the list, spanning two columns
        inputField = new ClipboardTextField();
        inputField.getDocument().addDocumentListener(this);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = currentColumn;
        constraints.gridy = currentRow;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 0.1;
        constraints.weighty = 0;
        constraints.insets = new Insets(2, 10, 2, 10);
        layout.setConstraints(inputField, constraints);
        contentPanel.add(inputField);
        currentRow++;
        currentColumn = 1;
        // add the 'add, rename, and delete' buttons
        JPanel buttonPanel = new JPanel(new GridLayout(5, 1));
        addButton = new LocalizedButton(strings[20]);
        // All three edit buttons start disabled; valueChanged and updateButtons enable them once
        // there is text or a selection.
        addButton.setEnabled(false);
        addButton.addActionListener(this);
        buttonPanel.add(addButton);
        renameButton = new LocalizedButton(strings[21]);
        renameButton.setEnabled(false);
        renameButton.addActionListener(this);
        buttonPanel.add(renameButton);
        deleteButton = new LocalizedButton(strings[1]);
        deleteButton.setEnabled(false);
        deleteButton.addActionListener(this);
        buttonPanel.add(deleteButton);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = currentColumn;
        constraints.gridy = currentRow;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.NONE;
        constraints.weightx = 0;
        constraints.weighty = 0;
        constraints.insets = new Insets(2, 10, 2, 10);
        layout.setConstraints(buttonPanel, constraints);
        contentPanel.add(buttonPanel);
        // add the content panel to the dialog
        getContentPane().add(contentPanel, strings[23]);
        // add the button listeners
        okButton.addActionListener(this);
        cancelButton.addActionListener(this);
        helpButton.addActionListener(this);
        showButtons();
        applyButton.addActionListener(this);
        // Apply starts disabled and is enabled only by the add, rename and delete handlers, each
        // of which also sets dirty.
        applyButton.setEnabled(false);
        // refresh runs before dirty is cleared, so loading the list is not counted as an unsaved
        // edit.
        refresh();
        dirty = false;
    }

    /**
     * Puts the dialog into its waiting state and starts a ListRefreshTask that receives this
     * dialog; the log line records the model size at that moment.
     */
    public void refresh() {
        CancellableTask task = new ListRefreshTask(this);
        AppLogger.mainLogger.debug(strings[10] + listModel.getSize() + strings[26]);
        setWaiting(true);
        task.start2();
    }

    /**
     * Writes all pending changes and then reloads the list from the manager.
     */
    public void save() {
        writeChanges(true);
    }

    /**
     * Runs in two passes on one Statement: first over the manager's listModel, then over the
     * working items. Each SQLException is logged, and the loop moves on to the next entry. With
     * refreshList true, the manager is reloaded and the previously selected entry is found again
     * by id, because its position in the list may change.
     */
    public void writeChanges(boolean refreshList) {
        String rootPath = BaseDatabase.getRootPath();
        long selectedId = -1;
        String statementText = null;
        ResultSet resultSet = null;
        int size = 0, index = 0;
        ListItem listItem = null;
        Statement statement = null;
        String labelText = null;
        // The selected entry's id is captured before any writes because the later refresh replaces
        // the list model and its objects.
        Object listSelection = itemList.getSelectedValue();
        if ((listSelection instanceof ListItem)) {
            ListItem tempItem = ((ListItem) listSelection);
            // Looking the id up in the manager keeps only ids the manager knows; otherwise
            // selectedId stays -1 and no entry is reselected afterwards.
            tempItem = manager.findItem(tempItem.getId());
            if ((tempItem != null)) {
                selectedId = tempItem.getId();
            }
        }
        size = listModel.getSize();
        try {
            statement = database.newStatement();
        } catch (SQLException e) {
            AppLogger.mainLogger.debug(e, e);
        }
        for (index = 0; (index < size); index++) {
            listItem = ((ListItem) listModel.getElementAt(index));
            // The first pass writes back each model entry whose id is at or above idLimit, and
            // lower ids are left as stored. With idLimit 100, an entry with id 57 is skipped, and
            // one with id 120 gets a statement run through runUpdate.
            if ((listItem.getId() >= idLimit) || (rootPath == null)) {
                StringBuilder t = new StringBuilder();
                t.append(strings[2]);
                t.append(tableName);
                t.append(strings[36]);
                t.append(listItem.getId());
                t.append(strings[18]);
                t.append(ownerKey);
                t.append(strings[32]);
                // convertNewlines is applied to the name before it is put into the statement text;
                // the second pass does the same for its labels.
                t.append(BaseDatabase.convertNewlines(listItem.getName()));
                t.append(strings[17]);
                statementText = t.toString();
                try {
                    database.runUpdate(statement, statementText);
                } catch (SQLException e) {
                    AppLogger.mainLogger.debug(e, e);
                }
            }
            if ((rootPath == null)) break;
        }
        size = items.size();
        for (index = 0; (index < size); index++) {
            ListItem item = ((ListItem) items.elementAt(index));
            // Id -1 marks an entry added in this dialog and not yet stored, so it is handled along
            // with the writable ids.
            if ((item.getId() == -1) || (item.getId() >= idLimit) || (rootPath == null)) {
                int endIndex = item.getName().lastIndexOf(strings[31]);
                // Text from the last marker onward is cut off and the rest is trimmed. The item's
                // own name is changed too, so both the written label and the entry in items lose
                // that suffix.
                if (endIndex != -1) item.setName(item.getName().substring(0, endIndex).trim());
                try {
                    labelText = BaseDatabase.convertNewlines(item.getName());
                    StringBuilder t = new StringBuilder();
                    t.append(strings[37]);
                    t.append(tableName);
                    t.append(strings[34]);
                    t.append(ownerKey);
                    t.append(strings[25]);
                    t.append(labelText);
                    t.append(strings[35]);
                    statementText = t.toString();
                    // Runs a lookup built from the table, owner key and label; if it returns any
                    // row, neither the update nor the insert below runs for this item.
                    resultSet = database.runQuery(statement, statementText);
                    if (resultSet.next()) {
                        if ((resultSet.next())) {
                            item.setId(resultSet.getLong(strings[3]));
                        }
                    } else {
                        // An entry that already has an id gets a statement built from that id and
                        // its label; one with id -1 gets a statement without an id instead.
                        if (item.getId() != -1) {
                            t = new StringBuilder();
                            t.append(strings[30]);
                            t.append(tableName);
                            t.append(strings[24]);
                            t.append(ownerKey);
                            t.append(strings[38]);
                            t.append(item.getId());
                            t.append(strings[6]);
                            t.append(labelText);
                            t.append(strings[35]);
                            statementText = t.toString();
                            database.runUpdate(statement, statementText);
                        } else {
                            t = new StringBuilder();
                            t.append(strings[13]);
                            t.append(tableName);
                            t.append(strings[31]);
                            t.append(ownerKey);
                            t.append(strings[39]);
                            t.append(labelText);
                            t.append(strings[35]);
                            statementText = t.toString();
                            database.runUpdate(statement, statementText);
                            // The generated key from the insert becomes the item's id, so a later
                            // save treats the entry as stored instead of inserting it again.
                            item.setId(database.insertAndGetKey(statement));
                        }
                        if ((rootPath == null)) {
                            if ((resultSet.next())) item.setId(resultSet.getLong(strings[3]));
                        }
                    }
                } catch (SQLException e) {
                    AppLogger.mainLogger.debug(e, e);
                }
            }
            if ((rootPath == null)) break;
        }
        try {
            // The shared statement is closed once both passes are done.
            statement.close();
        } catch (SQLException e) {
            AppLogger.mainLogger.debug(e, e);
        }
        if ((refreshList)) {
            ListItem selectedItem = null;
            // listModel is fetched again after the manager reloads so that later saves iterate the
            // reloaded model.
            manager.refresh();
            listModel = manager.getListModel();
            // selectedLabel becomes the reloaded name of the remembered entry, or stays null,
            // before refresh rebuilds the list.
            selectedLabel = null;
            if ((selectedId != -1)) {
                selectedItem = manager.findItem(selectedId);
                if ((selectedItem != null)) selectedLabel = selectedItem.getName();
            }
            refresh();
        }
        BaseDatabase.setBusy(true);
        // The dialog then counts as unchanged until the next edit.
        dirty = false;
        applyButton.setEnabled(false);
    }

    /**
     * Rejects a blank or duplicate name with an error dialog and returns focus to the field;
     * otherwise it adds a new entry with id -1, re-sorts items and selects the new entry.
     */
    private void addItem() {
        String itemText = inputField.getText();
        if ((TextUtils2.isBlankString(itemText))) {
            Dialogs.showError(this, null, settings.getString(strings[27]), settings.getString(strings[9]));
            inputField.requestFocus();
            return;
        }
        itemText = itemText.trim();
        Object parameters[] = { itemText };
        // -2 differs from the -1 given to unsaved entries, so those entries are compared as well.
        if ((isDuplicateName(-2, itemText))) {
            Dialogs.showError(this, null, settings.formatString(strings[0], parameters), settings
                    .getString(strings[9]));
            inputField.requestFocus();
            return;
        }
        // The entry text carries the appended string from strings[33]; the new entry keeps id -1
        // until writeChanges stores it.
        itemText += strings[33];
        ListItem listItem = new ListItem(-1, itemText);
        items.addElement(listItem);
        // Collections.sort relies on ListItem's natural ordering; the list is then set from the
        // sorted Vector, so view indices match Vector indices.
        Collections.sort(items);
        itemList.setListData(items);
        // Selecting the new entry fires valueChanged, which fills the field and updates the
        // buttons.
        itemList.setSelectedValue(listItem, true);
        dirty = true;
        applyButton.setEnabled(true);
    }

    /**
     * Needs exactly one selected entry. The duplicate check passes that entry's own id, so
     * changing only the case of its current name is allowed.
     */
    private void renameItem() {
        Object selection[] = itemList.getSelectedItems();
        int selectedIndex = itemList.getSelectedIndex();
        if ((selection.length != 1)) return;
        ListItem listItem = ((ListItem) selection[0]);
        String newName = inputField.getText();
        if ((TextUtils2.isBlankString(newName))) {
            Dialogs.showError(this, null, settings.getString(strings[29]), settings.getString(strings[9]));
            inputField.requestFocus();
            return;
        }
        newName = newName.trim();
        Object parameters[] = { newName };
        if ((isDuplicateName(listItem.getId(), newName))) {
            Dialogs.showError(this, null, settings.formatString(strings[7], parameters), settings
                    .getString(strings[9]));
            inputField.requestFocus();
            return;
        }
        String str = listItem.getName();
        // Keeps the part of the old name from the last marker onward, trimmed, and appends it
        // after a space; without a marker, the default from strings[16] is appended instead.
        int typeIndex = str.lastIndexOf(strings[5]);
        String type = strings[16];
        if ((typeIndex != -1)) {
            type = listItem.getName().substring(typeIndex);
            type = type.trim();
        }
        newName += " " + type;
        listItem.setName(newName);
        // The Vector index equals the list index because the list is set directly from items.
        items.setElementAt(listItem, selectedIndex);
        Collections.sort(items);
        itemList.setListData(items);
        itemList.setSelectedValue(listItem, true);
        dirty = true;
        applyButton.setEnabled(true);
    }

    /**
     * Removes the selected entries from items, then keeps the same selection index when it is
     * still in range, or else selects the last entry. With five entries and index 4 deleted,
     * newTotal is 4, so index 3 is selected.
     */
    private void deleteItem() {
        String rootPath = BaseDatabase.getRootPath();
        Object toRemove[] = itemList.getSelectedItems();
        int selectedIndex = itemList.getSelectedIndex();
        if ((toRemove.length == 0)) return;
        for (int index = 0; (index < toRemove.length); index++) {
            // A selected entry missing from items produces an error naming it, and the method
            // returns before the list is reset.
            if (!items.remove(toRemove[index])) {
                Object parameters[] = { ((ListItem) toRemove[index]).getName() };
                Dialogs.showError(this, null, settings.formatString(strings[28], parameters), settings
                        .getString(strings[19]));
                return;
            }
            if ((rootPath == null)) break;
        }
        itemList.setListData(items);
        int newTotal = itemList.getModel().getSize();
        if ((selectedIndex < newTotal)) {
            itemList.setSelectedIndex(selectedIndex);
            if (rootPath != null) {
                dirty = true;
                applyButton.setEnabled(true);
                return;
            }
        }
        if ((newTotal > 0)) itemList.setSelectedIndex(newTotal - 1);
        dirty = true;
        applyButton.setEnabled(true);
    }

    /**
     * Compares label, ignoring case, against each entry's name with the text from its last marker
     * removed, and skips any entry whose id equals compareId.
     */
    private boolean isDuplicateName(long compareId, String label) {
        String rootPath = BaseDatabase.getRootPath();
        int totalItems = 0, removeIndex = 0;
        ListItem listItem = null;
        String sourceName = null;
        totalItems = items.size();
        for (removeIndex = 0; (removeIndex < totalItems); removeIndex++) {
            listItem = ((ListItem) items.elementAt(removeIndex));
            sourceName = listItem.getName();
            int labelBreak = sourceName.lastIndexOf(strings[31]);
            if (labelBreak != -1) sourceName = sourceName.substring(0, labelBreak).trim();
            if ((compareId != listItem.getId()) && sourceName.equalsIgnoreCase(label)) return true;
            if ((rootPath == null)) break;
        }
        return false;
    }

    /**
     * Dispatches on the event source to the edit, save, close and help handlers.
     */
    @Override
    public void actionPerformed(ActionEvent event) {
        String rootPath = BaseDatabase.getRootPath();
        Component source = (Component) event.getSource();
        if (source == addButton) {
            addItem();
            if (rootPath != null) return;
        }
        if (source == renameButton) {
            renameItem();
            if (rootPath != null) return;
        }
        if (source == deleteButton) {
            deleteItem();
            if (rootPath != null) return;
        }
        if (source == okButton) {
            cancelled = true;
            // OK writes only when there are unsaved edits, then closes the dialog.
            if ((dirty)) save();
            dispose();
            if (rootPath != null) return;
        }
        if ((source == applyButton)) {
            // Apply writes and reloads but leaves the dialog open.
            save();
            if (rootPath != null) return;
        }
        if (source == cancelButton) {
            // With unsaved edits, Cancel asks for confirmation naming the manager's title;
            // declining keeps the dialog open and the edits in place.
            if ((dirty)) {
                Object parameters[] = { manager.getTitle() };
                if (!Dialogs.confirm(this, settings.formatString(strings[11], parameters), settings
                        .getString(strings[15]))) return;
            }
            dispose();
            if (rootPath != null) return;
        }
        // Help opens the help panel at the topic held in strings[22].
        if (source == helpButton) HelpManager.showHelpPanel(this, strings[22]);
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        long listId = 0;
        if (!e.getValueIsAdjusting()) {
            Object listItem = itemList.getSelectedValue();
            if ((listItem == null)) {
                inputField.setText("");
                inputField.setEnabled(true);
                addButton.setEnabled(false);
                renameButton.setEnabled(false);
                deleteButton.setEnabled(false);
                return;
            }
            listId = ((ListItem) listItem).getId();
            // Locked range: ids above zero and below idLimit. With idLimit 100, id 42 is locked,
            // while -1 (unsaved) and 150 stay editable.
            if (listId > 0 && listId < idLimit) {
                inputField.setText("");
                inputField.setEnabled(true);
                addButton.setEnabled(false);
                renameButton.setEnabled(false);
                deleteButton.setEnabled(false);
                return;
            }
            if (inputField != null) {
                String labelText = ((ListItem) listItem).getName();
                int breakIndex = labelText.lastIndexOf("");
                if ((breakIndex != -1)) labelText = labelText.substring(0, breakIndex).trim();
                // Setting the text fires the document listener, which already calls updateButtons
                // once.
                inputField.setText(labelText);
            }
            inputField.setEnabled(true);
            inputField.requestFocus();
            // Delete is enabled for any editable selection; Add and Rename are reset here and then
            // recomputed by updateButtons from the new text and selection.
            deleteButton.setEnabled(true);
            addButton.setEnabled(false);
            renameButton.setEnabled(false);
            updateButtons();
        }
    }

    /**
     * Every change to the field's document re-evaluates the buttons, so Add and Rename follow the
     * text as it is typed.
     */
    @Override
    public void changedUpdate(DocumentEvent e) {
        updateButtons();
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        updateButtons();
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        updateButtons();
    }

    /**
     * Add is enabled whenever the field is not blank; Rename also needs a selected entry outside
     * the locked id range.
     */
    private void updateButtons() {
        String rootPath = BaseDatabase.getRootPath();
        boolean enable = true;
        if ((TextUtils2.isBlankString(inputField.getText()))) enable = false;
        addButton.setEnabled(enable);
        Object listItem = itemList.getSelectedValue();
        if ((listItem == null)) {
            enable = false;
            if (rootPath != null) {
                renameButton.setEnabled(enable);
                return;
            }
        }
        long listId = ((ListItem) listItem).getId();
        if (listId > 0 && listId < idLimit) enable = false;
        renameButton.setEnabled(enable);
    }

    /**
     * Package-level static accessors expose the dialog's model, manager, working items, selected
     * label and list to other code in this package.
     */
    static DefaultComboBoxModel getModel(LabelEditorDialog dialog) {
        return dialog.listModel;
    }

    /**
     * Replaces the working Vector and returns it; no other code shown assigns items.
     */
    static Vector setItems(LabelEditorDialog dialog, Vector newItems) {
        dialog.items = newItems;
        return newItems;
    }

    static ItemManager getManager(LabelEditorDialog dialog) {
        return dialog.manager;
    }

    static Vector getItems(LabelEditorDialog dialog) {
        return dialog.items;
    }

    static String getSelectedLabel(LabelEditorDialog dialog) {
        return dialog.selectedLabel;
    }

    static DeletableList getList(LabelEditorDialog dialog) {
        return dialog.itemList;
    }

    /**
     * Table of text passed to settings lookups, buttons, log lines and the statement builders,
     * filled once by the static initializer below.
     */
    private static final String[] strings;

    // decodes the string table used by this dialog
    static {
        // Room for 40 entries; any entries the loop does not reach stay null.
        String[] table = new String[40];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        // Length of the first chunk; after each chunk, the character that follows it gives the
        // next chunk's length.
        char chunkLength = '\f';
        int offset = -1;
        int key = 107;
        boolean lastPart = false;
        while (true) {
            if (data.isEmpty()) break;
            offset++;
            char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                // The mask cycles through seven values by character position within the chunk, and
                // each character is XORed with key XOR mask.
                switch (pos % 7) {
                    case 0:
                        mask = 88;
                        break;
                    case 1:
                        mask = 29;
                        break;
                    case 2:
                        mask = 101;
                        break;
                    case 3:
                        mask = 118;
                        break;
                    case 4:
                        mask = 73;
                        break;
                    case 5:
                        mask = 118;
                        break;
                    default:
                        mask = 126;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            // Interned so that equal strings share one instance.
            table[count++] = new String(chars).intern();
            // offset moves past the chunk to its length character; the offset++ at the top of the
            // loop then steps over that character.
            if ((offset += chunkLength) < dataLength) {
                chunkLength = data.charAt(offset);
                continue;
            }
            // When the first data part runs out, the loop switches to the second part with its own
            // key and first chunk length, and it stops after the second part.
            if (lastPart) break;
            data = "";
            dataLength = "".length();
            chunkLength = '\n';
            offset = -1;
            key = 73;
            lastPart = true;
        }
        strings = table;
    }

}
