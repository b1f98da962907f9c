package com.cynedor.album;

import com.cynedor.ui2.AppContext;
import com.cynedor.ui2.NoteEditor;
import com.cynedor.ui2.ObjectListView;

/**
 * The reports window of the album program: it lists the report templates of
 * the data folder, and fills the one chosen with the albums listed in the
 * main window (the date, their number and their total value), as a preview
 * that the window can export.
 */
public class NoteEditorWindow extends NoteEditor {

	/**
	 * @param host the main window
	 */
	public NoteEditorWindow(final AppContext host) {
		super(host);
	}

	/**
	 * Fills the template shown with the albums listed in the main window.
	 * @param close true to close the window afterwards
	 */
	@Override
	public void applyChanges(boolean close) {
		setWaiting(true);
		String report = textArea.getText();
		if (report != null) {
			ObjectListView list = context.getBookList();
			int count = list == null ? 0 : list.getRowCount();
			report = expandDate(report);
			report = expandNumber(report, count);
			if (list != null) {
				report = expandDecimal(report, totalValue(list, count));
			}
			saveReport(report);
			textArea.setText(report);
			textArea.setCaretPosition(0);
		}
		setWaiting(false);
		if (close) {
			close();
		}
	}

	/** Lists the templates again and shows the one chosen. */
	public void refresh() {
		reloadFileList();
		showSelectedFile();
	}

	/** Puts the focus on the choice of template. */
	public void focusEditor() {
		focusSelector();
	}
}
