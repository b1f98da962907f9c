/*
 * Prints barcode labels for a list of book records through the Java print API. run() picks paper
 * size, margins and orientation from a layout setting, validates the page, then hands itself to
 * the printer job, which calls print() for each page and may call it more than once for the same
 * page. Each call lays out a fixed grid of barcode images, optionally with each book's title under
 * it, continuing from where the previous page stopped. The cursor fields startIndex, itemIndex and
 * lastPage carry that position between calls, and run() resets them before printing begins.
 */
package com.cynedor.print;

import com.idautomation.linear.BarCode;
import com.idautomation.linear.encoder.barCodeEncoder;
import com.cynedor.ui.ProgressEvent;
import com.cynedor.util.AppLogger;
import com.cynedor.util.ErrorDialog;
import com.cynedor.util.TextUtils2;
import com.cynedor.ui2.Book2;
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

public class BarcodePrintable extends PrintJobBase implements Printable
{
    /**
     * Supplies the row count, the selection and the Book2 items whose barcodes are drawn.
     */
    private ObjectListView records;
    /**
     * Selects one of four page setups (0 to 3) used by both run() and print(); other values leave
     * the page format from defaultPage() unchanged.
     */
    private int layout;
    /**
     * When true every row of the list is printed in order; when false only the selected rows,
     * looked up through getSelectedRows().
     */
    private boolean useIndex;
    /**
     * Whether titles are drawn beneath barcodes; layout 3 clears it inside print(), so it stays
     * off for the rest of this object's use.
     */
    private boolean showText;
    private String printerName;
    /** first item of the page drawn last, next item to draw (-1 after the last) and the page drawn last */
    private int startIndex;
    private int itemIndex;
    private int lastPage = -1;

    public BarcodePrintable(PrinterJob printJob, ObjectListView records)
    {
        super(printJob);
        this.records = records;
        // Settings come from the base class and are read under keys held in the string table
        // rather than literals.
        layout = settings.getInt(strings[17], 0);
        useIndex = settings.getBoolean(strings[0], true);
        showText = settings.getBoolean(strings[12], true);
        printerName = settings.getString(strings[1], null);
    }

