package com.cynedor.ui;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.TransferHandler;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import com.cynedor.util.AppLogger;
import com.cynedor.util.Settings;

/**
 * A label that shows the image of a record (a cover, a photo). When drops
 * are enabled the user can drop an image file or an image on it; the image
 * is scaled to the target size and the change listeners are told. Without
 * an image of its own the label shows its default image.
 */
public class ImageLabel extends JLabel implements ActionListener {

	/** the image shown when the record has none */
	private Image defaultImage;

	/** the largest image file taken, in bytes; 0 for any size */
	private int sizeLimit;

	/** the size images are scaled to, or null to keep their size */
	private Dimension targetSize;

	/** whether scaling keeps the image's proportions */
	private boolean keepAspect;

	/** whether the menu of the label is off */
	private boolean popupSuppressed;

	private boolean dropEnabled;

	/** the name of the image, for the file dialogs */
	private String title;

	private Vector changeListeners = new Vector();

	private JPopupMenu popup;

	private JMenuItem openItem;

	private JMenuItem saveItem;

	/** Creates the label without an image. */
	public ImageLabel() {
		super();
		addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent event) {
				showPopup(event);
			}

			public void mouseReleased(MouseEvent event) {
				showPopup(event);
			}
		});
	}

	/**
	 * Sets the default image and shows it.
	 * @param image the image
	 */
	public void setImage2(Image image) {
		defaultImage = image;
		setIcon(image == null ? null : new ImageIcon(image));
	}

	/**
	 * Lets the user drop images on the label, or stops it.
	 * @param enabled true to take drops
	 */
	public void setDropEnabled(boolean enabled) {
		dropEnabled = enabled;
		setTransferHandler(enabled ? new ImageDropHandler() : null);
	}

	/**
	 * Sets the largest image file taken.
	 * @param bytes the size in bytes; 0 for any size
	 */
	public void setSizeLimit(int bytes) {
		sizeLimit = bytes;
	}

	/** Same as {@link #setSizeLimit(int)}. */
	public void setDropMode(int bytes) {
		setSizeLimit(bytes);
	}

	/**
	 * Sets the size that new images are scaled to.
	 * @param size the size, or null to keep the images' size
	 */
	public void setTargetSize(Dimension size) {
		targetSize = size;
	}

	/** Same as {@link #setTargetSize(Dimension)}. */
	public void setPreviewSize(Dimension size) {
		setTargetSize(size);
	}

	/**
	 * Sets whether scaling keeps the proportions of an image.
	 * @param keep true to keep them
	 */
	public void setKeepAspect(boolean keep) {
		keepAspect = keep;
	}

	/**
	 * Turns the menu of the label (open and save an image file) off or on.
	 * @param suppressed true for no menu
	 */
	public void setPopupSuppressed(boolean suppressed) {
		popupSuppressed = suppressed;
	}

	/**
	 * Turns the menu of the label on or off.
	 * @param editable true for the menu
	 */
	public void setImageEditable(boolean editable) {
		setPopupSuppressed(!editable);
	}

	/**
	 * Sets the name of the image, the title of its file dialogs.
	 * @param title the name
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Sets the tool tip for a label that takes drops or for one that doesn't.
	 * @param dropKey resource key of the tip when drops are enabled
	 * @param viewKey resource key of the tip otherwise
	 */
	public void updateTooltip(String dropKey, String viewKey) {
		setToolTipText(Settings.getInstance().getString(dropEnabled ? dropKey : viewKey));
	}

	/**
	 * Adds a listener told when the user changes the image.
	 * @param listener the listener
	 */
	public void addChangeListener(ChangeListener listener) {
		changeListeners.addElement(listener);
	}

	private void fireChange() {
		ChangeEvent event = new ChangeEvent(this);
		for (int i = 0; i < changeListeners.size(); i++) {
			((ChangeListener) changeListeners.elementAt(i)).stateChanged(event);
		}
	}

	/**
	 * Shows the image of a file, scaled, and tells the listeners. A missing,
	 * unreadable or too large file leaves the image as it is.
	 * @param path the path of the file; null takes none
	 * @return whether the image was taken
	 */
	public boolean loadImageFile(String path) {
		if (path == null) {
			return false;
		}
		File file = new File(path);
		if (!file.isFile() || (sizeLimit > 0 && file.length() > sizeLimit)) {
			return false;
		}
		try {
			BufferedImage image = ImageIO.read(file);
			if (image == null) {
				return false;
			}
			showImage(image);
			return true;
		} catch (IOException e) {
			AppLogger.mainLogger.debug(e, e);
			return false;
		}
	}

	/** Lets the user choose an image file and shows its image. */
	public void openFileChooser() {
		JFileChooser chooser = new JFileChooser();
		chooser.setDialogTitle(title);
		if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) {
			return;
		}
		if (!loadImageFile(chooser.getSelectedFile().getPath())) {
			Toolkit.getDefaultToolkit().beep();
		}
	}

	/** Lets the user save the image shown in a PNG file. */
	public void saveImage() {
		if (!(getIcon() instanceof ImageIcon)) {
			return;
		}
		JFileChooser chooser = new JFileChooser();
		chooser.setDialogTitle(title);
		if (chooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) {
			return;
		}
		try {
			ImageIO.write(toBufferedImage(((ImageIcon) getIcon()).getImage(), null), "png", chooser.getSelectedFile());
		} catch (IOException e) {
			AppLogger.mainLogger.debug(e, e);
			Toolkit.getDefaultToolkit().beep();
		}
	}

	/** Shows the default image again and tells the listeners. */
	public void restoreImage() {
		setImage2(defaultImage);
		fireChange();
	}

	/**
	 * Shows an image scaled to the target size and tells the listeners.
	 * @param image the image
	 */
	protected void showImage(Image image) {
		setIcon(new ImageIcon(toBufferedImage(image, targetSize)));
		fireChange();
	}

	/** Draws an image into an RGB image of the given size, or of its own. */
	private BufferedImage toBufferedImage(Image image, Dimension size) {
		// an ImageIcon waits until the image is loaded
		image = new ImageIcon(image).getImage();
		int width = image.getWidth(null);
		int height = image.getHeight(null);
		if (size != null && size.width > 0 && size.height > 0 && width > 0 && height > 0) {
			if (keepAspect) {
				double scale = Math.min((double) size.width / width, (double) size.height / height);
				width = Math.max(1, (int) Math.round(width * scale));
				height = Math.max(1, (int) Math.round(height * scale));
			} else {
				width = size.width;
				height = size.height;
			}
		}
		BufferedImage result = new BufferedImage(Math.max(1, width), Math.max(1, height), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = result.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.drawImage(image, 0, 0, result.getWidth(), result.getHeight(), null);
		g.dispose();
		return result;
	}

	private void showPopup(MouseEvent event) {
		if (popupSuppressed || !event.isPopupTrigger()) {
			return;
		}
		if (popup == null) {
			popup = new JPopupMenu();
			openItem = new JMenuItem(UIManager.getString("FileChooser.openButtonText"));
			openItem.addActionListener(this);
			popup.add(openItem);
			saveItem = new JMenuItem(UIManager.getString("FileChooser.saveButtonText"));
			saveItem.addActionListener(this);
			popup.add(saveItem);
		}
		openItem.setEnabled(dropEnabled);
		saveItem.setEnabled(getIcon() instanceof ImageIcon);
		popup.show(this, event.getX(), event.getY());
	}

	/** Runs an item of the menu. */
	public void actionPerformed(ActionEvent event) {
		if (event.getSource() == openItem) {
			openFileChooser();
		} else if (event.getSource() == saveItem) {
			saveImage();
		}
	}

	/** Takes a dropped image file or image. */
	private class ImageDropHandler extends TransferHandler {

		public boolean canImport(JComponent component, DataFlavor[] flavors) {
			for (int i = 0; i < flavors.length; i++) {
				if (DataFlavor.javaFileListFlavor.equals(flavors[i]) || DataFlavor.imageFlavor.equals(flavors[i])) {
					return true;
				}
			}
			return false;
		}

		public boolean importData(JComponent component, Transferable transferable) {
			try {
				if (transferable.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
					List files = (List) transferable.getTransferData(DataFlavor.javaFileListFlavor);
					if (files.isEmpty()) {
						return false;
					}
					if (loadImageFile(((File) files.get(0)).getPath())) {
						return true;
					}
					Toolkit.getDefaultToolkit().beep();
					return false;
				}
				if (transferable.isDataFlavorSupported(DataFlavor.imageFlavor)) {
					showImage((Image) transferable.getTransferData(DataFlavor.imageFlavor));
					return true;
				}
			} catch (Exception e) {
				AppLogger.mainLogger.debug(e, e);
			}
			return false;
		}
	}
}
