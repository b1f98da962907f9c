/*
 * Provides a modal dialog for editing the terms held by an ItemManager repository, whose rows live
 * in a database table scoped by an owner key. The terms are loaded by a ComboRefreshTask into the
 * terms vector and shown in termList. Add, rename, delete and remove-suffixed change only that
 * vector and set dirty. saveTerms then writes the repository list model and the edited terms back
 * through prepared statements, refreshes the repository and reloads the list. Merge saves pending
 * edits first and hands the work to the repository. Printing runs a ReportPrinter worker that
 * reports progress back through the PanelListener callbacks.
 */
package com.cynedor.dialog;

import com.cynedor.actions.HelpManager;
import com.cynedor.print.PrintJobBase;
import com.cynedor.print.PrintSetupDialog;
import com.cynedor.print.ReportPrinter;
import com.cynedor.ui.ButtonDialog;
import com.cynedor.ui.ClipboardTextField;
import com.cynedor.ui.DeletableList;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.Flags;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.MainFrame;
import com.cynedor.ui.PanelListener;
import com.cynedor.ui.ProgressDialog;
import com.cynedor.ui.ProgressEvent;
import com.cynedor.ui.TextLabel;
import com.cynedor.util.AppLogger;
import com.cynedor.util.CancellableTask;
import com.cynedor.util.Settings;
import com.cynedor.util.TextUtils2;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PrinterJob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collections;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Acts as its own listener for button clicks, term-field edits, list selection and print progress,
 * so every event handler below works on the same shared fields.
 */
public class TermEditorDialog extends ButtonDialog implements ActionListener, DocumentListener, ListSelectionListener, PanelListener
{
	// repository of terms
	protected ItemManager		repository;
	protected BaseDatabase		database;		// database of the repository
	
	protected String			tableName;		// repository table name
	/**
	 * Name of the term to select after a reload; the constructors take it from the caller, while
	 * saveTerms and mergeSelected reset it to the name of the item they want selected again.
	 */
	protected String			selectedTermName;
	/**
	 * Owner key placed into every statement text that saveTerms builds, so reads and writes stay
	 * within one owner's rows.
	 */
	protected String			ownerKey;		// owner of the terms

	protected JPanel			contentPanel;

	protected DeletableList		termList;
	/**
	 * List model taken from the repository; saveTerms writes back its entries, and it is replaced
	 * after each repository refresh.
	 */
	protected DefaultComboBoxModel listModel;

	/**
	 * Vector of ListItem objects behind termList; each edit method changes it, re-sorts it where
	 * order matters, and passes it to setListData so the list shows the change.
	 */
	protected Vector			terms;			// edited terms
	protected ClipboardTextField termField;
	protected LocalizedButton	addButton;
	protected LocalizedButton	renameButton;
	protected LocalizedButton	mergeButton;
	protected LocalizedButton	deleteButton;
	protected LocalizedButton	removeSuffixButton;
	protected LocalizedButton	printButton;
	/**
	 * Set by add, rename, delete and by remove-suffixed when it removed something; cleared by
	 * saveTerms and merge. OK saves only while it is set, and Cancel asks for confirmation while
	 * it is set.
	 */
	protected boolean			dirty;			// terms have changed
	
	// the running print job
	protected PrintJobBase		printWorker;
	/**
	 * Null when printing in mode 3 or once the last print item is reported; itemAdded uses this
	 * null check to ignore progress.
	 */
	protected ProgressDialog	progressDialog;
	protected LocalizedButton	progressCancelButton;

	// encoded resource keys and SQL fragments
	private static final String[] STRINGS;

	/**
	 * Fills a 54-slot table by decoding two encoded strings in turn; the second call starts
	 * writing at the count the first returned, so their pieces sit end to end in one array.
	 */
	static
	{
		String[] decoded = new String[54];
		int count = decodeStrings("", (char) 14, 89, decoded, 0);
		decodeStrings("", (char) 26, 68, decoded, count);
		STRINGS = decoded;
	}

