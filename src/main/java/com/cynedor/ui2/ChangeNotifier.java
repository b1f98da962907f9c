package com.cynedor.ui2;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Vector;

import com.csvreader.CsvWriter;
import com.cynedor.ui.PanelListener;
import com.cynedor.ui.ProgressEvent;

/**
 * Writes the items of a library as comma-separated values, for the archive
 * that an image export panel writes beside the images: a header record of the
 * library's columns, then a record for each item with its values. After its
 * values a record names the item's images, one field for each image the item
 * has, up to the number asked for; the name is the one the image export gives
 * the item's image, followed by the number of the image.
 */
public class ChangeNotifier {

	/** the extension of the archive file */
	private static final String EXTENSION = ".csv";

	/** the field separator */
	private static final char SEPARATOR = ',';

	/** the library written */
	private final Book library;

	/**
	 * @param library the library whose items are written
	 */
	public ChangeNotifier(Book library) {
		this.library = library;
	}

	/** Returns the name of the archive file: the library's item table, as a CSV file. */
	public String getArchiveFileName() {
		return library.getTableName() + EXTENSION;
	}

	/**
	 * Writes the header record: the names of the library's columns.
	 * 
	 * @param output where to write; left open
	 * @throws IOException if writing fails
	 */
	public void writeHeader(OutputStream output) throws IOException {
		CsvWriter csv = new CsvWriter(new OutputStreamWriter(output), SEPARATOR);
		String[] columns = library.getColumnNamesList();
		for (int i = 0; i < columns.length; i++) {
			csv.write(columns[i]);
		}
		csv.endRecord();
		csv.flush();
	}

	/**
	 * Writes a record for each item of the library.
	 * 
	 * @param output where to write; left open
	 * @param maxImages the most images named in an item's record
	 * @param listener told of each item written; may be null
	 * @return the number of items written
	 * @throws IOException if writing fails
	 */
	public int writeRecords(OutputStream output, int maxImages, PanelListener listener) throws IOException {
		Vector items = library.queryList(new Vector());
		if (items == null) {
			return 0;
		}
		CsvWriter csv = new CsvWriter(new OutputStreamWriter(output), SEPARATOR);
		String[] columns = library.getColumnNamesList();
		int images = Math.min(maxImages, MediaObject.IMAGE_COUNT);
		int count = 0;
		for (int i = 0; i < items.size(); i++) {
			MediaObject item = (MediaObject) items.elementAt(i);
			for (int c = 0; c < columns.length; c++) {
				csv.write(item.getFormattedColumnValue(columns[c]));
			}
			for (int n = 1; n <= images; n++) {
				if (item.getImageData(false, n, false) != null || item.getImageData(true, n, false) != null) {
					csv.write(item.getImageName(0) + n);
				}
			}
			csv.endRecord();
			count++;
			if (listener != null) {
				ProgressEvent event = new ProgressEvent(this);
				event.setCurrent(count);
				event.setTotal(items.size());
				listener.itemAdded(event);
			}
		}
		csv.flush();
		return count;
	}
}
