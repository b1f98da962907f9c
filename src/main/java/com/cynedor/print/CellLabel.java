package com.cynedor.print;

import com.cynedor.ui.ProgressEvent;
import com.cynedor.util.AppLogger;
import com.cynedor.util.ErrorDialog;
import com.cynedor.util.TextUtils2;
import com.cynedor.util.IsbnUtils;
import com.cynedor.ui2.MediaObject;
import com.cynedor.ui2.ObjectListView;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterAbortException;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

public class CellLabel extends PrintJobBase implements Printable{


	protected ObjectListView source;
	private boolean portrait;
	private int paperType;
	private int labelMode;
	private boolean useIndex;
	private Font font;
	private FontMetrics fontMetrics;

	private int lineHeight;
	private int ascent;
	private boolean wrapText;
	private boolean multiLine;
	private boolean showTemplate;
	private boolean showSecondary;
	private String template;
	private String secondaryTemplate;
	/** first row of the page drawn last, next row to draw (-1 after the last) and the page drawn last */
	private int pageStartRow;
	private int nextRow;
	private int lastPageIndex = -1;

	
	public CellLabel(PrinterJob printJob, ObjectListView source) {
		super(printJob);
		this.source=source;
		
		this.portrait  = settings.getBoolean(strings[9], true);
		this.paperType  = settings.getInt(strings[21], 0	);
		this.labelMode = settings.getInt(strings[26], 0);
		this.useIndex  = settings.getBoolean(strings[14], true);
		this.wrapText = settings.getBoolean(strings[24], true);
		this.multiLine = settings.getBoolean(strings[3], true);
		this.showTemplate = settings.getBoolean(strings[6], true);
		this.showSecondary = false;
		this.template = settings.getString(strings[4], null);
		this.secondaryTemplate  = settings.getString(strings[27] , null);

	}

