package com.cynedor.ui2;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

import com.cynedor.layout.FieldPanel;
import com.cynedor.ui.ClipboardTextField;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.FileChooser;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.TextLabel;
import com.cynedor.util.FileUtils;
import com.cynedor.util.Settings;
import com.cynedor.util.TextUtils2;

/**
 * Wizard panel that lets the user choose a folder and validates the configuration found in it.
 *
 */
class FolderSelectPanel extends FieldPanel implements ActionListener, DocumentListener {
    protected ClipboardTextField pathField;
    protected LocalizedButton browseButton;
    final OptionsDialog3 wizard;

    /**
     * Constructor
     *
     * @param wizard the wizard dialog
     */
    public FolderSelectPanel(OptionsDialog3 wizard) {
        super(Settings.getInstance().getString(KEYS[2]), Settings.getInstance().getString(KEYS[0]));
        GridBagLayout layout;
        GridBagConstraints constraints;
        JPanel panel;
        TextLabel label;
        JPanel borderPanel;

        this.wizard = wizard;

        layout = new GridBagLayout();
        constraints = new GridBagConstraints();
        panel = new JPanel(layout);

        // select folder
        label = new TextLabel(KEYS[15]);
        constraints.anchor = GridBagConstraints.WEST;
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.fill = GridBagConstraints.VERTICAL;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.insets = new Insets(15,10,0,10);
        constraints.weightx = 0;
        constraints.weighty = 0;
        layout.setConstraints(label, constraints);
        panel.add(label);

        // path field
        pathField = new ClipboardTextField(20);
        pathField.getDocument().addDocumentListener(this);
        constraints.anchor = GridBagConstraints.WEST;
        constraints.gridx = 1;
        constraints.gridy = 0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.insets = new Insets(15,10,0,0);
        constraints.weightx = .1;
        constraints.weighty = 0;
        layout.setConstraints(pathField, constraints);
        panel.add(pathField);

        // browse button
        browseButton = new LocalizedButton(Settings.getInstance().getString(KEYS[6]));
        browseButton.addActionListener(this);
        constraints.anchor = GridBagConstraints.WEST;
        constraints.gridx = 2;
        constraints.gridy = 0;
        constraints.fill = GridBagConstraints.NONE;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.insets = new Insets(15,5,0,10);
        constraints.weightx = 0;
        constraints.weighty = 0;
        layout.setConstraints(browseButton, constraints);
        panel.add(browseButton);

        // flex border
        label = new TextLabel();
        constraints.anchor = GridBagConstraints.WEST;
        constraints.gridx = 0;
        constraints.gridy = 2;
        constraints.fill = GridBagConstraints.VERTICAL;
        constraints.gridwidth = 1;
        constraints.gridheight = GridBagConstraints.REMAINDER;
        constraints.insets = new Insets(0,0,0,0);
        constraints.weightx = 0;
        constraints.weighty = .1;
        layout.setConstraints(label, constraints);
        panel.add(label);
        borderPanel = new JPanel(new BorderLayout());
        borderPanel.add(panel, KEYS[22]);
        add(borderPanel, KEYS[7]);
        wizard.getController().getState().putValue(KEYS[20], KEYS[25]);
    }

    /**
     * Refresh the contents of the panel.
     *
     */
    @Override
    public void refresh() {
        modified = false;
        wizard.getController().getActionBar().setFinishEnabled(false);
    }

    /**
     * Retrieve panel-specific help text
     *
     * @return a string containing the help text for this panel
     */
    @Override
    public String getHint() {
        return KEYS[14];
    }