	/**
	 * decode the length-prefixed pieces of an encoded string into the target array,
	 * returns the new number of decoded strings
	 */
	private static int decodeStrings(String encoded, char firstLength, int key, String[] target, int count)
	{
		if (encoded.isEmpty()) return count;
		// The first piece's length comes from the caller; each later length is the char at the
		// piece boundary, which is skipped. Example: for lengths 3 then 2, chars 0-2 form one
		// piece, char 3 holds 2, chars 4-5 form the next, and start becomes 6 and ends the loop.
		int length = firstLength;
		int start = 0;
		while (true)
		{
			char[] chars = encoded.substring(start, start + length).toCharArray();
			int pos = 0;
			do
			{
				// XORs each char with the key and a position mask; since pos restarts at 0 for
				// every piece, the mask cycle also restarts per piece.
				chars[pos] = (char) (chars[pos] ^ (key ^ maskAt(pos)));
				pos++;
			}
			while (pos < chars.length);
			// Interned, so equal decoded strings share one instance.
			target[count++] = new String(chars).intern();
			start += length;
			if (start >= encoded.length())
				return count;
			length = encoded.charAt(start);
			start++;
		}
	}

	/**
	 * Seven-entry mask cycle chosen by pos % 7; for example pos 8 gives 8 % 7 = 1 and so mask 48.
	 */
	private static int maskAt(int pos)
	{
		switch (pos % 7)
		{
		case 0:
			return 27;
		case 1:
			return 48;
		case 2:
			return 100;
		case 3:
			return 68;
		case 4:
			return 41;
		case 5:
			return 125;
		default:
			return 109;
		}
	}

	/**
	 * Both constructors differ only in the owner type and the title key; each copies the table
	 * name, owner key and list model from the repository before buildLayout, which needs them.
	 */
	public TermEditorDialog(MainFrame framework, ItemManager repository, String selectedTermName)
	{
		// let the superclass build the dialog framework
		super(framework, Settings.getInstance().getString(STRINGS[28]), true);
		this.repository = repository;
		this.database = ItemManager.getDatabase();
		this.selectedTermName = selectedTermName;
		this.tableName = repository.getTableName();
		this.ownerKey = repository.getOwnerKey();
		this.listModel = repository.getListModel();
		AppLogger.mainLogger.debug(STRINGS[13]
			+ tableName);
		buildLayout();
	}

	public TermEditorDialog(Flags framework, ItemManager repository, String selectedTermName)
	{
		// let the superclass build the dialog framework
		super(framework, Settings.getInstance().getString(STRINGS[4]), true);
		this.repository = repository;
		this.database = ItemManager.getDatabase();
		this.selectedTermName = selectedTermName;
		this.tableName = repository.getTableName();
		this.ownerKey = repository.getOwnerKey();
		this.listModel = repository.getListModel();
		AppLogger.mainLogger.debug(STRINGS[45]
			+ tableName);
		buildLayout();
	}

