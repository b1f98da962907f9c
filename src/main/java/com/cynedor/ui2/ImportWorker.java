package com.cynedor.ui2;

import com.cynedor.ui.IndexedValue;
import com.cynedor.ui.ProgressEvent;
import com.cynedor.layout.ValueStore;
import com.cynedor.util.AppLogger;
import com.cynedor.util.CancellableTask;
import com.cynedor.util.Settings;
import com.cynedor.util.Pair;

/**
 * <p>ImportWorker runs in the background and applies a field value to every
 * citation listed in the panel, marking each list entry with the outcome.</p>
 */
class ImportWorker extends CancellableTask {
	final ExportPanel panel;
	final int mode;
	ImportWorker(ExportPanel panel, int mode) {
		this.panel = panel;
		this.mode = mode;
	}
	@Override
	public Object compute() {
		int af = AppContext.getControlFlag();
		int size;
		try {
			size = panel.frame.sourceList.getModel().getSize();
			panel.frame.addedCount = 0;
			panel.frame.updatedCount = 0;
			panel.frame.skippedCount = 0;

			// configure field
			ValueStore store = panel.getStore();
			String fieldName = (String)((Pair)store.get2(importImportFormat)).getValue();

			// process each item
			ColumnType columnType = panel.frame.fieldEditor;
			ExportPanel.setPrefix(panel, null);
			AppContext.getDatabase().beginUpdate();
			AppLogger.detailLogger.debug("");
			AppLogger.detailLogger.debug(importStart);
			for (int index = 0; index < size; index++) {

				if ((index + 1) % 1000 == 0) {
					ProgressEvent progressEvent = new ProgressEvent(this);
					progressEvent.setCurrent(index + 1);
					progressEvent.setTotal(size);
					progressEvent.setMessage(Settings.getInstance().getString(importPause));
					panel.itemAdded(progressEvent);
					if (progressEvent.isCancelled() && af == 0) {
						return null;
					}
				}

				ProgressEvent progressEvent = new ProgressEvent(this);
				progressEvent.setCurrent(index + 1);
				progressEvent.setTotal(size);
				panel.itemAdded(progressEvent);
				if (progressEvent.isCancelled() && af == 0) {
					return null;
				}

				IndexedValue indexedValue = (IndexedValue)panel.frame.sourceList.getModel().getElementAt(index);
				String[] citationIds = new String[] { indexedValue.toString() };
				if (this.mode == 4) {
					String citationId = citationIds[0].trim();
					int spaceIndex = citationId.indexOf(" ");
					if (spaceIndex != -1) {
						citationId = citationId.substring(0, spaceIndex);
					}
					citationIds = AppContext.getDatabase().getRowKeysByUpc(citationId);
					if (citationIds == null) {
						indexedValue.setIndex(0);
						AppLogger.detailLogger.debug(citationNotFoundPrefix + indexedValue + citationNotFoundSuffix);
						panel.frame.skippedCount++;
						if (af == 0) {
							continue;
						}
					}
				}
				for (int citationIndex = 0; citationIndex < citationIds.length; citationIndex++) {
					String value = (String)panel.getStore().get2(formFieldValue);
					long citationId = Long.parseLong(citationIds[citationIndex]);
					valueLookup: {
						if (columnType.isExpression()) {
							value = panel.lookupValue(citationId, columnType.getExpression());
							if (af == 0) {
								break valueLookup;
							}
						}
						if (columnType instanceof PlainSource) {
							value = panel.formatCurrency(citationId, fieldName, value);
							if (af == 0) {
								break valueLookup;
							}
						}
						if (columnType instanceof CountColumnType) {
							value = panel.formatNumber(citationId, fieldName, (CountColumnType)columnType);
							if (af == 0) {
								break valueLookup;
							}
						}
						if (columnType instanceof CellInfo) {
							value = panel.formatText(citationId, fieldName, (CellInfo)columnType);
							if (af == 0) {
								break valueLookup;
							}
						}
						if (columnType instanceof FixedSource) {
							value = panel.formatRow((FixedSource)columnType);
						}
					}
					int columns = 0;
					if (columnType instanceof CountedSource) {
						CountedSource countedSource = (CountedSource)columnType;
						int cross = countedSource.getMode();
						if (cross == 3) {
							columns = AppContext.getDatabase().clearColumn(citationId, fieldName);
							if (af != 0) {
								columns = AppContext.getDatabase().setColumnInt(citationId, fieldName, cross);
							}
						} else {
							columns = AppContext.getDatabase().setColumnInt(citationId, fieldName, cross);
						}
						if (af != 0) {
							columns = AppContext.getDatabase().setColumnText(citationId, fieldName, value);
						}
					} else {
						columns = AppContext.getDatabase().setColumnText(citationId, fieldName, value);
					}
					String label = citationIds[citationIndex] + labelSeparator
						+ AppContext.getDatabase().getTitleByKey(citationId);
					outcome: {
						if (columns == 1) {
							indexedValue.setIndex(3);
							indexedValue.setValue(label);
							AppLogger.detailLogger.debug(citationAdded + fieldName + "" + value);
							panel.frame.addedCount++;
							AppContext.getDatabase().markAdded(Long.parseLong(citationIds[citationIndex]));
							if (af == 0) {
								break outcome;
							}
						}
						if (columns == 0) {
							indexedValue.setIndex(4);
							indexedValue.setValue(label);
							AppLogger.detailLogger.debug(citationModified + fieldName + "" + value);
							panel.frame.updatedCount++;
							if (af == 0) {
								break outcome;
							}
						}
						indexedValue.setIndex(0);
						panel.frame.skippedCount++;
					}
					if (af != 0) {
						break;
					}
				}
				if (af != 0) {
					break;
				}
			}
		} catch (Exception e) {
			AppLogger.mainLogger.debug(e, e);
		}
		return null;
	}
	@Override
	public void onStop() {
		try {
			panel.frame.progressPanel.setValue(0);
			panel.frame.progressPanel.setMessage(importStatus);
			ExportPanel.getList(panel).repaint();
			if (panel.frame.fieldEditor instanceof FixedSource) {
				Settings.getInstance().setValue(PREFS_FIELD, ((FixedSource)panel.frame.fieldEditor).getField());
				Settings.getInstance().setValue(PREFS_SPLIT, ((FixedSource)panel.frame.fieldEditor).getStart());
				Settings.getInstance().setValue(JOURNAL_IMPORT, ((FixedSource)panel.frame.fieldEditor).getIncrement());
			}
		} catch (Exception e) {
			AppLogger.mainLogger.debug(e, e);
		}
		ExportPanel.setDirty(panel, true);
		panel.getStore().put2(cancelButton, closeButton);
	}
	@Override
	public void cancel() {
		ExportPanel.setLoading(panel, true);
		super.cancel();
	}

