package com.cynedor.event;

import java.util.EventObject;
import java.util.Vector;

/**
 * A menu or toolbar command sent by the frame to its views. A view asked to
 * update an action switches it on with {@link #setEnabled(boolean)}; a view
 * asked to handle it reads the command, the media id and the reset flag.
 */
public class ActionRequest extends EventObject {

	private String command;

	private boolean enabled;

	private boolean reset;

	private long mediaId = -1L;

	private Vector query;

	/** Creates a request sent from the given component or frame. */
	public ActionRequest(Object source) {
		super(source);
	}

	public void setCommand(String command) {
		this.command = command;
	}

	public String getCommand() {
		return command;
	}

	/** Same as {@link #getCommand()}. */
	public String getAction() {
		return command;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}

	/** Asks the handling view to reset its history, i.e. start a new entry. */
	public void setFlag(boolean reset) {
		this.reset = reset;
	}

	/** Same as {@link #setFlag(boolean)}. */
	public void setAsync(boolean reset) {
		this.reset = reset;
	}

	/** Same as {@link #setFlag(boolean)}. */
	public void setWait(boolean reset) {
		this.reset = reset;
	}

	public boolean isReset() {
		return reset;
	}

	/** Same as {@link #isReset()}. */
	public boolean isForced() {
		return reset;
	}

	/** Same as {@link #isReset()}. */
	public boolean isNewEntry() {
		return reset;
	}

	/** Sets the id of the media record the request is about, -1 for none. */
	public void setMediaId(long mediaId) {
		this.mediaId = mediaId;
	}

	public long getRowKey() {
		return mediaId;
	}

	/** Same as {@link #getRowKey()}. */
	public long getItemId() {
		return mediaId;
	}

	/** Same as {@link #getRowKey()}. */
	public long getObjectId() {
		return mediaId;
	}

	public Vector getQuery() {
		return query;
	}

	/** Same as {@link #getQuery()}. */
	public Vector getColumnEdits() {
		return query;
	}

}
