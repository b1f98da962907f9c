/*
 * Builds a modal print-setup dialog around a PrinterJob, with a printer chooser and panels for
 * orientation, font, colour, margins, layout and extra options, each seeded from the inherited
 * settings store. The constructor stacks the panels in one GridBag column, reuses the inherited OK
 * button as the print button, and adds a setup button whose enabled state follows the fit-to-page
 * check box through stateChanged. actionPerformed dispatches every button and the printer combo.
 * Print and setup parse the four margins, write every control back to settings and close; the
 * combo and printer-setup button retarget the shared PrinterJob; cancel restores the controls
 * through loadSettings. Callers read the outcome afterwards through isPrintAccepted and
 * selectedFont, and every label and settings key in the class comes from the STRINGS table built
 * in the static initializer.
 */
package com.cynedor.print;

import com.cynedor.actions.HelpManager;
import com.cynedor.ui.ButtonDialog;
import com.cynedor.ui.ChangeTrackingCheckBox;
import com.cynedor.ui.ClipboardTextField;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.FontChooserPanel;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.MainFrame;
import com.cynedor.ui.SelectableRadioButton;
import com.cynedor.ui.TextLabel;
import com.cynedor.ui.TitledPanel;
import com.cynedor.ui.ValidatedComboBox;
import com.cynedor.util.AppLogger;
import com.cynedor.ui2.ControlFlags;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.print.PrintService;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The PrintSetupDialog2 class provides a dialog subclass for getting user input
 * to setup print properties.
 *
 */
public class PrintSetupDialog2 extends ButtonDialog implements ActionListener, ChangeListener {

    /**
     * Values
     */
    protected PrinterJob printJob;
    /**
     * Views
     */
    private javax.swing.JPanel contentPanel;
    private com.cynedor.ui.TitledPanel printerPanel;
    private com.cynedor.ui.ValidatedComboBox printerCombo;
    private com.cynedor.ui.LocalizedButton printerSetupButton;
    private com.cynedor.ui.TitledPanel orientationPanel;
    private com.cynedor.ui.SelectableRadioButton portraitButton;
    private com.cynedor.ui.SelectableRadioButton landscapeButton;
    private com.cynedor.ui.FontChooserPanel fontButton;
    private com.cynedor.ui.TitledPanel colorPanel;
    private com.cynedor.ui.SelectableRadioButton colorButton;
    private com.cynedor.ui.SelectableRadioButton grayscaleButton;
    private com.cynedor.ui.TitledPanel marginsPanel;
    private com.cynedor.ui.ClipboardTextField topMarginField;
    private com.cynedor.ui.ClipboardTextField leftMarginField;
    private com.cynedor.ui.ClipboardTextField bottomMarginField;
    private com.cynedor.ui.ClipboardTextField rightMarginField;
    private com.cynedor.ui.TitledPanel layoutPanel;
    private com.cynedor.ui.ChangeTrackingCheckBox headerCheckBox;
    private com.cynedor.ui.ChangeTrackingCheckBox fitToPageCheckBox;
    private com.cynedor.ui.ChangeTrackingCheckBox footerCheckBox;
    private javax.swing.JSlider pagesPerSheetSlider;
    private com.cynedor.ui.TitledPanel extraOptionsPanel;
    private com.cynedor.ui.ChangeTrackingCheckBox borderCheckBox;
    private com.cynedor.ui.ChangeTrackingCheckBox shrinkToFitCheckBox;
    private com.cynedor.ui.ChangeTrackingCheckBox duplexCheckBox;
    private com.cynedor.ui.LocalizedButton printButton;
    private com.cynedor.ui.LocalizedButton setupButton;

    /**
     * Models
     */
    private double topMargin;
    /**
     * Parsed margin values, assigned only in actionPerformed. They change only when all four
     * fields parse; a failed parse leaves the previous values in place.
     */
    private double leftMargin;
    private double bottomMargin;
    private double rightMargin;
    /**
     * Set true only on the print-button path and set false on the setup path. It is read through
     * isPrintAccepted.
     */
    private boolean confirmed;

