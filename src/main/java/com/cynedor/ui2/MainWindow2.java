package com.cynedor.ui2;

import java.awt.BorderLayout;
import java.awt.Dimension;

import com.cynedor.layout.ContentPanel;
import com.cynedor.ui.EscapableDialog;
import com.cynedor.ui.FileChooser;
import com.cynedor.ui.MainFrame;
import com.cynedor.ui.ProgressPanel;
import com.cynedor.util.Settings;

/**
 * Wizard that backs up the open catalogue into an archive file: the file
 * (optionally stamped with the date), a confirmation, the copy with its
 * progress ({@link LoadTask2}) and the outcome.
 */
public class MainWindow2 extends EscapableDialog {
	protected ExportPanel2 pathPage;
	protected MainWindowPanel confirmPage;
	protected SettingsPage progressPage;
	protected FileSelectPage resultPage;
	protected FileChooser chooser;
	protected ProgressPanel progressPanel;

	/** hidden texts (title, size key, header, page keys): null at run time */
	private static final String[] TEXT = new String[7];

	/**
	 * Creates the wizard.
	 * @param owner the main window
	 */
	public MainWindow2(MainFrame owner) {
		super(owner, Settings.getInstance().getString(TEXT[0]), true);
		setDialogSize(settings.getDimension(TEXT[1], new Dimension(550, 450)));
		controller = new ContentPanel(this, TEXT[2]);
		pathPage = new ExportPanel2(this);
		controller.addItem(TEXT[3], pathPage);
		confirmPage = new MainWindowPanel(this);
		controller.addItem(TEXT[4], confirmPage);
		progressPage = new SettingsPage(this);
		controller.addItem(TEXT[5], progressPage);
		resultPage = new FileSelectPage(this);
		controller.addItem(TEXT[6], resultPage);
		pathPage.setDefaultPath();
		controller.refreshTitle();
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(controller, BorderLayout.CENTER);
	}

	/** Returns the panel holding the pages. */
	ContentPanel getController() {
		return controller;
	}
}