	/**
	 * Lays out a full-width title row, the term list in column 0 spanning the remaining rows, and
	 * the text field above a six-slot button column in column 1. It then wires the standard dialog
	 * buttons, starts the reload and restores the stored size.
	 */
	private void buildLayout()
	{
		this.setDialogSize(400, 250);
		{
			// build the content pane as a GridBag
			GridBagLayout gridbag = new GridBagLayout();
			// One constraints object is reused for every component, so each block sets all its
			// fields again rather than inheriting the previous component's values.
			GridBagConstraints c = new GridBagConstraints();
			contentPanel = new JPanel(gridbag);
			int col = 0;
			int row = 0;
			{
				TextLabel label = new TextLabel(repository.getTitle(), SwingConstants.CENTER);
				label.setFont(label.getFont().deriveFont(Font.BOLD));
				label.setBorder(BorderFactory.createCompoundBorder(
					BorderFactory.createLoweredBevelBorder(), BorderFactory
						.createEmptyBorder(2, 0, 2, 0)));
				c.anchor = GridBagConstraints.NORTHWEST;
				c.gridx = col;
				c.gridy = row;
				c.gridwidth = GridBagConstraints.REMAINDER; // occupy entire row
				c.gridheight = 1; // one row
				c.fill = GridBagConstraints.HORIZONTAL;
				c.weightx = 0.1;
				c.weighty = 0.0;
				c.insets = new Insets(5, 10, 5, 10);
				gridbag.setConstraints(label, c); // init layout constraints for this gadget
				contentPanel.add(label);
				row += 1; // use next row
			}
			{
				col = 0;
				termList = new DeletableList();
				termList.addListSelectionListener(this);
				c.anchor = GridBagConstraints.NORTHWEST;
				c.gridx = col;
				c.gridy = row;
				c.gridwidth = 1;
				// Spanning the remaining rows lets the list run down beside both the text field
				// and the button panel.
				c.gridheight = GridBagConstraints.REMAINDER; // occupy remaining rows
				c.fill = GridBagConstraints.BOTH;
				c.weightx = 0.1;
				c.weighty = 0.1;
				c.insets = new Insets(2, 10, 2, 0);
				JScrollPane termScroll = new JScrollPane(termList);
				gridbag.setConstraints(termScroll, c); // init layout constraints for this gadget
				contentPanel.add(termScroll);
				col += 1; // use next column
			}
			{
				termField = new ClipboardTextField();
				termField.getDocument().addDocumentListener(this);
				c.anchor = GridBagConstraints.NORTHWEST;
				c.gridx = col;
				c.gridy = row;
				c.gridwidth = GridBagConstraints.REMAINDER; // occupy remaining columns
				c.gridheight = 1; 	// one row
				c.fill = GridBagConstraints.HORIZONTAL;
				c.weightx = 0.1;
				c.weighty = 0.0;
				c.insets = new Insets(2, 10, 2, 10);
				gridbag.setConstraints(termField, c);
				contentPanel.add(termField);
				row += 1; // use next row
			}
			{
				col = 1;
				JPanel buttonPanel = new JPanel(new GridLayout(6, 1));
				{
					addButton = new LocalizedButton(STRINGS[41]);
					// Edit buttons start disabled; valueChanged and updateButtonStates enable them
					// once there is a selection or text. Print stays enabled from the start.
					addButton.setEnabled(false);
					addButton.addActionListener(this);
					buttonPanel.add(addButton);
				}
				{
					renameButton = new LocalizedButton(STRINGS[16]);
					renameButton.setEnabled(false);
					renameButton.addActionListener(this);
					buttonPanel.add(renameButton);
				}
				{
					mergeButton = new LocalizedButton(STRINGS[53]);
					mergeButton.setEnabled(false);
					mergeButton.addActionListener(this);
					buttonPanel.add(mergeButton);
				}
				{
					deleteButton = new LocalizedButton(STRINGS[37]);
					deleteButton.setEnabled(false);
					deleteButton.addActionListener(this);
					buttonPanel.add(deleteButton);
				}
				{
					removeSuffixButton = new LocalizedButton(STRINGS[6]);
					removeSuffixButton.setEnabled(false);
					removeSuffixButton.addActionListener(this);
					buttonPanel.add(removeSuffixButton);
				}
				{
					printButton = new LocalizedButton(STRINGS[21]);
					printButton.addActionListener(this);
					buttonPanel.add(printButton);
				}
				c.anchor = GridBagConstraints.NORTHWEST;
				c.gridx = col;
				c.gridy = row;
				c.gridwidth = 1; // occupy one column
				c.gridheight = 1; // one row
				c.fill = GridBagConstraints.NONE;
				c.weightx = 0.0;
				c.weighty = 0.0;
				c.insets = new Insets(2, 10, 2, 10);
				gridbag.setConstraints(buttonPanel, c);
				contentPanel.add(buttonPanel);
			}
			this.getContentPane().add(contentPanel, STRINGS[39]);
		}
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
		helpButton.addActionListener(this);
		this.showButtons();

		applyButton.addActionListener(this);
		// Apply stays disabled until an edit sets dirty.
		applyButton.setEnabled(false);

		reloadTerms();
		// Cleared after the reload is started so the dialog opens unmodified.
		dirty = false;
		// Replaces the initial 400x250 size with a stored size, or 500x400 if none is stored.
		this.setDialogSize(settings.getDimension(STRINGS[0], new Dimension(500, 400)));
	}

