package com.cynedor.print;

import com.cynedor.ui.ValidatedComboBox;
import com.cynedor.util.AppLogger;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.print.PrintService;

/**
 * A combo box of the printers, showing their names; the printer chosen
 * becomes the print service of the printer job.
 */
public class PrinterChooser extends ValidatedComboBox implements ActionListener {
	/** the job whose printer is chosen */
	private PrinterJob printerJob;

	/**
	 * @param printerJob the job whose printer is chosen; its printer is selected first
	 */
	public PrinterChooser(PrinterJob printerJob) {
		super(PrinterJob.lookupPrintServices());
		this.printerJob = printerJob;
		setRenderer(new PrinterNameRenderer(this));
		setSelectedItem(printerJob.getPrintService());
		addActionListener(this);
	}

	/** Sets the chosen printer as the print service of the job. */
	public void actionPerformed(ActionEvent event) {
		PrintService service = (PrintService) getSelectedItem();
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
