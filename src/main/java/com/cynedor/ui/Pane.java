package com.cynedor.ui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import com.cynedor.util.Settings;

/**
 * A text pane with a message line and a progress bar above it and a button
 * below it: the log of a running job with its stop button, or an editable
 * command line with its run button.
 */
public class Pane extends JPanel {
	private TextLabel messageLabel;
	private JProgressBar progressBar;
	private JTextArea textArea;
	private LocalizedButton button;

	/**
	 * Creates a read-only message log.
	 */
	public Pane() {
		this(8, 40);
		textArea.setEditable(false);
	}

	/**
	 * Creates a pane whose text area has the given size.
	 * @param rows the rows of the text area
	 * @param columns the columns of the text area
	 */
	public Pane(int rows, int columns) {
		setLayout(new BorderLayout());
		JPanel statusPanel = new JPanel(new BorderLayout());
		messageLabel = new TextLabel();
		statusPanel.add(messageLabel, BorderLayout.NORTH);
		progressBar = new JProgressBar();
		statusPanel.add(progressBar, BorderLayout.SOUTH);
		add(statusPanel, BorderLayout.NORTH);
		textArea = new JTextArea(rows, columns);
		textArea.setLineWrap(true);
		textArea.setWrapStyleWord(true);
		add(new JScrollPane(textArea), BorderLayout.CENTER);
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		button = new LocalizedButton();
		buttonPanel.add(button);
		add(buttonPanel, BorderLayout.SOUTH);
	}

	/** Returns the button of the pane. */
	public LocalizedButton getButton() {
		return button;
	}

	/**
	 * Appends a line to the text.
	 * @param message the line; null is ignored
	 */
	public void addMessage(String message) {
		if (message == null) {
			return;
		}
		if (textArea.getDocument().getLength() > 0) {
			textArea.append("\n");
		}
		textArea.append(message);
	}

	/** Shows a message on the message line. */
	public void setMessage(String message) {
		messageLabel.setText(message);
	}

	/**
	 * Shows a formatted resource message on the message line.
	 * @param key the resource key of the message pattern
	 * @param args the values put into the pattern
	 */
	public void setMessage(String key, Object[] args) {
		messageLabel.setText(Settings.getInstance().format(key, args));
	}

	/** Sets the value of the progress bar. */
	public void setValue(int value) {
		progressBar.setValue(value);
	}

	/** Sets the maximum of the progress bar. */
	public void setMaximum(int maximum) {
		progressBar.setMaximum(maximum);
	}

	/** Returns the message on the message line. */
	public String getMessage() {
		return messageLabel.getText();
	}

	/** Replaces the text. */
	public void setText(String text) {
		textArea.setText(text);
	}

	/** Allows or forbids editing the text. */
	public void setEditable(boolean editable) {
		textArea.setEditable(editable);
	}

	/** Returns the position after the last character of the text. */
	public int getEndPosition() {
		return textArea.getDocument().getLength();
	}

	/**
	 * Moves the caret to a position and scrolls it into view.
	 * @param position the text position
	 */
	public void scrollTo(int position) {
		textArea.setCaretPosition(Math.max(0, Math.min(position, getEndPosition())));
	}
}
