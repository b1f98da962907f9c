/*
 * Abstract Swing frame that shows media items in a table, builds the menus and toolbar around it,
 * and turns menu, toolbar and selection events into actions on the selected rows. Every label,
 * setting key, action command and SQL fragment comes from the static strings array, which the
 * static initializer fills once before any frame exists. actionPerformed matches each command
 * against entries of that array and calls runSync, startBatch, lookupItems, setSource,
 * recordAccess or printTable. menuSelected, valueChanged and setTaskRunning keep the enabled state
 * of items and buttons in step with the row count, the selection and any running batch. The table
 * field is read by nearly every handler but never assigned in this class, so it must be set before
 * the frame receives events.
 */
package com.cynedor.ui2;

import com.amazon.paapi5.v1.ErrorData;
import com.amazon.paapi5.v1.SearchItemsResponse;
import com.cynedor.ui.MediaQueue;
import com.cynedor.ui.SortableTableModel;
import com.cynedor.util.AppLogger;
import com.cynedor.util.CancellableTask;
import com.cynedor.util.TextUtils2;
import com.cynedor.http.HTTPConnection;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.net.URL;
import java.sql.Statement;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractCellEditor;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.KeyStroke;

import org.python.util.PythonInterpreter;

public abstract class MediaListFrame extends com.cynedor.ui.MenuFactory
    implements java.awt.event.ActionListener, javax.swing.event.ListSelectionListener,
    com.cynedor.ui.PanelListener
{
//-----------------------------------------------------------------------------
    protected AppContext state;
    /**
     * This frame's own menu, which shadows the superclass's fileMenu; the open and close items go
     * into super.fileMenu, and menuSelected compares event sources against this field.
     */
    protected    javax.swing.JMenu fileMenu;
    protected    javax.swing.JMenuItem printItem;
    protected    javax.swing.JMenuItem exportItem;
    protected    javax.swing.JMenuItem deleteItem;
    protected    javax.swing.JMenu listMenu;
    protected    javax.swing.JMenu viewMenu;
    protected    javax.swing.JMenuItem historyItem;
    protected    javax.swing.JMenuItem reloadItem;
    protected    javax.swing.JMenuItem duplicateItem;

    protected    com.cynedor.ui.LocalizedButton copyAction;
    protected    com.cynedor.ui.LocalizedButton editAction;
    protected    com.cynedor.ui.LocalizedButton tagAction;
    protected    com.cynedor.ui.LocalizedButton moveAction;
    protected    com.cynedor.ui.LocalizedButton shareAction;
    protected    com.cynedor.ui.LocalizedButton selectAllAction;
    protected    com.cynedor.ui.LocalizedButton cancelAction;
    /**
     * Read by actionPerformed before any command is matched: the click is identified by source,
     * and its clipboard text drives a lookup.
     */
    protected    PasteButton refreshButton;

    /**
     * Two-icon toggle that is selected while a batch runs and cleared when it is cancelled.
     */
    public com.cynedor.ui.ToggleIconLabel progressBar;
    protected    com.cynedor.ui2.MediaTable table;
    protected    AbstractMediaTableModel model;

    /**
     * Parallel to comboBoxes and indexed by table column; initComboBox writes the same slot in
     * both, so both must be allocated with room for that column first.
     */
    protected    javax.swing.table.TableCellEditor[] cellEditors;
    protected    javax.swing.JComboBox[]    comboBoxes;
    /**
     * Model index of the column that holds each row's source; lookupItems reads it per row and
     * startBatch shows it if it is hidden.
     */
    protected    int sourceColumn;

    public JScrollPane scrollPane=null;
    /**
     * Item count that gates the jump-to-first-row command, the showNoSelection message and the
     * controls that setTaskRunning re-enables.
     */
    public int itemCount;
    /**
     * Batch task started by startBatch; the cancel command calls cancel() on it.
     */
    protected      CancellableTask activeTask;
    /**
     * Sources that startBatch and lookupItems need; both refuse to run while it is empty, and
     * initComboBox lists its entries.
     */
    protected com.cynedor.ui.MediaQueue sourceList;
    public      javax.swing.JComboBox sourceCombo;

    // Connection and script objects
    public HTTPConnection      httpConnection;
    public      URL                serviceUrl;
    public      org.python.util.PythonInterpreter scriptInterpreter=null;

    /**
     * Labels, keys, commands and SQL fragments, looked up by index throughout the class; final and
     * filled once by the static initializer.
     */
    public static final String[] strings;
//-----------------------------------------------------------------------------
//----- Decode the string table
//-----------------------------------------------------------------------------
    static
    {
        // Holds up to 185 entries; count is the next free slot and rises by one per decoded chunk.
        String[] decoded = new String[185];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        // Length of the first chunk; after each chunk, the character that follows gives the length
        // of the next one.
        int chunkLength = 8;
        // Starts at -1 because each pass pre-increments pos to step over the length character, so
        // the first chunk begins at 0.
        int pos = -1;
        int salt = 8;
        boolean secondPart = false;
        while (true)
        {
            if (data.isEmpty()) break;
            // Trace: the first pass reads characters 0 to 7 and pos becomes 8, where the next
            // length L is stored; the next pass moves pos to 9 and reads characters 9 to 8+L.
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do
            {
                int mask;
                // Each character's key is salt XORed with one of seven masks, chosen by its index
                // in the chunk modulo 7, so indexes 0 and 7 share a mask.
                switch (index % 7)
                {
                    case 0:
                        mask = 55;
                        break;
                    case 1:
                        mask = 22;
                        break;
                    case 2:
                        mask = 120;
                        break;
                    case 3:
                        mask = 119;
                        break;
                    case 4:
                        mask = 75;
                        break;
                    case 5:
                        mask = 77;
                        break;
                    default:
                        mask = 21;
                        break;
                }
                // Applied in place on the copied chunk; XOR with the same key would restore the
                // input.
                chars[index] = (char) (chars[index] ^ (salt ^ mask));
                index++;
            }
            while (index < chars.length);
            // intern() makes each entry the canonical instance, so it is the same object as an
            // equal literal elsewhere.
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            // Still inside the data, so the character at pos is read as the next chunk length and
            // the loop continues.
            if (pos < dataLength)
            {
                // The character after each chunk holds the next chunk's length.
                chunkLength = data.charAt(pos);
                continue;
            }
            // When the first segment is used up, the loop switches once to a second segment with
            // its own salt and a starting chunk length of 2; secondPart ends the loop when that
            // segment is done.
            if (secondPart)
            break;
            data = "";
            dataLength = data.length();
            chunkLength = 2;
            pos = -1;
            salt = 10;
            secondPart = true;
        }
        strings = decoded;
    }
//-----------------------------------------------------------------------------
//----- Constructors
//-----------------------------------------------------------------------------
    /**
    *  Component constructor.
    *  @param  state      The application context.
    *  @param  resources  The resource key passed to the superclass.
    */
    public MediaListFrame(AppContext state, String resources)
    {
        // The superclass must be built first: initFrame, settings, menuBar, editMenu, helpMenu,
        // toolBar, statusBar and the open, close and edit items are all inherited and used below.
        super(resources);
//----------
//  Save state info.
//----------
        this.state = state;
        initFrame(strings[47]);

        // Open and close go into the superclass's file menu; both that menu and this class's
        // fileMenu register this frame as menu listener, so menuSelected runs for each.
        super.fileMenu.add(openItem = createMenuItem(strings[85],strings[19],strings[51],this));
        openItem.setMnemonic('B');
        
        super.fileMenu.add(closeItem = createMenuItem(strings[180],strings[118],this));
        closeItem.setMnemonic('l');                
        // Ctrl+Shift+L, and the true argument makes the shortcut fire on key release rather than
        // key press.
        closeItem.setAccelerator(javax.swing.KeyStroke.getKeyStroke(KeyEvent.VK_L,
            java.awt.Event.CTRL_MASK+java.awt.Event.SHIFT_MASK,true));
        super.fileMenu.addMenuListener(this);        

//----------
//  Edit menu.
//----------     
        undoItem = createMenuItem(strings[34],strings[152],strings[159],this);
        // Uses the platform menu shortcut modifier (Control or Command), as do the other edit
        // shortcuts below.
        undoItem.setAccelerator(javax.swing.KeyStroke.getKeyStroke(KeyEvent.VK_Z,
                java.awt.Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        undoItem.setMnemonic('U');
        
        cutItem = createMenuItem(strings[82],strings[98],strings[17],this);
        cutItem.setAccelerator(javax.swing.KeyStroke.getKeyStroke(KeyEvent.VK_X,
            java.awt.Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        cutItem.setMnemonic('t');
        editMenu.add(cutItem);
        
        copyItem = createMenuItem(strings[115],strings[143],strings[32],this);
        copyItem.setAccelerator(javax.swing.KeyStroke.getKeyStroke(KeyEvent.VK_C,
            java.awt.Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        copyItem.setMnemonic('C');
        editMenu.add(copyItem);
        pasteItem = createMenuItem(strings[123],strings[91],strings[56],this);
        pasteItem.setAccelerator(javax.swing.KeyStroke.getKeyStroke(KeyEvent.VK_V,
            java.awt.Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        pasteItem.setMnemonic('P');
        editMenu.add(pasteItem);
        clearItem = createMenuItem(strings[162],strings[53],strings[129],this);
        clearItem.setMnemonic('D');
        editMenu.add(clearItem);

        editMenu.addSeparator();
        selectAllItem = createMenuItem(strings[14],strings[1],strings[122],this);
        selectAllItem.setAccelerator(javax.swing.KeyStroke.getKeyStroke(KeyEvent.VK_A,
            java.awt.Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        selectAllItem.setMnemonic('A');
        editMenu.add(selectAllItem);
        
        fileMenu = new JMenu(settings.getText(strings[81]));
        if ( settings.getPlatform() != 3 )
        fileMenu.setMnemonic('W');
        
        printItem = createMenuItem(strings[23],strings[61],strings[0],this);
        printItem.setMnemonic('P');
        fileMenu.add(printItem);
        exportItem = createMenuItem(strings[176],strings[87],strings[149],this);
        exportItem.setMnemonic('O');
        fileMenu.add(exportItem);
        
        deleteItem = createMenuItem(strings[76],strings[44],strings[133],this);
        deleteItem.setMnemonic('S');        
        fileMenu.add(deleteItem);

        menuBar.add(fileMenu );      

        fileMenu.addSeparator();
        listMenu = new JMenu(settings.getText(strings[150]));
        
        fileMenu.add(listMenu);
        fileMenu.addMenuListener(this);

        viewMenu = new JMenu(settings.getText(strings[20]));        
        if ( settings.getPlatform() != 3 )
        viewMenu.setMnemonic('V');
        
        historyItem = createMenuItem(strings[89],strings[157],strings[181],this);
        historyItem.setMnemonic('H');
        // Platform shortcut modifier plus Alt, which keeps it apart from the plain shortcut keys
        // of the edit menu.
        historyItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_H,
             (java.awt.Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()
             | java.awt.event.KeyEvent.ALT_MASK)));
        viewMenu.add(historyItem);

        reloadItem = createMenuItem(strings[125],strings[104],strings[77],this);
        reloadItem.setMnemonic('R');
        reloadItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R, 
             (java.awt.Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() 
             | java.awt.event.KeyEvent.ALT_MASK)));
        viewMenu.add(reloadItem);

        viewMenu.addSeparator();       
        duplicateItem = createMenuItem(strings[96],strings[36],strings[145],this);
        // V with shortcut plus Alt, distinct from paste's plain shortcut plus V.
        duplicateItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, 
             (java.awt.Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() 
             | java.awt.event.KeyEvent.ALT_MASK)));
        duplicateItem.setMnemonic('D');
        viewMenu.add(duplicateItem);     
        
        viewMenu.addMenuListener(this);
        menuBar.add(viewMenu);     
        
        helpMenu = new JMenu(settings.getText(strings[88]));
        JMenuItem helpItem = createMenuItem(strings[155],strings[5],strings[9],this);
        helpMenu.add(helpItem);
        menuBar.add(helpMenu);
        
//----------
//  Toolbar
//----------
        copyAction = toolBar.addButton(strings[171],strings[57],strings[65],strings[50],this);
        editAction = toolBar.addButton(strings[140],strings[68],strings[127],strings[74],this);
        tagAction = toolBar.addButton(strings[52],strings[132],strings[107],strings[170],this);
        shareAction = toolBar.addButton(strings[141],strings[28],strings[92],strings[2],this);
 
        toolBar.addSeparator();
        selectAllAction = toolBar.addButton(strings[8],strings[137],strings[158],strings[139],this);
        cancelAction = toolBar.addButton(strings[86],strings[184],strings[177],strings[163],this);
        // Stays disabled until setTaskRunning(true) marks a batch as running.
        cancelAction.setEnabled(false);        
 
        toolBar.addSeparator();
        // moveAction gets null in the third slot, and localizeMenus passes null in the same slot.
        moveAction = toolBar.addButton(strings[25],strings[173],(String)null,strings[168],this);

        // makeToolButton adds the button to the toolbar itself; it is removed at once so it can be
        // added again next to progressBar as one separated group.
        refreshButton=makeToolButton(strings[75],strings[130],strings[64],this);
        toolBar.remove(refreshButton);
        progressBar=new com.cynedor.ui.ToggleIconLabel(
            settings.getIcon(strings[63]),
            settings.getIcon(strings[95]));
        JComponent[] auxButtons={refreshButton,progressBar};
        toolBar.addWithSeparator(auxButtons);
//----------
// Display component
//----------
        sourceList=new com.cynedor.ui.MediaQueue(strings[16]);
        scrollPane=new JScrollPane();
        // strings[100] is the layout constraint for the content pane.
        getContentPane().add(scrollPane,strings[100]);
        // Blit mode copies pixels that are already drawn when scrolling instead of repainting the
        // whole viewport.
        scrollPane.getViewport().setScrollMode(JViewport.BLIT_SCROLL_MODE);
    }
//-----------------------------------------------------------------------------
    public MediaListFrame self() {return this;}

    public void reset()
    {
        // Empties the source queue and drops both column arrays; they must be reallocated before
        // initComboBox runs again.
        sourceList.clear();
        cellEditors=null;
        comboBoxes=null;
    }
//-----------------------------------------------------------------------------
    public void localizeMenus()    
    {
        // Reapplies text to each toolbar button from other string entries than those used at
        // creation, including refreshButton.
        toolBar.styleButton(copyAction,strings[138],strings[24],strings[111]);
        toolBar.styleButton(editAction,strings[22],strings[60],strings[80]);
        toolBar.styleButton(tagAction,strings[69],strings[27],strings[166]);
        toolBar.styleButton(moveAction,strings[172],strings[134],(String)null);
        toolBar.styleButton(shareAction,strings[124],strings[169],strings[13]);
        toolBar.styleButton(selectAllAction,strings[174],strings[26],strings[142]);
        toolBar.styleButton(cancelAction,strings[66],strings[42],strings[116]);
        toolBar.styleButton(refreshButton,strings[94],strings[147],strings[70]);
    }
//-----------------------------------------------------------------------------
    public void activate()
    {
        requestFocus();
        table.requestFocus();
        // Clears the busy state that setSource raises.
        setBusy(false);
    }

    public void bringToFront()
    {
        // Unlike activate, this also raises the window and starts a sync before focusing the
        // table.
        this.toFront();                               // First, it's visible.
        runSync();
        requestFocus();                               // Second, it's the focused window.
        table.requestFocus();                         // Third, it's the focused window with focused item.
        setBusy(false);
    }
//-----------------------------------------------------------------------------
//----- Listen for list selection events and update state for toolbar
//-----------------------------------------------------------------------------
    @Override
    public void valueChanged(javax.swing.event.ListSelectionEvent event)
    {
        // Skips the interim events fired while a selection is being dragged, so buttons update
        // once at the end.
        if (event.getValueIsAdjusting()) return;
        
        // Only the five row actions follow the selection; select-all and cancel are left alone.
        boolean selected = (table.getSelectedRowCount()!=0);
        copyAction.setEnabled(selected);
        editAction.setEnabled(selected);
        tagAction.setEnabled(selected);
        moveAction.setEnabled(selected);
        shareAction.setEnabled(selected);        
    }
//-----------------------------------------------------------------------------
//-----  Handle MenuListener events
//-----------------------------------------------------------------------------
    @Override
    public void menuSelected(javax.swing.event.MenuEvent evt)
    {
        // The list submenu is rebuilt from a new MediaQueue every time this menu opens, so it
        // shows the queue's current entries.
        if ( evt.getSource() == fileMenu )
        {
//----------
//  Populate the list submenu when the menu is opened.
//----------
            MediaQueue list=new MediaQueue(strings[29]);
            list.rewind();
            listMenu.removeAll();
            JMenuItem item;
            
            while( list.advance())
            {
                // Each entry becomes an item with the entry as its label and strings[121] as its
                // second argument, with this frame as listener.
                item=createMenuItem(list.current(),strings[121],this);
                listMenu.add(item);
            }
            listMenu.setEnabled(false);
        }
        
        // Runs for every menu this frame listens to: everything is disabled first, then re-enabled
        // from the row count and selection.
        selectAllItem.setEnabled(false);
        openItem.setEnabled(false);
        cutItem.setEnabled(false);
        copyItem.setEnabled(false);
        pasteItem.setEnabled(false);
        clearItem.setEnabled(false);
        printItem.setEnabled(false);
        exportItem.setEnabled(false);
        listMenu.setEnabled(false);
        historyItem.setEnabled(false);
        duplicateItem.setEnabled(false);
        
        // Example: 5 rows with 2 selected enables select-all, open, clear, print, export, history
        // and duplicate, but not the list submenu, which needs exactly one selected row; cut, copy
        // and paste are never re-enabled here.
        if ( table.getRowCount() != 0 )
        {
            selectAllItem.setEnabled(true);
            final int selectedRowCount=table.getSelectedRowCount();
            if (selectedRowCount == 1)
            listMenu.setEnabled(true);
            if (selectedRowCount != 0)
            {
                openItem.setEnabled(true);
                clearItem.setEnabled(true);
                printItem.setEnabled(true);
                exportItem.setEnabled(true);
                historyItem.setEnabled(true);
                duplicateItem.setEnabled(true);
            }
        }        
        return;
    }
//-----------------------------------------------------------------------------
//   Hide the window
//-----------------------------------------------------------------------------
    @Override
    public void closeWindow()
    {
        setVisible(false);
    }
//-----------------------------------------------------------------------------
//----- Handle Action Events for menu items
//-----------------------------------------------------------------------------
    @Override
    public void actionPerformed(ActionEvent event)
    {
        String actionCommand=event.getActionCommand();
        final Component source = (Component)event.getSource();
//----------
//  A code, page or address pasted or dropped on the drop button is looked up; the records found join the list.
        if ( source == refreshButton )
        {
            String text=refreshButton.getClipboardText();
            // A blank clipboard skips the access check; a null task from confirmAccess means no
            // lookup is dispatched.
            LookupTask lookupTask=TextUtils2.isBlankString(text) ? null : state.confirmAccess(this,this);
            if ( lookupTask != null )
            lookupTask.dispatchLookup(state,this,text,1);
            return;
        }

        // The commands below are separate ifs, not an else chain, so every one is tested; only the
        // refresh and first-row branches return early.
        if ( actionCommand.equals( strings[7] ))
        printTable();
//----------        
        if ( actionCommand.equals( strings[135] )){
            
            closeWindow();
        }
//----------
        if ( actionCommand.equals( strings[2] ))
        {
            recordAccess();
            runSync();
        }

        if ( actionCommand.equals( strings[59] ))
        table.selectAll();
        
        if ( actionCommand.equals( strings[74] ))
        startBatch();
        
        if ( actionCommand.equals( strings[170] ))
        {
            lookupItems();
            runSync();
        }
        if ( actionCommand.equals(strings[163]))
        {
            // Cancelling shows a message, restores the controls and clears the progress icon.
            activeTask.cancel();
            getContentPanel().setMessage(settings.getText(strings[120]));
            setTaskRunning(false);
            progressBar.setSelected(false);
        }

        // The pressed button's text is passed on as the source name, so this command must come
        // from an AbstractButton.
        if ( actionCommand.equals(strings[83]))
        this.setSource(((javax.swing.AbstractButton)source).getText());
        
        // A null source lets setSource choose one from the selection or the saved settings.
        if ( event.getActionCommand().equals(strings[43]))
        this.setSource((String)null);

        if ( actionCommand.equals( strings[50] ))
        {
            // With no items nothing happens; otherwise row 0 is selected and the viewport scrolls
            // to its top-left corner.
            if ( itemCount <= 0 )
            return;
            table.setRowSelectionInterval(0,0);
            scrollPane.getViewport().setViewPosition(new java.awt.Point(0,0));
        }
        if ( actionCommand.equals( strings[139] ))
        {
            runSync();            
        }
        if ( actionCommand.equals( strings[136] ))
        {
            String field = strings[58];
            // The selected row's key is looked up under field strings[58]; the first element of
            // the result is shown, and a null result shows nothing.
            final String rowKey=((ItemModel)table.getModel()).getItem(table.getSelectedRow()).getRowKeyStr();
            Vector v = AppContext.getDatabase().queryValue(field,rowKey);
            if (v != null)
            state.showItem((MediaObject)v.elementAt(0));
        }
//----------
        if ( actionCommand.equals( strings[156] ))
        new PropertiesDialog( this ).showDialog();
//----------        
        if ( actionCommand.equals( strings[35] ))
        {
            com.cynedor.actions.HelpManager.showHelpDialog(this,strings[49]);            
        }
    }
//-----------------------------------------------------------------------------
//   Start the sync task
//-----------------------------------------------------------------------------
    public void runSync()
    {
        // canSync(true) decides whether a sync may start; when it returns false, no message is
        // shown and no task starts.
        if ( !state.canSync(true))
        return;        
        statusBar.showMessage(strings[146]);
        new SyncTask(this).start2();
    }
//-----------------------------------------------------------------------------
//   the batch process method
//-----------------------------------------------------------------------------
    public void startBatch()
    {
        // Without sources an error dialog and the status message are shown; a missing selection,
        // checked next, returns with no message.
        if ( sourceList.count() == 0 )
        {
            com.cynedor.ui.Dialogs.showError(this,null,
                settings.getText(strings[10]),
                settings.getText(strings[117]));
            showNoSelection();
            return;
        }
        int selectedRows[]=table.getSelectedRows();
        if ( selectedRows.length == 0 )
        return;
//----------
//  Execute the batch operation.
//----------
        progressBar.setSelected(true);
        setTaskRunning(true);
//----------
        if ( httpConnection == null )
        {
            httpConnection=new HTTPConnection();
            httpConnection.setCookiesDisabled(false);
        }
//----------
        activeTask=new BatchTask(this,selectedRows);
//----------        
//  Add new column to display source.
//----------        
        final int sortedColumn=table.convertColumnIndexToView(sourceColumn);
        if ( sortedColumn == -1 )
        table.insertColumn(-1,sourceColumn);

        activeTask.start2();
    }    
//-----------------------------------------------------------------------------
//    Look up the selected items and open each one in the browser
//---------- 
    public void lookupItems()
    {
       // Same preconditions as startBatch, with its own error text.
       if ( sourceList.count() == 0 )
            {
                com.cynedor.ui.Dialogs.showError(this,null,
                    settings.getText(strings[11]),
                    settings.getText(strings[117]));
                showNoSelection();
                return;
            }
            int selectedRows[]=table.getSelectedRows();
            if ( selectedRows.length == 0 )
            return;
//----------
//  Get the media objects for the associated table rows.
//----------
            Book book;
            Statement statement;
            book=AppContext.getDatabase();
            try
            {
                // One statement serves the log writes for all rows and is closed after the loop;
                // if it cannot be created, no browser is launched.
                statement=book.newStatement();
            }
            catch(java.sql.SQLException ex)
            {
                AppLogger.mainLogger.debug(ex,ex);
                return;
            }
            MediaObject object;
            for (int i=0;i<selectedRows.length;++i)
            {
                object=((ItemModel)table.getModel()).getItem(selectedRows[i]);
                String asin=object.getUserKey();
                // Rows with a blank user key open no browser, but the log write below the if still
                // runs for them.
                if ( !TextUtils2.isBlankString(asin))
                {
//---------- 
//  Select the row's source in the source list

                sourceList.selectItem(((SortableTableModel)table.getModel()).getValueAt(selectedRows[i],sourceColumn));
//-----------------------------------------------------//---------------------------------------------------- 
// Build the item URL, refining it through the lookup service when enabled

                String url = sourceList.buildUrl(2,asin);
                // The three branches are tried in order and only the first whose setting is on and
                // whose configured substring occurs in the URL runs; the second and third share
                // the same default substring.
                if ( settings.getBoolean(strings[148],true))
                {
                        if(settings.getBoolean(strings[41],true) && url.indexOf(settings.getString(strings[55],
							strings[93]))!=-1)
                        {
                            try
                            {
                                AppLogger.detailLogger.debug(strings[164]+asin+strings[33]);
                                // A new lookup task searches by the key; on an error response the
                                // URL is kept, and an error with the matching code switches a
                                // setting off.
                                LookupTask lookupTask=state.newBrowser();
                                SearchItemsResponse s = 
								lookupTask.searchItems(strings[126],asin,null,false);
                                if (s.getErrors() != null)
                                {
                                    List<ErrorData> errList =s.getErrors();
//---------- 
// Error
                                    for(ErrorData err : errList)
                                    {
                                        if(err.getCode().equals(strings[78]))
                                       {
//---------- 
// Dont change URL pointer
                                            AppLogger.mainLogger.debug(strings[46]);
                                            settings.setBoolean(strings[178],false);
                                           
                                       }
                                    }
                                }
                                else
                                {
                                    // With no errors, the URL is replaced by the field extracted
                                    // from the response.
                                    url = lookupTask.extractField(asin,s,strings[128]);
                                }
                            }
                            catch (Exception sEx)
                            {
								// Any failure while looking up leaves the URL built from the
								// source and moves on to the launch.
								sEx.printStackTrace();
                            }
                        }
                        else
						{
                            if(settings.getBoolean(strings[38],true) &&
							url.indexOf(settings.getString(strings[15],strings[40])) 
							!= -1)
                            {
                                try
                                {
                                    AppLogger.detailLogger.debug(strings[161] + asin +
									strings[6]);
                                    LookupTask lookupTask=state.newBrowser();
                                    SearchItemsResponse s = 
									lookupTask.searchItems(strings[18],asin,null,false);
                                    if (s.getErrors() != null) 
                                    {
                                        List<ErrorData> errList =s.getErrors();
//---------- 
// Error
                                        for(ErrorData err : errList)
                                        {
                                            if(err.getCode().equals(strings[97]))
                                           {
                                                AppLogger.mainLogger.debug(strings[67]);
                                                settings.setBoolean(strings[101],false);
                                           }
                                        }
                                    }
                                    else
                                    {
                                        url = lookupTask.extractField(asin,s,strings[110]);
                                    }
                                 }
                                 catch (Exception lEx)
                                 {
									lEx.printStackTrace();
                                 }
                            }
                            else
                            {
                                if(settings.getBoolean(strings[151],true) &&
								url.indexOf(settings.getString(strings[79],strings[40])) 
								!= -1)
                                {
                                    try
                                {
                                    AppLogger.detailLogger.debug(strings[161] + asin + 
										strings[3]);
                                    LookupTask lookupTask=state.newBrowser();
                                    SearchItemsResponse s = 
                                    		lookupTask.searchItems(strings[12],asin,null,false);
                                    if (s.getErrors() != null) 
                                    {
                                        List<ErrorData> errList =s.getErrors();
//---------- 
// Error
                                        for(ErrorData err : errList)
                                        {
                                            if(err.getCode().equals(strings[97]))
                                           {
                                                AppLogger.mainLogger.debug(strings[131]);
                                                settings.setBoolean(strings[84],false);
                                           }
                                        }
                                    }
                                    else
                                    {
                                        url = lookupTask.extractField(asin,s,strings[183]);
                                    }
                                }
                                catch (Exception lEx)
                                {
									lEx.printStackTrace();
                                }
                            }     
                        }
                    }
                } 
//---------- 
// launch default browser
                try
                {
                    // Launch failures are logged and shown in a dialog with no parent, and the
                    // loop goes on to the next row.
                    com.cynedor.util.BrowserLauncher.launch(url);
                }catch (IOException e)
                {
                    AppLogger.mainLogger.debug(e,e);
					com.cynedor.ui.Dialogs.showError(null,null,
                    settings.getText( strings[4]),
                    settings.getText( strings[117]));
                }
                }
//-----------------------------------------------------//----------------------------------------------------
//-----   Log the launch action.

                {
                    // Built for every selected row from string fragments, the table name, the
                    // constant 3, the current date from Book.formatDate and the row key. Example:
                    // with rows 4 and 7 selected and a blank key on row 4, only row 7 opens a
                    // browser, but both rows are logged.
                    String sql=strings[179]
                        +book.getTableName()+strings[39]
                        +strings[48]
                        +strings[103]
                        +3+strings[165]
                        +strings[102]
                        +strings[103]
                        +Book.formatDate(new java.util.Date())
                        +strings[105]
                        +strings[58]+strings[103]
                        +object.getRowKeyStr()      
                        +""
                        ;
                        try
                        {
                            // A failed update is only logged, so the other rows are still
                            // processed.
                            book.runUpdate(statement,sql);
                        }
                        catch(java.sql.SQLException ex)
                        {
                            AppLogger.mainLogger.debug(ex,ex);
                        }
                }
            }
            try
            {
                statement.close();
            }
            catch(java.sql.SQLException ex)
            {
                AppLogger.mainLogger.debug(ex,ex);
            }
    }
//-----------------------------------------------------------------------------
    public void setSource(String item )
    {
            // The busy state is raised for the whole method and cleared at its end.
            setBusy(true);
            MediaQueue src = 
				new MediaQueue(strings[154]);
			final int lastSourceSelection=
				settings.getInt(strings[72],0);
			// With no source given, the selected row's own source is used when setting
			// strings[144] is on; otherwise the saved index is used if it is in range. Example: a
			// saved index of 5 with 3 sources falls back to index 0.
			if ( TextUtils2.isBlankString(
				item )){
				MediaObject object;
				String asin  = null;
				if(settings.getBoolean(strings[144],true))
				{
					object=
					((ItemModel)
					table.getModel()).getItem(table.getSelectedRow());
					if(object!=null)
					asin=object.getSource();
				}
				if(!(TextUtils2.isBlankString(asin)))
					src.selectItem((Object)asin);
				else
					if(lastSourceSelection<
					src.count())
					{
						src.selectIndex(lastSourceSelection);
					}
					else
						src.selectIndex( 0 );
				item = src.current(); 
			}
			// If the choice is still blank, the index saved under strings[106] is tried.
			if ( TextUtils2.isBlankString(item   ))
			{
				src.selectIndex( settings.getInt(strings[106],0));
				item = src.current(); 
			}
			int sel[] = table.getSelectedRows();
			// Only the first selected row is used, even when several are selected.
			MediaObject media = 
				((ItemModel)
				table.getModel()).getItem(sel[0]);
			String asin = media.getUserKey();

			boolean bUseTitle = item.indexOf(strings[73]) != -1;		
            // When the user key is blank and the source name contains strings[167], the item's
            // getASIN() value is used instead.
            if ( ( TextUtils2.isBlankString(asin)) && (item.indexOf(strings[167]) != -1 ))
                asin = media.getASIN();

            // A blank key shows an error dialog; otherwise the context opens the chosen source for
            // the key.
            if ( TextUtils2.isBlankString(asin))
                com.cynedor.ui.Dialogs.showError(this,null,
                    settings.getText( strings[30]),
                    settings.getText( strings[117]));
			else
			{
				state.openSource(asin,item);
			}
		setBusy(false);
    }
//-----------------------------------------------------------------------------
//    Record an access for each selected row
//---------- 
    public void recordAccess()
    {
            int selField[]=table.getSelectedRows();
			// With no selection this returns quietly and writes nothing.
			if ( selField.length == 0 )
			return;
            Book book=AppContext.getDatabase();
            Statement stmt;
			try
			{
				stmt=book.newStatement();
			}
			catch(java.sql.SQLException ex)
			{
				AppLogger.mainLogger.debug(ex,ex);
				return;
			}
            for ( int i=0; i<selField.length; ++i )
            {			
                String rowKey=((ItemModel)table.getModel()).getItem(selField[i]).getRowKeyStr();
                {
					// One update per selected row, built from string fragments, the constant 1,
					// the current date and the row key.
					String sql=strings[45]+book.getTableName()+strings[99]
						+strings[182]
						+strings[113]+1
						+strings[108]
						+strings[119]+strings[103]
						+Book.formatDate(new java.util.Date())
						+strings[31]+strings[54]+strings[103]
						+rowKey+""
						;
					try
					{
						book.runUpdate(stmt,sql);
						// The change flag is set only after an update succeeds; a failed row is
						// logged and the loop continues.
						Book.setChanged(true);
					}
					catch(java.sql.SQLException ex)
					{
						AppLogger.mainLogger.debug(ex,ex);
					}
				}
			}
			try
			{
				stmt.close();
			}
			catch(java.sql.SQLException ex)
			{
				AppLogger.mainLogger.debug(ex,ex);
			}
    }
//-----------------------------------------------------------------------------
   public void printTable()
    {
        statusBar.showMessage(strings[71]);
        try
        {
            // FIT_WIDTH scales the table to the page width; the header is a MessageFormat of
            // localized text and there is no footer, and a printer error is only logged.
            table.print(JTable.PrintMode.FIT_WIDTH,new java.text.MessageFormat(
                settings.getText(strings[109])),null);
        }
        catch(java.awt.print.PrinterException ex)
        {
            AppLogger.mainLogger.debug(ex,ex);
        }
    }
//-----------------------------------------------------------------------------
    public void showNoSelection()
    {
        // Zero items gives a plain message; otherwise the count fills a formatted message, so 12
        // items pass {12}.
        if ( itemCount == 0 )
        {
            statusBar.showMessage(strings[160]);
            return;
        }
        Object[] message = {itemCount};
        statusBar.showFormattedMessage(strings[114],message);
    }
    public void setTaskRunning(boolean running)
    {
        // While running, cancel and delete are the only ones of these controls left enabled.
        if ( running )
        {
            cancelAction.setEnabled( true);
            editAction.setEnabled( false );
            tagAction.setEnabled( false );
            moveAction.setEnabled( false );
            shareAction.setEnabled( false );
            selectAllAction.setEnabled( false );
            printItem.setEnabled( false );
            exportItem.setEnabled( false );
            deleteItem.setEnabled( true);
            openItem.setEnabled( false);
            return;
        }
        // After a run, the row actions depend on items and selection. Example: 10 items with none
        // selected enables open and select-all only.
        cancelAction.setEnabled( false );
        deleteItem.setEnabled( false );
        selectAllAction.setEnabled( true );
        if ( itemCount > 0 )
        {
            openItem.setEnabled( true );
            if ( table.getSelectedRowCount() > 0 )
            {
                editAction.setEnabled( true );
                printItem.setEnabled( true );
                tagAction.setEnabled( true );
                moveAction.setEnabled( true );
                exportItem.setEnabled( true );
                shareAction.setEnabled( true );
            }
            else
            {
                editAction.setEnabled( false );
                printItem.setEnabled( false );
                tagAction.setEnabled( false );
                moveAction.setEnabled( false );
                exportItem.setEnabled( false );
                shareAction.setEnabled( false );
                
            }
        }
        else
        {
            openItem.setEnabled(false);
            editAction.setEnabled(false);
            printItem.setEnabled(false);
            tagAction.setEnabled(false);
            moveAction.setEnabled(false);
            exportItem.setEnabled(false);
            shareAction.setEnabled(false);
        }
     }
//-----------------------------------------------------------------------------
    public void finishEditing(boolean save)
    {
        // Window state is saved first, with save passed through, before any edit is ended.
        super.saveWindowState(strings[37],save );
        
//---------- 
//  Stop editing, if we are currently in edit mode
    
        int rowIndex=table.getEditingRow();
        int colIndex=table.getEditingColumn();
        // An active cell edit is stopped so the edited value reaches the model before commitEdit;
        // the cast requires editors to extend AbstractCellEditor, as DefaultCellEditor does.
        if (rowIndex != -1 && colIndex != -1)
        {
            AbstractCellEditor cellEdit = 
                (AbstractCellEditor)
                table.getCellEditor( rowIndex,colIndex);
            
            if( cellEdit != null)
            {
                cellEdit.stopCellEditing();
            }
        }
        table.commitEdit( );
    }    
//-----------------------------------------------------------------------------
    protected abstract PythonInterpreter prepareInterpreter(PythonInterpreter interpreter, String name, String value);
//-----------------------------------------------------------------------------
    //----- Return the current item.

    abstract protected MediaObject currentItem();
//-----------------------------------------------------------------------------
     protected void initComboBox(int column)
    {
        // Reloaded and rewound so the array sized from count() matches the entries that advance()
        // returns.
        sourceList.reload();
        sourceList.rewind();
        Object[] values=new Object[sourceList.count()];
        int i = 0;
        while (sourceList.advance())
        {
            values[i++] = sourceList.current();
        }
        javax.swing.JComboBox comboBox = new javax.swing.JComboBox(values);
        // Uses the table font so the editor matches the cells it edits.
        comboBox.setFont(table.getFont());
        // The first entry is preselected only when there is at least one source.
        if ( values.length>0 )
        comboBox.setSelectedIndex(0);
        // Both arrays must already exist and be long enough for column.
        comboBoxes[column]=comboBox;
        cellEditors[column]=new javax.swing.DefaultCellEditor(comboBox);
    }    
    public PasteButton makeToolButton(String imageName, String labelText, String hintText, ActionListener listener)
    {
        // The suffix from setting strings[62] ends every icon name; the second icon puts
        // strings[90] before it, and the disabled icon puts strings[21] before it.
        String imgLocation = settings.getString(strings[62], "");
        PasteButton button = new PasteButton(state, true,
					settings.getIcon(imageName + imgLocation),
					settings.getIcon(imageName + strings[90] + imgLocation));
        button.setFocusPainted(false);
        button.setVerticalAlignment(javax.swing.SwingConstants.BOTTOM);
        button.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        button.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        button.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);

        button.setDisabledIcon(settings.getIcon(imageName + strings[21] +
						imgLocation));
        // The text label is shown only while setting strings[112] is true, its default.
        if ( settings.getBoolean(strings[112],true))
            button.setText(settings.getText(labelText));
        button.applyTooltip(hintText,strings[175]);
        toolBar.applyPrimaryFont(button);
        button.addActionListener(listener);
        // The button is added to the toolbar here, which is why the constructor removes
        // refreshButton before regrouping it.
        toolBar.add(button);
        return button;
    }
//---------- 
// PanelListener interface

    @Override
    public void itemAdded(com.cynedor.ui.ProgressEvent event)
    {
        // Progress messages from the panel go to the content panel's message area.
        getContentPanel().setMessage(event.getMessage()); 
    }
    @Override
    public void itemRemoved(com.cynedor.ui.ProgressEvent e)
    {
        // Shows the event's message in an error dialog titled with the localized strings[153],
        // with state passed as the first argument.
        com.cynedor.ui.Dialogs.showError(state,null, e.getMessage(),
            settings.getText(
            strings[153]));
    }
    @Override
    public java.awt.Component getComponent()
    {
        return this;
    }
}
