package com.cynedor.ui2;

import java.awt.Dimension;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import com.cynedor.dialog.ItemManager;
import com.cynedor.event.ActionRequest;
import com.cynedor.event.CompletionListener;
import com.cynedor.event.FrameListener;
import com.cynedor.event.Result;
import com.cynedor.state.ActionState;
import com.cynedor.ui.EscapableDialog;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.MediaQueue;
import com.cynedor.ui.MenuFactory;
import com.cynedor.ui.PanelListener;
import com.cynedor.util.ScreenInfo;
import com.cynedor.util.AppLogger;
import com.cynedor.util.BrowserLauncher;
import com.cynedor.util.CancellableTask;
import com.cynedor.util.Settings;

/**
 * Base of the main frames of the catalogue programs (books, albums, videos)
 * and of the loan client. It holds the open library, which stays the current
 * one for the whole program (the loan client switches between its three),
 * the navigation history of the browse views, and the views' listeners for
 * the frame's actions. It handles the commands every program has (new and
 * open library, help, exit) and passes the others to the views; each program
 * fills in its views through the hooks.
 * <p>
 * The frame made last is the current one. The static int getters whose name
 * says flag, mode or level are the obfuscated callers' opaque predicates and
 * return 0; the edition, variant, export format and layout mode getters
 * return the kind of program, the hint level the platform.
 */
public abstract class AppContext extends MenuFactory implements ActionListener {

	/** kind of program: the book catalogue */
	public static final int BOOKS = 1;

	/** kind of program: the album catalogue */
	public static final int ALBUMS = 2;

	/** kind of program: the video catalogue */
	public static final int VIDEOS = 3;

	/** resource keys of the standard tool bar buttons and menu items: hidden, so none is known (null) */
	private static final String NEW_KEY = null;

	private static final String OPEN_KEY = null;

	private static final String PRINT_KEY = null;

	private static final String EXIT_KEY = null;

	private static final String HELP_KEY = null;

	private static final String ABOUT_KEY = null;

	/** settings key of the libraries opened last, the latest first: hidden, so none is known (null) */
	private static final String RECENT_KEY = null;

	/** the number of recent libraries kept */
	private static final int RECENT_COUNT = 4;

	/** settings key of the web sources that have an item page, the list frames' list (MediaListFrame.setSource); hidden (null) */
	private static final String SOURCES_KEY = MediaListFrame.strings[154];

	/** settings key of the file extensions the program opens its media files by: hidden, so none is known (null) */
	private static final String EXTENSIONS_KEY = null;

	/** field of a source description in the settings: the URL of the item page */
	private static final int ITEM_PAGE = 2;

	/** the frame made last */
	protected static AppContext instance;

	/** the open library, or null */
	protected static Book database;

	/** the kind of program */
	private static int program;

	/** whether a modal dialog of a background task is open */
	private static boolean modalDialogOpen;

	/** value recorded by setModifyFunction */
	private static int modifyFunction;

	/** the library named on the command line, or null */
	protected String fileName;

	/** the standard tool bar buttons */
	protected LocalizedButton newButton;

	protected LocalizedButton openButton;

	protected LocalizedButton printButton;

	protected LocalizedButton helpButton;

	/** the search form of the open library */
	protected FormPanel formPanel;

	/** the navigation history of the browse views */
	protected ActionState history = new ActionState();

	/** the views that handle the frame's actions */
	private Vector frameListeners = new Vector();

	/** the title of the program, without the name of a library */
	private String programTitle;

	/**
	 * Creates the frame and makes it the current one.
	 * @param program the kind of program, BOOKS, ALBUMS or VIDEOS
	 * @param titleKey resource key of the title, also the id of the window
	 */
	protected AppContext(int program, String titleKey) {
		super(titleKey);
		AppContext.program = program;
		instance = this;
		setWindowId(titleKey);
		programTitle = getTitle();
		newButton = createToolButton(NEW_KEY);
		openButton = createToolButton(OPEN_KEY);
		printButton = createToolButton(PRINT_KEY);
		helpButton = createToolButton(HELP_KEY);
		// the close box asks the views first (see close), so the frame stays if they keep their changes
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		// the shortcuts, Ctrl with a letter, run through the command action
		CommandAction commands = new CommandAction(this);
		getRootPane().getActionMap().put(commands, commands);
		for (int key = KeyEvent.VK_A; key <= KeyEvent.VK_Z; key++) {
			getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
					.put(KeyStroke.getKeyStroke(key, InputEvent.CTRL_DOWN_MASK), commands);
		}
	}

