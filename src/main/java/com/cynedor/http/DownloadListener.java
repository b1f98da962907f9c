package com.cynedor.http;

/**
 * Receives the progress of a file download run by a {@link DownloadTask}.
 */
public interface DownloadListener {

	/**
	 * Called after each block read, and with 100 percent when the download is done.
	 * 
	 * @param reporter
	 *            the state of the download
	 */
	void onProgress(ProgressReporter reporter);

	/**
	 * Called when the download failed; the reporter holds the error.
	 * 
	 * @param reporter
	 *            the state of the download
	 */
	void onFailure(ProgressReporter reporter);
}
