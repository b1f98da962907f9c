package com.cynedor.ui2;

import com.csvreader.CsvReader;
import com.cynedor.dialog.BaseDatabase;
import com.cynedor.transfer.TransferPayload;
import com.cynedor.ui.PanelListener;
import com.cynedor.util.AppLogger;
import com.cynedor.util.CancellableTask;
import com.cynedor.util.ErrorDialog;
import com.cynedor.util.FileUtils;
import com.cynedor.util.Settings;
import com.cynedor.util.TextUtils2;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

import javax.imageio.IIOException;
import javax.imageio.ImageIO;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public abstract class AbstractImageExportPanel extends JPanel implements BrowseView {
	protected com.cynedor.ui.StatusBar statusBar;
	protected java.awt.datatransfer.Clipboard clipboard;
	protected java.awt.datatransfer.DataFlavor flavor;
	protected ObjectListView list;
	protected int currentIndex;
	protected AbstractMediaTableModel owner;
	protected int count;
	protected int[] selectedRows;
	protected FormPanel application;
	protected int processedCount;
	protected int totalCount;
	protected int errorCount;
	protected int skippedCount;
	protected String label;
	protected boolean running;
	protected boolean aborted;

	protected static Settings settings;

	private static final String[] STRINGS;

	// decodes the packed text table
	static {
		String[] decoded = new String[52];
		int index = 0;
		String packed = "";
		int packedLength = packed.length();
		char segmentLength = '\u000f';
		int position = -1;
		int key = 93;
		boolean secondPart = false;
		while (true) {
			if (packed.isEmpty()) break;
			position++;
			char[] chars = packed.substring(position, position + segmentLength).toCharArray();
			int charIndex = 0;
			do {
				int mask;
				switch (charIndex % 7) {
					case 0:
						mask = 67;
						break;
					case 1:
						mask = 113;
						break;
					case 2:
						mask = 6;
						break;
					case 3:
						mask = 30;
						break;
					case 4:
						mask = 49;
						break;
					case 5:
						mask = 109;
						break;
					default:
						mask = 114;
						break;
				}
				chars[charIndex] = (char) (chars[charIndex] ^ (key ^ mask));
				charIndex++;
			} while (charIndex < chars.length);
			decoded[index++] = new String(chars).intern();
			if ((position += segmentLength) < packedLength) {
				segmentLength = packed.charAt(position);
				continue;
			}
			if (secondPart) {
				break;
			}
			packed = "";
			packedLength = packed.length();
			segmentLength = '#';
			position = -1;
			key = 92;
			secondPart = true;
		}
		STRINGS = decoded;
	}

	public AbstractImageExportPanel(AppSettings appSettings, FormPanel application2) {
		initSettings();
	}

	public void initSettings() {
		settings = Settings.getInstance();
	}

	public ObjectListView getRecords() {
		return list;
	}

	public DataFlavor getFlavor() {
		return flavor;
	}

	public boolean commitRecords() {
		if (list != null) {
			if (!list.stopEditing()) {
				return false;
			}
			list.restoreLayout();
		}
		return true;
	}

	public abstract Transferable createTransferable();


	public void invokeInUi(int capacity) {
		DeferredCall call = new DeferredCall(this, capacity);
		try {
			SwingUtilities.invokeAndWait(call);
		}
		catch (Exception e) {
		}
	}

	public abstract TransferPayload buildPayload(Transferable transferable);

	public void notifyOnUi(int capacity) {
		DeferredCall3 call = new DeferredCall3(this, capacity);
		try {
			SwingUtilities.invokeAndWait(call);
		}
		catch (Exception e) {
		}
	}


	public void writeArchive(String directory, PanelListener listener) {
		this.aborted = false;
		com.cynedor.ui.ProgressEvent progressEvent = new com.cynedor.ui.ProgressEvent(this);
		File csvFile;
		final boolean debug = AppSettings.debugFlag() != 0;
		ChangeNotifier notifier = new ChangeNotifier(AppSettings.getNotifier());
		int maxImages = 3;
		switch (settings.getInt(STRINGS[37])) {
			case 1:
				maxImages = 1;
				if (!debug) {
					break;
				}
			case 2:
				maxImages = 2;
				if (!debug) {
					break;
				}
			case 0:
			case 3:
				maxImages = 3;
				if (!debug) {
					break;
				}
			case 4:
				maxImages = 4;
				if (!debug) {
					break;
				}
			case 5:
				maxImages = 5;
				if (!debug) {
					break;
				}
			case 6:
				maxImages = 6;
				if (!debug) {
					break;
				}
			case 7:
				maxImages = 7;
				if (!debug) {
					break;
				}
			case 8:
				maxImages = 8;
				if (!debug) {
					break;
				}
			case 9:
				maxImages = 9;
				break;
			default:
				break;
		}
		try {
			csvFile = new File(FileUtils.joinPath(directory, notifier.getArchiveFileName()));
			Object[] args = new Object[]{csvFile.getAbsolutePath()};
			AppLogger.detailLogger.debug(settings.format(STRINGS[26], args));
			if (csvFile.exists()) {
				if (!csvFile.delete()) {
					if (listener != null) {
						AppLogger.detailLogger.debug(settings.format(STRINGS[21], args));
						progressEvent.setMessage(settings.format(STRINGS[41], args));
						listener.itemRemoved(progressEvent);
					}
				}
				else {
					//file deleted
					AppLogger.detailLogger.debug(settings.format(STRINGS[40], args));
				}
			}
			FileOutputStream output = new FileOutputStream(csvFile);
			notifier.writeHeader(output);
			this.processedCount = notifier.writeRecords(output, maxImages, listener);
			output.close();
		}
		catch (java.io.IOException e) {
			if (listener != null) {
				String[] args3 = new String[]{TextUtils2.describeException(e)};
				progressEvent.setMessage(settings.format(STRINGS[29], args3));
				listener.itemRemoved(progressEvent);
			}
			AppLogger.mainLogger.debug(e, e);
		}
		catch (Exception e) {
			AppLogger.mainLogger.debug(e, e);
		}
		this.aborted = false;
	}

	/**
	 * Writes the image data of the records to files in an image subdirectory of the given location.
	 *
	 * @param remoteLocation
	 * @param listener
	 */
	public void exportImages(String remoteLocation, PanelListener listener) {
		this.aborted = false;
		final boolean debug = AppSettings.debugFlag() != 0;
		com.cynedor.ui.ProgressEvent progressEvent = new com.cynedor.ui.ProgressEvent(this);
		MediaObject mediaObj = null;
		int imageNumber = settings.getInt(STRINGS[39], 0);
		int offlineFormat = settings.getInt(STRINGS[13], 0);
		String suffix = settings.getString(STRINGS[33] + offlineFormat, null);
		if (TextUtils2.isEmpty(suffix)) {
			progressEvent.setMessage(settings.getString(STRINGS[0]) + STRINGS[45]);
			listener.itemRemoved(progressEvent);
			return;
		}
		int nameSource = settings.getInt(STRINGS[47], 0);
		String baseName = settings.getString(STRINGS[19] + nameSource, null);
		if (TextUtils2.isEmpty(baseName)) {
			progressEvent.setMessage(settings.getString(STRINGS[15]) + STRINGS[44]);
			listener.itemRemoved(progressEvent);
			return;
		}
		File directory;
		try {
			//make sure the target directory exists
			//and remove the old files from it
			directory = new File(FileUtils.joinPath(remoteLocation, settings.getString(STRINGS[25])));
			Object[] logMessage = new Object[]{directory.getAbsolutePath()};
			AppLogger.detailLogger.debug(settings.format(STRINGS[31], logMessage));
			if (!directory.exists()) {
				directory.mkdir();
			}
			else {//if dir exists, we depopulate it
				File[] files = directory.listFiles();
				if (files != null) {
					for (File file : files) {
						if (file.isFile()) {
							file.delete();
						}
					}
				}
				else {
					FileUtils.deleteFile(directory);
					directory.mkdir();
				}
			}
			ByteArrayInputStream byteArrayInputStream;
			String imageFileName;
			int selectionSource = settings.getInt(STRINGS[48], 1);
			int useTotalCount = count;
			selectedRows = null;
			if (selectionSource == 3) {
				useTotalCount = list.getSelectedRows().length;
				selectedRows = list.getSelectedRows();
			}
			for (int i = 0; i < useTotalCount; i++) {
				File imagePath = null;
				try {
					processedCount++;
					if (listener != null) {
						progressEvent.setProgress(i + 1);
						progressEvent.setTotal(useTotalCount);
						listener.itemAdded(progressEvent);
					}
					if (selectionSource != 3) {
						mediaObj = (MediaObject) list.getItem(i);
						if (debug) {
							mediaObj = (MediaObject) list.getItem(selectedRows[i]);
						}
					}
					else {
						mediaObj = (MediaObject) list.getItem(selectedRows[i]);
					}
					byte[] allImageData = null;
					switch (imageNumber) {
						case 0:
							allImageData = mediaObj.getImage1Data(false);
							break;
						case 1:
							allImageData = mediaObj.getImage2Data(false);
							break;
						case 2:
							allImageData = mediaObj.getImage3Data(false);
							break;
						case 3:
							allImageData = mediaObj.getImage4Data(false);
							break;
						case 4:
							allImageData = mediaObj.getLargeImage1Data(false);
							break;
						case 5:
							allImageData = mediaObj.getLargeImage2Data(false);
							break;
						case 6:
							allImageData = mediaObj.getLargeImage3Data(false);
							break;
						case 7:
							allImageData = mediaObj.getLargeImage4Data(false);
							break;
					}
					if (allImageData == null) {
						AppLogger.detailLogger.debug(STRINGS[12] + mediaObj.getRowKeyStr());
						skippedCount++;
						if (!debug) {
							continue;
						}
					}

					imageFileName = mediaObj.getImageName(nameSource);
					if (TextUtils2.isEmpty(imageFileName)) {
						//we've lost the name...
						AppLogger.detailLogger.debug(STRINGS[5] + baseName + STRINGS[43] + mediaObj.getRowKeyStr());
						skippedCount++;
						if (!debug) {
							continue;
						}
					}

					//we have a name and an image; construct the filename and write it --only the first 25 unless registered
					if (settings.isRegistered() || (i < 25)) {
						ImageIO.setUseCache(false);
						byteArrayInputStream = new ByteArrayInputStream(allImageData);
						BufferedImage bufferedImage = null;
						try {
							bufferedImage = ImageIO.read(byteArrayInputStream);
						}
						catch (IIOException e) {
							e.printStackTrace();
						}

						byteArrayInputStream.close();
						if (bufferedImage == null) {
							AppLogger.detailLogger.debug(STRINGS[38] + mediaObj.getRowKeyStr());
							skippedCount++;
							if (!debug) {
								continue;
							}
						}

						String newFileName = FileUtils.ensureSuffix(FileUtils.joinPath(directory.getAbsolutePath(), imageFileName), suffix);
						imagePath = new File(newFileName);
						//make sure we don't have another one with the same name
						if (imagePath.exists()) {
							imagePath.delete();
						}

						imagePath.createNewFile();
						imagePath.delete();
						AppLogger.mainLogger.debug(STRINGS[35] + mediaObj.getRowKeyStr() + STRINGS[7] + imagePath.getName() + "");
						ImageIO.write(bufferedImage, suffix, imagePath);
						AppLogger.detailLogger.debug(STRINGS[23] + mediaObj.getRowKeyStr() + STRINGS[22] + imagePath.getName() + "");
						if (aborted) {
							if (!debug) {
								break;
							}
						}
					}
				}
				catch (IOException e) {
					if (listener != null) {
						String[] args = new String[]{imagePath.getAbsolutePath(), TextUtils2.describeException(e)};
						progressEvent.setMessage(settings.format(STRINGS[27], args));
						listener.itemRemoved(progressEvent);
					}
					AppLogger.detailLogger.debug(STRINGS[36] + TextUtils2.describeException(e) + STRINGS[14] + mediaObj.getRowKeyStr() + STRINGS[28] + imagePath.getAbsolutePath() + "");
					AppLogger.mainLogger.debug(e, e);
				}
			}
		}
		catch (Exception e) {
			ErrorDialog.showError(STRINGS[42], e);
			if (mediaObj != null) {
				AppLogger.detailLogger.debug(STRINGS[50] + TextUtils2.describeException(e) + STRINGS[9] + mediaObj.getRowKeyStr());
			}
			else {
				AppLogger.detailLogger.debug(STRINGS[3] + TextUtils2.describeException(e) + STRINGS[34]);
			}
			AppLogger.mainLogger.debug(e, e);
		}
		this.aborted = false;
	}

	public abstract int resolveIndex(int i);


	public CancellableTask openRecords(String condition, boolean randomize) {
		if (list != null) {
			list.scrollToSelection();
		}
		return createRecords(condition, randomize);
	}

	protected CancellableTask openDefault() {
		application.setActiveField(25);
		String condition = BaseDatabase.booleanToString(true);
		String table = application.getValueTextFor(25, condition);
		return openRecords(table, false);
	}

	protected abstract CancellableTask createRecords(String condition, boolean randomize);

	public void showReport() {
		new ReportDialog(AppContext.getInstance()).setVisible(true);
	}

	public abstract String getTitle();

	public abstract String getSubtitle();

	public abstract void refresh();

	public void updateVisibility(boolean simple) {
		if (!simple && settings.getBoolean(STRINGS[46])) {
		}
	}

	public abstract void dispose();

	public void clearState() {
		list = null;
		currentIndex = -1;
	}

	public abstract void prepare();

	@Override
	public int getSortColumn() {
		return processedCount;
	}

	@Override
	public int getSortOrder() {
		return totalCount;
	}

	public int getErrorCount() {
		return errorCount;
	}

	public int getSkippedCount() {
		return skippedCount;
	}

	public void moveTo(int x) {
		list.restoreLayout();
		list.setKey(STRINGS[4] + x);
	}

	protected String[] readHeaders(String[] defaults) {
		final boolean debug = AppSettings.debugFlag() != 0;

		String[] values = null;
		if (settings.getBoolean(STRINGS[51])) {
			try {
				CsvReader reader = CsvReader.parse(settings.getString(STRINGS[18], "").replace(STRINGS[32], STRINGS[6]).replace(STRINGS[16], STRINGS[1]));
				reader.readRecord();
				values = reader.getValues();
			}
			catch (java.io.IOException e) {
				e.printStackTrace();
			}
		}
		else {
			//prefer the column names of the list
			if (list != null) {
				values = list.getColumnNames();
			}
			//otherwise fall back to the given defaults
			if (values == null) {
				values = defaults;
			}
		}

		AppLogger.mainLogger.debug(STRINGS[8] + values.length + STRINGS[2]);
		for (String value : values) {
			AppLogger.mainLogger.debug(STRINGS[11] + value);
			if (debug) {
				break;
			}
		}
		return values;
	}

	protected String[] appendEmptyColumn(String[] values) {
		if (values != null) {
			int len = values.length;
			values = Arrays.copyOf(values, len + 1);
			values[len] = STRINGS[49];
		}
		return values;
	}

	protected String buildImagePath(MediaObject mediaObject) {
		String imageFileName;
		String imageDirectory = settings.getString(STRINGS[20]);

		if (TextUtils2.isEmpty(imageDirectory)) {
			return "";
		}

		int imageNumber = settings.getInt(STRINGS[24], 0);

		int offlineFormat = settings.getInt(STRINGS[33], 0);
		String suffix = settings.getString(STRINGS[33] + offlineFormat, null);
		if (TextUtils2.isEmpty(suffix)) {
			return "";
		}

		int nameSource = settings.getInt(STRINGS[19], 0);
		String baseName = settings.getString(STRINGS[19] + nameSource, null);
		if (TextUtils2.isEmpty(baseName)) {
			return "";
		}

		byte[] imageData = null;
		switch (imageNumber) {
			case 0:
				imageData = mediaObject.getImage1Data(false);
				break;
			case 1:
				imageData = mediaObject.getImage2Data(false);
				break;
			case 2:
				imageData = mediaObject.getImage3Data(false);
				break;
			case 3:
				imageData = mediaObject.getImage4Data(false);
				break;
			case 4:
				imageData = mediaObject.getLargeImage1Data(false);
				break;
			case 5:
				imageData = mediaObject.getLargeImage2Data(false);
				break;
			case 6:
				imageData = mediaObject.getLargeImage3Data(false);
				break;
			case 7:
				imageData = mediaObject.getLargeImage4Data(false);
				break;
		}
		if (imageData == null) {
			return "";
		}

		imageFileName = mediaObject.getImageName(nameSource);
		if (TextUtils2.isEmpty(imageFileName)) {
			//we've lost the name...
			return "";
		}
		imageDirectory = imageDirectory + FileUtils.ensureSuffix(imageFileName, suffix);
		return imageDirectory;
	}


	protected String escapeText(String value) {
		if (TextUtils2.isEmpty(value)) {
			return value;
		}
		return value.replace(STRINGS[10], STRINGS[17]).replace("\r", STRINGS[30]).replace("\n", STRINGS[30]);
	}

}
