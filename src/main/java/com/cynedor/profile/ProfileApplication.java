package com.cynedor.profile;

/**
 * A window that takes the values of a profile while it is the active application
 * of the profile dispatcher.
 */
public interface ProfileApplication {

	/**
	 * Called when a value of the profile arrives.
	 */
	void profileChanged(ProfileEvent event);

	/**
	 * Called when this becomes the active application.
	 */
	void profileStarted();

	/**
	 * Called when this stops being the active application.
	 */
	void profileEnded();
}