    /**
     * Determine if this panel will allow the wizard user to advance to the next panel.
     *
     * @param logError true if error dialogs may be displayed if the panel prevents advancing to the
     * next panel, false if no error should be displayed
     * @return true if the wizard may advance to the next panel, false if advancing to the next
     * panel should be prevented.
     */
    @Override
    public boolean confirmLeave(boolean logError) {
        if (logError) {
            String pathName = pathField.getText();
            File installDir = new File(pathName);

            // first, check for a valid install path

            if (!installDir.isDirectory() || !installDir.exists() || TextUtils2.isBlankString(pathName)) {
                Dialogs.showError(wizard, null, Settings.getInstance().getString(KEYS[24]), Settings.getInstance().getString(KEYS[17]));
                pathField.requestFocus();
                return false;
            }

            // extract info from configuration file
            getStore().put2(KEYS[28], pathField.getText());
            boolean success = false;
            int operatingMode = Settings.getMode();
                        File confPath = new File(FileUtils.joinPath(FileUtils.joinPath(pathName, KEYS[18]), KEYS[23]));
            String archiveConf = null;

            if(!confPath.exists()) {
                Dialogs.showError(wizard, null, Settings.getInstance().getString(KEYS[8]), Settings.getInstance().getString(KEYS[4]));
                pathField.requestFocus();
                return false;
            }

            switch(operatingMode) {
                case 1:
                    archiveConf = KEYS[27];
                    break;
                case 2:
                    archiveConf = KEYS[9];
                    break;
                case 3:
                    archiveConf = KEYS[13];
                    break;
            }

            // load and parse the archive configuration file
            try {
                Properties archiveProperties = new Properties();
                File configFile = new File(confPath, archiveConf);
                FileInputStream in = new FileInputStream(configFile);

                archiveProperties.load(in);
                in.close();

                String validString = archiveProperties.getProperty(KEYS[19], KEYS[1]);
                String versionString = archiveProperties.getProperty(KEYS[26], "");
                String catalogPath = archiveProperties.getProperty(KEYS[12], "");


                if((validString != null) && validString.equals(KEYS[3])) {
                    success = true; // the configuration marks the catalog as valid

                    // save the catalog version information
                    getStore().put2(KEYS[11], versionString);

                    // calculate the new catalog path, storing it in the store
                    catalogPath = FileUtils.replaceSeparators(catalogPath);
                    int catalogIndex = catalogPath.indexOf(Settings.getInstance().getString(KEYS[5])+KEYS[16]);
                    if(catalogIndex != -1) catalogPath = catalogPath.substring(catalogIndex);
                    catalogPath = new File(pathField.getText(), catalogPath).getAbsolutePath();
                    getStore().put2(KEYS[29], catalogPath);
                }

                if(!success) {
                    Dialogs.showError(wizard, null, Settings.getInstance().getString(KEYS[8]),
                            Settings.getInstance().getString(KEYS[4]));
                    pathField.requestFocus();
                    return false;
                }

                return true;
            }
            catch(Exception e) {
                e.printStackTrace();

                Dialogs.showError(wizard, null, Settings.getInstance().getString(KEYS[8]),
                        Settings.getInstance().getString(KEYS[4]));
                pathField.requestFocus();
                return false;
            }
        }
        return true;
    }

    /**
     * Handle button events
     *
     */
    @Override
    public void actionPerformed(ActionEvent event) {
        int operatingMode = AppContext.getFlag();

        Object source = event.getSource();
        if(source == browseButton) { // display file chooser
            FileChooser chooser = new FileChooser(wizard, Settings.getInstance().getString(KEYS[10]), null);
            chooser.setDialogMode(2);
            chooser.setSelectionMode(1);
            chooser.setMultiSelection(false);
            String file = pathField.getText();

            if(TextUtils2.isBlankString(file)) {
                chooser.setDirectory(""); // initial browse dir

                if(operatingMode != 0) {
                    chooser.setSelectedFile(new File(file));
                }
            }
            else chooser.setSelectedFile(new File(file));

            chooser.showDialog();

            file = chooser.getSelectedPath();
            if(file == null) {
                modified = false; // user clicked cancel
                return;
            }

            // update the text field
            modified = true;
            pathField.setText(file);

            // update status
            wizard.getController().getActionBar().updateButtons(KEYS[20]);
        }
    }

    /**
     * Handle document update events
     *
     */
    @Override
    public void changedUpdate(DocumentEvent e) {
        int operatingMode = AppContext.getEditMode();

        Document doc = e.getDocument();
        if(doc == pathField.getDocument()) {
            if(pathField.getText().equals("")) {
                modified = false;

                if(operatingMode == 0) {
                    modified = true;
                }
            }
            else modified = true;

            wizard.getController().getActionBar().updateButtons(KEYS[21]);
        }
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        changedUpdate(e);
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        changedUpdate(e);
    }

    static {
        // decodes the obfuscated string table
        String[] decoded = new String[30];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u000f';
        int position = -1;
        int key = 21;
        boolean secondBlock = false;
        while (true) {
            if (data.isEmpty()) break;
            position++;
            String chunk = data.substring(position, position + chunkLength);
            char[] chars = chunk.toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 91;
                        break;
                    case 1:
                        mask = 124;
                        break;
                    case 2:
                        mask = 121;
                        break;
                    case 3:
                        mask = 40;
                        break;
                    case 4:
                        mask = 37;
                        break;
                    case 5:
                        mask = 52;
                        break;
                    default:
                        mask = 45;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (secondBlock) {
                break;
            }
            // continue with the second block of encoded data
            data = "";
            dataLength = "".length();
            chunkLength = '\u0007';
            position = -1;
            key = 97;
            secondBlock = true;
        }
        KEYS = decoded;
    }

    private static final String[] KEYS;

    /** Returns the key of the path of the copy's catalogue in the wizard's values. */
    static String getCatalogKey() {
        return KEYS[29];
    }
}
