package com.cynedor.ui;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JPanel;

import com.cynedor.util.ScreenInfo;
import com.cynedor.util.Settings;

/**
 * Base class of the dialogs: a dialog owned by a main frame or by another
 * dialog, which sizes itself centred over its owner and can block input
 * with its glass pane. Its static int getters are the obfuscator's opaque
 * predicates and are 0 at run time.
 */
public class Flags extends JDialog {
	/** The settings and resource store. */
	public static Settings settings;

	/** Value recorded by setFlag. */
	private static int flag;

	private JPanel glassPane;

	/**
	 * Creates a dialog owned by a frame.
	 * @param owner the owning frame
	 * @param modal true for a modal dialog
	 */
	public Flags(MainFrame owner, boolean modal) {
		super(owner, modal);
		init();
	}

	/**
	 * Creates a dialog owned by another dialog.
	 * @param owner the owning dialog
	 * @param modal true for a modal dialog
	 */
	public Flags(Flags owner, boolean modal) {
		super(owner, modal);
		init();
	}

	/**
	 * Creates a titled dialog owned by a frame.
	 * @param owner the owning frame
	 * @param title the title
	 * @param modal true for a modal dialog
	 */
	public Flags(MainFrame owner, String title, boolean modal) {
		super(owner, title, modal);
		init();
	}

	/**
	 * Creates a titled dialog owned by another dialog.
	 * @param owner the owning dialog
	 * @param title the title
	 * @param modal true for a modal dialog
	 */
	public Flags(Flags owner, String title, boolean modal) {
		super(owner, title, modal);
		init();
	}

	private void init() {
		settings = Settings.getInstance();
		glassPane = (JPanel) getGlassPane();
		glassPane.addMouseListener(new OwnerMouseHandler(this));
		glassPane.addMouseMotionListener(new MouseMotionHandler(this));
	}

	/**
	 * Returns the window that owns this dialog.
	 * @return the owner frame or dialog
	 */
	public Window getWindow() {
		return getOwner();
	}

	/**
	 * Gives the dialog a size, kept within the screen, and centres it over
	 * its owner.
	 * @param width width in pixels
	 * @param height height in pixels
	 */
	public void setDialogSize(int width, int height) {
		Dimension screen = ScreenInfo.getScreenSize();
		setSize(Math.min(width, screen.width), Math.min(height, screen.height));
		positionDialog();
	}

	/**
	 * Centres the dialog, at its present size, over its owner, or over the
	 * screen when the owner is not showing, keeping it on the screen.
	 */
	public void positionDialog() {
		Dimension screen = ScreenInfo.getScreenSize();
		Dimension size = getSize();
		Rectangle area;
		Window owner = getOwner();
		if (owner != null && owner.isShowing()) {
			area = owner.getBounds();
		} else {
			area = new Rectangle(0, 0, screen.width, screen.height);
		}
		int x = area.x + (area.width - size.width) / 2;
		int y = area.y + (area.height - size.height) / 2;
		if (x + size.width > screen.width) {
			x = screen.width - size.width;
		}
		if (y + size.height > screen.height) {
			y = screen.height - size.height;
		}
		if (x < 0) {
			x = 0;
		}
		if (y < 0) {
			y = 0;
		}
		setLocation(x, y);
	}

	/**
	 * Gives the dialog a size and centres it over its owner.
	 * @param size the size; null keeps the packed size
	 */
	public void setDialogSize(Dimension size) {
		if (size == null) {
			pack();
			size = getSize();
		}
		setDialogSize(size.width, size.height);
	}

	/**
	 * Sizes the dialog to its packed size, but at least to the given size,
	 * and centres it over its owner.
	 * @param width smallest width in pixels
	 * @param height smallest height in pixels
	 */
	public void setDefaultSize(int width, int height) {
		pack();
		Dimension packed = getSize();
		setDialogSize(Math.max(width, packed.width), Math.max(height, packed.height));
	}

	/**
	 * Sizes the dialog to its packed size, but at least to the given size.
	 * @param size the smallest size
	 */
	public void setDefaultSize(Dimension size) {
		setDefaultSize(size.width, size.height);
	}

	/**
	 * Shows the wait cursor and blocks mouse input while busy.
	 * @param waiting true while busy
	 */
	public void setWaiting(boolean waiting) {
		if (waiting) {
			glassPane.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			glassPane.setVisible(true);
			return;
		}
		glassPane.setCursor(Cursor.getDefaultCursor());
		glassPane.setVisible(false);
	}

	public static int value() {
		return 0;
	}

	public static int altValue() {
		return 0;
	}

	public static int getFlag() {
		return 0;
	}

	public static int getAltFlag() {
		return 0;
	}

	public static int primaryFlag() {
		return 0;
	}

	public static int secondaryFlag() {
		return 0;
	}

	public static int controlFlag() {
		return 0;
	}

	public static int current() {
		return 0;
	}

	public static int mode() {
		return 0;
	}

	public static int iterationFlag() {
		return 0;
	}

	public static int getDebugMode() {
		return 0;
	}

	public static int getTraceMode() {
		return 0;
	}

	/**
	 * Records an obfuscator counter; the predicates above do not read it.
	 * @param value the counter
	 */
	public static void setFlag(int value) {
		flag = value;
	}
}
