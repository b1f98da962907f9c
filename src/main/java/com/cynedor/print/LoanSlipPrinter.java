package com.cynedor.print;

import com.cynedor.ui.PanelListener;
import com.cynedor.ui.ProgressEvent;
import com.cynedor.util.AppLogger;
import com.cynedor.util.ErrorDialog;
import com.cynedor.util.TextUtils2;
import com.cynedor.ui2.Book2;
import com.cynedor.ui2.MediaObject;
import com.cynedor.ui2.AppContext;
import com.cynedor.ui2.ObjectListView;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterAbortException;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

public class LoanSlipPrinter extends PrintJobBase implements Printable {
	// instance variables
	private ObjectListView items;
	private int yPos;
	private int xPos;
	private Font font;
	private FontMetrics metrics;
	private int lineHeight;
	private int ascent;
	/** first item of the page drawn last, next item to draw (-1 after the last) and the page drawn last */
	private int pageStartItem;
	private int itemIndex;
	private int lastPage = -1;

	public LoanSlipPrinter(PrinterJob job, ObjectListView items) {
		super(job);
		printerJob.setJobName(strings[27]);
		this.items = items;
	}

	@Override
	public void run() {
		// set margins and page orientation for page format
		PageFormat pageFormat = printerJob.defaultPage();
		paper = pageFormat.getPaper();
		double topMargin = settings.getDouble(strings[9]) * 72.0;
		double bottomMargin = settings.getDouble(strings[30]) * 72.0;
		double leftMargin = settings.getDouble(strings[22]) * 72.0;
		double rightMargin = settings.getDouble(strings[16]) * 72.0;
		try {
			imageableWidth = (paper.getWidth() - (leftMargin + rightMargin));
			imageableHeight = (paper.getHeight() - (topMargin + bottomMargin));
			paper.setImageableArea(leftMargin, topMargin, imageableWidth, imageableHeight);
			pageFormat.setPaper(paper);
			if(settings.getBoolean(strings[26])) {
				pageFormat.setOrientation(PageFormat.PORTRAIT);
			} else {
				pageFormat.setOrientation(PageFormat.LANDSCAPE);
			}
			pageFormat = printerJob.validatePage(pageFormat);
			paper = pageFormat.getPaper();
			// set rotation and adjust margins as appropriate
			if(settings.getBoolean(strings[8])) {
				imageableX = paper.getImageableX();
				imageableY = paper.getImageableY();
				imageableWidth = paper.getImageableWidth();
				imageableHeight = paper.getImageableHeight();
				if((paper.getImageableX() < (settings.getDouble(strings[28]) * 72.0))) {
					imageableX = settings.getDouble(strings[28]) * 72.0;
				}
				if((paper.getImageableY() < (settings.getDouble(strings[11]) * 72.0))) {
					imageableY = settings.getDouble(strings[11]) * 72.0;
				}
			} else {
				imageableX = paper.getImageableY();
				imageableY = paper.getImageableX();
				imageableWidth = paper.getImageableHeight();
				imageableHeight = paper.getImageableWidth();
				if((paper.getImageableY() < settings.getDouble(strings[11]) * 72.0)) {
					imageableX = settings.getDouble(strings[11]) * 72.0;
				}
				if((paper.getImageableX() < settings.getDouble(strings[28]) * 72.0)) {
					imageableY = settings.getDouble(strings[28]) * 72.0;
				}
			}
			AppLogger.mainLogger.debug(strings[7] + imageableX);
			AppLogger.mainLogger.debug(strings[3] + imageableY);
			AppLogger.mainLogger.debug(strings[12] + imageableWidth);
			AppLogger.mainLogger.debug(strings[14] + imageableHeight);
			if(isAborted()) return;
			pageStartItem = 0;
			itemIndex = 0;
			if(isAborted()) return;
			printerJob.setPrintable(this, pageFormat);
			printerJob.print();
		} catch(PrinterAbortException aborted) {
			// ignore
		} catch(PrinterException e) {
			AppLogger.mainLogger.debug(e, e);
			ProgressEvent event = new ProgressEvent(this);
			event.setCancelled(true);
			event.setCurrent(0);
			event.setTotal(100);
			event.setMessage(e.getMessage());
			fireError(event);
			printerJob.cancel();
		}
		if(listeners.size() > 0) {
			ProgressEvent event = new ProgressEvent(this);
			event.setCancelled(printerJob.isCancelled());
			event.setCurrent(100);
			event.setTotal(100);
			for(int i = 0; i < listeners.size(); i++) {
				((PanelListener) listeners.elementAt(i)).itemAdded(event);
			}
		}
	}