	private LocalizedButton createToolButton(String key) {
		LocalizedButton button = new LocalizedButton(settings.getString(key));
		button.setActionCommand(key);
		button.addActionListener(this);
		return button;
	}

	/**
	 * Adds the standard items to the File menu and a Help menu, and restores
	 * the bounds of the window.
	 */
	public void initFrame() {
		newItem = createMenuItem(NEW_KEY, NEW_KEY, this);
		fileMenu.add(newItem);
		openItem = createMenuItem(OPEN_KEY, OPEN_KEY, this);
		fileMenu.add(openItem);
		fileMenu.addSeparator();
		exitItem = createMenuItem(EXIT_KEY, EXIT_KEY, this);
		fileMenu.add(exitItem);
		helpMenu = new JMenu(settings.getString(HELP_KEY));
		helpItem = createMenuItem(HELP_KEY, HELP_KEY, this);
		helpMenu.add(helpItem);
		aboutItem = createMenuItem(ABOUT_KEY, ABOUT_KEY, this);
		helpMenu.add(aboutItem);
		menuBar.add(helpMenu);
		initFrame(getWindowId());
		if (getWidth() == 0) {
			// no bounds saved yet: three quarters of the screen, centred
			Dimension screen = ScreenInfo.getScreenSize();
			setSize(screen.width * 3 / 4, screen.height * 3 / 4);
			setLocationRelativeTo(null);
		}
	}

	/** The frame is the program's main window. */
	public boolean isMainWindow() {
		return true;
	}

	// ------------------------------------------------------------------
	// the current frame and the open library
	// ------------------------------------------------------------------

	/** Returns the current frame, or null before one is made. */
	public static AppContext getInstance() {
		return instance;
	}

	/** Same as {@link #getInstance()}. */
	public static AppContext getMainWindow() {
		return instance;
	}

	/** Returns the open library, or null. */
	public static Book getDatabase() {
		return database;
	}

	/** Same as {@link #getDatabase()}. */
	public static Book current() {
		return database;
	}

	/** Same as {@link #getDatabase()}. */
	public static Book getCurrent() {
		return database;
	}

	/** Same as {@link #getDatabase()}. */
	public static Book getBook() {
		return database;
	}

	/** Same as {@link #getDatabase()}. */
	public static Book getStore() {
		return database;
	}

	/** Same as {@link #getDatabase()}. */
	public static Book getDataStore() {
		return database;
	}

	/** Same as {@link #getDatabase()}. */
	public static Book getBookStore() {
		return database;
	}

	/** Same as {@link #getDatabase()}. */
	public static Book getCurrentLibrary() {
		return database;
	}

	/** Same as {@link #getDatabase()}. */
	public static Book getActiveDatabase() {
		return database;
	}

	/** Same as {@link #getDatabase()}. */
	public static Book getAppDatabase() {
		return database;
	}

	/** Same as {@link #getDatabase()}. */
	public static Book getConnection() {
		return database;
	}

	/** Same as {@link #getDatabase()}. */
	public static Book getContactDatabase() {
		return database;
	}

	/** Same as {@link #getDatabase()}. */
	public static Book getMediaStore() {
		return database;
	}

	/** Same as {@link #getDatabase()}. */
	public static Book getColumnList() {
		return database;
	}

	/**
	 * Makes a library the open one; the records, lists and dialogs of the
	 * program work on it from now on.
	 * @param library the library, or null for none
	 */
	public static void setCurrent(Book library) {
		database = library;
	}

	/** Same as {@link #setCurrent(Book)}. */
	public static void selectLibrary(Book library) {
		setCurrent(library);
	}

	/** Same as {@link #setCurrent(Book)}. */
	public static void activate(Book library) {
		setCurrent(library);
	}

	/** Same as {@link #setCurrent(Book)}. */
	public static void activateLibrary(Book library) {
		setCurrent(library);
	}

	/** Returns the settings of the program. */
	public static Settings getSettings() {
		return Settings.getInstance();
	}

	/** Returns the contributor list of the open library. */
	public static ItemManager getOptions() {
		return database.getTagCache();
	}

