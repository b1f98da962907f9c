package com.cynedor.model;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

import com.cynedor.ui.StatusBar;

/**
 * The status line of a main frame: besides the message of a StatusBar it
 * shows the progress of a running job, whether the frame is busy, and
 * whether the current record has unsaved changes.
 */
public class ActionState extends StatusBar {
	private JProgressBar progressBar;
	private JLabel modifiedLabel;
	private boolean busy;

	/** Creates an idle status line. */
	public ActionState() {
		super();
		JPanel east = new JPanel(new BorderLayout(4, 0));
		modifiedLabel = new JLabel("*");
		modifiedLabel.setVisible(false);
		east.add(modifiedLabel, BorderLayout.WEST);
		progressBar = new JProgressBar(0, 100);
		progressBar.setVisible(false);
		east.add(progressBar, BorderLayout.CENTER);
		add(east, BorderLayout.EAST);
	}

	/**
	 * Shows a text as it is, without looking it up as a resource key.
	 * @param text the text
	 */
	public void setText(String text) {
		showText(text);
	}

	/**
	 * Shows the status text of a running job.
	 * @param status the text
	 */
	public void update(String status) {
		setText(status);
	}

	/**
	 * Shows the progress of a running job, in percent.
	 * @param percent done so far
	 */
	public void update(int percent) {
		progressBar.setIndeterminate(false);
		progressBar.setValue(percent);
		progressBar.setVisible(true);
	}

	/**
	 * Marks the frame busy, with a running progress bar, or idle.
	 * @param busy true while a job runs
	 */
	public void setBusy(boolean busy) {
		this.busy = busy;
		progressBar.setIndeterminate(busy);
		progressBar.setVisible(busy);
	}

	/**
	 * Marks whether the current record has unsaved changes.
	 * @param modified true when changed
	 */
	public void setModified(boolean modified) {
		modifiedLabel.setVisible(modified);
	}

	/** Clears the message and the progress of the last job. */
	public void clear() {
		setText(null);
		progressBar.setValue(0);
		progressBar.setVisible(busy);
	}

	/** Returns to the idle state: no message, not busy, no changes. */
	public void reset() {
		setBusy(false);
		setModified(false);
		clear();
	}
}
