package com.cynedor.event;

import java.util.EventListener;

/**
 * Callback of a long action (create, open, import, log in...) that is told how it ended.
 */
public interface CompletionListener extends EventListener {

	/** The action finished; a negative code of the result means it failed. */
	void onResult(Result result);

	/** The action was given up and should be offered again. */
	void onRetry();

	/** The action closed without a result. */
	void onClose();

}
