package com.cynedor.dialog;

import com.cynedor.util.CancellableTask;

/**
 * Waits briefly, then requests focus on the host field of a connection dialog
 */
class DelayedFocusRequest extends CancellableTask
{
	final ConnectionDialog owner;
	DelayedFocusRequest( ConnectionDialog owner)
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
		ConnectionDialog.getHostField( owner).requestFocus();
	}
}
