package com.cynedor.dialog;

import com.cynedor.util.CancellableTask;

/**
 * Waits briefly, then requests focus on the username field of a connection dialog
 */
class DelayedFocusTask extends CancellableTask
{
	final ConnectionDialog2 owner;

	DelayedFocusTask( ConnectionDialog2 owner)
	{
		this.owner= owner;
	}

	@Override
	public Object compute()
	{
		try
		{
			Thread.sleep(500);
		}
		catch( InterruptedException ex) {}
		return null;
	}

	@Override
	public void onStop()
	{
		ConnectionDialog2.getServerField( owner).requestFocus();
	}
}
