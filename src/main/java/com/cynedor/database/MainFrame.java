package com.cynedor.database;

import com.cynedor.actions.HelpManager;
import com.cynedor.dialog.AuthService;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.MenuFactory;
import com.cynedor.ui.TitledFormPanel;
import com.cynedor.ui2.AppContext;
import com.cynedor.ui2.Book;
import com.cynedor.ui2.MacAppSupport;
import com.cynedor.ui2.ProcessDialog;
import com.cynedor.ui2.SelectionListener2;
import com.cynedor.album.AlbumDatabase;
import com.cynedor.book.SqlBookStore;
import com.cynedor.episode.ui.VideoDatabase;
import com.cynedor.util.AppLogger;
import com.cynedor.util.BrowserLauncher;
import com.cynedor.util.ErrorDialog;
import com.cynedor.util.ResourceCache;
import com.cynedor.util.Settings;
import com.cynedor.util.TextUtils2;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.MenuEvent;

public class MainFrame extends MenuFactory implements ActionListener, SelectionListener2, ChangeListener {

    public static String bookKind;
    public static String noteKind;
    public static String markKind;
    protected JMenuItem revertItem;
    protected JMenuItem unlockItem;
    protected LocalizedButton okButton;
    protected LocalizedButton cancelButton;
    protected JMenu utilitiesMenu;
    protected JMenuItem importItem;
    protected JMenuItem exportItem;
    protected JMenuItem printItem;
    protected JMenuItem resetItem;
    protected JMenuItem backupItem;
    protected JMenu reviewMenu;
    protected JMenuItem copyItem;
    protected JMenuItem moveItem;
    protected JMenuItem pasteItem;
    protected JPanel mainPanel;
    protected JTabbedPane tabs;
    private int selectedIndex = -1;
    protected JPanel buttonPanel;
    protected RegistrationPanel contentsPanel;
    protected RegistrationPanel notesPanel;
    protected RegistrationPanel marksPanel;
    protected EntryEditorPanel pageListPanel;
    protected EntryEditorPanel noteListPanel;
    protected EntryEditorPanel markListPanel;
    protected ConnectionPanel pagePanel;
    private static final String[] strings;

    static {
        // each block holds length-prefixed entries; every char is XOR-masked with the block key and a rotating table
        String[] decoded = new String[222];
        int count = 0;
        String[] blocks = {"", ""};
        char[] firstLengths = {'\u0002', '\u0006'};
        int[] keys = {11, 79};
        int[] mask = {17, 103, 40, 10, 107, 58, 76};
        for (int block = 0; block < blocks.length; block++) {
            String data = blocks[block];
            int length = data.length();
            char entryLength = firstLengths[block];
            int pos = -1;
            while (true) {
                if (data.isEmpty()) break;
                pos++;
                char[] chars = data.substring(pos, pos + entryLength).toCharArray();
                int index = 0;
                do {
                    chars[index] ^= (char) (keys[block] ^ mask[index % 7]);
                    index++;
                } while (index < chars.length);
                decoded[count++] = new String(chars).intern();
                if ((pos += entryLength) >= length) {
                    break;
                }
                entryLength = data.charAt(pos);
            }
        }
        strings = decoded;
        bookKind = strings[67];
        noteKind = strings[0];
        markKind = strings[170];
    }

