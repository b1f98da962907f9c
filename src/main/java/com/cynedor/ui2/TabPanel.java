package com.cynedor.ui2;

import com.cynedor.dialog.ItemComboBox;
import com.cynedor.dialog.ItemManager;
import com.cynedor.ui.SearchableTable;
import com.cynedor.util.Settings;

import java.awt.BorderLayout;

import javax.swing.DefaultCellEditor;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

/**
 * A tab of a record's editor that shows the parts of the record in a table
 * (the tracks of an album, the chapters of a book, the episodes of a video).
 * The tab knows its place among the tabs, whether the catalogue may be
 * edited, and puts lookup-list editors in the columns that refer to lookup
 * lists; each kind of record builds its table.
 */
public abstract class TabPanel extends JPanel {

	/** the application's settings and resources */
	protected static Settings settings = Settings.getInstance();

	/** the main window */
	protected AppContext owner;

	/** the tabs the tab belongs to */
	protected JTabbedPane tabbedPane;

	/** index of the tab's first page among the tabs */
	protected int tabIndex;

	/** the table of the parts, made by the kind of record */
	protected SearchableTable table;

	/** the scroll pane of the table */
	protected JScrollPane scrollPane;

	/** whether the catalogue may be edited */
	protected boolean editable;

	/**
	 * @param owner the main window
	 * @param tabbedPane the tabs the tab belongs to
	 * @param tabIndex index of the tab's first page among the tabs
	 */
	public TabPanel(AppContext owner, JTabbedPane tabbedPane, int tabIndex) {
		super(new BorderLayout(0, 5));
		this.owner = owner;
		this.tabbedPane = tabbedPane;
		this.tabIndex = tabIndex;
		Book database = AppContext.getDatabase();
		editable = database != null && database.getAccessMode() == 0;
	}

	/**
	 * Edits a column of the table with an editable list of the entries of a
	 * lookup list; names typed that are not in the list are added to it.
	 * 
	 * @param column the column of the table's model
	 * @param list the lookup list
	 * @param fieldType the kind of field of the column
	 */
	protected void installLookupEditor(int column, ItemManager list, int fieldType) {
		if (table == null || list == null) {
			return;
		}
		LookupComboBox box = new LookupComboBox(owner, list, fieldType);
		box.setEnabled(editable);
		table.setColumnEditor(column, new CellEditor(box));
	}

	/**
	 * Edits a column of the table with a choice of the entries of a lookup
	 * list.
	 * 
	 * @param column the column of the table's model
	 * @param list the lookup list
	 */
	protected void installListEditor(int column, ItemManager list) {
		if (table == null || list == null) {
			return;
		}
		ItemComboBox box = new ItemComboBox(list);
		box.setEnabled(editable);
		table.setColumnEditor(column, new DefaultCellEditor(box));
	}
}
