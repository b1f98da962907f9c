package com.cynedor.ui2;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.swing.DefaultListModel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

import com.cynedor.ui.ClipboardTextField;
import com.cynedor.ui.EscapableDialog;
import com.cynedor.ui.FileChooser;
import com.cynedor.ui.IndexedValue;
import com.cynedor.ui.LabelledList;
import com.cynedor.ui.MainFrame;
import com.cynedor.util.AppLogger;
import com.cynedor.util.CancellableTask;
import com.cynedor.util.FileUtils;
import com.cynedor.util.IsbnUtils;
import com.cynedor.util.SerialTransferDialog;
import com.cynedor.util.Settings;

public class FileListDialog extends EscapableDialog {
	
	protected FileChooser context;	
	
	protected boolean interactive; //if true do interactive verification and correction
	
	protected boolean skipPrompt; //if true, found serials are added as type 8 entries		
	
	protected DefaultListModel listModel;
	protected ClipboardTextField pathField;
	protected JScrollPane	scrollPane;
	protected LabelledList browseButton;
	protected String path;
	
    public FileListDialog(MainFrame parent, String title) {
    	super(parent,title,true);
	    interactive=true;
	    //the default path depends on the platform
	    switch(AppSettings.getPlatform()){
	    case 1:		
			path = FileUtils.joinPath(Settings.getInstance().getDataDirectory(), strings[8]);	    	
	    	break;
	    case 2:		
			path = FileUtils.joinPath(Settings.getInstance().getDataDirectory(), strings[7]);
	    	break;	    
	    case 3:
			path = FileUtils.joinPath(Settings.getInstance().getDataDirectory(), strings[9]);
	    	break;
	    }	
	    skipPrompt=false;
	}
		
	protected FileListDialog getSelf(){
		return this;
		}
		
	/**
	* Set interactive property. If true perform interactive verification and correction
	* of file entries. If false validate entries and report.
	* @param val true to interactively verify and correct code entries	
	*/
	public void setInteractive(boolean val){
		interactive=val;
		}
		
	/** 
	Show the transfer dialog and open the file it returns.
	*/
	protected void editAndLoad(){	
		//show the transfer dialog
		SerialTransferDialog dialog=new SerialTransferDialog(getSelf());
		dialog.setVisible(true);
		if(dialog.isConfirmed()){
			String cropFileName=dialog.getTempFilePath();
			openFile(cropFileName);
			}							
		}	
		 
  	protected void openFile(String filePath){
	 	getSelf().setWaiting(true);
 		CancellableTask task=new FileLoadTask(this);
		task.setResult(filePath);
		task.start2(); //run as a cancellable task			
	 	}
		 
