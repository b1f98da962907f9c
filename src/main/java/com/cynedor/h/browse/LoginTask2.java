/*
 * Runs a log-in off the UI thread and then either reports failure or restores the library view.
 * compute calls AuthService.authenticate up to five times, pushing progressValue through
 * progressUpdater on the Swing thread before each attempt, and opens the libraries when the result
 * matches one string-table entry. onStop checks whether any of the book, album or video stores is
 * open: if none is, it hides the progress dialog and shows a formatted error; otherwise it
 * refreshes and restores the view. Both methods read mainWindow's saved state, which limits
 * retries and view restoring.
 */
package com.cynedor.h.browse;

import com.cynedor.dialog.AuthService;
import com.cynedor.ui.Dialogs;
import com.cynedor.util.AppLogger;
import com.cynedor.util.CancellableTask;

import javax.swing.SwingUtilities;

class LoginTask2 extends CancellableTask 
{
	final String userName;
	final String password;
	final Runnable progressUpdater = new RefreshTask(this);
	final MainFrame mainWindow;
	/** progress of the log-in, shown by the progress updater */
	int progressValue;
	/**
	 * Filled once by the static block below and read only by index, as setting keys and messages.
	 */
	private static final String[] strings;
	
	// decodes the string table
	static
	{
		String[] decoded = new String[14];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int chunkLength = 14;
		int position = -1;
		int key = 5;
		boolean secondPart = false;
		while(true)
		{
			if(data.isEmpty()) break;
			position++;
			// position first moves past the length char that follows the previous chunk, so each
			// chunk starts right after it.
			char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int j = 0;
			do
			{
				int mask;
				switch(j % 7)
				{
					case 0:
						mask = 111;
						break;
					case 1:
						mask = 2;
						break;
					case 2:
						mask = 13;
						break;
					case 3:
						mask = 100;
						break;
					case 4:
						mask = 81;
						break;
					case 5:
						mask = 32;
						break;
					default:
						mask = 95;
						break;
				}
				// Each char is XORed with key ^ mask, where mask cycles through seven values by
				// index.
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
			// When the first data runs out, a second pass starts with its own chunk length and
			// key; after the second pass the loop ends.
			if(secondPart)
			{
				break;
			}
			data = "";
			dataLength = data.length();
			chunkLength = 4;
			position = -1;
			key = 43;
			secondPart = true;
		}
		strings = decoded;
	}
	
	LoginTask2(MainFrame mainWindow, String userName, String password)
	{
		super();
		this.mainWindow = mainWindow;
		this.userName = userName;
		this.password = password;
	}
	@Override
	public Object compute()
	{		
		// Read once: when non-null, the loop below stops after one attempt, and onStop never marks
		// the view as selected.
		int[] savedState = mainWindow.getSavedState();
		String loginState = null;
		try
		{
        for(int attempt = 0; attempt < 5; ++attempt)
        {
        	// attempt 0 shows 10, attempt 4 shows 50.
        	progressValue = attempt*10 + 10;
			try
			{
				// invokeAndWait blocks until the updater has run on the Swing thread; failures
				// only skip that progress update.
				SwingUtilities.invokeAndWait(progressUpdater);
			}
			catch(Exception e)
			{
			}
			try
			{
				loginState = AuthService.authenticate(mainWindow, userName, password, strings[12], true);
			}
			catch(Exception e)
			{
				throw e;
			}
			// Without saved state, a match ends the retries at once, skipping the 500 ms pause;
			// otherwise the loop retries up to five times in total.
			if(loginState.equals(strings[2]) && savedState == null)
			{
				break;
			}
			try
			{
				Thread.sleep(500);
			}
			catch (InterruptedException e)
			{
			}
			if(savedState != null)
			{
				break;
			}
        }
        // Every path through compute returns null, so the outcome is carried only by the side
        // effects on mainWindow.
        if(loginState.equals(strings[13]))
        {
        	try
        	{
				mainWindow.openLibraries(
					com.cynedor.ui.MainFrame.settings.getString(strings[9]),
					com.cynedor.ui.MainFrame.settings.getString(strings[4])
				);
        	}
        	catch(Exception e)
        	{
        		throw e;
        	}
        	try
        	{
        		// If opening left all three stores closed, the session is not reset.
        		if(!mainWindow.bookStore.isOpen() &&
        			!mainWindow.albumStore.isOpen() &&
					!mainWindow.videoStore.isOpen())			
        		{
        			return(null);
        		}
        	}
        	catch(Exception e)
        	{
        		throw e;
        	}
			mainWindow.resetSession();
        }
        return(null);
		}
		catch(Exception e)
		{
			// Failures from authenticate, openLibraries or the store checks end up here and are
			// only logged.
			AppLogger.mainLogger.debug(e, e);
			return(null);
		}
        }
	@Override
	public void onStop()
	{
       	int[] savedState = mainWindow.getSavedState();
       	try
		{
			// No open store means the log-in failed: the user name, current user and password are
			// passed to the settings formatter as arguments 0, 1 and 2.
			if(!mainWindow.bookStore.isOpen() &&
				!mainWindow.albumStore.isOpen() &&
				!mainWindow.videoStore.isOpen())
			{
				mainWindow.progressDialog.setProgress(100);
				mainWindow.progressDialog.setVisible(false);
				mainWindow.getStatusBar().setMessage(strings[7]);
				// This early path returns before the last line, so it clears the waiting state
				// itself.
				mainWindow.setWaiting(false);
				Object[] args =
				{
					userName, 
					AuthService.getCurrentUser(), 
					password
				};
				Dialogs.showError(mainWindow.getOwnerFrame(), null, 
					com.cynedor.ui.MainFrame.settings.formatString(strings[0], args), 
					com.cynedor.ui.MainFrame.settings.getString(strings[5])); 
				mainWindow.setBusy(false);
				return;                             
			}
		}
		catch(Exception e)
		{
			throw e;
		}
        try
        {
            mainWindow.updateLibraryView(MainFrame.getDatabase().getFileName());
            mainWindow.progressDialog.setProgress(100);
            mainWindow.progressDialog.setMessage(strings[1]);
            mainWindow.progressDialog.setVisible(false);            
            mainWindow.getStatusBar().setMessage(strings[3]);
            mainWindow.showBookPanel(-1, true);
            // Both settings below default to true when absent.
            if(com.cynedor.ui.MainFrame.settings.getBoolean(strings[6], true))
            {
                CancellableTask task = mainWindow.getCurrentDocument();
                try
    			{
                    if(task != null)
                    {
                        task.start2();
                    }
    			}
    			catch(Exception e)
    			{
    				throw e;
    			}
            }
            boolean selected = false;
	        try
			{
				if(com.cynedor.ui.MainFrame.settings.getBoolean(strings[8], true))
				{
					try
					{
						mainWindow.bookController.selectView(com.cynedor.ui.MainFrame.settings.getInt(strings[10], 0));
						mainWindow.showBookPanel(mainWindow.getFormPanel().getActiveField(), false);
						// selected becomes true only when the view was restored and no saved state
						// exists; in every other case the fallback refresh below runs.
						selected = savedState == null;
					}
					catch(Exception e)
					{
						throw e;
					}
				}
			}
			catch(Exception e)
			{
				throw e;
			}
			if(!selected)
			{
				try
				{
					if(mainWindow.bookController != null)
					{
						mainWindow.bookController.refresh(false);
					}
				}
				catch(Exception e)
				{
					throw e;
				}
				mainWindow.showBookPanel(mainWindow.getFormPanel().getActiveField(), false);
				mainWindow.getContentPanel().setStatus(strings[11]);
			}
			mainWindow.refreshView();
        }
        catch(Exception e)
        {
            // Any failure while restoring the view is only logged, and the waiting state is still
            // cleared below.
            AppLogger.mainLogger.debug(e, e);
        }		
        mainWindow.setWaiting(false);
}
}