	/**
	 * reload the list of terms
	 */
	public void reloadTerms()
	{
		// run a task to reload terms
		CancellableTask task = new ComboRefreshTask(this);
		AppLogger.mainLogger.debug(STRINGS[52] + listModel.getSize()
			+ STRINGS[15]);
		// Locks the dialog while the ComboRefreshTask, which is given this dialog, runs.
		this.setWaiting(true);
		task.start2();
	}

	public void save()
	{
		// Apply and OK always save with a reload, so the list is rebuilt from the repository
		// afterwards.
		saveTerms(true);
	}
	/**
	 * save all modifications to the repository
	 */
	public void saveTerms(boolean reloadFromRepository)
	{
		// remember the selected term so it can be selected again after reloading
		long selTermId = -1L; // unsaved reference
		{
			// Remembers the selection by id; selTermId stays -1 unless findItem returns an item
			// for the selected id.
			Object obj = termList.getSelectedValue();
			if (obj instanceof ListItem)
			{
				ListItem item = (ListItem) obj;
				// this term may or may not be saved
				item = repository.findItem(item.getId());
				if (item != null)
					selTermId = item.getId();
			}
		}
		{
			// write back the terms of the list model
			int len = this.listModel.getSize();

			// Writes back every entry of the repository list model; the id and owner key go into
			// the statement text and the name, with newlines converted, is the bound parameter. An
			// SQLException is logged and the loop goes on to the next entry.
			for (int i = 0; i < len; i++)
			{
				ListItem item = (ListItem) listModel.getElementAt(i);
				StringBuilder sb = new StringBuilder();
				sb.append(STRINGS[34]);
				sb.append(this.tableName);
				sb.append(STRINGS[35]);
				sb.append(item.getId());
				sb.append(STRINGS[38]);
				sb.append(this.ownerKey);
				sb.append(STRINGS[47]);
				sb.append("?");
				sb.append(STRINGS[23]);
				String sql = sb.toString();
				try
				{
					PreparedStatement update = this.database.connection.prepareStatement(sql);
					update.setString(1, BaseDatabase.convertNewlines(item.getName()));
					update.executeUpdate();
					update.close();
				}
				catch (SQLException e)
				{
					AppLogger.mainLogger.debug(e, e);
				}
			}
		}
		// write the edited terms
		{
			// For each edited term, a lookup by name decides whether to write it; the resulting id
			// is stored back on the ListItem.
			int len = terms.size();
			for (int i = 0; i < len; i++)
			{
				ListItem item = (ListItem) terms.elementAt(i);
				// cut off the name at the last marker
				int p = item.getName().lastIndexOf(STRINGS[50]);
				// Changes the item's name in place: if the marker is found at index p, the name
				// becomes the trimmed text before p.
				if (p != -1)
				{
					item.setName(item.getName().substring(0, p).trim());
				}
				String termName = BaseDatabase.convertNewlines(item.getName());
				StringBuilder sb = new StringBuilder();
				sb.append(STRINGS[17]);
				sb.append(this.tableName);
				sb.append(STRINGS[11]);
				sb.append(this.ownerKey);
				sb.append(STRINGS[48]);
				sb.append("?");
				sb.append(STRINGS[27]);
				String sql = sb.toString();
				ResultSet rs = null;
				try
				{
					PreparedStatement query = database.connection.prepareStatement(sql);
					query.setString(1, termName);
					rs = query.executeQuery();
					// When no row matches the name, a term with a stored id is written with that
					// id in the statement, while a new term (id -1) uses a different statement
					// whose generated key becomes its id.
					if (!rs.next())
					{
						// no row found for this term
						if (item.getId() != -1)
						{
							sql = STRINGS[24] + tableName + STRINGS[25] + ownerKey
									+ STRINGS[46] + item.getId() + STRINGS[2] + "?"
									+ STRINGS[27];
						}
						else
						{
							StringBuilder sqlb = new StringBuilder();
							sqlb.append(STRINGS[33]);
							sqlb.append(this.tableName);
							sqlb.append(STRINGS[20]);
							sqlb.append(this.ownerKey);
							sqlb.append(STRINGS[1]);
							sqlb.append("?");
							sqlb.append(STRINGS[27]);
							sql = sqlb.toString();
						}
						PreparedStatement write = database.connection.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
						write.setString(1, termName);
						write.executeUpdate();
						if (item.getId() == -1)
						{
							long key = database.insertAndGetKey(write);
							item.setId(key);
						}
						write.close();
					}
					else if (rs.next())
					{
						item.setId(rs.getLong(STRINGS[18]));
					}
					query.close();
				}
				catch (SQLException e)
				{
					AppLogger.mainLogger.debug(e, e);
				}
			}
		}
		// reload the terms from the database to find the selected term key
		if (reloadFromRepository)
		{
			this.repository.refresh();
			listModel = repository.getListModel();
			selectedTermName = null;
			if (selTermId != -1)
			{
				ListItem item = this.repository.findItem(selTermId);
				if (item != null)
					selectedTermName = item.getName();
			}
			reloadTerms(); // set the previous selection
		}
		// Runs whether or not a reload happened, so the dirty flag and Apply button are cleared in
		// both cases.
		BaseDatabase.setBusy(true);
		dirty = false;
		applyButton.setEnabled(false);
	}

