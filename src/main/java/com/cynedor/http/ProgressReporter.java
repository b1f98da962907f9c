package com.cynedor.http;

import com.cynedor.util.TextUtils2;

import java.text.NumberFormat;

/**
 * State of a file download that a {@link DownloadTask} hands to its
 * {@link DownloadListener}: file name and size, percent done, speed and error.
 */
public class ProgressReporter {

	/**
	 * The task that reports
	 */
	private final DownloadTask task;

	/**
	 * Size of the file in bytes, 0 or less if the server did not tell
	 */
	private long totalSize;

	/**
	 * Name of the file being downloaded
	 */
	private String fileName;

	/**
	 * Percent done
	 */
	private int percent;

	/**
	 * Current speed in kilobytes per second
	 */
	private float speed;

	/**
	 * Set when the download failed
	 */
	private boolean failed;

	/**
	 * Error of a failed download
	 */
	private Exception error;

	/**
	 * Create the reporter of a download task.
	 * 
	 * @param task
	 *            the task that reports
	 */
	public ProgressReporter(DownloadTask task) {
		this.task = task;
	}

	public void setTotalSize(long totalSize) {
		this.totalSize = totalSize;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileName() {
		return fileName;
	}

	public void setPercent(int percent) {
		this.percent = percent;
	}

	public int getPercent() {
		return percent;
	}

	/**
	 * Set the current speed
	 * 
	 * @param speed
	 *            kilobytes per second
	 */
	public void setSpeed(float speed) {
		this.speed = speed;
	}

	/**
	 * Get the current speed
	 * 
	 * @return kilobytes per second
	 */
	public float getAmount() {
		return speed;
	}

	/**
	 * Get the size of the file as text
	 * 
	 * @return whole kilobytes, in the user's number format
	 */
	public String getDetail() {
		return NumberFormat.getIntegerInstance().format(totalSize / 1024);
	}

	/**
	 * Is there something to tell the user besides the progress? That is the
	 * case when the server did not tell the size of the file, so the percent
	 * done means nothing.
	 * 
	 * @return true if the size of the file is unknown
	 */
	public boolean hasNotice() {
		return totalSize <= 0;
	}

	public void setFailed(boolean failed) {
		this.failed = failed;
	}

	public void setError(Exception error) {
		this.error = error;
	}

	public Exception getException() {
		return error;
	}

	/**
	 * Get the error message of a failed download
	 * 
	 * @return the message, or null if the download did not fail
	 */
	public String getMessage() {
		if (!failed || error == null) {
			return null;
		}
		return TextUtils2.describeException(error);
	}
}