    @Override
    public void run()
    {
        // Starts from the printer's default page; cases 0 and 1 keep its paper size and only set
        // margins in points (1/72 inch), while cases 2 and 3 substitute a small fixed label size.
        PageFormat pageFormat = printerJob.defaultPage();
        switch(layout)
        {
            case 0 :
                paper = pageFormat.getPaper();
                // For a 612×792 point letter page this leaves 612 − 27 = 585 by 792 − 72 = 720
                // points; the field values only hold until the re-read after validatePage() below.
                paper.setImageableArea(13.5D, 36D, imageableWidth = paper.getWidth() - (13.5D + 13.5D), imageableHeight = paper.getHeight() - (36D + 36D));
                pageFormat.setPaper(paper);
                // Orientation 1 is PageFormat.PORTRAIT, 0 is LANDSCAPE.
                pageFormat.setOrientation(1);
                break;

            case 1 :
                paper = pageFormat.getPaper();
                paper.setImageableArea(18D, 45D, imageableWidth = paper.getWidth() - (18D + 18D), imageableHeight = paper.getHeight() - (45D + 45D));
                pageFormat.setPaper(paper);
                pageFormat.setOrientation(1);
                break;

            case 2 :
                paper = new Paper();
                // An 81×252 point strip printed in landscape, so the 252-point side runs across
                // the label to match the 252-point barcode cell used in print().
                paper.setSize(81D, 252D);
                paper.setImageableArea(0.0D, 0.0D, 81D, 252D);
                pageFormat.setPaper(paper);
                pageFormat.setOrientation(0);
                break;

            case 3 :
                paper = new Paper();
                // In mode 3 the paper is wider and the imageable area starts 22 points in, keeping
                // an 81-point printable band; otherwise the whole 85.5×230 sheet is printable.
                if(settings.getMode() == 3)
                {
                    paper.setSize(102D, 180D);
                    paper.setImageableArea(22D, 0.0D, 81D, 180D);
                } else
                {
                    paper.setSize(85.5D, 230D);
                    paper.setImageableArea(0.0D, 0.0D, 85.5D, 230D);
                }
                pageFormat.setPaper(paper);
                pageFormat.setOrientation(0);
                break;

            default :
                break;
        }
        // validatePage() may shrink or shift the imageable area to what the printer supports, so
        // the fields are re-read from the returned format.
        pageFormat = printerJob.validatePage(pageFormat);
        imageableX = pageFormat.getImageableX();
        imageableY = pageFormat.getImageableY();
        imageableWidth = pageFormat.getImageableWidth();
        imageableHeight = pageFormat.getImageableHeight();
        AppLogger.mainLogger.debug((new StringBuilder()).append(strings[14]).append(imageableX).toString());
        AppLogger.mainLogger.debug((new StringBuilder()).append(strings[2]).append(imageableY).toString());
        AppLogger.mainLogger.debug((new StringBuilder()).append(strings[19]).append(imageableWidth).toString());
        AppLogger.mainLogger.debug((new StringBuilder()).append(strings[22]).append(imageableHeight).toString());
        if(isAborted())
        {
            return;
        }
        // Resetting the cursor lets a second run() on the same object start again at the first
        // item instead of producing no pages.
        startIndex = 0;
        itemIndex = 0;
        lastPage = -1;
        if(isAborted())
        {
            return;
        }
        try
        {
            printerJob.setPrintable(this, pageFormat);
            printerJob.print();
        }
        catch(PrinterAbortException ignored)
        {
        }
        catch(PrinterException pe)
        {
            // An abort arrives as PrinterAbortException, caught first and ignored, so only other
            // printer failures reach here; they are reported through fireError with the exception
            // message and the job is cancelled.
            AppLogger.mainLogger.debug(pe, pe);
            ProgressEvent event = new ProgressEvent(this);
            event.setStopped(true);
            event.setValue(0);
            event.setMaximum(100);
            event.setMessage(pe.getMessage());
            fireError(event);
            printerJob.cancel();
        }
        // The closing event reports 100 of 100 and is flagged stopped when the job ended
        // cancelled, whether by abort handling or by an error.
        if(listeners.size() > 0)
        {
            ProgressEvent event = new ProgressEvent(this);
            event.setStopped(printerJob.isCancelled());
            event.setValue(100);
            event.setMaximum(100);
            fireProgress(event);
        }
    }

