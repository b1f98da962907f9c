package com.cynedor.ui2;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.File;
import java.sql.SQLException;

import com.cynedor.layout.ContentPanel;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.EscapableDialog;
import com.cynedor.ui.FileChooser;
import com.cynedor.ui.MainFrame;
import com.cynedor.util.AppLogger;
import com.cynedor.util.Settings;

/**
 * Wizard that writes a copy of the open catalogue under another name
 * ({@link FileNamePage}): into a new file catalogue, proposed next to the
 * open one, or into a database on a server chosen with the connection dialog.
 * Once the name is confirmed the wizard makes the new catalogue of the same
 * kind and copies every table of the open one into it; the open catalogue
 * stays open.
 */
public class ExportWizard extends EscapableDialog {
	protected FileNamePage namePage;
	/** the main window */
	protected MainFrame frame;
	/** the open catalogue, which is copied */
	protected Book sheet;
	/** where the copy goes: 0 a new file catalogue, 1 a database on a server */
	protected int destinationType;
	/** the path of the new file catalogue, or the URL of the server database */
	protected String selectedOutput;
	/** the URL of the server database */
	protected String outputPath;
	/** the connection to the server database: its settings prefix, driver class, user, password and driver file */
	protected String connectionName;
	protected String connectionOption;
	protected String connectionAccount;
	protected String connectionCredential;
	protected String connectionDirectory;

	/** hidden texts (title, size key, header, page key): null at run time */
	private static final String[] TEXT = new String[4];

	/**
	 * Creates the wizard for the open catalogue.
	 * @param owner the main window
	 */
	public ExportWizard(MainFrame owner) {
		super(owner, Settings.getInstance().getString(TEXT[0]), true);
		frame = owner;
		sheet = AppContext.getCurrent();
		if (sheet != null && sheet.getMode() == 2) {
			// a catalogue on a server goes to a server, its own connection proposed
			destinationType = 1;
			connectionName = sheet.getSettingsPrefix();
			connectionOption = sheet.getDriverClass();
			outputPath = sheet.getUrl();
			connectionAccount = sheet.getUserName();
			connectionCredential = sheet.getPassword();
			connectionDirectory = sheet.getDriverPath();
		}
		setDialogSize(settings.getDimension(TEXT[1], new Dimension(550, 450)));
		controller = new ContentPanel(this, TEXT[2]);
		namePage = new FileNamePage(this);
		controller.addItem(TEXT[3], namePage);
		controller.refreshTitle();
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(controller, BorderLayout.CENTER);
	}

	/** Returns the panel holding the pages. */
	ContentPanel getController() {
		return controller;
	}

	/**
	 * Shows the wizard; once its name is confirmed, writes the copy and
	 * reports a failure.
	 */
	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		if (!visible || !isConfirmed()) {
			return;
		}
		frame.setWaiting(true);
		try {
			export();
		} catch (SQLException e) {
			AppLogger.mainLogger.debug(e, e);
			Dialogs.showError(frame, null, e.getMessage(), Settings.getInstance().getString(TEXT[0]));
		} finally {
			frame.setWaiting(false);
		}
	}

	/**
	 * Makes a name chosen for the copy the path of a file catalogue: absolute
	 * (a bare name goes to the default folder) and without the extension of
	 * the catalogue's files, as a file catalogue is opened by.
	 * @param name the name or path
	 * @return the path
	 */
	String normalizeFileName(String name) {
		File file = new File(name.trim());
		if (file.getParent() == null) {
			file = new File(Settings.getDefaultDirectory(), file.getName());
		}
		String path = file.getAbsolutePath();
		String extension = FileChooser.getFilterDescription(sheet.getDbType());
		if (extension != null && path.toLowerCase().endsWith(extension.toLowerCase())) {
			path = path.substring(0, path.length() - extension.length());
		}
		return path;
	}

	/**
	 * Makes the new catalogue where the page chose and copies the open one
	 * into it, then closes the new one without making it the catalogue the
	 * program opens.
	 * @throws SQLException if the new catalogue cannot be opened or written,
	 *             or is the open one
	 */
	void export() throws SQLException {
		Book target;
		if (destinationType == 0) {
			target = sheet.openPath(selectedOutput);
		} else {
			if (outputPath.equals(sheet.getUrl())) {
				throw new SQLException(outputPath);
			}
			target = sheet.openWithDetails(connectionAccount, connectionCredential, outputPath, connectionOption,
					connectionDirectory, connectionName);
		}
		if (target == null || !target.isOpen()) {
			throw new SQLException(selectedOutput);
		}
		try {
			LibraryLoader.copyTables(sheet, target, null);
		} finally {
			target.shutdownSafely();
		}
	}
}
