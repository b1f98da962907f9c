package com.cynedor.ui2;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import com.cynedor.ui.BasePanel;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.EditMenuTextArea;
import com.cynedor.ui.FileChooser;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.MainFrame;
import com.cynedor.ui.SelectableRadioButton;
import com.cynedor.ui.ValidatedComboBox;
import com.cynedor.util.AppLogger;
import com.cynedor.util.FileUtils;
import com.cynedor.util.TextUtils2;

/**
 * Base frame that lists the files of a data folder, previews the selected one and exports it.
 */

abstract public class NoteEditor extends MainFrame implements ActionListener, FilenameFilter,
        ItemListener, MenuListener {

    // Member variables:
    protected AppContext context;
    protected JMenuBar menuBar;
    protected JMenu fileMenu;
    protected JMenuItem newItem;
    protected JMenuItem saveItem;
    protected JMenuItem importItem;
    protected JMenuItem renameItem;
    protected JMenuItem openItem;
    protected JMenu editMenu;
    protected JMenuItem copyItem;
    protected JMenuItem selectAllItem;
    protected BasePanel toolBar;
    protected LocalizedButton saveButton;
    protected LocalizedButton deleteButton;
    protected LocalizedButton helpButton;
    private JPanel contentPanel2;
    protected JPanel optionsPanel;
    protected JLabel selectorLabel;
    protected ValidatedComboBox fileSelector;
    private SelectableRadioButton radioOn;
    private SelectableRadioButton radioOff;
    protected JScrollPane textScroll;
    protected EditMenuTextArea textArea;
    protected double scale;
    protected int count;
    protected boolean wrapEnabled;
    protected int[] indexMap; // non-wrapping maps view->model index
    private static final String[] strings3;

    // string table, decoded once when the class is loaded:
    static {
        String[] decoded = new String[83];
        int decodedCount = 0;
        String packed = "";
        int packedLength = packed.length();
        int partLength = '\u0011';
        int key = 28;
        int pos = -1;
        boolean secondBlock = false;
        while (true) {
            if (packed.isEmpty()) break;
            pos++;
            char[] chars = packed.substring(pos, pos + partLength).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 122;
                        break;
                    case 1:
                        mask = 92;
                        break;
                    case 2:
                        mask = 34;
                        break;
                    case 3:
                        mask = 16;
                        break;
                    case 4:
                        mask = 118;
                        break;
                    case 5:
                        mask = 6;
                        break;
                    default:
                        mask = 3;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            } while (j < chars.length);
            decoded[decodedCount++] = new String(chars).intern();
            pos += partLength;
            if (pos < packedLength) {
                partLength = packed.charAt(pos);
                continue;
            }
            if (secondBlock) break;
            secondBlock = true;
            packed = "";
            packedLength = packed.length();
            partLength = '\u000b';
            key = 100;
            pos = -1;
        }
        strings3 = decoded;
    }

    // Constructors:
    public NoteEditor(AppContext context) {
        super(settings.getString(strings3[22]));
        this.context = context;
        this.wrapEnabled = settings.getBoolean(strings3[62], true);
        restoreBounds(strings3[0]);

        // create menu:
        menuBar = new JMenuBar();

        // create file menu:
        fileMenu = new JMenu(settings.getString(strings3[15]));
        if (settings.getPlatform() != 3) fileMenu.setMnemonic('F');
        newItem = createIconMenuItem(strings3[56], strings3[45], strings3[67], this);
        newItem.setMnemonic('C');
        newItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.SHIFT_MASK | InputEvent.CTRL_MASK, true));
        fileMenu.add(newItem);
        saveItem = createIconMenuItem(strings3[53], strings3[69], strings3[59], this);
        saveItem.setMnemonic('S');
        saveItem.setEnabled(false);
        saveItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.SHIFT_MASK | InputEvent.CTRL_MASK, true));
        fileMenu.add(saveItem);
        fileMenu.addSeparator();
        importItem = createMenuItem(strings3[72], strings3[52], this);
        importItem.setMnemonic('I');
        importItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_I, InputEvent.SHIFT_MASK | InputEvent.CTRL_MASK, true));
        fileMenu.add(importItem);
        renameItem = createMenuItem(strings3[66], strings3[43], this);
        renameItem.setMnemonic('I');
        renameItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R, InputEvent.SHIFT_MASK | InputEvent.CTRL_MASK, true));
        fileMenu.add(renameItem);
        fileMenu.addSeparator();
        openItem = createMenuItem(strings3[16], strings3[37], this);
        openItem.setMnemonic('l');
        openItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_L, InputEvent.SHIFT_MASK | InputEvent.CTRL_MASK, true));
        fileMenu.add(openItem);
        menuBar.add(fileMenu);

        // create edit menu:
        editMenu = new JMenu(settings.getString(strings3[38]));
        if (settings.getPlatform() != 3) editMenu.setMnemonic('E');
        editMenu.addMenuListener(this);
        copyItem = createIconMenuItem(strings3[27], strings3[10], strings3[58], this);
        copyItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, Toolkit.getDefaultToolkit()
                .getMenuShortcutKeyMask()));
        copyItem.setMnemonic('C');
        editMenu.add(copyItem);
        editMenu.addSeparator();
        selectAllItem = createIconMenuItem(strings3[24], strings3[4], strings3[13], this);
        selectAllItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, Toolkit.getDefaultToolkit()
                .getMenuShortcutKeyMask()));
        selectAllItem.setMnemonic('A');
        editMenu.add(selectAllItem);
        menuBar.add(editMenu);
        getRootPane().setJMenuBar(menuBar);

        // add toolbar:
        this.toolBar = new BasePanel();
        saveButton = toolBar.addButton(strings3[54], strings3[31], strings3[25],
                strings3[63], this);
        deleteButton = this.toolBar.addButton(strings3[11], strings3[51], strings3[20],
                strings3[42], this);
        deleteButton.setEnabled(false);
        helpButton = toolBar.addButton(strings3[6], strings3[48], strings3[70],
                strings3[8], this);
        helpButton.setMnemonic('/');
        getContentPane().add(toolBar, strings3[65]);

        // add options panel with selector:
        optionsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        optionsPanel.setBorder(new EmptyBorder(4, 0, 0, 0));
        selectorLabel = new JLabel(settings.getString(strings3[78]), SwingConstants.LEFT);
        optionsPanel.add(selectorLabel);
        fileSelector = new ValidatedComboBox();
        fileSelector.addItemListener(this);
        reloadFileList();
        optionsPanel.add(fileSelector);
        ButtonGroup group = new ButtonGroup();
        radioOn = new SelectableRadioButton(strings3[74], wrapEnabled);
        group.add(radioOn);
        optionsPanel.add(radioOn);
        radioOff = new SelectableRadioButton(strings3[32], !wrapEnabled);
        group.add(radioOff);
        optionsPanel.add(radioOff);

        // options panel above the preview text:
        contentPanel2 = new JPanel(new BorderLayout());
        contentPanel2.add(optionsPanel, strings3[75]);
        textArea = new EditMenuTextArea(20, 80);
        textArea.setBorder(BorderFactory.createLoweredBevelBorder());
        textArea.setLineWrap(false);
        textArea.setEditable(false);
        textScroll = new JScrollPane(textArea);
        contentPanel2.add(textScroll, strings3[46]);
        showSelectedFile();
        getContentPane().add(contentPanel2);
    }

    abstract public void applyChanges(boolean close);

    protected void saveWrapSetting() {
        settings.setBoolean(strings3[55], radioOn.isSelected());
        this.wrapEnabled = settings.getFlag(strings3[55]);
    }

    public String expandDate(String list) {

        // no date? then return given list as-is
        int index = list.indexOf(strings3[44]);
        if (index == -1) return list;

        // format date in current locale:
        SimpleDateFormat format = new SimpleDateFormat(settings
                .getString(strings3[80]));
        Date date = new Date();
        while (true) {
            index = list.indexOf(strings3[41]);
            if (index == -1) break;
            String left = list.substring(0, index);
            String right = "";
            if (index + 16 < list.length())
                right = list.substring(index + 16, list.length());
            list = left + format.format(date) + right;
        }
        return list;
    }

    public String expandNumber(String list, int count) {

        // no count? then return given list as-is
        int index = list.indexOf(strings3[39]);
        if (index == -1) return list;

        // replace total count in current locale:
        String count_string = settings.format(strings3[64],
                new Object[] { count });
        while (true) {
            index = list.indexOf(strings3[35]);
            if (index == -1) break;
            String left = list.substring(0, index);
            String right = "";
            if (index + 15 < list.length())
                right = list.substring(index + 15, list.length());
            list = left + count_string + right;
        }
        return list;
    }

    public String expandDecimal(String list, double value) {

        // no total? then return given list as-is
        int index = list.indexOf(strings3[18]);
        if ((index == -1)) return list;

        // replace total value in current locale:
        String total_string = settings.format(strings3[79],
                new Object[] { value });
        while (true) {
            index = list.indexOf(strings3[30]);
            if (index == -1) break;
            String left = list.substring(0, index);
            String right = "";
            if (index + 21 < list.length())
                right = list.substring(index + 21, list.length());
            list = left + total_string + right;
        }
        return list;
    }

    public double totalValue(ObjectListView model, int count) {
        double result = 0.0;
        for (int row = 0; row < count; ++row) {
            MediaObject item = null;
            if (wrapEnabled) // simple mapping between model and view
                item = (MediaObject) model.getItem(row);
            else
                // otherwise map the row through the index map
                item = (MediaObject) model.getItem(indexMap[row]);
            result = result + item.getItemValue();
        }
        return result;
    }

    /** Writes a filled template to the work folder's report file, the file {@link #exportFile()} exports. */
    public void saveReport(String report) {
        try {
            FileUtils.writeBytes(settings.getWorkFolder() + strings3[81], report.getBytes());
        } catch (Exception e) {
            AppLogger.mainLogger.debug(e, e);
        }
    }

    public void exportFile() {
        String file = settings.getWorkFolder()
                + strings3[81];
        FileChooser exportChooser = new FileChooser(this,
                settings.getString(strings3[76]), settings
                        .getString(strings3[7]));
        exportChooser.setFilterType(6);
        exportChooser.setDialogMode(2);
        exportChooser.showDialog();
        String path = exportChooser.getSelectedPath();
        if (TextUtils2.isEmpty(path)) return;
        setWaiting(true);
        try {
            String html = new String(FileUtils.readBytes(file));

            // copy images to the export folder, and fixup links:
            String targetPath = path;
            int i = targetPath.lastIndexOf("");
            if (i != -1) targetPath = targetPath.substring(0, i);
            targetPath = targetPath + strings3[1];
            File targetFolder = new File(targetPath);
            targetFolder.mkdir();
            String folder = targetFolder.getName();
            while (true) {
                i = html.indexOf(strings3[60]);
                if (i == -1) break;
                int j = html.indexOf("", i + 10);
                String imagePath = html.substring(i + 10, j);
                File oldFile = new File(new URI(imagePath));
                String imageFilename = new File(imagePath).getName();
                FileUtils.copyFile(oldFile.getCanonicalPath(), FileUtils.joinPath(targetFolder
                        .getCanonicalPath(), imageFilename));
                html = html.substring(0, i) + strings3[73]
                        + FileUtils.joinPath(folder, imageFilename)
                        + html.substring(j);
            }
            FileUtils.writeBytes(path, html.getBytes());
            settings.setString(strings3[21],
                    exportChooser.getDirectory().getPath());
        } catch (Exception e) {
            AppLogger.mainLogger.debug(e, e);
            String message = settings.format(strings3[17],
                    new Object[] { TextUtils2.describeException(e) });
            Dialogs.showError(this, null, message, settings
                    .getString(strings3[12]));
        }
        setWaiting(false);
    }

    public void reloadFileList() {
        String dataFolder = settings.getDataFolder()
                + settings.getString(strings3[68]);
        File folder = new File(dataFolder);
        String[] files = folder.list(this);
        if (files == null) files = new String[0];
        Arrays.sort(files);
        fileSelector.setModel(new DefaultComboBoxModel<>(files));
    }

    public void addToolbarButtons() {
        toolBar.styleButton(saveButton, strings3[50],
                strings3[5], strings3[28]);
        toolBar.styleButton(deleteButton, strings3[77],
                strings3[61], strings3[47]);
        toolBar.styleButton(helpButton, strings3[9],
                strings3[3], strings3[19]);
    }

    @Override
    public boolean accept(File dir, String name) {
        File file = new File(dir, name);
        if (file.isDirectory()) return false;
        if (file.isHidden()) return false;
        if (FileUtils.isExcludedPath(file)) return false;
        return true;
    }

    public void focusSelector() {
        fileSelector.requestFocusInWindow();
    }

    public void showSelectedFile() {
        String fileName = (String) fileSelector.getSelectedItem();
        if (TextUtils2.isEmpty(fileName)) {
            textArea.setText(null);
            newItem.setEnabled(false);
            renameItem.setEnabled(false);
            saveButton.setEnabled(false);
            return;
        }
        try {
            String dataFolder = settings.getDataFolder()
                    + settings.getString(strings3[68]) + fileName;
            String data = new String(FileUtils.readBytes(dataFolder));
            textArea.setText(data);
            textArea.setCaretPosition(0);
            newItem.setEnabled(true);
            renameItem.setEnabled(true);
            saveButton.setEnabled(true);
        } catch (Exception e) {
            AppLogger.mainLogger.debug(e, e);
        }
    }

    public void createFile() {
        FileChooser chooser = new FileChooser(this,
                settings.getString(strings3[23]), settings
                        .getString(strings3[57]));
        chooser.setFilterType(6);
        chooser.setDialogMode(1);
        chooser.setMultiSelection(false);
        chooser.showDialog();
        if (chooser.getSelectedPath() == null) return;
        String folder = FileUtils.joinPath(settings.getDataFolder(), settings
                .getString(strings3[68]));
        try {
            FileUtils.copyFile(chooser.getSelectedPath(), FileUtils.joinPath(folder, chooser
                    .getSelectedFileName()));
            reloadFileList();
            fileSelector.setSelectedItem(chooser.getSelectedFileName());
            showSelectedFile();
        } catch (IOException e) {
            Object[] args = new Object[] { chooser.getSelectedPath(), e.getMessage() };
            if (args[1] == null) args[1] = "";
            String message = settings.format(strings3[14],
                    args);
            Dialogs.showError(this, null, message, settings
                    .getString(strings3[40]));
        }
    }

    public void deleteFile() {
        String fileName = (String) fileSelector.getSelectedItem();
        if (TextUtils2.isEmpty(fileName)) return;
        Object[] args = new Object[] { fileName };
        if (!Dialogs.confirm(this, settings.format(strings3[71], args),
                settings.getString(strings3[29]))) return;
        String dataFolder = FileUtils.joinPath(settings.getDataFolder(), settings
                .getString(strings3[2]));
        File file = new File(dataFolder, fileName);
        if (file.exists()) file.delete();
        reloadFileList();
        if (fileSelector.getItemCount() > 0) fileSelector.setSelectedIndex(0);
        showSelectedFile();
    }

    @Override
    public void close() {
        saveWindowState(strings3[82], false);
        this.setVisible(false);
    }

    // SECTION: ACTION LISTENER INTERFACE:

    @Override
    public void actionPerformed(ActionEvent event) {
        Component source = (Component) event.getSource();
        String command = event.getActionCommand();

        // save current wrap state for next invocation:
        if (command.equals(strings3[63])) {
            saveWrapSetting();
            applyChanges(true);
            return;
        }
        if (command.equals(strings3[42])) {
            saveWrapSetting();
            exportFile();
            return;
        }
        if (command.equals(strings3[34])) {
            createFile();
            return;
        }
        if (command.equals(strings3[33])) {
            deleteFile();
            return;
        }
        if (command.equals(strings3[36])) {
            close();
            return;
        }
        if (command.equals(strings3[26])) {
            textArea.copy();
            return;
        }
        if (command.equals(strings3[49])) {
            textArea.requestFocus();
            textArea.selectAll();
            return;
        }
    } // end actionPerformed()

    // SECTION: ITEM LISTENER INTERFACE:

    @Override
    public void itemStateChanged(ItemEvent event) {
        Component source = (Component) event.getSource();
        if (source == fileSelector) {
            if (event.getStateChange() == ItemEvent.SELECTED) {
                showSelectedFile();
                newItem.setEnabled(true);
                renameItem.setEnabled(true);
                saveButton.setEnabled(true);
            } else {
                newItem.setEnabled(false);
                renameItem.setEnabled(false);
                saveButton.setEnabled(false);
            }
        }
    }

    @Override
    public void menuSelected(MenuEvent event) {
        if (event.getSource() != editMenu) return;
        copyItem.setEnabled(textArea.hasSelection());
    }

    @Override
    public void menuDeselected(MenuEvent event) {
    }

    @Override
    public void menuCanceled(MenuEvent event) {
    }

}
