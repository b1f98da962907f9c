/*
 * Builds an OptionsDialog flagged as modified and loading in compute; onStop clears mainWindow's
 * waiting state, shows the dialog and then disposes it.
 */
package com.cynedor.h.browse;

import com.cynedor.ui2.OptionsDialog;
import com.cynedor.util.CancellableTask;

class ShowDialogTask extends CancellableTask 
{	
	final MainFrame mainWindow;
	private OptionsDialog progressDialog;
	
	ShowDialogTask(MainFrame mainWindow) 
	{
		super();	
		this.mainWindow = mainWindow;
	}
	@Override
	public Object compute() 
	{		
		progressDialog = new OptionsDialog(mainWindow, mainWindow.bookController);
		progressDialog.setModified(true);
		progressDialog.setLoading(true);
        return null;
	}
	@Override
	public void onStop()
	{
        mainWindow.setWaiting(false);
		progressDialog.setVisible(true);
        // Disposed right after setVisible returns.
        progressDialog.dispose();
	}
}