    @Override
    public int print(Graphics graphics, PageFormat pageFormat, int pageIndex)
    {
        // Returning 1 (Printable.NO_SUCH_PAGE) ends the job; 0 (PAGE_EXISTS) asks for the page to
        // be printed.
        if(isAborted())
        {
            return 1;
        }
        AppLogger.mainLogger.debug((new StringBuilder()).append(strings[20]).append(pageIndex).toString());
        if(listeners.size() > 0)
        {
            ProgressEvent event = new ProgressEvent(this);
            // Progress is the page number against a fixed maximum of 100, not against the item
            // count.
            event.setValue(pageIndex + 1);
            event.setMaximum(100);
            fireProgress(event);
        }
        // A page may be rendered more than once; repeat it from its first item
        if(lastPage == pageIndex)
        {
            itemIndex = startIndex;
        } else
        {
            // A new page requested after the last item was placed gets NO_SUCH_PAGE, which is how
            // the job learns the page count.
            if(itemIndex == -1)
            {
                return 1;
            }
            lastPage = pageIndex;
            // Recording where this page starts lets a repeated call for the same pageIndex redraw
            // the identical items.
            startIndex = itemIndex;
        }
        int rows = 0;
        int columns = 0;
        int initColOffset = 0;
        int initRowOffset = 0;
        int rowPadding = 0;
        int colPadding = 0;
        int BArcodeHeight = 0;
        int barcodeWidth = 0;
        int vLineWidth = 0;
        int hLineWidth = 0;
        float initTextX = 0.0F;
        float initTextY = 0.0F;
        switch(layout)
        {
        default:
            break;

        // Layout 0 is a 3×10 grid: column x = 15 + col × (189 + 14), so columns start at 15, 218
        // and 421; row y = 36 + row × 72, so the tenth row starts at 684; the title baseline is 5
        // points above each cell's bottom, 103 for row 0.
        case 0:
            rows = 10;
            columns = 3;
            initColOffset = 15;
            initRowOffset = 36;
            barcodeWidth = 189;
            BArcodeHeight = 72;
            initTextX = (float)imageableX;
            initTextY = (float)initRowOffset + (float)BArcodeHeight + -5F;
            colPadding = 14;
            rowPadding = 0;
            vLineWidth = 0;
            hLineWidth = 0;
            break;

        // Same 3×10 grid with narrower 182-point cells and 7-point gaps (column steps of 189) and
        // 76-point rows.
        case 1:
            rows = 10;
            columns = 3;
            initColOffset = 15;
            initRowOffset = 36;
            barcodeWidth = 182;
            BArcodeHeight = 76;
            initTextX = (float)imageableX;
            initTextY = (float)initRowOffset + (float)BArcodeHeight + -5F;
            colPadding = 7;
            rowPadding = 0;
            vLineWidth = 0;
            hLineWidth = 0;
            break;

        case 2:
            rows = 1;
            columns = 1;
            initColOffset = 0;
            initRowOffset = 0;
            barcodeWidth = 252;
            BArcodeHeight = 81;
            initTextX = 0.0F;
            // With one label per page the title baseline is placed at the bottom edge of the
            // imageable area.
            initTextY = (float)imageableHeight;
            break;

        case 3:
            rows = 1;
            columns = 1;
            initColOffset = 0;
            initRowOffset = 18;
            barcodeWidth = 180;
            BArcodeHeight = 54;
            initTextX = 0.0F;
            initTextY = 0.0F;
            showText = false;
            break;
        }
        // saveIndex is the working cursor; with useIndex it counts list rows, otherwise positions
        // in the selected-rows array, and selectCount is the matching bound.
        int selectCount = records.getRowCount();
        int saveIndex = itemIndex;
        int selectedRows[] = null;
        if(!useIndex)
        {
            selectCount = records.getSelectedCount();
            selectedRows = records.getSelectedRows();
        }
        Graphics2D g2 = (Graphics2D)graphics;
        // Each image and title is drawn after restoring this transform, so nothing left set by a
        // previous paint carries over.
        AffineTransform saveXform = g2.getTransform();
        String fontKey = strings[8];
        Font font = settings.getFont(fontKey);
        AppLogger.mainLogger.debug((new StringBuilder()).append(strings[3]).append(font.toString()).toString());
        g2.setFont(font);
        FontMetrics fontMetrics = getFontMetrics(g2);
        try
        {
            for(int row = 0; row < rows; row++)
            {
                int col = 0;
                // A column advances only when a barcode is drawn; the loop also stops once items
                // run out, leaving the rest of the grid blank.
                while(col < columns && saveIndex < selectCount)
                {
                    Book2 book = null;
                    if(useIndex)
                    {
                        book = (Book2)records.getItem(saveIndex);
                    } else
                    {
                        book = (Book2)records.getItem(selectedRows[saveIndex]);
                    }
                    BarCode barcode = book.getBarCode();
                    if(barcode == null)
                    {
                        // Items without a barcode are skipped without taking a cell
                        AppLogger.mainLogger.debug((new StringBuilder()).append(strings[4]).append(book.getIdString()).toString());
                        saveIndex++;
                    } else
                    {
                        // Margins are in centimetres: 0.2 above and none on the left; symbology
                        // IDs 0 and 13 also get a 0.1 cm text margin.
                        barcode.setTopMarginCM(0.20000000000000001D);
                        barcode.setLeftMarginCM(0.0D);
                        if(barcode.getSymbologyID() == 0 || barcode.getSymbologyID() == 13)
                        {
                            barcode.setTextMarginCM(0.10000000000000001D);
                        }
                        AppLogger.mainLogger.debug((new StringBuilder()).append(strings[18]).append(barcode.getDataToEncode()).append("").append(barcode.getSymbologyID()).append(strings[11]).append(book.getIdString()).append(strings[9]).append(row).append(strings[15]).append(col).toString());
                        g2.setTransform(new AffineTransform(saveXform));
                        String filename = strings[7];
                        String extension = strings[21];
                        // The encoder writes the rendered image to a new temporary file in the
                        // format named by strings[16], and ImageIcon loads it back so its width
                        // can be measured and the image painted.
                        File tmpFile = File.createTempFile(filename, extension);
                        new barCodeEncoder(barcode, strings[16], tmpFile.getAbsolutePath());
                        ImageIcon icon = new ImageIcon(tmpFile.getAbsolutePath());
                        int imageWidth = icon.getIconWidth();
                        int xImageOffset = 0;
                        if(barcodeWidth > imageWidth)
                        {
                            // Narrower images are centred in the cell: a 150-wide image in a
                            // 189-point cell gets (189 − 150) / 2 = 19 of offset; wider images
                            // start at the cell's left edge.
                            xImageOffset = (barcodeWidth - imageWidth) / 2;
                        }
                        int xImage = initColOffset + xImageOffset + col * (barcodeWidth + colPadding);
                        int yImage = initRowOffset + row * (BArcodeHeight + rowPadding);
                        AppLogger.mainLogger.debug((new StringBuilder()).append(strings[23]).append(barcodeWidth).append(strings[5]).append(imageWidth).append(strings[6]).append(xImage).append(strings[13]).append(yImage).toString());
                        icon.paintIcon(null, g2, xImage, yImage);
                        if(showText)
                        {
                            g2.setTransform(new AffineTransform(saveXform));
                            String title = book.getTitleWithSubtitle();
                            int iW = 0;
                            int stringWidth = fontMetrics.stringWidth(title);
                            // Titles at least as wide as the cell are not centred and start at its
                            // left edge; blank titles are not drawn at all.
                            if(stringWidth < barcodeWidth)
                            {
                                iW = (barcodeWidth - stringWidth) / 2;
                            }
                            if(!TextUtils2.isBlankString(title))
                            {
                                g2.drawString(title, initTextX + (float)iW + (float)col * ((float)barcodeWidth + (float)colPadding), initTextY + (float)row * ((float)BArcodeHeight + (float)rowPadding));
                            }
                        }
                        saveIndex++;
                        col++;
                    }
                }

            }

        }
        catch(Exception ex)
        {
            // Any failure while building or drawing an image shows an error, cancels the job and
            // sets the cursor to -1 so no further page is produced.
            ErrorDialog.showError(strings[10], ex);
            printerJob.cancel();
            itemIndex = -1;
            return 1;
        }
        // The final page still returns PAGE_EXISTS with the cursor at -1, so it prints, and the
        // next new pageIndex gets NO_SUCH_PAGE.
        if(saveIndex >= selectCount)
        {
            itemIndex = -1;
            return 0;
        } else
        {
            // More items remain; the next page begins at the first item not placed here.
            itemIndex = saveIndex;
            return 0;
        }
    }

