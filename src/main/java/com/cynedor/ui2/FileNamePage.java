package com.cynedor.ui2;

import com.cynedor.dialog.BaseDatabase;
import com.cynedor.dialog.ConnectionDialog2;
import com.cynedor.ui.ClipboardTextField;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.FileChooser;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.TextLabel;
import com.cynedor.layout.ContentPanel;
import com.cynedor.layout.FieldPanel;
import com.cynedor.util.FileUtils;
import com.cynedor.util.Settings;
import com.cynedor.util.TextUtils2;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

/**
 * Specify the name of the output file
 * <UL>
 * <LI> fileNameField - Specify the name of the output file
 * <LI> browse button - Click to choose the output destination
 * </UL>
 */
public class FileNamePage extends FieldPanel implements ActionListener,
    DocumentListener {

    /**
     * Field Panel provides output path
     */
    protected ClipboardTextField fileNameField;

    /**
     * Field Panel browse button
     */
    protected LocalizedButton browseButton;

    /*************
     * Contextual
     ************/

    /**
     * The owner of this tab
     */
    final ExportWizard owner;

    private static final String[] strings;

    // Decodes the packed string table: each source holds segments whose lengths follow each segment.
    static {
        String[] decoded = new String[27];
        int count = 0;
        String[] sources = {"", ""};
        char[] firstLengths = {'\u000b', '\u0014'};
        int[] keys = {120, 46};
        int[] mask = {42, 104, 18, 122, 64, 98, 77};
        for (int part = 0; part < 2; part++) {
            String source = sources[part];
            char segmentLength = firstLengths[part];
            int pos = -1;
            while (true) {
                if (source.isEmpty()) break;
                pos++;
                char[] chars = source.substring(pos, pos + segmentLength).toCharArray();
                int n = 0;
                do {
                    chars[n] = (char) (chars[n] ^ (keys[part] ^ mask[n % 7]));
                    n++;
                } while (n < chars.length);
                decoded[count++] = new String(chars).intern();
                pos += segmentLength;
                if (pos >= source.length())
                    break;
                segmentLength = source.charAt(pos);
            }
        }
        strings = decoded;
    }

    /***********
     * Constructor *
     ************/

    public FileNamePage(ExportWizard owner) {
        super(
            Settings.getInstance().getString(strings[14]),
            Settings.getInstance().getString(strings[1]));
        this.owner = owner;
        // controls
        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();
        JPanel controlPanel = new JPanel(gridbag);
        int texth = 0;
        int texty = 0;
        // filler insets
        Insets empty = new Insets(0, 0, 0, 0);
        // border insets
        Insets header = new Insets(25, 10, 10, 10);
        // outer border
        Border emptyBorder = BorderFactory.createEmptyBorder(header.top,
            header.left,
            header.bottom,
            header.right);
        controlPanel.setBorder(emptyBorder);
        /*
            **=================
            * first container with a label and fileNameField
            **=================
            */
        TextLabel l = new TextLabel(strings[13]);
        gbc.anchor = GridBagConstraints.WEST;
        gbc.gridx = texth;
        gbc.gridy = texty;
        gbc.fill = GridBagConstraints.NONE;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.insets = new Insets(0, 10, 0, 0);
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gridbag.setConstraints(l, gbc);
        controlPanel.add(l);
        texth++;
        fileNameField = new ClipboardTextField(20);
        fileNameField.getDocument().addDocumentListener(this);
        gbc.anchor = GridBagConstraints.WEST;
        gbc.gridx = texth;
        gbc.gridy = texty;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.gridheight = 1;
        gbc.insets = new Insets(0, 10, 0, 0);
        gbc.weightx = 0.1;
        gbc.weighty = 0.0;
        gridbag.setConstraints(fileNameField, gbc);
        controlPanel.add(fileNameField);
        texty++;
        /*
            **=================
            * second container with a browse
            **=================
            */
        texth = 1;
        browseButton = new LocalizedButton(Settings.getInstance().getString(strings[15]));
        browseButton.addActionListener(this);
        gbc.anchor = GridBagConstraints.WEST;
        gbc.gridx = texth;
        gbc.gridy = texty;
        gbc.fill = GridBagConstraints.NONE;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.insets = new Insets(0, 10, 0, 0);
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gridbag.setConstraints(browseButton, gbc);
        controlPanel.add(browseButton);
        texty++;
        /*
            **=================
            * filler below the browse button
            **=================
            */
        texth = 0;
        TextLabel filler = new TextLabel();
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.gridx = texth;
        gbc.gridy = texty;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.fill = GridBagConstraints.VERTICAL;
        gbc.insets = empty;
        gbc.weightx = 0.0;
        gbc.weighty = 0.1;
        gridbag.setConstraints(filler, gbc);
        controlPanel.add(filler);
        JPanel fillerPanel = new JPanel(new BorderLayout());
        fillerPanel.add(controlPanel, strings[10]);
        this.add(fillerPanel, strings[6]);
        this.enabled = true;
        owner.getController().getState().putValue(strings[18], strings[11]);
    }

    @Override
    public void refresh() {
        boolean os = AppSettings.secondaryFlag() != 0;
        String val;
        String path;
        File outputFile;
        String fileName;
        owner.getController().getActionBar().setFinishEnabled(false);
        if (owner.sheet.getMode() == 1) {
            // only fill in a proposal while the field is still empty
            if (!TextUtils2.isEmpty(fileNameField.getText()))
                return;
            path = owner.sheet.getDatabasePath();
            outputFile = new File(path);
            fileName = outputFile.getParent();
            String s = outputFile.getName();
            val = String.valueOf("");
            val = val + FileChooser.getFilterDescription(owner.sheet.getDbType());
            String s2 = val.substring(0, val.length() - 6);
            String ext = s2 + "";
            while (TextUtils2.indexOf(fileName, ext) != -1) {
                File parentFile = new File(fileName);
                fileName = parentFile.getParent();
                if (os)
                    break;
            }
            if (Settings.getInstallMode() == 1) {
                String searchFor = strings[22];
                if (TextUtils2.indexOf(fileName, searchFor) != -1)
                    fileName = Settings.getDefaultDirectory();
            }
            if (Settings.getMode() == 3) {
                String searchFor = strings[8];
                if (TextUtils2.indexOf(fileName, searchFor) != -1)
                    fileName = Settings.getDefaultDirectory();
            }
            int prefixLength = s.length() - ext.length();
            String pre = s.substring(0, prefixLength);
            String output = pre + val;
            path = fileName + System.getProperty(strings[12]) + output;
            int trimmedLength = path.length() - 5;
            path = path.substring(0, trimmedLength);
            path = owner.normalizeFileName(path);
            fileNameField.setText(path);
            if (os == false)
                return;
        }
        if (owner.sheet.getMode() == 2) {
            fileNameField.setText(owner.sheet.getUrl());
        }
    }

    @Override
    public boolean isClearable() {
        owner.sheet.setChanged(false);
        return true;
    }

    /* 
    * Provide a message to display in the dialogs hint field when this tab is active 	*/
    @Override
    public String getHint() {
        String hint = strings[9];
        return hint;
    }

    @Override
    public boolean confirmLeave(boolean next) {
        boolean os = AppSettings.primaryFlag() != 0;
        String fileName;
        String msgTitle;
        String msg;
        if (next) {
            fileName = fileNameField.getText();
            if (TextUtils2.isEmpty(fileName))
                return (false);
            if (owner.destinationType == 0) {
                fileName = owner.normalizeFileName(fileName);
                fileNameField.setText(fileName);
                if (BaseDatabase.selectDefault(fileName, owner.sheet.getDbType())) {
                    ContentPanel cp = owner.getController();
                    Settings s = Settings.getInstance();
                    msgTitle = s.getString(strings[19]);
                    s = Settings.getInstance();
                    msg = s.getString(strings[21]);
                    Dialogs.showError(cp, null, msgTitle, msg);
                    return (false);
                }
                if (FileUtils.isAllowedName(fileName) == false) {
                    Toolkit.getDefaultToolkit().beep();
                    Settings s = Settings.getInstance();
                    msgTitle = s.getString(strings[5]);
                    s = Settings.getInstance();
                    msg = s.getString(strings[3]);
                    if (Dialogs.confirm(this, msgTitle, msg)) {
                    } else
                        return (false);
                }
                owner.selectedOutput = fileNameField.getText();
                if (os)
                    return (true);
            }
            owner.outputPath = fileNameField.getText();
            owner.selectedOutput = owner.outputPath;
        }
        return (true);
    }

    /* 
    Interface method of ActionListener
    */
    @Override
    public void actionPerformed(ActionEvent e) {
        boolean os = AppSettings.secondaryFlag() != 0;
        Object source = e.getSource();
        if (source == browseButton) {
            switch (Settings.getInstance().getInt(strings[0], 0)) {
                case 0:
                    browse();
                    owner.destinationType = 0;
                    if (os)
                        break;
                    return;
                case 1:
                    break;
                default:
                    return;
            }
            // let the user pick the kind of destination first
            int answer = Dialogs.askYesNoCancel(owner, null, null);
            if (answer != 0 && answer != 1)
                return;
            owner.destinationType = answer;
            switch (owner.destinationType) {
                case 0:
                    browse();
                    return;
                case 1:
                    editSettings();
                    return;
                default:
                    break;
            }
        }
    }

    /**
     * Interface method of DocumentListener.
     * Marks the panel as modified while the file name is not empty.
     *
     * @param e Document event that triggered this listener.
     */
    @Override
    public void changedUpdate(DocumentEvent e) {
        boolean os = AppSettings.secondaryFlag() != 0;
        Object source = e.getDocument();
        Document document = fileNameField.getDocument();
        if (source == document) {
            String text = fileNameField.getText();
            if (text.equals("")) {
                modified = false;
                if (os == false)
                    return;
            }
            {
                modified = true;
            }
        }
    }

    /**
     * Interface method of DocumentListener; delegates to {@link #changedUpdate(DocumentEvent)}.
     *
     * @param e Document event that triggered this listener.
     */
    @Override
    public void insertUpdate(DocumentEvent e) {
        changedUpdate(e);
    }

    /**
     * Interface method of DocumentListener; delegates to {@link #changedUpdate(DocumentEvent)}.
     *
     * @param e Document event that triggered this listener.
     */
    @Override
    public void removeUpdate(DocumentEvent e) {
        changedUpdate(e);
    }

    public String browse() {
        ExportWizard frame = owner;
        Settings s = Settings.getInstance();
        FileChooser fc = new FileChooser(frame, s.getString(strings[17]), null);
        fc.setMultiSelection(false);
        s = Settings.getInstance();
        fc.setTitle(s.getString(strings[23]));
        fc.resetFilters();
        boolean os = AppSettings.primaryFlag() != 0;
        fc.setAcceptAllFilterUsed(false);
        fc.setFilterType(owner.sheet.getDbType());
        fc.setDialogMode(2);
        String directory = fileNameField.getText();
        chooseFile: {
            if (TextUtils2.isEmpty(directory) || TextUtils2.contains(directory, strings[26])) {
                directory = Settings.getDefaultDirectory();
                fc.setDirectory(directory);
                if (!os)
                    break chooseFile;
            }
            fc.setSelectedFile(FileUtils.getParentDirectory(new File(directory)));
        }
        fc.showDialog();
        String fileName = fc.getSelectedPath();
        if (!TextUtils2.isEmpty(fileName)) {
            fileName = owner.normalizeFileName(fileName);
            fileNameField.setText(fileName);
            return (fileName);
        }
        return (null);
    }

    public String editSettings() {
        ConnectionDialog2 connectionDialog = new ConnectionDialog2(
            owner,
            strings[4],
            owner.sheet);
        connectionDialog.setVisible(true);
        if (connectionDialog.isCancelled())
            return (null);
        Settings s = Settings.getInstance();
        owner.connectionName = s.getString(strings[25]);
        s = Settings.getInstance();
        owner.connectionOption = s.getOption(strings[20]);
        s = Settings.getInstance();
        owner.outputPath = s.getString(strings[24]);
        s = Settings.getInstance();
        owner.connectionAccount = s.getString(strings[2]);
        s = Settings.getInstance();
        owner.connectionCredential = s.getString(strings[7]);
        s = Settings.getInstance();
        owner.connectionDirectory = s.getString(strings[16]);
        fileNameField.setText(owner.outputPath);
        return (owner.outputPath);
    }
}