    /**
     * Constructor( MainFrame owner, PrinterJob printJob, String
     * printJobDescription
     * )
     *
     * @parm owner The parent frame for the dialog
     * @parm printJob The printJob object to use
     * @parm printJobDescription The description of the job
     */
    public PrintSetupDialog2(MainFrame owner, PrinterJob printJob, String printJobDescription) {
        // Initialize UI elements
        super(owner, printJobDescription, true);
        // Snapshot of the control flags, tested further down in the fit-to-page branch.
        int[] flags = ControlFlags.current();

        // Kept so that the printer combo and the printer-setup button both act on the same job the
        // caller passed in.
        this.printJob = printJob;


        // Every panel below gets gridwidth REMAINDER, so each one fills its own row, and row is
        // bumped after each add.
        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();

        contentPanel = new JPanel(layout);
        int row = (int) 0, column = (int) 0;

        /* Printer panel */
        printerPanel = new TitledPanel(STRINGS[57]);
        printerPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));
        // Lists the print services known to PrinterJob when the dialog is built. The job's current
        // service is selected before the listener is added, so the initial selection does not
        // reach actionPerformed.
        printerCombo = new ValidatedComboBox(PrinterJob.lookupPrintServices());
        printerCombo.setRenderer(new PrinterComboRenderer(this));
        // Selects the job's current print service so that the combo starts on the printer the job
        // already uses.
        printerCombo.setSelectedItem(printJob.getPrintService());
        printerCombo.addActionListener(this);
        printerPanel.add(printerCombo);
        printerSetupButton = new LocalizedButton(STRINGS[19]);
        // Keeps this button from becoming the root pane's default button, so pressing Enter does
        // not open the printer dialog.
        printerSetupButton.setDefaultCapable(false);
        printerSetupButton.addActionListener(this);
        printerPanel.add(printerSetupButton);
        // The same constraints object is reused for every panel, so each block resets all of its
        // fields. GridBagLayout.setConstraints stores a copy, which means later changes do not
        // affect panels that were already added.
        gbc.anchor = (int) java.awt.GridBagConstraints.NORTHWEST;
        gbc.gridy = row;
        gbc.gridx = column;
        gbc.gridwidth = (int) java.awt.GridBagConstraints.REMAINDER;
        gbc.gridheight = (int) 1;
        gbc.fill = (int) java.awt.GridBagConstraints.HORIZONTAL;
        gbc.weighty = (double) 0.0;
        gbc.weightx = (double) 0.1;
        gbc.insets = new java.awt.Insets(5, 10, 0, 10);
        layout.setConstraints(printerPanel, gbc);
        contentPanel.add(printerPanel);
        row++;
        column = (int) 0;

        /* Orientation layout panel */
        orientationPanel = new TitledPanel(STRINGS[35]);
        orientationPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));
        // Both radio buttons share a ButtonGroup, so selecting one deselects the other, whatever
        // the two stored booleans say.
        portraitButton = new SelectableRadioButton(STRINGS[0], settings.getBoolean(STRINGS[44]));
        landscapeButton = new SelectableRadioButton(STRINGS[29], !settings.getBoolean(STRINGS[12]));
        ButtonGroup orientationGroup = new ButtonGroup();
        orientationGroup.add(portraitButton);
        orientationGroup.add(landscapeButton);
        orientationPanel.add(portraitButton);
        orientationPanel.add(landscapeButton);
        gbc.anchor = (int) java.awt.GridBagConstraints.NORTHWEST;
        gbc.gridy = row;
        gbc.gridx = column;
        gbc.gridwidth = (int) java.awt.GridBagConstraints.REMAINDER;
        gbc.gridheight = (int) 1;
        gbc.fill = (int) java.awt.GridBagConstraints.HORIZONTAL;
        gbc.weighty = (double) 0.0;
        gbc.weightx = (double) 0.1;
        gbc.insets = new java.awt.Insets(5, 10, 0, 10);
        layout.setConstraints(orientationPanel, gbc);
        contentPanel.add(orientationPanel);
        row++;
        column = (int) 0;

        /* Font layout panel */
        fontButton = new FontChooserPanel(STRINGS[45]);
        // The chooser starts on the font held in settings, and selectedFont later reads back
        // whatever the user picked.
        fontButton.setSelectedFont(settings.getFont(STRINGS[17]));
        gbc.anchor = (int) java.awt.GridBagConstraints.NORTHWEST;
        gbc.gridy = row;
        gbc.gridx = column;
        gbc.gridwidth = (int) java.awt.GridBagConstraints.REMAINDER;
        gbc.gridheight = (int) 1;
        gbc.fill = (int) java.awt.GridBagConstraints.HORIZONTAL;
        gbc.weighty = (double) 0.0;
        gbc.weightx = (double) 0.1;
        gbc.insets = new java.awt.Insets(5, 10, 0, 10);
        layout.setConstraints(fontButton, gbc);
        contentPanel.add(fontButton);
        row++;
        column = (int) 0;

        /* color layout panel */
        colorPanel = new TitledPanel(STRINGS[32]);
        colorPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));
        // Colour and grayscale are grouped the same way as orientation. Only colorButton's state
        // is saved later, and grayscale is implied by its absence.
        colorButton = new SelectableRadioButton(STRINGS[42], settings.getBoolean(STRINGS[60]));
        grayscaleButton = new SelectableRadioButton(STRINGS[51], !settings.getBoolean(STRINGS[37]));
        ButtonGroup colorGroup = new ButtonGroup();
        colorGroup.add(colorButton);
        colorGroup.add(grayscaleButton);
        colorPanel.add(colorButton);
        colorPanel.add(grayscaleButton);
        gbc.anchor = (int) java.awt.GridBagConstraints.NORTHWEST;
        gbc.gridy = row;
        gbc.gridx = column;
        gbc.gridwidth = (int) java.awt.GridBagConstraints.REMAINDER;
        gbc.gridheight = (int) 1;
        gbc.fill = (int) java.awt.GridBagConstraints.HORIZONTAL;
        gbc.weightx = (double) 0.0;
        gbc.weightx = (double) 0.1;
        gbc.insets = new java.awt.Insets(5, 10, 0, 10);
        layout.setConstraints(colorPanel, gbc);
        contentPanel.add(colorPanel);
        row++;
        column = (int) 0;

        /* margins panel */
        marginsPanel = new TitledPanel(STRINGS[3]);
        // The grid has two rows of four cells. The four label/field pairs fill it in order, so top
        // and left sit on the first row and bottom and right on the second.
        marginsPanel.setLayout(new GridLayout(2, 4));
        topMarginField = new ClipboardTextField(5);
        // Shows the stored double as text, so 0.5 appears as "0.5". actionPerformed parses this
        // text back with Double.valueOf.
        topMarginField.setText(settings.getDouble(STRINGS[53]) + "");
        marginsPanel.add(new TextLabel(STRINGS[48], 0));
        marginsPanel.add(topMarginField);
        leftMarginField = new ClipboardTextField(5);
        leftMarginField.setText(settings.getDouble(STRINGS[50]) + "");
        marginsPanel.add(new TextLabel(STRINGS[2], 0));
        marginsPanel.add(leftMarginField);
        bottomMarginField = new ClipboardTextField(5);
        bottomMarginField.setText(settings.getDouble(STRINGS[20]) + "");
        marginsPanel.add(new TextLabel(STRINGS[4], 0));
        marginsPanel.add(bottomMarginField);
        rightMarginField = new ClipboardTextField(5);
        rightMarginField.setText(settings.getDouble(STRINGS[1]) + "");
        marginsPanel.add(new TextLabel(STRINGS[5], 0));
        marginsPanel.add(rightMarginField);
        gbc.anchor = (int) java.awt.GridBagConstraints.NORTHWEST;
        gbc.gridy = row;
        gbc.gridx = column;
        gbc.gridwidth = (int) java.awt.GridBagConstraints.REMAINDER;
        gbc.gridheight = (int) 1;
        gbc.fill = (int) java.awt.GridBagConstraints.HORIZONTAL;
        // This is the only panel with a nonzero weighty: the colour block sets weightx twice and
        // keeps the earlier 0.0. Any extra vertical space in the dialog therefore goes to the
        // margins row.
        gbc.weighty = (double) 0.1;
        gbc.weightx = (double) 0.0;
        gbc.insets = new java.awt.Insets(5, 10, 0, 10);
        layout.setConstraints(marginsPanel, gbc);
        contentPanel.add(marginsPanel);
        row++;
        column = (int) 0;

        /* layout panel */
        layoutPanel = new TitledPanel(STRINGS[24]);
        layoutPanel.setLayout(new GridLayout(2, (int) 1, (int) 0, (int) 0));
        JPanel checkBoxRow = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
        headerCheckBox = new ChangeTrackingCheckBox(STRINGS[46], STRINGS[18]);
        checkBoxRow.add(headerCheckBox);
        fitToPageCheckBox = new ChangeTrackingCheckBox(STRINGS[9], STRINGS[6]);
        // Only this check box has a change listener. Its state drives the print button's label and
        // whether the setup button is enabled.
        fitToPageCheckBox.addChangeListener(this);
        checkBoxRow.add(fitToPageCheckBox);
        footerCheckBox = new ChangeTrackingCheckBox(STRINGS[15], STRINGS[26]);
        checkBoxRow.add(footerCheckBox);
        JPanel pagesPerSheetSliderPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
        pagesPerSheetSliderPanel.add(new TextLabel(STRINGS[58]));
        // Builds a horizontal slider with range 1 to 6, starting at the stored value. JSlider
        // throws IllegalArgumentException if the stored value lies outside that range, for example
        // 0 or 7.
        pagesPerSheetSlider = new JSlider((int) 0, (int) 1, (int) 6, (int) settings.getInt(STRINGS[38]));
        // Tick spacing 1 with snapping keeps the value on whole numbers, and the painted labels
        // mark each of 1 through 6.
        pagesPerSheetSlider.setMajorTickSpacing(1);
        pagesPerSheetSlider.setPaintTicks(false);
        pagesPerSheetSlider.setPaintLabels(true);
        pagesPerSheetSlider.setSnapToTicks(true);
        pagesPerSheetSliderPanel.add(pagesPerSheetSlider);
        layoutPanel.add(checkBoxRow);
        layoutPanel.add(pagesPerSheetSliderPanel);
        gbc.anchor = (int) java.awt.GridBagConstraints.NORTHWEST;
        gbc.gridy = row;
        gbc.gridx = column;
        gbc.gridwidth = (int) java.awt.GridBagConstraints.REMAINDER;
        gbc.gridheight = (int) 1;
        gbc.fill = (int) java.awt.GridBagConstraints.HORIZONTAL;
        gbc.weighty = (double) 0.0;
        gbc.weightx = (double) 0.1;
        gbc.insets = new java.awt.Insets(5, 10, 0, 10);
        layout.setConstraints(layoutPanel, gbc);
        contentPanel.add(layoutPanel);
        row++;
        column = (int) 0;

        /* moreOptions panel */
        extraOptionsPanel = new TitledPanel(STRINGS[34]);
        extraOptionsPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));
        borderCheckBox = new ChangeTrackingCheckBox(STRINGS[11], STRINGS[59]);
        extraOptionsPanel.add(borderCheckBox);
        shrinkToFitCheckBox = new ChangeTrackingCheckBox(STRINGS[41], STRINGS[23]);
        extraOptionsPanel.add(shrinkToFitCheckBox);
        duplexCheckBox = new ChangeTrackingCheckBox(STRINGS[21], STRINGS[43]);
        extraOptionsPanel.add(duplexCheckBox);
        gbc.anchor = (int) java.awt.GridBagConstraints.NORTHWEST;
        gbc.gridy = row;
        gbc.gridx = column;
        gbc.gridwidth = (int) java.awt.GridBagConstraints.REMAINDER;
        gbc.gridheight = (int) 1;
        gbc.fill = (int) java.awt.GridBagConstraints.HORIZONTAL;
        gbc.weighty = (double) 0.0;
        gbc.weightx = (double) 0.1;
        gbc.insets = new java.awt.Insets(5, 10, 0, 10);
        layout.setConstraints(extraOptionsPanel, gbc);
        contentPanel.add(extraOptionsPanel);
        // Add the simpler settings
        getContentPane().add(contentPanel, STRINGS[47]);


        // The base class's OK button becomes the print button. Adding this dialog as a listener
        // lets actionPerformed recognise it by identity as printButton.
        printButton = okButton;
        printButton.addActionListener(this);
        printButton.setLocalizedText(STRINGS[52]);
        // Adds a second confirming button. In actionPerformed it follows the same save path as
        // print but leaves confirmed false.
        setupButton = addButton(STRINGS[33]);
        setupButton.addActionListener(this);

        // Sets the initial button state to match what stateChanged would produce for the stored
        // fit-to-page value: setup is enabled only when the box is ticked.
        if (fitToPageCheckBox.isSelected()) {
            printButton.setLocalizedText(STRINGS[54]);
            setupButton.setEnabled((boolean) true);
            if (flags == null) {
                MainFrame.setArgs(new String[5]);
                printButton.setLocalizedText(STRINGS[52]);
                setupButton.setEnabled((boolean) false);
            }

        } else {
            printButton.setLocalizedText(STRINGS[52]);
            setupButton.setEnabled((boolean) false);
        }
        // Cancel and help come from the base class and are routed through the same actionPerformed
        // dispatcher.
        cancelButton.addActionListener(this);
        helpButton.addActionListener(this);
    }

    /**
     * Packs and positions only when the dialog is being shown, so its size reflects every control
     * added in the constructor. Hiding just delegates to the base class.
     */
    @Override
    public void setVisible(boolean b) {
        if (b) {
            this.pack();
            this.positionDialog();
        }
        super.setVisible(b);
    }

    /**
     * Gets the selected font from the Font Button
     *
     * @return The Font chosen
     */
    public Font selectedFont() {
        // Returns the chooser's current font rather than the saved setting. After a cancel this is
        // the font that loadSettings restored.
        return fontButton.getSelectedFont();
    }

    /**
     * Reports the confirmed flag only while a particular boolean setting is on; otherwise the
     * result is false whatever button closed the dialog.
     */
    public boolean isPrintAccepted() {
        if (settings.getBoolean(STRINGS[22])) {
            return confirmed;
        } else {
            return false;
        }
    }

    /**
     * Reloads every control from the settings keys that actionPerformed writes, which discards
     * unsaved edits, and then closes the dialog. cancelled is cleared here, and the cancel path
     * sets it again afterwards.
     */
    public void loadSettings() {
        cancelled = false;
        fontButton.setSelectedFont(settings.getFont(STRINGS[56]));
        portraitButton.setSelected(settings.getBoolean(STRINGS[12]));
        landscapeButton.setSelected(!settings.getBoolean(STRINGS[12]));
        colorButton.setSelected(settings.getBoolean(STRINGS[37]));
        grayscaleButton.setSelected(!settings.getBoolean(STRINGS[37]));
        topMarginField.setText("" + settings.getDouble(STRINGS[28]));
        leftMarginField.setText("" + settings.getDouble(STRINGS[8]));
        bottomMarginField.setText("" + settings.getDouble(STRINGS[10]));
        rightMarginField.setText("" + settings.getDouble(STRINGS[49]));
        headerCheckBox.setSelected(settings.getBoolean(STRINGS[39]));
        fitToPageCheckBox.setSelected(settings.getBoolean(STRINGS[6]));
        footerCheckBox.setSelected(settings.getBoolean(STRINGS[7]));
        pagesPerSheetSlider.setValue(settings.getInt(STRINGS[31]));
        borderCheckBox.setSelected(settings.getBoolean(STRINGS[30]));
        shrinkToFitCheckBox.setSelected(settings.getBoolean(STRINGS[55]));
        duplexCheckBox.setSelected(settings.getBoolean(STRINGS[36]));
        this.dispose();
    }

    /*
     * ActionListener method
     */
    @Override
    public void actionPerformed(ActionEvent event) {
        // Snapshot of the control flags. When they are non-null, each handled source returns right
        // after its own branch.
        int[] flags = ControlFlags.current();
        Component source = (Component) event.getSource();
        // Print and setup share one save path and differ only in the confirmed value they leave
        // behind.
        if (source == printButton || source == setupButton) {
            // All four margins are parsed before anything is written. If any field fails, for
            // example "1,5" with Double.valueOf, an error dialog appears and the method returns
            // with settings untouched and the dialog still open.
            try {
                topMargin = Double.valueOf(topMarginField.getText()).doubleValue();
                leftMargin = Double.valueOf(leftMarginField.getText()).doubleValue();
                bottomMargin = Double.valueOf(bottomMarginField.getText()).doubleValue();
                rightMargin = Double.valueOf(rightMarginField.getText()).doubleValue();
            } catch (Exception x) {
                Dialogs.showError( null, null, settings.getString(STRINGS[27]), settings.getString(STRINGS[25]));
                return;
            }
            cancelled = false;
            // Saves the font, the margin texts as typed, the check boxes, the slider, orientation
            // as a portrait boolean and colour as a colorButton boolean. These are the same keys
            // that loadSettings reads back.
            settings.setFont(STRINGS[56], selectedFont());
            settings.setString(STRINGS[28], topMarginField.getText());
            settings.setString(STRINGS[8], leftMarginField.getText());
            settings.setString(STRINGS[10], bottomMarginField.getText());
            settings.setString(STRINGS[49], rightMarginField.getText());
            settings.setBoolean(STRINGS[39], headerCheckBox.isSelected());
            settings.setBoolean(STRINGS[6], fitToPageCheckBox.isSelected());
            settings.setBoolean(STRINGS[7], footerCheckBox.isSelected());
            settings.setInt(STRINGS[31], pagesPerSheetSlider.getValue());
            settings.setBoolean(STRINGS[30], borderCheckBox.isSelected());
            settings.setBoolean(STRINGS[55], shrinkToFitCheckBox.isSelected());
            settings.setBoolean(STRINGS[36], duplexCheckBox.isSelected());
            settings.setBoolean(STRINGS[12], portraitButton.isSelected());
            settings.setBoolean(STRINGS[37], colorButton.isSelected());
            // Only the print button can set confirmed. Setup also saves and closes, but callers
            // see it as not accepted.
            if (source == printButton) {
                confirmed = true;
                if (flags == null) {
                    confirmed = false;
                }
            } else {
                confirmed = false;
            }
            // The dialog closes only after the settings have been saved, so a caller that waits on
            // this modal dialog reads values that are already stored.
            this.dispose();
            if (flags != null) {
                return;
            }
        }
        if (source == printerCombo) {
            if (printJob.getPrintService().equals((PrintService) printerCombo.getSelectedItem())) {
                return;
            }
            try {
                AppLogger.mainLogger.debug(STRINGS[13] + (PrintService) printerCombo.getSelectedItem());
                // PrinterException is thrown when the job cannot use the chosen service. The
                // exception is only printed, and the dialog stays open.
                printJob.setPrintService((PrintService) printerCombo.getSelectedItem());
            } catch (PrinterException px) {
                px.printStackTrace();
                if (flags != null) {
                    return;
                }
            }
        }
        if (source == printerSetupButton) {
            // Opens the platform print dialog and ignores its result. Afterwards the combo is
            // synced to whatever service the job now holds, and the equality check above absorbs
            // the event that sync fires.
            printJob.printDialog();
            printerCombo.setSelectedItem(printJob.getPrintService());
            if (flags != null) {
                return;
            }
        }
        // loadSettings runs first because it clears cancelled and disposes the dialog. Setting
        // cancelled to true after that call is what leaves the dialog marked as cancelled.
        if (source == cancelButton) {
            this.loadSettings();
            cancelled = true;
            if (flags != null) {
                return;
            }
        }
        if (source == helpButton) {
            // Opens the help panel for this dialog, using a topic key taken from STRINGS.
            HelpManager.showHelpPanel(this, STRINGS[14]);
        }
    }

    @Override
    public void stateChanged(ChangeEvent event) {
        int[] flags = ControlFlags.current();
        Component source = (Component) event.getSource();
        // Check boxes fire change events for rollover, arm and press as well as selection. This
        // branch can therefore run many times per click, and it simply reapplies the state that
        // matches isSelected.
        if (source == fitToPageCheckBox) {
            // While the box is ticked, setup is enabled and the print label changes; unticking
            // restores the other label and disables setup.
            if (fitToPageCheckBox.isSelected()) {
                printButton.setLocalizedText(STRINGS[40]);
                setupButton.setEnabled((boolean) true);
                if (flags != null) {
                    return;
                }
            }
            printButton.setLocalizedText(STRINGS[16]);
            setupButton.setEnabled((boolean) false);
        }
    }

    /**
     * Table of 61 entries, filled once during class initialisation and indexed by fixed numbers
     * everywhere in the class.
     */
    private static final String[] STRINGS;

    // Decodes the table of labels and settings keys used by this dialog
    static {
        // Each entry is built by taking a run of characters from the current block and
        // transforming it character by character. Entries are stored in order, so indices follow
        // their position in the two blocks.
        String[] strings = new String[61];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        // The first run in a block has a fixed length: 20 here and 15 for the second block. Each
        // later length is read from the single character that follows the previous run.
        char partLength = 20;
        int pos = -1;
        int key = 98;
        boolean secondBlock = false;
        while (true) {
            // The loop stops at once on an empty block.
            if (data.isEmpty()) break;
            pos++;
            // pos was pre-incremented, so it skips the length character that precedes each run.
            // With the first run at 0..19, pos becomes 20, the length is read at 20, and the next
            // run starts at 21.
            char[] chars = data.substring(pos, pos + partLength).toCharArray();
            int j = 0;
            do {
                int mask;
                // The mask cycles through seven values by position within the run, so the
                // characters at positions 0, 7 and 14 share a mask. It is combined with the
                // block's key before each character is XORed.
                switch (j % 7) {
                    case 0:
                        mask = 82;
                        break;
                    case 1:
                        mask = 3;
                        break;
                    case 2:
                        mask = 122;
                        break;
                    case 3:
                        mask = 85;
                        break;
                    case 4:
                        mask = 70;
                        break;
                    case 5:
                        mask = 70;
                        break;
                    default:
                        mask = 7;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            } while (j < chars.length);
            // Interned so that entries used as settings keys are shared String instances.
            strings[count++] = new String(chars).intern();
            pos += partLength;
            // When characters remain after the run, the character at pos gives the length of the
            // next run and the loop continues.
            if (pos < dataLength) {
                partLength = data.charAt(pos);
                continue;
            }
            // The second block has now been consumed, so the table is complete.
            if (secondBlock) {
                break;
            }
            // Switches to the second block with its own starting run length and key. pos is reset
            // to -1 so that the pre-increment lands on index 0.
            data = "";
            dataLength = data.length();
            partLength = 15;
            pos = -1;
            key = 106;
            secondBlock = true;
        }
        // Published only after both blocks have been processed, so every index used above refers
        // to a filled entry once the class has initialised.
        STRINGS = strings;
    }

}
