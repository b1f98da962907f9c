package com.cynedor.print;

import com.cynedor.dialog.ListItem;
import com.cynedor.ui.PanelListener;
import com.cynedor.ui.ProgressEvent;
import com.cynedor.util.AppLogger;
import com.cynedor.util.ErrorDialog;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterAbortException;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import javax.swing.JLabel;

/**
 * ReportPrinter - prints reports
 */
public class ReportPrinter extends PrintJobBase implements Printable {

    /** items being printed */
    protected Vector items;


    /** current row */
    private int rowY;

    /** current column */
    private int textX;

    /** current item index */
    private int itemIndex;

    /** page start */
    private int pageStart;

    /** header height */
    private int headerHeight;

    /** current indentation */
    private int indent;

    /** font */
    private Font font;

    /** font metrics */
    private FontMetrics metrics;

    /** line height */
    private int lineHeight;

    /** ascent */
    private int ascent;

    /** header */
    private String header;

    /** first item of the page drawn last, next item to draw (-1 after the last) and the page drawn last */
    private int currentIndex;
    private int nextItem;
    private int lastPage = -1;

    /** encoded text table */
    private static final String[] strings;

    static {
        String[] decoded = new String[28];
        int count = decode("", '\u0010', 113, decoded, 0);
        decode("", '\u000b', 112, decoded, count);
        strings = decoded;
    }

