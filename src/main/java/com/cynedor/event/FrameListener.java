package com.cynedor.event;

import java.util.EventListener;

/**
 * A view registered with the main frame that takes part in the frame's menu
 * and toolbar commands. Both methods return false when the view is not the
 * one shown in the frame, so the frame asks the next view.
 */
public interface FrameListener extends EventListener {

	/** Switches the request on if the view can carry out its command now. */
	boolean updateAction(ActionRequest request);

	/** Carries out the command of the request. */
	boolean handleAction(ActionRequest request);

}
