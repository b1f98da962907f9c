package com.cynedor.print;

import com.cynedor.actions.HelpManager;
import com.cynedor.h.browse.ReportPrinter;
import com.cynedor.ui.ButtonDialog;
import com.cynedor.ui.MainFrame;
import com.cynedor.ui.SelectableRadioButton;
import com.cynedor.ui.TitledPanel;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PrinterJob;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;

/**
 * The dialog that starts a print job of the loan client: the printer, and
 * which of the records listed to print - every record, the rows selected or
 * the rows marked. The choice is kept in the settings, where the report
 * of the items listed ({@link ReportPrinter}) reads it when it runs.
 */
public class PageRangeDialog extends ButtonDialog implements ActionListener {
	/** ranges of records: every record, the rows selected, the rows marked */
	public static final int ALL = 1, SELECTED = 2, MARKED = 3;

	/** resource keys of the panels and the help topic: hidden, so none is known (null) */
	private static final String PRINTER_KEY = null;
	private static final String RANGE_TITLE_KEY = null;
	private static final String ALL_KEY = null;
	private static final String SELECTED_KEY = null;
	private static final String MARKED_KEY = null;
	private static final String HELP_KEY = null;

	/** the job whose printer is chosen */
	protected PrinterJob printerJob;

	private SelectableRadioButton allButton;
	private SelectableRadioButton selectedButton;
	private SelectableRadioButton markedButton;

	/**
	 * @param owner the main window
	 * @param range the range chosen first: {@link #ALL}, {@link #SELECTED} or {@link #MARKED}
	 * @param printerJob the job whose printer is chosen
	 * @param title the title of the dialog
	 */
	public PageRangeDialog(MainFrame owner, int range, PrinterJob printerJob, String title) {
		super(owner, title, true);
		this.printerJob = printerJob;
		JPanel content = new JPanel(new BorderLayout(0, 5));
		content.add(new PrintOptionsPanel(PRINTER_KEY, printerJob), BorderLayout.CENTER);
		TitledPanel rangePanel = new TitledPanel(new GridLayout(0, 1), RANGE_TITLE_KEY);
		allButton = new SelectableRadioButton(ALL_KEY, range == ALL);
		selectedButton = new SelectableRadioButton(SELECTED_KEY, range == SELECTED);
		markedButton = new SelectableRadioButton(MARKED_KEY, range == MARKED);
		ButtonGroup group = new ButtonGroup();
		group.add(allButton);
		group.add(selectedButton);
		group.add(markedButton);
		rangePanel.add(allButton);
		rangePanel.add(selectedButton);
		rangePanel.add(markedButton);
		content.add(rangePanel, BorderLayout.SOUTH);
		getContentPane().add(content, BorderLayout.CENTER);
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
		helpButton.addActionListener(this);
		// only the OK button starts the job
		setConfirmed(false);
	}

	/** Sizes the dialog to its contents and centres it before it shows. */
	@Override
	public void setVisible(boolean visible) {
		if (visible) {
			pack();
			positionDialog();
		}
		super.setVisible(visible);
	}

	/** Returns the range chosen: {@link #ALL}, {@link #SELECTED} or {@link #MARKED}. */
	public int getRange() {
		if (selectedButton.isSelected()) {
			return SELECTED;
		}
		if (markedButton.isSelected()) {
			return MARKED;
		}
		return ALL;
	}

	/** OK keeps the range and starts the job; Cancel drops it. */
	public void actionPerformed(ActionEvent event) {
		Object source = event.getSource();
		if (source == okButton) {
			settings.setInt(ReportPrinter.getRangeKey(), getRange());
			setConfirmed(true);
			dispose();
			return;
		}
		if (source == cancelButton) {
			setConfirmed(false);
			dispose();
			return;
		}
		if (source == helpButton) {
			HelpManager.showHelpPanel(this, HELP_KEY);
		}
	}
}
