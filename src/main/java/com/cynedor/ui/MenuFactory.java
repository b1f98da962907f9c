package com.cynedor.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.KeyboardFocusManager;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.text.JTextComponent;

import com.cynedor.actions.HelpManager;

/**
 * Base of the application windows that have a menu bar and a tool bar.
 * It builds the menu bar with its File and Edit menus and the tool bar,
 * keeps the standard menu items that subclasses create and add, enables
 * the Edit items for the focused text field when the Edit menu opens, and
 * saves and restores its bounds under a window id. Subclasses override
 * the hooks isMainWindow, isDialog, hasMenus, showHelp, refreshView and
 * closeWindow.
 */
public abstract class MenuFactory extends MainFrame implements MenuListener {
	protected JMenuBar menuBar;
	protected JMenu fileMenu;
	protected JMenu editMenu;
	protected JMenu helpMenu;
	protected BasePanel toolBar;

	protected JMenuItem newItem;
	protected JMenuItem openItem;
	protected JMenuItem closeItem;
	protected JMenuItem saveItem;
	protected JMenuItem saveAsItem;
	protected JMenuItem exitItem;
	protected JMenuItem undoItem;
	protected JMenuItem cutItem;
	protected JMenuItem copyItem;
	protected JMenuItem pasteItem;
	protected JMenuItem clearItem;
	protected JMenuItem deleteItem;
	protected JMenuItem selectAllItem;
	protected JMenuItem helpItem;
	protected JMenuItem searchItem;
	protected JMenuItem indexItem;
	protected JMenuItem onlineItem;
	protected JMenuItem updatesItem;
	protected JMenuItem checkItem;
	protected JMenuItem registerItem;
	protected JMenuItem supportItem;
	protected JMenuItem licenseItem;
	protected JMenuItem releaseNotesItem;
	protected JMenuItem tipsItem;
	protected JMenuItem aboutItem;
	protected JMenuItem diagnosticsItem;

	/** The id under which the window's bounds are saved. */
	protected String windowId;

	/** Creates the window with its menu bar and tool bar. */
	public MenuFactory() {
		super();
		buildBars();
	}

	/**
	 * Creates the window with its menu bar and tool bar.
	 * @param titleKey resource key of the title
	 */
	public MenuFactory(String titleKey) {
		super();
		setTitle(titleKey == null ? null : settings.getStringOrDefault(titleKey, titleKey));
		buildBars();
	}

	private void buildBars() {
		menuBar = new JMenuBar();
		fileMenu = new JMenu();
		fileMenu.addMenuListener(this);
		menuBar.add(fileMenu);
		editMenu = new JMenu();
		editMenu.addMenuListener(this);
		menuBar.add(editMenu);
		if (hasMenus()) {
			setJMenuBar(menuBar);
		}
		toolBar = new BasePanel();
		getContentPane().add(toolBar, BorderLayout.NORTH);
	}

	/**
	 * Creates a menu item with an icon and an action command.
	 * @param displayString resource key of the text
	 * @param iconName name of the icon
	 * @param actionCommand the action command; null uses the text
	 * @param listener the listener of the item
	 * @return the item
	 */
	public static JMenuItem createMenuItem(String displayString, String iconName, String actionCommand,
			ActionListener listener) {
		return createIconMenuItem(displayString, iconName, actionCommand, listener);
	}

	/**
	 * Sets the id under which the window's bounds are saved.
	 * @param id the window id
	 */
	public void setWindowId(String id) {
		windowId = id;
	}

	/** Returns the id under which the window's bounds are saved. */
	public String getWindowId() {
		return windowId;
	}

	/**
	 * Sets the window id and restores the bounds saved under it.
	 * @param id the window id
	 */
	public void initFrame(String id) {
		setWindowId(id);
		restoreBounds(id);
	}

	/**
	 * Shows the wait cursor and the busy state of the status line.
	 * @param busy true while a job runs
	 */
	public void setBusy(boolean busy) {
		setWaiting(busy);
		getStatusBar().setBusy(busy);
	}

	/**
	 * Minimises the window or restores it.
	 * @param iconified true to minimise
	 */
	public void setIconified(boolean iconified) {
		setState(iconified ? Frame.ICONIFIED : Frame.NORMAL);
	}

	/**
	 * Stores an option of the window in the settings.
	 * @param key the option key
	 * @param value the value
	 */
	public void setOption(String key, boolean value) {
		settings.setBoolean(key, value);
	}

	/** Whether this is the application's main window. */
	public boolean isMainWindow() {
		return false;
	}

	/** Whether the window serves as a dialog of the main window. */
	public boolean isDialog() {
		return false;
	}

	/** Whether the window shows its menu bar. */
	public boolean hasMenus() {
		return true;
	}

	/** Shows the help topic of the window. */
	public void showHelp() {
		HelpManager.showTopicPanel(this, windowId);
	}

	/** Lays out and repaints the window's contents. */
	public void refreshView() {
		validate();
		repaint();
	}

	/** Closes the main window; hides any other window. */
	public void closeWindow() {
		if (isMainWindow()) {
			close();
			return;
		}
		setVisible(false);
	}

	/** Saves the window's bounds under its id, then closes it. */
	@Override
	public void close() {
		if (windowId != null) {
			saveWindowState(windowId, false);
		}
		super.close();
	}

	/**
	 * Enables the Edit items for the focused text component when the Edit
	 * menu opens.
	 */
	public void menuSelected(MenuEvent event) {
		if (event.getSource() != editMenu) {
			return;
		}
		Component focused = KeyboardFocusManager.getCurrentKeyboardFocusManager().getPermanentFocusOwner();
		boolean text = focused instanceof JTextComponent;
		boolean editable = false;
		boolean selection = false;
		boolean content = false;
		if (text) {
			JTextComponent field = (JTextComponent) focused;
			editable = field.isEditable() && field.isEnabled();
			selection = field.getSelectionStart() != field.getSelectionEnd();
			content = field.getDocument().getLength() > 0;
		}
		boolean clipboard = false;
		if (editable) {
			try {
				clipboard = Toolkit.getDefaultToolkit().getSystemClipboard().isDataFlavorAvailable(DataFlavor.stringFlavor);
			} catch (IllegalStateException e) {
				clipboard = false;
			}
		}
		enable(cutItem, editable && selection);
		enable(copyItem, selection);
		enable(pasteItem, clipboard);
		enable(clearItem, editable && selection);
		enable(selectAllItem, content);
	}

	private static void enable(JMenuItem item, boolean enabled) {
		if (item != null) {
			item.setEnabled(enabled);
		}
	}

	public void menuDeselected(MenuEvent event) {
		// the items keep their state until the menu opens again
	}

	public void menuCanceled(MenuEvent event) {
		// the items keep their state until the menu opens again
	}
}
