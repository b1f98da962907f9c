/*
 * Shows a dialog that reports progress while a report file is produced and submitted, and turns
 * failures into error dialogs. The constructor derives a timestamped report path, appends it to a
 * per-product list kept in settings, and builds the title, message, file name and progress rows,
 * leaving only the Cancel button visible. Making the dialog visible starts a ReportPreparer, and
 * send starts a SubmitTask with this dialog as its result target. Progress callbacks arrive on a
 * background thread and are handed to the event dispatch thread through UpdateTask. The worker
 * field decides whether Cancel stops a running task or closes the dialog.
 */
package com.cynedor.ui2;

import com.cynedor.layout.EdgeBorder;
import com.cynedor.ui.ButtonDialog;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.FileChooser;
import com.cynedor.ui.FocusHelper;
import com.cynedor.ui.PanelListener;
import com.cynedor.ui.ProgressEvent;
import com.cynedor.ui.ProgressPanel;
import com.cynedor.ui.TextLabel;
import com.cynedor.util.AppLogger;
import com.cynedor.util.CancellableTask;
import com.cynedor.util.ErrorDialog;
import com.cynedor.util.FileUtils;
import com.cynedor.util.TextUtils2;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

public class ReportDialog extends ButtonDialog implements ActionListener, PanelListener {

    // app data
    private Book app;
    private String productName;
    private String reportText;

    // UI components
    private ProgressPanel statusLabel;
    private TextLabel detailsLabel;
    private JPanel mainPanel2;
    private TextLabel titleLabel;
    private TextLabel messageLabel;

    // the work doer
    private CancellableTask worker = null;
    /**
     * Report paths kept in settings under productName; the constructor appends the new path as the
     * last element.
     */
    private Vector lines;

    /**
     * Titles, labels, settings keys and message parts, looked up by fixed index; filled once when
     * the class loads.
     */
    private static final String[] strings;