	private void addNew()
	{
		// Blank input shows an error and returns focus to the field; otherwise the text is
		// trimmed, so "  Rome " becomes "Rome".
		String rt = termField.getText();

		if (TextUtils2.isBlankString(rt))
		{
			Dialogs.showError(this, null, settings.getString(STRINGS[19]), settings.getString(STRINGS[12]));
			termField.requestFocus();
			return; // wait for user input
		}
		rt = rt.trim();

		Object[] messageArguments = { rt };

		// test if the term is a duplicate
		if (isDuplicateName(-2, rt))
		{
			Dialogs.showError(this, null, settings.getMessage(STRINGS[30], messageArguments), settings
				.getString(STRINGS[12]));
			termField.requestFocus();
			return; // wait for user input
		}

		rt = rt + STRINGS[42];
		// Id -1 marks the term as new; saveTerms later gives it a generated key.
		ListItem item = new ListItem(-1, rt);
		terms.addElement(item);
		Collections.sort(terms);
		termList.setListData(terms);
		termList.setSelectedValue(item, true);
		dirty = true;
		applyButton.setEnabled(true);
	}

	private void renameSelected()
	{
		// Only a single selection is renamed; the selected index is read before the vector is
		// re-sorted.
		Object[] selected = termList.selectedValues();
		int index = termList.getSelectedIndex();

		// only a single selected term can be renamed
		if (selected.length != 1)
			return;
		ListItem item = (ListItem) selected[0];
		String rt = termField.getText();
		if (TextUtils2.isBlankString(rt))
		{
			Dialogs.showError(this, null, settings.getString(STRINGS[8]), settings.getString(STRINGS[49]));
			termField.requestFocus();
			return; // wait for user input
		}
		rt = rt.trim();
		Object[] messageArguments = { rt };
		// Passing the item's own id skips it, so a term can be renamed to a different
		// capitalisation of its own name.
		if (isDuplicateName(item.getId(), rt))
		{
			Dialogs.showError(this, null, settings.getMessage(STRINGS[22], messageArguments), settings
				.getString(STRINGS[12]));
			termField.requestFocus();
			return; // wait for user input
		}

		// Keeps the trailing part of the old name, from the last separator on, or a default text
		// if there is none, and appends it after a space to the new name.
		String countStr = STRINGS[36];
		int p = item.getName().lastIndexOf(STRINGS[20]);
		if (p != -1)
		{
			countStr = item.getName().substring(p).trim();
		}
		rt = rt + " " + countStr;
		item.setName(rt);
		terms.setElementAt(item, index);
		Collections.sort(terms);
		termList.setListData(terms);
		termList.setSelectedValue(item, true);
		dirty = true;
		applyButton.setEnabled(true);
	}

