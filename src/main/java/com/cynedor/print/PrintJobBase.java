package com.cynedor.print;

import com.cynedor.ui.PanelListener;
import com.cynedor.ui.ProgressEvent;
import com.cynedor.util.Settings;

import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.print.Paper;
import java.awt.print.PrinterJob;
import java.util.Vector;

import javax.swing.JLabel;

/**
 * Base of the print jobs. A job sets up the page format in run() and hands
 * itself, as the Printable, to its PrinterJob; start() does that on a thread
 * of its own. The base keeps the printer job, the settings, the paper and its
 * imageable area, and the listeners that hear of the progress (itemAdded) and
 * of errors (itemRemoved); a cancelled job draws no further page.
 */
public abstract class PrintJobBase implements Runnable {

	/** the job that prints the pages */
	protected PrinterJob printerJob;

	/** the settings of the program: margins, fonts and layout */
	protected Settings settings;

	/** the paper of the page format */
	protected Paper paper;

	/** the area of the page that is drawn on, in points */
	protected double imageableX;
	protected double imageableY;
	protected double imageableWidth;
	protected double imageableHeight;

	/** the PanelListeners that hear of the progress */
	protected Vector listeners;

	/**
	 * @param printerJob the job that prints the pages
	 */
	public PrintJobBase(PrinterJob printerJob) {
		this.printerJob = printerJob;
		settings = Settings.getInstance();
		listeners = new Vector();
	}

	/**
	 * Sets the listener that hears of the progress and errors of the job.
	 * @param listener the listener, or null for none
	 */
	public void setPanelListener(PanelListener listener) {
		listeners.removeAllElements();
		if (listener != null) {
			listeners.addElement(listener);
		}
	}

	/** Runs the job on a new thread. */
	public void start() {
		Thread thread = new Thread(this);
		thread.start();
	}

	/**
	 * Whether the job was cancelled through its printer job.
	 */
	public boolean isAborted() {
		return printerJob.isCancelled();
	}

	/** Sends a progress event to the listeners. */
	protected void fireProgress(ProgressEvent event) {
		for (int i = 0; i < listeners.size(); i++) {
			((PanelListener) listeners.elementAt(i)).itemAdded(event);
		}
	}

	/** Sends an error event to the listeners. */
	protected void fireError(ProgressEvent event) {
		for (int i = 0; i < listeners.size(); i++) {
			((PanelListener) listeners.elementAt(i)).itemRemoved(event);
		}
	}

	/**
	 * Returns the metrics of the font of the graphics. Some printer graphics
	 * give empty metrics; then those of a label with the same font are used.
	 */
	protected FontMetrics getFontMetrics(Graphics2D g2d) {
		FontMetrics metrics = g2d.getFontMetrics();
		if (metrics.getAscent() == 0 && metrics.getDescent() == 0 && metrics.getHeight() == 0) {
			metrics = new JLabel().getFontMetrics(g2d.getFont());
		}
		return metrics;
	}
}