	@Override
	public void run() {		
		PageFormat feed = printerJob.defaultPage();
		// margins are given in points (1/72 inch)
		switch(this.paperType) {
		case 0:
			paper = feed.getPaper();
			double top = 36d;
			double bottom = 36d;
			double left = 13.5d;
			double right = 13.5d;
			imageableWidth = paper.getWidth()-(left+right);
			imageableHeight = paper.getHeight()-(top+bottom);
			paper.setImageableArea(left,top,imageableWidth, imageableHeight);
			if(this.portrait){
				feed.setOrientation(PageFormat.PORTRAIT);
			} else {
				feed.setOrientation(PageFormat.LANDSCAPE);
			}			
			feed.setPaper(paper);
			break;
		case 1:
			paper = feed.getPaper();
			top = 36d;
			bottom = 36d;
			left = 13.5d;
			right = 13.5d;
			imageableWidth = paper.getWidth()-(left+right);
			imageableHeight = paper.getHeight()-(top+bottom);
			paper.setImageableArea(left,top,imageableWidth, imageableHeight);
			if(this.portrait){
				feed.setOrientation(PageFormat.PORTRAIT);
			} else {
				feed.setOrientation(PageFormat.LANDSCAPE);
			}
			if(this.showTemplate){
				this.showSecondary = true;
			}
			feed.setPaper(paper);
			break;
		case 2:
			paper = feed.getPaper();
			top = 36.36;
			bottom = 36.36;
			left = 22.14;
			right = 22.14;
			imageableWidth = paper.getWidth()-(left+right);
			imageableHeight = paper.getHeight()-(top+bottom);
			paper.setImageableArea(left,top,imageableWidth, imageableHeight);
			if(this.portrait){
				feed.setOrientation(PageFormat.PORTRAIT);
			} else {
				feed.setOrientation(PageFormat.LANDSCAPE);
			}
			feed.setPaper(paper);
			break;
		case 3:
			paper = feed.getPaper();
			top = 45d;
			bottom = 45d;
			left = 22.5d;
			right = 22.5d;
			imageableWidth = paper.getWidth()-(left+right);
			imageableHeight = paper.getHeight()-(top+bottom);
			paper.setImageableArea(left,top,imageableWidth, imageableHeight);
			if(this.portrait){
				feed.setOrientation(PageFormat.PORTRAIT);
			} else {
				feed.setOrientation(PageFormat.LANDSCAPE);
			}
			feed.setPaper(paper);
			break;
		case 4:
			paper = feed.getPaper();
			top = 29.763792;
			bottom = 29.763792;
			left = 14.1732;
			right = 14.1732;
			imageableWidth = paper.getWidth()-(left+right);
			imageableHeight = paper.getHeight()-(top+bottom);
			paper.setImageableArea(left,top,imageableWidth, imageableHeight);
			if(this.portrait){
				feed.setOrientation(PageFormat.PORTRAIT);
			} else {
				feed.setOrientation(PageFormat.LANDSCAPE);
			}
			feed.setPaper(paper);
			break;
		case 5:
			paper = new Paper();
			paper.setSize(81d, 252d);
			paper.setImageableArea(0, 0, 81d, 252d);
			if(this.portrait){
				feed.setOrientation(PageFormat.PORTRAIT);
			} else {
				feed.setOrientation(PageFormat.LANDSCAPE);
			}			
			feed.setPaper(paper);
			break;
		case 6:
			paper = new Paper();
			paper.setSize(101d, 252d);
			paper.setImageableArea(0, 0, 101d, 252d);
			if(this.portrait){
				feed.setOrientation(PageFormat.PORTRAIT);
			} else {
				feed.setOrientation(PageFormat.LANDSCAPE);
			}
			if(this.showTemplate){
				this.showSecondary = true;
			}
			feed.setPaper(paper);
			break;
		case 7:
			paper = new Paper();
			paper.setSize(72d, 108d);
			paper.setImageableArea(0, 0, 72d, 108d);
			if(this.portrait){
				feed.setOrientation(PageFormat.PORTRAIT);
			} else {
				feed.setOrientation(PageFormat.LANDSCAPE);
			}			
			feed.setPaper(paper);
			break;
		case 8:
			paper = feed.getPaper();
			top = 65.2536;
			bottom = 85.52159999999999;
			left = 18d;
			right = 18d;
			imageableWidth = paper.getWidth()-(left+right);
			imageableHeight = paper.getHeight()-(top+bottom);
			paper.setImageableArea(left,top,imageableWidth, imageableHeight);
			if(this.portrait){
				feed.setOrientation(PageFormat.PORTRAIT);
			} else {
				feed.setOrientation(PageFormat.LANDSCAPE);
			}			
			feed.setPaper(paper);
			break;
		case 9:
			paper = feed.getPaper();
			top = 37.1232;
			bottom = 37.1232;
			left = 36d;
			right = 36d;
			imageableWidth = paper.getWidth()-(left+right);
			imageableHeight = paper.getHeight()-(top+bottom);
			paper.setImageableArea(left,top,imageableWidth, imageableHeight);
			if(this.portrait){
				feed.setOrientation(PageFormat.PORTRAIT);
			} else {
				feed.setOrientation(PageFormat.LANDSCAPE);
			}			
			feed.setPaper(paper);
			break;
		}
		feed = printerJob.validatePage(feed);
		paper = feed.getPaper();				
		imageableX = paper.getImageableX();
		imageableY = paper.getImageableY();
		imageableWidth = paper.getImageableWidth();
		imageableHeight = paper.getImageableHeight();
		AppLogger.mainLogger.debug(strings[5] + imageableX);
		AppLogger.mainLogger.debug(strings[0] + imageableY);
		AppLogger.mainLogger.debug(strings[22] + imageableWidth);
		AppLogger.mainLogger.debug(strings[2] + imageableHeight);

		if (this.isAborted())
			return;

		this.pageStartRow = 0; // start at the first row
		nextRow = 0;
		lastPageIndex = -1;
		if (this.isAborted())
			return;
		
		try {
			printerJob.setPrintable(this, feed);
			printerJob.print();
		} catch (PrinterAbortException e) {

		} catch (PrinterException e) {
			AppLogger.mainLogger.debug(e, e);
			
			ProgressEvent pe = new ProgressEvent(this);
			pe.setCancelled(true);
			pe.setValue(0);
			pe.setMaximum(100);
			pe.setMessage(e.getMessage());
			this.fireError(pe);
			printerJob.cancel();
		}
		if(listeners.size()>0){
			
			/* final event */
			ProgressEvent pe = new ProgressEvent(this);
			pe.setCancelled(printerJob.isCancelled());
			pe.setValue(100);// % complete
			pe.setMaximum(100);// always out of 100
			this.fireProgress(pe);
		}
		return;

	}

