package com.cynedor.ui2;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Vector;

import com.cynedor.layout.ContentPanel;
import com.cynedor.ui.EscapableDialog;
import com.cynedor.ui.ProgressPanel;
import com.cynedor.util.Settings;

/**
 * Wizard that loads the open catalogue, a file catalogue or one on a database
 * server, into a new file catalogue in the program's data folder: the
 * catalogue copied ({@link FileLabelPanel}), the copy with its progress
 * ({@link FileLoadPanel}, {@link LoadTask}, {@link LibraryLoader}) and the
 * number and total value of the items of the copy ({@link ValuesPanel}). The
 * copy is the program's library once it is loaded.
 */
public class MainWindow extends EscapableDialog {
	protected FileLabelPanel sourcePage;
	protected FileLoadPanel progressPage;
	protected ValuesPanel resultPage;
	protected ProgressPanel progressPanel;
	/** copies the rows of the catalogue */
	protected LibraryLoader loader;
	/** the frame whose library is copied */
	protected AppContext owner;
	/** the catalogue copied, and its path: the database path of a file catalogue, the URL of a server one */
	protected Book options;
	protected String path;
	/** name and schema version of the catalogue copied, as the messages show them */
	protected String appName;
	protected String appVersion;
	/** the catalogues loaded */
	protected Vector loaded = new Vector();
	/** whether the totals of the copy are known */
	protected boolean totalsAvailable;
	/** the number of items of the copy and the sum of their values */
	protected int totalCount;
	protected double totalValue;

	/** hidden texts (title, size key, header, page keys): null at run time */
	private static final String[] TEXT = new String[6];

	/**
	 * Creates the wizard for the open library of a frame.
	 * @param owner the main window
	 */
	public MainWindow(AppContext owner) {
		super(owner, Settings.getInstance().getString(TEXT[0]), true);
		setDialogSize(settings.getDimension(TEXT[1], new Dimension(550, 450)));
		this.owner = owner;
		options = AppContext.getDatabase();
		if (options != null) {
			path = options.getMode() == 1 ? options.getDatabasePath() : options.getUrl();
			appName = options.getFileName();
			appVersion = String.valueOf(options.getVersion());
		}
		loader = new LibraryLoader();
		controller = new ContentPanel(this, TEXT[2]);
		sourcePage = new FileLabelPanel(this);
		controller.addItem(TEXT[3], sourcePage);
		progressPage = new FileLoadPanel(this);
		controller.addItem(TEXT[4], progressPage);
		resultPage = new ValuesPanel(this);
		controller.addItem(TEXT[5], resultPage);
		controller.refreshTitle();
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(controller, BorderLayout.CENTER);
	}

	/** Returns the panel holding the pages. */
	ContentPanel getController() {
		return controller;
	}

	/**
	 * Counts the items of a loaded catalogue and adds up their values, for
	 * the last page.
	 * @param copy the catalogue
	 */
	void count(Book copy) {
		Vector items = copy.queryList(new Vector());
		if (items == null) {
			return;
		}
		double value = 0;
		for (int i = 0; i < items.size(); i++) {
			value += ((MediaObject) items.elementAt(i)).getItemValue();
		}
		totalCount = items.size();
		totalValue = value;
		totalsAvailable = true;
	}

	/**
	 * Makes the catalogue loaded last the program's library in place of the
	 * one copied; run on the event thread.
	 */
	void openLoaded() {
		if (loaded.isEmpty()) {
			return;
		}
		Book copy = (Book) loaded.lastElement();
		Book previous = AppContext.getDatabase();
		if (previous != null && previous != copy) {
			previous.closeQuietly();
		}
		AppContext.setCurrent(copy);
		owner.reset();
		owner.updateLibraryView(copy.getFileName());
	}
}
