package com.cynedor.ui2;

import com.cynedor.util.CancellableTask;

/**
 * A job that runs a task in the background for a panel, whose running state
 * {@link RefreshRunnable} copies into it; nothing in the programs makes one
 * (only the left-out ActionBinding reads one).
 */
public class ReaderAction {
	/** whether the task was running when last looked at on the event thread */
	public boolean running;

	/** the task, once one was started */
	protected CancellableTask queue;
}
