package com.cynedor.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import com.cynedor.util.Settings;

/**
 * The status line at the foot of a frame. It shows one message, either
 * until the next one or, for a timed message, for a number of milliseconds
 * after which it returns to the default status text.
 */
public class StatusBar extends JPanel {
	private static Settings resources;
	protected TextLabel messageLabel;
	private Dimension panelSize;

	/** Creates an empty status line. */
	public StatusBar() {
		resources = Settings.getInstance();
		setLayout(new BorderLayout());
		setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
		messageLabel = new TextLabel(" ");
		add(messageLabel, BorderLayout.CENTER);
	}

	/**
	 * Shows a message until the next one.
	 * @param text resource key or plain text
	 */
	public void setMessage(String text) {
		setMessage(this, localize(text));
	}

	/**
	 * Shows a status message until the next one.
	 * @param text resource key or plain text
	 */
	public void setStatus(String text) {
		setMessage(text);
	}

	/**
	 * Shows a message and paints it at once, for callers busy on the event thread.
	 * @param text resource key or plain text
	 */
	public void showMessage(String text) {
		setMessage(text);
		paintImmediately(0, 0, getWidth(), getHeight());
	}

	/**
	 * Shows a message for a time.
	 * @param text resource key or plain text
	 * @param millis how long the message stays
	 * @param revert true to show the default status text afterwards
	 */
	public void showMessage(String text, long millis, boolean revert) {
		showMessage(text);
		new DelayedRepaintTask(this, millis, revert).start2();
	}

	/**
	 * Shows a message built from a format template.
	 * @param template resource key of the template
	 * @param args substitution arguments
	 */
	public void showFormattedMessage(String template, Object[] args) {
		showMessage(resources.format(template, args));
	}

	/**
	 * Shows a status message until the next one.
	 * @param text resource key or plain text
	 */
	public void showStatus(String text) {
		showMessage(text);
	}

	/**
	 * Shows a status message for a time.
	 * @param text resource key or plain text
	 * @param millis how long the message stays
	 * @param revert true to show the default status text afterwards
	 */
	public void showStatus(String text, int millis, boolean revert) {
		showMessage(text, millis, revert);
	}

	/** Takes whether a timed message is showing; the status line keeps no such mark, as nothing reads it. */
	public void setActive(boolean active) {
	}

	/** Shows a text as it is. */
	protected void showText(String text) {
		setMessage(this, text);
	}

	private static String localize(String text) {
		if (text == null) {
			return null;
		}
		return resources.getStringOrDefault(text, text);
	}

	/** Takes whether a timed message is showing on a status line; see {@link #setActive(boolean)}. */
	static void setActive(StatusBar bar, boolean active) {
	}

	/** Shows a text as it is on a status line. */
	static void setMessage(StatusBar bar, String text) {
		// an empty label would collapse the line
		if (text == null || text.length() == 0) {
			bar.messageLabel.setText(" ");
		} else {
			bar.messageLabel.setText(text);
		}
	}

	/** Returns the resource store of the status lines. */
	static Settings getResources() {
		return resources;
	}

	/** Returns the size last measured for painting a status line. */
	static Dimension getPanelSize(StatusBar bar) {
		return bar.panelSize;
	}

	/** Stores the size measured for painting a status line. */
	static void setPanelSize(StatusBar bar, Dimension size) {
		bar.panelSize = size;
	}
}
