/*
 * Prints a loan report for a Vector of Book2 items through java.awt.print. run() builds a page
 * format from margin and orientation settings, registers this object as the Printable, starts the
 * job and then reports completion to the panel listeners. The print system then calls print() for
 * each page index. Each call draws a date heading, the book's text attributes and one entry per
 * loan, skips books with no loans, and decides whether the next book fits. Paging state lives in
 * pageNumber, itemIndex and lastPage, so print() relies on page indices arriving in increasing
 * order, with repeats allowed.
 */
package com.cynedor.print;

import com.cynedor.ui.PanelListener;
import com.cynedor.ui.ProgressEvent;
import com.cynedor.util.AppLogger;
import com.cynedor.util.ErrorDialog;
import com.cynedor.util.TextUtils2;
import com.cynedor.ui2.MediaObject;
import com.cynedor.ui2.Book2;
import com.cynedor.ui2.AppContext;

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

public class ReportPrinter2 extends PrintJobBase implements Printable{
	/**
	 * Book2 entries in print order; print() reads them by index and casts each one to Book2.
	 */
	private Vector items;
	/**
	 * Drawing cursor: top advances down the page and left stays fixed. Both are reset from the
	 * imageable origin at the start of every print() call.
	 */
	private int top;
	private int left;
	/**
	 * Base font from settings. The bold and heading fonts are derived from its family and size,
	 * and each line height is maxAscent plus maxDescent, recomputed on every page.
	 */
	private Font titleFont;
	private FontMetrics titleMetrics;
	private int titleLineHeight;
	private int titleAscent;

	private Font boldFont;
	private FontMetrics boldMetrics;
	private int boldLineHeight;
	private int boldAscent;

	private Font headingFont;
	private FontMetrics headingMetrics;
	private int headingLineHeight;
	private int headingAscent;

	/** first item of the page drawn last, next item to draw (-1 after the last) and the page drawn last */
	private int pageNumber;
	private int itemIndex;
	private int lastPage = -1;

	/**
	 * Decoded text shared by all instances; entries serve as settings keys, message patterns and
	 * log prefixes.
	 */
	private static final String[] STRINGS;

	// the string table is stored encoded in two blobs of length-prefixed chunks
	static {
		// Room for 26 entries. decodeAll returns the next free slot, so the second blob appends
		// after the first.
		String[] decoded = new String[26];
		int count = 0;
		count = decodeAll("", (char) 17, 122, decoded, count);
		count = decodeAll("", (char) 15, 55, decoded, count);
		STRINGS = decoded;
	}

	/**
	 * The first chunk has length firstLength, and each later chunk is preceded by one char holding
	 * its length. position starts at -1 so the pre-increment skips that length char for every
	 * chunk after the first, and the loop stops once position reaches the end of data.
	 */
	private static int decodeAll(String data, char firstLength, int key, String[] out, int count) {
		if (data.isEmpty()) return count;
		int position = -1;
		char length = firstLength;
		while (true) {
			position++;
			out[count++] = decode(data.substring(position, position + length), key);
			position += length;
			if (position >= data.length()) {
				return count;
			}
			length = data.charAt(position);
		}
	}

	/**
	 * XORs every char with key ^ mask, where mask cycles through seven fixed values by index
	 * modulo 7, then interns the result; running the same routine again restores the input.
	 */
	private static String decode(String chunk, int key) {
		char[] chars = chunk.toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
				case 0:
					mask = 62;
					break;
				case 1:
					mask = 1;
					break;
				case 2:
					mask = 33;
					break;
				case 3:
					mask = 40;
					break;
				case 4:
					mask = 74;
					break;
				case 5:
					mask = 122;
					break;
				default:
					mask = 65;
					break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}

	/**
	 * Names the job from the string table and keeps the item Vector itself; nothing prints until
	 * run() is called.
	 */
	public ReportPrinter2(PrinterJob job,Vector items){
		super(job);
		printerJob.setJobName(STRINGS[4]);
		this.items = items;
	}

