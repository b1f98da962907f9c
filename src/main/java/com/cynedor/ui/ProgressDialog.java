package com.cynedor.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

/**
 * A dialog that shows the progress of a job running in the background:
 * a message, a progress bar and a button to cancel the job. It is not
 * modal, so the code that opens it goes on to start the job.
 */
public class ProgressDialog extends Flags {
	protected TextLabel messageLabel;
	protected JProgressBar progressBar;
	protected LocalizedButton cancelButton;

	/**
	 * Creates a progress dialog with an indeterminate bar.
	 * @param owner the owning frame
	 */
	public ProgressDialog(MainFrame owner) {
		super(owner, false);
		buildUi(0, 100);
		setIndeterminate(true);
	}

	/**
	 * Creates a progress dialog with an indeterminate bar.
	 * @param owner the owning dialog
	 */
	public ProgressDialog(Flags owner) {
		super(owner, false);
		buildUi(0, 100);
		setIndeterminate(true);
	}

	/**
	 * Creates a progress dialog whose bar runs from min to max.
	 * @param owner the owning frame
	 * @param min lowest value of the bar
	 * @param max highest value of the bar
	 */
	public ProgressDialog(MainFrame owner, int min, int max) {
		super(owner, false);
		buildUi(min, max);
	}

	private void buildUi(int min, int max) {
		JPanel panel = new JPanel(new BorderLayout(0, 8));
		panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		messageLabel = new TextLabel(" ", SwingConstants.CENTER);
		panel.add(messageLabel, BorderLayout.NORTH);
		progressBar = new JProgressBar(min, max);
		progressBar.setPreferredSize(new Dimension(300, progressBar.getPreferredSize().height));
		panel.add(progressBar, BorderLayout.CENTER);
		JPanel buttonPanel = new JPanel();
		cancelButton = new LocalizedButton(UIManager.getString("OptionPane.cancelButtonText"));
		buttonPanel.add(cancelButton);
		panel.add(buttonPanel, BorderLayout.SOUTH);
		getContentPane().add(panel, BorderLayout.CENTER);
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
	}

	/** Sizes the dialog to its contents and centres it over its owner. */
	public void initialize() {
		setDefaultSize(getPreferredSize());
	}

	/**
	 * Sizes the dialog to its contents and centres it over a component.
	 * @param component the component to centre over
	 */
	public void centerOn(Component component) {
		pack();
		Dimension size = getSize();
		if (component == null || !component.isShowing()) {
			setDialogSize(size);
			return;
		}
		Point origin = component.getLocationOnScreen();
		Dimension area = component.getSize();
		setLocation(origin.x + (area.width - size.width) / 2, origin.y + (area.height - size.height) / 2);
	}

	/**
	 * Shows the localised title of a resource key.
	 * @param key resource key or plain text
	 */
	public void setCaption(String key) {
		setTitle(key == null ? null : settings.getStringOrDefault(key, key));
	}

	/**
	 * Shows a message.
	 * @param message resource key or plain text
	 */
	public void setMessage(String message) {
		messageLabel.setMessage(message);
	}

	/**
	 * Shows a message built from a format template.
	 * @param template resource key of the template
	 * @param args substitution arguments
	 */
	public void setMessage(String template, Object[] args) {
		messageLabel.setFormattedMessage(template, args);
	}

	/**
	 * Shows a message built from a format template.
	 * @param template resource key of the template
	 * @param args substitution arguments
	 */
	public void setFormattedMessage(String template, Object[] args) {
		messageLabel.setFormattedMessage(template, args);
	}

	/**
	 * Moves the bar to a value, which makes it determinate.
	 * @param value the value reached
	 */
	public void setProgress(int value) {
		progressBar.setIndeterminate(false);
		progressBar.setValue(value);
	}

	/** Makes the bar run without a value. */
	public void setIndeterminate() {
		setIndeterminate(true);
	}

	/**
	 * Makes the bar run without a value, or show its value.
	 * @param indeterminate true when the extent of the job is unknown
	 */
	public void setIndeterminate(boolean indeterminate) {
		progressBar.setIndeterminate(indeterminate);
	}

	/**
	 * Makes the bar show its value, or run without one.
	 * @param determinate true when the extent of the job is known
	 */
	public void setDeterminate(boolean determinate) {
		progressBar.setIndeterminate(!determinate);
	}

	/**
	 * Shows or hides the cancel button.
	 * @param cancelable true if the job can be cancelled
	 */
	public void setCancelable(boolean cancelable) {
		cancelButton.setVisible(cancelable);
	}

	/**
	 * Lets a listener hear the cancel button.
	 * @param listener the listener
	 */
	public void setListener(ActionListener listener) {
		cancelButton.addActionListener(listener);
	}

	/** Returns the cancel button, for the caller to listen to. */
	public LocalizedButton getCancelButton() {
		return cancelButton;
	}
}