    /**
     * Decodes length-prefixed chunks of an encoded string into the table,
     * starting at the given index. Returns the next free index.
     */
    private static int decode(String encoded, int firstLength, int key, String[] out, int count) {
        if (encoded.isEmpty()) return count;
        int pos = 0;
        int chunkLength = firstLength;
        while (true) {
            char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 14;
                        break;
                    case 1:
                        mask = 58;
                        break;
                    case 2:
                        mask = 37;
                        break;
                    case 3:
                        mask = 125;
                        break;
                    case 4:
                        mask = 19;
                        break;
                    case 5:
                        mask = 27;
                        break;
                    default:
                        mask = 121;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ mask));
            }
            out[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos >= encoded.length()) {
                return count;
            }
            chunkLength = encoded.charAt(pos);
            pos++;
        }
    }

    /**
     * ReportPrinter constructor
     */
    public ReportPrinter(PrinterJob printerJob, Vector items) {
        super(printerJob);

        this.items = items;
    }


    /**
     * setHeader
     */
    public void setHeader(String header) {
        this.header = header;
    }


    /**
     * run
     */
    @Override
    public void run() {

        // get paper size, margins and imageable area
        PageFormat pageFormat = printerJob.defaultPage();

        paper = pageFormat.getPaper();

        double topMargin = settings.getDouble(strings[0]) * 72.0;
        double bottomMargin = settings.getDouble(strings[14]) * 72.0;
        double leftMargin = settings.getDouble(strings[12]) * 72.0;
        double rightMargin = settings.getDouble(strings[17]) * 72.0;
        imageableWidth = paper.getWidth() - (leftMargin + rightMargin);
        imageableHeight = paper.getHeight() - (topMargin + bottomMargin);
        paper.setImageableArea(leftMargin, topMargin, imageableWidth, imageableHeight);
        pageFormat.setPaper(paper);

        // set page orientation
        if (settings.getBoolean(strings[8]))
            pageFormat.setOrientation(PageFormat.PORTRAIT);
        else
            pageFormat.setOrientation(PageFormat.LANDSCAPE);

        // validate page
        pageFormat = printerJob.validatePage(pageFormat);
        paper = pageFormat.getPaper();

        // take imageable area from the validated page, enforcing minimum margins
        if (settings.getBoolean(strings[3])) {
            imageableX = paper.getImageableX();
            imageableY = paper.getImageableY();
            imageableWidth = paper.getImageableWidth();
            imageableHeight = paper.getImageableHeight();

            if (paper.getImageableX() < (settings.getDouble(strings[18]) * 72)) {
                imageableX  =  settings.getDouble(strings[18]) * 72;
            }
            if (paper.getImageableY() < (settings.getDouble(strings[5]) * 72)) {
                imageableY  =  settings.getDouble(strings[5]) * 72;
            }
        }
        else {
            // axes swapped
            imageableX = paper.getImageableY();
            imageableY = paper.getImageableX();
            imageableWidth = paper.getImageableHeight();
            imageableHeight = paper.getImageableWidth();

            if (paper.getImageableY() < (settings.getDouble(strings[5]) * 72)) {
                imageableX  =  settings.getDouble(strings[5]) * 72;
            }
            if (paper.getImageableX() < (settings.getDouble(strings[18]) * 72)) {
                imageableY  =  settings.getDouble(strings[18]) * 72;
            }
        }
        AppLogger.mainLogger.debug(strings[4] + imageableX);
        AppLogger.mainLogger.debug(strings[23] + imageableY);
        AppLogger.mainLogger.debug(strings[15] + imageableWidth);
        AppLogger.mainLogger.debug(strings[26] + imageableHeight);

        if (isAborted()) return;

        // reset current item
        currentIndex = 0;
        nextItem = 0;

        // cancelled
        if (isAborted()) return;

        // assign Printable to job and print
        try {
            printerJob.setPrintable(this, pageFormat);
            printerJob.print();
        }
        catch (PrinterAbortException e) {
        }

        // could not print
        catch (PrinterException e) {
            AppLogger.mainLogger.debug(e,e);

            // send progress event
            ProgressEvent pe = new ProgressEvent(this);
            pe.setCancelled(true);
            pe.setValue(0);
            pe.setMaximum(100);
            pe.setMessage(e.getMessage());
            fireProgress(pe);

            // cancel print job
            printerJob.cancel();
        }

        // update listeners
        if (listeners.size() > 0) {

            // send progress event
            ProgressEvent pe = new ProgressEvent(this);
            pe.setCancelled(printerJob.isCancelled());
            pe.setValue(100);
            pe.setMaximum(100);

            for (int i = 0; i < listeners.size(); ++i) {

                // get listener
                PanelListener pl = (PanelListener)listeners.elementAt(i);

                // send message
                pl.itemAdded(pe);
            }
        }
    }


    /**
     * print
     *
     * Print the requested page and return the result code to the printer
     * driver. A page requested again is redrawn from its first item.
     */
    @Override
    public int print(Graphics g, PageFormat pageFormat, int page) {

        // reset drawing state
        rowY = 0;
        textX = 0;
        itemIndex = 0;
        pageStart = 0;
        headerHeight = 0;
        indent = 0;

        // cancelled
        if (isAborted()) return Printable.NO_SUCH_PAGE;

        // update listeners
        if (listeners.size() > 0) {

            // send progress event
            ProgressEvent pe = new ProgressEvent(this);
            pe.setValue(page + 1);
            pe.setMaximum(page + 10);

            for (int i = 0; i < listeners.size(); ++i) {

                // get listener
                PanelListener pl = (PanelListener)listeners.elementAt(i);

                // send message
                pl.itemAdded(pe);
            }
        }

        // same page requested again: restart from its first item
        if (lastPage == page) {
            itemIndex = currentIndex;
            nextItem = 0;

            return drawPage(g, pageFormat, page);
        }

        // no more items
        if (nextItem == -1) return Printable.NO_SUCH_PAGE;

        itemIndex = nextItem;
        currentIndex = nextItem;
        lastPage = page;

        return drawPage(g, pageFormat, page);
    }


    /**
     * drawPage()
     *
     * Draw the specified page and return <B>PAGE_EXISTS</B>. If the
     * specified page does not exist, return <B>NO_SUCH_PAGE</B>.
     */
    public int drawPage(Graphics g, PageFormat pageFormat, int page) {

        // cancelled
        if (isAborted()) return Printable.NO_SUCH_PAGE;

        // last page
        if (nextItem == -1) return Printable.NO_SUCH_PAGE;

        Graphics2D g2d = (Graphics2D)g;

        // draw a white dot in mode 3
        if (settings.getMode() == 3) {
            g2d.setColor(Color.white);
            Ellipse2D circle = new Ellipse2D.Double(100, 100, 1, 1);
            g2d.draw(circle);
        }

        // get application font
        font = settings.getFont(strings[11]);
        AppLogger.mainLogger.debug(strings[13] + font.toString());
        g2d.setFont(font);
        metrics = g2d.getFontMetrics();
        AppLogger.mainLogger.debug(strings[2] + metrics.toString());

        // empty metrics: fall back to a component's font metrics
        if (((metrics.getAscent() == 0) && (metrics.getDescent() == 0) && (metrics.getHeight() == 0))) {
            AppLogger.mainLogger.debug(strings[7]);
            JLabel label = new JLabel();
            metrics = label.getFontMetrics(font);
            AppLogger.mainLogger.debug(strings[24] + metrics.toString());
        }

        // determine current line height
        lineHeight = metrics.getMaxAscent() + metrics.getMaxDescent();
        ascent = metrics.getMaxAscent();
        AppLogger.mainLogger.debug(strings[6] + lineHeight);
        AppLogger.mainLogger.debug(strings[22] + ascent);

        // set color to black
        try {
            g2d.setColor(Color.black);

            // draw header
            if (header != null) {
                textX = ((int)(imageableWidth - metrics.stringWidth(header))) / 2;
                g2d.drawString(header, (int)(imageableX + textX), (int)(imageableY + ascent));
            }

            // draw date information
            Object[] arguments = { "" };

            arguments[0] = (new SimpleDateFormat(strings[19])).format(new Date());
            g2d.drawString(settings.formatMessage(strings[20], arguments), (int)(imageableX), (int)(imageableY + ascent));

            // convert page number to string
            arguments[0] = page + 1;
            String s = settings.formatMessage(strings[16], arguments);
            textX = (int)(imageableWidth - metrics.stringWidth(s));
            textX -= 7;
            g2d.drawString(s, (int)(imageableX + textX), (int)(imageableY + ascent));
            textX = (int)(imageableX + 3);
            headerHeight = (2 * lineHeight);
        }

        // report error
        catch (Exception e) {
            ErrorDialog.showError(strings[1], e);

            // cancel job
            printerJob.cancel();
            nextItem = -1;
            return Printable.NO_SUCH_PAGE;
        }

        // cancelled
        if (isAborted()) return Printable.NO_SUCH_PAGE;

        // draw items
        int items1;
        try {
            indent = 3;
            items1 = items.size();
            rowY = headerHeight;
            while (itemIndex < items1) {
                if ((rowY + lineHeight) > ((imageableHeight) - 1)) break;
                Object o = null;
                o = items.elementAt(itemIndex);
                ListItem item = (ListItem)o;
                long type = item.getType();

                // skip items of type -1
                if (type == -1) {
                    itemIndex++;
                    continue;
                }

                // get report text
                String m = item.getName();
                m += strings[27];
                m += item.getValue();

                // draw report row
                g2d.setColor(Color.black);
                AppLogger.mainLogger.debug(strings[10] + m + strings[25] + (int)(imageableX + indent) + strings[9] + (int)(imageableY + rowY + ascent));
                g2d.drawString(m, (int)(imageableX + indent), (int)(imageableY + rowY + ascent));
                rowY += lineHeight;
                itemIndex++;
            }
        }

        // report error
        catch (Exception e) {
            ErrorDialog.showError(strings[21], e);

            // cancel job
            printerJob.cancel();
            nextItem = -1;
            return Printable.NO_SUCH_PAGE;
        }

        // cancelled
        if (isAborted()) return Printable.NO_SUCH_PAGE;

        // last page
        if (itemIndex >= items1) {
            nextItem = -1;
        }

        // not last page
        else {
            nextItem = itemIndex;
        }

        return Printable.PAGE_EXISTS;
    }
}
