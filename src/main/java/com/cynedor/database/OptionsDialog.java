package com.cynedor.database;

import com.cynedor.model.ActionState;
import com.cynedor.ui.EscapableDialog;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.PanelListener;
import com.cynedor.ui.ProgressEvent;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Enumeration;
import java.util.Objects;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * OptionsDialog shows the options stored for one hosted database, the database file and its size, and
 * verifies the database with a {@link ScanJob}.
 */
public class OptionsDialog extends EscapableDialog implements ActionListener, PanelListener {
    /** the name of the database: its kind. */
    String name;
    /** the path of the hosted database file. */
    String path;
    /** the size of the database file, set by the verification. */
    long totalSize;
    /** the status line of the verification. */
    ActionState status;
    /** opens the connections to the database file. */
    Connection connectionFactory;
    /** the properties of the connections to the database file. */
    Properties connectionInfo;

    protected JLabel sizeLabel;
    protected LocalizedButton verifyButton;
    protected LocalizedButton closeButton;
    private ScanJob job;

    /**
     * Constructs the dialog of a database kind.
     *
     * @param frame the owning frame.
     * @param title the dialog title.
     * @param kind  the database kind, the prefix of its options.
     */
    public OptionsDialog(MainFrame frame, String title, String kind) {
        super(frame, title, true);
        name = kind;
        RegistrationPanel registration = frame.marksPanel;
        if (Objects.equals(kind, MainFrame.bookKind))
            registration = frame.contentsPanel;
        else if (Objects.equals(kind, MainFrame.noteKind))
            registration = frame.notesPanel;
        path = registration.pathField.getText();
        connectionFactory = new Connection();
        connectionInfo = new Properties();

        // the stored options of the kind
        Vector options = new Vector();
        Enumeration keys = settings.getKeys(kind);
        while (keys.hasMoreElements()) {
            String key = (String) keys.nextElement();
            options.addElement(key + " = " + settings.getString(key));
        }
        JPanel filePanel = new JPanel(new BorderLayout(5, 5));
        filePanel.add(new JLabel(path), BorderLayout.CENTER);
        sizeLabel = new JLabel(String.valueOf(new File(path).length()));
        filePanel.add(sizeLabel, BorderLayout.EAST);

        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 10));
        verifyButton = new LocalizedButton();
        verifyButton.addActionListener(this);
        buttonPanel.add(verifyButton);
        closeButton = new LocalizedButton();
        closeButton.addActionListener(this);
        buttonPanel.add(closeButton);
        status = new ActionState();
        JPanel southPanel = new JPanel(new BorderLayout());
        southPanel.add(buttonPanel, BorderLayout.CENTER);
        southPanel.add(status, BorderLayout.SOUTH);

        getContentPane().add(filePanel, BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(new JList(options)), BorderLayout.CENTER);
        getContentPane().add(southPanel, BorderLayout.SOUTH);
        setDefaultSize(450, 350);
    }

    /**
     * Returns the window that the server requests about the dialog's database are made for.
     */
    static Component getDialog(OptionsDialog dialog) {
        return dialog;
    }

    /**
     * Starts the verification of the database unless one is running.
     */
    public void verify() {
        if (job != null && !job.isFinished())
            return;
        status.clear();
        job = new ScanJob(this);
        job.start(this);
    }

    /**
     * Closes the dialog, breaking off a running verification unless the database is being compacted.
     */
    public void close() {
        if (job != null && !job.cancel()) {
            Toolkit.getDefaultToolkit().beep();
            return;
        }
        setVisible(false);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == verifyButton)
            verify();
        else if (e.getSource() == closeButton)
            close();
    }

    /**
     * Shows a step of the verification and the size reached.
     */
    @Override
    public void itemAdded(ProgressEvent pe) {
        report(pe, true);
    }

    /**
     * Shows why the verification failed.
     */
    @Override
    public void itemRemoved(ProgressEvent pe) {
        report(pe, false);
    }

    private void report(ProgressEvent pe, final boolean progress) {
        final String message = pe.getMessage();
        final int percent = pe.getMaximum() > 0 ? pe.getValue() * 100 / pe.getMaximum() : 0;
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                status.setText(message);
                if (progress)
                    status.update(percent);
                sizeLabel.setText(String.valueOf(totalSize > 0 ? totalSize : new File(path).length()));
            }
        });
    }

    @Override
    public Component getComponent() {
        return this;
    }
}
