package com.cynedor.ui2;

import com.cynedor.dialog.BaseDatabase;
import com.cynedor.print.PrintSetupDialog;
import com.cynedor.print.ReportPrinter;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.MainFrame;
import com.cynedor.ui.PanelListener;
import com.cynedor.ui.ProgressEvent;
import com.cynedor.util.AppLogger;
import com.cynedor.util.TextUtils2;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PrinterJob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.SwingConstants;

public class NameListDialog
    extends com.cynedor.ui.ButtonDialog
    implements ActionListener, 
               javax.swing.event.DocumentListener, 
               javax.swing.event.ListSelectionListener, 
               javax.swing.event.PopupMenuListener,
               PanelListener
{

    /* reference to cache from which this dialog was created  */
    protected TagCache nameStore;

    /* main panel  */
    protected javax.swing.JPanel mainPanel3;

    /* entry list  */
    protected com.cynedor.ui.DeletableList entryList;

    /* entry model  */
    protected javax.swing.DefaultComboBoxModel entryModel;

    /* cached names from the nameStore's entry model  */
    protected Vector entries;

    /* primary field  */
    protected com.cynedor.ui.ClipboardTextField primaryField;

    /* copy to primary pop-up menu item  */
    protected javax.swing.JMenuItem copyToPrimaryItem;
    
    /* reorder to primary pop-up menu item  */
    protected javax.swing.JMenuItem reorderToPrimaryItem;

    /* secondary field  */
    protected com.cynedor.ui.ClipboardTextField secondaryField;
    
    /* copy to secondary pop-up menu item  */
    protected javax.swing.JMenuItem copyToSecondaryItem;

    /* reorder to secondary pop-up menu item  */
    protected javax.swing.JMenuItem reorderToSecondaryItem;

    /* number field  */
    protected com.cynedor.ui.ClipboardTextField numberField;

    /* add button  */
    protected LocalizedButton addButton;
    
    /* edit button  */
    protected LocalizedButton editButton;
    
    /* number button  */
    protected LocalizedButton numberButton;
    
    /* remove button  */
    protected LocalizedButton removeSelectedButton;

    /* selected name to be selected after reloading from database  */
    protected String selectedName;

    /* database containing tables and columns for this dialog  */
    protected BaseDatabase database;

    /* table name of the name store  */
    protected String tableName;

    /* key column of the name store  */
    protected String keyColumn;

    /* remove temporary button  */
    protected LocalizedButton removeTemporaryButton;    

    /* print button  */
    protected LocalizedButton printButton;

    /* indicates whether there are unsaved modifications  */
    protected boolean modified;

    /* progress dialog for printing reports  */
    protected com.cynedor.ui.ProgressDialog progressDialog;

    /* print job  */
    protected com.cynedor.print.PrintJobBase printTask;

    /* progressDialog cancel button  */
    protected LocalizedButton progressCancelButton;
    /* whether the dialog was closed with the ok button  */
    protected boolean okPressed;

    /* encoded string table  */
    private static final String[] STRINGS;

    static
    {
        String[] strings = new String[83];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 3;
        int index = -1;
        int seed = 33;
        boolean lastPart = false;
        while (true)
        {
            if (packed.isEmpty()) break;
            index++;
            strings[count++] = decode(packed.substring(index, index + chunkLength), seed);
            index += chunkLength;
            if (index < packedLength)
            {
                // the character after each chunk holds the length of the next one
                chunkLength = packed.charAt(index);
                continue;
            }
            if (lastPart)
                break;
            // continue with the second packed block
            lastPart = true;
            packed = "";
            packedLength = packed.length();
            chunkLength = 8;
            index = -1;
            seed = 123;
        }
        STRINGS = strings;
    }

    /* decode one chunk of the string table  */
    private static String decode(String chunk, int seed)
    {
        char[] chars = chunk.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 7)
            {
                case 0:
                    key = 119;
                    break;
                case 1:
                    key = 114;
                    break;
                case 2:
                    key = 14;
                    break;
                case 3:
                    key = 15;
                    break;
                case 4:
                    key = 116;
                    break;
                case 5:
                    key = 67;
                    break;
                default:
                    key = 64;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (seed ^ key));
        }
        return new String(chars).intern();
    }

    /*
     * constructor.
     * 
     * @param parent
     * 
     * @param nameStore cache holding the names to be edited
     * 
     * @param selectedName name to be selected after loading
     */
    public NameListDialog(com.cynedor.ui.Flags parent,
        TagCache nameStore,
        String selectedName)
    {
        super(parent, MainFrame.settings.getString(STRINGS[6]), true);
        this.nameStore = nameStore;
        this.database = TagCache.getDatabase();
        this.selectedName = selectedName;
        this.tableName = this.nameStore.getTableName();
        this.keyColumn = this.nameStore.getOwnerKey();
        this.entryModel = this.nameStore.getListModel();

        // build the layout
        AppLogger.mainLogger.debug(STRINGS[21] + tableName);
        buildLayout();
    }

    /*
     * constructor.
     * 
     * @param parent
     */
    public NameListDialog(
        com.cynedor.ui.MainFrame parent,
        TagCache nameStore,
        String selectedName)
    {
        super(parent, MainFrame.settings.getString(STRINGS[29]), true);
        this.nameStore = nameStore;
        this.database = TagCache.getDatabase();
        this.selectedName = selectedName;
        this.tableName = this.nameStore.getTableName();
        this.keyColumn = this.nameStore.getOwnerKey();
        this.entryModel = this.nameStore.getListModel();
        // build the layout
        AppLogger.mainLogger.debug(STRINGS[38] + tableName);
        buildLayout();
    }

    /* build dialog layout  */
    private void buildLayout()
    {
        setDefaultSize(500, 400);

        // create a grid bag layout
        java.awt.GridBagLayout layout2 = new java.awt.GridBagLayout();
        java.awt.GridBagConstraints constraints2 = new java.awt.GridBagConstraints();

        // create a main panel to use the grid bag layout
        mainPanel3 = new javax.swing.JPanel(layout2);

        // init constraints for main panel
        int currentRow = 0, currentColumn2 = 0;
        com.cynedor.ui.TextLabel tableNameField = new com.cynedor.ui.TextLabel(nameStore.getTitle(), SwingConstants.CENTER);
        tableNameField.setFont(tableNameField.getFont().deriveFont(Font.BOLD));
        tableNameField.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLoweredBevelBorder(), BorderFactory
            .createEmptyBorder(2, 0, 2, 0)));
        constraints2.anchor = java.awt.GridBagConstraints.NORTHWEST;
        constraints2.gridx = currentColumn2;
        constraints2.gridy = currentRow;
        constraints2.gridwidth = GridBagConstraints.REMAINDER;
        constraints2.gridheight = 1;
        constraints2.fill = java.awt.GridBagConstraints.HORIZONTAL;
        constraints2.weightx = 0.1;
        constraints2.weighty = 0.0;
        constraints2.insets = new java.awt.Insets(5, 10, 5, 10);
        layout2.setConstraints(tableNameField, constraints2);
        mainPanel3.add(tableNameField);
        currentRow++;
        // entry list
        currentColumn2 = 0;
        entryList = new com.cynedor.ui.DeletableList();
        entryList.addListSelectionListener(this);
        constraints2.anchor = java.awt.GridBagConstraints.NORTHWEST;
        constraints2.gridx = currentColumn2;
        constraints2.gridy = currentRow;
        constraints2.gridwidth = 1;
        constraints2.gridheight = GridBagConstraints.REMAINDER;
        constraints2.fill = java.awt.GridBagConstraints.BOTH;
        constraints2.weightx = 0.1;
        constraints2.weighty = 0.1;
        constraints2.insets = new java.awt.Insets(2, 10, 2, 0);
        javax.swing.JScrollPane nameScrollPane = new javax.swing.JScrollPane(entryList);
        layout2.setConstraints(nameScrollPane, constraints2);
        mainPanel3.add(nameScrollPane);
        currentColumn2++;
        // primary field
        primaryField = new com.cynedor.ui.ClipboardTextField();
        primaryField.getDocument().addDocumentListener(this);
        primaryField.getPopupMenu().addSeparator();
        copyToPrimaryItem = primaryField.addMenuItem(STRINGS[39], this);
        reorderToPrimaryItem = primaryField.addMenuItem(STRINGS[57], this);
        primaryField.getPopupMenu().addPopupMenuListener(this);
        constraints2.anchor = java.awt.GridBagConstraints.NORTHWEST;
        constraints2.gridx = currentColumn2;
        constraints2.gridy = currentRow;
        constraints2.gridwidth = GridBagConstraints.REMAINDER;
        constraints2.gridheight = 1;
        constraints2.fill = java.awt.GridBagConstraints.HORIZONTAL;
        constraints2.weightx = 0.1;
        constraints2.weighty = 0.0;
        constraints2.insets = new java.awt.Insets(2, 10, 2, 10);
        layout2.setConstraints(primaryField, constraints2);
        mainPanel3.add(primaryField);
        currentRow++;
        currentColumn2 = 1;
        // secondary field
        secondaryField = new com.cynedor.ui.ClipboardTextField();
        secondaryField.getDocument().addDocumentListener(this);
        secondaryField.getPopupMenu().addSeparator();
        reorderToSecondaryItem = secondaryField.addMenuItem(STRINGS[3], this);
        copyToSecondaryItem = secondaryField.addMenuItem(STRINGS[22], this);
        secondaryField.getPopupMenu().addPopupMenuListener(this);
        constraints2.anchor = java.awt.GridBagConstraints.NORTHWEST;
        constraints2.gridx = currentColumn2;
        constraints2.gridy = currentRow;
        constraints2.gridwidth = GridBagConstraints.REMAINDER;
        constraints2.gridheight = 1;
        constraints2.fill = java.awt.GridBagConstraints.HORIZONTAL;
        constraints2.weightx = 0.1;
        constraints2.weighty = 0.0;
        constraints2.insets = new java.awt.Insets(2, 10, 2, 10);
        layout2.setConstraints(secondaryField, constraints2);
        mainPanel3.add(secondaryField);
        currentRow++;
        currentColumn2 = 1;
        // number field (not added to the panel)
        numberField = new com.cynedor.ui.ClipboardTextField();
        numberField.setEnabled(false);
        constraints2.anchor = java.awt.GridBagConstraints.NORTHWEST;
        constraints2.gridx = currentColumn2;
        constraints2.gridy = currentRow;
        constraints2.gridwidth = GridBagConstraints.REMAINDER;
        constraints2.gridheight = 1;
        constraints2.fill = java.awt.GridBagConstraints.HORIZONTAL;
        constraints2.weightx = 0.1;
        constraints2.weighty = 0.0;
        constraints2.insets = new java.awt.Insets(2, 10, 2, 10);
        layout2.setConstraints(numberField, constraints2);
        currentRow++;
        currentColumn2 = 1;
        // button panel
        javax.swing.JPanel formatButtonPanel = new javax.swing.JPanel(new java.awt.GridLayout(6, 1));
        addButton = new LocalizedButton(STRINGS[42]);
        addButton.setEnabled(false);
        addButton.addActionListener(this);
        formatButtonPanel.add(addButton);
        editButton = new LocalizedButton(STRINGS[33]);
        editButton.setEnabled(false);
        editButton.addActionListener(this);
        formatButtonPanel.add(editButton);
        numberButton = new LocalizedButton(STRINGS[64]);
        numberButton.setEnabled(false);
        numberButton.addActionListener(this);
        formatButtonPanel.add(numberButton);
        removeSelectedButton = new LocalizedButton(STRINGS[51]);
        removeSelectedButton.setEnabled(false);
        removeSelectedButton.addActionListener(this);
        formatButtonPanel.add(removeSelectedButton);
        removeTemporaryButton = new LocalizedButton(STRINGS[9]);
        removeTemporaryButton.setEnabled(false);
        removeTemporaryButton.addActionListener(this);
        formatButtonPanel.add(removeTemporaryButton);
        printButton = new LocalizedButton(STRINGS[12]);
        printButton.addActionListener(this);
        formatButtonPanel.add(printButton);
        constraints2.anchor = java.awt.GridBagConstraints.NORTHWEST;
        constraints2.gridx = currentColumn2;
        constraints2.gridy = currentRow;
        constraints2.gridwidth = 1;
        constraints2.gridheight = 1;
        constraints2.fill = java.awt.GridBagConstraints.NONE;
        constraints2.weightx = 0.0;
        constraints2.weighty = 0.0;
        constraints2.insets = new java.awt.Insets(2, 10, 2, 10);
        layout2.setConstraints(formatButtonPanel, constraints2);
        mainPanel3.add(formatButtonPanel);
        getContentPane().add(mainPanel3, STRINGS[60]);

        // add listeners to dialog and dialog buttons
        okButton.addActionListener(this);
        cancelButton.addActionListener(this);
        helpButton.addActionListener(this);
        showButtons();
        applyButton.addActionListener(this);
        applyButton.setEnabled(false);
        // load the entries from the cache or db
        reloadEntries();
        modified = false;
        
        Dimension tl = new Dimension(500, 400);
        setDialogSize(MainFrame.settings.getDimension(STRINGS[65], tl));
    }

    /*
     * reload entries into the sorted vector used as the entry list model.
     */
    public void reloadEntries()
    {
        ReloadTask task = new ReloadTask(this);
        AppLogger.mainLogger.debug(STRINGS[82] + entryModel.getSize() + STRINGS[78]);
        setWaiting(true);
        task.start2();
    }

    public void save()
    {
        saveEntries(true);
    }

    /*
     * save all new, edited, and deleted entries.
     */
    public void saveEntries(boolean reloadAfterSaving)
    {
        // remember the selected (saved) object so that we can reselect it after
        // reloading
        long selectedId = -1;
        Object selected6 = entryList.getSelectedValue();
        if (selected6 instanceof Contributor2)
        {
            Contributor2 selectedContributor = (Contributor2) nameStore.findItem(((Contributor2) selected6)
                .getId());
            if (selectedContributor != null)
                selectedId = selectedContributor.getId();
        }
        // get a statement to be reused for all updates
        Statement statement = null;
        try
        {
            statement = database.newStatement();
        }
        catch (SQLException e)
        {
            AppLogger.mainLogger.debug(e, e);
        }
        // save or update entries from cache into database
        for (int i = 0, m = entries.size(); i < m; i++)
        {
            Contributor2 name = (Contributor2) entries.elementAt(i);
            long id = name.getId();
            String primary = BaseDatabase.convertNewlines(name.getPrimary());
            String secondary = BaseDatabase.convertNewlines(name.getSecondary());
            // strip the suffix from the part of the name that carries it
            if (name.isFirstFirst())
            {
                int paren = primary.lastIndexOf(STRINGS[44]);
                if (paren != -1)
                    primary = primary.substring(0, paren).trim();
            }
            else
            {
                int paren = secondary.lastIndexOf(STRINGS[44]);
                if (paren != -1)
                    secondary = secondary.substring(0, paren).trim();
            }
            // never let an empty sort name slip into the database
            if (TextUtils2.isBlankString(secondary))
                secondary = BaseDatabase.convertNewlines(TagCache
                    .toSortName(primary));
            // if the object was not found in the cache, insert it into the
            // database
            if (nameStore.findItem(id) == null)
            {
                AppLogger.mainLogger.debug(STRINGS[63] + name.getPrimary() + STRINGS[16] + name.getSecondary());
                try
                {
                    String findSqlStatement = STRINGS[58] + tableName + STRINGS[55] + keyColumn
                        + STRINGS[50] + "?" + STRINGS[35];
                    PreparedStatement find = statement.getConnection().prepareStatement(findSqlStatement);
                    find.setString(1, primary);
                    ResultSet result = find.executeQuery();
                    if (!result.next())
                    { // the name is not in the table yet
                        String insertSqlStatement = STRINGS[52] + tableName + STRINGS[44]
                            + STRINGS[66] + STRINGS[46]
                            + STRINGS[25] + STRINGS[46] + STRINGS[32]
                            + STRINGS[80] + "?" + STRINGS[19] + "?"
                            + STRINGS[59] + Book.formatBoolean(false) + STRINGS[48];
                        PreparedStatement insert = statement.getConnection().prepareStatement(insertSqlStatement, Statement.RETURN_GENERATED_KEYS);
                        insert.setString(1, primary);
                        insert.setString(2, secondary);
                        insert.executeUpdate();
                        long insertedKey = database.insertAndGetKey(insert);
                        insert.close();
                        name.setId(insertedKey);
                    }
                    else
                    { // take the id of the existing row
                        name.setId(result.getLong(STRINGS[15]));
                    }
                    find.close();
                }
                catch (SQLException e)
                {
                    AppLogger.mainLogger.debug(e, e);
                }
            }
            else
            {
                AppLogger.mainLogger.debug(STRINGS[68] + name.getName());
                try
                {
                    String updateSqlStatement = STRINGS[77] + tableName + STRINGS[27]
                        + STRINGS[62] + STRINGS[36]
                        + "?" + STRINGS[13] + STRINGS[45] + STRINGS[36]
                        + "?" + STRINGS[70] + STRINGS[37]
                        + STRINGS[40] + id + STRINGS[71];
                    PreparedStatement update = statement.getConnection().prepareStatement(updateSqlStatement);
                    update.setString(1, primary);
                    update.setString(2, secondary);
                    update.executeUpdate();
                    update.close();
                }
                catch (SQLException e2)
                {
                    AppLogger.mainLogger.debug(e2, e2);
                }
            }
        }
        // delete removed entries from db
        Hashtable lookupTable = new Hashtable(entries.size());
        for (int i = 0, m = entries.size(); i < m; i++)
        {
            Contributor2 name = (Contributor2) entries.elementAt(i);
            lookupTable.put(name.getId(), name);
        }
        for (int i = 0, m = entryModel.getSize(); i < m; i++)
        {
            Contributor2 name = (Contributor2) entryModel
                .getElementAt(i);
            if (lookupTable.get(name.getId()) == null)
            {
                AppLogger.mainLogger.debug(STRINGS[41] + name.getName());
                String removeSqlStatement = STRINGS[72] + tableName + STRINGS[81]
                    + STRINGS[37] + STRINGS[0] + name
                    .getIdText()
                    + "";
                try
                {
                    database.runUpdate(statement, removeSqlStatement);
                }
                catch (SQLException e2)
                {
                    AppLogger.mainLogger.debug(e2, e2);
                }
            }
        }
        // free the shared statement
        try
        {
            statement.close();
        }
        catch (SQLException e)
        {
            AppLogger.mainLogger.debug(e, e);
        }
        if (reloadAfterSaving)
        {
            // reread the cache
            nameStore.refresh();
            // get a new entry model
            entryModel = nameStore.getListModel();

            // reset the selectedName if the previously selected contributor did not
            // have one
            selectedName = null;
            if (selectedId != -1)
            {
                Contributor2 selectedPerson = (Contributor2) nameStore
                    .findItem(selectedId);
                if (selectedPerson != null)
                    selectedName = selectedPerson.getName();
            }
            // and load the entries and select the existing selection if one was
            // defined
            reloadEntries();
        }
        BaseDatabase.setBusy(true);
        modified = false;
        applyButton.setEnabled(false);
    }

    /* add a new entry to the name store  */
    private void addEntry()
    {
        String primary;
        if (MainFrame.settings.getBoolean(STRINGS[61], true))
            primary = primaryField.getText();
        else
            primary = secondaryField.getText();
        if (TextUtils2.isBlankString(primary))
        {
            Dialogs.showError(this, null, MainFrame.settings.getString(STRINGS[47]), MainFrame.settings.getString(STRINGS[5]));
            primaryField.requestFocus();
            return;
        }
        primary = primary.trim();
        String secondary = secondaryField.getText();

        if (TextUtils2.isBlankString(secondary))
            secondary = BaseDatabase.convertNewlines(TagCache.toSortName(primary));
        secondary = secondary.trim(); // strip white space
        // warn user if attempting to add a duplicate name
        Object[] i = new Object[] { primary };
        if (hasDuplicateName(-2, primary))
        {
            Dialogs.showError(this, null, MainFrame.settings.format(STRINGS[11], i), MainFrame.settings.getString(STRINGS[69]));
            primaryField.requestFocus();
            return;
        }
        // append the suffix to the primary or the secondary part
        Contributor2 personOrOrganization = new Contributor2(-1, primary, secondary);
        if (personOrOrganization.isFirstFirst())
        {
            primary = primary + STRINGS[24];
        }
        else
        {
            secondary = secondary + STRINGS[56];
        }
        Contributor2 name = new Contributor2(-1, primary, secondary);
        entries.addElement(name);
        Collections.sort(entries);
        entryList.setListData(entries);
        entryList.setSelectedValue(name, true);
        modified = true;
        applyButton.setEnabled(true);
    }

    /*
     * edit the selected entry.
     */
    private void editEntry()
    {
        Object[] selected = entryList.selectedValues();
        if (selected.length != 1)
            return;
        int modelIndex = entryList.getSelectedIndex();
        Contributor2 name = (Contributor2) selected[0];
        String primary = primaryField.getText();
        String secondary = secondaryField.getText();
        if (TextUtils2.isBlankString(secondary))
            secondary = BaseDatabase.convertNewlines(TagCache.toSortName(primary));
        if (TextUtils2.isBlankString(primary))
        {
            Dialogs.showError(this, null, MainFrame.settings.getString(STRINGS[73]), MainFrame.settings.getString(STRINGS[69]));
            primaryField.requestFocus();
            return;
        }
        primary = primary.trim(); // strip white space
        secondary = secondary.trim(); // strip white space
        Object[] i = new Object[] { primary };
        // warn user if attempting to add a duplicate name
        if (hasDuplicateName(name.getId(), primary))
        {
            Dialogs.showError(this, null, MainFrame.settings.format(STRINGS[67], i), MainFrame.settings.getString(STRINGS[69]));
            primaryField.requestFocus();
            return;
        }
        // keep the suffix of the edited name
        String email = name.isFirstFirst() ? name.getPrimary() : name.getSecondary();
        int paren = email.lastIndexOf(STRINGS[44]);
        String alpha = STRINGS[54];
        if (paren != -1)
        {
            alpha = email.substring(paren).trim();
        }
        if (name.isFirstFirst())
        {
            primary = primary + " " + alpha;
        }
        else
        {
            secondary = secondary + " " + alpha;
        }
        // apply the changes to the selected object
        name.setPrimary(primary);
        name.setSecondary(secondary);
        // re-sort the list and select the edited object
        entries.setElementAt(name, modelIndex);
        Collections.sort(entries);
        entryList.setListData(entries);
        entryList.setSelectedValue(name, true);
        modified = true;
        applyButton.setEnabled(true);
    }

    /*
     * copy the number into the attributes of the selected entries.
     */
    private void assignNumbers()
    {
        // something must be entered
        String primary = primaryField.getText();
        if (TextUtils2.isBlankString(primary))
            return;
        String number = numberField.getText();
        Long id = null;
        try
        {
            id = Long.decode(number);
        }
        catch (NumberFormatException e)
        {
            e.printStackTrace();
            return;
        }
        Object[] selected = entryList.selectedValues();
        // confirm that the number the user entered is really what they want
        Object[] options = { primary.trim() };
        if (!Dialogs.confirmOkCancel(this, MainFrame.settings
            .format(STRINGS[26], options), MainFrame.settings.getString(STRINGS[2])))
            return;
        // run a task to apply the number to the selected objects
        NumberTask applyTask = new NumberTask(this, selected);
        AppLogger.mainLogger.debug(STRINGS[43]);
        setWaiting(true);
        applyTask.setResult(id);
        applyTask.start2();
    }

    /*
     * remove the selected entries without saving.
     */
    private void removeSelected()
    {
        Object[] selected = entryList.selectedValues();
        // return if no selection is defined
        if (selected.length == 0)
            return;
        int modelIndex = entryList.getSelectedIndex();
        // remove each entry from the vector of entries
        for (int i = 0; i < selected.length; i++)
        {
            if (!entries.remove(selected[i]))
            {
                Object[] arguments = new Object[] { ((Contributor2) selected[i]).getName() };
                Dialogs.showError(this, null, MainFrame.settings.format(STRINGS[76], arguments), MainFrame.settings
                    .getString(STRINGS[69]));
                return;
            }
        }
        // update the cache entry list and display the list
        entryList.setListData(entries);
        // select a nearby entry
        int size = entryList.getModel().getSize();
        // if the current index is still within the list
        if (modelIndex < size)
        {
            // set the selected value to the next object
            entryList.setSelectedIndex(modelIndex);
        }
        else
        {
            // otherwise, select the last value
            if (size > 0)
                entryList.setSelectedIndex(size - 1);
        }
        modified = true;
        applyButton.setEnabled(true);
    }

    /* remove temporary entries  */
    private void removeTemporary()
    {
        int count = 0;
        // loop through each entry
        for (int i = 0; i < entries.size(); i++)
        {
            //get the entry
            Contributor2 name = (Contributor2) entries.elementAt(i);
            // if the entry ends with the temporary marker, then remove the
            // entry
            if (name.getName().endsWith(STRINGS[75]))
            {
                // remove the entry and shift the index back by one
                entries.removeElementAt(i);
                count++;
                i--;
            }
        }
        // update the cache entry list and display the list
        entryList.setListData(entries);
        int size = entryList.getModel().getSize();
        // select the first entry
        if (size > 0)
            entryList.setSelectedIndex(0);
        else
        {
            // otherwise, clear the fields
            primaryField.setText("");
            secondaryField.setText("");
            numberField.setText("");
        }
        if (count > 0)
        {
            modified = true;
            applyButton.setEnabled(true);
        }
        // show a confirmation
        Object[] data = new Object[] { count };
        Dialogs.showInfo(this, null, MainFrame.settings.format(STRINGS[28], data), MainFrame.settings.getString(STRINGS[18]));
    }

    /*
     * print the entries.
     */
    private void print()
    {
        PrinterJob printerJob = PrinterJob.getPrinterJob();
        PrintSetupDialog printDialog = new PrintSetupDialog((MainFrame) javax.swing.JOptionPane.getFrameForComponent(this), printerJob, STRINGS[74]);
        printDialog.setVisible(true);
        if (printDialog.isCancelled())
            return;
        if (MainFrame.settings.getMode() != 3)
        {
            // show the progress dialog
            setWaiting(true);
            progressDialog = new com.cynedor.ui.ProgressDialog(this);
            progressDialog.initialize();
            progressDialog.setMessage(STRINGS[20]);
            progressDialog.setIndeterminate(false);
            progressCancelButton = progressDialog.getCancelButton();
            progressCancelButton.addActionListener(this);
            progressDialog.setVisible(true);
        }
        printTask = new com.cynedor.print.ReportPrinter(printerJob, entries);
        ((ReportPrinter) printTask).setHeader(nameStore.getTableName());

        if (MainFrame.settings.getMode() != 3)
            printTask.setPanelListener(this);
        printTask.start();
    }

    /*
     * returns true if another entry (with an id different from the given one) has the same
     * name, ignoring case and the suffix.
     */
    private boolean hasDuplicateName(long id, String primary2)
    {
        for (int i = 0, m = entries.size(); i < m; i++)
        {
            Contributor2 name = (Contributor2) entries.elementAt(i);
            String primary = name.getName();
            int paren = primary.lastIndexOf(STRINGS[7]);
            if (paren != -1)
                primary = primary.substring(0, paren).trim();
            if (id != name.getId() && primary.equalsIgnoreCase(primary2))
                return true;
        }
        return false;
    }

    /*
     * fill the secondary field with the reordered text of the primary field
     */
    public void copyToPrimary()
    {
        String text = primaryField.getText();
        if (TextUtils2.isBlankString(text))
            return;
        // first trim the text
        text = text.trim();
        if (text.indexOf("") != -1)
        {
            secondaryField.setText(text);
            return;
        }
        // names starting with one of two prefixes get the prefix moved to the end
        String lowerCase = text.toLowerCase();
        if (lowerCase.startsWith(STRINGS[34]))
        {
            secondaryField.setText(text.substring(4) + STRINGS[31]);
            return;
        }
        if (lowerCase.startsWith(STRINGS[17]))
        {
            secondaryField.setText(text.substring(2) + STRINGS[49]);
            return;
        }
        // search for the last blank, which separates the last word from the rest
        int space = text.lastIndexOf(" ");
        if (space == -1)
        {
            // a single word, so just copy
            secondaryField.setText(text);
            return;
        }
        // copy to the secondary field the last word followed by the separator
        // and the text before the last word
        secondaryField.setText(text.substring(space + 1).trim() + STRINGS[10]
            + text.substring(0, space).trim());
    }

    /*
     * copy the primary field to the secondary field unchanged
     */
    public void copyToSecondary()
    {
        String text = primaryField.getText();
        if (TextUtils2.isBlankString(text))
            return;
        text = text.trim();
        secondaryField.setText(text);
    }

    /*
     * fill the primary field with the reordered text of the secondary field
     */
    public void reorderToPrimary()
    {
        String text = secondaryField.getText();
        if (TextUtils2.isBlankString(text))
            return;
        text = text.trim();
        // if there is no separator, just copy
        if (text.indexOf("") == -1)
        {
            primaryField.setText(text);
            return;
        }
        // otherwise put the text after the separator first
        int space = text.indexOf("");
        primaryField.setText(text.substring(space + 1).trim() + " "
            + text.substring(0, space).trim());
    }

    /*
     * copy the secondary field to the primary field unchanged
     */
    public void copySecondaryToPrimary()
    {
        String text = secondaryField.getText();
        if (TextUtils2.isBlankString(text))
            return;
        text = text.trim();
        primaryField.setText(text);
    }

    @Override
    public void actionPerformed(ActionEvent event)
    {
        Component source = (Component) event.getSource();
        if (source == copyToPrimaryItem)
        {
            reorderToPrimary();
            return;
        }
        if (source == reorderToPrimaryItem)
        {
            copySecondaryToPrimary();
            return;
        }
        if (source == reorderToSecondaryItem)
        {
            copyToPrimary();
            return;
        }
        if (source == copyToSecondaryItem)
        {
            copyToSecondary();
            return;
        }
        // if the user pressed the Add Button
        if (source == addButton)
        {
            addEntry();
            return;
        }// if the user pressed the Edit Button
        if (source == editButton)
        {
            editEntry();
            return;
        }
        // if the user pressed the remove Button
        if (source == removeSelectedButton)
        {
            removeSelected();
            return;
        }
        // if the user pressed the number button
        if (source == numberButton)
        {
            assignNumbers();
            return;
        }
        // if the user pressed the removeTemporary button
        if (source == removeTemporaryButton)
        {
            removeTemporary();
            return;
        }
        // if the user pressed the Print button
        if (source == printButton)
        {
            print();
            return;
        }
        // if the user pressed the ok button
        if (source == okButton)
        {
            okPressed = true;
            // if there are changes, save them in a task
            if (modified)
            {
                SaveAndCloseTask saveTask = new SaveAndCloseTask(this);
                AppLogger.mainLogger.debug(STRINGS[30]);
                setWaiting(true);
                saveTask.start2();
                return;
            }
            //  close the dialog
            MainFrame.settings.putDimension(STRINGS[14], getSize());
            dispose();
            return;
        }
        // if the user pressed the apply button
        if (source == applyButton)
        {
            // skip apply if no updates
            if (!modified)
                return;
            NameSaveTask saveTask = new NameSaveTask(this);
            // save the data to the data base
            AppLogger.mainLogger.debug(STRINGS[1]);
            setWaiting(true);
            saveTask.start2();
            return;
        }
        // if the user pressed the cancel button
        if (source == cancelButton)
        {
            // if there are modifications
            if (modified)
            {
                // issue a warning
                Object[] i = new Object[] { nameStore.getTitle() };
                if (!Dialogs.confirm(this, MainFrame.settings.format(STRINGS[79], i), MainFrame.settings
                    .getString(STRINGS[23])))
                    return;
            }
            // close the dialog
            dispose();
            return;
        }
        if (source == helpButton)
        {
            com.cynedor.actions.HelpManager.showHelpPanel(this, STRINGS[4]);
            return;
        }
    }

    /*
     * called when the user changes the list selection; displays the selected entry and
     * updates the buttons.
     */
    @Override
    public void valueChanged(javax.swing.event.ListSelectionEvent event)
    {
        if (event.getValueIsAdjusting())
            return;
        // if there are no entries
        if (entryList.getModel().getSize() == 0)
        { // and the primary field is blank, then disable the Add button
            if (TextUtils2.isBlankString(primaryField.getText()))
                addButton.setEnabled(false);
            else
                addButton.setEnabled(true);
            editButton.setEnabled(false);
            numberButton.setEnabled(false);
            removeSelectedButton.setEnabled(false);
            removeTemporaryButton.setEnabled(false);
            return;
        }
        // get the entry being viewed
        Object[] selected = entryList.selectedValues();
        switch (selected.length)
        {
            case 0:
                // if nothing is selected, then blank the fields and
                // disable remove and number buttons
                primaryField.setText("");
                primaryField.setEnabled(true);
                secondaryField.setText("");
                secondaryField.setEnabled(true);
                numberField.setText("");
                removeSelectedButton.setEnabled(false);
                numberButton.setEnabled(false);
                removeTemporaryButton.setEnabled(true);
                return;
            case 1:
                Contributor2 name = (Contributor2) selected[0];
                if (name != null)
                {
                    if (primaryField != null)
                    {
                        String primary = name.getPrimary();
                        if (name.isFirstFirst())
                        {
                            int paren = primary.lastIndexOf("");
                            if (paren != -1)
                                primary = primary.substring(0, paren).trim();
                        }
                        primaryField.setText(primary);
                    }
                    if (secondaryField != null)
                    {
                        String secondary = name.getSecondary();
                        if (!name.isFirstFirst())
                        {
                            int paren = secondary.lastIndexOf("");
                            if (paren != -1)
                                secondary = secondary.substring(0, paren).trim();

                        }
                        secondaryField.setText(secondary);
                    }
                    numberField.setText(name.getIdText());
                }
                primaryField.setEnabled(true);
                secondaryField.setEnabled(true);
                removeSelectedButton.setEnabled(true);
                numberButton.setEnabled(false);
                removeTemporaryButton.setEnabled(true);
                primaryField.requestFocus();
                break;
            default:
                // if multiple items are selected, then these items
                // can be neither added nor edited, but are removable
                addButton.setEnabled(false);
                editButton.setEnabled(false);
                removeSelectedButton.setEnabled(true);
                numberButton.setEnabled(false);
                removeTemporaryButton.setEnabled(true);
                if (TextUtils2.isBlankString(primaryField.getText()))
                    return;
                else
                    numberButton.setEnabled(true);
        }
    }

    //DocumentListener methods
    @Override
    public void changedUpdate(javax.swing.event.DocumentEvent event)
    {
        updateButtons();
    }

    @Override
    public void insertUpdate(javax.swing.event.DocumentEvent event)
    {
        updateButtons();
    }

    @Override
    public void removeUpdate(javax.swing.event.DocumentEvent event)
    {
        updateButtons();
    }

    /*
     * update the enabled state of the add, number and edit buttons based upon the state of the
     * primaryField
     */
    private void updateButtons()
    {
        // you can only add if there is text in the primary field
        boolean enabled = !(TextUtils2.isBlankString(primaryField.getText()));
        addButton.setEnabled(enabled);
        numberButton.setEnabled(enabled);
        // you can only edit if, in addition, something is selected
        if (entryList.getSelectedIndex() == -1)
            enabled = false;
        editButton.setEnabled(enabled);
    }

    // PopupMenuListener methods
    @Override
    public void popupMenuCanceled(javax.swing.event.PopupMenuEvent event)
    {
    // not needed
    }

    @Override
    public void popupMenuWillBecomeInvisible(javax.swing.event.PopupMenuEvent event)
    {
    // not needed
    }

    /*
     * enable the secondary field's pop-up menu items based upon the text in the primary field.
     */
    @Override
    public void popupMenuWillBecomeVisible(javax.swing.event.PopupMenuEvent event)
    {
        if (TextUtils2.isBlankString(primaryField.getText()))
        {
            reorderToSecondaryItem.setEnabled(false);
            copyToSecondaryItem.setEnabled(false);
            return;
        }
        reorderToSecondaryItem.setEnabled(true);
        copyToSecondaryItem.setEnabled(true);
    }

    //PanelListener methods
    /**
     * update the progress dialog with the progress of the print job.
     * 
     * @param progress an event describing the progress
     */
    @Override
    public void itemAdded(ProgressEvent progress)
    {
        // if the progressDialog has already been closed
        if (progressDialog == null)
            return;
        // update the status
        Object[] i = { progress.getCurrent() };
        if (progress.isIndeterminate())
            progressDialog.setMessage(STRINGS[8]);
        else
            progressDialog.setMessage(STRINGS[53], i);
        // if the operation is complete, hide the dialog
        if (progress.getCurrent() == progress.getTotal())
        {
            progressDialog.setVisible(false);
            progressDialog.dispose();
            progressDialog = null;
            setWaiting(false);
        }
    }

    /**
     * show the error message of the print job.
     * 
     * @param progress an event carrying the message
     */
    @Override
    public void itemRemoved(ProgressEvent progress)
    {
        Dialogs.showError(this, null, progress.getMessage(), MainFrame.settings.getString(STRINGS[69]));
    }

    /** @return the settings key under which the dialog's size is kept */
    static String getSizeKey(NameListDialog dialog)
    {
        return STRINGS[14];
    }

    @Override
    public Component getComponent()
    {
        return this;
    }
}