	/**
	 * Sets up the page format from the settings and prints the report,
	 * reporting progress to the listeners.
	 */
	@Override
	public void run(){
	    try {
			PageFormat	pageFormat	=	this.printerJob.defaultPage();
		    //============================================================
		    //job specific page format override
			paper	=	pageFormat.getPaper();
			// Margin settings are in inches and are multiplied by 72 points. For example, settings
			// of 0.5 give 36 points each, so 612-point-wide paper leaves an imageable width of
			// 540.
			double 	top			=	72 * this.settings.getNumber(STRINGS[15]),
					bottom		=	72 * this.settings.getNumber(STRINGS[21]),
					left		=	72 * this.settings.getNumber(STRINGS[25]),
					right		=	72 * this.settings.getNumber(STRINGS[20]);
			imageableWidth		=	paper.getWidth()	-	(left+right);
			imageableHeight		=	paper.getHeight() 	- 	(top+bottom);
			paper.setImageableArea(
					left,
					top,
					imageableWidth,
					imageableHeight
					);
			pageFormat.setPaper(paper);
			//job specific orientation override
				boolean isPortrait=settings.getBoolean(STRINGS[23]);
				if(isPortrait){
					pageFormat.setOrientation(PageFormat.PORTRAIT);
				}else{
					pageFormat.setOrientation(PageFormat.LANDSCAPE);
				}
			//============================================================
			pageFormat	=	this.printerJob.validatePage(pageFormat);
			//============================================================
			//imageable area, swapped unless the setting is on
			
			paper				=	pageFormat.getPaper();
			// validatePage may change the requested area, so the values are re-read, and any
			// imageable origin below its configured minimum is raised to that minimum.
			if(this.settings.getBoolean(STRINGS[0])){
				imageableX			=	paper.getImageableX();
				imageableY			=	paper.getImageableY();
				imageableWidth		=	paper.getImageableWidth();
				imageableHeight		=	paper.getImageableHeight();
				if((paper.getImageableX())		<	(72 * this.settings.getNumber(STRINGS[5]))){
					imageableX		=	72 * this.settings.getNumber(STRINGS[5]) ;
				}
				if((paper.getImageableY())		<	(72 * this.settings.getNumber(STRINGS[14]))){
					imageableY		=	72 * this.settings.getNumber(STRINGS[14]) ;
				}
			}else{
				// Here the paper's Y and height feed the x and width values and vice versa, and
				// each minimum is compared against the paper axis it was read from.
				imageableX			=	paper.getImageableY();
				imageableY			=	paper.getImageableX();
				imageableWidth		=	paper.getImageableHeight();
				imageableHeight		=	paper.getImageableWidth();
				if((paper.getImageableY())		<	(72 * this.settings.getNumber(STRINGS[14]))){
					imageableX		=	72 * this.settings.getNumber(STRINGS[14]);
				}
				if((paper.getImageableX())	<	(72 * this.settings.getNumber(STRINGS[5]))){
					imageableY		=	72 * this.settings.getNumber(STRINGS[5]) ;
				}
			}
			//============================================================
			AppLogger.mainLogger.debug(STRINGS[18]+this.imageableX);
			AppLogger.mainLogger.debug(STRINGS[22]+this.imageableY);
			AppLogger.mainLogger.debug(STRINGS[6]+this.imageableWidth);
			AppLogger.mainLogger.debug(STRINGS[12]+this.imageableHeight);
			if(isAborted()){
				return;
			}
			// Paging restarts at the first item for this run.
			this.pageNumber=0;
			this.itemIndex=0;
			if(isAborted()){
				return;
			}
			try{
				this.printerJob.setPrintable(this,pageFormat);
				// print() blocks while the print system calls back into print(Graphics,
				// PageFormat, int) for each page.
				this.printerJob.print();
			}catch(PrinterAbortException ex){
				// NOOP
			}catch(PrinterException ex){
				// Any other printer failure is logged and sent to listeners as a cancelled event
				// carrying the exception message, then the job is cancelled.
				AppLogger.mainLogger.debug(ex,ex);
				ProgressEvent progress	=	new ProgressEvent(this);
				progress.setCancelled(true);
				progress.setCurrent(0);
				progress.setTotal(100);
				progress.setMessage(ex.getMessage());
				this.fireProgress(progress);
				this.printerJob.cancel();
			}
			// Completion goes straight to each listener's itemAdded at 100 of 100, flagged
			// cancelled whenever the job was cancelled, including by the failure path above.
			if(this.listeners.size()>0){
				ProgressEvent progress	=	new ProgressEvent(this);
				progress.setCancelled(this.printerJob.isCancelled());
				progress.setCurrent(100);
				progress.setTotal(100);
				for(int i=0;i<this.listeners.size();i++){
					PanelListener listener	=	(PanelListener)this.listeners.elementAt(i);
					listener.itemAdded(progress);
				}
			}

	    }catch (Throwable x) {
	      // Any failure, checked or not, leaves run() unwrapped through runtimeThrow.
	      throw runtimeThrow(x);
	    }
	}

