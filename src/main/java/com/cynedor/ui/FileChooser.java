package com.cynedor.ui;

import java.awt.FileDialog;
import java.awt.Window;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;

import com.cynedor.util.AppLogger;
import com.cynedor.util.Settings;
import com.cynedor.util.TextUtils2;

/** wraps a file chooser and an AWT FileDialog, using the native dialog when the settings call for it. */
public class FileChooser extends JComponent implements java.io.FilenameFilter {
	protected FileDialog dialog;
	protected AppFileChooser chooser;
	protected JFrame frame;
	protected int filterType;
	protected static Settings settings;
	private static final String[] STRINGS;

	static {
		final String[] strings = new String[52];
		final int count = decodeStrings(strings, 0, "", '\b', 38);
		decodeStrings(strings, count, "", '\u0003', 39);
		STRINGS = strings;
	}

	/** decodes a packed run of length-prefixed chunks into target, returning the next free index */
	private static int decodeStrings(final String[] target, int count, final String packed, char chunkLength, final int seed) {
		if (packed.isEmpty()) return count;
		int pos = -1;
		while (true) {
			pos++;
			final char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
			int i = 0;
			do {
				chars[i] = (char) (chars[i] ^ (seed ^ maskAt(i)));
				i++;
			} while (i < chars.length);
			target[count++] = new String(chars).intern();
			pos += chunkLength;
			if (pos >= packed.length()) return count;
			chunkLength = packed.charAt(pos);
		}
	}

	/** XOR mask for the character at the given position */
	private static int maskAt(final int index) {
		switch (index % 7) {
		case 0:
			return 22;
		case 1:
			return 100;
		case 2:
			return 76;
		case 3:
			return 15;
		case 4:
			return 52;
		case 5:
			return 24;
		default:
			return 28;
		}
	}

	public FileChooser(final Window owner, final String title, final String currentDir) {
		settings = Settings.getInstance();
		this.chooser = new AppFileChooser(owner, title, currentDir);
		if (frame == null) {
			frame = new JFrame();
		}
		this.dialog = new FileDialog(frame, title);
		dialog.setFilenameFilter(this);
		setDialogMode(1);
		setTitle(title);
		this.resetFilters();
		if (!TextUtils2.isBlankString(currentDir)) this.setDirectory(currentDir);
		if (useNativeDialog()) {
			System.setProperty(STRINGS[35], STRINGS[12]);
			System.setProperty(STRINGS[17], STRINGS[12]);
		}
		setSelectionMode(JFileChooser.FILES_ONLY);
	}

	public void setTitle(final String title) {
		dialog.setTitle(title);
		chooser.setDialogTitle(title);
	}

	public java.io.File getDirectory() {
		if (useNativeDialog()) return new java.io.File(dialog.getDirectory());
		else return chooser.getCurrentDirectory();
	}

	public void setDirectory(final String dir) {
		dialog.setDirectory(dir);
		chooser.setCurrentDirectory(new java.io.File(dir));
	}

	public void setDirectory(final java.io.File dir) {
		dialog.setDirectory(dir.getAbsolutePath());
		chooser.setCurrentDirectory(dir);
	}

	public void setDialogMode(final int dialogMode) {
		switch (dialogMode) {
		case 1:
			chooser.setDialogType(1);
			dialog.setMode(FileDialog.LOAD);
			break;
		case 2:
			chooser.setDialogType(2);
			dialog.setMode(FileDialog.SAVE);
			break;
		case 3:
			chooser.setDialogType(3);
			dialog.setMode(FileDialog.SAVE);
			break;
		}
	}

	public void setFilterType(final int iFilterType) {
		this.filterType = iFilterType;
		chooser.setFilterType(this.filterType);
		if (settings.getMode() == 3) {
			if (this.filterType == 5) {
				System.setProperty(STRINGS[32], STRINGS[10]);
				System.setProperty(STRINGS[7], STRINGS[39]);
			} else {
				System.setProperty(STRINGS[35], STRINGS[46]);
				System.setProperty(STRINGS[17], STRINGS[12]);
			}
		}
	}

	/** allow chooser's acceptAllFilesFilter to not be shown */
	public void setAcceptAllFilterUsed(final boolean acceptAllFilterUsed) {
		chooser.setAcceptAllFileFilterUsed(acceptAllFilterUsed);
	}

	public void setApproveButtonText(final String text) {
		chooser.setApproveButtonText(settings.getString(text, text));
	}

	public void setApproveButtonToolTipText(final String text) {
		chooser.setApproveButtonToolTipText(settings.getString(text, text));
	}

	public void resetFilters() {
		this.filterType = -1;
		chooser.resetChoosableFileFilters();
	}

	public void setSelectionMode(final int selectionMode) {
		if (useNativeDialog()) {
			if (selectionMode == JFileChooser.DIRECTORIES_ONLY) {
				setDialogMode(1);
				System.setProperty(STRINGS[42], STRINGS[39]);
			} else {
				System.setProperty(STRINGS[31], STRINGS[12]);
			}
		} else chooser.setFileSelectionMode(selectionMode);
	}

	public void setMultiSelection(final boolean multi) {
		chooser.setCheckExisting(multi);
	}

