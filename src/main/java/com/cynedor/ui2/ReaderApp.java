package com.cynedor.ui2;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Vector;

import javax.swing.ListModel;

import com.cynedor.audio.AudioPlayer;
import com.cynedor.layout.ContentPanel;
import com.cynedor.ui.ClipboardTextField;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.FileChooser;
import com.cynedor.ui.LabelledList;
import com.cynedor.ui.MainFrame;
import com.cynedor.ui.ProgressPanel;
import com.cynedor.util.AppLogger;
import com.cynedor.util.Settings;

/**
 * Wizard that updates records of the catalogue from the web sources: which
 * records (all, the selected ones, the shown ones or those of a list of codes
 * typed, scanned or loaded from a file), which fields the lookup may fill and
 * whether it may replace a value, a summary, then the lookups with their
 * progress and the outcome of each record ({@link ImportLoader}), and the
 * counts of the outcomes.
 */
public class ReaderApp extends FileListDialog {
	protected ChoicePanel scopePage;
	protected FileListPanel listPage;
	protected ImportOptionsPanel fieldPage;
	protected SummaryPage summaryPage;
	protected ImportPanel runPage;
	protected StatisticsPanel resultPage;

	/** input of a code of the list page */
	protected ClipboardTextField inputField;
	/** the codes of the list page */
	protected LabelledList list;
	/** labels of the levels of the codes and of the outcomes */
	protected Vector labels;
	protected FileChooser fileChooser;
	/** plays the sounds of the list page, or null without sound */
	protected AudioPlayer notifier;
	/** the records to look up, marked with the outcome of each */
	protected LabelledList records;
	protected ProgressPanel progressPanel;
	/** the number of records of the catalogue, of the selected and of the shown ones */
	protected int totalCount;
	protected int selectedCount;
	protected int shownCount;
	/** 0 while the lookups have not ended */
	protected int status;
	/** whether the codes were saved or loaded since they last changed */
	protected boolean saved = true;
	/** the file the outcomes were saved to last, or null */
	protected String resultPath;
	/** counts of the outcomes of the last lookups */
	protected int checkedCount;
	protected int matchedCount;
	protected int failedCount;
	protected int notFoundCount;
	protected int ignoredCount;
	protected int multipleCount;
	protected int conflictCount;
	protected int bytesAdded;

	/** hidden texts (title, size key, header, page keys, questions): null at run time */
	private static final String[] TEXT = new String[11];

	/**
	 * Creates the wizard.
	 * @param owner the main window
	 */
	public ReaderApp(MainFrame owner) {
		super(owner, Settings.getInstance().getString(TEXT[0]));
		setDialogSize(settings.getDimension(TEXT[1], new Dimension(550, 450)));
		// the sounds are optional; without their classes the list page works silently
		try {
			notifier = new AudioPlayer();
		} catch (NoClassDefFoundError e) {
			notifier = null;
		}
		controller = new ContentPanel(this, TEXT[2]);
		scopePage = new ChoicePanel(this);
		controller.addItem(TEXT[3], scopePage);
		listPage = new FileListPanel(this);
		controller.addItem(TEXT[4], listPage);
		fieldPage = new ImportOptionsPanel(this);
		controller.addItem(TEXT[5], fieldPage);
		summaryPage = new SummaryPage(this);
		controller.addItem(TEXT[6], summaryPage);
		records = list;
		runPage = new ImportPanel(this);
		controller.addItem(TEXT[7], runPage);
		resultPage = new StatisticsPanel(this);
		controller.addItem(TEXT[8], resultPage);
		controller.refreshTitle();
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(controller, BorderLayout.CENTER);
	}

	/** Returns the panel holding the pages. */
	ContentPanel getController() {
		return controller;
	}

	/**
	 * Writes the entries of a list into a file, one a line, as the list page
	 * reads them back.
	 * @param entries the list
	 * @param filePath the file; null writes nothing
	 */
	void saveList(LabelledList entries, String filePath) {
		if (filePath == null) {
			return;
		}
		ListModel model = entries.getModel();
		try {
			Writer out = new OutputStreamWriter(new FileOutputStream(filePath));
			try {
				for (int i = 0; i < model.getSize(); i++) {
					out.write(String.valueOf(model.getElementAt(i)));
					out.write('\n');
				}
			} finally {
				out.close();
			}
			if (entries == list) {
				saved = true;
			}
		} catch (IOException e) {
			AppLogger.mainLogger.debug(e, e);
			Dialogs.showError(this, null, e.getMessage(), Settings.getInstance().getString(TEXT[0]));
		}
	}

	/** Loads the codes of the list file again, or empties the list if there is no file. */
	void reload() {
		if (new java.io.File(path).exists()) {
			openFile(path);
			saved = true;
			return;
		}
		listModel.clear();
	}

	/**
	 * Asks whether to stop the running lookups.
	 * @return true to stop them
	 */
	boolean confirmStop() {
		return Dialogs.confirm(this, Settings.getInstance().getString(TEXT[9]), Settings.getInstance().getString(TEXT[0]));
	}

	/**
	 * Whether the wizard may be closed before the lookups run: the codes were
	 * saved, or the user agrees to drop them.
	 * @return true if the wizard may close
	 */
	boolean canClear() {
		if (saved || listModel == null || listModel.isEmpty()) {
			return true;
		}
		return Dialogs.confirm(this, Settings.getInstance().getString(TEXT[10]), Settings.getInstance().getString(TEXT[0]));
	}

	/**
	 * Takes the counts of the outcomes of finished lookups.
	 * @param lookup the lookups
	 */
	void setCounts(LookupTask lookup) {
		checkedCount = lookup.getTotal();
		matchedCount = lookup.getMatched();
		failedCount = lookup.getFailed();
		notFoundCount = lookup.getNotFound();
		ignoredCount = lookup.getIgnored();
		multipleCount = lookup.getMultiples();
		conflictCount = lookup.getConflicts();
		bytesAdded = lookup.getBytesAdded();
	}
}
