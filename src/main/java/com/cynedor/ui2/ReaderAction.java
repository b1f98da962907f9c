package com.cynedor.ui2;

import java.awt.Component;

import javax.swing.SwingUtilities;

import com.cynedor.ui.PanelListener;
import com.cynedor.util.CancellableTask;

/**
 * A job that a main window runs for one of its panels (see
 * AppContext.createAction): it runs a task in the background and
 * hands the outcome to the panel's listener.
 */
public class ReaderAction {
	/** whether the task was running when last looked at on the event thread */
	public boolean running;

	/** the task, once one was started */
	protected CancellableTask queue;

	/** the panel's listener */
	protected final PanelListener listener;

	/** the component the action works for */
	protected final Component component;

	/**
	 * @param listener the listener told of the outcome
	 * @param component the component the action works for
	 */
	public ReaderAction(PanelListener listener, Component component) {
		this.listener = listener;
		this.component = component;
	}

	/**
	 * Starts a task for the action; the task's result object is this action.
	 * @param task the task
	 */
	public void start(CancellableTask task) {
		queue = task;
		task.setResult(this);
		task.start2();
		SwingUtilities.invokeLater(new RefreshRunnable(this));
	}

	/** Cancels the running task, if any. */
	public void cancel() {
		if (queue != null) {
			queue.cancel();
		}
		running = false;
	}
}
