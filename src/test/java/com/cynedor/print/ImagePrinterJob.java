package com.cynedor.print;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.ArrayList;
import java.util.List;

/**
 * A printer job that draws the pages of its Printable on images, one point a
 * pixel. Like a printer driver it asks for every page twice and keeps the
 * second drawing.
 */
class ImagePrinterJob extends PrinterJob {
	final List<BufferedImage> pages = new ArrayList<BufferedImage>();
	/** thrown by print() in place of printing, when set */
	PrinterException failure;
	private Printable printable;
	private PageFormat format;
	private boolean cancelled;
	private String jobName = "";

	@Override
	public void setPrintable(Printable painter) {
		setPrintable(painter, defaultPage());
	}

	@Override
	public void setPrintable(Printable painter, PageFormat format) {
		this.printable = painter;
		this.format = format;
	}

	@Override
	public void setPageable(Pageable document) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void print() throws PrinterException {
		if (failure != null) {
			throw failure;
		}
		for (int index = 0; !cancelled; index++) {
			if (printable.print(graphics(newPage()), format, index) == Printable.NO_SUCH_PAGE) {
				return;
			}
			BufferedImage page = newPage();
			if (printable.print(graphics(page), format, index) == Printable.NO_SUCH_PAGE) {
				throw new PrinterException("page " + index + " vanished when asked for again");
			}
			pages.add(page);
		}
	}

	private BufferedImage newPage() {
		BufferedImage page = new BufferedImage((int) format.getWidth(), (int) format.getHeight(),
				BufferedImage.TYPE_INT_RGB);
		Graphics2D g = page.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, page.getWidth(), page.getHeight());
		g.dispose();
		return page;
	}

	/** A graphics on the page that draws in black, as a printer's does. */
	private static Graphics2D graphics(BufferedImage page) {
		Graphics2D g = page.createGraphics();
		g.setColor(Color.BLACK);
		return g;
	}

	/** Whether the area holds a pixel that is not white. */
	static boolean inked(BufferedImage page, int x, int y, int width, int height) {
		for (int i = x; i < x + width; i++) {
			for (int j = y; j < y + height; j++) {
				if ((page.getRGB(i, j) & 0xFFFFFF) != 0xFFFFFF) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public boolean printDialog() {
		return true;
	}

	@Override
	public PageFormat pageDialog(PageFormat page) {
		return page;
	}

	@Override
	public PageFormat defaultPage(PageFormat page) {
		return (PageFormat) page.clone();
	}

	@Override
	public PageFormat validatePage(PageFormat page) {
		return page;
	}

	@Override
	public void setCopies(int copies) {
	}

	@Override
	public int getCopies() {
		return 1;
	}

	@Override
	public String getUserName() {
		return System.getProperty("user.name");
	}

	@Override
	public void setJobName(String jobName) {
		this.jobName = jobName;
	}

	@Override
	public String getJobName() {
		return jobName;
	}

	@Override
	public void cancel() {
		cancelled = true;
	}

	@Override
	public boolean isCancelled() {
		return cancelled;
	}
}