	private void mergeSelected()
	{
		String rt = termField.getText();
		if (TextUtils2.isBlankString(rt))
			return;
		// The selection is read before save, so the loop uses the ids of the items selected when
		// the button was clicked.
		Object[] selected = termList.selectedValues();

		rt = rt.trim();
		Object[] messageArguments = { rt };
		if (!Dialogs.confirmOkCancel(this, settings.getMessage(STRINGS[3], messageArguments), settings
			.getString(STRINGS[14])))
			return;

		// save pending edits first
		if (dirty)
			save();
		// The target key comes from the repository, which returns an existing key or adds the
		// name; each selected term other than the target is merged into it.
		long key = this.repository.getOrAddKey(rt);
		for (int i = 0; i < selected.length; i++)
		{
			// merge a selected target term
			long keycode = ((ListItem) selected[i]).getId();
			if (keycode == key)
				continue; // cannot merge with self 
			// merge this name into the target name
			this.repository.merge(keycode, key);
		}
		this.repository.refresh();
		listModel = repository.getListModel();
		selectedTermName = null;
		// Selects the merged target after the reload.
		ListItem item = this.repository.findItem(key);
		if (item != null)
			selectedTermName = item.getName();
		reloadTerms();

		BaseDatabase.setBusy(true);
		dirty = false;
		applyButton.setEnabled(false);
	}

	private void deleteSelected()
	{
		// Local array of selected values that shadows the field; this.terms is the edited vector.
		Object[] terms = termList.selectedValues();
		int index = termList.getSelectedIndex();

		if (terms.length == 0)
			return;
		for (int i = 0; i < terms.length; i++)
		{
			// On the first selected item not found in the vector, an error is shown and the method
			// returns; items removed before it stay removed, but the list and dirty flag are not
			// updated.
			if (!this.terms.remove(terms[i]))
			{
				Object[] messageArguments = { ((ListItem) terms[i]).getName() };
				Dialogs.showError(this, null, settings.getMessage(STRINGS[40], messageArguments),
					settings.getString(STRINGS[12]));
				return;
			}
		}
		termList.setListData(this.terms);
		int nSize = termList.getModel().getSize();
		// Keeps the same index if it still exists, else selects the new last entry; for example
		// deleting index 4 of five terms leaves four, so index 3 is selected.
		if (index < nSize)
		{
			termList.setSelectedIndex(index);
		}
		else if (nSize > 0)
		{
			termList.setSelectedIndex(nSize - 1);
		}
		dirty = true;
		applyButton.setEnabled(true);
	}

	private void removeSuffixed()
	{
		int i;
		int count = 0;

		for (i = 0; i < terms.size(); i++)
		{
			ListItem item = (ListItem) terms.elementAt(i);
			if (!item.getName().endsWith(STRINGS[5]))
				continue;
			// remove this from the list
			terms.removeElementAt(i--); // correct the list position
			count += 1;
		}
		termList.setListData(terms);
		if (termList.getModel().getSize() > 0)
		{
			termList.setSelectedIndex(0);
		}
		else
		{
			termField.setText("");
		}
		// The count is always reported, even when it is zero, but only a nonzero count marks the
		// list dirty.
		if (count > 0)
		{
			dirty = true;
			applyButton.setEnabled(true);
		}
		Object[] messageArguments = { new Integer(count) };
		Dialogs.showInfo(this, null, settings.getMessage(STRINGS[26], messageArguments), settings
			.getString(STRINGS[44]));
	}