	@Override
	public int print(Graphics g, PageFormat pf, int pageIndex) {
		if (this.isAborted())
			return NO_SUCH_PAGE;
		AppLogger.mainLogger.debug(strings[19] + pageIndex);
		if(listeners.size()>0){
			ProgressEvent pe = new ProgressEvent(this);
			pe.setValue(pageIndex+1);
			pe.setMaximum(100);// always out of 100
			this.fireProgress(pe);
		}
		
		// a page that is rendered again restarts from its first row;
		// a new page continues where the previous one stopped
		if (this.lastPageIndex == pageIndex) {
			this.nextRow = this.pageStartRow;
		} else {
			if (this.nextRow == -1) {
				return NO_SUCH_PAGE;
			}
			this.lastPageIndex = pageIndex;
			this.pageStartRow = this.nextRow;
		}
		Graphics2D g2 = (Graphics2D) g;
		this.font = settings.getFont(strings[18]);		
		g2.setFont(font);
		AppLogger.mainLogger.debug(strings[17] + font.toString());
		this.fontMetrics = getFontMetrics(g2); 

		this.lineHeight = fontMetrics.getMaxAscent()+fontMetrics.getMaxDescent();
		this.ascent = fontMetrics.getMaxAscent();
		AppLogger.mainLogger.debug(strings[16] + lineHeight);
		AppLogger.mainLogger.debug(strings[8] + ascent);
		int labelsPerRow = 0;
		int labelsPerColumn = 0;
		int x = 0;
		int y = 0;
		int w = 0;
		int h = 0;
		int offsetY = 0;
		int offsetX = 0;
		int adjustX = 0;
		int adjustY = 0;
		int adjustXSecondary = 0;	// for templates
		int adjustYSecondary = 0;
		boolean reversed = false;
		switch(this.paperType){
		case 0:
			if(pf.getOrientation()==PageFormat.PORTRAIT){
				labelsPerColumn = 3;
				labelsPerRow = 10;
				x = (int) imageableX;  
				y = (int) imageableY;
				w = 189; 
				h = 72; 
				offsetX = 14;
				offsetY = 0;
				adjustX = 5;
				adjustY = 0;
				adjustXSecondary = 5;
				adjustYSecondary = 6; 
			} else {
				labelsPerColumn = 10;
				labelsPerRow = 3;
				x = (int) imageableY;
				y = (int) imageableX;
				w = 72;
				h = 189;
				offsetX = 0;
				offsetY = 14;
				adjustX = 5;
				adjustY = 0;
				adjustXSecondary = 5;
				adjustYSecondary = 110;
			}
			break;
		case 1:
			if(pf.getOrientation()==PageFormat.PORTRAIT){
				labelsPerColumn = 2;
				labelsPerRow = 7;
				x = (int) imageableX;  
				y = (int) imageableY;
				w = 288; 
				h = 96; 
				offsetX = 14;
				offsetY = 0;
				adjustX = 5;
				adjustY = 0;
				adjustXSecondary = 5;
				adjustYSecondary = 6;
				reversed = true;
			} else {
				labelsPerColumn = 7;
				labelsPerRow = 2;
				x = (int) imageableY;
				y = (int) imageableX;
				w = 96;
				h = 189;
				offsetX = 0;
				offsetY = 14;
				adjustX = 5;
				adjustY = 0;
				adjustXSecondary = 5;
				adjustYSecondary = 110;
			}
			break;
		case 2:
			if(pf.getOrientation()==PageFormat.PORTRAIT){
				labelsPerColumn = 4;
				labelsPerRow = 15;
				x = (int) imageableX;  
				y = (int) imageableY;
				w = 126; 
				h = 48; 
				offsetX = 22;
				offsetY = 0;
				adjustX = 5;
				adjustY = 2;
				adjustXSecondary = 5;
				adjustYSecondary = 6;
			} else {
				labelsPerColumn = 15;
				labelsPerRow = 4;
				x = (int) imageableY;
				y = (int) imageableX;
				w = 48;
				h = 126;
				offsetX = 0;
				offsetY = 22;
				adjustX = 5;
				adjustY = 2;
				adjustXSecondary = 5;
				adjustYSecondary = 6;
			}
			break;
		case 3:
			if(pf.getOrientation()==PageFormat.PORTRAIT){
				labelsPerColumn = 3;
				labelsPerRow = 10;
				x = (int) imageableX;  
				y = (int) imageableY;
				w = 182; 
				h = 75; 			
				offsetX = 7;
				offsetY = 0;
				adjustX = 5;
				adjustY = 0;
				adjustXSecondary = 5;
				adjustYSecondary = 7;
			} else {
				labelsPerColumn = 10;
				labelsPerRow = 3;
				x = (int) imageableY;
				y = (int) imageableX;
				w = 75;
				h = 182;
				offsetX = 0;
				offsetY = 7;
				adjustX = 5;
				adjustY = 0;
				adjustXSecondary = 5;
				adjustYSecondary = 7;
			}
			break;
		case 4:
			if(pf.getOrientation()==PageFormat.PORTRAIT){
				labelsPerColumn = 5;
				labelsPerRow = 13;
				x = (int) imageableX;  
				y = (int) imageableY;
				w = 108; 
				h = 60; 			
				offsetX = 7;
				offsetY = 0;
				adjustX = 5;
				adjustY = 0;
				adjustXSecondary = 5;
				adjustYSecondary = 7;
			} else {
				labelsPerColumn = 13;
				labelsPerRow = 5;
				x = (int) imageableY;
				y = (int) imageableX;
				w = 60;
				h = 108; 
				offsetX = 7;
				offsetY = 0; 
				adjustX = 5;
				adjustY = 0;
				adjustXSecondary = 5;
				adjustYSecondary = 7;
			}
			break;
		case 5:
			if(pf.getOrientation()==PageFormat.PORTRAIT){
				x = (int) imageableX;  
				y = (int) imageableY;
				w = 81; 
				h = 252; 			
				adjustX = 0;
				adjustY = 0;
				adjustXSecondary = 0;
				adjustYSecondary = 175; 
			} else {
				x = (int) imageableY;
				y = (int) imageableX;
				w = 252;
				h = 81; 
				adjustX = 0;
				adjustY = -2;
				adjustXSecondary = 0;
				adjustYSecondary = 11; 
			}
			labelsPerColumn = 1;
			labelsPerRow = 1;
			break;
		case 6:
			if(pf.getOrientation()==PageFormat.PORTRAIT){
				x = (int) imageableX;  
				y = (int) imageableY;
				w = 101; 
				h = 252; 			
				adjustX = 0;
				adjustY = 0;
				adjustXSecondary = 0;
				adjustYSecondary = 175; 
			} else {
				x = (int) imageableY;
				y = (int) imageableX;
				w = 252;
				h = 101; 
				adjustX = 0;
				adjustY = -2;
				adjustXSecondary = 0;
				adjustYSecondary = 11; 
				reversed = true;
			}
			labelsPerColumn = 1;
			labelsPerRow = 1;
			break;
		case 7:
			if(pf.getOrientation()==PageFormat.PORTRAIT){
				x = (int) imageableX;
				y = (int) imageableY;
				w = 72;
				h = 108;
				if (settings.getPrintStyle() == 2) {
					adjustX = 7;
					adjustY = this.lineHeight;
				} else {
					adjustX = 2;
					adjustY = 0;
				}
				adjustXSecondary = 2;
				adjustYSecondary = 36; 
			} else {
				x = (int) imageableY;
				y = (int) imageableX;
				w = 108;
				h = 72;
				if (settings.getPrintStyle() == 2) {
					adjustX = 7;
					adjustY = 2;
				} else {
					adjustX = 0;
					adjustY = -2;
				}
				adjustXSecondary = 0;
				adjustYSecondary = 9; 
			}
			labelsPerColumn = 1;
			labelsPerRow = 1;
			break;
		case 8:
			if(pf.getOrientation()==PageFormat.PORTRAIT){
				labelsPerColumn = 8;
				labelsPerRow = 9;
				x = (int) imageableX;  
				y = (int) imageableY;
			} else {
				labelsPerColumn = 9;
				labelsPerRow = 8;
				// measure from the opposite page edges
				Paper pagePaper = pf.getPaper();
				x = (int) (pagePaper.getHeight() - (pagePaper.getImageableY() + pagePaper.getImageableHeight()));
				y = (int) (pagePaper.getWidth() - (pagePaper.getImageableX() + pagePaper.getImageableWidth()));
			}
			w = 72; 
			h = 72; 
			offsetX = 0;
			offsetY = 0;
			adjustX = 5;
			adjustY = 0;
			adjustXSecondary = 5;
			adjustYSecondary = 6; 
			break;
		case 9:
			if(pf.getOrientation()==PageFormat.PORTRAIT){
				labelsPerColumn = 5;
				labelsPerRow = 10;
				x = (int) imageableX;  
				y = (int) imageableY;
				w = 108; 
				h = 72; 
				adjustX = 7;
			} else {
				labelsPerColumn = 10;
				labelsPerRow = 5;
				// measure from the opposite page edges
				Paper pagePaper = pf.getPaper();
				x = (int) (pagePaper.getHeight() - (pagePaper.getImageableY() + pagePaper.getImageableHeight()));
				y = (int) (pagePaper.getWidth() - (pagePaper.getImageableX() + pagePaper.getImageableWidth()));
				w = 72;
				h = 108; 
				adjustX = 5;
			}
			offsetX = 0;
			offsetY = 0;
			adjustY = 0;
			adjustXSecondary = 5;
			adjustYSecondary = 6; 
			break;
		}
				
		String rawLabel;
		int rowCount, row;
		rowCount = this.source.getRowCount();
		row = this.nextRow;
		int[] index = null;
		if(!useIndex){
			rowCount=source.getSelectedCount();
			index = source.getSelectedRows();
		}		
		try{
		for (int out = 0; out < labelsPerRow; out++) {
			int in = 0;
			while (in < labelsPerColumn) {
				if(row>=rowCount){
					break;
				}				
				MediaObject mediaObject = null;
				if(useIndex){
					mediaObject  = (MediaObject) this.source.getItem(row);
				} else {					
					mediaObject  = (MediaObject) this.source.getItem(index[row]);
				}
				rawLabel = mediaObject.getSpineLabelObject(labelMode);
				if (TextUtils2.isBlankString(rawLabel)){
					// skipped items do not use up a label position
					if (labelMode < 2) {
						AppLogger.mainLogger.debug(strings[28] + mediaObject.getRowKeyStr());
						++row;
						continue;
					}
				}
					
				AppLogger.mainLogger.debug(strings[1]+ rawLabel + strings[12] + mediaObject.getRowKeyStr() + strings[10] + out + strings[11] + in);
								
				int secondaryX;
				int secondaryY;
				if (this.labelMode == 0) {
					rawLabel = IsbnUtils.compactIdentifier(rawLabel, this.wrapText);	
					int textX = x + adjustX + (w * in) + (offsetX * in);
					int textY = y + adjustY + (h * out) + (offsetY * out) + getFontMetrics(g2).getAscent(); 
					secondaryX = x + adjustXSecondary + (w * in) + (offsetX * in);
					secondaryY = y + (h * out) + (offsetY * out) + h - adjustYSecondary; 
					AppLogger.mainLogger.debug(strings[25] + textX+ ""	+ textY);
					g2.drawString(rawLabel, textX, textY);
				
				} else if (this.labelMode == 1){	
					String labelArray[]= IsbnUtils.splitIsbnParts(rawLabel, this.multiLine);
					int textX = x + adjustX + (w * in) + (offsetX*in);
					int textY = y + adjustY + (h * out) + (offsetY*out) + getFontMetrics(g2).getAscent(); 
					int lineStep = (int) (getFontMetrics(g2).getHeight() * 0.8);
					secondaryX = x + adjustXSecondary + (w * in) + (offsetX * in);
					secondaryY = y + (h * out) + (offsetY * out) + h - adjustYSecondary; 
					if (reversed) {
						secondaryY -= fontMetrics.getHeight();
					}
					for (int l=0;l<labelArray.length;l++) {
						AppLogger.mainLogger.debug(strings[23] + (l+1) + strings[20] + textX+ ""+ textY);
						g2.drawString(labelArray[l], textX, textY);
						textY=textY+lineStep;
					}
					if (!this.multiLine ) {
						secondaryY = textY;
					}
				} else {
					secondaryX = x + adjustXSecondary + (w * in) + (offsetX * in);
					secondaryY = y + (h * out) + (offsetY * out) + h - adjustYSecondary; 
				}
				
				if(this.showTemplate){
					String str = mediaObject.expandTemplate(this.template);
					if(!TextUtils2.isBlankString(str)){
						AppLogger.mainLogger.debug(strings[7] + secondaryX + ""	+ secondaryY);
						g2.drawString(str, secondaryX, secondaryY);
					}
				}
				
				if(this.showSecondary){
					if(reversed){
						secondaryY = secondaryY + fontMetrics.getHeight();
					}
					String str = mediaObject.expandTemplate(this.secondaryTemplate);
					if(!TextUtils2.isBlankString(str)){
						AppLogger.mainLogger.debug(strings[13] + secondaryX + ""	+ secondaryY);
						g2.drawString(str, secondaryX, secondaryY);
					}
				}
				row++;
				in++;
			}
		}
		} catch(Exception err){
        	ErrorDialog.showError(strings[15], err);
			printerJob.cancel();
			this.nextRow = -1;
			return NO_SUCH_PAGE;
		}
		if(row>=rowCount){
			this.nextRow = -1;
			return PAGE_EXISTS;		
		}
		
		this.nextRow = row;
		return PAGE_EXISTS;
	}	
	private static final String[] strings;
    static{
     String[] decoded=new String[29];
     int count=0;
     String packed="";
     int length="".length();
     char chunkLength='\u0006';
     int pos=-1;
     int seed=41;
     boolean lastPart=false;
     while(true){
      if(packed.isEmpty()) break;
      pos++;
      char[] chars=packed.substring(pos,pos+chunkLength).toCharArray();
      int i=0;
      do{
       int mask;
       switch(i%7){
        case 0: mask=78; break;
        case 1: mask=42; break;
        case 2: mask=70; break;
        case 3: mask=21; break;
        case 4: mask=60; break;
        case 5: mask=93; break;
        default: mask=45; break;
       }
       chars[i]=(char)(chars[i]^(seed^mask));
       i++;
      }while(i<chars.length);
      decoded[count++]=new String(chars).intern();
      if((pos+=chunkLength)<length){
       chunkLength=packed.charAt(pos);
       continue;
      }
      if(lastPart) break;
      // continue with the second packed string
      lastPart=true;
      packed="";
      length="".length();
      chunkLength='\u000f';
      pos=-1;
      seed=66;
     }
     strings=decoded;
    }
}