    public MainFrame(final String[] args) {
        /* log header string */
        {
            AppLogger.mainLogger.debug(settings.format(strings[4], new Object[]{strings[144]}));
        }
        /* log option strings */
        {
            AppLogger.mainLogger.debug(strings[54] + settings.getMode() + strings[122] + 1 + strings[154] + 2 + strings[68] + 3);
            AppLogger.mainLogger.debug(strings[131] + settings.getLogLevel() + strings[143] +
                    1 + strings[216] + 2 + strings[204] +
                    3 + strings[166] + 4 + strings[206] +
                    5 + strings[165] + 6 + strings[192] + 7);
        }
        /* log initialization strings */
        {
            AppLogger.mainLogger.debug(strings[158] + settings.getString(strings[186])
                    + strings[28] + settings.getString(strings[40]) + strings[80] +
                    settings.getProperty(strings[12], strings[214]) + strings[183] +
                    settings.getProperty(strings[8], strings[14]) + strings[36] + settings.getProperty(strings[74], strings[187]));
            AppLogger.mainLogger.debug(strings[147] + settings.getString(strings[43]));
            AppLogger.mainLogger.debug(strings[83] + Settings.describeStore());
            AppLogger.mainLogger.debug(strings[123] + settings.describeSystem());
            AppLogger.mainLogger.debug(strings[63] + settings.describeRuntime());
            AppLogger.mainLogger.debug(strings[50] + settings.describeConfiguration());
            AppLogger.mainLogger.debug(strings[128] + Settings.describeDefaults());
            AppLogger.mainLogger.debug(strings[120] + settings.getString(strings[118]));
            AppLogger.mainLogger.debug(strings[90] + settings.getString(strings[84]));
        }

		/* initialize screen */
        this.setTitle(settings.getString(strings[88]) + strings[135] + strings[144]);
        ErrorDialog.setPrefix(settings.getString(strings[46]) + strings[135] +
                strings[144]);

        /* initialize native Mac OS X application handling */
        try {
            new MacAppSupport(this);
        } catch (NoClassDefFoundError ex) {
            // ignored
        }

        /* set the main frame dialog content, panels, and menus */
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);