	/**
	* Show the print setup dialog and print the terms
	*/
	private void printTerms()
	{
		PrinterJob job = PrinterJob.getPrinterJob();
		// The setup dialog takes the owner as a MainFrame.
		PrintSetupDialog setupDialog = new PrintSetupDialog((MainFrame) getOwner(), job, STRINGS[10]);
		setupDialog.setVisible(true);
		if (setupDialog.isCancelled())
		{
			// The user cancelled the print setup. 
			return;
		}
		// no progress display in mode 3
		if (settings.getMode() != 3)
		{
			this.setWaiting(true); // lock gui
			progressDialog = new ProgressDialog(this);
			progressDialog.initialize();
			progressDialog.setMessage(STRINGS[9]);
			progressDialog.setDeterminate(false);
			progressCancelButton = progressDialog.getCancelButton();
			progressCancelButton.addActionListener(this);
			progressDialog.setVisible(true);
		}

		// The worker prints the current terms vector under a header taken from the repository's
		// table name.
		printWorker = new ReportPrinter(job, terms); // create a new print job
		((ReportPrinter) printWorker).setHeader(repository.getTableName());
		if (settings.getMode() != 3)
			printWorker.setPanelListener(this); // attach listener
		printWorker.start(); // start worker
	}

	/**
	 * determine if the given term name is a duplicate
	 */
	private boolean isDuplicateName(long termId, String termName)
	{
		int termCount = terms.size();
		for (int i = 0; i < termCount; i++)
		{
			ListItem li = (ListItem) terms.elementAt(i);
			String rt = li.getName();
			int pp = rt.lastIndexOf(STRINGS[20]);
			if (pp != -1)
			{
				rt = rt.substring(0, pp).trim();
			}
			if (termId == li.getId())
				continue; // rename existing term to same name
			if (rt.equalsIgnoreCase(termName))
			{
				return true;
			}
		}
		return false;
	}

	// ActionListener
	/**
	 * Listens to button actions
	 */
	@Override
	public void actionPerformed(ActionEvent event)
	{
		// Each comparison tests one distinct button, so at most one branch runs per event.
		Component source = (Component) event.getSource();

		if (source == addButton)
		{
			addNew();
		}
		if (source == renameButton)
		{
			this.renameSelected();
		}
		if (source == deleteButton)
		{
			this.deleteSelected();
		}
		if (source == mergeButton)
		{
			this.mergeSelected();
		}
		if (source == removeSuffixButton)
		{
			this.removeSuffixed();
		}
		if (source == printButton)
		{
			this.printTerms();
		}

		if (source == okButton)
		{
			// OK saves only pending edits, stores the dialog size and closes the dialog.
			cancelled = true; // closed with the OK button
			if (dirty)
			{
				this.save(); // save terms if they are dirty
			}
			// save the dialog size like any other dialog
			settings.putDimension(STRINGS[32], this.getSize());
			this.dispose();
		}
		if (source == applyButton)
		{
			this.save();
		}
		if (source == cancelButton)
		{
			if (this.dirty)
			{
				// name the edited list in the prompt message
				Object[] messageArguments = { this.repository.getTitle() };
				// Declining the confirmation keeps the dialog open with its edits.
				if (!Dialogs.confirm(this, settings.getMessage(STRINGS[43],
					messageArguments), settings.getString(STRINGS[31])))
					return;
			}
			this.dispose();
		}

		if (source == helpButton)
		{
			HelpManager.showHelpPanel(this, STRINGS[7]);
		}
	}