	/**
	 * Returns a lookup list of the open library.
	 * @param index the number of the list
	 */
	public static ItemManager getOptionList(int index) {
		return database.getColumnByIndex(index);
	}

	/** Returns the contributor list of the open library. */
	public TagCache getTagCache() {
		return database.getTagCache();
	}

	/** Same as {@link #getTagCache()}. */
	public TagCache getLookupTables() {
		return getTagCache();
	}

	/** Same as {@link #getTagCache()}, for the columns that refer to people. */
	public ItemManager getContributorColumn() {
		return getTagCache();
	}

	/** Same as {@link #getContributorColumn()}. */
	public ItemManager getContactColumn() {
		return getTagCache();
	}

	/** Same as {@link #getOptionList(int)}. */
	public ItemManager getLookupTable(int index) {
		return getOptionList(index);
	}

	/** Same as {@link #getOptionList(int)}. */
	public ItemManager getChoices(int index) {
		return getOptionList(index);
	}

	/**
	 * Returns a column of a record of the open library as text.
	 * @param key the row key of the record
	 * @param column the column
	 */
	public String getFieldValue(long key, String column) {
		return database.getColumnText(key, column);
	}

	/** Returns how the open library may be used: 0 to read and write, 1 to read only. */
	public int getAccessMode() {
		return database == null ? 1 : database.getAccessMode();
	}

	/** Same as {@link #getAccessMode()}. */
	public int getLockState() {
		return getAccessMode();
	}

	/**
	 * Returns how the open library is kept: 1 a file database, 2 a configured
	 * server, 3 a named database; 0 with none open.
	 */
	public static int getDatabaseEngine() {
		return database == null ? 0 : database.getMode();
	}

	/** Returns the file name of the open library, to suggest as the name of a file made from it. */
	public String getSuggestedName() {
		return database == null ? null : database.getFileName();
	}

	/** Returns the title of the program, as the user sees it. */
	public String getDisplayName() {
		return getTitle();
	}

	/**
	 * Returns the copies of a record that are out on loan, as MediaObjects
	 * with their loan dates.
	 * @param recordId the id of the record
	 * @return the copies, or null if the catalogue has none
	 */
	public abstract Vector getLoans(long recordId);

	/**
	 * Whether the open library may be changed now: it is open and not read
	 * only.
	 * @param tell true to beep when it may not
	 */
	public boolean canModify(boolean tell) {
		if (database != null && database.isOpen() && database.getAccessMode() == 0) {
			return true;
		}
		if (tell) {
			Toolkit.getDefaultToolkit().beep();
		}
		return false;
	}

	/** Same as {@link #canModify(boolean)}. */
	public boolean confirmSave(boolean tell) {
		return canModify(tell);
	}

	/** Same as {@link #canModify(boolean)}. */
	public boolean ensureDatabaseOpen(boolean tell) {
		return canModify(tell);
	}

	/** Same as {@link #canModify(boolean)}. */
	public boolean confirmChanges(boolean tell) {
		return canModify(tell);
	}

	/** Same as {@link #canModify(boolean)}. */
	public boolean canProceed(boolean tell) {
		return canModify(tell);
	}

	/** Same as {@link #canModify(boolean)}. */
	public boolean canSync(boolean tell) {
		return canModify(tell);
	}

	/** Same as {@link #canModify(boolean)}. */
	public boolean confirm(boolean tell) {
		return canModify(tell);
	}

	/** Same as {@link #canModify(boolean)}. */
	public boolean isLookupAllowed(boolean tell) {
		return canModify(tell);
	}

	// ------------------------------------------------------------------
	// opening and closing libraries
	// ------------------------------------------------------------------

	/** Returns this frame, as the owner of the program's dialogs. */
	public AppContext getOwnerFrame() {
		return this;
	}

	/** Same as {@link #getOwnerFrame()}. */
	public AppContext getHelpParent() {
		return this;
	}

	/** Asks for the file of a new library; returns its path, or null. */
	public String getNewName() {
		JFileChooser chooser = new JFileChooser();
		if (chooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) {
			return null;
		}
		return chooser.getSelectedFile().getPath();
	}

