package com.cynedor.h.browse;

import com.cynedor.app.AppContext;
import com.cynedor.ui2.OptionsDialog2;
import com.cynedor.util.CancellableTask;

class OptionsDialogTask extends CancellableTask 
{	
	final MainFrame mainWindow;
	private OptionsDialog2 optionsDialog;
	
	OptionsDialogTask(MainFrame mainWindow) 
	{
		super();	
		this.mainWindow = mainWindow;
	}
	@Override
	public Object compute() 
	{		
		optionsDialog = new OptionsDialog2(mainWindow.getOwnerWindow(), mainWindow.currentView);
		optionsDialog.setReady(false);
        return(null);
	}
	@Override
	public void onStop()
	{
        mainWindow.setWaiting(false);
		AppContext.setDialogOpen(true);
		optionsDialog.setVisible(true);
		AppContext.setDialogOpen(false);
		if(optionsDialog.isConfirmed())
		{
			
			AppContext.getSession().save();
		}
        optionsDialog.dispose();
	}
}
