package com.cynedor.ui2;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.imageio.IIOException;
import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

import com.cynedor.ui.SortableTableModel;
import com.cynedor.util.AppLogger;
import com.cynedor.util.FileUtils;
import com.cynedor.util.Settings;

class ThumbnailTableModel extends SortableTableModel {
	private Settings resources2;

	//	 Cache for requested icons.
	private Hashtable iconCache;

	final ResultsPanel owner;

	private static final String[] STRINGS;

	static {
		// Decodes the string table; every entry after the first is prefixed by its length.
		String[] decoded = new String[6];
		int count = 0;
		String encoded = "";
		int length = encoded.length();
		char entryLength = '\u0013';
		int pos = -1;
		while (true) {
			if (encoded.isEmpty()) break;
			String entry = encoded.substring(++pos, pos + entryLength);
			decoded[count++] = decode(entry, 90);
			if ((pos += entryLength) >= length)
				break;
			entryLength = encoded.charAt(pos);
		}
		encoded = "";
		length = encoded.length();
		entryLength = '\u0015';
		pos = -1;
		while (true) {
			if (encoded.isEmpty()) break;
			String entry = encoded.substring(++pos, pos + entryLength);
			decoded[count++] = decode(entry, 59);
			if ((pos += entryLength) >= length)
				break;
			entryLength = encoded.charAt(pos);
		}
		STRINGS = decoded;
	}

	private static String decode(String entry, int seed) {
		char[] chars = entry.toCharArray();
		int i = 0;
		do {
			int key;
			switch (i % 7) {
			case 0:
				key = 63;
				break;
			case 1:
				key = 52;
				break;
			case 2:
				key = 25;
				break;
			case 3:
				key = 88;
				break;
			case 4:
				key = 59;
				break;
			case 5:
				key = 47;
				break;
			default:
				key = 32;
				break;
			}
			chars[i] = (char) (chars[i] ^ (seed ^ key));
			i++;
		} while (i < chars.length);
		return new String(chars).intern();
	}

	public ThumbnailTableModel(ResultsPanel owner) {
		super();
		this.owner = owner;
		initialize();
	}

	/**
	 * Initializer.
	 */
	private void initialize() {
		resources2 = Settings.getInstance();
		iconCache = new Hashtable(60);
		// Load the fallback icon used when an item has no image data.
		try {
			ResultsPanel.setThumbnail(owner, new ImageIcon(FileUtils.readBytes(resources2.getSetting(STRINGS[3]))));
			ResultsPanel.setThumbnail(owner, owner.scaleIcon(ResultsPanel.getThumbnail(owner)));
		}
		catch (Exception e) {
			AppLogger.mainLogger.debug(STRINGS[5]);
			e.printStackTrace();
		}
	}

	/**
	 * Clears the image cache.
	 */
	public void clearCache() {
		AppLogger.mainLogger.debug(STRINGS[0]);
		iconCache = new Hashtable(60);
	}

	/**
	 * @return Returns the columnCount.
	 */
	@Override
	public int getColumnCount() {
		return ResultsPanel.columnCountOf(owner);
	}

	@Override
	public String getColumnName(int col) {
		return " ";
	}

	/**
	 * @see com.cynedor.ui.SortableTableModel#getColumnType(int)
	 */
	@Override
	public int getColumnType(int i) {
		return -1;
	}

	/**
	 * @return Returns the rowCount.
	 */
	@Override
	public int getRowCount() {
		int defaultRows = 0;
		if (ResultsPanel.itemsOf(owner) != null) {
			if (ResultsPanel.itemsOf(owner).size() == 0)
				return 0;
			if (ResultsPanel.columnCountOf(owner) == 0)
				return ResultsPanel.itemsOf(owner).size();
			defaultRows = ResultsPanel.itemsOf(owner).size() / ResultsPanel.columnCountOf(owner);
			if ((ResultsPanel.itemsOf(owner).size() % ResultsPanel.columnCountOf(owner)) != 0)
				defaultRows++;
		}
		return defaultRows;
	}

	/**
	 * @param rowIndex
	 *            the row for which the value is to be returned
	 * @param columnIndex
	 *            the column for which the value is to be returned
	 * @return Object The object for the cell at the given row/cell index for
	 *         this table model
	 */
	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		AppLogger.mainLogger.debug(STRINGS[4] + rowIndex + "" + columnIndex + STRINGS[2]);
		int currentPos = (rowIndex * ResultsPanel.columnCountOf(owner)) + columnIndex;
		if (currentPos >= ResultsPanel.itemsOf(owner).size())
			return null;
		// map the cell position to the sorted item index
		int translatedIndex = ResultsPanel.itemModelOf(owner).toItemIndex(currentPos);
		MediaObject image = (MediaObject) ResultsPanel.itemsOf(owner).elementAt(translatedIndex);
		ImageIcon anImage = loadIcon(image.getRowKeyStr(), image.getImage1Data(false));
		if (anImage != null)
			anImage.setDescription(image.getItemTitle());
		return anImage;
	}

	@Override
	public String getColumnHeader(int column) {
		return null;
	}

	/**
	 * Loads an icon from image data, using the icon cache.
	 * 
	 * @param cacheKey
	 *            The key under which the icon is cached.
	 * @param data
	 *            The image data.
	 * @return
	 */
	public ImageIcon loadIcon(String cacheKey, byte[] data) {
		int flags = AppContext.getFlags();
		ImageIcon icon = null;
		// Check icon hashtable for an existing icon, and return it directly.
		if ((icon = (ImageIcon) iconCache.get(cacheKey)) != null)
			return icon;
		// Limit hashtable size to 50 entries. If we go over the 50 we remove
		// 10 entries...
		if (iconCache.size() > 50) {
			Enumeration oldestIcons = iconCache.keys();
			for (int i = 0; i < 10; i++) {
				iconCache.remove(oldestIcons.nextElement());
				if (flags != 0)
					break;
			}
		}
		if (data != null) {
			// Not found in hashtable, decode the image data...
			ByteArrayInputStream imageRead = new ByteArrayInputStream(data);
			BufferedImage img = null;
			try {
				try {
					img = ImageIO.read(imageRead);
				}
				catch (IIOException ioe) {
					ioe.printStackTrace();
				}
				// Close the stream to free up resources...
				imageRead.close();
			}
			catch (IOException ioe) {
				ioe.printStackTrace();
			}
			if (img == null)
				return ResultsPanel.getThumbnail(owner);
			icon = new ImageIcon(img);
			icon = owner.scaleIcon(icon);
			if (flags == 0) {
				// Added into cache if scaling gave an icon...
				if (icon != null)
					iconCache.put(cacheKey, icon);
				// Once icon has been loaded it is scaled to fit
				return icon;
			}
		}
		// No image data to load
		AppLogger.mainLogger.debug(STRINGS[1]);
		return ResultsPanel.getThumbnail(owner);
	}
}
