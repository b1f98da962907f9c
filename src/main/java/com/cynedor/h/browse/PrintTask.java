/*
 * Prints the book controller's records through a chosen printer job. compute hands back the
 * current record vector, or null when none exist; onStop takes that result through await, shows an
 * error when it is null, and otherwise asks for a page range before starting ReportPrinter2 on the
 * job and records. Unless the settings mode is 3, a non-cancelable progress dialog is shown and
 * mainWindow is wired as listener to both the dialog's cancel button and the print task.
 */
package com.cynedor.h.browse;

import com.cynedor.print.PageRangeDialog;
import com.cynedor.print.ReportPrinter2;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.ProgressDialog;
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
    		// If reading the records throws, the stack trace is printed and the method returns
    		// whatever was assigned by then, null if nothing.
    		records = mainWindow.bookController.allRecords;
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
            // A null result covers both missing or empty records and a failed read, and both paths
            // lead to the same error dialog.
            Vector records = (Vector)await();

            try
			{
	            if(records == null) // error
	            {
	        	    AppLogger.mainLogger.debug(strings[9]);
	                Dialogs.showError(mainWindow.getOwnerFrame(), 
	                    null, com.cynedor.ui.MainFrame.settings.getString(strings[4]),
	                    com.cynedor.ui.MainFrame.settings.getString(strings[7])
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
	            // The same job object goes to the page-range dialog and then to ReportPrinter2.
	            PrinterJob job = PrinterJob.getPrinterJob();
	            mainWindow.getStatusBar().setMessage(strings[0]);
	    	    AppLogger.mainLogger.debug(strings[5]);
	            PageRangeDialog pd = new PageRangeDialog(
		            mainWindow,
		            2,
		            job,
		            strings[11]
	            );
	            mainWindow.getStatusBar().setMessage(strings[3]);
	    	    AppLogger.mainLogger.debug(strings[1]);
	            pd.setVisible(true);
	            // Cancelling returns before any printing starts or the waiting state is set.
	            if(pd.isCancelled())
	            {
	                return;
	            }			
	            // show status
	            if(com.cynedor.ui.MainFrame.settings.getMode() != 3)
	            {
                    mainWindow.setWaiting(true);   
	                mainWindow.printProgressDialog = new ProgressDialog(mainWindow);
	                mainWindow.printProgressDialog.setIndeterminate();
			        mainWindow.printProgressDialog.setMessage(strings[2]);
	                mainWindow.printProgressDialog.setCancelable(false);
                    mainWindow.cancelButton = mainWindow.printProgressDialog.getCancelButton();
	                mainWindow.cancelButton.addActionListener(mainWindow);               
	                mainWindow.printProgressDialog.setVisible(true);
                }            
				// The printer is kept on mainWindow before starting, so mainWindow holds the
				// running print task.
				mainWindow.printTask = (
					new ReportPrinter2(
						job,
						records
					)
				);
				if(com.cynedor.ui.MainFrame.settings.getMode() != 3)
				{
					mainWindow.printTask.setPanelListener(mainWindow);
				}
				mainWindow.printTask.start();
			}
			catch(Exception e)
			{
				// Failures while preparing or starting the print are only printed; no error dialog
				// is shown.
				e.printStackTrace();
			}
}
}
