package com.cynedor.ui;

import javax.swing.Icon;
import javax.swing.JLabel;

import com.cynedor.util.Settings;

/**
 * A label whose text is given as a resource key and shown in its
 * localised form. A key without a resource is shown as it is, and a
 * null text leaves the label empty.
 */
public class TextLabel extends JLabel {

	/** Creates an empty label. */
	public TextLabel() {
		super();
	}

	/**
	 * Creates a label showing the localised text of a key.
	 * @param key resource key or plain text
	 */
	public TextLabel(String key) {
		super(localize(key));
	}

	/**
	 * Creates a label showing the localised text of a key.
	 * @param key resource key or plain text
	 * @param alignment horizontal alignment (a SwingConstants value)
	 */
	public TextLabel(String key, int alignment) {
		super(localize(key), alignment);
	}

	/**
	 * Creates a label showing an icon.
	 * @param icon the icon
	 */
	public TextLabel(Icon icon) {
		super(icon);
	}

	/** Returns the localised text of a key, or the key itself. */
	private static String localize(String key) {
		if (key == null) {
			return null;
		}
		return Settings.getInstance().getStringOrDefault(key, key);
	}

	/**
	 * Shows the localised text of a resource key.
	 * @param key resource key
	 */
	public void setTextKey(String key) {
		setText(localize(key));
	}

	/**
	 * Shows the resource text of a key; a key without a resource empties the label.
	 * @param key resource key
	 */
	public void setLocalizedText(String key) {
		setText(Settings.getInstance().getString(key));
	}

	/**
	 * Shows the localised text of a resource key.
	 * @param key resource key or plain text
	 */
	public void showText(String key) {
		setText(localize(key));
	}

	/**
	 * Replaces the text and lays out the label's container again, as the
	 * new text may need another width.
	 * @param key resource key or plain text
	 */
	public void updateText(String key) {
		setText(localize(key));
		revalidate();
	}

	/**
	 * Shows a message, localised when it is a resource key.
	 * @param message resource key or plain text
	 */
	public void setMessage(String message) {
		setText(localize(message));
	}

	/**
	 * Shows a message built from a format template and its arguments.
	 * @param template resource key of the format template
	 * @param args substitution arguments
	 */
	public void setFormattedMessage(String template, Object[] args) {
		setText(Settings.getInstance().format(template, args));
	}
}