	public static String getFilterDescription(final int filterType) {
		return AppFileChooser.describeFilter(filterType);
	}

	public String getApproveText() {
		return chooser.getExtension();
	}

	public void showDialog() {
		if (useNativeDialog()) {
			dialog.setVisible(true);
		} else chooser.showChooser();
	}

	public String getSelectedPath() {
		if (useNativeDialog()) {
			if (dialog.getFile() != null) {
				final java.io.File f = new java.io.File(dialog.getDirectory() + dialog.getFile());
				String path = f.getParent();
				if (!path.endsWith(settings.getProperty(STRINGS[23]))) {
					path += settings.getProperty(STRINGS[8]);
				}
				path += f.getName();
				if (getApproveText() != null) {
					int lastDotPos = path.lastIndexOf("");
					if (lastDotPos != -1 && path.substring(lastDotPos).indexOf(settings.getProperty(STRINGS[8])) != -1) lastDotPos = -1;

					if (lastDotPos == -1) {
						path += "" + getApproveText();
					}
				}
				return path;
			}
			return null;
		} else return chooser.getChosenPath();
	}

	public String getSelectedFileName() {
		if (useNativeDialog()) {
			final String fileName = dialog.getFile();
			if (fileName != null) {
				return (new java.io.File(fileName)).getName();
			}
			return null;
		} else return chooser.getSelectedFileName();
	}

	public void setSelectedFile(final java.io.File file) {
		if (file.isDirectory()) {
			this.setDirectory(file);
		} else {
			dialog.setFile(file.getName());
			chooser.setSelectedFile(file);
		}
	}

	private boolean useNativeDialog() {
		if (settings.getMode() == 3) {
			if (settings.isLookAndFeelEnabled()) {
				return false;
			} else {
				return true;
			}
		} else {
			return false;
		}

	}

	@Override
	public boolean accept(final java.io.File dir, final String fileName) {
		final java.io.File f = new java.io.File(dir, fileName);
		if (f.isDirectory()) return true;
		if (f.isHidden()) return false;
		if (filterType == -1) return true;
		String[] sExtensions = null;
		switch (filterType) {
		case 1:
			sExtensions = new String[] { STRINGS[48], STRINGS[1] };
			break;
		case 2:
			sExtensions = new String[] { STRINGS[29], STRINGS[4] };
			break;
		case 3:
			sExtensions = new String[] { STRINGS[13] };
			break;
		case 4:
			sExtensions = new String[] { STRINGS[38], STRINGS[15] };
			break;
		case 5:
			sExtensions = new String[] { STRINGS[47] };
			break;
		case 6:
			sExtensions = new String[] { STRINGS[19], STRINGS[33] };
			break;
		case 7:
			sExtensions = new String[] { STRINGS[18], STRINGS[3], STRINGS[9] };
			break;
		case 8:
			sExtensions = new String[] { STRINGS[41] };
			break;
		case 10:
			sExtensions = new String[] { STRINGS[22] };
			break;
		case 11:
			sExtensions = new String[] { STRINGS[6] };
			break;
		case 12:
			sExtensions = new String[] { STRINGS[38], STRINGS[21] };
			break;
		case 13:
			sExtensions = new String[] { STRINGS[38], STRINGS[14] };
			break;
		case 14:
			sExtensions = new String[] { STRINGS[27] };
			break;
		case 15:
			sExtensions = new String[] { STRINGS[38] };
			break;
		case 16:
			sExtensions = new String[] { STRINGS[38], STRINGS[11], STRINGS[34] };
			break;
		case 17:
			sExtensions = new String[] { STRINGS[5] };
			break;
		case 18:
			sExtensions = new String[] { STRINGS[43] };
			break;
		case 19:
			sExtensions = new String[] { STRINGS[50] };
			break;
		case 20:
			sExtensions = new String[] { STRINGS[28] };
			break;
		case 21:
			sExtensions = new String[] { STRINGS[16], STRINGS[2] };
			break;
		case 22:
			sExtensions = new String[] { STRINGS[30] };
			break;
		case 23:
			sExtensions = new String[] { STRINGS[25] };
			break;
		case 24:
			sExtensions = new String[] { STRINGS[0], STRINGS[37] };
			break;
		case 25:
			sExtensions = new String[] { STRINGS[40] };
			break;
		case 26:
			sExtensions = new String[] { STRINGS[20] };
			break;
		case 27:
			sExtensions = new String[] { STRINGS[49], STRINGS[44] };
			break;
		case 28:
			sExtensions = new String[] { STRINGS[36] };
			break;
		case 29:
			sExtensions = new String[] { STRINGS[51] };
			break;
		case 30:
			sExtensions = new String[] { STRINGS[24] };
			break;
		case 31:
			sExtensions = new String[] { STRINGS[26] };
			break;
		default:
			AppLogger.mainLogger.debug(STRINGS[45] + filterType);
		}

		final String fileName2 = f.getName().toLowerCase();
		if (fileName2.indexOf("") == -1) return true;
		for (int i = 0; i < sExtensions.length; i++) {
			if (fileName2.endsWith("" + sExtensions[i])) return true;
		}
		return false;
	}
}