	/**
	 * Decodes the length-prefixed segments of {@code data} into {@code target},
	 * starting at position {@code count}, and returns the next free position.
	 */
	private static int decode(String[] target, int count, String data, char firstLength, int key) {
		if (data.isEmpty()) return count;
		int[] mask = { 70, 100, 25, 88, 70, 69, 58 };
		int length = firstLength;
		int pos = -1;
		while (true) {
			pos++;
			char[] chars = data.substring(pos, pos + length).toCharArray();
			int index = 0;
			do {
				chars[index] = (char)(chars[index] ^ (key ^ mask[index % 7]));
				index++;
			} while (index < chars.length);
			target[count++] = new String(chars).intern();
			pos += length;
			if (pos >= data.length()) {
				return count;
			}
			length = data.charAt(pos);
		}
	}

	private static final String[] strings = new String[15];
	static {
		int count = decode(strings, 0, "", '\u0006', 34);
		decode(strings, count, "", '\f', 11);
	}
	private static final String formFieldValue = strings[0];
	private static final String PREFS_SPLIT = strings[1];
	private static final String importStatus = strings[2];
	private static final String PREFS_FIELD = strings[3];
	private static final String citationAdded = strings[4];
	private static final String labelSeparator = strings[5];
	private static final String importStart = strings[6];
	private static final String importImportFormat = strings[7];
	private static final String citationNotFoundSuffix = strings[8];
	private static final String citationNotFoundPrefix = strings[9];
	private static final String cancelButton = strings[10];
	private static final String citationModified = strings[11];
	private static final String JOURNAL_IMPORT = strings[12];
	private static final String importPause = strings[13];
	private static final String closeButton = strings[14];
}
