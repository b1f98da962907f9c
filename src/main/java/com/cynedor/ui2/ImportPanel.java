package com.cynedor.ui2;

import com.cynedor.ui.Dialogs;
import com.cynedor.ui.FileChooser;
import com.cynedor.ui.LabelledList;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.PanelListener;
import com.cynedor.ui.ProgressEvent;
import com.cynedor.ui.ProgressPanel;
import com.cynedor.layout.FieldPanel;
import com.cynedor.util.CancellableTask;
import com.cynedor.util.Settings;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

/**
 * Panel for importing labels from a file.
 */
class ImportPanel extends FieldPanel implements ActionListener,
		PanelListener {

	// Private

	private JScrollPane scrollPane;

	private LabelledList list;

	private LocalizedButton browseButton;

	private CancellableTask loader;

	/** The owner application */
	final ReaderApp owner;

	private static final String[] strings;

	static {
		String[] decoded = new String[19];
		int count = unpack(decoded, 0, "", '\r', 112);
		unpack(decoded, count, "", '\u0010', 2);
		strings = decoded;
	}

	/**
	 * Decodes the length-prefixed strings packed in the given text into the
	 * array, starting at the given position, and returns the next free
	 * position.
	 */
	private static int unpack(String[] target, int count, String packed,
			int firstLength, int base) {
		if (packed.isEmpty()) return count;
		int length = firstLength;
		int start = 0;
		while (true) {
			char[] chars = packed.substring(start, start + length)
					.toCharArray();
			int index = 0;
			do {
				chars[index] = (char) (chars[index] ^ (base ^ mask(index)));
				index++;
			} while (index < chars.length);
			target[count++] = new String(chars).intern();
			start += length;
			if (start >= packed.length())
				return count;
			length = packed.charAt(start);
			start++;
		}
	}

	/**
	 * Returns the value mixed into the character at the given position.
	 */
	private static int mask(int index) {
		switch (index % 7) {
		case 0:
			return 51;
		case 1:
			return 19;
		case 2:
			return 38;
		case 3:
			return 51;
		case 4:
			return 80;
		case 5:
			return 86;
		default:
			return 33;
		}
	}

	/**
	 * Creates a new instance of ImportPanel
	 */
	public ImportPanel(ReaderApp app) {
		super(Settings.getInstance().getString(strings[0]), Settings
				.getInstance().getString(strings[1]));
		this.owner = app;

		// Variables
		String[] strings = ImportPanel.strings;
		JPanel panel, fileCount;

		panel = new JPanel();
		panel.setLayout(new BorderLayout());

		// Progress panel
		owner.progressPanel = new ProgressPanel();
		owner.progressPanel.setMessage(strings[12]);
		panel.add(owner.progressPanel, strings[6]);

		// Label list

		list = new LabelledList(owner.records.getModel());
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.setLabels(owner.labels);
		scrollPane = new JScrollPane(list);
		panel.add(scrollPane, strings[13]);

		// Second panel

		fileCount = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
		fileCount.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));

		browseButton = new LocalizedButton(Settings.getInstance().getString(
				strings[3]));
		browseButton.addActionListener(this);
		fileCount.add(browseButton);
		panel.add(fileCount, strings[10]);
		add(panel, strings[9]);

		// Set up variables vital to FieldPanel
		enabled = false;
		modified = false;
		required = true;

		owner.getController().getState().putValue(strings[7], strings[15]);
	}

	/**
	 * Called when this panel is in focus.
	 */
	@Override
	public void refresh() {

		String[] strings = ImportPanel.strings;

		if (getStore().get2(strings[8]) != null)
			return;

		int scope = ((Integer) getStore().get2(strings[16])).intValue();
		// Generate appropriate labelled list
		switch (scope) {
		case 1:
			owner.records = new LabelledList(ExportPanel.toEntries(AppContext.getCurrent()
					.listValues()), 1);
			break;
		case 2:
			owner.records = new LabelledList(ExportPanel.toEntries(((AppContext) owner
					.getOwner()).getListView().getUserKeys()), 1);
			break;
		case 3:
			owner.records = new LabelledList(ExportPanel.toEntries(((AppContext) owner
					.getOwner()).getListView().getFilteredItems(false,
					false)), 1);
			break;
		default:
			owner.records = owner.list;
		}

		// Update the list with the new labels
		list.setModel(owner.records.getModel());
		// Read in the entry file
		Hashtable<String, String> table = new Hashtable<String, String>();
		String name;
		Vector<String> entries = owner.fieldPage.getEntries();
		String suffix = strings[4];
		for (int i = 0, limit = entries.size(); i < limit; i++) {
			name = entries.elementAt(i);
			if (!name.endsWith(suffix))
				continue;

			// Split the entry into key and value
			name = name.substring(name.indexOf("") + 1);
			int position = name.indexOf("");
			String check = name.substring(0, position);
			name = name.substring(position + 1, name.length() - 5);
			// Register in table
			table.put(check, name);
		}
		// Initialize loader
		owner.progressPanel.setMaximum(owner.records.getModel()
				.getSize());
		loader = new ImportLoader(this, table);
		loader.setResult(this);
		loader.start2();
	}

	/**
	 * Returns the hint string for this panel.
	 */
	@Override
	public String getHint() {
		return ImportPanel.strings[5];
	}

	/**
	 * Confirm leaving the panel. When the argument is true the labels of the
	 * list are exported first.
	 */
	@Override
	public boolean confirmLeave(boolean allow) {

		if (allow) {
			owner.saveList(list, owner.resultPath);
		}

		return true;
	}

	/**
	 * Called when an item has been added to the list.
	 */
	@Override
	public void itemAdded(ProgressEvent e) {
		ItemAddedTask task = new ItemAddedTask(this, e);
		try {
			SwingUtilities.invokeAndWait(task);
		} catch (Exception ex) {
			// Ignored
		}

		return;
	}

	/**
	 * Called when a problem occurred loading an item.
	 */
	@Override
	public void itemRemoved(ProgressEvent e) {
		String[] strings = ImportPanel.strings;

		Dialogs.showError(owner, null, e.getMessage(),
				Settings.getInstance().getString(strings[14]));
	}

	/**
	 * Returns a component to establish appearance context.
	 * 
	 * @return The root component
	 */
	@Override
	public Component getComponent() {
		return owner;
	}

	/**
	 * Reacts to button press events in this panel.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {

		// Constants
		String[] strings = ImportPanel.strings;

		// Variables
		Component button = (Component) e.getSource();

		if (button == browseButton) {
			// Ask for the file
			FileListDialog parent = owner;
			String title = Settings.getInstance().getString(
					strings[11]);
			FileChooser chooser = new FileChooser(parent, title, Settings.getInstance().getString(strings[18]));
			chooser.setFilterType(2);
			chooser.setDialogMode(2);
			chooser.showDialog();
			// Return if cancelled
			if (chooser.getSelectedPath() == null)
				return;
			String path = chooser.getSelectedPath();
			Settings.getInstance()
					.setValue(strings[17],
							chooser.getDirectory().getPath());

			owner.resultPath = path;
			owner.saveList(list, path);

			return;
		}
	}

	// //////////////////////// Editable Methods //////////////////////////

	/**
	 * Returns whether or not the user is able to clear this panel.
	 */
	@Override
	public boolean isClearable() {

		if (owner.status != 0)
			return true;

		// If the application is ready, we can stop out
		if (owner.confirmStop()) {
			// Stop the loader
			owner.progressPanel.setMessage(strings[2]);
			owner.progressPanel.increment();
			if (loader != null)
				loader.cancel();
			return true;
		}

		// The application is busy so we can't cancel
		return false;
	}

	/**
	 * Returns the list of the given panel.
	 */
	static LabelledList getList(ImportPanel panel) {
		return panel.list;
	}

	/**
	 * Sets the modified flag of the given panel and returns it.
	 */
	static boolean setModified(ImportPanel panel, boolean modified) {
		panel.modified = modified;
		return modified;
	}
}
