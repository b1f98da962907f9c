package com.cynedor.print;

import com.cynedor.ui.TitledPanel;
import com.cynedor.util.AppLogger;

import java.awt.BorderLayout;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.print.PrintService;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A titled panel listing the printers by name; the printer selected becomes
 * the print service of the printer job.
 */
public class PrintOptionsPanel extends TitledPanel implements ListSelectionListener {
	/** the job whose printer is chosen */
	private PrinterJob printerJob;
	/** the printers */
	private JList printerList;

	/**
	 * @param titleKey resource key of the title
	 * @param printerJob the job whose printer is chosen; its printer is selected first
	 */
	public PrintOptionsPanel(String titleKey, PrinterJob printerJob) {
		super(new BorderLayout(), titleKey);
		this.printerJob = printerJob;
		printerList = new JList(PrinterJob.lookupPrintServices());
		printerList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		printerList.setCellRenderer(new PrinterListRenderer(this));
		printerList.setSelectedValue(printerJob.getPrintService(), true);
		printerList.addListSelectionListener(this);
		add(new JScrollPane(printerList), BorderLayout.CENTER);
	}

	/** Sets the selected printer as the print service of the job. */
	public void valueChanged(ListSelectionEvent event) {
		if (event.getValueIsAdjusting()) {
			return;
		}
		PrintService service = (PrintService) printerList.getSelectedValue();
		if (service == null || service.equals(printerJob.getPrintService())) {
			return;
		}
		try {
			printerJob.setPrintService(service);
		} catch (PrinterException e) {
			AppLogger.mainLogger.debug(e, e);
		}
	}
}
