/*
 * Builds an ImportWizard in compute; onStop clears the waiting state and shows the wizard with the
 * global modal-dialog flag raised around setVisible.
 */
package com.cynedor.h.browse;

import com.cynedor.ui2.AppContext;
import com.cynedor.ui2.ImportWizard;
import com.cynedor.util.CancellableTask;

class OptionsDialogTask extends CancellableTask 
{	
	final MainFrame mainWindow;
	private ImportWizard optionsDialog;
	
	OptionsDialogTask(MainFrame mainWindow) 
	{
		super();	
		this.mainWindow = mainWindow;
	}
	@Override
	public Object compute() 
	{		
		optionsDialog = new ImportWizard(mainWindow, mainWindow.bookController);
		optionsDialog.setReady(false);
        return(null);
	}
	@Override
	public void onStop()
	{
        mainWindow.setWaiting(false);
		AppContext.setModalDialogOpen(true);
		optionsDialog.setVisible(true);
		AppContext.setModalDialogOpen(false);
		// Settings are saved only when confirmed.
		if(optionsDialog.isConfirmed())
		{
			
			AppContext.getSettings().save();
		}
        // Disposed whether or not it was confirmed.
        optionsDialog.dispose();
	}
}
