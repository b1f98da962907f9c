package com.cynedor.ui2;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Vector;

import javax.swing.ListModel;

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
 * Wizard that gives one field of many records a new value: which records
 * (all, the selected ones, the shown ones or those of a list of codes typed,
 * scanned or loaded from a file), the field and its value, a summary, then
 * the change with its progress and the outcome of each record
 * ({@link ImportWorker}), and the counts of the outcomes.
 */
public class EditorFrame extends FileListDialog {
	protected ViewModePanel2 scopePage;
	protected SourceListPanel listPage;
	protected ListPickerPanel fieldPage;
	protected SummaryPanel summaryPage;
	protected ExportPanel runPage;
	protected OptionsPanel2 resultPage;

	/** input of a code of the list page */
	protected ClipboardTextField inputField;
	/** the codes of the list page */
	protected LabelledList list;
	/** labels of the levels of the codes */
	protected Vector items;
	protected FileChooser fileChooser;
	/** editor of the new value of the chosen field */
	protected ColumnType fieldEditor;
	/** the records to change, marked with the outcome of each */
	protected LabelledList sourceList;
	/** labels of the outcomes */
	protected Vector labels;
	protected ProgressPanel progressPanel;
	protected int recordCount;
	protected int rowCount;
	protected int selectedCount;
	/** 0 while the change has not ended */
	protected int status;
	protected int addedCount;
	protected int updatedCount;
	protected int skippedCount;
	/** whether the codes were saved or loaded since they last changed */
	protected boolean saved = true;

	/** hidden texts (title, size key, header, page keys, level labels, questions): null at run time */
	private static final String[] TEXT = new String[21];

	/**
	 * Creates the wizard.
	 * @param owner the main window
	 */
	public EditorFrame(MainFrame owner) {
		super(owner, Settings.getInstance().getString(TEXT[0]));
		setDialogSize(settings.getDimension(TEXT[1], new Dimension(550, 450)));
		items = new Vector();
		labels = new Vector();
		for (int i = 0; i < 5; i++) {
			items.addElement(Settings.getInstance().getString(TEXT[7 + i]));
			labels.addElement(Settings.getInstance().getString(TEXT[12 + i]));
		}
		controller = new ContentPanel(this, TEXT[2]);
		scopePage = new ViewModePanel2(this);
		controller.addItem(TEXT[3], scopePage);
		listPage = new SourceListPanel(this);
		controller.addItem(TEXT[4], listPage);
		fieldPage = new ListPickerPanel(this);
		controller.addItem(TEXT[5], fieldPage);
		summaryPage = new SummaryPanel(this);
		controller.addItem(TEXT[19], summaryPage);
		sourceList = list;
		runPage = new ExportPanel(this);
		controller.addItem(TEXT[6], runPage);
		resultPage = new OptionsPanel2(this);
		controller.addItem(TEXT[20], resultPage);
		controller.refreshTitle();
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(controller, BorderLayout.CENTER);
	}

	/** Returns the panel holding the pages. */
	ContentPanel getController() {
		return controller;
	}

	/** Returns this wizard as the dialog of its file choosers and messages. */
	FileListDialog getDialog() {
		return this;
	}

	/** Same as {@link #getDialog()}. */
	FileListDialog getFileList() {
		return this;
	}

	/**
	 * Reads an amount, as a currency amount or as a plain number.
	 * @param text the text
	 * @return the amount, 0 when the text holds none
	 */
	double parseAmount(String text) {
		if (text == null) {
			return 0.0;
		}
		try {
			return NumberFormat.getCurrencyInstance().parse(text.trim()).doubleValue();
		} catch (ParseException e) {
			// not a currency amount
		}
		try {
			return NumberFormat.getInstance().parse(text.trim()).doubleValue();
		} catch (ParseException e) {
			return 0.0;
		}
	}

	/**
	 * Writes the entries of a list into a file, one a line, as the list page
	 * reads them back.
	 * @param entries the list
	 * @param filePath the file
	 */
	void setSource(LabelledList entries, String filePath) {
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

	/** Same as {@link #setSource(LabelledList, String)}: saves the outcome list of the last page. */
	void openFile(LabelledList entries, String filePath) {
		setSource(entries, filePath);
	}

	/** Loads the codes of the list file again, or empties the list if there is no file. */
	void refreshList() {
		if (new java.io.File(path).exists()) {
			openFile(path);
			saved = true;
			return;
		}
		listModel.clear();
	}

	/**
	 * Asks whether to stop the running change.
	 * @return true to stop it
	 */
	boolean confirmStop() {
		return Dialogs.confirm(this, Settings.getInstance().getString(TEXT[17]), Settings.getInstance().getString(TEXT[0]));
	}

	/**
	 * Whether the codes may be dropped: they were saved, or the user agrees.
	 * @return true if the wizard may close
	 */
	boolean hasChanges() {
		if (saved || listModel == null || listModel.isEmpty()) {
			return true;
		}
		return Dialogs.confirm(this, Settings.getInstance().getString(TEXT[18]), Settings.getInstance().getString(TEXT[0]));
	}

	/** Whether the wizard may be closed from a page before the change runs. */
	boolean canClear() {
		return hasChanges();
	}
}