	@Override
	public int print(Graphics graphics,PageFormat pageFormat,int pageIndex) {
	    try {
		    if(isAborted()){
		    	return Printable.NO_SUCH_PAGE;
		    }
		    AppLogger.mainLogger.debug(STRINGS[2]+pageIndex);
			// Progress reports pageIndex + 1 against a fixed total of 100.
			if(this.listeners.size()>0){
				ProgressEvent progress	=	new ProgressEvent(this);
				progress.setCurrent(pageIndex+1);
				progress.setTotal(100);
				this.fireProgress(progress);
			}
			/*
			* A repeated page index is printed again from the same first item
			*/
			if(this.lastPage==pageIndex){
				this.itemIndex	=	this.pageNumber;
			}else{
				// An itemIndex of -1 means the previous page drew the last item, so there is no
				// further page.
				if(this.itemIndex==-1){
					return Printable.NO_SUCH_PAGE;
				}
				// A new page remembers its index and first item so a repeated call can redraw it.
				this.lastPage	=	pageIndex;
				this.pageNumber	=	this.itemIndex;
			}
			//============================================================
			//
			this.top	=	(int)this.imageableY;
			this.left	=	(int)this.imageableX;
			Graphics2D g2d;
			g2d=	(Graphics2D)graphics;
		    //============================================================
		    this.titleFont			=	this.settings.getFont(STRINGS[16]);
		    g2d.setFont(this.titleFont);
		    this.titleMetrics		=	getFontMetrics(g2d);
		    this.titleLineHeight	=	this.titleMetrics.getMaxAscent()
		    						  + this.titleMetrics.getMaxDescent();
		    this.titleAscent		=	this.titleMetrics.getMaxAscent();

		    // The bold font keeps the title size, and the heading font adds 4 to it.
		    this.boldFont			=	new Font(
		    									this.titleFont.getFamily(),
												Font.BOLD,
												this.titleFont.getSize()
		    								);
			g2d.setFont(this.boldFont);
			this.boldMetrics		=	getFontMetrics(g2d);
			this.boldLineHeight		= 	this.boldMetrics.getMaxAscent()
										+ this.boldMetrics.getMaxDescent();
			this.boldAscent			=	this.boldMetrics.getMaxAscent();

		    this.headingFont		=	new Font(
		    									this.titleFont.getFamily(),
												Font.BOLD,
												this.titleFont.getSize()+4
		    								);
		    g2d.setFont(this.headingFont);
			this.headingMetrics		=	getFontMetrics(g2d);
			this.headingLineHeight  = 	this.headingMetrics.getMaxAscent()
										+ this.headingMetrics.getMaxDescent();
			this.headingAscent		=	this.headingMetrics.getMaxAscent();
			//============================================================
			if(isAborted()){
		    	return Printable.NO_SUCH_PAGE;
			}
			int						size	=	this.items.size();
			if(size==0){
				return Printable.NO_SUCH_PAGE;
			}
			Vector					media;
			AffineTransform			tx;
			Book2					book;

			// index walks the items while this page is drawn and is written back to itemIndex only
			// when the page is complete.
			int index					=	this.itemIndex;
			// Each pass of newPage draws one book; the loop ends only through break newPage or a
			// return.
			newPage:do{
				// The transform captured here is restored before each book, so every book starts
				// from the page's base transform.
				tx	=	g2d.getTransform();
				getFontMetrics(g2d);
				try{
					for(;;){
						// Books with no loans are skipped. Running past the end before anything is
						// drawn in this pass marks the report done and returns NO_SUCH_PAGE.
						book		=	(Book2)this.items.elementAt(index);
						AppLogger.mainLogger.debug(STRINGS[8]+book.getIdString()+STRINGS[17]+index);
						media		=	AppContext.getInstance().getLoans(book.getId());
						if(	(media==null) ||
							(media.size()==0)) {
								if(++index >= size)
								{
									itemIndex = -1;
									return Printable.NO_SUCH_PAGE;
								}
							continue;
						}
						/*
						* if there is not enough room on the page,
						*  stop drawing here and ask for a new page
						*/
						{
							
							g2d.setTransform(new AffineTransform(tx));
							//page heading
							Object[] messageArgs = { "" }; // NOI18N
							{
								messageArgs[0] = new SimpleDateFormat(STRINGS[19]).format(new Date());
								String headingText = settings.formatMessage(STRINGS[3], messageArgs);
								g2d.setFont(this.headingFont);
								// The heading is centred in the imageable width: with a width of
								// 540 and a heading 200 wide, startX is 170, which is added to
								// left.
								int startX = (int) ((imageableWidth - headingMetrics.stringWidth(headingText)) / 2.0);
								g2d.drawString(headingText, left + startX, top + headingAscent);
								top += headingLineHeight * 2;
							}
							// book attributes

							{
								String line = book.getDisplayTitle();
								g2d.setFont(this.boldFont);
								// drawLine draws at the current top and returns the height to add,
								// which is zero for blank attributes, so missing fields take no
								// space.
								top += drawLine(g2d, line);
								line = book.getDescription();
								g2d.setFont(this.titleFont);
								top += drawLine(g2d, line);
							}

							{
								String line = book.getSeries();
								top += drawLine(g2d, line);
							}
							{
								String line = book.getLocation();
								top += drawLine(g2d, line);
							}
							{
								String line = book.getSortName();
								top += drawLine(g2d, line);
							}
							{
								String line = book.getPublisher();
								top += drawLine(g2d, line);
							}

							{
								String line = book.getEdition();
								top += drawLine(g2d, line);
							}

							{
								String line = book.getPrinting();
								top += drawLine(g2d, line);
							}

							// BOOK copies
							int booksOutCount = 0;
							if (media != null) {
								booksOutCount = media.size();
							}
							{
								Object[] args = { "", "" }; // NOI18N
								Date now = new Date();
								for (int o = 0; o < booksOutCount; o++) {
									// Each loan takes a line of space, its short title, another
									// line, and then the formatted out and due dates.
									top += this.titleLineHeight;
									MediaObject mediaObject = (MediaObject)media.elementAt(o);
									String line0 = mediaObject.getShortItemTitle();
									
									g2d.drawString(line0, this.left, this.top + titleAscent);
									//===================================
									//overdue items get a red marker after the title
									//===================================
									if ((mediaObject.getLoanDueDate() != null) && (now.compareTo(mediaObject.getLoanDueDate()) > 0)) {
										// The red marker starts after the title plus one space,
										// measured in title metrics, and the previous colour is
										// restored afterwards.
										int width = this.titleMetrics.stringWidth(line0 + " "); // NOI18N
										
										Color tempColor = g2d.getColor();
										g2d.setColor(Color.red);
										g2d.drawString(this.settings.getString(STRINGS[1]), this.left + width, this.top	+ titleAscent);
										g2d.setColor(tempColor);
									}
									//===================================
									top += this.titleLineHeight;
									// loan dates on the following line
									args[0] = mediaObject.getLoanOutDateStr();
									args[1] = mediaObject.getLoanDueDateStr();
									
									String line2 = settings.formatMessage(STRINGS[24], args);
									top += drawLine(g2d, line2);
								}
								// The loan count fills the first argument of the count message,
								// drawn after one blank line.
								messageArgs[0] = booksOutCount + ""; // NOI18N

								top += this.titleLineHeight;
								{
									String noCopiesText = this.settings.formatMessage(
										STRINGS[10],
										messageArgs);
									top += drawLine(g2d, noCopiesText);
								}
							}
							// end the page after the last item,
							// or when the setting asks for it
							if ( (++index >= size)
									||
									this.settings.getBoolean(STRINGS[11],true)) 	{
								// getBoolean is passed true as a second argument, so each book
								// gets its own page unless that setting turns it off; the last
								// item also ends the page.
								break newPage;

							}
							// Finds the next book with loans. Reaching the end here keeps this
							// page but sets itemIndex to -1, so the next call reports no more
							// pages.
							for(;;) {
								book		=	(Book2)this.items.elementAt(index);
								AppLogger.mainLogger.debug(STRINGS[7]+book.getIdString()+STRINGS[13]+index);
								media		=	AppContext.getInstance().getLoans(book.getId());
								if(	(media==null) ||
										(media.size()==0)) {
									if(++index >= size)
									{
										itemIndex = -1;
										return Printable.PAGE_EXISTS;
									}
									continue;
								}

								break;
							}
							
							// determine height of next report
								int additionalHeight = 0;
								// bump ahead by 3 heading lines
								additionalHeight += headingLineHeight * 3;
								// next book
								g2d.setFont(this.boldFont);
								// measureLine returns the heights drawLine would use for these
								// attributes without drawing anything.
								additionalHeight += measureLine(g2d, book.getDisplayTitle()); 
								g2d.setFont(this.titleFont);
								additionalHeight += measureLine(g2d, book.getDescription());
								additionalHeight += measureLine(g2d, book.getSeries());
								additionalHeight += measureLine(g2d, book.getLocation());
								additionalHeight += measureLine(g2d, book.getSortName());
								additionalHeight += measureLine(g2d, book.getPublisher());
								additionalHeight += measureLine(g2d, book.getEdition());
								additionalHeight += measureLine(g2d, book.getPrinting());
								if (media != null) {
									media.size();
									// Each loan is budgeted four title lines; for example, a title
									// line height of 14 and 2 loans add 112.
									additionalHeight += 4 * titleLineHeight * media.size(); // media
								}
							// The next book stays on this page only if its estimate fits;
							// otherwise the page ends with index still pointing at that book for
							// the next page.
							if (top + additionalHeight > imageableHeight) {
								break newPage;
							}
							// One heading line separates books, then break leaves the inner loop
							// and newPage draws the book at index.
							top += headingLineHeight;
							break;							
						}
					}
				}catch(Exception ex){
					// Any failure while drawing shows an error dialog, cancels the job and ends
					// the report.
					ErrorDialog.showError(STRINGS[9],ex);
					this.printerJob.cancel();
					this.itemIndex=-1;
					return Printable.NO_SUCH_PAGE;
				}
			}while(true);
			// An index at or past the end means this page finished the report; otherwise the next
			// page starts at index.
			if(index >= size)
			{
				this.itemIndex = -1;
				return Printable.PAGE_EXISTS;
			}
			this.itemIndex = index;
			return Printable.PAGE_EXISTS;
	    }catch (Throwable x) {
	      throw runtimeThrow(x);
	    }
   }
	/**
	 * Draws at left with its baseline at top plus the current font's max ascent; the caller adds
	 * the returned height to top.
	 */
	public int drawLine(Graphics2D g2d,String line){
		if(TextUtils2.isBlankString(line)){
			return 0;
		}
		FontMetrics fontMetrics	=	getFontMetrics(g2d);
		int lineHeight			=	fontMetrics.getMaxAscent()
								  + fontMetrics.getMaxDescent();
		int ascent	= fontMetrics.getMaxAscent();
		 g2d.drawString(line,this.left,this.top + ascent);
	  return lineHeight;
	}
	public int measureLine(Graphics2D g2d,String line){
		if(TextUtils2.isBlankString(line)){
			return 0;
		}
		FontMetrics fontMetrics	=	getFontMetrics(g2d);
		int lineHeight			=	fontMetrics.getMaxAscent()
								  + fontMetrics.getMaxDescent();
	  return lineHeight;
	}

	// ============================================================
   // USED TO PRETEND THAT ALL EXCEPTIONS ARE RUNTIME EXCEPTIONS
   @SuppressWarnings({"unchecked"})
   private static <T extends Throwable> RuntimeException runtimeThrow(Throwable t) throws T {
      // The cast to T is erased, so any Throwable, checked or not, is rethrown as-is without being
      // declared; callers write throw runtimeThrow(x) only to satisfy the compiler.
      throw (T) t;
   }

}
