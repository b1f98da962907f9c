/*
 * Builds and drives the main window of an application that works on three static stores: a
 * SqlBookStore, an AlbumDatabase and a VideoDatabase. The constructor sets the license flags,
 * builds the frame, menus and tool bar, and then starts a StartupWorker; showBookPanel waits for
 * that worker before it first shows the browser. openLibraries connects each store according to
 * replies from AuthService, and resetSession gives all three one shared index and shared field
 * lists. Menu and tool bar events arrive in actionPerformed, and keyboard commands arrive in
 * handleCommand. Most handlers first call canDiscardChanges and then confirmUnsavedChanges, and
 * they stop when either one refuses. The browser (bookController) and the borrower editor
 * (detailPanel) are created lazily, swapped in and out of the content pane, and dropped whenever
 * the session is rebuilt.
 */
package com.cynedor.h.browse;

import com.cynedor.dialog.AuthService;
import com.cynedor.actions.HelpManager;
import com.cynedor.print.BarcodePrintable;
import com.cynedor.print.PrintJobBase;
import com.cynedor.print.LoanSlipPrinter;
import com.cynedor.print.PageRangeDialog;
import com.cynedor.print.PrintSetupDialog2;
import com.cynedor.event.ActionRequest;
import com.cynedor.event.CompletionListener;
import com.cynedor.ui.ValidatedComboBox;
import com.cynedor.ui.TextLabel;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.ProgressDialog;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.TreeDialog;
import com.cynedor.ui.PanelListener;
import com.cynedor.ui.ProgressEvent;
import com.cynedor.ui2.Book;
import com.cynedor.ui2.LookupTask;
import com.cynedor.ui2.Book2;
import com.cynedor.ui2.MacAppSupport;
import com.cynedor.ui2.FieldEditorPanel;
import com.cynedor.ui2.SelectionListener;
import com.cynedor.ui2.AppContext;
import com.cynedor.ui2.Snapshot;
import com.cynedor.ui2.UpdateDialog;
import com.cynedor.ui2.StartupOptionsPanel;
import com.cynedor.ui2.OptionsPanel4;
import com.cynedor.ui2.PageDisplayOptionsPanel;
import com.cynedor.ui2.NetworkSettingsPanel;
import com.cynedor.ui2.PrefsPanel;
import com.cynedor.ui2.TabbedHolder;
import com.cynedor.ui2.MiscOptionsPanel;
import com.cynedor.ui2.ListOptionsPanel;
import com.cynedor.ui2.FontSettingsPanel;
import com.cynedor.ui2.ContentPanel;
import com.cynedor.ui2.BrowseView;
import com.cynedor.ui2.ObjectListView;
import com.cynedor.ui2.PreferencesPanel3;
import com.cynedor.ui2.LicenseDialog;
import com.cynedor.util.NumberEntryDialog;
import com.cynedor.album.AlbumDatabase;
import com.cynedor.book.SqlBookStore;
import com.cynedor.episode.ui.VideoDatabase;
import com.cynedor.util.AppLogger;
import com.cynedor.util.CancellableTask;
import com.cynedor.util.BackgroundThread;
import com.cynedor.util.Pair;
import com.cynedor.util.Settings;
import com.cynedor.util.TextUtils2;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.text.MessageFormat;
import java.util.Objects;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.event.MenuEvent;

/**
 * The three listener roles meet here: menu and tool bar events go to actionPerformed, searches
 * from the criteria field go to onSelect, and print job progress goes to itemAdded and
 * itemRemoved.
 */
public class MainFrame extends AppContext implements ActionListener, SelectionListener, PanelListener {
    /*============================== Static data ===============================*/
    /**
     * Reference to the primary library.
     */
    protected static SqlBookStore bookStore;

    /**
     * Reference to the secondary library.
     */
    protected static AlbumDatabase albumStore;

    /**
     * Reference to the tertiary library.
     */
    protected static VideoDatabase videoStore;

    /*============================== Instance data =============================*/
    protected JMenuItem saveItem;

    /**
     * Like the other report menu items, menuSelected enables it only while the browser is shown
     * and has rows, and handleCommand reads that state to decide whether a keyboard command may
     * run.
     */
    protected JMenuItem saveAsItem;

    protected JMenuItem closeItem;

    protected JMenuItem exportItem;

    /**
     * menuSelected enables it only when the browser's list view agrees to stop editing.
     */
    protected JMenuItem propertiesItem;

    protected JMenuItem printItem;

    protected JMenuItem editModeItem;

    /**
     * Its icon, text and action command are rewritten by refreshViewMode on each mode switch, so
     * it always offers the mode that is not current.
     */
    protected JMenuItem toggleViewItem;

    /**
     * Its enabled state is copied from insertButton when the edit menu opens; redoItem does the
     * same with moveButton.
     */
    protected JMenuItem undoItem;

    protected JMenuItem redoItem;

    protected JMenuItem duplicateItem;

    protected JMenuItem cutItem;

    protected JMenuItem copyItem;

    protected JMenuItem pasteItem;

    protected JMenuItem deleteItem;

    protected JMenuItem findItem;

    protected JMenuItem replaceItem;

    /**
     * With findItem, it is enabled only while the browser is shown and has rows; replaceItem needs
     * a selection instead.
     */
    protected JMenuItem refreshItem;

    protected JMenuItem zoomInItem;

    protected JMenuItem zoomOutItem;

    protected JMenuItem fitWidthItem;

    protected JMenuItem saveSettingsItem;

    /**
     * Created in showBookPanel and set back to null by unlock, resetSession and applyOptions.
     * Several handlers call it without a null check, so they depend on showBookPanel having run
     * first.
     */
    protected BookController bookController;

    /**
     * The current mode: 1 for view mode, 2 for data mode.
     */
    protected int viewMode;

    /**
     * Both flags come from the database access mode in updateButtonStates and updateForMode: 0
     * gives both true, 1 gives editing only, and 2 gives neither. Any other mode leaves the
     * earlier values in place.
     */
    protected boolean editingAllowed;

    protected boolean viewingAllowed;

    /**
     * A BorderLayout panel placed in the tool bar that stacks pageLabel above the view selector.
     */
    protected JPanel contentPanel;

    protected TextLabel pageLabel;

    /**
     * Entry 0 acts as a neutral choice. actionPerformed acts on entries 1 (view mode) and 2 (data
     * mode) and then resets the selection to 0.
     */
    protected ValidatedComboBox viewSelector;

    /**
     * The button for switching between view and data mode.
     */
    protected LocalizedButton viewToggleButton;

    /**
     * Enabled only in view mode, when the browser holds exactly one row and the access mode is not
     * 2; see refreshViewMode and updateEditState.
     */
    protected LocalizedButton insertButton;

    /**
     * Enabled by updateButtonStates for header type 2 when editing is allowed, and disabled for
     * types 1 and -1.
     */
    protected LocalizedButton moveButton;

    protected LocalizedButton nextButton;

    /**
     * Disabled whenever the access mode is 2; updateForMode also turns it off each time the mode
     * is applied.
     */
    protected LocalizedButton splitButton;

    protected LocalizedButton mergeButton;

    protected LocalizedButton rotateButton;

    /**
     * Created once in resetSession and kept across later resets, so its items are reloaded in
     * applyOptions rather than rebuilt.
     */
    protected FieldEditorPanel searchController;

    /**
     * closePanels reinstates it as the root pane's default button after the browser or editor has
     * been removed.
     */
    JButton defaultButton;

    /**
     * Reference to the background startup task.
     */
    private CancellableTask startupTask;

    /** the menus of the frame that its base does not make */
    protected JMenu reportMenu = new JMenu();

    /**
     * refreshMenus and buildMenus set it enabled.
     */
    protected JMenu utilityMenu = new JMenu();

    /**
     * Appended to the end of the menu bar; viewMenu and toolsMenu follow it in that order.
     */
    protected JMenu tableMenu = new JMenu();

    protected JMenu viewMenu = new JMenu();

    protected JMenu toolsMenu = new JMenu();

    /**
     * updateForMode ties this item and nextButton to viewingAllowed.
     */
    protected JMenuItem nextMenuItem;

    protected JMenuItem splitMenuItem;

    /**
     * Created only when the build type is not 3. updateForMode touches it under the same test and
     * switches the platform preferences item otherwise.
     */
    protected JMenuItem maintenanceMenuItem;

    /**
     * Always created so that updateForMode can set its state, but it is added to the edit menu
     * only when the lookup mode is not 2.
     */
    protected JMenuItem lookupMenuItem;

    protected JMenuItem updateMenuItem;

    protected JMenuItem modifyMenuItem;

    protected LocalizedButton modifyButton;

    protected LocalizedButton lookupButton;

    /** the borrower editor, once opened */
    protected EntryEditorPanel detailPanel;

    /** the progress of reopening the libraries and of printing */
    protected ProgressDialog progressDialog;

    /**
     * Stays null while no print job is being followed; itemAdded disposes of it and clears it when
     * the job ends.
     */
    protected ProgressDialog printProgressDialog;

    /**
     * Its action events come back to this frame's actionPerformed.
     */
    protected JButton cancelButton;

    /** the print job that runs, or null */
    protected PrintJobBase printTask;

    /** the memory monitor of the diagnostic switch, or null */
    private BackgroundThread monitorThread;

    /** the guard state of the obfuscated callers: none at run time */
    private static int[] savedState;

    /**
     * Holds every label, key, action command and message used in this class, addressed by index,
     * for 307 entries in all.
     */
    private static final String[] strings;