  	/**
  	* Load the entries from the file, one per line, and verify them if interactive is true.
  	* Checked entries are stored with type 7 or 8, the others with type 1.
  	* @param filePath the path of the file to load
  	* @return the loaded entries, or null if the user cancels or the file can't be read
  	*/
   	protected DefaultListModel loadList(String filePath){
  		AppLogger.mainLogger.debug(strings[3]+filePath); 
    	DefaultListModel localList=new DefaultListModel();
	    File textFile=new File(filePath);
		byte[] lineBytes=new byte[300];
		Object[] arguments={""};
        boolean applyAll=false;
        int choice=ConfirmDialog.DEFAULT_CHOICE;
	  	try{	
			FileInputStream fis=new FileInputStream(textFile);			
		    int len=-1; 
			while(true){
				int ch;
				len++;
				if(fis.available()!=0)
					ch=fis.read();
				else if(len==0)
					break; //end of file and no pending line
				else
					ch=10; //end of file ends the last line
				if(ch!=10 && ch!=13){
					try{
						lineBytes[len]=(byte)ch;
						}
					catch(ArrayIndexOutOfBoundsException e){
						//line too long, the extra bytes are dropped
						AppLogger.mainLogger.debug(strings[5]+lineBytes.length+strings[11]);
						len--;
						}
					continue;
					}
				String str=new String(lineBytes,0,len);  
				//cut the line at the first marker string
				int test=str.indexOf(strings[2]);  
				if(test!=-1) str=str.substring(0,test);
				if(str.endsWith("\r")) str=str.substring(0,str.length()-1);	                   
				String cleanStr=str.trim();
				if (cleanStr.equals("")){ //discard empty lines
					len=-1;
					continue;  
					}       
				String isbn;
				int foundType=0;
				if(interactive){
					isbn=IsbnUtils.normalizeSerial(getSelf(), cleanStr);	
					if(isbn!=null){
						foundType=1;
						}
					else{
						isbn=IsbnUtils.cleanIsbn(getSelf(), cleanStr);
						String normalized=IsbnUtils.normalizeIsbn(isbn);
						if(normalized!=null){
							isbn=normalized;
							}
						else{
							if(applyAll?false:true){
								arguments[0]=isbn;
								ConfirmDialog dialog=new ConfirmDialog(getSelf(), strings[1], Settings.getInstance().format(strings[10], arguments), ConfirmDialog.YES_NO);  
								dialog.setVisible(true); 
								choice=dialog.getChoice();
								applyAll=dialog.isRemembered();
								}
							if(choice==ConfirmDialog.NO){
								len=-1;
								continue;  								  
								}
							if(choice==JOptionPane.CANCEL_OPTION){
								return null;
								}
							}
						}					  		
					}
				else{
					isbn=IsbnUtils.completeIsbn(cleanStr);	      	
					if(IsbnUtils.isValidCheckDigit(isbn)?false:true){
						if(applyAll?false:true){
							arguments[0]=isbn;
							ConfirmDialog dialog=new ConfirmDialog(getSelf(), strings[6], Settings.getInstance().format(strings[4], arguments), ConfirmDialog.YES_NO);  
							dialog.setVisible(true); 
							choice=dialog.getChoice();
							applyAll=dialog.isRemembered();
							}	
						if(choice==ConfirmDialog.NO){
							len=-1;
							continue;  								  
							}
						if(choice==JOptionPane.CANCEL_OPTION){
							return null;
							}
						}
					}
				if(interactive){
					IndexedValue value=new IndexedValue(isbn,1);
					if(foundType==1){ //a serial was found
						if(skipPrompt){                     		
							value=new IndexedValue(IsbnUtils.insertSeparator(isbn),8);
							}
						}
					else{
						String hyphenated=IsbnUtils.hyphenateIsbn(isbn);
						if(!hyphenated.equals(isbn)){ 
							String isbn10=IsbnUtils.toIsbn10(IsbnUtils.stripHyphens(isbn));              	                  
							if(!isbn10.equals(isbn))
								value=new IndexedValue(hyphenated+strings[0]+isbn10+"",7);
							else
								value=new IndexedValue(hyphenated,7);
							}
						}
					localList.addElement(value);						   							   							
					}
				else{	                    	
					IndexedValue value=new IndexedValue(isbn,1);						
					if(IsbnUtils.isValidCheckDigit(isbn)){
						value=new IndexedValue(isbn,7);
						}
					localList.addElement(value); 	
					}
				len=-1;
				}
			fis.close();
			return localList;
			} catch (IOException e) {
				AppLogger.mainLogger.debug(e,e);
				return null;
				}	
	  	} 



	private static final String[] strings;

	static {
		String[] decoded = new String[12];
		int count = unpack(decoded, 0, "", 2, 67);
		unpack(decoded, count, "", 16, 54);
		strings = decoded;
	}

	/**
	* Decode the length-prefixed pieces of packed into target, starting at index.
	* @return the index after the last decoded piece
	*/
	private static int unpack(String[] target, int index, String packed, int firstLength, int key) {
		if (packed.isEmpty()) return index;
		int length = firstLength;
		int pos = 0;
		while (true) {
			char[] chars = packed.substring(pos, pos + length).toCharArray();
			for (int i = 0; i < chars.length; i++)
				chars[i] = (char) (chars[i] ^ (key ^ mask(i)));
			target[index++] = new String(chars).intern();
			pos += length;
			if (pos >= packed.length())
				return index;
			length = packed.charAt(pos);
			pos++;
		}
	}

	private static int mask(int position) {
		switch (position % 7) {
		case 0:
			return 101;
		case 1:
			return 31;
		case 2:
			return 87;
		case 3:
			return 82;
		case 4:
			return 57;
		case 5:
			return 56;
		default:
			return 111;
		}
	}
}
