package com.cynedor.h.browse;

import com.cynedor.print.PrintDialog;
import com.cynedor.print.ReportPrinter2;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.ProgressDialog;
import com.cynedor.ui.RwElement;
import com.cynedor.util.AppLogger;
import com.cynedor.util.CancellableTask;

import java.awt.print.PrinterJob;
import java.util.Vector;

class PrintTask extends CancellableTask 
{	
	final MainFrame mainWindow;
	private static final String[] strings;
	
	// decodes the string table
	static 
	{
		String[] decoded = new String[13];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int chunkLength = 18;
		int position = -1;
		int key = 35;
		boolean secondPart = false;
		while(true)
		{
			if(data.isEmpty()) break;
			position++;
			char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int j = 0;
			do
			{
				int mask;
				switch(j % 7)
				{
					case 0:
						mask = 39;
						break;
					case 1:
						mask = 84;
						break;
					case 2:
						mask = 68;
						break;
					case 3:
						mask = 80;
						break;
					case 4:
						mask = 40;
						break;
					case 5:
						mask = 13;
						break;
					default:
						mask = 30;
						break;
				}
				chars[j] = (char)(chars[j] ^ (key ^ mask));
				j++;
			}
			while(j < chars.length);
			decoded[count++] = new String(chars).intern();
			position += chunkLength;
			if(position < dataLength)
			{
				chunkLength = data.charAt(position);
				continue;
			}
			if(secondPart)
			{
				break;
			}
			data = "";
			dataLength = data.length();
			chunkLength = 14;
			position = -1;
			key = 7;
			secondPart = true;
		}
		strings = decoded;
	}
	
	PrintTask(MainFrame mainWindow) 
	{
		super();	
		this.mainWindow = mainWindow;
	}
	@Override
	public Object compute() 
	{
		
    	AppLogger.mainLogger.debug(strings[8]);
    	Vector records = null;
    	
    	try
    	{
    		records = mainWindow.getActiveLibrary().getRecords();
    		if(records == null || records.size() == 0)
    		{
	    	    AppLogger.mainLogger.debug(strings[12]);
	            return null;
    		}
    		AppLogger.mainLogger.debug(strings[10]);
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    	return(records);
        }
	@Override
	public void onStop()
	{
            Vector records = (Vector)await();

            try
			{
	            if(records == null) // error
	            {
	        	    AppLogger.mainLogger.debug(strings[9]);
	                Dialogs.showError(mainWindow.getMessageOwner(), 
	                    null, RwElement.settings.getString(strings[4]),
	                    RwElement.settings.getString(strings[7])
	                );
	                return;
	            }
			}
			catch(Exception e)
			{
				throw e;
			}
            try
			{
	            AppLogger.mainLogger.debug(strings[6]);
	            PrinterJob job = PrinterJob.getPrinterJob();
	            mainWindow.getPrintStatus().setMessage(strings[0]);
	    	    AppLogger.mainLogger.debug(strings[5]);
	            PrintDialog pd = new PrintDialog(
		            mainWindow.getPrintOwner(),
		            2,
		            job,
		            strings[11]
	            );
	            mainWindow.getDialogStatus().setMessage(strings[3]);
	    	    AppLogger.mainLogger.debug(strings[1]);
	            pd.setVisible(true);
	            if(pd.wasCancelled())
	            {
	                return;
	            }			
	            // show status
	            if(RwElement.settings.getMode() != 3)
	            {
                    mainWindow.setWaiting(true);   
	                mainWindow.setPrintProgress(new ProgressDialog(mainWindow.getParentFrame()));
	                mainWindow.getPrintProgress().display();
			        mainWindow.getPrintMessage().setMessage(strings[2]);
	                mainWindow.getPrintSettings().setCancelable(false);
                    mainWindow.setPrintJob(mainWindow.getPrintRequest().getJob());
	                mainWindow.getCancelButton().addActionListener(mainWindow.getCancelListener());               
	                mainWindow.getProgressWindow().setVisible(true);
                }            
				mainWindow.setReportPrinter(
					new ReportPrinter2(
						job,
						records
					)
				);
				if(RwElement.settings.getMode() != 3)
				{
					mainWindow.getPrintPanel().setSource(mainWindow.getPrintSource());
				}
				mainWindow.getPrintThread().start();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
}
}