	@Override
	public int print(Graphics graphics, PageFormat pageFormat, int page) {
		if(isAborted()) return Printable.NO_SUCH_PAGE;
		AppLogger.mainLogger.debug(strings[13] + page);
		if(listeners.size() > 0) {
			ProgressEvent event = new ProgressEvent(this);
			event.setCurrent(page + 1);
			event.setTotal(100);
			fireProgress(event);
		}
		if(lastPage == page) {
			itemIndex = pageStartItem;
		} else {
			if(itemIndex == -1) {
				return Printable.NO_SUCH_PAGE;
			}
			lastPage = page;
			pageStartItem = itemIndex;
		}
		yPos = (int) imageableY;
		xPos = (int) imageableX;
		Graphics2D g2d = (Graphics2D) graphics;
		font = settings.getFont(strings[24]);
		g2d.setFont(font);
		AppLogger.mainLogger.debug(strings[20] + font.toString());
		metrics = getFontMetrics(g2d);
		lineHeight = metrics.getMaxAscent() + metrics.getMaxDescent();
		ascent = metrics.getMaxAscent();
		if(isAborted()) return Printable.NO_SUCH_PAGE;
		if(page > 0) yPos += 2 * lineHeight;
		int itemCount = items.getSelectedCount();
		int itemsIndexes[] = items.getSelectedRows();
		int ptr = itemIndex;
		AffineTransform originalTransform = g2d.getTransform();
		getFontMetrics(g2d);
		try {
			Book2 book = (Book2) items.getItem(itemsIndexes[ptr]);
			AppLogger.mainLogger.debug(strings[6] + book.getIdString() + strings[5] + itemIndex);
			// retrieve all media associated with this book instance
			Vector mediaObjects = AppContext.getInstance().getLoans(book.getId());
			// reset transform
			g2d.setTransform(new AffineTransform(originalTransform));
			Object args[] = { "" };
			SimpleDateFormat dateFormat = new SimpleDateFormat(strings[18]);
			String dateString = dateFormat.format(new java.util.Date());
			g2d.setFont(font);
			yPos += drawCentered(g2d, dateString);
			yPos += lineHeight;
			yPos += drawLeft(g2d, settings.getString(strings[1]));
			yPos += drawLeft(g2d, book.getDisplayTitle());
			int mediaObjectCount;
			if(mediaObjects == null) {
				mediaObjectCount = 0;
			} else {
				mediaObjectCount = mediaObjects.size();
			}
			int overdueTotal = 0;
			java.util.Date now = new java.util.Date();
			for(int i = 0; i < mediaObjectCount; i++) {
				yPos += lineHeight;
				MediaObject mediaObj = (MediaObject) mediaObjects.elementAt(i);
				String[] titleStrings = mediaObj.getTitleAndContributor();
				args[0] = titleStrings[0];
				yPos += drawLeft(g2d, settings.formatMessage(strings[19], args));
				args[0] = titleStrings[1];
				if(!TextUtils2.isEmpty(args[0])) {
					yPos += drawLeft(g2d, settings.formatMessage(strings[10], args));
				}
				args[0] = mediaObj.getRowKeyStr();
				yPos += drawLeft(g2d, settings.formatMessage(strings[17], args));
				args[0] = mediaObj.getLoanOutDateStr();
				yPos += drawLeft(g2d, settings.formatMessage(strings[29], args));

				args[0] = mediaObj.getLoanDueDateStr();
				String line = settings.formatMessage(strings[4], args);
				if(mediaObj.getLoanDueDate() != null) {
					if(now.compareTo(mediaObj.getLoanDueDate()) > 0) {
						line = settings.formatMessage(strings[0], args);
						overdueTotal++;
					}
				}
				yPos += drawLeft(g2d, line);
			}
			args[0] = "" + mediaObjectCount;
			// print total loans
			yPos += lineHeight;
			yPos += drawLeft(g2d, settings.formatMessage(strings[21], args));
			if(overdueTotal > 0) {
				args[0] = "" + overdueTotal;
				// print total overdue
				yPos += drawLeft(g2d, settings.formatMessage(strings[23], args));
			}
			ptr++;
		} catch(Exception e) {
			ErrorDialog.showError(strings[31], e);
			printerJob.cancel();
			itemIndex = -1;
			return Printable.NO_SUCH_PAGE;
		}
		if(ptr >= itemCount) {
			if(settings.getBoolean(strings[25])) {
				// print footer message
				yPos += lineHeight;
				String instructions = settings.getString(strings[2]);
				int delimiter = -1;
				while((delimiter = instructions.indexOf("\n")) != -1) {
					String subString = instructions.substring(0, delimiter);
					instructions = instructions.substring(delimiter + 1);
					yPos += drawCentered(g2d, subString);
				}
				if(!TextUtils2.isBlankString(instructions)) {
					yPos += drawCentered(g2d, instructions);
				}
			}
			double offset = settings.getDouble(strings[15]) * 72.0;
			if(offset != 0.0) {
				yPos = (int) (yPos + offset);
				g2d.setColor(Color.white);
				g2d.draw3DRect(xPos, yPos, 1, 1, false);
			}
			itemIndex = -1;
			return Printable.PAGE_EXISTS;
		} else {
			itemIndex = ptr;
			return Printable.PAGE_EXISTS;
		}
	}