    // Decodes the packed string table.
    static {
        // The second block is written after the first, starting at the count the first call
        // returns, so the two blocks fill one array with no gap between them.
        String[] decoded = new String[307];
        int count = decodeBlock("", 4, 49, decoded, 0);
        decodeBlock("", 2, 14, decoded, count);
        strings = decoded;
    }

    /**
     * Decodes a block of length-prefixed chunks into the target array.
     *
     * @return the number of entries filled so far
     */
    private static int decodeBlock(String block, int firstLength, int key, String[] target, int count) {
        // An empty block adds nothing and returns the count unchanged.
        if (block.isEmpty()) return count;
        int length = block.length();
        // Block layout: the first chunk has the length passed in, and each later chunk is preceded
        // by one character that holds its length.
        int chunkLength = firstLength;
        // Starting at -1 lets the increment at the top of the loop land on 0 for the first chunk
        // and step past each length character after that.
        int index = -1;
        while (true) {
            index++;
            char[] chars = block.substring(index, index + chunkLength).toCharArray();
            int position = 0;
            do {
                // Each character is XORed with the key combined with a mask that depends on its
                // position within the chunk. Positions restart at 0 in every chunk, so position 8
                // gets the mask for 8 % 7 = 1.
                chars[position] = (char) (chars[position] ^ (key ^ maskFor(position)));
                position++;
            } while (position < chars.length);
            // intern makes equal entries share one instance; the equals comparisons elsewhere in
            // the class do not depend on this.
            target[count++] = new String(chars).intern();
            // Stops once the next index reaches the block length; otherwise the character at that
            // index gives the length of the next chunk.
            if ((index += chunkLength) >= length) {
                return count;
            }
            chunkLength = block.charAt(index);
        }
    }

    /**
     * The masks repeat in a cycle of seven, so positions 0, 7 and 14 all get 48, and positions 6
     * and 13 fall to the default of 3.
     */
    private static int maskFor(int position) {
        switch (position % 7) {
            case 0:
                return 48;
            case 1:
                return 19;
            case 2:
                return 46;
            case 3:
                return 15;
            case 4:
                return 21;
            case 5:
                return 10;
            default:
                return 3;
        }
    }

    /**
     * Creates the main frame from the command line arguments.
     *
     * @param arg the command line arguments
     */
    public MainFrame(String arg[]) {
        // The base frame receives 1 and a title string before any argument is looked at.
        super(1, strings[236]);

        AppLogger.mainLogger.debug(strings[186] + arg.length);
        if (arg.length > 0) {
            for (int i = 0; i < arg.length; i++) {
                // For a matching argument, everything after its first three characters becomes
                // fileName; if several arguments match, the last one wins.
                if (arg[i].startsWith(strings[184])) {
                    fileName = arg[i].substring(3);
                }
                // The diagnostic switch starts a BackgroundThread and keeps it in monitorThread.
                if (arg[i].equals(strings[250])) {
                    monitorThread = new BackgroundThread();
                    monitorThread.start();
                }
                AppLogger.mainLogger.debug(strings[255] + i + strings[305] + arg[i]);
            }
        }

        // The license type is copied from Registration, and both flags are cleared so that only
        // the checks below can raise them again.
        String verifiedCopy = Registration.licenseType;
        settings.setLicenseType(verifiedCopy);
        settings.setRegistered(false);
        settings.setLicensed(false);

        // One license type makes the copy both registered and licensed and stores 1 under a
        // settings key; a second type grants licensed only.
        if (settings.getLicenseType().equals(strings[153])) {
            settings.setRegistered(true);
            settings.setLicensed(true);
            settings.putInt(strings[193], 1);
        }
        if (settings.getLicenseType().equals(strings[146])) {
            settings.setLicensed(true);
        }

        settings.putString(strings[261], strings[10]);

        settings.putBoolean(strings[188],
                false);

        // The status bar advances through 40, 50 and 60 while the frame and menus are built.
        getStatusBar().update(40);
        initFrame();
        buildMenus();
        getStatusBar().update(50);
        getStatusBar().update(60);

        // The worker starts last, after every menu and button exists, and showBookPanel blocks on
        // it until it finishes.
        startupTask = new StartupWorker(this);
        startupTask.start2();
    }

