package com.cynedor.album;

import com.cynedor.ui2.AppContext;
import com.cynedor.ui2.ColorScheme;
import com.cynedor.ui2.MediaListFrame;
import com.cynedor.ui2.MediaObject;
import com.cynedor.ui2.MediaTable;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

import org.python.util.PythonInterpreter;

/**
 * The online lookup window of the album program: the albums found by the
 * lookup sources, in a list that the user adds to the catalogue, updates or
 * opens at the shop. The lookup itself is the frame's lookup engine
 * (BrowserAction); scripts of the lookup sources get the text searched for.
 */
public class SearchWindow extends MediaListFrame {

	/** the resource key of the window's title; hidden, so none (null) */
	private static final String TITLE_KEY = null;

	/**
	 * @param owner the main window
	 */
	public SearchWindow(final AppContext owner) {
		super(owner, TITLE_KEY);
		model = new AlbumTableModel();
		table = new MediaTable(this, model);
		table.setSelectionBackground(ColorScheme.AccentColor);
		table.getTableHeader().setReorderingAllowed(true);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		table.setBackground(new JPanel().getBackground());
		table.getSelectionModel().addListSelectionListener(this);
		scrollPane.setViewportView(table);
		scrollPane.validate();
	}

	/**
	 * Prepares the interpreter of a lookup script: the text searched for
	 * goes in under its name.
	 * @param interpreter the interpreter to reuse, or null to make one
	 * @param name the name the script reads the text by
	 * @param value the text searched for
	 */
	@Override
	protected PythonInterpreter prepareInterpreter(PythonInterpreter interpreter, String name, String value) {
		if (interpreter == null) {
			interpreter = new PythonInterpreter();
		}
		if (name != null) {
			interpreter.set(name, value);
		}
		return interpreter;
	}

	/** Returns the album selected in the list, or null. */
	@Override
	protected MediaObject currentItem() {
		int row = table.getSelectedRow();
		if (row == -1) {
			return null;
		}
		return model.getItem(table.convertRowIndexToModel(row));
	}

	/** Brings the window's actions up to date with the catalogue and the list. */
	public void updateState() {
		setTaskRunning(activeTask != null && activeTask.isRunning());
	}

	/** Puts the focus on the list of the window. */
	public void focusSearchField() {
		activate();
	}

	/**
	 * Shows the list again after the options or the catalogue changed.
	 * @param keepSelection true to keep the albums selected
	 */
	public void refresh(boolean keepSelection) {
		int[] rows = keepSelection ? table.getSelectedRows() : new int[0];
		model.fireTableDataChanged();
		for (int i = 0; i < rows.length; i++) {
			if (rows[i] < table.getRowCount()) {
				table.addRowSelectionInterval(rows[i], rows[i]);
			}
		}
		updateState();
	}
}
