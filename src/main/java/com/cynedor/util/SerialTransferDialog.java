/*
 * Modal dialog that moves data between the application and a device on a serial port, chosen by a
 * combo of six modes. Modes 0 to 3 show a status label with a text area, and other modes show a
 * panel with a port list, a checkbox, a progress bar and two buttons. transfer() opens the port,
 * handshakes and reads bytes into receivedData, which countRecords() and writeRecordsToFile() then
 * walk as length-prefixed records. receiveDeviceData() runs the same open, handshake and close
 * sequence but only sends a receive command, and writeTextToFile() saves the text area. Both
 * serial methods share the port and stream fields and report progress through statusMessage and
 * progressValue.
 */
package com.cynedor.util;

import com.cynedor.ui.ButtonDialog;
import com.cynedor.ui.EditMenuTextArea;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.Flags;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.MainFrame;
import com.cynedor.ui.ChangeTrackingCheckBox;
import com.cynedor.ui.ProgressPanel;
import com.cynedor.ui.TextLabel;
import com.cynedor.ui.ValidatedComboBox;
import com.cynedor.core.ProfileDispatcher;
import com.cynedor.profile.ProfileApplication;
import com.cynedor.profile.ProfileEvent;
import com.cynedor.actions.HelpManager;

import gnu.io.CommPortIdentifier;
import gnu.io.PortInUseException;
import gnu.io.SerialPort;
import gnu.io.UnsupportedCommOperationException;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public class SerialTransferDialog extends ButtonDialog
implements ActionListener,ProfileApplication
{
    /**
     * Set from every incoming event before any of the command checks in actionPerformed() read it.
     */
    private String actionCommand;

    /**
     * Shown for mode indexes 4 and up; buildUi() and actionPerformed() swap it with transferPanel
     * so only one of the two is attached to the content pane at a time.
     */
    protected JPanel portPanel;
    /**
     * Its selected index drives most branches: 0 to 3 pick the text panel, 4 picks the 9600-baud
     * command set and record offset 10, and any other index picks the 2400-baud set and offset 14.
     */
    protected ValidatedComboBox modeCombo;
    /**
     * Filled from portList in the same order, so a selected index here is used directly as an
     * index into portList by both serial methods.
     */
    protected ValidatedComboBox portCombo;
    /**
     * When checked, transfer() sends one extra store or save command after reading;
     * savePreferences() persists its state.
     */
    protected ChangeTrackingCheckBox saveToFileBox;
    protected ProgressPanel progressBar;
    /**
     * Written just before each invokeAndWait of the UpdateRunnable, which is built on this dialog,
     * in the two serial methods.
     */
    protected String statusMessage;
    /**
     * Stepped through 10, 30, 40, 80 and 90 during a run, with 70 added in transfer() when the
     * checkbox is set; it stays inside the progress bar's 0 to 100 range.
     */
    protected int progressValue;
    protected LocalizedButton stopButton;
    protected LocalizedButton startButton;

    protected JPanel transferPanel;
    protected TextLabel statusLabel;
    protected EditMenuTextArea textArea;
    /**
     * Holds CommPortIdentifier objects for serial ports only, filled once in buildUi().
     */
    protected Vector portList;
    /**
     * Opened anew at the start of each serial run and closed at its end, including when the
     * handshake fails.
     */
    protected SerialPort serialPort;
    protected OutputStream outputStream;
    protected InputStream inputStream;
    /**
     * Set to null at the start of each serial run and replaced by a fresh 8192-byte buffer only
     * when transfer() requests data; the record parsers return early while it is null.
     */
    protected byte[] receivedData;
    /**
     * Canonical path of the last temporary file made by writeRecordsToFile() or writeTextToFile();
     * it is set even when those methods then return false.
     */
    protected String tempFilePath;

    /**
     * Commands written by sendBytes(): mode 4 uses initCommand, dataRequest, dataAck,
     * storeCommand, receiveCommand and finalCommand; other modes use queryCommand,
     * optionalCommand, saveCommand, receiveRequest and endCommand.
     */
    protected static byte[] initCommand;
    protected static byte[] dataRequest;
    protected static byte[] dataAck;
    protected static byte[] storeCommand;
    protected static byte[] finalCommand;
    protected static byte[] receiveCommand;
    protected static byte[] queryCommand;
    protected static byte[] optionalCommand;
    protected static byte[] saveCommand;
    protected static byte[] endCommand;
    protected static byte[] receiveRequest;
    /**
     * Table read at fixed indexes throughout, supplying preference keys, text keys, action
     * commands, layout constraints and log messages.
     */
    private static final String[] STRING;

    // Decodes the string table and sets up the device command bytes.
    static
    {
        // Receives up to 101 entries; count is the next free slot.
        String[] decoded = new String[101];
        int count = 0;
        String source = "";
        int sourceLength = ""
                .length();
        // Holds the length of the first entry; every later entry in source is preceded by one char
        // that gives its length.
        char chunkLength = '\u0010';
        int position = -1;
        outer: while (true)
        {
            // Each of the three exits assigns STRING and every command field before breaking out;
            // STRING is final, so each path must assign it exactly once and leave the block.
            if (source.isEmpty()) { STRING = decoded; initCommand = new byte[]{}; dataRequest = new byte[]{}; dataAck = new byte[]{}; storeCommand = new byte[]{}; finalCommand = new byte[]{}; receiveCommand = new byte[]{}; queryCommand = new byte[]{}; optionalCommand = new byte[]{}; saveCommand = new byte[]{}; endCommand = new byte[]{}; receiveRequest = new byte[]{}; break outer; }
            // The first source is read with key 120 and state -1; once it is used up, the code
            // below switches to a second source with key 19 and state 0.
            int key = 120;
            position++;
            String chunk = source.substring(position, position + chunkLength);
            // Selects the branch that stores a finished entry: -1 continues in the first source or
            // moves to the second, 0 continues in the second or ends the block.
            int state = -1;
            while (true)
            {
                int mode = state;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int limit = charCount;
                char[] buffer = chars;
                int mask = key;
                int checkEnd;
                if (charCount <= 1)
                {
                    checkEnd = 0;
                }
                else
                {
                    checkEnd = 1;
                }
                while (true)
                {
                    if (checkEnd != 0)
                    {
                        if (limit <= index)
                        {
                            // All chars of the chunk are now decoded; interning lets equal entries
                            // share one String.
                            String value = new String(buffer).intern();
                            switch (mode)
                            {
                                case 0:
                                    decoded[count++] = value;
                                    // Moves past the entry to the char holding the next length;
                                    // reaching sourceLength means this source has no more entries.
                                    if ((position += chunkLength) < sourceLength)
                                    {
                                        chunkLength = source.charAt(position);
                                        break;
                                    }
                                    STRING = decoded;
                                    initCommand = new byte[]{};
                                    dataRequest = new byte[]{};
                                    dataAck = new byte[]{};
                                    storeCommand = new byte[]{};
                                    finalCommand = new byte[]{};
                                    receiveCommand = new byte[]{};
                                    queryCommand = new byte[]{};
                                    optionalCommand = new byte[]{};
                                    saveCommand = new byte[]{};
                                    endCommand = new byte[]{};
                                    receiveRequest = new byte[]{};
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((position += chunkLength) < sourceLength)
                                    {
                                        chunkLength = source.charAt(position);
                                        continue outer;
                                    }
                                    // First source used up: the second source, its starting length
                                    // and its key are set here, and its first entry is read below
                                    // in state 0.
                                    source = "";
                                    sourceLength = "".length();
                                    chunkLength = '\u0019';
                                    position = -1;
                                    break;
                            }
                            key = 19;
                            position++;
                            chunk = source.substring(position, position + chunkLength);
                            state = 0;
                            break;
                        }
                        checkEnd = 0;
                        continue;
                    }
                    int currentMask = mask;
                    char[] target = buffer;
                    int targetIndex = index;
                    while (true)
                    {
                        char original = target[targetIndex];
                        int salt;
                        // The salt cycles with the char index modulo 7, and each char is XORed
                        // with key ^ salt; a char at index 8 uses salt 73, since 8 % 7 = 1.
                        switch (index % 7)
                        {
                            case 0:
                                salt = 6;
                                break;
                            case 1:
                                salt = 73;
                                break;
                            case 2:
                                salt = 16;
                                break;
                            case 3:
                                salt = 57;
                                break;
                            case 4:
                                salt = 60;
                                break;
                            case 5:
                                salt = 57;
                                break;
                            default:
                                salt = 97;
                                break;
                        }
                        target[targetIndex] = (char) (original ^ (currentMask ^ salt));
                        index++;
                        // Both keys used are nonzero, so each pass decodes exactly one char and
                        // returns to the end test.
                        if (mask != 0)
                        {
                            checkEnd = 1;
                            break;
                        }
                        currentMask = mask;
                        target = buffer;
                        targetIndex = mask;
                    }
                }
            }
        }
    }

    /**
     * The cast picks the MainFrame overload of the superclass constructor; both constructors pass
     * true and then build every component before returning.
     */
    public SerialTransferDialog()
    {
        super((MainFrame) null, true);
        buildUi();
    }

    public SerialTransferDialog(Flags owner)
    {
        super(owner, true);
        buildUi();
    }

    /**
     * Builds the top panel, the port panel and the transfer panel, and restores the mode, port and
     * checkbox from preferences. It must run before any other method, since every component field
     * is created here.
     */
    private void buildUi()
    {
        setTitle(preferences().getText(STRING[51]));
        setDialogSize(450, 500);
        // One GridBagConstraints is reused for every component; each block resets all its fields,
        // and setConstraints keeps its own copy, so later edits don't change earlier components.
        GridBagLayout gridLayout = new GridBagLayout();
        GridBagConstraints constraints = new GridBagConstraints();

        JPanel panel = new JPanel(gridLayout);

        TextLabel deviceLabel = new TextLabel(STRING[90]);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.weightx = 0.1;
        constraints.weighty = 0;
        constraints.insets = new Insets(10, 30, 5, 30);
        constraints.fill = GridBagConstraints.HORIZONTAL;
        gridLayout.setConstraints(deviceLabel, constraints);
        panel.add(deviceLabel, constraints);

        TextLabel modeLabel = new TextLabel(STRING[78]);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = 0;
        constraints.gridy = 1;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.weightx = 0;
        constraints.weighty = 0;
        constraints.insets = new Insets(10, 10, 5, 10);
        constraints.fill = GridBagConstraints.VERTICAL;
        gridLayout.setConstraints(modeLabel, constraints);
        panel.add(modeLabel, constraints);

        String[] modeOptions =
        {
            preferences().getText(STRING[89]),
            preferences().getText(STRING[42]),
            preferences().getText(STRING[47]),
            preferences().getText(STRING[25]),
            preferences().getText(STRING[83]),
            preferences().getText(STRING[75])
        };
        // Mode changes reach actionPerformed() through this command and listener.
        modeCombo = new ValidatedComboBox(modeOptions);
        modeCombo.setActionCommand(STRING[46]);
        modeCombo.addActionListener(this);

        // The mode is restored by its displayed text, matching what savePreferences() stores, and
        // not by its index.
        String prevMode = preferences().getSetting(STRING[28], null);
        if (prevMode != null)
        {
            modeCombo.setSelectedItem(prevMode);
        }
        else
        {
            modeCombo.setSelectedIndex(0);
        }

        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = 1;
        constraints.gridy = 1;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.weightx = 0.1;
        constraints.weighty = 0;
        constraints.insets = new Insets(10, 10, 5, 10);
        constraints.fill = GridBagConstraints.HORIZONTAL;
        gridLayout.setConstraints(modeCombo, constraints);
        // Added without constraints, it still gets its grid cell because setConstraints was called
        // for it just above.
        panel.add(modeCombo);

        getContentPane()
            .add(panel, STRING[86]);

        GridBagLayout portLayout = new GridBagLayout();
        portPanel = new JPanel(portLayout);

        TextLabel portLabel = new TextLabel(STRING[96]);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.weightx = 0.1;
        constraints.weighty = 0;
        constraints.insets = new Insets(10, 30, 5, 30);
        constraints.fill = GridBagConstraints.HORIZONTAL;
        portLayout.setConstraints(portLabel, constraints);
        portPanel.add(portLabel, constraints);

        TextLabel portListLabel = new TextLabel(STRING[10]);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = 0;
        constraints.gridy = 1;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.weightx = 0;
        constraints.weighty = 0;
        constraints.insets = new Insets(0, 10, 5, 10);
        constraints.fill = GridBagConstraints.VERTICAL;
        portLayout.setConstraints(portListLabel, constraints);
        portPanel.add(portListLabel, constraints);

        portList = new Vector();
        // Stays null when getPortIdentifiers() throws an Error; the failure is only logged and the
        // port list stays empty.
        Enumeration portIdEnum = null;
        int savedPort = 0;
        String portPref = preferences().getSetting(STRING[45], "");

        try
        {
            portIdEnum = CommPortIdentifier.getPortIdentifiers();
        }
        catch (Error err)
        {
            AppLogger.mainLogger
                .debug(STRING[99]);
        }

        if (portIdEnum != null)
        {
            try
            {
                // Counts serial ports only, so savedPort indexes portList: with ports serial,
                // parallel, serial and the saved name equal to the third, savedPort is 1. With no
                // match it stays 0, and if names repeat, the last match wins.
                int i = 0;

                while (portIdEnum.hasMoreElements())
                {
                    CommPortIdentifier curPortId = (CommPortIdentifier) portIdEnum
                        .nextElement();

                    if (curPortId.getPortType() == CommPortIdentifier.PORT_SERIAL)
                    {
                        portList.addElement(curPortId);

                        if (portPref.equals(curPortId.getName()))
                        {
                            savedPort = i;
                        }

                        i++;
                    }
                }
            }
            catch (Error err)
            {
                ErrorDialog.showError(preferences().getText(STRING[68]), err);
            }
        }

        String[] ports = new String[portList.size()];

        for (int i = 0; i < ports.length; i++)
        {
            ports[i] = ((CommPortIdentifier) portList.elementAt(i)).getName();
        }

        portCombo = new ValidatedComboBox(ports);

        // An empty list leaves the combo with no selection, which both serial methods check before
        // opening anything.
        if (portCombo.getItemCount() > 0)
        {
            portCombo.setSelectedIndex(savedPort);
        }

        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = 1;
        constraints.gridy = 1;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.weightx = 0.1;
        constraints.weighty = 0;
        constraints.insets = new Insets(0, 10, 1, 10);
        constraints.fill = GridBagConstraints.HORIZONTAL;
        portLayout.setConstraints(portCombo, constraints);
        portPanel.add(portCombo);

        // Starts from a stored flag; a change is saved only when the dialog closes through the OK
        // path.
        saveToFileBox = new ChangeTrackingCheckBox(
            STRING[63],
            preferences().getFlag(STRING[38]));
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = 1;
        constraints.gridy = 2;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.weightx = 0.1;
        constraints.weighty = 0;
        constraints.insets = new Insets(0, 10, 5, 10);
        constraints.fill = GridBagConstraints.HORIZONTAL;
        portLayout.setConstraints(saveToFileBox, constraints);
        portPanel.add(saveToFileBox);

        TextLabel progressLabel = new TextLabel(STRING[76]);
        constraints.anchor = GridBagConstraints.CENTER;
        constraints.gridx = 1;
        constraints.gridy = 3;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.weightx = 0.1;
        constraints.weighty = 0;
        constraints.insets = new Insets(0, 10, 5, 10);
        constraints.fill = GridBagConstraints.HORIZONTAL;
        portLayout.setConstraints(progressLabel, constraints);
        portPanel.add(progressLabel);

        progressBar = new ProgressPanel(0, 100);
        progressBar.setMessage(STRING[6]);
        constraints.anchor = GridBagConstraints.CENTER;
        constraints.gridx = 1;
        constraints.gridy = 4;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.weightx = 0.1;
        constraints.weighty = 0;
        constraints.insets = new Insets(0, 0, 5, 0);
        constraints.fill = GridBagConstraints.HORIZONTAL;
        portLayout.setConstraints(progressBar, constraints);
        portPanel.add(progressBar);

        startButton = new LocalizedButton(preferences().getText(STRING[49]));
        startButton.setActionCommand(STRING[23]);
        startButton.addActionListener(this);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = 0;
        constraints.gridy = 5;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.weightx = 0;
        constraints.weighty = 0;
        constraints.insets = new Insets(0, 10, 5, 10);
        constraints.fill = GridBagConstraints.NONE;
        portLayout.setConstraints(startButton, constraints);
        portPanel.add(startButton);

        stopButton = new LocalizedButton(preferences().getText(STRING[88]));
        stopButton.setActionCommand(STRING[33]);
        stopButton.addActionListener(this);
        constraints.anchor = GridBagConstraints.CENTER;
        constraints.gridx = 1;
        constraints.gridy = 5;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.weightx = 0;
        constraints.weighty = 0;
        constraints.insets = new Insets(0, 10, 5, 10);
        constraints.fill = GridBagConstraints.NONE;
        portLayout.setConstraints(stopButton, constraints);
        portPanel.add(stopButton);

        // An empty filler label in the last row takes weight 1 in both directions, so spare space
        // goes to it and the controls above stay packed at the top.
        TextLabel testLabel = new TextLabel();
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = 0;
        constraints.gridy = 6;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = GridBagConstraints.REMAINDER;
        constraints.weightx = 1;
        constraints.weighty = 1;
        constraints.insets = new Insets(0, 0, 0, 0);
        constraints.fill = GridBagConstraints.BOTH;
        portLayout.setConstraints(testLabel, constraints);
        portPanel.add(testLabel, constraints);

        GridBagLayout subLayout = new GridBagLayout();
        transferPanel = new JPanel(subLayout);

        statusLabel = new TextLabel();
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.weightx = 0.1;
        constraints.weighty = 0;
        constraints.insets = new Insets(10, 30, 5, 30);
        constraints.fill = GridBagConstraints.HORIZONTAL;
        subLayout.setConstraints(statusLabel, constraints);
        transferPanel.add(statusLabel, constraints);

        textArea = new EditMenuTextArea();
        JScrollPane subScroll = new JScrollPane(textArea,
                                                JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
                                                JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = 0;
        constraints.gridy = 1;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = GridBagConstraints.REMAINDER;
        constraints.weightx = 0.1;
        constraints.weighty = 0.1;
        constraints.insets = new Insets(0, 10, 1, 10);
        constraints.fill = GridBagConstraints.BOTH;
        subLayout.setConstraints(subScroll, constraints);
        transferPanel.add(subScroll);

        // Listeners start off and are turned on only for mode 0 when preferences are available and
        // the boolean setting is true, so profile events fill the text area in that case alone.
        enableProfileListeners(false);

        // Modes 0 to 3 show the text panel, the others the port panel.
        if (modeCombo.getSelectedIndex() == 0)
        {
            if (preferences().isAvailable() &&
                preferences().getBoolean(STRING[81], false))
            {
                // The first entry of ResourceCache.getValues() and a stored setting, empty by
                // default, are formatted into the status label text.
                Object[] values = {
                    ResourceCache.getValues()[0],
                    preferences().getSetting(STRING[13], "")
                    };
                statusLabel.setText(preferences().format(STRING[52], values));
                enableProfileListeners(true);
            }
            else
            {
                statusLabel.setTextKey(STRING[21]);
            }

            getContentPane().add(transferPanel, STRING[100]);
        }
        else if (modeCombo.getSelectedIndex() == 1)
        {
            statusLabel.setTextKey(STRING[16]);
            getContentPane().add(transferPanel, STRING[100]);
        }
        else if (modeCombo.getSelectedIndex() == 2)
        {
            statusLabel.setTextKey(STRING[55]);
            getContentPane().add(transferPanel, STRING[100]);
        }
        else if (modeCombo.getSelectedIndex() == 3)
        {
            statusLabel.setTextKey(STRING[56]);
            getContentPane().add(transferPanel, STRING[100]);
        }
        else
        {
            getContentPane().add(portPanel, STRING[100]);
        }

        // Only mode 2 starts with the text area active, matching actionPerformed(), which
        // activates it for mode 2 and deactivates it for modes 0, 1 and 3.
        if (modeCombo.getSelectedIndex() == 2)
        {
            textArea.setActive(true);
        }

        // These buttons are not declared here; registering this dialog sends their clicks to
        // actionPerformed().
        okButton.setActionCommand(STRING[72]);
        okButton.addActionListener(this);
        cancelButton.setActionCommand(STRING[40]);
        cancelButton.addActionListener(this);
        helpButton.setActionCommand(STRING[92]);
        helpButton.addActionListener(this);
    }

    /**
     * The focus task is started before super.setVisible, which for a modal dialog does not return
     * until the dialog closes.
     */
    @Override
    public void setVisible(boolean b)
    {
        if (b)
        {
            (new ComboFocusTask(this)).start2();
        }

        super.setVisible(b);
    }

    /**
     * Reads data from the selected port. It returns false when there is no port, when the port is
     * in use, or when the handshake gets no reply. Otherwise it returns true, even after an
     * IOException in the later steps is shown in a dialog. invokeAndWait throws an Error when
     * called on the Swing event thread, which the catch(Exception) blocks don't catch, so this
     * must run on another thread.
     */
    public boolean transfer()
    {
        CommPortIdentifier portId;
        // One runnable is reused for every progress update of this run.
        UpdateRunnable progressRunnable = new UpdateRunnable(this);

        // Step 0.0 - Initialize Progress Bar.
        try
        {
            statusMessage = STRING[24];
            progressValue = 10;
            // Blocks until the update has run on the event thread; interruption or a failure
            // inside the runnable is ignored and the transfer goes on.
            SwingUtilities.invokeAndWait(progressRunnable);
        }
        catch (Exception exc)
        {
            // do nothing
        }

        // Step 0.5 - Check that port is available.
        try
        {
            // Cleared first, so a run that fails before reading leaves no old data for the record
            // parsers.
            receivedData = null;
            if (portCombo.getItemCount() == 0)
            {
                AppLogger.mainLogger.debug(STRING[99]);
                Dialogs.showError(this,
                                  null,
                                  preferences().getText(STRING[15]),
                                  preferences().getText(STRING[69]));

                return false;
            }

            portId = (CommPortIdentifier) portList.elementAt(portCombo.getSelectedIndex());
            AppLogger.mainLogger.debug(STRING[35] + portId.getName());
            try
            {
                // Waits up to 2000 ms for the port to become free before PortInUseException is
                // thrown.
                serialPort = (SerialPort) portId.open(STRING[95],
                                                      2000);
            }
            catch (PortInUseException exc)
            {
                AppLogger.mainLogger.debug(STRING[1]
                                           + portId.getCurrentOwner());
                Dialogs.showError(this,
                                  null,
                                  preferences().getText(STRING[66]),
                                  preferences().getText(STRING[69]));

                return false;
            }

            try
            {
                // A stream failure is only shown in a dialog; the run does not stop here.
                outputStream = serialPort.getOutputStream();
            }
            catch (IOException exc)
            {
                ErrorDialog.showError(preferences().getText(STRING[57]),
                                      exc);
            }

            try
            {
                inputStream = serialPort.getInputStream();
            }
            catch (IOException exc)
            {
                ErrorDialog.showError(preferences().getText(STRING[57]),
                                      exc);
            }

            try
            {
                // Mode 4 runs at 9600 baud and every other mode at 2400; both use 8 data bits, 1
                // stop bit and odd parity.
                if (modeCombo.getSelectedIndex() == 4)
                {
                    serialPort.setSerialPortParams(9600, SerialPort.DATABITS_8,
                                                   SerialPort.STOPBITS_1,
                                                   SerialPort.PARITY_ODD);
                }
                else
                {
                    serialPort.setSerialPortParams(2400, SerialPort.DATABITS_8,
                                                   SerialPort.STOPBITS_1,
                                                   SerialPort.PARITY_ODD);
                }
            }
            catch (UnsupportedCommOperationException exc)
            {
                ErrorDialog.showError(preferences().getText(STRING[57]),
                                      exc);
            }
        }
        catch (Exception exc)
        {
            // Any other exception from the setup, checked or not, passes to the caller unchanged
            // through rethrow().
            throw rethrow(exc);
        }

        // Step 1 - Initialize device; wait for response.
        try
        {
            statusMessage = STRING[32];
            progressValue = 30;
            SwingUtilities.invokeAndWait(progressRunnable);
        }
        catch (Exception exc)
        {
            // do nothing
        }

        try
        {
            if (modeCombo.getSelectedIndex() == 4)
            {
                // The reply to this first send is discarded by drainInput(), so only a reply to
                // one of the resends below counts as an answer.
                sendBytes(initCommand);
            }
            else
            {
                sendBytes(queryCommand);
            }
        }
        catch (Exception exc)
        {
            throw rethrow(exc);
        }

        int count = 0;
        boolean initSuccess = false;

        drainInput();

        // Up to five resends, each followed by the 2-second pause in sendBytes(), so a silent
        // device costs about 2 + 5 × 2 = 12 seconds before the failure dialog appears.
        while (count < 5)
        {
            try
            {
                AppLogger.mainLogger.debug(STRING[97]);

                try
                {
                    if (modeCombo.getSelectedIndex() == 4)
                    {
                        sendBytes(initCommand);
                    }
                    else
                    {
                        sendBytes(queryCommand);
                    }
                }
                catch (Exception exc)
                {
                    throw rethrow(exc);
                }

                // Any byte waiting after a resend counts as an answer; it is discarded so that
                // later reads start after it.
                if (inputStream.available() > 0)
                {
                    initSuccess = true;
                    drainInput();
                    break;
                }
            }
            catch (IOException exc)
            {
                ErrorDialog.showError(preferences().getText(STRING[57]),
                                      exc);
            }

            count++;
        }

        try
        {
            // On failure the port is closed before returning false, so the next run can open it
            // again.
            if (!initSuccess)
            {
                Dialogs.showError(this,
                                  null,
                                  preferences().getText(STRING[29]),
                                  preferences().getText(STRING[69]));

                serialPort.close();

                return false;
            }
        }
        catch (Exception exc)
        {
            throw rethrow(exc);
        }

        // Step 2 - Request data from device.
        try
        {
            statusMessage = STRING[31];
            progressValue = 40;
            SwingUtilities.invokeAndWait(progressRunnable);
        }
        catch (Exception exc)
        {
            // do nothing
        }

        try
        {
            AppLogger.mainLogger.debug(STRING[3]);

            try
            {
                // Mode 4 sends a request, discards the reply and sends an acknowledgement; other
                // modes send a single command.
                if (modeCombo.getSelectedIndex() == 4)
                {
                    sendBytes(dataRequest);
                    drainInput();
                    sendBytes(dataAck);
                }
                else
                {
                    sendBytes(optionalCommand);
                }
            }
            catch (Exception exc)
            {
                throw rethrow(exc);
            }

            int receiveCount = 0;

            // A fresh buffer for each run; bytes are stored signed, and the parsers read lengths
            // from it that way.
            receivedData = new byte[8192];

            // Read until a zero byte with at most two more bytes waiting,
            // keeping the last byte of the buffer as a zero terminator.
            while (receiveCount < receivedData.length - 1)
            {
                try
                {
                    // read() blocks until a byte arrives, and its int result is narrowed to a
                    // byte.
                    receivedData[receiveCount] = (byte) inputStream.read();

                    if (receivedData[receiveCount] == 0)
                    {
                        // A zero ends the read only when at most two more bytes are waiting;
                        // otherwise it is kept as data. receiveCount is not advanced on the break,
                        // so the bytes 5, 7, 0 give a count of 2.
                        if (inputStream.available() <= 2)
                        {
                            break;
                        }
                    }
                }
                catch (Exception exc)
                {
                    // The explicit IOException type argument makes the enclosing
                    // catch(IOException) legal; an IOException from read lands there, is shown in
                    // a dialog, and the method still returns true.
                    throw SerialTransferDialog.<IOException>rethrow(exc);
                }

                receiveCount++;
            }

            // The count passed excludes the terminating zero, so a debug dump holds only the bytes
            // before it.
            saveBytesToFile(receivedData, receiveCount);

            drainInput();

            // The extra command is sent between reading and the final command, and its reply is
            // discarded before step 3.
            if (saveToFileBox.isSelected())
            {
                AppLogger.mainLogger.debug(STRING[12]);

                // Step 2.5 - Send the extra command when the box is checked.
                try
                {
                    statusMessage = STRING[44];
                    progressValue = 70;
                    SwingUtilities.invokeAndWait(progressRunnable);
                }
                catch (Exception exc)
                {
                    // do nothing
                }

                try
                {
                    if (modeCombo.getSelectedIndex() == 4)
                    {
                        sendBytes(storeCommand);
                    }
                    else
                    {
                        sendBytes(saveCommand);
                    }
                }
                catch (Exception exc)
                {
                    throw rethrow(exc);
                }

                drainInput();
            }

            // Step 3 - Send the final command.
            AppLogger.mainLogger.debug(STRING[26]);
            try
            {
                statusMessage = STRING[18];
                progressValue = 80;
                SwingUtilities.invokeAndWait(progressRunnable);
            }
            catch (Exception exc)
            {
                // do nothing
            }

            try
            {
                if (modeCombo.getSelectedIndex() == 4)
                {
                    sendBytes(finalCommand);
                }
                else
                {
                    sendBytes(endCommand);
                }
            }
            catch (Exception exc)
            {
                throw rethrow(exc);
            }

            // The reply to the final command is discarded before the streams are closed.
            drainInput();

            // Step 4 - Close streams.
            try
            {
                statusMessage = STRING[0];
                progressValue = 90;
                SwingUtilities.invokeAndWait(progressRunnable);
            }
            catch (Exception exc)
            {
                // do nothing
            }

            // A failure closing the output stream skips closing the input stream; either failure
            // is only shown, and the port is still closed afterwards.
            try
            {
                outputStream.close();
                inputStream.close();
            }
            catch (IOException exc)
            {
                ErrorDialog.showError(preferences().getText(STRING[57]),
                                      exc);
            }

            // Step 5 - Close port.
            serialPort.close();
        }
        catch (IOException exc)
        {
            ErrorDialog.showError(preferences().getText(STRING[57]),
                                  exc);
        }

        return true;
    }

    // Records start at offset 14 (offset 10 in mode 4), each led by its length byte.
    public int countRecords()
    {
        AppLogger.mainLogger.debug(STRING[61]);

        if (receivedData == null)
        {
            return 0;
        }

        int recordCount = 0;
        int idx;
        int i;

        // Length bytes are signed, so a value above 127 reads as negative and ends the walk.
        // Walking stops at a zero length byte, at the end of the buffer, or when a record would
        // run past it.
        if (modeCombo.getSelectedIndex() != 4)
        {
            idx = 14;

            while (idx < receivedData.length && receivedData[idx] != 0)
            {
                // The record holds recordLength - 1 data bytes from idx + 2 plus a newline, and
                // the next length sits at idx + recordLength + 1: at idx 14 with length 5, data is
                // at 16 to 19 and the next length at 20.
                int recordLength = receivedData[idx];
                byte[] record = null;

                if (recordLength < 1
                    || idx + 1 + recordLength > receivedData.length)
                {
                    break;
                }

                for (i = 0, idx += 2, record = new byte[recordLength];
                    i < (recordLength - 1); i++, idx++)
                {
                    record[i] = receivedData[idx];
                }

                record[i++] = '\n';

                if (record != null)
                {
                    recordCount++;
                }
            }
        }
        else
        {
            // Each record has recordLength - 5 data bytes from idx + 2, then four skipped bytes,
            // so the next length sits at idx + recordLength + 1. At idx 10 with length 10, data is
            // at 12 to 16, 17 to 20 are skipped, and the next length is at 21. A length of 1 to 5
            // copies nothing and moves 6 bytes.
            idx = 10;

            while (idx < receivedData.length && receivedData[idx] != 0)
            {
                int recordLength = receivedData[idx];
                byte[] record = null;

                if (recordLength < 0
                    || idx + 2 + Math.max(0, recordLength - 5) > receivedData.length)
                {
                    break;
                }

                for (i = 0, idx += 2, record = new byte[recordLength + 2];
                    i < (recordLength - 5); i++, idx++)
                {
                    record[i] = receivedData[idx];
                }

                idx += 4;
                record[i++] = '\n';

                if (record != null)
                {
                    recordCount++;
                }
            }
        }

        return recordCount;
    }

    public String getTempFilePath()
    {
        return tempFilePath;
    }

    /**
     * Writes the records that countRecords() walks, each as its data bytes plus a newline, to a
     * new temporary file deleted at JVM exit. The path is stored before the null check, so with no
     * data it names an empty file and false is returned. I/O errors are only logged and true is
     * returned. The record layout is repeated from countRecords(), so a change to it must be made
     * in both.
     */
    public boolean writeRecordsToFile()
    {
        FileOutputStream outStream;

        AppLogger.mainLogger.debug(STRING[22]);

        try
        {
            File keepFile = File.createTempFile(STRING[80],
                                                STRING[87]);

            keepFile.deleteOnExit();
            tempFilePath = keepFile.getCanonicalPath();

            if (receivedData == null)
            {
                return false;
            }

            outStream = new FileOutputStream(keepFile);

            int idx = 0;
            int i;

            if (modeCombo.getSelectedIndex() != 4)
            {
                idx = 14;

                while (idx < receivedData.length && receivedData[idx] != 0)
                {
                    int recordLength = receivedData[idx];
                    byte[] record = null;

                    if (recordLength < 1
                        || idx + 1 + recordLength > receivedData.length)
                    {
                        break;
                    }

                    for (i = 0, idx += 2, record = new byte[recordLength];
                        i < (recordLength - 1); i++, idx++)
                    {
                        record[i] = receivedData[idx];
                    }

                    try
                    {
                        record[i++] = '\n';

                        if (record != null)
                        {
                            // Writes i bytes, which equals recordLength: a length of 5 writes 4
                            // data bytes and a newline.
                            outStream.write(record, 0, i);
                        }
                    }
                    catch (FileNotFoundException exc)
                    {
                        throw rethrow(exc);
                    }
                }
            }
            else
            {
                idx = 10;

                while (idx < receivedData.length && receivedData[idx] != 0)
                {
                    int recordLength = receivedData[idx];
                    byte[] record = null;

                    if (recordLength < 0
                        || idx + 2 + Math.max(0, recordLength - 5) > receivedData.length)
                    {
                        break;
                    }

                    for (i = 0, idx += 2, record = new byte[recordLength + 2];
                        i < (recordLength - 5); i++, idx++)
                    {
                        record[i] = receivedData[idx];
                    }

                    try
                    {
                        idx += 4;

                        record[i++] = '\n';

                        if (record != null)
                        {
                            // Writes recordLength - 4 bytes of the recordLength + 2 array: a
                            // length of 10 writes 5 data bytes and a newline, and a length of 1 to
                            // 5 writes just the newline.
                            outStream.write(record, 0, i);
                        }
                    }
                    catch (FileNotFoundException exc)
                    {
                        throw rethrow(exc);
                    }
                }
            }

            outStream.close();
        }
        catch (FileNotFoundException e)
        {
            AppLogger.mainLogger.debug(e, e);
        }
        catch (IOException e)
        {
            AppLogger.mainLogger.debug(e, e);
        }

        return true;
    }

    /**
     * Saves the text area, trimmed and encoded with the platform default charset, to a new
     * temporary file deleted at JVM exit. It returns false only when getText() gives null; I/O
     * errors are logged and true is returned.
     */
    public boolean writeTextToFile()
    {
        FileOutputStream outStream;
        AppLogger.mainLogger.debug(STRING[53]);

        try
        {
            File keepFile = File.createTempFile(STRING[84],
                                                STRING[4]);

            keepFile.deleteOnExit();
            tempFilePath = keepFile.getCanonicalPath();

            outStream = new FileOutputStream(keepFile);

            String outText = textArea.getText();

            if (outText == null)
            {
                return false;
            }

            outStream.write(outText.trim().getBytes());

            outStream.close();
        }
        catch (FileNotFoundException e)
        {
            AppLogger.mainLogger.debug(e, e);
        }
        catch (IOException e)
        {
            AppLogger.mainLogger.debug(e, e);
        }

        return true;
    }

    /**
     * Runs the same open, setup, handshake and close sequence as transfer(), with its own
     * messages. In step 2 it sends a receive command and discards any reply, so receivedData stays
     * null afterwards. It returns false for no port, a busy port or a silent device, and true
     * otherwise; exceptions from the steps pass to the caller unchanged.
     */
    public boolean receiveDeviceData()
    {
        CommPortIdentifier portId;
        UpdateRunnable updateRunnable = new UpdateRunnable(this);

        // Step 0.0 - Initialize Progress Bar.
        try
        {
            statusMessage = STRING[8];
            progressValue = 10;
            SwingUtilities.invokeAndWait(updateRunnable);
        }
        catch (Exception exc)
        {
            // do nothing
        }

        // Step 0.5 - Check that port is available.
        try
        {
            receivedData = null;
            if (portCombo.getItemCount() == 0)
            {
                AppLogger.mainLogger.debug(STRING[82]);
                Dialogs.showError(this, null, preferences().getText(STRING[93]),
                                  preferences().getText(STRING[58]));

                return false;
            }

            // Relies on portCombo and portList sharing their order.
            portId = (CommPortIdentifier) portList.elementAt(portCombo.getSelectedIndex());
            AppLogger.mainLogger.debug(STRING[64] + portId.getName());
            try
            {
                serialPort = (SerialPort) portId.open(STRING[36],
                                                      2000);
            }
            catch (PortInUseException exc)
            {
                AppLogger.mainLogger.debug(STRING[14]
                                           + portId.getCurrentOwner());
                Dialogs.showError(this,
                                  null,
                                  preferences().getText(STRING[70]),
                                  preferences().getText(STRING[69]));

                return false;
            }

            try
            {
                outputStream = serialPort.getOutputStream();
            }
            catch (IOException exc)
            {
                ErrorDialog.showError(preferences().getText(STRING[57]),
                                      exc);
            }

            try
            {
                inputStream = serialPort.getInputStream();
            }
            catch (IOException exc)
            {
                ErrorDialog.showError(preferences().getText(STRING[57]),
                                      exc);
            }

            try
            {
                if (modeCombo.getSelectedIndex() == 4)
                {
                    serialPort.setSerialPortParams(9600, SerialPort.DATABITS_8,
                                                   SerialPort.STOPBITS_1,
                                                   SerialPort.PARITY_ODD);
                }
                else
                {
                    serialPort.setSerialPortParams(2400, SerialPort.DATABITS_8,
                                                   SerialPort.STOPBITS_1,
                                                   SerialPort.PARITY_ODD);
                }
            }
            catch (UnsupportedCommOperationException exc)
            {
                ErrorDialog.showError(preferences().getText(STRING[57]),
                                      exc);
            }
        }
        catch (Exception exc)
        {
            throw rethrow(exc);
        }

        // Step 1 - Initialize device; wait for response.
        try
        {
            statusMessage = STRING[94];
            progressValue = 30;
            SwingUtilities.invokeAndWait(updateRunnable);
        }
        catch (Exception exc)
        {
            // do nothing
        }

        try
        {
            if (modeCombo.getSelectedIndex() == 4)
            {
                sendBytes(initCommand);
            }
            else
            {
                sendBytes(queryCommand);
            }
        }
        catch (Exception exc)
        {
            throw rethrow(exc);
        }

        int count = 0;
        boolean initSuccess = false;

        drainInput();

        // Same five resends as transfer(), so a silent device again costs about 12 seconds.
        while (count < 5)
        {
            try
            {
                AppLogger.mainLogger.debug(STRING[11]);

                try
                {
                    if (modeCombo.getSelectedIndex() == 4)
                    {
                        sendBytes(initCommand);
                    }
                    else
                    {
                        sendBytes(queryCommand);
                    }
                }
                catch (Exception exc)
                {
                    throw rethrow(exc);
                }

                if (inputStream.available() > 0)
                {
                    initSuccess = true;
                    drainInput();
                    break;
                }
            }
            catch (IOException exc)
            {
                ErrorDialog.showError(preferences().getText(STRING[57]),
                                      exc);
            }

            count++;
        }

        try
        {
            if (!initSuccess)
            {
                Dialogs.showError(this, null, preferences().getText(STRING[19]),
                                  preferences().getText(STRING[69]));

                serialPort.close();
                return false;
            }
        }
        catch (Exception exc)
        {
            throw rethrow(exc);
        }

        // Step 2 - Send data to device.
        try
        {
            statusMessage = STRING[65];
            progressValue = 40;
            SwingUtilities.invokeAndWait(updateRunnable);
        }
        catch (Exception exc)
        {
            // do nothing
        }

        AppLogger.mainLogger.debug(STRING[37]);

        // Whatever the device sends back here is drained and not kept.
        try
        {
            if (modeCombo.getSelectedIndex() == 4)
            {
                sendBytes(receiveCommand);
                drainInput();
            }
            else
            {
                sendBytes(receiveRequest);
                drainInput();
            }
        }
        catch (Exception exc)
        {
            throw rethrow(exc);
        }

        // Step 3 - Send the final command.
        AppLogger.mainLogger.debug(STRING[79]);
        try
        {
            statusMessage = STRING[27];
            progressValue = 80;
            SwingUtilities.invokeAndWait(updateRunnable);
        }
        catch (Exception exc)
        {
            // do nothing
        }

        try
        {
            if (modeCombo.getSelectedIndex() == 4)
            {
                sendBytes(finalCommand);
            }
            else
            {
                sendBytes(endCommand);
            }
        }
        catch (Exception exc)
        {
            throw rethrow(exc);
        }

        drainInput();

        // Step 4 - Close streams.
        try
        {
            statusMessage = STRING[77];
            progressValue = 90;
            SwingUtilities.invokeAndWait(updateRunnable);
        }
        catch (Exception exc)
        {
            // do nothing
        }

        try
        {
            outputStream.close();
            inputStream.close();
        }
        catch (IOException exc)
        {
            ErrorDialog.showError(preferences().getText(STRING[57]),
                                  exc);
        }

        // Step 5 - Close port.
        serialPort.close();

        return true;
    }

    /**
     * Stores the mode text, the port name and the checkbox state; the casts hold because both
     * combos are built from String arrays. Called from the OK path just before the dialog is
     * disposed.
     */
    public void savePreferences()
    {
        if (modeCombo.getSelectedItem() != null)
        {
            preferences().putSetting(STRING[20],
                (String) modeCombo.getSelectedItem());
        }

        if (portCombo.getSelectedItem() != null)
        {
            preferences().putSetting(STRING[30],
                (String) portCombo.getSelectedItem());
        }

        preferences().putBoolean(STRING[5],
            saveToFileBox.isSelected());
    }

    /**
     * Each command is tested with its own if, not else-if, so the checks don't depend on their
     * order.
     */
    @Override
    public void actionPerformed(ActionEvent ae)
    {
        actionCommand = ae.getActionCommand();

        if (actionCommand.equals(STRING[2]))
        {
            Container mainPane = getContentPane();

            // Turned off on every mode change; only the mode 0 branch turns it back on, after its
            // checks pass.
            enableProfileListeners(false);

            if (modeCombo.getSelectedIndex() == 0)
            {
                if (transferPanel != null)
                {
                    // The port panel is removed only when the transfer panel is not yet attached,
                    // and the repaint covers the whole content pane.
                    if (!mainPane.isAncestorOf(transferPanel))
                    {
                        mainPane.remove(portPanel);
                        mainPane.add(transferPanel, STRING[43]);
                        mainPane.validate();
                        mainPane.repaint(0, 0, mainPane.getSize().width, mainPane
                            .getSize().height);
                    }

                    // Without available preferences or with the setting false, mode 0 shows a
                    // message and returns, leaving listeners off and the text area's focus and
                    // active state unchanged.
                    if (!preferences().isAvailable() ||
                        !preferences().getBoolean(STRING[9], false))
                    {
                        statusLabel.setTextKey(STRING[67]);
                        return;
                    }

                    Object[] values = {
                        ResourceCache.getValues()[0],
                        preferences().getSetting(STRING[85], "")
                        };
                    statusLabel.setText(preferences().format(STRING[60],
                        values));
                    textArea.requestFocus();
                    textArea.setActive(false);

                    enableProfileListeners(true);
                }
            }
            else if (modeCombo.getSelectedIndex() == 1)
            {
                if (transferPanel != null)
                {
                    if (!mainPane.isAncestorOf(transferPanel))
                    {
                        mainPane.remove(portPanel);
                        mainPane.add(transferPanel, STRING[100]);
                        mainPane.validate();
                        mainPane.repaint(0, 0, mainPane.getSize().width, mainPane
                            .getSize().height);
                    }

                    statusLabel.setTextKey(STRING[71]);
                    textArea.requestFocus();
                    textArea.setActive(false);
                }
            }
            else if (modeCombo.getSelectedIndex() == 2)
            {
                if (transferPanel != null)
                {
                    if (!mainPane.isAncestorOf(transferPanel))
                    {
                        mainPane.remove(portPanel);
                        mainPane.add(transferPanel, STRING[100]);
                        mainPane.validate();
                        mainPane.repaint(0, 0, mainPane.getSize().width, mainPane
                            .getSize().height);
                    }

                    statusLabel.setTextKey(STRING[7]);
                    textArea.requestFocus();
                    textArea.setActive(true);
                }
            }
            else if (modeCombo.getSelectedIndex() == 3)
            {
                if (transferPanel != null)
                {
                    if (!mainPane.isAncestorOf(transferPanel))
                    {
                        mainPane.remove(portPanel);
                        mainPane.add(transferPanel, STRING[100]);
                        mainPane.validate();
                        mainPane.repaint(0, 0, mainPane.getSize().width, mainPane
                            .getSize().height);
                    }

                    statusLabel.setTextKey(STRING[91]);
                    textArea.requestFocus();
                    textArea.setActive(false);
                }
            }
            else if (portPanel != null)
            {
                // Mode indexes 4 and up swap the port panel back in and move focus to the port
                // combo.
                if (!mainPane.isAncestorOf(portPanel))
                {
                    mainPane.remove(transferPanel);
                    mainPane.add(portPanel, STRING[100]);
                    mainPane.validate();
                    mainPane.repaint(0, 0, mainPane.getSize().width, mainPane
                        .getSize().height);
                }

                portCombo.requestFocus();
            }
        }

        if (actionCommand.equals(STRING[74]))
        {
            // The dialog is set waiting before the task starts on this dialog.
            setWaiting(true);
            (new ApplyTask(this)).start2();
        }

        if (actionCommand.equals(STRING[73]))
        {
            setWaiting(true);
            (new ResetTask(this)).start2();
        }

        if (actionCommand.equals(STRING[39]))
        {
            // Text modes 0 to 3 write the text area to a temporary file first, and its result is
            // ignored; listeners are then turned off so the closed dialog is not left registered.
            if (modeCombo.getSelectedIndex() <= 3)
            {
                writeTextToFile();
            }

            enableProfileListeners(false);
            savePreferences();
            cancelled = false;
            dispose();
        }

        if (actionCommand.equals(STRING[41]))
        {
            // Cancel closes without saving preferences or writing any file.
            enableProfileListeners(false);
            cancelled = true;
            dispose();
        }

        if (actionCommand.equals(STRING[17]))
        {
            HelpManager.showHelpPanel(this, STRING[48]);
        }
    }

    /**
     * Registers this dialog with the shared ProfileDispatcher, or passes null to it; both close
     * paths call it with false.
     */
    public void enableProfileListeners(boolean boo)
    {
        if (boo)
        {
            AppLogger.mainLogger.debug(STRING[62]);
            ProfileDispatcher.getInstance().setApplication(this);
        }
        else
        {
            AppLogger.mainLogger.debug(STRING[98]);
            ProfileDispatcher.getInstance().setApplication(null);
        }
    }

    @Override
    public void profileChanged(ProfileEvent pe)
    {
        // Events with a negative index are ignored; a non-empty value, cast to String, replaces
        // the whole text of the area.
        if (pe.getIndex() >= 0)
        {
            String newText = (String) pe.getValue();

            if (!TextUtils2.isEmpty(newText))
            {
                newText = newText.replaceAll("", "\n");
                textArea.setText(newText);
            }
        }
    }

    @Override
    public void profileStarted() {}

    @Override
    public void profileEnded() {}

    /**
     * Writes the whole array, then always sleeps 2000 ms, even after a failed write, so an
     * available() check right after a send sees whatever the device returned in that time. An
     * interrupt during the sleep is swallowed, which clears the thread's interrupt status.
     */
    private void sendBytes(byte[] hexCommand)
    {
        try
        {
            outputStream.write(hexCommand);
        }
        catch (IOException exc)
        {
            ErrorDialog.showError(preferences().getText(STRING[34]), exc);
        }
        try
        {
            Thread.sleep(2000l);
        }
        catch (InterruptedException exc)
        {
            // do nothing
        }
    }

    /**
     * Reads and discards only bytes already waiting; it stops as soon as available() returns 0, so
     * bytes arriving later are left for the next read. An I/O error is shown once and ends the
     * drain.
     */
    private void drainInput()
    {
        try
        {
            while (inputStream.available() > 0)
            {
                inputStream.read();
            }
        }
        catch (IOException e)
        {
            ErrorDialog.showError(preferences().getText(STRING[57]), e);
        }
    }

    /**
     * Runs only with debug logging on: it writes the first receivedCount bytes to a file named by
     * a table entry, replacing earlier content, and a null buffer leaves the file empty. Errors
     * are logged.
     */
    public void saveBytesToFile(byte[] receivedBytes,
                                int receivedCount)
    {
        if (AppLogger.isDebugEnabled())
        {
            AppLogger.mainLogger.debug(STRING[59] + receivedCount
                                       + STRING[50]);

            try
            {
                File keepFile = new File(STRING[54]);
                FileOutputStream outStream = null;

                outStream = new FileOutputStream(keepFile);

                try
                {
                    if (receivedBytes != null)
                    {
                        outStream.write(receivedBytes, 0, receivedCount);
                    }
                }
                catch (FileNotFoundException exc)
                {
                    throw rethrow(exc);
                }

                outStream.close();
            }
            catch (FileNotFoundException e)
            {
                AppLogger.mainLogger.debug(e, e);
            }
            catch (IOException e)
            {
                AppLogger.mainLogger.debug(e, e);
            }
        }
    }

    /**
     * Single access point to the static settings object, used for every text lookup and every
     * preference read or write in this dialog.
     */
    static Settings preferences()
    {
        return settings;
    }

    // Rethrows the given throwable unchanged, checked or not.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        // The unchecked cast is erased, so any throwable is thrown unchanged without being
        // wrapped. Without an explicit type argument T is inferred as RuntimeException, so callers
        // don't declare checked exceptions. They write throw rethrow(exc) so the compiler sees the
        // statement end, since the return value is never produced.
        throw (T) thrown;
    }
}