    static {
        // decode the string table
        String[] decoded = new String[23];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        int segmentLength = 19;
        int key = 13;
        boolean secondPart = false;
        int pos = -1;
        while (true) {
            if (encoded.isEmpty()) break;
            pos++;
            char[] chars = encoded.substring(pos, pos + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 100;
                        break;
                    case 1:
                        mask = 60;
                        break;
                    case 2:
                        mask = 3;
                        break;
                    case 3:
                        mask = 81;
                        break;
                    case 4:
                        mask = 94;
                        break;
                    case 5:
                        mask = 124;
                        break;
                    default:
                        mask = 107;
                        break;
                }
                // Same scheme as the table in PrefsPanel: XOR with the key combined with a mask
                // that cycles over seven positions.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += segmentLength;
            if (pos < encodedLength) {
                // the next character holds the length of the next entry
                segmentLength = encoded.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            encoded = "";
            encodedLength = encoded.length();
            segmentLength = 9;
            key = 43;
            pos = -1;
            secondPart = true;
        }
        strings = decoded;
    }

    /**
     * Instantiate a new object.
     */
    public ReportDialog(AppContext app) {
        super(app, strings[12], true);

        // initialize app data
        productName = strings[0] + AppContext.getBook().getProductName();
        // Removing spaces keeps the key compact: a product named "My Tool" gives the strings[0]
        // prefix followed by "MyTool".
        productName = productName.replace(" ", "");
        lines = settings.getList(productName);


        // generate filename
        reportText = AppContext.getBook().getProductName();
        // The path joins a directory read from settings with the product name, then a fixed
        // string, the current time in the pattern held in strings[19], and a filter description,
        // so reports made at different times get different names.
        reportText = FileUtils.joinPath(settings.getString(strings[13]), reportText) + strings[14];
        SimpleDateFormat formatter = new SimpleDateFormat(strings[19]);
        reportText += formatter.format(new Date());
        reportText = reportText + "" + FileChooser.getFilterDescription(19);

        // enqueue file
        lines.addElement(reportText);
        // The path is added before any work starts, so it stays in lines even if the report is
        // later cancelled or fails.
        AppLogger.mainLogger.debug(strings[18] + reportText);

        // build main content panel
        mainPanel2 = new JPanel(new BorderLayout());

        // build top panel
        JPanel topPanel = new JPanel();
        topPanel.setLayout(new BorderLayout());
        titleLabel = new TextLabel(strings[20], 0);
        Font font = new Font(strings[21], Font.PLAIN, 24);
        titleLabel.setFont(font);

        // create edge border
        Border line = new EdgeBorder(5);
        Border margin = new EmptyBorder(10, 10, 10, 10);

        // embed title label in outer border
        margin = new CompoundBorder(margin, line);
        titleLabel.setBorder(margin);
        topPanel.add(titleLabel, strings[1]);
        messageLabel = new TextLabel(strings[11]);
        messageLabel.setBorder(new EmptyBorder(0, 25, 0, 25));
        topPanel.add(messageLabel, strings[9]);
        mainPanel2.add(topPanel, strings[5]);

        // create center panel
        JPanel centerPanel = new JPanel();
        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints constraints = new GridBagConstraints();
        centerPanel.setLayout(layout);

        // create label identifying the report file,
        // using an enlarged font and text fitted to the label
        int x = 0;
        int y = 0;
        detailsLabel = new TextLabel("", 0);
        font = detailsLabel.getFont();
        // deriveFont with a float argument sets the point size, so a 12-point default becomes 14
        // points.
        font = font.deriveFont(font.getSize2D() + 2.0f);
        detailsLabel.setFont(font);
        // The label shows fitText's result for the full path rather than the path itself;
        // reportText keeps the full value.
        String text = FocusHelper.fitText(detailsLabel, reportText);
        detailsLabel.setText(text);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = x;
        constraints.gridy = y;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets = new Insets(10, 5, 5, 5);
        constraints.weightx = 0.1;
        constraints.weighty = 0.0;
        layout.setConstraints(detailsLabel, constraints);
        centerPanel.add(detailsLabel);
        y++;

        // add status label
        x = 0;
        statusLabel = new ProgressPanel();
        statusLabel.setMessage(strings[10]);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = x;
        constraints.gridy = y;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets = new Insets(0, 0, 0, 0);
        constraints.weightx = 0.1;
        constraints.weighty = 0.0;
        layout.setConstraints(statusLabel, constraints);
        centerPanel.add(statusLabel);
        y++;

        // add padding
        x = 0;
        TextLabel nada = new TextLabel();
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = x;
        constraints.gridy = y;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.VERTICAL;
        constraints.insets = new Insets(0, 0, 0, 0);
        constraints.weightx = 0.0;
        // This filler takes all spare height, keeping the file name and progress rows at the top
        // of the center panel.
        constraints.weighty = 0.1;
        layout.setConstraints(nada, constraints);
        centerPanel.add(nada);
        mainPanel2.add(centerPanel, strings[4]);
        getContentPane().add(mainPanel2, strings[4]);

        // add listener to resize data when ancestor resized
        detailsLabel.addHierarchyBoundsListener(new AncestorResizeListener(this));

        // add listener for buttons
        okButton.addActionListener(this);
        cancelButton.addActionListener(this);
        helpButton.addActionListener(this);

        // remove the ok and help buttons
        buttonPanel.remove(okButton);
        extraPanel.remove(helpButton);
        setDialogSize(500, 400);
    }

    /**
     * Each call with true starts a new ReportPreparer before the superclass shows the dialog, so
     * the work is already running if super.setVisible blocks, as it does for a modal dialog;
     * hiding starts nothing.
     */
    @Override
    public void setVisible(boolean visible) {
        // if showing the dialog, start the preparer
        if (visible) new ReportPreparer(this).start2();
        super.setVisible(visible);
    }

    /**
     * Do the work.
     */
    public void send() {
        // worker is assigned before start2 so that Cancel can reach the running task until
        // taskEnded clears it; the app field is refreshed from AppContext on each call.
        AppLogger.mainLogger.debug(strings[8]);

        // submit report
        worker = new SubmitTask(this);
        app = AppContext.getBook();
        worker.setResult(this);

        // go!
        worker.start2();
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        // The cast holds because the only listeners registered are on the dialog's buttons.
        Component source = (Component) evt.getSource();
        // cancel the task
        if (source == cancelButton) {
            // With a task running, this click only updates the status and requests cancellation,
            // leaving the dialog open; once taskEnded has cleared worker, Cancel hides the dialog
            // with cancelled set to false.
            if (worker != null) {
                // cancel running task                
                statusLabel.setMessage(strings[7]);
                worker.cancel();
            } else {
                cancelled = false;
                setVisible(false);
            }
            return;
        }
    }

    @Override
    public void itemAdded(ProgressEvent evt) {
        // dispatch to event queue as this is called from background thread        
        UpdateTask ut = new UpdateTask(this, evt);
        try {
            // invokeAndWait blocks the background thread until UpdateTask has run on the event
            // dispatch thread, which keeps updates in order; on that thread itself it throws an
            // Error, which this catch does not handle, while interruptions and failures inside
            // UpdateTask are dropped.
            SwingUtilities.invokeAndWait(ut);
        } catch (Exception e) {
            // if we fail here, just return, nothing to do
        }
    }

    @Override
    public void itemRemoved(ProgressEvent evt) {
        // A nonzero error flag limits one failure to the first dialog that applies.
        int errorFlag = AppContext.getErrorFlag();

        // build the common error message prefix
        String genericMsg = strings[16] + AppContext.getBook().getFileName() + strings[6] + reportText + strings[22];

        // With no exception, only the final generic dialog appears; with a zero flag and a message
        // containing strings[15], three dialogs follow in turn: the settings-text error, the
        // exception dialog, then the generic one.
        if (evt.getException() != null) {
            AppLogger.mainLogger.debug(evt.getException(), evt.getException());
            String msg = evt.getException().getMessage();
            // The blank check comes first, so the marker search runs only on a non-blank message.
            if (!TextUtils2.isBlankString(msg) && msg.indexOf(strings[15]) != -1) {
                msg = genericMsg + settings.getString(strings[2]);

                // display the error message
                Dialogs.showError(this, null, msg, settings.getString(strings[17]));
                if (errorFlag != 0) return;
            }

            // display the error with its exception
            ErrorDialog.showErrorFor(this, genericMsg + evt.getMessage(), evt.getException());

            // and bail
            if (errorFlag != 0) return;
        }
        // handle generic errors
        Dialogs.showError(this, null, genericMsg + evt.getMessage(), settings.getString(strings[3]));
    }

    /** Returns the progress display of the dialog. */
    static ProgressPanel getStatusLabel(ReportDialog dialog) {
        return dialog.statusLabel;
    }

    /** Returns the label showing the report file. */
    static TextLabel getDetailsLabel(ReportDialog dialog) {
        return dialog.detailsLabel;
    }

    /** Returns the path of the report file. */
    static String getReportText(ReportDialog dialog) {
        return dialog.reportText;
    }

    /** Returns the settings key of the list of reports written. */
    static String getProductName(ReportDialog dialog) {
        return dialog.productName;
    }

    /** Returns the list of reports written, the new one last. */
    static Vector getLines(ReportDialog dialog) {
        // Returns the dialog's own Vector, so changes made through it are seen by the dialog as
        // well.
        return dialog.lines;
    }

    /** Forgets the finished task, so that Cancel closes the dialog. */
    static void taskEnded(ReportDialog dialog) {
        dialog.worker = null;
    }

    @Override
    public Component getComponent() {
        return this;        
    }
       
}