        // initialize main menu - File menu
        {
            openItem = createMenuItem(strings[130], strings[27], (ActionListener) this);
            openItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_L, Event.CTRL_MASK, true));
            openItem.setMnemonic('L');
            fileMenu.add(openItem);
            saveItem = createMenuItem(strings[221], strings[160], (ActionListener) this);
            saveItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, Event.CTRL_MASK, true));
            saveItem.setMnemonic('S');
            fileMenu.add(saveItem);
            fileMenu.addSeparator();
            revertItem = createMenuItem(strings[25], strings[64], (ActionListener) this);
            revertItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R, Event.CTRL_MASK, true));
            revertItem.setMnemonic('R');
            fileMenu.add(revertItem);
            unlockItem = createMenuItem(strings[218], strings[156], (ActionListener) this);
            unlockItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_U, Event.CTRL_MASK, true));
            unlockItem.setMnemonic('U');
            fileMenu.add(unlockItem);
            if (settings.getMode() != 3) {
                fileMenu.addSeparator();
                exitItem = createMenuItem(strings[213], (ActionListener) this);
                exitItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, Event.CTRL_MASK, true));
                exitItem.setMnemonic('x');
                fileMenu.add(exitItem);
            }
        }

        // initialize main menu - Edit menu
        {
            undoItem = createIconMenuItem(strings[139], strings[85], strings[39], (ActionListener) this);
            undoItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Z, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
            undoItem.setMnemonic('U');
            cutItem = createIconMenuItem(strings[38], strings[208], strings[151], (ActionListener) this);
            cutItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
            cutItem.setMnemonic('t');
            editMenu.add(cutItem);
            super.copyItem = createIconMenuItem(strings[159], strings[109], strings[22], (ActionListener) this);
            super.copyItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
            super.copyItem.setMnemonic('C');
            editMenu.add(super.copyItem);
            super.pasteItem = createIconMenuItem(strings[176], strings[168], strings[61],
                    (ActionListener) this);
            super.pasteItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
            super.pasteItem.setMnemonic('P');
            editMenu.add(super.pasteItem);
            deleteItem = createIconMenuItem(strings[202], strings[72], strings[15], (ActionListener) this);
            deleteItem.setMnemonic('D');
            editMenu.add(deleteItem);
            editMenu.addSeparator();
            selectAllItem = createIconMenuItem(strings[138], strings[47], strings[114], (ActionListener) this);
            selectAllItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
            selectAllItem.setMnemonic('A');
            editMenu.add(selectAllItem);
            // reviewMenu
            reviewMenu = new JMenu(settings.getString(strings[200]));
            reviewMenu.setMnemonic('D');
            reviewMenu.addMenuListener(this);
            copyItem = createMenuItem(strings[161], strings[220], (ActionListener) this);
            copyItem.setMnemonic('B');
            reviewMenu.add(copyItem);
            moveItem = createMenuItem(strings[16], strings[19], (ActionListener) this);
            moveItem.setMnemonic('M');
            reviewMenu.add(moveItem);
            pasteItem = createMenuItem(strings[100], strings[62], (ActionListener) this);
            pasteItem.setMnemonic('V');
            reviewMenu.add(pasteItem);
            menuBar.add(reviewMenu);
            utilitiesMenu = new JMenu(settings.getString(strings[209]));
            utilitiesMenu.setMnemonic('S');
            importItem = createMenuItem(strings[164], strings[20], (ActionListener) this);
            importItem.setMnemonic('T');
            utilitiesMenu.add(importItem);
            exportItem = createMenuItem(strings[194], strings[9], (ActionListener) this);
            exportItem.setMnemonic('S');
            utilitiesMenu.add(exportItem);
            printItem = createMenuItem(strings[153], strings[201], (ActionListener) this);
            printItem.setMnemonic('P');
            utilitiesMenu.add(printItem);
            resetItem = createMenuItem(strings[171], strings[94], (ActionListener) this);
            resetItem.setMnemonic('I');
            utilitiesMenu.add(resetItem);
            backupItem = createMenuItem(strings[132], strings[181], (ActionListener) this);
            backupItem.setMnemonic('U');
            utilitiesMenu.add(backupItem);
            if (settings.getMode() == 1) menuBar.add(utilitiesMenu);
        }

        // initialize main menu - Help menu
        {
            helpMenu = new JMenu(settings.getString(strings[110]));
            if (settings.getMode() != 3) helpMenu.setMnemonic('H');
            helpItem = createIconMenuItem(strings[191], strings[44], strings[136], (ActionListener) this);
            if (settings.getMode() == 3)
                helpItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_HELP, 0));
            helpItem.setMnemonic('S');
            helpMenu.add(helpItem);
            searchItem = createIconMenuItem(strings[60], strings[210], strings[21], (ActionListener) this);
            searchItem.setMnemonic('C');
            helpMenu.add(searchItem);
            indexItem = createIconMenuItem(strings[32], strings[75], strings[104], (ActionListener) this);
            indexItem.setMnemonic('R');
            helpMenu.add(indexItem);
            onlineItem = createIconMenuItem(strings[55], strings[37], strings[65], (ActionListener) this);
            onlineItem.setMnemonic('I');
            helpMenu.addSeparator();
            updatesItem = createIconMenuItem(strings[180], strings[33], strings[175], (ActionListener) this);
            updatesItem.setMnemonic('T');
            helpMenu.add(updatesItem);
            registerItem = createMenuItem(strings[73], strings[111], (ActionListener) this);
            registerItem.setMnemonic('N');
            helpMenu.add(registerItem);
            supportItem = createMenuItem(strings[184], strings[203], (ActionListener) this);
            supportItem.setMnemonic('K');
            helpMenu.add(supportItem);
            helpMenu.addSeparator();
            licenseItem = createIconMenuItem(strings[119], strings[133], strings[69], (ActionListener) this);
            licenseItem.setMnemonic('o');
            releaseNotesItem = createMenuItem(strings[41], strings[177], (ActionListener) this);
            releaseNotesItem.setMnemonic('r');
            checkItem = createIconMenuItem(strings[93], strings[92], strings[190], (ActionListener) this);
            checkItem.setMnemonic('U');
            tipsItem = createIconMenuItem(strings[108], strings[124], strings[219], (ActionListener) this);
            tipsItem.setMnemonic('S');
            helpMenu.add(tipsItem);
            if (settings.getMode() != 2) {
                aboutItem = createIconMenuItem(strings[115], strings[207], strings[97], (ActionListener) this);
                aboutItem.setMnemonic('L');
                helpMenu.add(aboutItem);
            }
            if (settings.getMode() != 3) {
                diagnosticsItem = createMenuItem(strings[196], strings[121], (ActionListener) this);
                diagnosticsItem.setMnemonic('A');
                helpMenu.add(diagnosticsItem);
            }
            menuBar.add(helpMenu);
        }

		/* add MenuBar and MainPanel to MainFrame */
        getRootPane().setJMenuBar(menuBar);

		/* remove temporary startup MainPanel */
        this.getContentPane().remove(toolBar);

		/* initialize cache */
        ResourceCache.init();
        Bootstrap.start();

		/* initialize tabbed main panel */
        this.mainPanel = new JPanel(new BorderLayout());
        tabs = new JTabbedPane();
        tabs.setTabLayoutPolicy(JTabbedPane.WRAP_TAB_LAYOUT);
        tabs.addChangeListener(this);
        pagePanel = new ConnectionPanel(this, bookKind);
        tabs.addTab(settings.getString(strings[137]), pagePanel);
        contentsPanel = new RegistrationPanel(this, bookKind);
        tabs.addTab(settings.getString(strings[91]), contentsPanel);
        notesPanel = new RegistrationPanel(this, noteKind);
        tabs.addTab(settings.getString(strings[57]), notesPanel);
        marksPanel = new RegistrationPanel(this, markKind);
        tabs.addTab(settings.getString(strings[116]), marksPanel);
        pageListPanel = new EntryEditorPanel(this, SqlBookStore.getSchema(), bookKind);
        tabs.addTab(settings.getString(strings[141]), pageListPanel);
        noteListPanel = new EntryEditorPanel(this, AlbumDatabase.getSchema(), noteKind);
        tabs.addTab(settings.getString(strings[70]), noteListPanel);
        markListPanel = new EntryEditorPanel(this, VideoDatabase.getSchema(), markKind);
        tabs.addTab(settings.getString(strings[24]), markListPanel);
        mainPanel.add(tabs, strings[167]);

		/* initialize ok and cancel buttons panel */
        buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 10));
        okButton = new LocalizedButton(strings[149]);
        okButton.setActionCommand(strings[160]);
        okButton.addActionListener(this);
        buttonPanel.add(okButton);
        cancelButton = new LocalizedButton(strings[145]);
        cancelButton.setActionCommand(strings[64]);
        cancelButton.addActionListener(this);
        buttonPanel.add(cancelButton);
        mainPanel.add(buttonPanel, strings[96]);

		/* add main tabbed panel and button panel to MainFrame */
        this.getContentPane().add(mainPanel, strings[152]);

		/* set CellLabel status and dimensions */
        contentPanel.setStatus(strings[13]);
        if (settings.getMode() == 2) {
            this.setSize(700, 750);
        } else {

            if (settings.getMode() == 3)
                this.setSize(550, 650);
            else
                this.setSize(500, 600);
        }
        restoreBounds(strings[98]);

		/* set visibility of MainFrame */
        this.setVisible(true);
        if (AppContext.current() != null)
            MainFrame.setArgs(new String[4]);
    }

    /**
     * Returns whether the frame may close by checking for uncommitted data,
     * displaying a confirm dialog if necessary.
     */
    public boolean confirmClose() {
        boolean commit = false;

        if (!pagePanel.isDismissable())
            return false;
        if (!pagePanel.isSaved()) {
            tabs.setSelectedComponent(pagePanel);
            commit = true;
        }
        if (!contentsPanel.isDismissable())
            return false;
        if (!contentsPanel.isSaved()) {
            tabs.setSelectedComponent(contentsPanel);
            commit = true;
        }
        if (!notesPanel.isDismissable())
            return false;
        if (!notesPanel.isSaved()) {
            tabs.setSelectedComponent(notesPanel);
            commit = true;
        }
        if (!marksPanel.isDismissable())
            return false;
        if (!marksPanel.isSaved()) {
            tabs.setSelectedComponent(marksPanel);
            commit = true;
        }
        if (!pageListPanel.isDismissable())
            return false;
        if (!pageListPanel.isSaved()) {
            tabs.setSelectedComponent(pageListPanel);
            commit = true;
        }
        if (!noteListPanel.isDismissable())
            return false;
        if (!noteListPanel.isSaved()) {
            tabs.setSelectedComponent(noteListPanel);
            commit = true;
        }
        if (!markListPanel.isDismissable())
            return false;
        if (!markListPanel.isSaved()) {
            tabs.setSelectedComponent(markListPanel);
            commit = true;
        }
        if (commit) {
            /* ask user what to do */
            switch (Dialogs.askThreeOptions(this)) {
                case 1:
                    pagePanel.save();
                    contentsPanel.save();
                    notesPanel.save();
                    marksPanel.save();
                    pageListPanel.save();
                    noteListPanel.save();
                    markListPanel.save();
                    return true;
                case 0:
                    verifyCurrentTab();
                    saveWindowState(strings[98], true);
                    Bootstrap.stop();
                    pagePanel.reload();
                    contentsPanel.reload();
                    notesPanel.reload();
                    marksPanel.reload();
                    pageListPanel.reload();
                    noteListPanel.reload();
                    markListPanel.reload();
                    return true;
                default:
                    this.setVisible(true);
                    return false;
            }
        } else
            return true;
    }

    /**
     * Returns whether the current tab is valid, warning when no panel or more
     * than one panel has a selection.
     */
    public boolean checkSelection() {
        if (selectedIndex == -1)
            return false;

        TitledFormPanel component = (TitledFormPanel) tabs.getComponentAt(selectedIndex);
        if (!component.isDismissable()) {
            tabs.setSelectedComponent(component);
            return false;
        }
        int count = 0;
        RegistrationPanel panel = null;
        if (contentsPanel.hasSelection()) {
            count++;
            panel = contentsPanel;
        }
        if (notesPanel.hasSelection()) {
            count++;
            if (panel == null)
                panel = notesPanel;
        }
        if (marksPanel.hasSelection()) {
            count++;
            if (panel == null)
                panel = marksPanel;
        }
        if (count == 0) {
            Toolkit.getDefaultToolkit().beep();
            if (Dialogs.confirm(this, settings.getString(strings[174]), settings.getString(strings[179]))) {
                tabs.setSelectedComponent(contentsPanel);
                return false;
            }

        } else if (count > 1) {
            Dialogs.showError(this, null, settings.getString(strings[129]),
                    settings.getString(strings[127]));
            if (panel != null)
                tabs.setSelectedComponent(panel);
            return false;
        }
        return true;
    }

    /**
     * Deactivates the currently selected tab, keeping it selected if that fails.
     */
    public void verifyCurrentTab() {
        if (selectedIndex == -1)
            return;

        TitledFormPanel component = (TitledFormPanel) tabs.getComponentAt(selectedIndex);
        if (!component.isValidInput()) {
            tabs.setSelectedComponent(component);
            return;
        }
    }

    /**
     * Asks for two pass phrases and reports whether the second one was accepted.
     */
    public void resetData() {
        String password = AuthService.promptPassword(this, strings[99],
                settings.getString(strings[26]), strings[78], false);
        if (TextUtils2.isBlankString(password)) return;

        /* check if password matches */
        if (!password.equals(strings[157]) && !password.equals(strings[106])) {
            Dialogs.showError(this, null, settings.getString(strings[113]),
                    settings.getString(strings[193]));
            return;
        }
        password = AuthService.promptPassword(this, strings[99], settings.getString(strings[26]), strings[173]);
        if (!TextUtils2.isBlankString(password) && password.equals(strings[51])) {
            Dialogs.showInfo(this, null, settings.getString(strings[107]), settings.getString(strings[3]));

        } else {
            Dialogs.showError(this, null, settings.getString(strings[105]),
                    settings.getString(strings[193]));
        }
    }

    /**
     * Asks for a pass phrase and, once it is accepted, for a second one before reporting success.
     */
    public void removeData() {
        String password = AuthService.promptPassword(this, strings[99],
                settings.getString(strings[26]), strings[78]);
        if (TextUtils2.isBlankString(password)) return;

        /* check if password matches */
        if (!password.equals(strings[51])) {
            Dialogs.showError(this, null, settings.getString(strings[112]),
                    settings.getString(strings[193]));
            return;
        }
        AuthService.promptPassword(this, strings[99], settings.getString(strings[26]), strings[101]);
        Dialogs.showInfo(this, null, settings.getString(strings[11]), settings.getString(strings[1]));
    }

    /**
     * Opens the options dialog for the book kind unless the entered text matches one of the two values.
     */
    public void viewBookKind() {
        String password = AuthService.promptPassword(this, strings[99],
                settings.getString(strings[26]), strings[78]);
        if (!password.equals(strings[189]) && !password.equals(strings[106])) {
            OptionsDialog dialog = new OptionsDialog(this, settings.getString(strings[26]),
                    bookKind);
            dialog.setVisible(true);
            AppLogger.mainLogger.debug(strings[18]);
            dialog.dispose();
        }
    }

    /**
     * Opens the options dialog for the note kind unless the entered text matches one of the two values.
     */
    public void viewNoteKind() {
        String password = AuthService.promptPassword(this, strings[99],
                settings.getString(strings[26]), strings[78]);
        if (!password.equals(strings[189]) && !password.equals(strings[106])) {
            OptionsDialog dialog = new OptionsDialog(this, settings.getString(strings[26]),
                    noteKind);
            dialog.setVisible(true);
            AppLogger.mainLogger.debug(strings[18]);
            dialog.dispose();
        }
    }

    /**
     * Opens the options dialog for the mark kind unless the entered text matches one of the two values.
     */
    public void viewMarkKind() {
        String password = AuthService.promptPassword(this,
                strings[49], settings.getString(strings[82]), strings[87]);
        if (!password.equals(strings[35]) && !password.equals(strings[45])) {
            OptionsDialog dialog = new OptionsDialog(this, settings.getString(strings[26]),
                    markKind);
            dialog.setVisible(true);
            AppLogger.mainLogger.debug(strings[76]);
            dialog.dispose();
        }
    }

    /**
     * Shows an About dialog.
     */
    public void showAbout() {
        String[] args = new String[]{strings[150], strings[89]};
        new ProcessDialog(this, strings[148], args, 3).setVisible(true);
    }

    /**
     * Shows a Manual panel.
     */
    public void showManual() {
        String[] args = new String[]{strings[150], strings[7]};
        new ProcessDialog(this, strings[17], args).setVisible(true);
    }

    /**
     * Shows an FAQ panel.
     */
    public void showFaq() {
        String[] args = new String[]{strings[150], strings[195]};
        new ProcessDialog(this, strings[77], args).setVisible(true);
    }

    /**
     * Shows the change log.
     */
    public void showChangelog() {
        String[] args = new String[]{strings[188], strings[86]};
        new ProcessDialog(this, strings[66], args).setVisible(true);
    }

    /**
     * Shows a Contact panel.
     */
    public void showContact() {
        String[] args = new String[]{strings[150], strings[2]};
        new ProcessDialog(this, strings[79], args).setVisible(true);
    }

    // map panel content kinds to book models
    public Book createPage(final String kind, final String type) {
        if (kind.equals(bookKind))
            return new SqlBookStore(strings[99], strings[58]);
        else if (kind.equals(noteKind))
            return new AlbumDatabase(strings[99], strings[199]);
        else if (kind.equals(markKind))
            return new VideoDatabase(strings[99], strings[199]);
        else return null;
    }

    public JFrame getFrame() {
        return this;
    }

    @Override
    public void close() {
        // confirm close
        if (!confirmClose())
            return;

        // clean-up all child components referring to this object ...
        try {
            this.removeAll();
        } catch (Exception ex) {
            // ignore
        }

        super.close();
    }

    @Override
    public void actionPerformed(final ActionEvent event) {
        final Component source = (Component) event.getSource();
        final String command = event.getActionCommand();

        if (source == exitItem) {
            close();
        } else if (command.equals(strings[169])) {
            contentPanel.setStatus(strings[59]);
            Bootstrap.start();
            contentPanel.setStatus(strings[81]);
        } else if (command.equals(strings[42])) {
            contentPanel.setStatus(strings[215]);

            if (!checkSelection()) {
                contentPanel.setStatus(strings[182]);
                return;
            }

            verifyCurrentTab();
            saveWindowState(strings[31], true);
            Bootstrap.stop();
            pagePanel.reload();
            contentsPanel.reload();
            notesPanel.reload();
            marksPanel.reload();
            pageListPanel.reload();
            noteListPanel.reload();
            markListPanel.reload();
            contentPanel.setStatus(strings[212]);
        } else if (command.equals(strings[211])) {
            if (!confirmClose() || !checkSelection()) return;

            contentPanel.setStatus(strings[155]);

            resetData();
            contentPanel.setStatus(strings[13]);
        } else if (command.equals(strings[205])) {
            removeData();
        } else if (command.equals(strings[34])) {
            viewNoteKind();
        } else if (command.equals(strings[217])) {
            viewBookKind();
        } else if (command.equals(strings[48])) {
            viewMarkKind();
        } else if (command.equals(strings[198])) {
            showAbout();
        } else if (command.equals(strings[56])) {
            showManual();
        } else if (command.equals(strings[103])) {
            showFaq();
        } else if (command.equals(strings[102])) {
            showChangelog();
        } else if (command.equals(strings[23])) {
            showContact();
        } else if (command.equals(strings[126])) {
            HelpManager.showHelpDialog(this, strings[134]);
        } else if (event.getActionCommand().equals(strings[178])) {
            HelpManager.showOptionsPage(this);
        } else if (event.getActionCommand().equals(strings[142])) {
            HelpManager.showAboutPage(this);
        } else if (event.getActionCommand().equals(strings[53])) {
            HelpManager.showSetupPage(this);
        } else if (event.getActionCommand().equals(strings[6])) {
            HelpManager.applyPreference(strings[140]);
        } else if (event.getActionCommand().equals(strings[146])) {
            HelpManager.applyPreference(strings[52]);
        } else if (event.getActionCommand().equals(strings[5]))
            HelpManager.applyPreference(strings[30]);
        else if (event.getActionCommand().equals(strings[10]))
            HelpManager.applyPreference(strings[162]);
        else if (event.getActionCommand().equals(strings[117]))
            HelpManager.applyPreference(strings[125]);
        else if (event.getActionCommand().equals(strings[172])) {
            try {
                BrowserLauncher.launch(settings.getString(strings[163]));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else if (event.getActionCommand().equals(strings[95])) {
            HelpManager.showTopicPanel(this, strings[197]);
        }
    }

    @Override
    public void menuSelected(final MenuEvent event) {
        final String[] args = MainFrame.getArgs();
        super.menuSelected(event);
        if (event.getSource() == reviewMenu) {
            if (settings.getBoolean(strings[71], false)) {
                copyItem.setEnabled(true);
                if (args != null)
                    copyItem.setEnabled(false);
            } else copyItem.setEnabled(false);
            if (settings.getBoolean(strings[185], false)) {
                moveItem.setEnabled(true);
                if (args != null)
                    moveItem.setEnabled(false);
            } else moveItem.setEnabled(false);
            if (settings.getBoolean(strings[29], false)) {
                pasteItem.setEnabled(true);
                if (args != null)
                    pasteItem.setEnabled(false);
            } else pasteItem.setEnabled(false);
        }
    }

    /**
     * Validates the tab being left and activates the newly selected one.
     */
    @Override
    public void stateChanged(final ChangeEvent event) {
        /* update control panels only if selected index changed */
        int index = tabs.getSelectedIndex();
        if (selectedIndex == index) {
            return;
        }

        /* verify current tab and validate */
        if (selectedIndex != -1) {
            TitledFormPanel component = (TitledFormPanel) tabs.getComponentAt(selectedIndex);
            if (!component.isDismissable()) {
                tabs.setSelectedComponent(component);
                return;
            }
            component.isValidInput();
        }

        /* set selection to new panel */
        ((TitledFormPanel) tabs.getComponentAt(index)).onOpen();
        selectedIndex = index;
    }

    @Override
    public boolean isMainWindow() {
        return true;
    }

    @Override
    public boolean isDialog() {
        return false;
    }

    @Override
    public boolean hasMenus() {
        return true;
    }

    @Override
    public void showHelp() {
        HelpManager.showTopicPanel(this, strings[144]);
    }

    @Override
    public void refreshView() {
    }

    @Override
    public void closeWindow() {
        close();
    }

    /**
     * Shows the About dialog (the About item of the Mac application menu).
     */
    public void onOpen() {
        showAbout();
    }

    /**
     * Closes the frame (the Quit item of the Mac application menu).
     */
    public void onClose() {
        close();
    }

    /**
     * Shows the options page of the help (the Preferences item of the Mac application menu).
     */
    public void onChange() {
        HelpManager.showOptionsPage(this);
    }

    /**
     * Returns whether the frame may close.
     */
    public boolean canClose() {
        return confirmClose();
    }

    /**
     * Returns whether the Mac application menu gets a Preferences item: the options page is always there.
     */
    public boolean canAdvance() {
        return true;
    }

    /**
     * Returns whether the Mac application menu gets an About item: as the Help menu, except in mode 2.
     */
    public boolean isDirty() {
        return settings.getMode() != 2;
    }
}
