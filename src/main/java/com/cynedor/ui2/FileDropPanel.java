package com.cynedor.ui2;

import com.cynedor.audio.AudioPlayer;
import com.cynedor.ui.ClipboardTextField;
import com.cynedor.ui.FileChooser;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.util.AppLogger;
import com.cynedor.util.BrowserLauncher;
import com.cynedor.util.Settings;
import com.cynedor.util.TextUtils2;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.Reader;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class FileDropPanel extends JPanel implements ActionListener, DocumentListener, DropTargetListener {
    protected static Settings settings;
    private ClipboardTextField pathField;
    private LocalizedButton browseButton;
    private LocalizedButton clearButton;
    private boolean ready;
    private AudioPlayer history;
    private static final String[] labels;

    public FileDropPanel() {
        this.initUi();
    }

    public FileDropPanel(int cols, int maxLength) {
        this.initUi();
        this.pathField.setColumns(cols);
        this.pathField.setMaxLength(maxLength);
    }

    private void initUi() {
        if (settings.getPlatformId() == 3) {
            this.setOpaque(true);
        }

        GridBagLayout gl = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();
        this.setLayout(gl);
        gbc.anchor = 18;
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.fill = 3;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.insets = new Insets(0, 0, 0, 2);
        this.clearButton = new LocalizedButton();
        this.clearButton.putClientProperty(labels[15], labels[4]);
        this.clearButton.setIcon(settings.getIcon(labels[0]));
        this.clearButton.setDisabledIcon(settings.getIcon(labels[17]));
        this.clearButton.applyTooltip(labels[1], labels[20]);
        this.clearButton.setIconTextGap(0);
        this.clearButton.setMargin(new Insets(0, 0, 0, 0));
        this.clearButton.setFocusPainted(false);
        this.clearButton.setDefaultCapable(false);
        this.clearButton.setEnabled(false);
        this.clearButton.addActionListener(this);
        gl.setConstraints(this.clearButton, gbc);
        this.add(this.clearButton);
        gbc.anchor = 18;
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.fill = 3;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.insets = new Insets(0, 0, 0, 2);
        this.browseButton = new LocalizedButton(labels[7]);
        this.browseButton.putClientProperty(labels[2], labels[18]);
        this.browseButton.applyTooltip(labels[6], labels[19]);
        this.browseButton.setIconTextGap(0);
        this.browseButton.setMargin(new Insets(0, 0, 0, 0));
        this.browseButton.setFocusPainted(false);
        this.browseButton.setDefaultCapable(false);
        this.browseButton.addActionListener(this);
        gl.setConstraints(this.browseButton, gbc);
        this.add(this.browseButton);
        gbc.anchor = 18;
        gbc.gridx = 2;
        gbc.gridy = 0;
        gbc.gridwidth = 0;
        gbc.gridheight = 1;
        gbc.fill = 2;
        gbc.weightx = 0.1;
        gbc.weighty = 0.0;
        gbc.insets = new Insets(0, 0, 0, 0);
        this.pathField = new ClipboardTextField(30);
        this.pathField.getDocument().addDocumentListener(this);
        gl.setConstraints(this.pathField, gbc);
        this.add(this.pathField);

        try {
            this.history = new AudioPlayer();
        } catch (NoClassDefFoundError ex) {
            this.history = null;
        }

        this.ready = true;
        new DropTarget(this, this);
        new DropTarget(this.pathField, this);
    }

    public String getPath() {
        return this.pathField.getText();
    }

    public void setPath(String path) {
        this.pathField.setText(path);
    }

    public void setEditable(boolean editable) {
        this.pathField.setEditable(editable);
    }

    public void clearBorder(boolean filePath) {
        this.pathField.setBorder(null);
    }

    public void setEditableWithBrowse(boolean editable) {
        this.pathField.setEditable(editable);
        this.browseButton.setEnabled(editable);
    }

    @Override
    public void setFont(Font f) {
        if (this.pathField != null) {
            this.pathField.setFont(f);
        }

    }

    public boolean isEditable() {
        return this.pathField.isModified();
    }

    public void setPathReadOnly(boolean readonly) {
        this.pathField.saveText(readonly);
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    @Override
    public void setBackground(Color bg) {
        super.setBackground(bg);
        if (this.pathField != null) {
            this.pathField.setBackground(bg);
        }

    }

    @Override
    public void actionPerformed(ActionEvent e) {
        int flowState = ControlFlags.getFlag();
        Object src = e.getSource();
        if (src == this.browseButton) {
            String pathSetting = this.pathField.getText();
            if (TextUtils2.isBlankString(pathSetting)) {
                pathSetting = settings.getString(labels[12]);
            }

            if (!TextUtils2.isBlankString(pathSetting)) {
                File file = new File(pathSetting);
                if (!file.isDirectory()) {
                    pathSetting = file.getParent();
                }
            }

            FileChooser sf = new FileChooser(null, settings.getString(labels[14]), pathSetting);
            sf.setDialogMode(1);
            sf.show();
            pathSetting = sf.getSelectedPath();
            if (pathSetting == null) {
                return;
            }

            this.pathField.setText(pathSetting);
            this.pathField.saveText(true);
            settings.setValue(labels[8], pathSetting);
            if (flowState != 0) {
                return;
            }
        }

        if (src == this.clearButton) {
            String value = this.pathField.getText();
            if (!TextUtils2.isBlankString(value)) {
                if (this.ready) {
                    if (this.history == null) {
                        return;
                    }

                    this.history.play(value);
                    if (flowState != 0) {
                        return;
                    }
                }

                BrowserLauncher.openPath(value);
            }
        }

    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        int flowState = ControlFlags.getFlag();
        if (TextUtils2.isBlankString(this.pathField.getText())) {
            this.clearButton.setEnabled(false);
            if (flowState != 0) {
                return;
            }
        }

        this.clearButton.setEnabled(true);
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        this.changedUpdate(e);
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        this.changedUpdate(e);
    }

    @Override
    public void dragEnter(DropTargetDragEvent e) {
        AppLogger.mainLogger.debug(labels[9] + e.getDropAction());
        int dragState = ControlFlags.getFlag();
        DataFlavor[] data = e.getCurrentDataFlavors();

        for(int i = 0; i < data.length; ++i) {
            String debugStr = data[i].getHumanPresentableName();
            AppLogger.mainLogger.debug(labels[22] + debugStr);
            if (dragState != 0) {
                break;
            }
        }

        e.acceptDrag(1);
    }

    @Override
    public void dragExit(DropTargetEvent e) {
    }

    @Override
    public void dragOver(DropTargetDragEvent e) {
        e.acceptDrag(1);
    }

    @Override
    public void drop(DropTargetDropEvent e) {
        int flowState = ControlFlags.getFlag();
        AppLogger.mainLogger.debug(labels[10] + e.getDropAction());
        DataFlavor[] data = e.getCurrentDataFlavors();
        AppLogger.mainLogger.debug(labels[3] + data.length);

        for(int i = 0; i < data.length; ++i) {
            String flavor = data[i].getHumanPresentableName();

            AppLogger.mainLogger.debug(labels[11] + flavor);
            if (!data[i].isFlavorJavaFileListType() && flowState != 0) {
                continue;
            }

            try {
                e.acceptDrop(1);
                Transferable t = e.getTransferable();
                List files = (List)t.getTransferData(data[i]);
                String path = ((File)files.get(0)).getCanonicalPath();
                e.dropComplete(true);
                AppLogger.mainLogger.debug(labels[13] + path + "");
                this.pathField.setText(path);
                return;
            } catch (Exception ex) {
                AppLogger.mainLogger.debug(ex, ex);
                e.dropComplete(false);
            }

            if (flowState != 0) {
                break;
            }
        }

        for(int i = 0; i < data.length; ++i) {
            String flavor = data[i].getHumanPresentableName();

            AppLogger.mainLogger.debug(labels[11] + flavor);
            if (!flavor.equals(labels[23]) && !flavor.equals(labels[21]) && !flavor.equals(labels[16]) && flowState != 0) {
                continue;
            }

            try {
                e.acceptDrop(1);
                Reader reader = data[i].getReaderForText(e.getTransferable());
                char[] charBuff = new char[1024];
                reader.read(charBuff, 0, 1024);
                String path = (new String(charBuff)).trim();
                e.dropComplete(true);
                AppLogger.mainLogger.debug(labels[5] + path + "");
                this.pathField.setText(path);
                return;
            } catch (Exception ex) {
                AppLogger.mainLogger.debug(ex, ex);
                e.dropComplete(false);
            }

            if (flowState != 0) {
                break;
            }
        }

        e.rejectDrop();
    }

    @Override
    public void dropActionChanged(DropTargetDragEvent e) {
    }

    static {
        // The labels are packed into two strings of masked chunks, each chunk preceded by its length.
        String[] decoded = new String[24];
        int count = 0;
        String[] packed = new String[]{"", ""};
        char[] firstChunkLengths = new char[]{'\r', '\u0007'};
        int[] keys = new int[]{99, 66};

        for(int part = 0; part < packed.length; ++part) {
            String source = packed[part];
            int sourceLength = source.length();
            char chunkLength = firstChunkLengths[part];
            int offset = -1;

            while(true) {
                if (source.isEmpty()) break;
                ++offset;
                char[] chars = source.substring(offset, offset + chunkLength).toCharArray();
                int pos = 0;

                do {
                    byte mask;
                    switch(pos % 7) {
                    case 0:
                        mask = 71;
                        break;
                    case 1:
                        mask = 22;
                        break;
                    case 2:
                        mask = 88;
                        break;
                    case 3:
                        mask = 58;
                        break;
                    case 4:
                        mask = 71;
                        break;
                    case 5:
                        mask = Byte.MAX_VALUE;
                        break;
                    default:
                        mask = 12;
                    }

                    chars[pos] = (char)(chars[pos] ^ (keys[part] ^ mask));
                    ++pos;
                } while(pos < chars.length);

                decoded[count++] = (new String(chars)).intern();
                offset += chunkLength;
                if (offset >= sourceLength) {
                    break;
                }

                chunkLength = source.charAt(offset);
            }
        }

        labels = decoded;
        settings = Settings.load();
    }
}
