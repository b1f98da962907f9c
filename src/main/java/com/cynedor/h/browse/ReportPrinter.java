package com.cynedor.h.browse;

import com.cynedor.print.PrintJobBase;
import com.cynedor.ui.PanelListener;
import com.cynedor.ui.ProgressEvent;
import com.cynedor.util.AppLogger;
import com.cynedor.util.ErrorDialog;
import com.cynedor.util.TextUtils2;
import com.cynedor.ui2.AppContext;
import com.cynedor.ui2.Book2;
import com.cynedor.ui2.MediaObject;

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

import org.apache.log4j.Logger;

public class ReportPrinter extends PrintJobBase implements Printable {
private ItemListPanel source;

private int yPos;
private int xPos;
private Font titleFont;
private FontMetrics titleMetrics;
private int titleLineHeight;
private int titleAscent;
private Font bodyFont; // bold variant of the title font
private FontMetrics bodyMetrics;
private int bodyLineHeight;
private int bodyAscent;
private Font headerFont; // bold, four points larger than the title font
private FontMetrics headerMetrics;
private int headerLineHeight;
private int headerAscent;
private int mode; // which records to print: 1 by position, 2 selected rows, 3 marked rows
/** first record of the page drawn last, next record to draw (-1 after the last) and the page drawn last */
private int pageStartRecord;
private int nextRecord;
private int lastPageIndex=-1;
private static final String[] STRINGS;

static {
	String[] strings=new String[25];
	int count=0;
	String packed="";
	int packedLength=packed.length();
	char segmentLength='\u0017';
	int pos=-1;
	int key=83;
	boolean lastPack=false;
	// each segment is prefixed by its length and decoded with a rolling xor mask
	while (true) {
		if (packed.isEmpty()) break;
		pos++;
		char[] chars=packed.substring(pos,pos+segmentLength).toCharArray();
		int index=0;
		do {
			int mask;
			switch (index%7) {
			case 0:
				mask=12;
				break;
			case 1:
				mask=50;
				break;
			case 2:
				mask=6;
				break;
			case 3:
				mask=44;
				break;
			case 4:
				mask=29;
				break;
			case 5:
				mask=105;
				break;
			default:
				mask=24;
				break;
			}
			chars[index]=(char)(chars[index]^(key^mask));
			index++;
		} while (index<chars.length);
		strings[count++]=new String(chars).intern();
		pos+=segmentLength;
		if (pos<packedLength) {
			segmentLength=packed.charAt(pos);
			continue;
		}
		if (lastPack)
			break;
		packed="";
		packedLength=packed.length();
		segmentLength='\u000f';
		pos=-1;
		key=98;
		lastPack=true;
	}
	STRINGS=strings;
}

/** Returns the settings key of the range of records to print, which the print dialog stores. */
public static String getRangeKey() {
	return STRINGS[21];
}

public ReportPrinter(PrinterJob job,ItemListPanel source) {
	super(job);
	printerJob.setJobName(STRINGS[17]);
	this.source=source;
}
@Override
public void run() {
	PageFormat DEFAULT_PAGE_FORMAT=printerJob.defaultPage();
	mode=settings.getInt(STRINGS[21],1);
	paper=DEFAULT_PAGE_FORMAT.getPaper();
	// margins are configured in inches, paper units are 1/72 inch
	double TOP_BUFFER=settings.getDouble(STRINGS[19])*72.0;
	int[] savedState=MainFrame.getSavedState();
	double BOTTOM_BUFFER=settings.getDouble(STRINGS[11])*72.0;
	double LEFT_BUFFER=settings.getDouble(STRINGS[20])*72.0;
	double RIGHT_BUFFER=settings.getDouble(STRINGS[1])*72.0;
	imageableWidth=paper.getWidth()-(LEFT_BUFFER+RIGHT_BUFFER);
	imageableHeight=paper.getHeight()-(TOP_BUFFER+BOTTOM_BUFFER);
	paper.setImageableArea(LEFT_BUFFER,TOP_BUFFER,imageableWidth,imageableHeight);
	DEFAULT_PAGE_FORMAT.setPaper(paper);
	if (settings.getBoolean(STRINGS[10])) {
		DEFAULT_PAGE_FORMAT.setOrientation(PageFormat.PORTRAIT);
		if (savedState!=null)
			DEFAULT_PAGE_FORMAT.setOrientation(PageFormat.LANDSCAPE);
	} else
		DEFAULT_PAGE_FORMAT.setOrientation(PageFormat.LANDSCAPE);
	PageFormat page=printerJob.validatePage(DEFAULT_PAGE_FORMAT);
	paper=page.getPaper();
	boolean rotated=!settings.getBoolean(STRINGS[22]);
	if (!rotated) { // keep the imageable origin at least at the configured margins
		imageableX=paper.getImageableX();
		imageableY=paper.getImageableY();
		imageableWidth=paper.getImageableWidth();
		imageableHeight=paper.getImageableHeight();
		if (paper.getImageableX()<settings.getDouble(STRINGS[2])*72.0)
			imageableX=settings.getDouble(STRINGS[2])*72.0;
		if (paper.getImageableY()<settings.getDouble(STRINGS[5])*72.0) {
			imageableY=settings.getDouble(STRINGS[5])*72.0;
			rotated=savedState!=null;
		}
	}
	if (rotated) { // same, with the axes swapped
		imageableX=paper.getImageableY();
		imageableY=paper.getImageableX();
		imageableWidth=paper.getImageableHeight();
		imageableHeight=paper.getImageableWidth();
		if (paper.getImageableY()<settings.getDouble(STRINGS[5])*72.0) 
			imageableX=settings.getDouble(STRINGS[5])*72.0;
		if (paper.getImageableX()<settings.getDouble(STRINGS[2])*72.0) 
			imageableY=settings.getDouble(STRINGS[2])*72.0;
	}
	AppLogger.mainLogger.debug(STRINGS[12]+imageableX);
	AppLogger.mainLogger.debug(STRINGS[7]+imageableY);
	AppLogger.mainLogger.debug(STRINGS[4]+imageableWidth);
	AppLogger.mainLogger.debug(STRINGS[16]+imageableHeight);
	 if (isAborted())
		return;
	pageStartRecord=0;
	nextRecord=0;
	 if (isAborted())
		return;
	try {
		printerJob.setPrintable(this,page);
		printerJob.print();
	} catch (PrinterAbortException ex) {
	} catch (PrinterException ex) {
		AppLogger.mainLogger.debug(ex,ex);
		ProgressEvent evt = new ProgressEvent(this);
		evt.setCancelled(true);
		evt.setValue(0);
		evt.setMaximum(100);
		String msg = ex.getMessage();
		evt.setMessage(msg);
		fireError(evt);
		printerJob.cancel();
	}
	
	if (listeners.size()>0) {
		ProgressEvent evt = new ProgressEvent(this);
		evt.setCancelled(printerJob.isCancelled());
		evt.setValue(100);
		evt.setMaximum(100);
		for (int x=0;x<listeners.size();x++) {
			PanelListener pause=(PanelListener)listeners.elementAt(x);
			pause.itemAdded(evt);
			if (savedState!=null)
				break;
		}
	}
}
@Override
public int print(Graphics g,PageFormat pf,int p) {
	int[] savedState=MainFrame.getSavedState();
	if (isAborted())
		return Printable.NO_SUCH_PAGE;
	AppLogger.mainLogger.debug(STRINGS[15]+p);
	if (listeners.size()>0) {
		ProgressEvent evt = new ProgressEvent(this);
		evt.setValue(p+1);
		evt.setMaximum(100);
		fireProgress(evt);
	}
	// a page index may be requested more than once; restart it from its first record
	boolean samePage=lastPageIndex==p;
	if (samePage)
		nextRecord=pageStartRecord;
	if (!samePage || savedState!=null) {
		if (nextRecord==-1)
			return Printable.NO_SUCH_PAGE;
		lastPageIndex=p;
		pageStartRecord=nextRecord;
	}
	yPos=(int)imageableY;
	xPos=(int)imageableX;
	Graphics2D g2=(Graphics2D)g; // casting to a Graphics2D from a graphics

	titleFont=settings.getFont(STRINGS[8]);
	AppLogger.mainLogger.debug(STRINGS[13]+titleFont.toString());
	g2.setFont(titleFont);
	titleMetrics=getFontMetrics(g2);
	titleLineHeight=titleMetrics.getMaxAscent()+titleMetrics.getMaxDescent();
	titleAscent=titleMetrics.getMaxAscent();
	bodyFont=new Font(titleFont.getFamily(),Font.BOLD,titleFont.getSize());
	g2.setFont(bodyFont);
	bodyMetrics=getFontMetrics(g2);
	bodyLineHeight=bodyMetrics.getMaxAscent()+bodyMetrics.getMaxDescent();
	bodyAscent=bodyMetrics.getMaxAscent();
	headerFont=new Font(titleFont.getFamily(),Font.BOLD,titleFont.getSize()+4);
	g2.setFont(headerFont);
	headerMetrics=getFontMetrics(g2);
	headerLineHeight=headerMetrics.getMaxAscent()+headerMetrics.getMaxDescent();
	headerAscent=headerMetrics.getMaxAscent();
	if (isAborted())
		return Printable.NO_SUCH_PAGE;
	// determine the range of pages to print
	int lastPage=source.getRowCount(); // the last book to print
	int currentPage=nextRecord; 
	int[] rows=null;
	if (mode==2) {
		lastPage=source.getSelectedCount(); // the last book to print
		rows=source.getSelectedRows();
	}
	if (mode==3) {
		lastPage=source.countMarked(); // the last book to print
		rows=source.markedRows();
	}
	Logger logger=AppLogger.mainLogger;
	AffineTransform originalTransform=g2.getTransform();
	getFontMetrics(g2);
	String str;
	try {
		Book2 record=null;
		if (mode==1)
			record=source.getItem(currentPage);
		else
			record=source.getItem(rows[currentPage]);
				logger.debug(STRINGS[0]+record.getIdString()+
                    STRINGS[18]+currentPage);
		// get any loans associated with this item
		
		Vector loans=AppContext.getInstance().getLoans(record.getId());
		g2.setTransform(new AffineTransform(originalTransform));
		
		// centered heading with the current date
		Object[] args={""};
		args[0]=new SimpleDateFormat(STRINGS[3]).format(new Date());
		str=settings.format(STRINGS[6],args);
		g2.setFont(headerFont);
		int indent=(int)((imageableWidth-headerMetrics.stringWidth(str))/2.0);
		g2.drawString(str,xPos+indent,yPos+headerAscent);
		yPos+=2*headerLineHeight;
		g2.setFont(bodyFont);
		str=record.getDisplayTitle();
		yPos+=drawText(g2,str);

		
		g2.setFont(titleFont);
		str=record.getDescription();
		yPos+=drawText(g2,str);
		
		str=record.getSeries();
		yPos+=drawText(g2,str);
		
		str=record.getLocation();
		yPos+=drawText(g2,str);
		
		str=record.getSortName();
		yPos+=drawText(g2,str);
		
		str=record.getPublisher();
		yPos+=drawText(g2,str);

		str=record.getEdition();
		yPos+=drawText(g2,str);

		str=record.getPrinting();
		yPos+=drawText(g2,str);
		
		
			int max=0;
			if (loans!=null)
				max=loans.size();
			Object[] loanArgs={"",""};
			Date now=new Date();
			for (int x=0;x<max;x++) {
				yPos+=titleLineHeight;
				MediaObject copy=(MediaObject)loans.elementAt(x);
				str=copy.getShortItemTitle();
				g2.drawString(str,xPos,yPos+titleAscent);
				Date loanDueDate=copy.getLoanDueDate();
				if (null!=loanDueDate && now.compareTo(copy.getLoanDueDate())>0) {
					int endOfLabel=titleMetrics.stringWidth(str+" ");
					Color c=g2.getColor();
					g2.setColor(Color.red);
					str=settings.getString(STRINGS[9]);
					g2.drawString(str,xPos+endOfLabel,yPos+titleAscent);
					g2.setColor(c);
				}
				yPos+=titleLineHeight;
				loanArgs[0]=copy.getLoanOutDateStr();
				loanArgs[1]=copy.getLoanDueDateStr();
				yPos+=drawText(g2,settings.format(STRINGS[14],loanArgs));
				if (savedState!=null)
					break;
			}
			args[0]=""+max;
			yPos+=titleLineHeight;
			yPos+=drawText(g2,settings.format(STRINGS[23],args));
		++currentPage;
	} catch (Exception ex) {
		ErrorDialog.showError(STRINGS[24],ex);
		printerJob.cancel();
		nextRecord=-1;
		
		return Printable.NO_SUCH_PAGE;
	}

	if (currentPage>=lastPage) {
		nextRecord=-1;
		if (savedState==null)
			return Printable.PAGE_EXISTS;
	}
	nextRecord=currentPage;
	return Printable.PAGE_EXISTS;
}
public int drawText(Graphics2D g2,String text) {
	int retval;
	if (TextUtils2.isBlankString(text))
		return 0;
	FontMetrics metrics=getFontMetrics(g2);
	retval=metrics.getMaxAscent()+metrics.getMaxDescent();
	int baseline=metrics.getMaxAscent();
	g2.drawString(text,xPos,yPos+baseline);
	return retval;
}

}