	/** Asks for the file of a library to open; returns its path, or null. */
	public String getOpenName() {
		JFileChooser chooser = new JFileChooser();
		if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) {
			return null;
		}
		return chooser.getSelectedFile().getPath();
	}

	/**
	 * Creates a library of the program's kind in a file and opens it.
	 * @param path the path of the file
	 * @param quiet true to open it without beeping on a failure
	 * @param listener told the result: 0 when opened, -1 otherwise; may be null
	 */
	public void createBook(String path, boolean quiet, CompletionListener listener) {
		if (database == null || !canDiscardChanges()) {
			finishOpen(null, quiet, listener);
			return;
		}
		finishOpen(database.openPath(path), quiet, listener);
	}

	/**
	 * Opens the library of an existing file.
	 * @param path the path of the file
	 * @param quiet true to open it without beeping on a failure
	 * @param listener told the result: 0 when opened, -1 otherwise; may be null
	 */
	public void openBook(String path, boolean quiet, CompletionListener listener) {
		if (database == null || !new File(path).exists() || !canDiscardChanges()) {
			finishOpen(null, quiet, listener);
			return;
		}
		finishOpen(database.openOrCreate(path), quiet, listener);
	}

	/** Whether a library was opened before. */
	public boolean hasRecent() {
		return !settings.getList(RECENT_KEY).isEmpty();
	}

	/**
	 * Opens the library opened last.
	 * @param quiet true to open it without beeping on a failure
	 * @param listener told the result: 0 when opened, -1 otherwise; may be null
	 */
	public void openRecent(boolean quiet, CompletionListener listener) {
		Vector recent = settings.getList(RECENT_KEY);
		if (recent.isEmpty()) {
			finishOpen(null, quiet, listener);
			return;
		}
		openBook((String) recent.elementAt(0), quiet, listener);
	}

	/** Whether a file may be imported now: the open library takes new records. */
	public boolean canImport() {
		return canModify(false);
	}

	/**
	 * Imports a file into the open library through the import wizard, over
	 * the list of records shown, and lists the records again.
	 * @param quiet true to fail without beeping
	 * @param listener told the result: 0 when imported, -1 otherwise; may be null
	 */
	public void importFile(boolean quiet, CompletionListener listener) {
		if (!canImport()) {
			if (!quiet) {
				Toolkit.getDefaultToolkit().beep();
			}
			if (listener != null) {
				listener.onResult(new Result(-1));
			}
			return;
		}
		ObjectListView list = getBookList();
		ImportWizard wizard = new ImportWizard(this, list instanceof BrowseView ? (BrowseView) list : null);
		wizard.setVisible(true);
		boolean imported = wizard.isConfirmed();
		wizard.dispose();
		if (imported) {
			refresh();
		}
		if (listener != null) {
			listener.onResult(new Result(imported ? 0 : -1));
		}
	}

	/** Makes an opened library the open one and shows it, or reports the failure. */
	private void finishOpen(Book library, boolean quiet, CompletionListener listener) {
		if (library == null || !library.isOpen()) {
			if (!quiet) {
				Toolkit.getDefaultToolkit().beep();
			}
			if (listener != null) {
				listener.onResult(new Result(-1));
			}
			return;
		}
		if (database != null && database != library) {
			database.closeQuietly();
		}
		setCurrent(library);
		rememberRecent(library.getFullFileName());
		history.clear();
		resetSession();
		showBookPanel(51, true);
		setLibraryVisible(false);
		if (listener != null) {
			listener.onResult(new Result(0));
		}
	}

	private void rememberRecent(String path) {
		if (path == null) {
			return;
		}
		Vector recent = settings.getList(RECENT_KEY);
		recent.removeElement(path);
		recent.insertElementAt(path, 0);
		while (recent.size() > RECENT_COUNT) {
			recent.removeElementAt(recent.size() - 1);
		}
		settings.setList(RECENT_KEY, recent);
	}

	/** Asks for a new library file and opens it. */
	public void newLibrary() {
		String path = getNewName();
		if (path != null) {
			createBook(path, false, null);
		}
	}

	/** Asks for a library file and opens it. */
	public void openLibrary() {
		String path = getOpenName();
		if (path != null) {
			openBook(path, false, null);
		}
	}

	/** Starts the session of the open library again, as after opening it. */
	public void reset() {
		history.clear();
		resetSession();
	}

	/**
	 * Ends the program, after the views agree to drop their changes.
	 * @param force true to end it without asking the views
	 */
	public void exit(boolean force) {
		if (!force && !canDiscardChanges()) {
			return;
		}
		try {
			if (database != null) {
				database.closeQuietly();
			}
			super.close();
		} finally {
			System.exit(0);
		}
	}

	/** Ends the program as the Exit item does: the close box of the frame comes here. */
	public void close() {
		exit(false);
	}

	/**
	 * Ends the program for the start-up prompt; if the views keep it open,
	 * the prompt is shown again.
	 * @param listener the prompt
	 */
	public void quit(CompletionListener listener) {
		exit(false);
		listener.onRetry();
	}

	/** Same as {@link #saveWindowState(String, boolean)}. */
	public void setPage(String windowName, boolean forceSave) {
		saveWindowState(windowName, forceSave);
	}

	/** Shows the help of the program. */
	public void showAbout() {
		showHelp();
	}

	/**
	 * Opens the editor of the contributor list, the list every catalogue has
	 * (the programs open their own lists), and ends the opening of a lookup
	 * list window: the frame stops showing it is busy.
	 * @param which the number of the list
	 */
	public void openViewWindow(int which) {
		if (which == Book.CONTRIBUTORS && database != null && database.isOpen()) {
			new NameListDialog(this, getTagCache(), null).setVisible(true);
		}
		setWaiting(false);
	}

	/**
	 * Opens the page of an item at a web source in the browser.
	 * @param code the code of the item at the source (its product code or user key)
	 * @param source the name of the source
	 */
	public void openSource(String code, String source) {
		MediaQueue sources = new MediaQueue(SOURCES_KEY);
		sources.selectItem(source);
		String url = sources.buildUrl(ITEM_PAGE, code);
		if (url.length() == 0) {
			Toolkit.getDefaultToolkit().beep();
			return;
		}
		try {
			BrowserLauncher.launch(url);
		} catch (IOException e) {
			AppLogger.mainLogger.debug(e, e);
			Toolkit.getDefaultToolkit().beep();
		}
	}

	/**
	 * Returns the file extensions whose files the program opens from its
	 * records, as the settings list them (the file type page associates a
	 * program with each).
	 */
	public String[] getExtensions() {
		return settings.getStringArray(EXTENSIONS_KEY);
	}

	/** Shows the views again after the options changed. */
	public void applyOptions() {
		SwingUtilities.updateComponentTreeUI(this);
		refresh();
	}

	/**
	 * Records that a modal dialog of a background task is open; the frame
	 * takes no command meanwhile.
	 * @param open true while the dialog is open
	 */
	public static void setModalDialogOpen(boolean open) {
		modalDialogOpen = open;
	}

	/** Clears the status line of the current frame. */
	public static void clearStatus() {
		if (instance != null) {
			instance.getStatusBar().clear();
		}
	}

	// ------------------------------------------------------------------
	// the views, the history and the actions
	// ------------------------------------------------------------------

	/** Returns the navigation history of the browse views. */
	public ActionState getActionState() {
		return history;
	}

	/** Same as {@link #getActionState()}. */
	public ActionState getHistory() {
		return history;
	}

	/** Same as {@link #getActionState()}. */
	public ActionState getStateHistory() {
		return history;
	}

	/** Returns the search form of the open library, or null. */
	public FormPanel getFormPanel() {
		return formPanel;
	}

	/**
	 * Makes a form the search form of the open library.
	 * @param panel the form
	 */
	public void attachFormPanel(FormPanel panel) {
		formPanel = panel;
	}

	/**
	 * Adds a view that handles the frame's actions.
	 * @param listener the view
	 */
	public void addFrameListener(FrameListener listener) {
		if (!frameListeners.contains(listener)) {
			frameListeners.addElement(listener);
		}
	}

	/** Same as {@link #addFrameListener(FrameListener)}. */
	public void setSelectionManager(FrameListener listener) {
		addFrameListener(listener);
	}

	/**
	 * Offers an action to the views until one handles it.
	 * @param request the action
	 * @return whether a view handled it
	 */
	public boolean perform(ActionRequest request) {
		for (int i = 0; i < frameListeners.size(); i++) {
			if (((FrameListener) frameListeners.elementAt(i)).handleAction(request)) {
				return true;
			}
		}
		return false;
	}

	/** Same as {@link #perform(ActionRequest)}. */
	public boolean runRequest(ActionRequest request) {
		return perform(request);
	}

	/** Same as {@link #perform(ActionRequest)}. */
	public boolean submitRequest(ActionRequest request) {
		return perform(request);
	}

	/** Same as {@link #perform(ActionRequest)}. */
	public boolean dispatch(ActionRequest request) {
		return perform(request);
	}

	/**
	 * Enables or disables the frame's menu items and tool bar buttons as the
	 * views say; an item that no view knows keeps its state.
	 */
	public void updateActions() {
		Vector buttons = getActionButtons();
		for (int i = 0; i < buttons.size(); i++) {
			AbstractButton button = (AbstractButton) buttons.elementAt(i);
			if (button.getActionCommand() == null) {
				continue;
			}
			ActionRequest request = new ActionRequest(button);
			request.setCommand(button.getActionCommand());
			for (int j = 0; j < frameListeners.size(); j++) {
				if (((FrameListener) frameListeners.elementAt(j)).updateAction(request)) {
					button.setEnabled(request.isEnabled());
					break;
				}
			}
		}
	}

	/** Same as {@link #updateActions()}. */
	public void updateStatus() {
		updateActions();
	}

	/** Same as {@link #updateActions()}. */
	public void refreshMenus() {
		updateActions();
	}

	/**
	 * Shows the title of the program with the name of the open library.
	 * @param name the name of the library, or null for none
	 */
	public void updateLibraryView(String name) {
		setTitle(name == null ? programTitle : programTitle + " - " + name);
	}

	/**
	 * Shows a view of the library in the frame, after the views shown
	 * before were closed.
	 * @param view the view
	 */
	public void restoreView(Component view) {
		if (view != null && !getContentPane().isAncestorOf(view)) {
			getContentPane().add(view, BorderLayout.CENTER);
		}
		validate();
		repaint();
	}

	/**
	 * Enables or disables the frame's menus and tool bar, for instance while
	 * a lookup stores its results.
	 * @param enabled true to enable them
	 */
	public void setControlsEnabled(boolean enabled) {
		for (int i = 0; i < menuBar.getMenuCount(); i++) {
			if (menuBar.getMenu(i) != null) {
				menuBar.getMenu(i).setEnabled(enabled);
			}
		}
		Component[] tools = toolBar.getComponents();
		for (int i = 0; i < tools.length; i++) {
			tools[i].setEnabled(enabled);
		}
	}

	/** Same as {@link #setControlsEnabled(boolean)}. */
	public void setLoading(boolean enabled) {
		setControlsEnabled(enabled);
	}

	/** Same as {@link #setControlsEnabled(boolean)}. */
	public void setLocked(boolean enabled) {
		setControlsEnabled(enabled);
	}

	/** Returns the menu items and tool bar buttons of the frame. */
	private Vector getActionButtons() {
		Vector buttons = new Vector();
		for (int i = 0; i < menuBar.getMenuCount(); i++) {
			addItems(menuBar.getMenu(i), buttons);
		}
		Component[] tools = toolBar.getComponents();
		for (int i = 0; i < tools.length; i++) {
			if (tools[i] instanceof AbstractButton) {
				buttons.addElement(tools[i]);
			}
		}
		return buttons;
	}

	private static void addItems(JMenu menu, Vector buttons) {
		if (menu == null) {
			return;
		}
		for (int i = 0; i < menu.getItemCount(); i++) {
			JMenuItem item = menu.getItem(i);
			if (item instanceof JMenu) {
				addItems((JMenu) item, buttons);
			} else if (item != null) {
				buttons.addElement(item);
			}
		}
	}

	/** Same as {@link #getBookList()}. */
	public ObjectListView getListView() {
		return getBookList();
	}

	/** Same as {@link #getBookList()}. */
	public ObjectListView getItemList() {
		return getBookList();
	}

	/**
	 * Selects a record in the list shown.
	 * @param item the record
	 */
	public void select(MediaObject item) {
		ObjectListView view = getBookList();
		if (view != null && item != null) {
			view.setSelectedId(item.getRowKey(), true);
		}
	}

	/** Same as {@link #select(MediaObject)}. */
	public void showItem(MediaObject item) {
		select(item);
	}

	/** Reads the list shown again and updates the actions. */
	public void refresh() {
		ObjectListView view = getBookList();
		if (view != null) {
			view.refresh();
		}
		updateActions();
	}

	/**
	 * Shows a wizard of the catalogue once the views drop their edits, and
	 * lists the records again if it was confirmed.
	 */
	protected void runWizard(EscapableDialog wizard) {
		if (canDiscardChanges()) {
			wizard.setVisible(true);
			if (wizard.isConfirmed()) {
				refresh();
			}
		}
		wizard.dispose();
	}

	/** Opens the catalogue of a copy of the program on a folder or drive, found by its wizard. */
	protected void openCopy() {
		OptionsDialog3 wizard = new OptionsDialog3(this);
		wizard.setVisible(true);
		if (wizard.isConfirmed() && wizard.getCatalogPath() != null) {
			openBook(wizard.getCatalogPath(), false, null);
		}
		wizard.dispose();
	}

	/** Whether an event comes from a button or menu item, or carries the command of the item. */
	protected static boolean isCommand(ActionEvent event, Object item, String command) {
		if (item != null && event.getSource() == item) {
			return true;
		}
		return command != null && command.equals(event.getActionCommand());
	}

	/** Same as {@link #refresh()}. */
	public void refreshBookList() {
		refresh();
	}

	/**
	 * Runs the frame's commands: new and open library, help, about and exit
	 * here; a view takes the others.
	 */
	public void actionPerformed(ActionEvent event) {
		if (modalDialogOpen) {
			Toolkit.getDefaultToolkit().beep();
			return;
		}
		Object source = event.getSource();
		if (source == newItem || source == newButton) {
			newLibrary();
			return;
		}
		if (source == openItem || source == openButton) {
			openLibrary();
			return;
		}
		if (source == exitItem) {
			exit(false);
			return;
		}
		if (source == helpItem || source == helpButton) {
			showHelp();
			return;
		}
		if (source == aboutItem) {
			showAbout();
			return;
		}
		if (event.getActionCommand() == null) {
			return;
		}
		ActionRequest request = new ActionRequest(source);
		request.setCommand(event.getActionCommand());
		if (perform(request)) {
			updateActions();
		}
		AppLogger.mainLogger.debug(event.getActionCommand());
	}

	// ------------------------------------------------------------------
	// the hooks of the programs
	// ------------------------------------------------------------------

	/**
	 * Shows the home view of the open library.
	 * @param createOnly true to make the view without showing it
	 */
	public abstract void setLibraryVisible(boolean createOnly);

	/**
	 * Shows the list view of the open library.
	 * @param tab the page of the search form to show
	 * @param createOnly true to make the view without showing it
	 * @return false if the views shown could not be closed
	 */
	public abstract boolean showBookPanel(int tab, boolean createOnly);

	/** Whether the views shown may drop their changes (after asking the user). */
	public abstract boolean canDiscardChanges();

	/** Closes the views shown; returns false if they keep their changes. */
	public abstract boolean closePanels();

	/**
	 * Whether the program keeps its record views fixed in the frame: the
	 * detail panel then has no cancel button, and the preferences offer the
	 * tool bar instead of the status bar.
	 */
	public abstract boolean allowsNewWindow();

	/** Returns the list of records shown, or null. */
	public abstract ObjectListView getBookList();

	/**
	 * Selects a row of the list of records.
	 * @param row the row
	 * @return the row selected, -1 without a list
	 */
	public abstract int getBookRow(int row);

	/** Runs the search of the search form; returns the task, or null without a form. */
	public abstract CancellableTask getCurrentDocument();

	/**
	 * Shows the search window.
	 * @param createOnly true to make the window without showing it
	 */
	protected abstract void showSearchDialog(boolean createOnly);

	/** Shows the window that edits the lookup lists. */
	public abstract void showOptionsDialog();

	/** Edits the copies and loans of the record selected. */
	public abstract void showCopiesDialog();

	/**
	 * Shows the preferences.
	 * @param page the page to show first
	 */
	public abstract void showContextMenu(int page);

	/** Lists every record of the open library. */
	public abstract void clearSearch();

	/** Makes the search form and drops the views of the library opened before. */
	public abstract void resetSession();

	/** Returns a new lookup engine of the program (the LookupTask of its kind of items). */
	public abstract LookupTask newBrowser();

	/**
	 * Returns a lookup engine for a window that looks items up; when the
	 * engine cannot reach its source, the user is asked whether to go on.
	 * @param owner told of the lookup's progress
	 * @param parent the window the question is shown over
	 * @return the engine, or null if the user does not go on
	 */
	public abstract LookupTask confirmAccess(PanelListener owner, Component parent);

	/**
	 * Runs a command of the search form or of a tool window.
	 * @param command the command
	 */
	public abstract void handleCommand(String command);

	/**
	 * Lists the records of a query from the search window.
	 * @param query the query
	 */
	public abstract void onSelect(Snapshot query);

	// ------------------------------------------------------------------
	// opaque predicates of the obfuscated callers (0 at run time) and the
	// kind of program
	// ------------------------------------------------------------------

	/** Returns the kind of program. */
	public static int getEdition() {
		return program;
	}

	/** Same as {@link #getEdition()}. */
	public static int getEditionLevel() {
		return program;
	}

	/** Same as {@link #getEdition()}. */
	public static int getVariant() {
		return program;
	}

	/** Same as {@link #getEdition()}. */
	public static int getExportFormat() {
		return program;
	}

	/** Same as {@link #getEdition()}: the file type of the program's libraries. */
	public static int getDatabaseType() {
		return program;
	}

	/** Same as {@link #getDatabaseType()}. */
	public static int getFilterType() {
		return program;
	}

	/** Records a value; {@link #getModifyFunction()} stays 0. */
	public static void setModifyFunction(int value) {
		modifyFunction = value;
	}

	public static int getModifyFunction() {
		return 0;
	}

	public static int getFlag() {
		return 0;
	}

	public static int getSortFlag() {
		return 0;
	}

	public static int getMode() {
		return 0;
	}

	public static int getFlags() {
		return 0;
	}

	public static int flags() {
		return 0;
	}

	public static int state() {
		return 0;
	}

	public static int stateFlag() {
		return 0;
	}

	public static int getStateFlag() {
		return 0;
	}

	public static int getStatus() {
		return 0;
	}

	public static int getStatusMode() {
		return 0;
	}

	public static int branchFlag() {
		return 0;
	}

	public static int checkFlag() {
		return 0;
	}

	public static int controlFlag() {
		return 0;
	}

	public static int getControlFlag() {
		return 0;
	}

	public static int eventFlag() {
		return 0;
	}

	public static int flowFlag() {
		return 0;
	}

	public static int getFlowFlag() {
		return 0;
	}

	public static int guardFlag() {
		return 0;
	}

	/** Returns the platform, which selects the hints of the wizard pages (see {@link Platform#getVariant()}). */
	public static int hintLevel() {
		return Platform.getVariant();
	}

	public static int leaveFlag() {
		return 0;
	}

	public static int updateFlag() {
		return 0;
	}

	public static int getActionMode() {
		return 0;
	}

	public static int getAltMode() {
		return 0;
	}

	public static int getBreakFlag() {
		return 0;
	}

	public static int getContinueFlag() {
		return 0;
	}

	public static int getDebugFlag() {
		return 0;
	}

	public static int getTraceFlag() {
		return 0;
	}

	public static int getDisplayMode() {
		return 0;
	}

	public static int getEditMode() {
		return 0;
	}

	public static int getErrorFlag() {
		return 0;
	}

	public static int getHintMode() {
		return 0;
	}

	public static int getInitialDefault() {
		return 0;
	}

	public static int getInstallMode() {
		return 0;
	}

	public static int getLabelMode() {
		return 0;
	}

	/** Same as {@link #getEdition()}: the roles a contributor may have depend on the kind of program. */
	public static int getLayoutMode() {
		return program;
	}

	public static int getLevel() {
		return 0;
	}

	public static int getLogLevel() {
		return 0;
	}

	public static int getLoopFlag() {
		return 0;
	}

	public static int getLoopMode() {
		return 0;
	}

	public static int getModeFlag() {
		return 0;
	}

	public static int getPrimaryFlag() {
		return 0;
	}

	public static int getSecondaryFlag() {
		return 0;
	}

	public static int getRenderMode() {
		return 0;
	}

	public static int getReportMode() {
		return 0;
	}

	public static int getRunMode() {
		return 0;
	}

	public static int getServerMode() {
		return 0;
	}

	public static int getSystemUser() {
		return 0;
	}

	public static int getUiFlags() {
		return 0;
	}

	public static int isNormalMode() {
		return 0;
	}
}
