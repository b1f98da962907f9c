package com.cynedor.print;

import com.idautomation.linear.BarCode;
import com.idautomation.linear.encoder.barCodeEncoder;
import com.cynedor.ui.ProgressEvent;
import com.cynedor.util.AppLogger;
import com.cynedor.util.ErrorDialog;
import com.cynedor.util.TextUtils2;
import com.cynedor.ui2.MediaObject;
import com.cynedor.ui2.ObjectListView;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterAbortException;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;

import javax.swing.ImageIcon;

/**
 * A printable object that prints barcode labels for the items of an object
 * list view.
 * 
 * @see Printable
 */
public class BarcodeLabelPrintable extends PrintJobBase implements Printable {

	protected ObjectListView source;

	// local attributes initialized from settings
	private int mode;
	private int barcodeIndex;
	private boolean sequential;
	private Font font;
	private FontMetrics fontMetrics;
	private int lineHeight;
	private int ascent;
	private boolean showTopText;
	private boolean showBottomText;
	private String topTemplate;
	private String bottomTemplate;
	/** first item of the page drawn last, next item to draw (-1 after the last) and the page drawn last */
	private int pageStartIndex;
	private int nextIndex;
	private int lastPageIndex = -1;

	// encoded strings, decoded once when the class is loaded
	private static final String[] s;

	static {
		String[] strings = new String[28];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char length = '\u0004';
		int key = 16;
		int pos = -1;
		boolean lastPart = false;
		// each part holds length-prefixed segments
		while (true) {
			if (packed.isEmpty()) break;
			pos++;
			strings[count++] = decode(packed.substring(pos, pos + length), key);
			pos += length;
			if (pos < packedLength) {
				length = packed.charAt(pos);
				continue;
			}
			if (lastPart)
				break;
			lastPart = true;
			packed = "";
			packedLength = packed.length();
			length = '\u0006';
			key = 45;
			pos = -1;
		}
		s = strings;
	}

	private static String decode(String segment, int key) {
		char[] chars = segment.toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
			case 0:
				mask = 32;
				break;
			case 1:
				mask = 20;
				break;
			case 2:
				mask = 66;
				break;
			case 3:
				mask = 16;
				break;
			case 4:
				mask = 71;
				break;
			case 5:
				mask = 61;
				break;
			default:
				mask = 62;
				break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}

	/**
	 * Construct printable for object list view items
	 * 
	 * @param job the printer job
	 * @param source the list view whose items are printed
	 */
	public BarcodeLabelPrintable(PrinterJob job, ObjectListView source) {
		super(job);
		this.source = source;
		// get the barcode mode
		mode = settings.getInt(s[7], 0);
		barcodeIndex = settings.getInt(s[15], 0);
		sequential = settings.getBoolean(s[10], true);
		showTopText = settings.getBoolean(s[22], true);
		showBottomText = false;
		topTemplate = settings.getString(s[3], null);
		bottomTemplate = settings.getString(s[17], null);
	}

	@Override
	public void run() {
		// set up the page layout based on the chosen mode
		PageFormat page = printerJob.defaultPage();
		double x;
		double y;
		switch (mode) {
		case 0:
			paper = page.getPaper();
			// imageable area inside the page margins
			x = 13.5;
			y = 36;
			imageableWidth = paper.getWidth() - (x+13.5);
			imageableHeight = paper.getHeight() - (y+36);
			paper.setImageableArea(x ,y ,imageableWidth, imageableHeight);
			page.setPaper(paper);
			page.setOrientation(PageFormat.PORTRAIT);
			break;
		case 1:
			paper = page.getPaper();
			x = 13.5;
			y = 36;
			imageableWidth = paper.getWidth() - (x+13.5);
			imageableHeight = paper.getHeight() - (y+36);
			paper.setImageableArea(x, y, imageableWidth, imageableHeight);
			page.setPaper(paper);
			if (showTopText)
				showBottomText = true;
			page.setOrientation(PageFormat.PORTRAIT);
			break;
		case 2:
			paper = page.getPaper();
			x = 18.0;
			y = 45.0;
			imageableWidth = paper.getWidth() - (x+18.0);
			imageableHeight = paper.getHeight() - (y+45.0);
			paper.setImageableArea(x, y, imageableWidth, imageableHeight);
			page.setPaper(paper);
			page.setOrientation(PageFormat.PORTRAIT);
			break;
		case 4:
			// single 101 x 252 point label
			paper = new Paper();
			paper.setSize(101,252);
			paper.setImageableArea(0,0,101, 252);
			page.setPaper(paper);
			page.setOrientation(PageFormat.LANDSCAPE);
			if (showTopText)
				showBottomText = true;
			break;
		case 3:
			// single 81 x 252 point label
			paper = new Paper();
			paper.setSize(81,252);
			paper.setImageableArea(0,0,81, 252);
			page.setPaper(paper);
			page.setOrientation(PageFormat.LANDSCAPE);
			break;
		case 5:
			// single label, size depends on the settings type
			paper = new Paper();
			if (settings.getType() == 3) {
				paper.setSize(102, 180);
				paper.setImageableArea(0,0,81, 180);
			} else {
				paper.setSize(85.5, 230);
				paper.setImageableArea(0,0,85.5, 230);
			}
			page.setPaper(paper);
			page.setOrientation(PageFormat.LANDSCAPE);
			break;
		}
		PageFormat posted = printerJob.validatePage(page);
		imageableX = posted.getImageableX();
		imageableY = posted.getImageableY();
		imageableWidth = posted.getImageableWidth();
		imageableHeight = posted.getImageableHeight();
		AppLogger.mainLogger.debug(s[23] + imageableX);
		AppLogger.mainLogger.debug(s[5] + imageableY);
		AppLogger.mainLogger.debug(s[18] + imageableWidth);
		AppLogger.mainLogger.debug(s[2] + imageableHeight);
		if (isAborted())
			return;
		pageStartIndex = 0;
		nextIndex = 0;
		lastPageIndex = -1;
		if (isAborted())
			return;
		// spawn the PrinterJob print method.
		try {
			printerJob.setPrintable(this, posted);
			printerJob.print();
		} catch (PrinterAbortException ex) {
			// the job was aborted
		} catch (PrinterException ex) {
			AppLogger.mainLogger.debug(ex, ex);
			ProgressEvent progressEvent = new ProgressEvent(this);
			progressEvent.setCancelled(true);
			progressEvent.setValue(0);
			progressEvent.setMaximum(100);
			progressEvent.setMessage(ex.getMessage());
			fireError(progressEvent);
			// stop the job
			printerJob.cancel();
		}
		// send a final progress update
		if (listeners.size() > 0) {
			ProgressEvent progressEvent = new ProgressEvent(this);
			progressEvent.setCancelled(printerJob.isCancelled());
			progressEvent.setValue(100);
			progressEvent.setMaximum(100);
			fireProgress(progressEvent);
		}
	}

