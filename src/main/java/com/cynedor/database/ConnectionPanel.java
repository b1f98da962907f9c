package com.cynedor.database;

import com.cynedor.ui.ClipboardTextField;
import com.cynedor.ui.MainFrame;
import com.cynedor.ui.TextLabel;
import com.cynedor.ui.TitledFormPanel;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * ConnectionPanel edits the connection settings of the database server: the port on which it hosts the
 * databases and the port of its control listener on this machine. The server reads them at its start and
 * on its restart command.
 */
class ConnectionPanel extends TitledFormPanel {
    /** settings key of the port on which the server hosts the databases, the one the server reads it by. */
    static final String SERVER_PORT_KEY = DatabaseServerThread.labels[7];
    /** settings key of the port of the server's control listener, the one the listener reads it by. */
    static final String COMMAND_PORT_KEY = CommandServer.strings[13];
    /** the ports the server uses when none is set. */
    static final int DEFAULT_SERVER_PORT = 9001;
    static final int DEFAULT_COMMAND_PORT = 9010;

    /** the server port field. */
    protected ClipboardTextField serverPortField;
    /** the control port field. */
    protected ClipboardTextField commandPortField;

    /**
     * Constructs a <code>ConnectionPanel</code> showing the stored ports.
     *
     * @param frame  the owning frame.
     * @param prefix the resource key prefix of the frame's first kind; the server settings apply to all kinds.
     */
    public ConnectionPanel(MainFrame frame, String prefix) {
        super();
        owner = frame;

        JPanel panel = new JPanel();
        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        panel.setLayout(gridbag);

        serverPortField = new ClipboardTextField(6, 5);
        addRow(panel, gridbag, c, 0, serverPortField);
        commandPortField = new ClipboardTextField(6, 5);
        addRow(panel, gridbag, c, 1, commandPortField);

        // An empty label takes up any extra space.
        TextLabel extraLabel = new TextLabel();
        c.gridx = 0;
        c.gridy = 2;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 0.1;
        c.weighty = 0.1;
        gridbag.setConstraints(extraLabel, c);
        panel.add(extraLabel);

        // Load the saved values
        serverPortField.setText("" + resources.getInt(SERVER_PORT_KEY, DEFAULT_SERVER_PORT));
        commandPortField.setText("" + resources.getInt(COMMAND_PORT_KEY, DEFAULT_COMMAND_PORT));

        this.add(panel, BorderLayout.CENTER);
    }

    /**
     * Places a field on a row of the panel.
     */
    private void addRow(JPanel panel, GridBagLayout gridbag, GridBagConstraints c, int row, ClipboardTextField field) {
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = 0;
        c.gridy = row;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.gridheight = 1;
        c.fill = GridBagConstraints.NONE;
        c.weightx = 0;
        c.weighty = 0;
        c.insets = new Insets(10, 10, 5, 10);
        gridbag.setConstraints(field, c);
        panel.add(field);
    }

    /**
     * Returns the port in a field, or -1 if it is not a port number.
     */
    private static int getPort(ClipboardTextField field) {
        try {
            int port = Integer.parseInt(field.getText().trim());
            return port > 0 && port <= 65535 ? port : -1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Returns whether both ports are port numbers and differ; otherwise selects the wrong one.
     *
     * @return <code>true</code> if the panel contents are valid.
     */
    @Override
    public boolean isDismissable() {
        ClipboardTextField wrong = null;
        if (getPort(serverPortField) == -1)
            wrong = serverPortField;
        else if (getPort(commandPortField) == -1 || getPort(commandPortField) == getPort(serverPortField))
            wrong = commandPortField;
        if (wrong == null)
            return true;
        Toolkit.getDefaultToolkit().beep();
        wrong.selectAll();
        wrong.requestFocus();
        return false;
    }

    /**
     * Stores the ports in the settings.
     *
     * @return <code>true</code> if the ports were valid and stored.
     */
    @Override
    public boolean isValidInput() {
        if (!isDismissable())
            return false;
        resources.setInt(SERVER_PORT_KEY, getPort(serverPortField));
        resources.setInt(COMMAND_PORT_KEY, getPort(commandPortField));
        return true;
    }

    /**
     * @return the title of the tab that shows the panel, or null outside a tabbed pane.
     */
    @Override
    public String getTitle() {
        if (!(getParent() instanceof JTabbedPane))
            return null;
        JTabbedPane tabs = (JTabbedPane) getParent();
        return tabs.getTitleAt(tabs.indexOfComponent(this));
    }

    /**
     * Returns whether the panel has no unsaved changes.
     */
    public boolean isSaved() {
        return !serverPortField.isModified() && !commandPortField.isModified();
    }

    /**
     * Reverts the fields to their saved values.
     */
    public void save() {
        serverPortField.revertText();
        commandPortField.revertText();
    }

    /**
     * Takes the values shown as the saved values.
     */
    public void reload() {
        serverPortField.saveText(false);
        commandPortField.saveText(false);
    }
}