    private static final String strings[];
    // Decodes the string table: two packed buffers, each split into length-prefixed chunks
    static
    {
        String decode[] = new String[24];
        int decodeIndex = 0;
        String pakBuf = "";
        int pakBufLength = pakBuf.length();
        // pakIndex is the current chunk's length; after each chunk the buffer's next character
        // gives the following chunk's length.
        int pakIndex = 15;
        int bufIndex = -1;
        int xOr = 87;
        boolean secondPart = false;
        while(true)
        {
            if(pakBuf.isEmpty()) break;
            String pakStr = pakBuf.substring(++bufIndex, bufIndex + pakIndex);
            char pakChar[] = pakStr.toCharArray();
            for(int charIndex = 0; charIndex < pakChar.length; charIndex++)
            {
                int mask;
                // Each character is XORed with xOr ^ mask, where mask repeats with period 7 over
                // the character's position in its chunk.
                switch(charIndex % 7)
                {
                case 0:
                    mask = 55;
                    break;
                case 1:
                    mask = 110;
                    break;
                case 2:
                    mask = 30;
                    break;
                case 3:
                    mask = 5;
                    break;
                case 4:
                    mask = 70;
                    break;
                case 5:
                    mask = 39;
                    break;
                default:
                    mask = 62;
                    break;
                }
                pakChar[charIndex] = (char)(pakChar[charIndex] ^ (xOr ^ mask));
            }

            String str = (new String(pakChar)).intern();
            decode[decodeIndex++] = str;
            if((bufIndex += pakIndex) < pakBufLength)
            {
                pakIndex = pakBuf.charAt(bufIndex);
            } else if(!secondPart)
            {
                pakBuf = "";
                pakBufLength = pakBuf.length();
                pakIndex = 11;
                bufIndex = -1;
                xOr = 117;
                secondPart = true;
            } else
            {
                break;
            }
        }

        // The table supplies settings keys, log prefixes and temp file name parts throughout the
        // class.
        strings = decode;
    }
}