	/**
	 * Print the labels.
	 * @see Printable#print(Graphics, PageFormat, int)
	 */
	@Override
	public int print(Graphics g, PageFormat pf, int pageIndex)
			 {
		if (isAborted())
			return Printable.NO_SUCH_PAGE;
		AppLogger.mainLogger.debug(s[9] + pageIndex);
		// send a progress update for this page
		if (listeners.size() > 0) {
			ProgressEvent progressEvent = new ProgressEvent(this);
			progressEvent.setValue(pageIndex + 1);
			progressEvent.setMaximum(100);
			fireProgress(progressEvent);
		}
		// system does multiple calls...
		if (this.lastPageIndex == pageIndex) {
			// same page as last call
			this.nextIndex = this.pageStartIndex;
		} else if (this.nextIndex == -1) { // printing finished
			return Printable.NO_SUCH_PAGE;
		} else {
			this.lastPageIndex = pageIndex;
			this.pageStartIndex = this.nextIndex;
		}
		// print one or more images
		int rows = 0, cols = 0;
		int y0 = 0, x0 = 0, dx = 0, dy = 0;
		int labelWidth = 0, labelHeight = 0;
		int hresult = 0;
		int vresult = 0;
		float textX = 0, textY = 0;
		// setup the graphics context
		Graphics2D g2d = (Graphics2D) g;
		AffineTransform transform = g2d.getTransform();
		font = settings.getFont(s[12]);
		AppLogger.mainLogger.debug(s[25] + font.toString());
		g2d.setFont(font);
		fontMetrics = getFontMetrics(g2d);
		lineHeight = fontMetrics.getMaxAscent() + fontMetrics.getMaxDescent();
		ascent = fontMetrics.getMaxAscent();
		AppLogger.mainLogger.debug(s[20] + lineHeight);
		AppLogger.mainLogger.debug(s[16] + ascent);

		switch (mode) {
		case 0:
			// 3 columns by 10 rows
			cols = 3;
			rows = 10;
			y0 = 36;
			x0 = 15;
			labelWidth = 189;
			labelHeight = 72;
			dx = 14;
			dy = 0; // same row
			hresult = 0;
			vresult = 0;
			textX = (float) imageableX;
			textY = y0 + labelHeight - 5;
			break;
		case 1:
			// 2 columns by 7 rows
			cols = 2;
			rows = 7;
			y0 = 36;
			x0 = 15;
			labelWidth = 288;
			labelHeight = 96;
			dx = 14;
			dy = 0;
			hresult = 0;
			vresult = 0;
			textX = (float) imageableX;
			textY = y0 + (labelHeight - fontMetrics.getHeight());
			break;
		case 2:
			// 3 columns by 10 rows
			cols = 3;
			rows = 10;
			y0 = 36;
			x0 = 15;
			labelWidth = 182;
			labelHeight = 76;
			dx = 7;
			dy = 0;
			hresult = 0;
			vresult = 0;
			textX = (float) imageableX;
			textY = y0 + labelHeight - 5;
			break;
		case 3:
			// single label
			y0 = 0;
			x0 = 0;
			cols = 1;
			rows = 1;
			labelWidth = 252;
			labelHeight = 81;
			textX = 0;
			textY = (float) imageableHeight - fontMetrics.getMaxDescent();
			break;
		case 4:
			// single label with room for two text lines
			y0 = 0;
			x0 = 0;
			cols = 1;
			rows = 1;
			labelWidth = 252;
			labelHeight = 101;
			textX = 0;
			textY = (float) (imageableHeight - fontMetrics.getHeight()) - fontMetrics.getMaxDescent();
			break;
		case 5:
			// single label without text
			x0 = 0;
			y0 = 18;
			cols = 1;
			rows = 1;
			labelWidth = 180;
			labelHeight = 54;
			textX = 0;
			textY = 0;
			showTopText = false;
			break;
		default:
			break;
		}

		// print the labels in specified rows/columns for this page
		int maxIndex = source.getRowCount();
		int imageIndex = this.nextIndex;
		// handle non-sequential indexing
		int[] selectedRows = null;
		if (!sequential) {
			maxIndex = source.getSelectedCount();
			selectedRows = source.getSelectedRows();
		}
		try {
		for (int row = 0; row < rows; ++row) {
			int col = 0;
			while ((col < cols) && (imageIndex < maxIndex)) {
				MediaObject obj = null;
				if (sequential)
					obj = (MediaObject) source.getItem(imageIndex);
				else
					obj = (MediaObject) source.getItem(selectedRows[imageIndex]);
				BarCode code = obj.getBarcodeObject(barcodeIndex);
				if (code == null) {
					// skip items without a barcode
					AppLogger.mainLogger.debug(s[1] + obj.getRowKeyStr());
					++imageIndex;
					continue;
				}
				// set the top margin
				try {
					code.setTopMarginCM(0.2);
					// set left margin if needed
					code.setLeftMarginCM(0.0);
					// symbologies 0 and 13 get a text margin
					if (code.getSymbologyID() == 0 || code.getSymbologyID() == 13)
						code.setTextMarginCM(0.1);
				} catch (Exception ex) {
					throw ex;
				}
				AppLogger.mainLogger.debug(s[21] + code.getDataToEncode() +""+ code.getSymbologyID() + s[27] + obj.getRowKeyStr() + s[4] + row + s[26] + col);
				// restore the transform
				g2d.setTransform(new AffineTransform(transform));
				// render the barcode to a temporary image file
				File image = File.createTempFile(s[19], s[0]);
				new barCodeEncoder(code,s[11],image.getAbsolutePath());
				ImageIcon icon = new ImageIcon(image.getAbsolutePath());
				int imgWidth = icon.getIconWidth();
				int hmargin = 0;
				if (labelWidth > imgWidth) 
					hmargin = (labelWidth - imgWidth) / 2;
				// compute label location
				int xpos = x0 + hmargin + (col * (labelWidth + dx));
				int ypos = y0 + (row * (labelHeight +dy));
				AppLogger.mainLogger.debug(s[24] + labelWidth + s[14] + imgWidth + s[13] +xpos + s[6] + ypos);
				icon.paintIcon(null,g2d,xpos,ypos);
				// draw top text
				if (showTopText) {
					g2d.setTransform(new AffineTransform(transform));
					int hmargin2 = 0;
					String text = obj.expandTemplate(topTemplate);
					int w = fontMetrics.stringWidth(text);
					if (w < labelWidth) {
						// center the text
						hmargin2 = (labelWidth - w) / 2;
					}
					if (!TextUtils2.isBlankString(text)) {
						g2d.drawString(text,textX + hmargin2 + (col * (labelWidth+dx)),textY + (row * (labelHeight +dy)));
					}
				}
				// draw bottom text one line below the top text
				if (showBottomText) {
					g2d.setTransform(new AffineTransform(transform));
					int hmargin2 = 0;
					String text = obj.expandTemplate(bottomTemplate);
					int w = fontMetrics.stringWidth(text);
					if (w < labelWidth) {
						// center the text
						hmargin2 = (labelWidth - w) / 2;
					}
					float textX2 = textY+fontMetrics.getHeight();
					if (!TextUtils2.isBlankString(text)) {	
						g2d.drawString(text,textX + hmargin2 + (col * (labelWidth+dx)),textX2 + (row * (labelHeight +dy)));
					}

				}
				// increment to next item
				++imageIndex;
				++col;
			}
		}
		} catch (Exception ex) {
			ErrorDialog.showError(s[8], ex);
			printerJob.cancel();
			// all done
			this.nextIndex = -1;
			return Printable.NO_SUCH_PAGE;
		}
		// printing all finished
		if (imageIndex >= maxIndex) {
			 // all done
			this.nextIndex = -1;
		} else { // record start index for next page
			this.nextIndex = imageIndex;
		}
		return Printable.PAGE_EXISTS;
	}
}