	public int drawLeft(Graphics2D g2d, String text) {
		if(TextUtils2.isBlankString(text)) return 0;
		FontMetrics metrics = getFontMetrics(g2d);
		int iLineHeight = metrics.getMaxAscent() + metrics.getMaxDescent();
		int ascentBase = metrics.getMaxAscent();
		g2d.drawString(text, xPos, yPos + ascentBase);
		return iLineHeight;
	}

	public int drawCentered(Graphics2D g2d, String text) {
		if(TextUtils2.isBlankString(text)) return 0;
		FontMetrics metrics = getFontMetrics(g2d);
		int iLineHeight = metrics.getMaxAscent() + metrics.getMaxDescent();
		int ascentBase = metrics.getMaxAscent();
		double width = imageableWidth;
		int iStringWidth = metrics.stringWidth(text);
		int iStartingX = (int) ((width - iStringWidth) / 2.0);
		g2d.drawString(text, xPos + iStartingX, yPos + ascentBase);
		return iLineHeight;
	}

	private static final String[] strings;

	// strings are stored XOR-encoded in two blocks of length-prefixed chunks
	static {
		String[] decoded = new String[32];
		int count = decodeBlock("", '\u000f', 7, decoded, 0);
		decodeBlock("", '\u0010', 116, decoded, count);
		strings = decoded;
	}

	private static int decodeBlock(String data, char firstLength, int key, String[] out, int count) {
		if(data.isEmpty()) return count;
		int length = data.length();
		char chunkLength = firstLength;
		int pos = -1;
		while(true) {
			pos++;
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			int i = 0;
			do {
				chars[i] = (char) (chars[i] ^ (key ^ xorKey(i)));
				i++;
			} while(i < chars.length);
			out[count++] = new String(chars).intern();
			if((pos += chunkLength) >= length) {
				return count;
			}
			chunkLength = data.charAt(pos);
		}
	}

	private static int xorKey(int index) {
		switch(index % 7) {
			case 0:
				return 31;
			case 1:
				return 10;
			case 2:
				return 14;
			case 3:
				return 54;
			case 4:
				return 114;
			default:
				return 57;
		}
	}
}
