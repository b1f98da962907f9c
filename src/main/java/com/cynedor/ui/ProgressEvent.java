package com.cynedor.ui;

import java.util.EventObject;

/**
 * Progress of a long task, passed to a PanelListener: a message, a bar
 * value and maximum, a count of items done out of a total, and whether
 * the task was cancelled or failed.
 */
public class ProgressEvent extends EventObject {
	private String message;
	private String note;
	private int value;
	private int maximum;
	private int current;
	private int total;
	private boolean cancelled;
	private Throwable error;

	/**
	 * @param source the task that reports its progress
	 */
	public ProgressEvent(Object source) {
		super(source);
	}

	/** Returns the status message. */
	public String getMessage() {
		return message;
	}

	/** Sets the status message. */
	public void setMessage(String message) {
		this.message = message;
	}

	/** Sets a note shown in place of the item count. */
	public void setNote(String note) {
		this.note = note;
	}

	/** Returns the note if one was set, otherwise the message. */
	public String getText() {
		if (note != null) {
			return note;
		}
		return message;
	}

	/** Whether there is a note or a message to show. */
	public boolean hasText() {
		return getText() != null;
	}

	/** Whether a note replaces the display of the item count. */
	public boolean isAlternate() {
		return note != null;
	}

	/** Returns the progress bar value. */
	public int getValue() {
		return value;
	}

	/** Sets the progress bar value. */
	public void setValue(int value) {
		this.value = value;
	}

	/** Sets the progress bar value, as a part of the maximum. */
	public void setProgress(int progress) {
		this.value = progress;
	}

	/** Returns the progress bar maximum. */
	public int getMaximum() {
		return maximum;
	}

	/** Sets the progress bar maximum. */
	public void setMaximum(int maximum) {
		this.maximum = maximum;
	}

	/** Returns the number of the item being worked on, counted from 1. */
	public int getCurrent() {
		return current;
	}

	/** Sets the number of the item being worked on, counted from 1. */
	public void setCurrent(int current) {
		this.current = current;
	}

	/** Returns the number of items to work on. */
	public int getTotal() {
		return total;
	}

	/** Sets the number of items to work on. */
	public void setTotal(int total) {
		this.total = total;
	}

	/** Whether neither an item total nor a maximum is known. */
	public boolean isIndeterminate() {
		return total <= 0 && maximum <= 0;
	}

	/** Whether the task was cancelled. */
	public boolean isCancelled() {
		return cancelled;
	}

	/** Marks the task as cancelled. */
	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}

	/** Marks the task as stopped before its end. */
	public void setStopped(boolean stopped) {
		this.cancelled = stopped;
	}

	/** Returns the error the task failed with, or null. */
	public Throwable getError() {
		return error;
	}

	/** Returns the error the task failed with, or null. */
	public Throwable getException() {
		return error;
	}

	/** Sets the error the task failed with. */
	public void setError(Throwable error) {
		this.error = error;
	}
}
