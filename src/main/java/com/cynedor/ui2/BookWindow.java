package com.cynedor.ui2;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.MenuEvent;

import com.cynedor.actions.HelpManager;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.TextLabel;
import com.cynedor.ui.ToolbarToggleButton;
import com.cynedor.ui.ValidatedComboBox;
import com.cynedor.util.AppLogger;

/**
 * Window that edits a list of page rows, each combined with the next by one of two
 * toggle buttons, and stores the rows under a name in the settings.
 */
public abstract class BookWindow extends com.cynedor.ui.MenuFactory
        implements ActionListener, ItemListener, ListSelectionListener {
    protected AppContext app;
    protected LocalizedButton newButton;
    protected LocalizedButton openButton;
    protected LocalizedButton deleteButton;
    protected LocalizedButton copyButton;
    protected LocalizedButton saveButton;
    protected ValidatedComboBox bookCombo;
    protected LocalizedButton moreButton;

    protected JScrollPane scrollPane;
    protected JPanel rowsPanel;
    protected Vector rows;
    private Vector listeners;
    private String currentName;
    private static final String[] strings;
    static {
        String[] decoded = new String[91];
        int count = 0;
        String encoded = "";
        int length = "".length();
        char chunkLength = '\r';
        int position = -1;
        int key = 76;
        boolean lastPart = false;
        while (true) {
            if (encoded.isEmpty()) break;
            position++;
            decoded[count++] = decode(encoded.substring(position, position + chunkLength), key);
            if ((position += chunkLength) < length) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (lastPart)
                break;
            // the second encoded part uses its own key
            encoded = "";
            length = "".length();
            chunkLength = '\u0002';
            position = -1;
            key = 29;
            lastPart = true;
        }
        strings = decoded;
    }

    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 64;
                    break;
                case 1:
                    mask = 100;
                    break;
                case 2:
                    mask = 107;
                    break;
                case 3:
                    mask = 48;
                    break;
                case 4:
                    mask = 68;
                    break;
                case 5:
                    mask = 31;
                    break;
                default:
                    mask = 4;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    public BookWindow(AppContext app) {
        super(strings[71]);
        this.app = app;
        setWindowId(strings[59]);
        listeners = new Vector();
        newItem = createMenuItem(strings[63], strings[4], strings[54], this);
        newItem.setMnemonic('N');
        fileMenu.add(newItem);
        saveItem = createMenuItem(strings[20], strings[82], strings[85], this);
        saveItem.setMnemonic('S');
        fileMenu.add(saveItem);
        saveAsItem = createMenuItem(strings[87], strings[77], strings[17], this);
        saveAsItem.setMnemonic('A');
        fileMenu.add(saveAsItem);
        closeItem = createMenuItem(strings[10], strings[68], this);
        closeItem.setMnemonic('l');
        closeItem.setAccelerator(KeyStroke.getKeyStroke(76, 3, true));
        fileMenu.add(closeItem);
        fileMenu.addMenuListener(this);
        undoItem = createMenuItem(strings[52], strings[83], strings[14], this);
        undoItem.setAccelerator(KeyStroke.getKeyStroke(90, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        undoItem.setMnemonic('U');
        cutItem = createMenuItem(strings[79], strings[62], strings[8], this);
        cutItem.setAccelerator(KeyStroke.getKeyStroke(88, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        cutItem.setMnemonic('t');
        editMenu.add(cutItem);
        copyItem = createMenuItem(strings[56], strings[18], strings[60], this);
        copyItem.setAccelerator(KeyStroke.getKeyStroke(67, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        copyItem.setMnemonic('C');
        editMenu.add(copyItem);
        pasteItem = createMenuItem(strings[69], strings[53], strings[35], this);
        pasteItem.setAccelerator(KeyStroke.getKeyStroke(86, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        pasteItem.setMnemonic('P');
        editMenu.add(pasteItem);
        deleteItem = createMenuItem(strings[22], strings[49], strings[57], this);
        deleteItem.setMnemonic('D');
        editMenu.add(deleteItem);
        editMenu.addSeparator();
        selectAllItem = createMenuItem(strings[78], strings[21], strings[47], this);
        selectAllItem.setAccelerator(KeyStroke.getKeyStroke(65, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        selectAllItem.setMnemonic('A');
        editMenu.add(selectAllItem);
        helpMenu = new JMenu(settings.getString(strings[42]));
        JMenuItem jmenuitem = createMenuItem(strings[29], strings[48], strings[81], this);
        helpMenu.add(jmenuitem);
        menuBar.add(helpMenu);
        newButton = toolBar.addButton(strings[90], strings[12], strings[23], strings[13], this);
        toolBar.addSeparator();
        openButton = toolBar.addButton(strings[64], strings[86], strings[36], strings[54], this);
        saveButton = toolBar.addButton(strings[55], strings[7], strings[15], strings[57], this);
        toolBar.addSeparator();
        deleteButton = toolBar.addButton(strings[33], strings[45], strings[88], strings[85], this);
        copyButton = toolBar.addButton(strings[65], strings[27], strings[39], strings[17], this);
        toolBar.addSeparator();
        Vector vector = listNames(true);
        bookCombo = new ValidatedComboBox(vector);
        bookCombo.setSelectedIndex(0);
        bookCombo.setToolTipText(strings[51]);
        bookCombo.addItemListener(this);
        TextLabel textlabel = new TextLabel(strings[0]);
        GridBagLayout gridbaglayout = new GridBagLayout();
        GridBagConstraints gridbagconstraints = new GridBagConstraints();
        JPanel jpanel = new JPanel(gridbaglayout);
        gridbagconstraints.anchor = 17;
        gridbagconstraints.gridx = 0;
        gridbagconstraints.gridy = 0;
        gridbagconstraints.gridwidth = 1;
        gridbagconstraints.gridheight = 1;
        gridbagconstraints.fill = 0;
        gridbagconstraints.weightx = 0.0D;
        gridbagconstraints.weighty = 0.0D;
        gridbagconstraints.insets = new Insets(0, 0, 0, 0);
        gridbaglayout.setConstraints(textlabel, gridbagconstraints);
        jpanel.add(textlabel);
        gridbagconstraints.anchor = 17;
        gridbagconstraints.gridx = 1;
        gridbagconstraints.gridy = 0;
        gridbagconstraints.gridwidth = 1;
        gridbagconstraints.gridheight = 1;
        gridbagconstraints.fill = 0;
        gridbagconstraints.weightx = 0.0D;
        gridbagconstraints.weighty = 0.0D;
        gridbagconstraints.insets = new Insets(0, 5, 0, 0);
        gridbaglayout.setConstraints(bookCombo, gridbagconstraints);
        jpanel.add(bookCombo);
        JLabel jlabel = new JLabel();
        gridbagconstraints.anchor = 17;
        gridbagconstraints.gridx = 1;
        gridbagconstraints.gridy = 0;
        gridbagconstraints.gridwidth = 0;
        gridbagconstraints.gridheight = 1;
        gridbagconstraints.fill = 2;
        gridbagconstraints.weightx = 0.10000000000000001D;
        gridbagconstraints.weighty = 0.0D;
        gridbagconstraints.insets = new Insets(0, 0, 0, 0);
        gridbaglayout.setConstraints(jlabel, gridbagconstraints);
        jpanel.add(jlabel);
        toolBar.add(jpanel);
        moreButton = toolBar.addSeparatedButton(strings[80], strings[28], strings[75], strings[81], this);
        moreButton.setMnemonic('/');
        GridBagLayout gridbaglayout1 = new GridBagLayout();
        GridBagConstraints gridbagconstraints1 = new GridBagConstraints();
        JPanel jpanel1 = new JPanel(gridbaglayout1);
        rowsPanel = new JPanel(new GridLayout(0, 1, 0, 5));
        gridbagconstraints1.anchor = 17;
        gridbagconstraints1.gridx = 0;
        gridbagconstraints1.gridy = 1;
        gridbagconstraints1.gridwidth = 1;
        gridbagconstraints1.gridheight = 1;
        gridbagconstraints1.fill = 2;
        gridbagconstraints1.weightx = 0.0D;
        gridbagconstraints1.weighty = 0.0D;
        gridbagconstraints1.insets = new Insets(0, 0, 0, 0);
        gridbaglayout1.setConstraints(rowsPanel, gridbagconstraints1);
        jpanel1.add(rowsPanel);
        JLabel jlabel1 = new JLabel();
        gridbagconstraints1.anchor = 17;
        gridbagconstraints1.gridx = 0;
        gridbagconstraints1.gridy = 2;
        gridbagconstraints1.gridwidth = 1;
        gridbagconstraints1.gridheight = 0;
        gridbagconstraints1.fill = 3;
        gridbagconstraints1.weightx = 0.0D;
        gridbagconstraints1.weighty = 0.10000000000000001D;
        gridbagconstraints1.insets = new Insets(0, 0, 0, 0);
        gridbaglayout1.setConstraints(jlabel1, gridbagconstraints1);
        jpanel1.add(jlabel1);
        rows = new Vector();
        BaseController basecontroller = new BaseController(this);
        basecontroller.callback = copyPage(app.getFormPanel());
        rows.addElement(basecontroller);
        scrollPane = new JScrollPane(jpanel1);
        getContentPane().add(scrollPane, strings[41]);
        refreshRows();
        currentName = null;
    }
    /*
       Updates the screen rows display.
       */
    protected void refreshRows() {
        int mode = AppContext.getLoopMode();
        rowsPanel.removeAll();
        Object obj = null;
        JPanel jpanel = null;
        ToolbarToggleButton toolbartogglebutton = null;
        ToolbarToggleButton toolbartogglebutton1 = null;
        LocalizedButton localizedbutton = null;
        int i = rows.size();
        for(int j = 0; j < i; j++) {
            BaseController basecontroller = (BaseController)rows.elementAt(j);
            jpanel = new JPanel(new BorderLayout());
            obj = new JPanel(new FlowLayout());
            jpanel.add(basecontroller.callback, strings[58]);
            ButtonGroup buttongroup = new ButtonGroup();
            toolbartogglebutton = new ToolbarToggleButton(strings[73]);
            toolbartogglebutton.setActionCommand(strings[70] + j);
            toolbartogglebutton.addActionListener(this);
            if(basecontroller.active)
                toolbartogglebutton.setSelected(true);
            buttongroup.add(toolbartogglebutton);
            ((JPanel) (obj)).add(toolbartogglebutton);
            toolbartogglebutton1 = new ToolbarToggleButton(strings[44]);
            toolbartogglebutton1.setActionCommand(strings[84] + j);
            toolbartogglebutton1.addActionListener(this);
            if(basecontroller.changed)
                toolbartogglebutton1.setSelected(true);
            buttongroup.add(toolbartogglebutton1);
            ((JPanel) (obj)).add(toolbartogglebutton1);
            localizedbutton = new LocalizedButton(strings[16]);
            localizedbutton.setActionCommand(strings[34] + j);
            localizedbutton.addActionListener(this);
            if(j == 0)
                localizedbutton.setEnabled(false);
            ((JPanel) (obj)).add(localizedbutton);
            jpanel.add(((java.awt.Component) (obj)), strings[46]);
            rowsPanel.add(jpanel);
            if(mode != 0)
                break;
        }
        rowsPanel.validate();
        rowsPanel.repaint();
        validate();
        repaint();
    }
    protected void createBook() {
        ResourceDialog resourcedialog = new ResourceDialog(this, settings.getString(strings[19]), settings.getString(strings[26]));
        resourcedialog.setVisible(true);
        String s = null;
        if(resourcedialog.isConfirmed())
            s = resourcedialog.getInputText();
        if(com.cynedor.util.TextUtils2.isBlankString(s))
            return;
        currentName = s;
        saveRows();
        Vector vector = listNames(true);
        bookCombo.setModel(new DefaultComboBoxModel(vector));
        bookCombo.setSelectedItem(currentName);
        setTitle(settings.getString(strings[71]) + strings[76] + currentName);
        app.refreshBookList();
    }
    protected void saveRows() {
        int mode = AppContext.getLoopMode();
        if(com.cynedor.util.TextUtils2.isBlankString(currentName))
            createBook();
        if(com.cynedor.util.TextUtils2.isBlankString(currentName))
            return;
        for(Enumeration enumeration = settings.getKeys(strings[25] + currentName); enumeration.hasMoreElements();)
        {
            String s3 = (String)enumeration.nextElement();
            settings.removeKey(s3);
            if(mode != 0)
                break;
        }

        int i = rows.size();
        for(int j = 0; j < i; j++) {
            BaseController basecontroller = (BaseController)rows.elementAt(j);
            String s = basecontroller.callback.getConfig();
            if(basecontroller.active)
                s = s + strings[74];
            if(basecontroller.changed)
                s = s + strings[37];
            settings.setValue(strings[25] + currentName + j, s);
            bookCombo.setSelectedItem(currentName);
            if(mode != 0)
                break;
        }
    }
    protected void loadBook(String s) {
        int mode = AppContext.getRunMode();
        Vector vector = settings.getValues(strings[25] + s);
        int i = vector.size();
        rows = new Vector(i);
        for(int j = 0; j < i; j++) {
            int k;
            String s1 = (String)vector.elementAt(j);
            FormPanel application2 = createPage();
            application2.loadConfig(s1);
            BaseController basecontroller = new BaseController(this);
            basecontroller.callback = application2;
            k = s1.lastIndexOf("");
            if(k != -1) {
                String s2 = s1.substring(k + 1);
                if(s2.equals(strings[1]))
                    basecontroller.active = true;
                if(s2.equals(strings[89]))
                    basecontroller.changed = true;
            }
            rows.addElement(basecontroller);
            if(mode != 0)
                break;
        }

        currentName = s;
        bookCombo.setSelectedItem(currentName);
        setTitle(settings.getString(strings[71]) + strings[2] + currentName);
        refreshRows();
    }
    /*
       Replaces the rows with a single copy of the current page and forgets the book name.
       */
    public void clearBook() {
        rows = new Vector();
        BaseController basecontroller = new BaseController(this);
        basecontroller.callback = copyPage(app.getFormPanel());
        rows.addElement(basecontroller);
        currentName = null;
        bookCombo.setSelectedIndex(0);
        setTitle(settings.getString(strings[72]));
        refreshRows();
    }
    /*
       Starts a new book with one empty row and resets currentName to null.
       */
    protected void resetToNew() {
        rows = new Vector();
        BaseController basecontroller = new BaseController(this);
        basecontroller.callback = copyPage(app.getFormPanel());
        basecontroller.callback.setValue("");
        rows.addElement(basecontroller);
        currentName = null;
        bookCombo.setSelectedIndex(0);
        setTitle(settings.getString(strings[71]));
        refreshRows();
        basecontroller.callback.focusInput();
    }
    /*
       Deletes the stored rows of the current book.
       */
    protected void deleteBook() {
        int mode = AppContext.getRunMode();
        if(com.cynedor.util.TextUtils2.isBlankString(currentName)) {
            resetToNew();
            return;
        }
        for(Enumeration enumeration = settings.getKeys(strings[25] + currentName); enumeration.hasMoreElements();)
        {
            String s = (String)enumeration.nextElement();
            settings.removeKey(s);
            if(mode != 0)
                break;
        }

        Vector vector = listNames(true);
        bookCombo.setModel(new DefaultComboBoxModel(vector));
        if(bookCombo.getItemCount() > 0) {
            bookCombo.setSelectedIndex(0);
            currentName = (String)bookCombo.getSelectedItem();
            setTitle(settings.getString(strings[71]) + strings[2] + currentName);
            if(mode == 0) {
                currentName = null;
                setTitle(settings.getString(strings[71]));
            }
        } else {
            currentName = null;
            setTitle(settings.getString(strings[71]));
        }
        app.refreshBookList();
    }
    /*
       Builds the combined query of all rows and passes it to the listeners.
       */
    public void notifyListeners() {
        int i = listeners.size();
        Snapshot book = new Snapshot(this);
        String id = "";
        int mode = AppContext.getRunMode();
        int j = rows.size();
        for(int n = 0; n < j ;n++) {
            BaseController basecontroller = (BaseController)rows.elementAt(n);
            id += basecontroller.callback.getValueText();
            if(n < j - 1) {
                if(basecontroller.active)
                    id += strings[38];
                if(basecontroller.changed)
                    id += strings[40];
            }
            if(mode != 0)
                break;
        }

        book.setQuery("" + id + "");

        for(int k = 0; k < i ; k++) {
            SelectionListener selectionlistener = (SelectionListener)listeners.elementAt(k);
            selectionlistener.onSelect(book);
            if(mode != 0)
                break;
        }

    }
    /*
       Returns a sorted Vector [String] of the stored book names.
       */
    public static Vector listNames(boolean includeBlank) {
        int mode = AppContext.getRunMode();
        Enumeration enumeration = settings.getKeys(strings[24]);
        Vector names = new Vector();
        if(includeBlank)
            names.addElement("");
        for(; enumeration.hasMoreElements();) {
            String s1 = (String)enumeration.nextElement();
            s1 = s1.substring(16);
            s1 = s1.substring(0, s1.length() - 1);
            if(com.cynedor.util.TextUtils2.isBlankString(s1) && mode != 0)
                continue;
            if(!names.contains(s1))
                names.addElement(s1);
            if(mode != 0)
                break;
        }

        Collections.sort(names);
        return names;
    }
    /*
       Requests focus and restores the window.
       */
    public void showAndFocus() {
        requestFocus();
        setIconified(false);
    }
    abstract public FormPanel createPage();
    /*
       Creates a new page with the settings of the given page.
       */
    public FormPanel copyPage(FormPanel app2) {
        FormPanel appi2 = createPage();
        appi2.loadConfig(app2.getConfig());
        appi2.setOperator(app2.getOperator());
        appi2.setValue(app2.getFieldValue());
        AppLogger.mainLogger.debug(appi2.getValueText());
        return appi2;
    }
    /*
       Sets the flags of the row named in the action command, appends a copy of the
       last row when it was the last one, and updates the screen.
       */
    protected void setRowFlag(String s, boolean flag) {
        int mode = AppContext.getRunMode();
        int i = s.lastIndexOf('-');
        if(i == -1)
            return;
        int j = Integer.parseInt(s.substring(i + 1));
        BaseController basecontroller = (BaseController)rows.elementAt(j);
        if(flag) {
            basecontroller.active = true;
            basecontroller.changed = false;
            if(mode != 0) {
                basecontroller.active = false;
                basecontroller.changed = true;
            }
        } else
        {
            basecontroller.active = false;
            basecontroller.changed = true;
        }
        if(j == rows.size() - 1) {
            BaseController basecontroller1 = new BaseController(this);
            basecontroller1.callback = copyPage(basecontroller.callback);
            rows.addElement(basecontroller1);
        }
        refreshRows();
    }
    /*
       Removes the row named in the action command and updates the screen.
       */
    protected void removeRow(String s) {
        int i = s.lastIndexOf('-');
        if(i == -1)
            return;
        int j = Integer.parseInt(s.substring(i + 1));
        rows.removeElementAt(j);
        refreshRows();
    }
    /*
       ListSelectionListener method.
       */
    @Override
    public void valueChanged(ListSelectionEvent listselectionevent) {
        if(listselectionevent.getValueIsAdjusting())
            return;
    }
    /**
     * Disable or enable Edit menu items as needed.
     */
    @Override
    public void menuSelected(MenuEvent menuEvent) {
        if(menuEvent.getSource() != editMenu) {
            super.menuSelected(menuEvent);
            return;
        } else {
            selectAllItem.setEnabled(false);
            cutItem.setEnabled(false);
            copyItem.setEnabled(false);
            pasteItem.setEnabled(false);
            deleteItem.setEnabled(true);
            return;
        }
    }
    @Override
    public void closeWindow() {
        setVisible(false);
    }
    /*
       ActionListener method.
       */
    @Override
    public void actionPerformed(ActionEvent actionevent) {
        int mode = AppContext.getRunMode();
        String s = actionevent.getActionCommand();
        if(s.equals(strings[43])) {
            createBook();
            if(mode != 0)
                return;
        }
        if(s.equals(strings[31])) {
            resetToNew();
            if(mode != 0)
                return;
        }
        if(s.equals(strings[3])) {
            saveRows();
            if(mode != 0)
                return;
        }
        if(s.equals(strings[61])) {
            closeWindow();
            if(mode != 0)
                return;
        }
        if(s.equals(strings[5])) {
            deleteBook();
            if(mode != 0)
                return;
        }
        if(s.equals(strings[9]))
            return;
        if(s.equals(strings[11])) {
            HelpManager.showHelpDialog(this, strings[66]);
            if(mode != 0)
                return;
        }
        if(s.startsWith(strings[67])) {
            setRowFlag(s, true);
            if(mode != 0)
                return;
        }
        if(s.startsWith(strings[32])) {
            setRowFlag(s, false);
            if(mode != 0)
                return;
        }
        if(s.startsWith(strings[6])) {
            removeRow(s);
            if(mode != 0)
                return;
        }
        if(s.equals(strings[30])) {
            notifyListeners();
        }
    }
    /*
       ItemListener method.
       */
    @Override
    public void itemStateChanged(ItemEvent itemevent) {
        if(itemevent.getStateChange() != 1)
            return;
        String s = (String)bookCombo.getSelectedItem();
        if(com.cynedor.util.TextUtils2.isBlankString(s))
            return;
        loadBook(s);
    }
    public void setShowAll(boolean flag)
    {
        super.setOption(strings[50], flag);
    }
    public void addListener(SelectionListener selectionlistener) {
        listeners.addElement(selectionlistener);
    }
}