	// ListSelectionListener
	@Override
	public void valueChanged(ListSelectionEvent e)
	{
		// ignore intermediate selection changes
		if (!e.getValueIsAdjusting())
		{
			// With an empty list only Add can be enabled, and only when the field holds text.
			if (termList.getModel().getSize() == 0)
			{
				if (TextUtils2.isBlankString(termField.getText()))
				{
					addButton.setEnabled(false);
				}
				else
				{
					addButton.setEnabled(true);
				}
				renameButton.setEnabled(false);
				mergeButton.setEnabled(false);
				deleteButton.setEnabled(false);
				removeSuffixButton.setEnabled(false);
			}
			else
			{
				Object[] selected = termList.selectedValues();
				switch (selected.length)
				{
				case 0:
				{
					// Clearing the field also fires the document listener, which disables Add and
					// Merge for the now-blank text.
					termField.setText("");
					termField.setEnabled(true);
					deleteButton.setEnabled(false);
					mergeButton.setEnabled(false);
					removeSuffixButton.setEnabled(true);
					break;
				}
				case 1:
				{
					ListItem item = (ListItem) selected[0];
					if (item != null && termField != null)
					{
						String name = item.getName();
						int p = name.lastIndexOf("");
						if (p != -1)
						{
							name = name.substring(0, p).trim();
						}
						// setText fires the document listener, which enables Merge for non-blank
						// text; the following setEnabled(false) overrides that, so Merge is off
						// for a single selection.
						termField.setText(name);
					}
					termField.setEnabled(true);
					deleteButton.setEnabled(true);
					mergeButton.setEnabled(false);
					removeSuffixButton.setEnabled(true);
					termField.requestFocus();
					break;
				}
				// With several terms selected, Merge is the only edit that combines them, and it
				// needs target text in the field.
				default:
				{
					addButton.setEnabled(false);
					renameButton.setEnabled(false);
					deleteButton.setEnabled(true);
					mergeButton.setEnabled(false);
					removeSuffixButton.setEnabled(true);
					if (!TextUtils2.isBlankString(termField.getText()))
					{
						mergeButton.setEnabled(true);
					}
					break;
				}
				}
			}
		}
	}

	// DocumentListener for termField
	@Override
	public void changedUpdate(DocumentEvent e)
	{
		this.updateButtonStates();
	}

	@Override
	public void insertUpdate(DocumentEvent e)
	{
		this.updateButtonStates();
	}

	@Override
	public void removeUpdate(DocumentEvent e)
	{
		this.updateButtonStates();
	}

	/**
	 * Add and Merge follow whether the field holds text; Rename also needs a selected term. For
	 * example, typing into the field with nothing selected enables Add but not Rename.
	 */
	private void updateButtonStates()
	{
		// enabled unless the term field is blank
		boolean enabled = true;
		if (TextUtils2.isBlankString(termField.getText()))
		{
			enabled = false;
		}
		addButton.setEnabled(enabled);
		mergeButton.setEnabled(enabled);

		// renaming also needs a selected term
		if (termList.getSelectedIndex() == -1)
		{
			enabled = false;
		}
		renameButton.setEnabled(enabled);
	}

	// implementation of PanelListener
	/**
	 * progress of the print job
	 */
	@Override
	public void itemAdded(ProgressEvent event)
	{
		// Ignores progress when no progress dialog exists.
		if (progressDialog == null)
			return;
		Object[] messageArguments = { event.getCurrent() };
		if (event.isCancelled())
		{
			progressDialog.setMessage(STRINGS[29]);
		}
		else
		{
			// update the progress
			progressDialog.setFormattedMessage(STRINGS[51], messageArguments);
		}
		// check if this is the last item
		if (event.getCurrent() == event.getTotal())
		{
			progressDialog.setVisible(false);
			progressDialog.dispose();
			progressDialog = null;
			this.setWaiting(false); // unlock gui
		}
	}

	@Override
	public void itemRemoved(ProgressEvent event)
	{
		// Shows the event's message as an error.
		Dialogs.showError(this, null, event.getMessage(), settings.getString(STRINGS[12]));
	}

	//---------------------------------------------------------------------------------------
	// implements PanelListener interface
	//---------------------------------------------------------------------------------------
	@Override
	public Component getComponent()
	{
		// Returns this dialog as the component for the print worker's listener.
		return this;
	}

}
