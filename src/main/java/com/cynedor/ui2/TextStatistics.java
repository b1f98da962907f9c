package com.cynedor.ui2;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * Counts of a written output file: pages (separated by form feeds), lines,
 * words and characters.
 */
class TextStatistics {
	private int pageCount;
	private int lineCount;
	private int wordCount;
	private int charCount;

	/**
	 * Counts the text of a file. A missing or unreadable file counts nothing.
	 * @param file the file
	 * @param encoding the encoding of the file, or null for the default one
	 */
	TextStatistics(File file, String encoding) {
		if (file == null || !file.isFile()) {
			return;
		}
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			Reader reader = encoding == null ? new InputStreamReader(in) : new InputStreamReader(in, encoding);
			count(reader);
		} catch (IOException e) {
			// counts stay as far as they got
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					// ignore
				}
			}
		}
	}

	private void count(Reader reader) throws IOException {
		boolean inWord = false;
		boolean lineOpen = false;
		int c;
		while ((c = reader.read()) != -1) {
			if (pageCount == 0) {
				pageCount = 1;
			}
			if (c == '\f') {
				pageCount++;
			}
			if (c == '\n') {
				lineCount++;
				lineOpen = false;
			} else if (c != '\r') {
				lineOpen = true;
			}
			if (Character.isWhitespace((char) c)) {
				inWord = false;
			} else {
				charCount++;
				if (!inWord) {
					wordCount++;
					inWord = true;
				}
			}
		}
		if (lineOpen) {
			lineCount++;
		}
	}

	/** Returns the number of pages. */
	public int getPageCount() {
		return pageCount;
	}

	/** Returns the number of lines. */
	public int getLineCount() {
		return lineCount;
	}

	/** Returns the number of words. */
	public int getWordCount() {
		return wordCount;
	}

	/** Returns the number of characters other than white space. */
	public int getCharCount() {
		return charCount;
	}
}
