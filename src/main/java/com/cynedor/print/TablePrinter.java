package com.cynedor.print;

import com.cynedor.ui.PanelListener;
import com.cynedor.ui.ProgressEvent;
import com.cynedor.ui2.MediaObject;
import com.cynedor.ui2.ObjectListView;
import com.cynedor.util.AppLogger;
import com.cynedor.util.ErrorDialog;
import com.cynedor.util.TextUtils2;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterAbortException;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JLabel;

/**
 * Prints the rows of an {@link ObjectListView} as a table.  Margins, orientation, headers, grid lines
 * and the number of table sections per page are taken from the settings.
 */
public class TablePrinter
        extends PrintJobBase
        implements Printable {
    protected ObjectListView records;
    private static final String LABELS[];
    private int yOffset;
    private int xOffset;
    private int rowIndex;
    private int columnIndex;
    private int headerHeight;
    private int rowOffset;
    private int bodyTop;
    private int columnX;
    private Font font;
    private FontMetrics fontMetrics;
    private int lineHeight;
    private int ascent;
    private String columnNames[];
    private boolean duplex;
    private int columnWidths[];
    private String columnTitles[];
    private int columnCount;      // number of table sections on a page
    private int columnWidth;      // total width for a column
    private String highlightColumn;    // column to highlight
    private String lastValue;    //    last value
    private String title;    // print title.
    private int rowStart;    // first row of the page drawn last
    private int nextRow;    // next row to draw, -1 after the last
    private int lastPage = -1;    // page drawn last
/**
 * <code>TablePrinter</code> constructor comment.
 * @param job java.awt.print.PrinterJob
 */
public TablePrinter(PrinterJob job, ObjectListView records) {
    super(job);
    this.records = records;
    this.highlightColumn = "";
    this.lastValue = "";
    this.columnTitles = records.getColumnKeys();
    }
/**
 * Set the column whose values are printed as group headings
 *
 * @param highlightColumn column name
 */
public void setHighlightColumn(String highlightColumn) {
    this.highlightColumn = highlightColumn;
    }
/**
 * Simplex or Duplex
 * @param duplex duplex flag
 */
public void setDuplex(boolean duplex) {
    this.duplex = duplex;
    }
/**
 * Set print job title
 *
 * @param title title printed at the top of each page
 */
public void setTitle(String title) {
    this.title = title;
    }
 /**
 * Print.  This overrides PrintJobBase's thread to prepare the page settings before calling print.
 */
@Override
public void run() {
    PageFormat format = printerJob.defaultPage();
    // ----------------------
    // calculate borders
    // ----------------------
    paper = format.getPaper();
    double marginTop = settings.getDouble(LABELS[32]) * 72;
    double marginBottom = settings.getDouble(LABELS[39]) * 72;
    double marginLeft = settings.getDouble(LABELS[11]) * 72;
    double marginRight = settings.getDouble(LABELS[21]) * 72;
    // ----------------------
    // take printable area from user specified margins
    // ----------------------
    imageableWidth = paper.getWidth() - (marginLeft + marginRight);
    imageableHeight = paper.getHeight() - (marginTop + marginBottom);
    paper.setImageableArea(marginLeft,		// X coord
            marginTop,		// Y coord
            imageableWidth, // width - horizontal
            imageableHeight);      // height - vertical
    format.setPaper(paper);
    // ----------------------
    // Force orientation based on user option before calling printJob.validatePage(format)
    // ----------------------
    if (settings.getBoolean(LABELS[26]))
        format.setOrientation(PageFormat.PORTRAIT);
    else
        format.setOrientation(PageFormat.LANDSCAPE);
    PageFormat validate = printerJob.validatePage(format);
    // ----------------------
    // Adjust left and topMargins if too small.
    // ----------------------
    paper = validate.getPaper();
    double x = 0, y = 0, w = 0, h = 0;
    if (settings.getBoolean(LABELS[18])) {
        x = paper.getImageableX();
        y = paper.getImageableY();
        w = paper.getImageableWidth();
        h = paper.getImageableHeight();
        if (paper.getImageableX() < (settings.getDouble(LABELS[43]) * 72))
            x = settings.getDouble(LABELS[43]) * 72;
        if (paper.getImageableY() < (settings.getDouble(LABELS[5]) * 72))
            y = settings.getDouble(LABELS[5]) * 72;
        }
    else {
        // swap the axes
        x = paper.getImageableY();
        y = paper.getImageableX();
        w = paper.getImageableHeight();
        h = paper.getImageableWidth();
        if (paper.getImageableY() < (settings.getDouble(LABELS[5]) * 72))
            x = settings.getDouble(LABELS[5]) * 72;
        if (paper.getImageableX() < (settings.getDouble(LABELS[43]) * 72))
            y = settings.getDouble(LABELS[43]) * 72;
        }
    // ----------------------
    // set imageable area
    // ----------------------
    this.imageableX = x;
    this.imageableY = y;
    this.imageableWidth = w;
    this.imageableHeight = h;

// ----------------------
// Log some print info.....
// ----------------------
AppLogger.mainLogger.debug(LABELS[2] + imageableX);
AppLogger.mainLogger.debug(LABELS[40] + imageableY);
AppLogger.mainLogger.debug(LABELS[19] + imageableWidth);
AppLogger.mainLogger.debug(LABELS[28] + imageableHeight);
    // ----------------------
    // scale the column widths to the printable width
    // ----------------------
    computeColumnWidths();
    if (isAborted()) return;
    // ----------------------
    // start at the first row
    // ----------------------
    rowStart = 0;
    nextRow = 0;
    if (isAborted()) return;
    // ----------------------
    // setting up page printable and request print job
    // ----------------------
    try {
        printerJob.setPrintable(this, validate);
        printerJob.print();
    } catch (PrinterAbortException pae) {
        // do nothing, print was aborted
    } catch (PrinterException pe) {
        AppLogger.mainLogger.debug(pe, pe);
        ProgressEvent event = new ProgressEvent(this);
        event.setCancelled(true);
        event.setValue(0);
        event.setMaximum(100);
        event.setMessage(pe.getMessage());
        fireProgress(event);
        printerJob.cancel();
        }
    // ----------------------
    // notify listeners that print is finished
    // ----------------------
    if (listeners.size() > 0) {
        ProgressEvent event = new ProgressEvent(this);
        event.setCancelled(printerJob.isCancelled());
        event.setValue(100);
        event.setMaximum(100);
        for (int i = 0; i < listeners.size(); i++)
            ((PanelListener) listeners.elementAt(i)).itemAdded(event);
        }
    }
/**
 * Prints one page; with the duplex setting two logical pages are rendered per page index.
 */
@Override
public int print(Graphics g, PageFormat pageFormat, int pageIndex) {
    yOffset = 0;
    xOffset = 0;
    rowIndex = 0;
    columnIndex = 0;
    headerHeight = 0;
    rowOffset = 0;
    bodyTop = 0;
    columnX = 0;
    if (isAborted()) return Printable.NO_SUCH_PAGE;
    // ----------------------
    // notify listeners of the page being printed
    // ----------------------
    if (listeners.size() > 0) {
        ProgressEvent event = new ProgressEvent(this);
        event.setValue(pageIndex + 1);
        event.setMaximum(pageIndex + 10);
        for (int i = 0; i < listeners.size(); i++)
            ((PanelListener) listeners.elementAt(i)).itemAdded(event);
        }
    // ----------------------
    // The same page may be requested more than once; restart it from its first row.
    // ----------------------
    if (this.lastPage == pageIndex) {
        rowIndex = rowStart;  // reset row index to the first row for rerun
        nextRow = 0;
        }
    else {
        if (nextRow == -1) return Printable.NO_SUCH_PAGE;   // all rows printed
        rowIndex = nextRow;         // restore next row start
        this.rowStart = nextRow;
        this.lastPage = pageIndex;
        }
    if (!settings.getBoolean(LABELS[33])) {
        return printPage(g, pageFormat, pageIndex, true);
        }
    else {// duplex printing, so print two pages at a time
        if (duplex) {
            int result = printPage(g, pageFormat, pageIndex * 2, true);
            if (result == Printable.NO_SUCH_PAGE) return result;
            printPage(g, pageFormat, (pageIndex * 2) + 1, false);
            return result;
            }
        else {
            int result = printPage(g, pageFormat, (pageIndex * 2), false);
            if (result != Printable.NO_SUCH_PAGE)
                result = printPage(g, pageFormat, (pageIndex * 2) + 1, true);
            return result;
            }
        }
    }
/**
 * Print table.
 */
public int printPage(Graphics g, PageFormat pageFormat, int pageIndex, boolean renderImage) {
    // ----------------------
    // make sure someone hasn't canceled the print job, perhaps due to an error
    // ----------------------
    if (isAborted()) return Printable.NO_SUCH_PAGE;
    if (nextRow == -1) return Printable.NO_SUCH_PAGE;
    Graphics2D g2 = (Graphics2D) g;
    // ----------------------
    // draw a white dot on platform type 3
    // ----------------------
    if (settings.getPlatform() == 3) {
        g2.setColor(Color.white);
        Shape s = new Ellipse2D.Double(100, 100, 1, 1);
        g2.draw(s);
        }
    // ----------------------
    // Layout table.
    // ----------------------
    lastValue = "";   // blank last value
    font = settings.getFont(LABELS[22]);
    AppLogger.mainLogger.debug(LABELS[34] + font.toString());
    g2.setFont(font);
    fontMetrics = g2.getFontMetrics();
    AppLogger.mainLogger.debug(LABELS[7] + fontMetrics.toString());
    // fall back to the metrics of a label when the graphics returns empty metrics
    if (fontMetrics.getAscent() == 0 && fontMetrics.getDescent() == 0 && fontMetrics.getHeight() == 0) {
        AppLogger.mainLogger.debug(LABELS[35]);
        JLabel label = new JLabel();
        fontMetrics = label.getFontMetrics(font);
        AppLogger.mainLogger.debug(LABELS[0] + fontMetrics.toString());
        }
    lineHeight = fontMetrics.getMaxAscent() + fontMetrics.getMaxDescent();
    this.ascent = fontMetrics.getMaxAscent();
    AppLogger.mainLogger.debug(LABELS[3] + lineHeight);
    AppLogger.mainLogger.debug(LABELS[27] + ascent);
    // -------------------
    // draw headers
    // -------------------
    if (settings.getBoolean(LABELS[29])) {
        try {   // check for header drawing
            if (renderImage) {
            // -------------------
            // Headers: Draw (Centered) Title
            // -------------------
            g2.setColor(Color.black);
            if (title != null) {
                xOffset = (int) (imageableWidth - fontMetrics.stringWidth(title)) / 2;
                g2.drawString(title, (int) (imageableX + xOffset), (int) (imageableY + ascent));
                }
            // -------------------
            // Draw Date
            // -------------------
            Object parms[] = new Object[1];
            parms[0] = "";
            if (this.settings.getBoolean(LABELS[13])) {
                SimpleDateFormat dateFormat = new SimpleDateFormat(LABELS[14]);
                parms[0] = dateFormat.format(new Date());
                g2.drawString(settings.formatMessage(LABELS[42], parms), (int) (imageableX), (int) (imageableY + ascent));
                }
            // -------------------
            // Draw Page number
            // -------------------
            if (settings.getBoolean(LABELS[24])) {
                parms[0] = pageIndex + 1;
                String temp = this.settings.formatMessage(LABELS[1], parms);
                xOffset = (int) (imageableWidth - fontMetrics.stringWidth(temp));
                xOffset -= 7;// shift left
                g2.drawString(temp, (int) (imageableX + xOffset), (int) (imageableY + ascent));
                }
            // -------------------
            // Draw column titles
            // -------------------
            xOffset = (int) (imageableX + 3);    // shift right 3 for cell spacing
            for (int i = 0; i < columnCount; i++) {   // loop thru columns
                int x1 = xOffset;    // xOffset for this title section....
                for (columnIndex = 0; columnIndex < columnTitles.length; columnIndex++) {
                    if (columnWidths[columnIndex] == 0) continue; // dont render zero width
                    // draw light gray fill rectangle
                    g2.setColor(Color.lightGray);
                    g2.fill3DRect(xOffset - 3, (int) (imageableY + lineHeight),
                            columnWidths[columnIndex], lineHeight, true);
                    g2.setColor(Color.black);
                    if (columnTitles[columnIndex].equals("")) continue; // write nothing
                    // truncate to width with ellipsis
                    String text = truncateText((String) columnTitles[columnIndex], columnWidths[columnIndex]);
                    // shift string now to middle if string is smaller than available size
                    int stringWidth = fontMetrics.stringWidth(text);
                    int shift = xOffset;
                    if (stringWidth < columnWidths[columnIndex]) {
                        shift = shift - 3;
                        shift = shift + ((columnWidths[columnIndex]) - stringWidth) / 2;
                        }
                    g2.drawString(text, shift, (int) (imageableY + lineHeight + ascent));
                    xOffset += columnWidths[columnIndex];
                    }
                xOffset = x1 + columnWidth;
                }
            }
            headerHeight = lineHeight;
            bodyTop = lineHeight * 2; // table starts on the second line of the headers
            }
        catch (Exception e) {
            ErrorDialog.showError(LABELS[6], e);
            printerJob.cancel();
            nextRow = -1;
            return Printable.NO_SUCH_PAGE;
            }
        }
    else {    // no column headers
        headerHeight = 0;
        bodyTop = 0;
        }
    if (isAborted()) return Printable.NO_SUCH_PAGE;
    // -------------------
    // draw table
    // -------------------
    if (settings.getBoolean(LABELS[44]) && renderImage) {
        try {   // catch block
            // -------------------
            // Draw column lines
            // -------------------
            g2.setColor(Color.lightGray);
            int totalWidth = 0;   // width of one table section
            xOffset = 0;
            for (int i = 0; i < columnCount; i++) {   // loop thru columns
                int offsetX = xOffset;
                for (columnIndex = 0; columnIndex < columnWidths.length; columnIndex++) {
                    xOffset += columnWidths[columnIndex];
                    }
                totalWidth = xOffset;
                xOffset = offsetX + columnWidth;
                }
            // -------------------
            // draw all the table horizontal lines
            // -------------------
            yOffset = headerHeight;
            while (yOffset < imageableHeight - 1) {
AppLogger.mainLogger.debug(LABELS[16] + imageableX);
AppLogger.mainLogger.debug(LABELS[41] + (imageableY + yOffset));
AppLogger.mainLogger.debug(LABELS[17] + (imageableX + totalWidth));
AppLogger.mainLogger.debug(LABELS[15] + (imageableY + yOffset));
                g2.draw(new Line2D.Double(imageableX, imageableY + yOffset,
                        imageableX + totalWidth, imageableY + yOffset));
                yOffset += lineHeight;
                }
            // -------------------
            // subtract last line height to find end column position
            // -------------------
            yOffset -= lineHeight;
            // -------------------
            // draw vertical table left hand side
            // -------------------
            g2.draw(new Line2D.Double(imageableX, imageableY + headerHeight,
                    imageableX, imageableY + yOffset));
            xOffset = 0;
            for (int i = 0; i < columnCount; i++) {   // loop thru columns
                int offsetX = xOffset;
                for (columnIndex = 0; columnIndex < columnWidths.length; columnIndex++) {
                    xOffset += columnWidths[columnIndex];
AppLogger.mainLogger.debug(LABELS[37] + xOffset);
AppLogger.mainLogger.debug(LABELS[25] + (imageableY + headerHeight));
AppLogger.mainLogger.debug(LABELS[9] + (imageableX + xOffset));
AppLogger.mainLogger.debug(LABELS[31] + (imageableY + yOffset));
                    g2.draw(new Line2D.Double(imageableX + xOffset, imageableY + headerHeight,
                            imageableX + xOffset, imageableY + yOffset));
                    }
                xOffset = offsetX + columnWidth;
                }
            }
        catch (Exception e) {
            ErrorDialog.showError(LABELS[4], e);
            printerJob.cancel();
            nextRow = -1;
            return Printable.NO_SUCH_PAGE;
            }
        }
    // -------------------
    // Draw table DATA
    // -------------------
    if (isAborted()) return Printable.NO_SUCH_PAGE;
    int regionCount = 0;
    int pageRow = 0;
    int numRows;
    try {   // catch block
        MediaObject dataObject = null;
        columnX = 3;    // start at x = 3 w/horizontal cell spacing
        numRows = records.getRowCount();
        int rows[] = null;
        if (!settings.getBoolean(LABELS[8])) {
            numRows = records.getSelectedCount();
            rows = records.getSelectedRows();
            }
        yOffset = bodyTop;
        rowLoop:
        while (rowIndex < numRows) {
            // -------------------
            // move up to next column if we hit the bottom of the page
            // -------------------
            if ((yOffset + lineHeight) > imageableHeight - 1) {
                regionCount++;
                if (regionCount < columnCount) {
                    columnX += columnWidth;
                    yOffset = bodyTop;   // reset to top
                    }
                else
                    break;
                }
            if (settings.getBoolean(LABELS[10]))
                dataObject = (MediaObject) records.getItem(rowIndex);
            else {
                dataObject = (MediaObject) records.getItem(rows[rowIndex]);
                }
AppLogger.mainLogger.debug(LABELS[12] + dataObject.getRowKeyStr() + LABELS[38] + (imageableY + yOffset + ascent));
            // -------------------
            // handle columns breaks on a specific column
            // -------------------
            if (this.highlightColumn != "") {
                g2.setColor(Color.black);
                for (columnIndex = 0; columnIndex < columnWidths.length; columnIndex++) {
                    if (columnNames[columnIndex].equals(this.highlightColumn)) {
                        String value = (String) dataObject.getColumnValue(columnNames[columnIndex]);
                        if (lastValue.equals(value)) {
                            }
                        else {
                            // a new group needs room for three lines, else move on to the next section
                            if ((yOffset + lineHeight * 3)
                                    > (imageableHeight - 1)) {
                                regionCount++;   // add another region
                                if (regionCount < columnCount) {
                                    columnX += columnWidth;
                                    yOffset = bodyTop; // reset to top
                                    }
                                else
                                    break rowLoop;
                                }
                            if (yOffset != bodyTop) {
                                yOffset += lineHeight;// add room for a column break
                                }
                            lastValue = value;
                            if (renderImage) {
                                g2.drawString(truncateText(value, columnWidth), (int) (imageableX + columnX),
                                        (int) (imageableY + yOffset + ascent)); // draw header
                                }
                            yOffset += lineHeight;
                            }
                        break;
                        }
                    }
                }
            // -------------------
            // Draw data row
            // -------------------
            xOffset = columnX;
            if (this.highlightColumn != "")
                g2.setColor(Color.darkGray);
            else
                g2.setColor(Color.black);
            for (columnIndex = 0; columnIndex < columnNames.length; columnIndex++) {
                if (columnWidths[columnIndex] == 0) continue; // dont render zero width
                Object value = dataObject.getFormattedColumnValue(columnNames[columnIndex]);
                String textValue = (String) value;
// special case for blank column print
if (columnNames[columnIndex].equals(LABELS[30])) {
    textValue = (rowIndex + 1) + "";
    }
                if (!TextUtils2.isBlankString(textValue) && renderImage)
                    g2.drawString(truncateText(textValue, columnWidths[columnIndex]), (int) (imageableX + xOffset),
                            (int) (imageableY + yOffset + ascent));
                xOffset += columnWidths[columnIndex];
                }
            yOffset += lineHeight;
            rowIndex++;
            }
        }
    catch (Exception e) {
        ErrorDialog.showError(LABELS[23], e);
        printerJob.cancel();
        nextRow = -1;
        return Printable.NO_SUCH_PAGE;
        }
    if (isAborted()) return Printable.NO_SUCH_PAGE;
    // -------------------
    // check for page finished, rowIndex holds next row to start at
    // -------------------
    if (rowIndex >= numRows) {
        nextRow = -1;// no more data
        return Printable.PAGE_EXISTS;
        }
    else
        nextRow = rowIndex;
    return Printable.PAGE_EXISTS;
}
/**
 * Computes column widths.
 */
public void computeColumnWidths() {
    columnNames = records.getColumnNames();
    columnWidths = records.getColumnWidths();
    // ----------------------
    // we always follow users layout, adjusting for one highlight column.
    // ----------------------
    int len = 0; // combined width of the printed columns
    for (int i = 0; i < columnWidths.length; i++) {
        if (columnNames[i].equals(highlightColumn))
            columnWidths[i] = 0; // set width zero if it is not to be printed
        else
            len += columnWidths[i];
        }
    this.columnCount = settings.getInt(LABELS[20]);
    this.columnWidth = (int) (imageableWidth / columnCount);
    // ----------------------
    // Step 2: figure out size factors
    // ----------------------
    double factor = (double) columnWidth / (double) len;
    int sum = 0;
    for (int i = 0; i < columnWidths.length; i++) {
        columnWidths[i] = (int) (factor * columnWidths[i]);
        sum += columnWidths[i];
        }
    // ----------------------
    // adjust rounding differences
    // ----------------------
    int i = 0;
    while (sum != columnWidth) {
        if (columnNames[i].equals(highlightColumn)) {
            }
        else if (sum < columnWidth) {
            columnWidths[i]++;
            sum++;
            }
        else
            {
            columnWidths[i]--;
            sum--;
            }
        i++;
        }
    }

/**
 * Truncates text to a certain width and appends an ellipsis.  The pixel adjustment is hardcoded.
 * @return the text that fits the width
 */
public String truncateText(String text, int width) {
    width -= 6;
    String original = text;
    String buffer = text;
    String elipsies = LABELS[45];
    try {
        while (fontMetrics.stringWidth(text) > width) {
            buffer = buffer.substring(0, buffer.length() - 1);
            text = buffer + elipsies;
            }
        }
    catch (StringIndexOutOfBoundsException e) {
        text = original.substring(0, 1);// width too small, use the first char
        }
    if (text.equals(LABELS[36]))
        text = original.substring(0, 1);
    return text;
    }
static {
	String[] labels = new String[46];
	int count = 0;
	String encoded = "";
	int length = "".length();
	int chunkLength = 12;
	int key = 124;
	boolean lastPart = false;
	int pos = -1;
	while (true) {
		if (encoded.isEmpty()) break;
		pos++;
		char[] charArray1 = encoded.substring(pos, pos + chunkLength).toCharArray();
		int i = 0;
		do {
			int mask;
			switch (i % 7) {
				case 0:
					mask = 65;
					break;
				case 1:
					mask = 62;
					break;
				case 2:
					mask = 74;
					break;
				case 3:
					mask = 15;
					break;
				case 4:
					mask = 70;
					break;
				case 5:
					mask = 6;
					break;
				default:
					mask = 75;
					break;
			}
			charArray1[i] = (char) (charArray1[i] ^ (key ^ mask));
			i++;
		} while (i < charArray1.length);
		labels[count++] = new String(charArray1).intern();
		pos += chunkLength;
		if (pos < length) {
			chunkLength = encoded.charAt(pos);
			continue;
		}
		if (lastPart)
			break;
		// continue with the second encoded part
		lastPart = true;
		encoded = "";
		length = "".length();
		chunkLength = 16;
		key = 40;
		pos = -1;
	}
	LABELS = labels;
}
}
