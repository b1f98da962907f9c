package com.cynedor.core;

import com.cynedor.profile.ProfileApplication;

/**
 * Keeps the one application that takes the values of a profile at a time.
 * An application is told when it starts and when it stops taking values.
 */
public class ProfileDispatcher {

	private static ProfileDispatcher instance;

	/** the application that takes the values, or null */
	private ProfileApplication application;

	/**
	 * Returns the shared dispatcher.
	 */
	public static synchronized ProfileDispatcher getInstance() {
		if (instance == null) {
			instance = new ProfileDispatcher();
		}
		return instance;
	}

	/**
	 * Makes the given application the one that takes the values; null for none.
	 * The previous application is told that its profile ended, the new one that its profile started.
	 */
	public void setApplication(ProfileApplication newApplication) {
		ProfileApplication old;
		synchronized (this) {
			old = application;
			application = newApplication;
		}
		if (old == newApplication) {
			return;
		}
		if (old != null) {
			old.profileEnded();
		}
		if (newApplication != null) {
			newApplication.profileStarted();
		}
	}
}