    /**
     * Build the menus for the frame.
     */
    private void buildMenus() {
        // Remove inherited file menu items.
        fileMenu.remove(newItem);
        // After newItem and openItem are taken out, whatever then sits at index 0 of the file menu
        // is removed as well.
        fileMenu.remove(openItem);
        fileMenu.remove(0);

        // Clearing first makes sure the menu holds only the items added below.
        reportMenu.removeAll();

        saveItem = createMenuItem(strings[28], strings[179], strings[55], this);
        reportMenu.add(saveItem);
        saveAsItem = createMenuItem(strings[101], strings[206], strings[239], this);
        reportMenu.add(saveAsItem);
        closeItem = createMenuItem(strings[106], strings[34], strings[148], this);
        reportMenu.add(closeItem);
        printItem = createMenuItem(strings[176], strings[13], strings[164], this);
        reportMenu.add(printItem);
        exportItem = createMenuItem(strings[70], strings[138], strings[147], this);
        exportItem.setMnemonic('B');
        reportMenu.add(exportItem);
        propertiesItem = createMenuItem(strings[177], strings[168], strings[172], this);
        propertiesItem.setMnemonic('B');
        reportMenu.add(propertiesItem);

        reportMenu.setEnabled(true);
        utilityMenu.setEnabled(true);
        // Inserted at menu bar position 1, just after the first menu.
        menuBar.add(reportMenu, 1);

        // Make the edit menu.
        editMenu.removeAll();
        // These go into the base frame's fields. This class's own cutItem, copyItem and pasteItem
        // fields hide them and are filled later for the table menu.
        super.cutItem = createMenuItem(null, null, this);
        super.copyItem = createMenuItem(null, null, this);
        super.pasteItem = createMenuItem(null, null, this);
        clearItem = createMenuItem(null, null, this);
        selectAllItem = createMenuItem(null, null, this);
        editMenu.add(super.cutItem);
        editMenu.add(super.copyItem);
        editMenu.add(super.pasteItem);
        editMenu.add(clearItem);
        editMenu.addSeparator();
        editMenu.add(selectAllItem);
        editMenu.addSeparator();

        nextMenuItem = createMenuItem(strings[31], strings[129], strings[240], this);
        nextMenuItem.setMnemonic('B');
        editMenu.add(nextMenuItem);
        splitMenuItem = createMenuItem(strings[160], strings[72], strings[187], this);
        // The accelerator is the platform menu shortcut key (Ctrl or Command) plus Alt and D.
        splitMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_D, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() | InputEvent.ALT_MASK));
        splitMenuItem.setMnemonic('L');
        editMenu.add(splitMenuItem);
        editMenu.addSeparator();

        editModeItem = createCheckBoxMenuItem(strings[48], strings[299], this);
        editModeItem.setMnemonic('E');
        editModeItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() | InputEvent.ALT_MASK));
        editMenu.add(editModeItem);

        toggleViewItem = createMenuItem(strings[97], strings[227], strings[268], this);
        toggleViewItem.setMnemonic('Q');
        editMenu.add(toggleViewItem);

        undoItem = createMenuItem(strings[8], strings[141], strings[203], this);
        undoItem.setMnemonic('Q');
        editMenu.add(undoItem);

        redoItem = createMenuItem(strings[17], strings[91], strings[278], this);
        redoItem.setMnemonic('Q');
        editMenu.add(redoItem);

        duplicateItem = createMenuItem(strings[232], strings[74], this);
        duplicateItem.setMnemonic('Q');
        editMenu.add(duplicateItem);
        modifyMenuItem = createMenuItem(null, strings[209], this);
        editMenu.add(modifyMenuItem);

        // For build type 3 no maintenance item exists; updateForMode switches the platform
        // preferences item instead.
        if (settings.getBuildType() != 3) {
            editMenu.addSeparator();
            maintenanceMenuItem = createMenuItem(strings[257], strings[246], strings[85], this);
            editMenu.add(maintenanceMenuItem);
        }

        lookupMenuItem = createMenuItem(strings[137], strings[124], this);
        lookupMenuItem.setMnemonic('Q');
        if (Settings.getLookupMode() != 2) {
            editMenu.add(lookupMenuItem);
        }
        editMenu.addSeparator();
        updateMenuItem = createMenuItem(strings[294], strings[127], strings[252], this);
        updateMenuItem.setMnemonic('W');
        editMenu.add(updateMenuItem);

        // Make the table menu.
        tableMenu.removeAll();
        // The table menu accelerators use a fixed Ctrl and Shift rather than the platform shortcut
        // key.
        cutItem = createMenuItem(strings[225], strings[145], strings[189], this);
        cutItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_B,
                InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK));
        cutItem.setMnemonic('B');
        tableMenu.add(cutItem);
        copyItem = createMenuItem(strings[2], strings[291], strings[204], this);
        copyItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A,
                InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK));
        copyItem.setMnemonic('A');
        tableMenu.add(copyItem);
        tableMenu.addSeparator();
        pasteItem = createMenuItem(strings[112], strings[96], strings[130], this);
        tableMenu.add(pasteItem);
        deleteItem = createMenuItem(strings[256], strings[277], strings[6], this);
        tableMenu.add(deleteItem);
        menuBar.add(tableMenu);

        // Make the view menu.
        viewMenu.removeAll();
        findItem = createMenuItem(strings[274], strings[62], strings[113], this);
        findItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_H,
                InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK));
        findItem.setMnemonic('H');
        viewMenu.add(findItem);
        replaceItem = createMenuItem(strings[297], strings[234], strings[211], this);
        replaceItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_D,
                InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK));
        replaceItem.setMnemonic('D');
        viewMenu.add(replaceItem);
        refreshItem = createMenuItem(strings[288], strings[161], strings[42], this);
        refreshItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R,
                InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK));
        refreshItem.setMnemonic('R');
        viewMenu.add(refreshItem);

        viewMenu.addSeparator();
        zoomInItem = createMenuItem(strings[235], strings[296], strings[289], this);
        viewMenu.add(zoomInItem);
        zoomOutItem = createMenuItem(strings[217], strings[18], strings[26], this);
        viewMenu.add(zoomOutItem);
        fitWidthItem = createMenuItem(strings[295], strings[24], strings[45], this);
        viewMenu.add(fitWidthItem);

        viewMenu.addSeparator();
        saveSettingsItem = createMenuItem(strings[118], strings[125],
                strings[3], this);
        saveSettingsItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S,
                InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK));
        saveSettingsItem.setMnemonic('S');
        viewMenu.add(saveSettingsItem);

        menuBar.add(viewMenu);

        menuBar.add(toolsMenu);

        // Make the tool bar.
        toolBar.removeAll();

        // Make the content panel top.
        contentPanel = new JPanel();
        // A BorderLayout with no gaps holds the page label and the view selector field as two
        // regions.
        contentPanel.setLayout(new BorderLayout(0, 0));
        pageLabel = toolBar.addLabel(strings[87],
                strings[32]);
        pageLabel.setHorizontalTextPosition(SwingConstants.LEFT);
        pageLabel.setHorizontalAlignment(SwingConstants.CENTER);
        contentPanel.add(strings[180], pageLabel);
        // Make the content panel bottom.
        viewSelector = new ValidatedComboBox(
                settings.getList(strings[134]));
        // Starting with no selection means the first selection the user makes does fire an action.
        viewSelector.setSelectedIndex(-1);
        viewSelector.setActionCommand(strings[41]);
        viewSelector.addActionListener(this);
        // A single-row GridLayout stretches the combo box across the panel, and the border leaves
        // 3 pixels on every side but the top.
        JPanel fieldPanel = new JPanel(new GridLayout(1, 0));
        fieldPanel.setBorder(new EmptyBorder(0, 3, 3, 3));
        fieldPanel.add(viewSelector);
        contentPanel.add(strings[120], fieldPanel);

        toolBar.add(contentPanel);

        toolBar.addSeparator();

        // Add the mode change button.
        viewToggleButton = toolBar.addButton(
                strings[267], strings[306], strings[301], strings[268], this);
        // Stays disabled until updateButtonStates enables it for a header type.
        viewToggleButton.setEnabled(false);

        // The mode chosen here is the opposite of the one the user starts in, because
        // refreshViewMode at the end of this method flips it. For example, the default true sets
        // 2, and the flip then starts in mode 1. The flip happens at start-up because
        // confirmUnsavedChanges returns true while bookStore is still null.
        if (settings.getBoolean(strings[241], true)) {
            viewMode = 2;
            viewToggleButton.setActionCommand(strings[103]);
        } else {
            viewMode = 1;
            viewToggleButton.setActionCommand(strings[268]);
        }

        insertButton = toolBar.addButton(strings[135], strings[170], strings[214], strings[203], this);
        insertButton.setEnabled(false);
        moveButton = toolBar.addButton(strings[260], strings[198], strings[7], strings[278], this);
        moveButton.setEnabled(false);
        toolBar.addSeparator();
        lookupButton = toolBar.addButton(strings[196], strings[105], strings[56], strings[124], this);
        modifyButton = toolBar.addButton(null, null, null, strings[209], this);
        nextButton = toolBar.addButton(strings[1], strings[158], strings[79], strings[240], this);
        splitButton = toolBar.addButton(strings[88], strings[199], strings[281], strings[187], this);
        splitButton.setEnabled(false);
        mergeButton = toolBar.addButton(strings[290], strings[292], strings[86], strings[204], this);
        toolBar.addSeparator();
        rotateButton = toolBar.addButton(strings[9], strings[254], strings[36], strings[207], this);

        // The filler label fills horizontally with weight .1, so it absorbs spare width in its
        // panel ahead of the help button.
        GridBagLayout gridBagLayout;
        GridBagConstraints gridBagConstraints;
        gridBagLayout = new GridBagLayout();
        gridBagConstraints = new GridBagConstraints();
        fieldPanel = new JPanel(gridBagLayout);
        JLabel filler = new JLabel();
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.gridheight = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = .1;
        gridBagConstraints.weighty = 0;
        gridBagConstraints.insets = new Insets(0, 0, 0, 0);
        gridBagLayout.setConstraints(filler, gridBagConstraints);
        fieldPanel.add(filler);

        toolBar.add(fieldPanel);
        helpButton = toolBar.addButton(strings[49], strings[61], strings[37], strings[194], this);
        helpButton.setMnemonic('/');

        refreshViewMode();
    }

    protected void reloadLibraries(String newLibrary, String newUsername, CompletionListener listener) {
        // The steps run in order: the status bar is cleared, menus refreshed, open panels closed
        // and the frame marked busy, all before the login task runs.
        statusBar.clear();
        refreshMenus();
        statusBar.setMessage(strings[66]);
        closePanels();
        setBusy(true);
        // Each static flag is written back with its current value.
        SqlBookStore.setSessionKey(SqlBookStore.getSessionKey());
        AlbumDatabase.setDebugMode(AlbumDatabase.isDebugMode());
        VideoDatabase.setQueryFlag(VideoDatabase.getQueryFlag());
        // The task receives the new library and user names and the listener; showContextMenu
        // passes the server and control port settings as these.
        new LoginTask(this, newLibrary, newUsername, listener).start2();
    }

    protected void openLibraries(String libraryName, String username) {
        String proceed = null;
        // When the library name is blank, no request is sent, proceed stays null, and all three
        // stores are created without a connection.
        if (!TextUtils2.isBlankString(libraryName)) {
            proceed = AuthService.send(this, libraryName, username, strings[0]);
        }
        // Any reply other than the accepted one also leaves all three stores unconnected, with the
        // primary store selected.
        if (proceed == null || !proceed.equals(strings[50])) {
            bookStore = new SqlBookStore(null, null); // no connection
            albumStore = new AlbumDatabase(null, null); // no connection
            videoStore = new VideoDatabase(null, null); // no connection
            selectLibrary(bookStore);
        } else {
            // A non-blank reply puts each store that is not connected into access mode 1;
            // otherwise such a store gets access mode 0.
            boolean readFrozen = !TextUtils2.isBlankString(proceed);
            if (proceed.equals(strings[82])) {
                bookStore = new SqlBookStore(libraryName, username); // connect
            } else {
                bookStore = new SqlBookStore(null, null); // no connection
                bookStore.setEnabled(false);
                bookStore.setAccessMode(readFrozen ? 1 : 0);
            }
            // Each of the other two stores sends its own request and connects only when its reply
            // matches the connect value; otherwise it is disabled.
            if (AuthService.send(this, libraryName, username, strings[126]).equals(strings[82])) {
                albumStore = new AlbumDatabase(libraryName, username); // connect
            } else {
                albumStore = new AlbumDatabase(null, null); // no connection
                albumStore.setEnabled(false);
                albumStore.setAccessMode(readFrozen ? 1 : 0);
            }
            if (AuthService.send(this, libraryName, username, strings[136]).equals(strings[82])) {
                videoStore = new VideoDatabase(libraryName, username); // connect
            } else {
                videoStore = new VideoDatabase(null, null); // no connection
                videoStore.setEnabled(false);
                videoStore.setAccessMode(readFrozen ? 1 : 0);
            }
            // The primary store is selected, and no library is active, until the reply below names
            // one.
            selectLibrary(bookStore);
            activateLibrary((Book) null);
            // now open the library named by the library's settings
            String proceed2 = AuthService.send(this, libraryName, username, strings[94]);
            if (proceed2.equals(strings[111])) {
                AppLogger.mainLogger.debug(strings[222]);
                activateLibrary(bookStore);
                return;
            }
            if (proceed2.equals(strings[251])) {
                AppLogger.mainLogger.debug(strings[242]);
                activateLibrary(albumStore);
                return;
            }
            if (proceed2.equals(strings[163])) {
                AppLogger.mainLogger.debug(strings[52]);
                activateLibrary(videoStore);
            }
        }
    }

    @Override
    public boolean showBookPanel(int mode, boolean all) {
        // wait for background startup task if application just started
        if (!all && startupTask.isRunning()) {
            try {
                startupTask.awaitCompletion();
            } catch (InterruptedException iX) {
                AppLogger.mainLogger.debug(iX);
            }
        }
        // formPanel is cast to CriteriaField, so the controller can be built only after
        // resetSession has installed one.
        if (bookController == null) {
            bookController = new BookController(this, (CriteriaField) formPanel, searchController);
        }
        // The browser is added only when it is not already shown. If closePanels refuses because
        // an editor holds changes, a message is shown and false is returned.
        if (!all && !getContentPane().isAncestorOf(bookController)) {
            if (!closePanels()) {
                statusBar.setMessage(strings[162]);
                return false;
            }
            getContentPane().add(bookController, strings[47]);
            this.validate();
            this.repaint(0, 0, getSize().width, getSize().height);
        }
        // With all set to true, the method only makes sure the controller exists; it neither waits
        // nor changes the content pane.
        return true;
    }

    @Override
    public boolean canDiscardChanges() {
        // Container.isAncestorOf returns false for null, so a controller or editor that was never
        // built simply counts as having nothing to discard.
        if (getContentPane().isAncestorOf(bookController)) {
            if (!bookController.canClose()) {
                return false;
            }
        }
        if (getContentPane().isAncestorOf(detailPanel)) {
            if (detailPanel.keepsPendingChanges()) {
                return false;
            }
            // The editor's selection is cleared only after it has agreed to give up its changes.
            detailPanel.clearSelection();
        }
        return true;
    }

    @Override
    public boolean closePanels() {
        // make sure active editor is closed
        if (!canDiscardChanges()) {
            return false;
        }
        if (getContentPane().isAncestorOf(bookController)) {
            getContentPane().remove(bookController);
        }
        if (getContentPane().isAncestorOf(detailPanel)) {
            getContentPane().remove(detailPanel);
        }
        // Runs only after both panels have agreed to close, so the view is never restored over an
        // editor that still holds changes.
        restoreView(null);

        this.getRootPane().setDefaultButton(defaultButton);
        this.repaint(0, 0, getSize().width, getSize().height);
        return true;
    }

    @Override
    public boolean allowsNewWindow() {
        return true;
    }

    @Override
    public ObjectListView getBookList() {
        ObjectListView listView = null;
        // Returns null unless the browser exists and is currently shown.
        if ((bookController != null) && (getContentPane().isAncestorOf(bookController))) {
            listView = bookController.getListView();
        }
        return listView;
    }

    /**
     * Get the primary library connection.
     *
     * @return the library connection.
     */
    public static SqlBookStore getPrimaryLibrary() {
        return bookStore;
    }

    /**
     * Get the secondary library connection.
     *
     * @return the library connection.
     */
    public static AlbumDatabase getSecondaryLibrary() {
        return albumStore;
    }

    /**
     * Get the tertiary library connection.
     *
     * @return the library connection.
     */
    public static VideoDatabase getTertiaryLibrary() {
        return videoStore;
    }

    /**
     * Checks the open libraries for unsaved changes and, if the preference asks for it, starts a task that reloads them.
     *
     * @return true if there is nothing to discard; false if the reload task was started
     */
    public boolean confirmUnsavedChanges() {
        // When the preference is off, which is its default, no check is made and callers always
        // proceed.
        if (!settings.getBoolean(strings[139],
                false)) {
            return true;
        }
        if (bookStore == null) {
            return true;
        }
        // rtn stays 1 while nothing has changed and drops to 0 at the first open store with
        // changes; after that the remaining stores are not checked.
        int rtn = 1;
        if (bookStore.isOpen() && bookStore.isChanged()) {
            rtn = 0;
        }
        // The album and video stores are used without a null test; openLibraries assigns all three
        // stores together.
        if ((rtn == 1) && albumStore.isOpen() && albumStore.isChanged()) {
            rtn = 0;
        }
        if ((rtn == 1) && videoStore.isOpen() && videoStore.isChanged()) {
            rtn = 0;
        }
        if (rtn == 0) {
            // Auto-commit is turned off on all three stores before they are reopened.
            bookStore.setAutoCommit(false);
            albumStore.setAutoCommit(false);
            videoStore.setAutoCommit(false);
            progressDialog = new ProgressDialog(this, 0, 100);
            progressDialog.setMessage(strings[38]);
            progressDialog.setListener(this);
            progressDialog.setVisible(true);
            progressDialog.setProgress(0);
            // The reload reuses the current database and user names taken from the primary store.
            String libraryName = bookStore.getDatabaseName();
            String username = bookStore.getUserName();

            statusBar.clear();
            refreshMenus();
            statusBar.setMessage(strings[253]);
            closePanels();
            setBusy(true);
            // The caller gets false and must stop. For example, when the open primary store has
            // changes, refreshViewMode returns here without switching modes.
            new LoginTask2(this, libraryName, username).start2();
        } else {
            return true;
        }
        return false;
    }

    @Override
    public int getBookRow(int column) {
        // Returns -1 when no browser exists; otherwise it returns whatever selectView gives for
        // the column.
        int rtn = -1;
        if (bookController != null) {
            rtn = bookController.selectView(column);
        }
        return rtn;
    }

    public BrowseView getBrowseView() {
        BrowseView rtn = null;
        // Returns null unless the browser is in the content pane.
        if (getContentPane().isAncestorOf(bookController)) {
            rtn = this.bookController;
        }
        return rtn;
    }

    /**
     * Toggles between view mode and data mode.
     */
    public void refreshViewMode() {
        if (!confirmUnsavedChanges()) {
            return;
        }
        // Each call switches between mode 1 and mode 2, restyling the label, the toggle button and
        // the menu item, and setting the action command that handleCommand later reads.
        if (viewMode == 1) {
            viewMode = 2;
            toolBar.styleLabel(pageLabel, strings[264],
                    strings[275]);
            toolBar.styleButton(viewToggleButton, strings[245],
                    strings[224], strings[223]);
            viewToggleButton.setActionCommand(strings[103]);

            toggleViewItem.setIcon(settings.getIcon(strings[14]));
            toggleViewItem.setDisabledIcon(settings.getIcon(strings[190]));
            toggleViewItem.setText(settings.getMessage(strings[200]));
            toggleViewItem.setActionCommand(strings[103]);
            insertButton.setEnabled(false);

        } else {
            viewMode = 1;

            toolBar.styleLabel(pageLabel, strings[87],
                    strings[32]);
            toolBar.styleButton(viewToggleButton, strings[267],
                    strings[306], strings[301]);
            viewToggleButton.setActionCommand(strings[268]);

            toggleViewItem.setIcon(settings.getIcon(strings[54]));
            toggleViewItem.setDisabledIcon(settings.getIcon(strings[173]));
            toggleViewItem.setText(settings.getMessage(strings[166]));
            toggleViewItem.setActionCommand(strings[268]);
            // Example: with one row and access mode 0 the button is enabled; with three rows, or
            // with access mode 2, it stays disabled.
            if ((bookController == null) || (bookController.getRowCount() != 1)) {
                insertButton.setEnabled(false);
            } else {
                int typeCriteria = getDatabase().getAccessMode();
                if (typeCriteria == 2) {
                    insertButton.setEnabled(false);
                } else {
                    insertButton.setEnabled(true);
                }
            }
        }
        if (bookController != null) {
            // The first row is selected only when rows exist, and focus goes to the browser either
            // way.
            if (bookController.getRowCount() > 0) {
                bookController.selectFirst();
            }
            bookController.requestFocus();
        }
    }

    public void saveChanges() {
        // make sure active editor is closed
        if (!canDiscardChanges()) {
            return;
        }

        // Needs the browser to exist, since bookController is used directly.
        bookController.save();
    }

    public void deleteSelection() {
        // make sure active editor is closed
        if (!canDiscardChanges()) {
            return;
        }
        if (!confirmUnsavedChanges()) {
            return;
        }
        // Puts the search controller back into mode 0 with empty text and broadcasts that empty
        // expression to its listeners.
        searchController.setMode(0);
        searchController.setEditorText("");
        searchController.broadcastExpression();
    }

    public void printTable() {
        if (!confirmUnsavedChanges()) {
            return;
        }
        // The primary library is selected, the filter is cleared with a null Book2, and the
        // browser reloads its rows.
        AppContext.selectLibrary(bookStore);
        bookController.setFilter((Book2) null);
        bookController.reload();
    }

    public void showDetails() {
        if (!confirmUnsavedChanges()) {
            return;
        }
        bookController.getResultTable().reset();
    }

    public void showTableView() {
        bookController.showTable();
    }

    /**
     * Shows the options dialog and reloads the database when it is accepted.
     */
    @Override
    public void showContextMenu(int headerType) {
        // make sure active editor is closed
        if (!canDiscardChanges()) {
            return;
        }
        if (!confirmUnsavedChanges()) {
            return;
        }

        // The server and control port are captured before the dialog opens so they can be compared
        // once it has been accepted.
        String server = settings.getString(StartupWorker.getServerKey());
        String controlPort = settings.getString(StartupWorker.getControlPortKey());
        TreeDialog optionsDialog = new TreeDialog(this, settings.getMessage(strings[98]));

        optionsDialog.addPage(strings[219],
                new OptionsPanel4());
        optionsDialog.addPage(strings[279],
                new PreferencesPanel3());
        optionsDialog.addPage(strings[192],
                new UpdateDialog(strings[150]));

        optionsDialog.addPage(strings[63],
                new PrefsPanel(new MediaTableModel()));
        optionsDialog.addPage(strings[181],
                new ListOptionsPanel());
        optionsDialog.addPage(strings[114],
                new ContentPanel());

        optionsDialog.addPageUnder(strings[271],
                strings[35],
                new TabbedHolder(getDatabase()));
        optionsDialog.addPage(strings[20],
                new StartupOptionsPanel());
        optionsDialog.addPage(strings[302],
                new FontSettingsPanel());
        optionsDialog.addPage(strings[80],
                new MiscOptionsPanel());
        optionsDialog.addPage(strings[109],
                new NetworkSettingsPanel());
        optionsDialog.addPage(strings[133],
                new PageDisplayOptionsPanel());

        // Code after this call reads isAccepted, so it relies on the dialog having finished by the
        // time the call returns.
        optionsDialog.fitToSelection(true, headerType, new int[]{0},
                new int[]{0, 9});

        if (optionsDialog.isAccepted()) {
            applyOptions();
            // a server or control port changed in the options opens the libraries again
            String newServer = settings.getString(StartupWorker.getServerKey());
            String newControlPort = settings.getString(StartupWorker.getControlPortKey());
            // Objects.equals handles null values. A change to either setting reopens the libraries
            // with the new values as library and user.
            if (!Objects.equals(server, newServer) || !Objects.equals(controlPort, newControlPort)) {
                reloadLibraries(newServer, newControlPort, null);
            }
        }
        optionsDialog.dispose();
        // This key is set to false after the dialog closes, whether or not it was accepted.
        settings.putBoolean(strings[92],
                false);
    }

    public void updateEditState(boolean enableSplit) {
        // Access mode 2 overrides the argument. Example: updateEditState(true) with mode 2
        // disables both the split and insert buttons.
        if (getDatabase().getAccessMode() == 2) {
            enableSplit = false;
        }
        splitButton.setEnabled(enableSplit);

        // The insert button also needs view mode and exactly one row in the browser.
        if (isViewMode() && (bookController != null) && (bookController.getRowCount() == 1)) {
            insertButton.setEnabled(enableSplit);
        } else {
            insertButton.setEnabled(false);
        }
    }

    /**
     * Asks for the access code and, if it matches the current criteria, rebuilds the browser.
     */
    public void unlock() {
        if (!confirmUnsavedChanges()) {
            return;
        }
        NumberEntryDialog inputDialog = new NumberEntryDialog(this);
        inputDialog.setVisible(true);
        String criteria = inputDialog.getInputField();
        boolean ok = false;
        // Only non-blank input is encoded before the comparison; blank input is compared as
        // entered.
        if (!TextUtils2.isBlankString(criteria)) {
            criteria = Settings.encode(criteria);
        }
        if (criteria.equals(settings.getString(TabbedHolder.getPasswordKey()))) {
            ok = true;
        }
        if (!ok) {
            Dialogs.showError(this, null, settings.getMessage(strings[68]),
                    settings.getMessage(strings[110]));
            return;
        }
        // A matching code lifts the database to access mode 0, and the browser is then rebuilt
        // from a fresh session.
        getDatabase().setAccessMode(0);
        statusBar.clear();
        refreshMenus();
        closePanels();
        // Dropping both panels makes showBookPanel build a new controller that sees the new access
        // mode.
        detailPanel = null;
        bookController = null;
        resetSession();
        showBookPanel(-1, false);
    }

    @Override
    public void exit(boolean force) {
        // The browser is shut down before the base frame exits.
        if (bookController != null) {
            bookController.shutdown();
        }
        super.exit(force);
    }

    @Override
    public void resetSession() {
        // All three stores must be assigned here, because each is asked whether it is open.
        if (bookStore.isOpen()) {
            bookStore.closeColumns();
        }
        if (albumStore.isOpen()) {
            albumStore.closeColumns();
        }
        if (videoStore.isOpen()) {
            videoStore.closeColumns();
        }
        // index and fields shared by all three libraries
        CombinedEntryList sharedIndex = new CombinedEntryList(bookStore, albumStore, videoStore);
        bookStore.setIndex(sharedIndex);
        albumStore.setIndex(sharedIndex);
        videoStore.setIndex(sharedIndex);
        // Field slots 18, 14, 15, 19 and 11 each receive one shared list over the three stores.
        // Slot 14 is built with 32 and the others with 128.
        CombinedEntryListWithBlank field = new CombinedEntryListWithBlank(strings[258], 128, settings.getMessage(strings[229]), bookStore, albumStore, videoStore);
        bookStore.setField(18, field);
        albumStore.setField(18, field);
        videoStore.setField(18, field);
        field = new CombinedEntryListWithBlank(strings[71], 32, settings.getMessage(strings[142]), bookStore, albumStore, videoStore);
        bookStore.setField(14, field);
        albumStore.setField(14, field);
        videoStore.setField(14, field);
        field = new CombinedEntryListWithBlank(strings[247], 128, settings.getMessage(strings[243]), bookStore, albumStore, videoStore);
        bookStore.setField(15, field);
        albumStore.setField(15, field);
        videoStore.setField(15, field);
        field = new CombinedEntryListWithBlank(strings[149], 128, settings.getMessage(strings[104]), bookStore, albumStore, videoStore);
        bookStore.setField(19, field);
        albumStore.setField(19, field);
        videoStore.setField(19, field);
        field = new CombinedEntryListWithBlank(strings[218], 128, settings.getMessage(strings[244]), bookStore, albumStore, videoStore);
        bookStore.setField(11, field);
        albumStore.setField(11, field);
        videoStore.setField(11, field);
        // A new criteria field replaces the old one on each reset, with this frame as its
        // selection listener, so its searches arrive in onSelect.
        formPanel = new CriteriaField(this, strings[289]);
        formPanel.setToolTipText(settings.getString(strings[121]));
        formPanel.applyLabels();
        formPanel.addSelectionListener((SelectionListener) this);
        if (searchController == null) {
            searchController = new FieldEditorPanel(this);
            searchController.setIconKey(strings[60]);
        }
        // updateForMode reads the access mode from the database itself; the mode passed in does
        // not change its result.
        updateForMode(getDatabase().getMode());
        getDatabase().initColumns();
        // Both panels are dropped so the next showBookPanel builds a controller bound to the new
        // criteria field.
        detailPanel = null;
        bookController = null;
    }

    @Override
    public void showHelp() {
        HelpManager.showHelpDialog(this, strings[150]);
    }

    @Override
    public void clearSearch() {
        if (!canDiscardChanges()) {
            return;
        }
        if (!confirmUnsavedChanges()) {
            return;
        }
        setBusy(true);
        statusBar.clear();
        // The view index comes from a setting that defaults to 0. Field 52 is then cleared, and
        // the criteria are searched as terms.
        bookController.selectView(settings.getInt(strings[29], 0));
        formPanel.setActiveField(52);
        formPanel.setValue("");
        bookController.searchTerms(((CriteriaField) formPanel).getCriteria(), false);
    }

    public void refreshToolBar() {
    }

    public void updateButtonStates(int headerType) {
        // Same mapping as updateForMode: mode 2 turns both flags off, mode 1 allows editing only,
        // and mode 0 allows both.
        switch (getDatabase().getAccessMode()) {
            case 2:
                viewingAllowed = false;
                editingAllowed = false;
                break;

            case 1:
                viewingAllowed = false;
                editingAllowed = true;
                break;

            case 0:
                viewingAllowed = true;
                editingAllowed = true;
                break;
        }
        switch (headerType) {
            // Header type -1 disables all three buttons. Type 1 leaves insertButton as it was.
            // Example: access mode 1 with type 2 enables the toggle and move buttons and disables
            // insert.
            case -1:
                viewToggleButton.setEnabled(false);
                insertButton.setEnabled(false);
                moveButton.setEnabled(false);
                break;

            case 1:
                viewToggleButton.setEnabled(editingAllowed);
                moveButton.setEnabled(false);
                break;

            case 2:
                viewToggleButton.setEnabled(editingAllowed);
                insertButton.setEnabled(false);
                moveButton.setEnabled(editingAllowed);
                break;

            default:
                break;
        }
    }

    public boolean canSearch() {
        return true;
    }

    public boolean isViewMode() {
        return viewMode == 1;
    }

    @Override
    protected void showSearchDialog(boolean checkbox) {
    }

    @Override
    public void setLibraryVisible(boolean visible) {
    }

    @Override
    public LookupTask newBrowser() {
        return null;
    }

    @Override
    public LookupTask confirmAccess(PanelListener listener, Component component) {
        return null;
    }

    public void showOptions(boolean hideSplash) {
        showContextMenu(0);
    }

    /**
     * Enables the menu items that apply to the current browser contents.
     */
    @Override
    public void menuSelected(MenuEvent e) {
        super.menuSelected(e);
        if (e.getSource() == fileMenu) {
            // Each item is disabled first and then enabled from the browser's state, so nothing is
            // enabled while the browser is not shown.
            saveItem.setEnabled(false);
            saveAsItem.setEnabled(false);
            printItem.setEnabled(false);
            exportItem.setEnabled(false);
            propertiesItem.setEnabled(false);
            if (getContentPane().isAncestorOf(bookController)) {
                if (bookController.hasRows()) {
                    saveItem.setEnabled(true);
                    saveAsItem.setEnabled(true);
                    exportItem.setEnabled(true);
                    printItem.setEnabled(true);
                }
                // stopEditing both ends any cell edit and reports whether it succeeded; the
                // properties item depends on that result.
                if (bookController.getListView().stopEditing()) {
                    propertiesItem.setEnabled(true);
                }
            }
        }
        if (e.getSource() == editMenu) {
            selectAllItem.setEnabled(false);
            splitMenuItem.setEnabled(false);
            duplicateItem.setEnabled(false);
            if (getContentPane().isAncestorOf(bookController)) {
                if (bookController.hasRows()) {
                    selectAllItem.setEnabled(true);
                }
                if (bookController.hasSelection()) {
                    splitMenuItem.setEnabled(true);
                }
                if (bookController.getSelectionCount() != 0) {
                    duplicateItem.setEnabled(true);
                }
                // Edit menu states mirror the tool bar buttons so that menu and tool bar offer the
                // same actions.
                editModeItem.setSelected(viewMode == 1);
                toggleViewItem.setEnabled(viewToggleButton.isEnabled());
                undoItem.setEnabled(insertButton.isEnabled());
                redoItem.setEnabled(moveButton.isEnabled());
            }
        }
        if (e.getSource() == viewMenu) {
            findItem.setEnabled(false);
            replaceItem.setEnabled(false);
            refreshItem.setEnabled(false);
            if (getContentPane().isAncestorOf(bookController)) {
                if (bookController.hasRows()) {
                    findItem.setEnabled(true);
                    refreshItem.setEnabled(true);
                }
                if (bookController.hasSelection()) {
                    replaceItem.setEnabled(true);
                }
                // These three items are reset only while the browser is shown; otherwise they keep
                // their previous state.
                zoomInItem.setEnabled(false);
                zoomOutItem.setEnabled(false);
                fitWidthItem.setEnabled(false);
                ObjectListView listView = bookController.getListView();
                if (listView != null) {
                    if (listView.stopEditing()) {
                        zoomInItem.setEnabled(true);
                        fitWidthItem.setEnabled(true);
                    }
                    if (listView.isModified()) {
                        zoomOutItem.setEnabled(true);
                    }
                }
            }
        }
    }

    @Override
    public void refreshMenus() {
        super.refreshMenus();
        // The base refresh is followed by re-enabling both menus this class adds.
        reportMenu.setEnabled(true);
        utilityMenu.setEnabled(true);
    }

    /**
     * The listener method for handling menu choices and toolbar presses.
     *
     * @param event the event that occurred
     */
    @Override
    public void actionPerformed(ActionEvent event) {
        // Every event source is cast to Component, so sources must be Swing components.
        Component selectedComponent = (Component) event.getSource();
        // Commands are tested one after another, and the first match handles the event and
        // returns. Commands that match nothing fall through to the base frame at the end.
        if (event.getActionCommand().equals(strings[99])) {
            // make sure active editor is closed
            if (!canDiscardChanges()) {
                return;
            }
            SqlBookStore.setSessionKey(SqlBookStore.getSessionKey());
            AlbumDatabase.setDebugMode(AlbumDatabase.isDebugMode());
            VideoDatabase.setQueryFlag(VideoDatabase.getQueryFlag());
            showOptions(true);
            return;
        }
        if (event.getActionCommand().equals(strings[39])) {
            // make sure active editor is closed
            if (!canDiscardChanges()) {
                return;
            }
            if (!confirmUnsavedChanges()) {
                return;
            }
            setBusy(true);
            // The frame is marked busy before the options task starts.
            new OptionsDialogTask(this).start2();
            return;
        }
        if (event.getActionCommand().equals(strings[209])) {
            // make sure active editor is closed
            if (!canDiscardChanges()) {
                return;
            }
            if (!confirmUnsavedChanges()) {
                return;
            }
            bookController.showDetail();
            return;
        }
        if (event.getActionCommand().equals(strings[44])) {
            if (!confirmUnsavedChanges()) {
                return;
            }
            StatsDialog statsDialog = new StatsDialog(this, albumStore, bookStore, videoStore);
            statsDialog.setVisible(true);
            return;
        }
        if (event.getActionCommand().equals(strings[117])) {
            printPageRange();
            return;
        }
        if (event.getActionCommand().equals(strings[195])) {
            printSelection();
            return;
        }
        // PrintTask runs without the page dialog and progress dialog that the other print paths
        // use.
        if (event.getActionCommand().equals(strings[148])) {
            // print all the borrower records, with their loans
            new PrintTask(this).start2();
            return;
        }
        if (event.getActionCommand().equals(strings[25])) {
            showAboutDialog();
            return;
        }
        if (event.getActionCommand().equals(strings[286])) {
            printDocument();
            return;
        }
        if (event.getActionCommand().equals(strings[304])) {
            runDefaultAction();
            return;
        }
        if (event.getActionCommand().equals(strings[249])) {
            printTableReport();
            return;
        }
        if (event.getActionCommand().equals(strings[262])) {
            showOptionsDialog();
            return;
        }
        if (event.getActionCommand().equals(strings[40])) {
            bookController.export();
            return;
        }
        // Refresh runs synchronously between the two setBusy calls; without a browser, only the
        // status message appears.
        if (event.getActionCommand().equals(strings[231])) {
            setBusy(true);
            getStatusBar().showMessage(strings[108]);
            if (bookController != null) {
                bookController.refresh(true);
            }
            setBusy(false);
            return;
        }
        if (event.getActionCommand().equals(strings[30])) {
            bookController.showTable();
            return;
        }
        if (event.getActionCommand().equals(strings[175])) {
            bookController.showDetail();
            return;
        }

        if (event.getActionCommand().equals(strings[266])) {
            bookController.insertRecord();
            return;
        }
        if (event.getActionCommand().equals(strings[273])) {
            bookController.moveRecord();
            return;
        }

        if (event.getActionCommand().equals(strings[123])) {
            bookController.nextRecord();
            return;
        }
        if (event.getActionCommand().equals(strings[208])) {
            refreshViewMode();
            return;
        }

        if (event.getActionCommand().equals(strings[144])) {
            int viewOption = viewSelector.getSelectedIndex();
            // Index 0 (neutral) and -1 (nothing selected) are ignored. Resetting the selection to
            // 0 below fires this same command again, and this test ends that second call.
            if (viewOption <= 0) {
                return;
            }
            // Choosing the mode that is already active only resets the selector. Example: picking
            // entry 1 while in mode 2 calls refreshViewMode, the mode becomes 1, and the selector
            // returns to 0.
            if ((viewOption == 1) && (viewMode == 1)) {
                viewSelector.setSelectedIndex(0);
                return;
            }
            if ((viewOption == 2) && (viewMode == 2)) {
                viewSelector.setSelectedIndex(0);
                return;
            }
            refreshViewMode();

            viewSelector.setSelectedIndex(0);
            return;
        }
        if (event.getActionCommand().equals(strings[159])) {
            printTable();
            return;
        }
        if (event.getActionCommand().equals(strings[280])) {
            showDetails();
            return;
        }
        if (event.getActionCommand().equals(strings[33])) {
            unlock();
            return;
        }
        if (event.getActionCommand().equals(strings[128])) {
            searchController.setEditorText("");
            searchController.requestFocus();
            return;
        }
        if (event.getActionCommand().equals(strings[67])) {
            deleteSelection();
            return;
        }
        if (event.getActionCommand().equals(strings[263])) {
            formPanel.setValue("");
            formPanel.requestFocus();
            return;
        }
        if (event.getActionCommand().equals(strings[4])) {
            clearSearch();
            return;
        }
        if (event.getActionCommand().equals(strings[201])) {
            saveChanges();
            return;
        }
        if (event.getActionCommand().equals(strings[210])) {
            saveChanges();
            return;
        }
        if (event.getActionCommand().equals(strings[75])) {
            if (!confirmUnsavedChanges()) {
                return;
            }
            bookController.getResultTable().reset();
            return;
        }
        if (event.getActionCommand().equals(strings[191])) {
            if (!confirmUnsavedChanges()) {
                return;
            }
            searchController.broadcastExpression();
            return;
        }
        if (event.getActionCommand().equals(strings[78])) {
            // The source component travels with the request, and the request's command names the
            // work to do.
            ActionRequest request = new ActionRequest(selectedComponent);
            request.setCommand(strings[248]);
            submitRequest(request);
            return;
        }
        if (event.getActionCommand().equals(strings[220])) {
            // prompt for unsaved changes
            if (!confirmUnsavedChanges()) {
                return;
            }
            bookController.getListView().reset();
            return;
        }
        if (event.getActionCommand().equals(strings[237])) {
            // prompt for unsaved changes
            if (!confirmUnsavedChanges()) {
                return;
            }
            ActionRequest request = new ActionRequest(selectedComponent);
            request.setCommand(strings[157]);
            submitRequest(request);
            return;
        }
        if (event.getActionCommand().equals(strings[90])) {
            if (!confirmUnsavedChanges()) {
                return;
            }
            bookController.copyRecord();
            return;
        }
        if (event.getActionCommand().equals(strings[205])) {
            bookController.previousRecord();
            return;
        }
        super.actionPerformed(event);
        // After the base frame has handled this command, the license flags are recomputed from the
        // stored type. Declining to register in promptLogin exits the application by force.
        if (event.getActionCommand().equals(strings[285])) {
            // recheck the registration after the base frame handled the command
            settings.setRegistered(false);
            settings.setLicensed(false);
            if (settings.getLicenseType().equals(strings[81])) {
                settings.setRegistered(true);
                settings.setLicensed(true);
            }
            if (settings.getLicenseType().equals(strings[122])) {
                settings.setLicensed(true);
            }
            if (!promptLogin(strings[81])) {
                exit(true);
            }
            return;
        }
    }

    /**
     * Performs the command with the given id.
     */
    @Override
    public void handleCommand(String id) {
        // A file menu event is made so that menuSelected can recompute the file items, whose
        // enabled state then decides whether the printing commands below may run.
        MenuEvent e = new MenuEvent(fileMenu);
        if (id.equals(strings[102])) {
            refreshViewMode();
            return;
        }
        if (id.equals(strings[152])) {
            // The toggle button's action command shows the current mode: refreshViewMode sets this
            // value in mode 1, which leads to the table, while any other value leads to the detail
            // view.
            if (viewToggleButton.getActionCommand().equals(strings[268])) {
                bookController.showTable();
                return;
            }
            bookController.showDetail();
            return;
        }
        if (id.equals(strings[216])) {
            // Keyboard insert and move commands respect the enabled state of their tool bar
            // buttons.
            if (!insertButton.isEnabled()) {
                return;
            }
            bookController.insertRecord();
            return;
        }
        if (id.equals(strings[212])) {
            if (!moveButton.isEnabled()) {
                return;
            }
            bookController.moveRecord();
            return;
        }
        if (id.equals(strings[171])) {
            deleteSelection();
            return;
        }
        // These three commands put the search controller into modes 1, 0 and 2.
        if (id.equals(strings[19])) {
            searchController.setMode(1);
            return;
        }
        if (id.equals(strings[178])) {
            searchController.setMode(0);
            return;
        }
        if (id.equals(strings[95])) {
            searchController.setMode(2);
            return;
        }
        if (id.equals(strings[65])) {
            clearSearch();
            return;
        }
        // These commands select criteria fields 51, 42, 6, 48, 0 and 52.
        if (id.equals(strings[303])) {
            formPanel.setActiveField(51);
            return;
        }
        if (id.equals(strings[269])) {
            formPanel.setActiveField(42);
            return;
        }
        if (id.equals(strings[22])) {
            formPanel.setActiveField(6);
            return;
        }
        if (id.equals(strings[143])) {
            formPanel.setActiveField(48);
            return;
        }
        if (id.equals(strings[259])) {
            formPanel.setActiveField(0);
            return;
        }
        if (id.equals(strings[300])) {
            formPanel.setActiveField(52);
            return;
        }

        // Each print command is checked against its own file item: export leads to printDocument,
        // print to printTableReport, save-as to printSelection, save to printPageRange, and
        // properties to runDefaultAction. An id that matches nothing is ignored.
        if (id.equals(strings[5])) {
            menuSelected(e);
            if (!exportItem.isEnabled()) {
                return;
            }
            printDocument();
            return;
        }
        if (id.equals(strings[58])) {
            menuSelected(e);
            if (!printItem.isEnabled()) {
                return;
            }
            printTableReport();
            return;
        }
        if (id.equals(strings[221])) {
            menuSelected(e);
            if (!saveAsItem.isEnabled()) {
                return;
            }
            printSelection();
            return;
        }
        if (id.equals(strings[140])) {
            menuSelected(e);
            if (!saveItem.isEnabled()) {
                return;
            }
            printPageRange();
            return;
        }
        if (id.equals(strings[93])) {
            showAboutDialog();
            return;
        }
        if (id.equals(strings[213])) {
            menuSelected(e);
            if (propertiesItem.isEnabled()) {
                runDefaultAction();
            }
            return;
        }
    }

    /**
     * Runs the search described by the snapshot, either as a term search or as a query on one of the libraries.
     */
    @Override
    public void onSelect(Snapshot snapshot) {
        if (!canDiscardChanges()) {
            return;
        }
        if (!confirmUnsavedChanges()) {
            return;
        }
        // A term search sends up to three terms and shows the browser first, which can wait for
        // the startup task.
        if (snapshot.isTermSearch()) {
            String[] terms = {snapshot.getFirstTerm(), snapshot.getSecondTerm(), snapshot.getThirdTerm()};
            setBusy(true);
            statusBar.clear();
            showBookPanel(-1, false);
            bookController.selectView(settings.getInt(strings[69], 0));
            bookController.searchTerms(terms, false);
            return;
        }
        String query = snapshot.getQuery();
        // A blank query is ignored before the frame is marked busy.
        if (TextUtils2.isBlankString(query)) {
            return;
        }
        setBusy(true);
        // The query's kind picks the library. When none of the three flags is set, the library
        // already selected stays in use.
        if (snapshot.isBookQuery()) {
            AppContext.selectLibrary(bookStore);
        } else if (snapshot.isAlbumQuery()) {
            AppContext.selectLibrary(albumStore);
        } else if (snapshot.isVideoQuery()) {
            AppContext.selectLibrary(videoStore);
        }
        statusBar.clear();
        showBookPanel(-1, false);
        bookController.selectView(settings.getInt(strings[69], 0));
        bookController.search(query, false);
    }

    public void printDocument() {
        // make sure active editor is closed
        if (!canDiscardChanges()) {
            return;
        }
        if (!confirmUnsavedChanges()) {
            return;
        }
        // Printing needs a result table; without one the method returns quietly.
        ItemListPanel table = bookController.getResultTable();
        if (table == null) {
            return;
        }
        PrinterJob pj = PrinterJob.getPrinterJob();
        statusBar.setMessage(strings[272]);
        PrintSetupDialog2 pd = new PrintSetupDialog2(this, pj, strings[155]);
        statusBar.setMessage(strings[89]);
        pd.setVisible(true);
        if (pd.isCancelled()) {
            // canceled
            return;
        }
        // Clearing the field first means itemAdded ignores progress when no dialog is shown, as
        // happens in build type 3.
        printProgressDialog = null;
        if (settings.getBuildType() != 3) {
            setBusy(true);
            printProgressDialog = new ProgressDialog(this);
            printProgressDialog.setIndeterminate();
            printProgressDialog.setMessage(strings[59]);
            // The dialog does not offer cancelling, but its cancel button still reports to
            // actionPerformed.
            printProgressDialog.setCancelable(false);
            cancelButton = printProgressDialog.getCancelButton();
            cancelButton.addActionListener(this);
            printProgressDialog.setVisible(true);
        }
        // The job receives this frame as its listener only outside build type 3, and only then do
        // progress and errors reach itemAdded and itemRemoved.
        printTask = new BarcodePrintable(pj, table);
        if (settings.getBuildType() != 3) {
            printTask.setPanelListener(this);
        }
        printTask.start();
    }

    public void runDefaultAction() {
        bookController.getListView().reset();
    }

    public void printPageRange() {
        // make sure active editor is closed
        if (!canDiscardChanges()) {
            return;
        }
        if (!confirmUnsavedChanges()) {
            return;
        }

        ItemListPanel table = bookController.getResultTable();
        if (table == null) {
            return;
        }

        PrinterJob pj = PrinterJob.getPrinterJob();
        statusBar.setMessage(strings[174]);
        // Mode 1 of the page range dialog is used here; printSelection opens the same dialog in
        // mode 3.
        PageRangeDialog prd = new PageRangeDialog(this, 1, pj, strings[107]);
        statusBar.setMessage(strings[162]);
        prd.setVisible(true);
        if (prd.isCancelled()) {
            // canceled
            return;
        }
        if (settings.getBuildType() != 3) {
            setBusy(true);
            printProgressDialog = new ProgressDialog(this);
            printProgressDialog.setIndeterminate();
            printProgressDialog.setMessage(strings[100]);
            printProgressDialog.setCancelable(false);
            cancelButton = printProgressDialog.getCancelButton();
            cancelButton.addActionListener(this);
            printProgressDialog.setVisible(true);
        }
        // Runs like printDocument, but with a ReportPrinter over the same result table.
        printTask = new ReportPrinter(pj, table);
        if (settings.getBuildType() != 3) {
            printTask.setPanelListener(this);
        }
        printTask.start();
    }

    public void printSelection() {
        // make sure active editor is closed
        if (!canDiscardChanges()) {
            return;
        }
        if (!confirmUnsavedChanges()) {
            return;
        }
        ItemListPanel table = bookController.getResultTable();
        if (table == null) {
            return;
        }
        PrinterJob pj = PrinterJob.getPrinterJob();
        statusBar.setMessage(strings[174]);
        PageRangeDialog prd = new PageRangeDialog(this, 3, pj, strings[132]);
        statusBar.setMessage(strings[162]);
        prd.setVisible(true);
        if (prd.isCancelled()) {
            // canceled
            return;
        }
        if (settings.getBuildType() != 3) {
            setBusy(true);
            printProgressDialog = new ProgressDialog(this);
            printProgressDialog.setIndeterminate();
            printProgressDialog.setMessage(strings[100]);
            printProgressDialog.setCancelable(false);
            cancelButton = printProgressDialog.getCancelButton();
            cancelButton.addActionListener(this);
            printProgressDialog.setVisible(true);
        }
        // Runs like printPageRange, but with a LoanSlipPrinter.
        printTask = new LoanSlipPrinter(pj, table);
        if (settings.getBuildType() != 3) {
            printTask.setPanelListener(this);
        }
        printTask.start();
    }

    public void showAboutDialog() {
        // make sure active editor is closed
        if (!canDiscardChanges()) {
            return;
        }
        if (!confirmUnsavedChanges()) {
            return;
        }
        HelpManager.showAboutPage(this);
    }

    /**
     * Prints the result table fitted to the page width.
     */
    public void printTableReport() {
        // make sure active editor is closed
        if (!canDiscardChanges()) {
            return;
        }
        if (!confirmUnsavedChanges()) {
            return;
        }
        ItemListPanel table = bookController.getResultTable();
        if (table == null) {
            return;
        }
        try {
            // JTable.print shows its own print dialog and waits for the job. The header comes from
            // a MessageFormat message, and no footer is printed.
            table.getTable().print(JTable.PrintMode.FIT_WIDTH, new MessageFormat(settings.getMessage(
                    strings[51])), null);
        } catch (PrinterException ex) {
            // A printer failure is logged and shown to the user, and the frame keeps running.
            AppLogger.mainLogger.debug(ex, ex);
            Dialogs.showError(this, statusBar, ex.getMessage(), null);
        }
    }

    /**
     * Updates the enabled state of menu items and buttons for the type of the current criteria.
     */
    public void updateForMode(int dbMode) {
        int type = getDatabase().getAccessMode();
        switch (type) {
            case 2:
                viewingAllowed = false;
                editingAllowed = false;
                break;

            case 1:
                viewingAllowed = false;
                editingAllowed = true;
                break;

            case 0:
                viewingAllowed = true;
                editingAllowed = true;
                break;
        }
        // nextButton, nextMenuItem, modifyMenuItem and modifyButton follow viewingAllowed, while
        // splitButton is always reset to disabled here.
        nextButton.setEnabled(viewingAllowed);
        nextMenuItem.setEnabled(viewingAllowed);
        splitButton.setEnabled(false);
        modifyMenuItem.setEnabled(viewingAllowed);
        modifyButton.setEnabled(viewingAllowed);
        // Access mode 0 disables the lookup item. The maintenance or platform preferences item and
        // the update item are enabled only when the preference is true.
        if (type == 0) {
            lookupMenuItem.setEnabled(false);
            if (!settings.getBoolean(strings[293],
                    false)) {
                return;
            }
            if (settings.getBuildType() != 3) {
                maintenanceMenuItem.setEnabled(true);
            } else {
                MacAppSupport.setPreferencesEnabled(true);
            }
            updateMenuItem.setEnabled(true);
        } else {
            // In the other modes the lookup item is enabled, and the maintenance and update items
            // are disabled only when a second preference is true.
            lookupMenuItem.setEnabled(true);
            if (settings.getBoolean(strings[46],
                    false)) {
                if (settings.getBuildType() != 3) {
                    maintenanceMenuItem.setEnabled(false);
                } else {
                    MacAppSupport.setPreferencesEnabled(false);
                }
                updateMenuItem.setEnabled(false);
            }
        }
    }

    /**
     * Reloads the database and resets the tool bar, the view list and the browser.
     */
    @Override
    public void applyOptions() {
        AppLogger.mainLogger.debug(strings[15]);
        // The primary library is selected, and the browser saves its settings and is released
        // before it is dropped.
        selectLibrary(getPrimaryLibrary());
        if (bookController != null) {
            bookController.saveSettings();
            bookController.release();
        }
        statusBar.clear();
        refreshMenus();
        closePanels();
        detailPanel = null;
        bookController = null;
        // The label and toggle styles depend on the mode shown by the toggle button's current
        // action command.
        String modeActionCommand = viewToggleButton.getActionCommand();
        if (modeActionCommand.equals(strings[268])) {
            toolBar.styleLabel(pageLabel, strings[64],
                    strings[233]);
            toolBar.styleButton(viewToggleButton,
                    strings[116],
                    strings[131], strings[276]);
        } else {
            toolBar.styleLabel(pageLabel,
                    strings[151],
                    strings[228]);
            toolBar.styleButton(viewToggleButton,
                    strings[182],
                    strings[215],
                    strings[53]);
        }
        toolBar.styleButton(moveButton, strings[185],
                strings[183], strings[156]);
        toolBar.styleButton(insertButton, strings[16],
                strings[119], strings[265]);
        toolBar.styleButton(nextButton, strings[270],
                strings[238],
                strings[167]);
        toolBar.styleButton(lookupButton, strings[196],
                strings[105],
                strings[56]);
        toolBar.styleButton(splitButton, strings[282],
                strings[83],
                strings[226]);
        toolBar.styleButton(mergeButton, strings[197],
                strings[283],
                strings[23]);
        toolBar.styleButton(rotateButton, strings[84],
                strings[57],
                strings[284]);

        toolBar.styleButton(helpButton, strings[230],
                strings[202], strings[76]);
        viewSelector.updateToolTip(strings[73], strings[11]);
        // The view selector is shown only when its setting is set.
        viewSelector.setVisible(settings.isSet(strings[165]));
        searchController.reloadItems();
        formPanel.refreshEditable();

        // check for look and feel change
        if (!settings.getString(strings[298]).equals(
                UIManager.getLookAndFeel().getClass().getName())) {
            SwingUtilities.updateComponentTreeUI(this);
            HelpManager.refreshLookAndFeel();
        }

        // The session is rebuilt after restyling, and it creates the criteria field and the empty
        // panel slots that the browser needs.
        resetSession();

        Vector availViews = settings.getList(strings[12]);
        Vector viewVector = new Vector();
        // Each view title is paired with the text stored under a key built from its index; for
        // example, view 2 reads the key made of one prefix string, "2" and one suffix string.
        for (int v = 0, maxView = availViews.size(); v < maxView; v++) {
            Object viewTitle = availViews.elementAt(v);
            viewVector.addElement(new Pair(viewTitle,
                    settings.getText(strings[21] + v + strings[287])));
        }
        viewSelector.setModel(new DefaultComboBoxModel(viewVector));
        // The first view is selected only when the list is not empty.
        if (viewSelector.getItemCount() > 0) {
            viewSelector.setSelectedIndex(0);
        }
        showBookPanel(-1, false);
        AppLogger.mainLogger.debug(strings[115]);
    }

    @Override
    public CancellableTask getCurrentDocument() {
        return null;
    }

    /** Returns the guard state of the obfuscated callers: none (null) at run time. */
    public static int[] getSavedState() {
        return savedState;
    }

    /**
     * Shows the borrower editor, where the borrower records are listed,
     * added, changed and deleted; the borrowers are kept in the primary
     * library.
     */
    @Override
    public void showOptionsDialog() {
        // Open panels must close before the editor is shown; a refusal leaves the screen as it
        // was.
        if (!closePanels()) {
            return;
        }
        // The editor is built once with the primary library selected and is reused until a session
        // reset clears it.
        if (detailPanel == null) {
            AppContext.selectLibrary(bookStore);
            detailPanel = new EntryEditorPanel(this, searchController);
        }
        getContentPane().add(detailPanel, BorderLayout.CENTER);
        validate();
        repaint(0, 0, getSize().width, getSize().height);
    }

    /** Lends the item selected in the list to a borrower. */
    @Override
    public void showCopiesDialog() {
        // Acts only while the browser is shown; otherwise the request is ignored.
        if (bookController != null && getContentPane().isAncestorOf(bookController)) {
            bookController.insertRecord();
        }
    }

    /**
     * Returns the items a borrower has on loan, from the three libraries, as
     * MediaObjects with their loan dates.
     *
     * @param recordId the id of the borrower record
     * @return the items, none if the borrower is unknown
     */
    @Override
    public Vector getLoans(long recordId) {
        Vector loans = new Vector();
        // Returns an empty Vector when the primary store is missing or has no record with this id.
        Book2 borrower = bookStore == null ? null : Book2.findById(bookStore, recordId);
        if (borrower == null) {
            return loans;
        }
        Vector conditions = new Vector();
        // One condition on the loan's borrower column, equal to the borrower's quoted volume, is
        // used for every library.
        conditions.addElement(Book.LOAN_BORROWER + " = " + Book.quote(borrower.getVolume()));
        Book[] libraries = {bookStore, albumStore, videoStore};
        for (int i = 0; i < libraries.length; i++) {
            // Stores that are null or closed are skipped. Example: with only the album store
            // closed, loans come from the book and video stores.
            if (libraries[i] == null || !libraries[i].isOpen()) {
                continue;
            }
            Vector items = libraries[i].queryList(conditions);
            // A null result from a store adds nothing.
            if (items != null) {
                loans.addAll(items);
            }
        }
        return loans;
    }

    /** Follows the progress of a print job; its progress dialog closes when the job ends. */
    public void itemAdded(ProgressEvent event) {
        if (printProgressDialog == null) {
            return;
        }
        // The job counts as done when it is cancelled, when value reaches a positive maximum, or
        // when current reaches a positive total. Example: maximum 10 with value 10 ends it, while
        // maximum 0 skips that test.
        boolean done = event.isCancelled() || (event.getMaximum() > 0 && event.getValue() >= event.getMaximum())
                || (event.getTotal() > 0 && event.getCurrent() >= event.getTotal());
        if (done) {
            printProgressDialog.setVisible(false);
            printProgressDialog.dispose();
            printProgressDialog = null;
            // The busy state set when printing began is cleared only here, once the dialog is
            // gone.
            setBusy(false);
        }
    }

    /** Shows the error of a print job. */
    public void itemRemoved(ProgressEvent event) {
        // Errors are shown, but the progress dialog stays open until itemAdded sees the end of the
        // job.
        Dialogs.showError(this, statusBar, event.getMessage(), null);
    }

    /** The frame owns the dialogs of its print jobs. */
    public Component getComponent() {
        return this;
    }

    /**
     * Asks the user to register until the registration matches the given license type.
     *
     * @return false if the user declines to register
     */
    protected boolean promptLogin(String failedPassword) {
        // When the copy is already registered, the loop does not run and the method returns true
        // at once.
        while (!settings.isRegistered()) {
            if (!Dialogs.confirm(getOwnerFrame(), settings.getMessage(strings[77]), settings.getMessage(strings[154]))) {
                return false;
            }
            LicenseDialog userProfile = new LicenseDialog(getOwnerFrame());
            userProfile.showKeyPanel(true);
            userProfile.setVisible(true);

            // After the license dialog closes, both flags are recomputed: the copy counts as
            // registered only when the stored type equals the value passed in, and the prompt
            // repeats otherwise.
            settings.setRegistered(false);
            settings.setLicensed(false);
            if (settings.getLicenseType().equals(failedPassword)) {
                settings.setRegistered(true);
                settings.setLicensed(true);
            }
        }
        return true;
    }
}
