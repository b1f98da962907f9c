/*
 * Runnable that refreshes the owning frame's controller when run.
 */
package com.cynedor.album;

class ShutdownTask implements Runnable
{
    final MainFrame owner;

    ShutdownTask(MainFrame owner)
    {
        this.owner = owner;
    }

	@Override
	public void run()
	{
		MainFrame.getController(owner).refresh();
	}
}
