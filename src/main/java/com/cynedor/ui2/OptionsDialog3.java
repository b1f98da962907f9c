package com.cynedor.ui2;

import java.awt.BorderLayout;
import java.awt.Dimension;

import com.cynedor.layout.ContentPanel;
import com.cynedor.ui.EscapableDialog;
import com.cynedor.ui.MainFrame;
import com.cynedor.util.Settings;

/**
 * Wizard that finds the catalogue of a copy of the program made on a folder
 * or drive (see {@link SettingsDialog}): the folder of the copy, whose
 * configuration must mark its catalogue valid, a summary of the copy (folder,
 * version, catalogue) and a closing page. Once it is confirmed the caller
 * opens the catalogue at {@link #getCatalogPath()}.
 */
public class OptionsDialog3 extends EscapableDialog {
	protected FolderSelectPanel folderPage;
	protected ProgressSettingsPage summaryPage;
	protected OptionsPanel3 closingPage;

	/** hidden texts (title, size key, header, page keys): null at run time */
	private static final String[] TEXT = new String[6];

	/**
	 * Creates the wizard.
	 * @param owner the main window
	 */
	public OptionsDialog3(MainFrame owner) {
		super(owner, Settings.getInstance().getString(TEXT[0]), true);
		setDialogSize(settings.getDimension(TEXT[1], new Dimension(550, 450)));
		controller = new ContentPanel(this, TEXT[2]);
		folderPage = new FolderSelectPanel(this);
		controller.addItem(TEXT[3], folderPage);
		summaryPage = new ProgressSettingsPage(this);
		controller.addItem(TEXT[4], summaryPage);
		closingPage = new OptionsPanel3(this);
		controller.addItem(TEXT[5], closingPage);
		controller.refreshTitle();
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(controller, BorderLayout.CENTER);
	}

	/** Returns the panel holding the pages. */
	ContentPanel getController() {
		return controller;
	}

	/** Returns the path of the copy's catalogue, or null while none was found. */
	public String getCatalogPath() {
		return (String) controller.getStore().get2(FolderSelectPanel.getCatalogKey());
	}
}
