/*
 * Holds a panel that lists the records a background run will process, shows its progress, and lets
 * the user browse for a file. The constructor builds the UI around the frame's source list model,
 * and refresh rebuilds that model from one of three record sources before starting an ImportWorker
 * that reports back through the listener callbacks. The format methods turn a record's field value
 * into output text according to a column type, and formatRow keeps a running counter across calls.
 * Static accessors give package classes access to the private state, and all UI strings come from
 * a table built once in the static initializer.
 */
package com.cynedor.ui2;

import com.cynedor.layout.FieldPanel;
import com.cynedor.ui.IndexedValue;
import com.cynedor.ui.LabelledList;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.PanelListener;
import com.cynedor.ui.ProgressEvent;
import com.cynedor.ui.ProgressPanel;
import com.cynedor.ui.FileChooser;
import com.cynedor.ui.Dialogs;
import com.cynedor.util.CancellableTask;
import com.cynedor.util.Settings;
import com.cynedor.util.TextUtils2;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * Running numbering state: prefix stays null until formatRow first sets up prefix, suffix, width,
 * count and step, and setPrefix can clear it so the next row starts over.
 */
class ExportPanel extends FieldPanel implements ActionListener,PanelListener {
	private JScrollPane scrollPane;
	private LabelledList list;
	private LocalizedButton browseButton;
	private CancellableTask loader;
	private int count;
	private int step;
	private String prefix;
	private String suffix;
	private int prefixWidth;
	private boolean loading;
	

	final EditorFrame frame;

	/**
	 * The list is built on the frame's source list model, so both views show the same rows; the
	 * frame's progress panel is created here and later used by refresh and isClearable.
	 */
	public ExportPanel(final EditorFrame owner) {
		super(Settings.getInstance().getString(strings[3]), Settings.getInstance().getString(strings[7]));
		frame = owner;
		final String[] j = strings;
		final JPanel e = new JPanel();
		e.setLayout(new BorderLayout());
		owner.progressPanel = new ProgressPanel();
		owner.progressPanel.setMessage(j[1]);
		e.add(owner.progressPanel, j[10]);
		list = new LabelledList(owner.sourceList.getModel());
		list.setSelectionMode(0);
		list.setLabels(owner.labels);
		scrollPane = new JScrollPane(list);
		e.add(scrollPane, j[4]);
		final int m = 0;
		final JPanel jpanel = new JPanel(new FlowLayout(1, m, 0));
		jpanel.setBorder(BorderFactory.createEmptyBorder(5, m, m, m));
		browseButton = new LocalizedButton(Settings.getInstance().getString(j[17]));
		browseButton.addActionListener(this);
		jpanel.add(browseButton);
		e.add(jpanel, j[14]);
		add(e, j[5]);
		enabled = false;
		modified = false;
		owner.getController().getStore().put2(j[16], j[13]);
	}

	@Override
	public void refresh() {
		final int mode = AppContext.getMode();
		// A non-null store entry under this key skips the reload entirely.
		if ((getStore().get2(strings[11]) != null)) {
			return;
		}
		// The store must hold an Integer here, since unboxing a missing entry throws a
		// NullPointerException.
		int tabNum = (Integer) getStore().get2(strings[8]);
		// each case ends its case while the mode is 0
		switch (tabNum) {
			case 1:
				frame.sourceList = new LabelledList(toEntries(AppContext.getDatabase().queryList(new Vector())), 1);
				if (mode == 0) {
					break;
				}
			case 2:
				frame.sourceList = new LabelledList(toEntries(((AppContext)frame.getOwner()).getListView().getUserKeys()), 1);
				if (mode == 0) {
					break;
				}
			case 3:
				frame.sourceList = new LabelledList(toEntries(((AppContext)frame.getOwner()).getListView().getSelectedKeys()), 1);
		}
		// The model and the progress maximum are set before the worker starts, so progress reports
		// fall within the new row count; for example, 40 rows give a maximum of 40.
		list.setModel(frame.sourceList.getModel());
		frame.progressPanel.setMaximum(frame.sourceList.getModel().getSize());
		loader = new ImportWorker(this, tabNum);
		loading = false;
		loader.setResult(this);
		loader.start2();
		return;
	}

	@Override
	public String getHint() {
		return strings[15];
	}

	/**
	 * Type 1 returns the column's literal text without a lookup; types 2 and 3 transform the
	 * looked-up field value, and any other type returns it unchanged, with null passed through in
	 * every case.
	 */
	public String formatText(final long reference, final String fieldId, final CellInfo info) {
		final int i = info.getType();
		if ((i == 1)) {
			return info.getText();
		}
		String text = (AppContext.getInstance().getFieldValue(reference, fieldId));
		switch (i) {
			case 2:
				text = ((text == null) ? null : TextUtils2.trimLeadingWord(text));
				break;
			case 3:
				text = ((text == null) ? null : text.toUpperCase());
		}
		return text;
	}

	public String formatRow(final FixedSource source) {
		final int mode = AppContext.getMode();
		final int type_s = source.getType();
		if ((type_s == 1)) {
			return source.getText();
		}
		// Count and step keep their earlier value when the text does not parse and are then raised
		// to at least 1, so start 5 and step 2 yield 5, 7, 9 on successive rows.
		if ((prefix == null)) {
			try {
				count = Integer.parseInt(source.getStart());
			}
			catch (NumberFormatException _ex) {}
			count = Math.max(count, 1);
			try {
				step = Integer.parseInt(source.getIncrement());
			}
			catch (NumberFormatException _ex) {}
			step = Math.max(step, 1);
			final int currentMode = mode;
			final String specs = source.getText();
			final int sep = specs.indexOf("");
			if ((sep == -1)) {
				return specs;
			}
			prefix = "";
			if ((sep > 0)) {
				prefix = specs.substring(0, sep);
			}
			suffix = "";
			if ((sep < specs.length())) {
				suffix = specs.substring(sep);
			}
			final int lastSep = suffix.lastIndexOf("");
			if ((lastSep < (suffix.length() - 1))) {
				suffix = suffix.substring(lastSep + 1);
				if (currentMode == 0) {
					suffix = "";
				}
			} else {
				suffix = "";
			}
			final int n = lastSep + 1;
			prefixWidth = n;
		}
		String number_s = ("" + count);
		while ((number_s.length() < prefixWidth)) {
			number_s = ("" + number_s);
			if (mode == 0) {
				break;
			}
		}
		// The counter advances after each numbered row, so the state carries over between calls
		// until prefix is reset.
		count += step;
		return (prefix + number_s + suffix);
	}

	public String formatCurrency(final long rowId, final String subId, final String value) {
		if (!value.endsWith("")) {
			return value;
		}
		// A zero amount returns the raw field text unformatted; otherwise amount 200 with a value
		// parsing to 15 gives 200 * 15 / 100 = 30, formatted as currency in the default locale.
		String currency_s = AppContext.getInstance().getFieldValue(rowId, subId);
		final double amount = frame.parseAmount(currency_s);
		if (amount != 0.0) {
			currency_s = NumberFormat.getCurrencyInstance().format(((amount * frame.parseAmount(value)) / 100.0));
		}
		return currency_s;
	}

	/**
	 * Unparseable column or field text counts as 0. Type 1 returns the column number alone, type 2
	 * adds it to the field, and type 3 subtracts it and clamps at 0, so field 7 minus column 10
	 * yields "0".
	 */
	public String formatNumber(final long l, final String fieldId, final CountColumnType columnType) {
		final int type_v = columnType.getType();
		int value_s = 0;
		try {
			value_s = Integer.parseInt(columnType.getText());
		}
		catch (NumberFormatException _ex) {}
		if ((type_v == 1)) {
			return ("" + value_s);
		}
		String count_s = AppContext.getInstance().getFieldValue(l, fieldId);
		int count = 0;
		try {
			count = Integer.parseInt(count_s);
		}
		catch (NumberFormatException _ex) {}
		if ((type_v == 2)) {
			count += value_s;
		} else if ((type_v == 3)) {
			count -= value_s;
			if ((count < 0)) {
				count = 0;
			}
		}
		count_s = ("" + count);
		return count_s;
	}

	public String lookupValue(final long l, final String fieldId) {
		return (AppContext.getInstance().getFieldValue(l, fieldId));
	}

	@Override
	public void itemAdded(final ProgressEvent event) {
		final ExportPanel p2 = this;
		final Runnable r = new EventRunner(p2, event);
		try {
			SwingUtilities.invokeAndWait(r);
		}
		catch (Exception _ex) {}
	}

	@Override
	public void itemRemoved(final ProgressEvent event) {
		Dialogs.showError(frame.getDialog(), null, event.getMessage(), Settings.getInstance().getString(strings[12]));
	}

	@Override
	public Component getComponent() {
		return frame.getDialog();
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		final int mode = AppContext.getMode();
		final Component source = (Component) e.getSource();
		if ((source == browseButton)) {
			FileChooser chooser; {
				final FileListDialog dialog = frame.getDialog();
				final Settings settings = Settings.getInstance();
				final String[] j = strings;
				chooser = new FileChooser(dialog, settings.getString(j[9]), Settings.getInstance().getString(j[0]));
			}
			chooser.setFilterType(2);
			chooser.setDialogMode(2);
			final int currentMode = mode;
			chooser.showDialog();
			if ((chooser.getSelectedPath() != null)) {
				final String path_s = chooser.getSelectedPath();
				Settings.getInstance().setValue(strings[6], chooser.getDirectory().getPath());
				if (currentMode == 0) {
					return;
				}
				frame.openFile(list, path_s);
			}
		}
	}

	@Override
	public boolean isClearable() {
		if ((frame.status != 0)) {
			return true;
		}
		if (!frame.confirmStop()) {
			return false;
		}
		frame.progressPanel.setMessage(strings[2]);
		frame.progressPanel.setValue(0);
		if ((loader == null)) {
			return true;
		}
		loader.cancel();
		return true;
	}

	/**
	 * Returns the entries of the records to change, at level 1, for the worker
	 * to mark with the outcome of each.
	 * @param keys the row keys as text, or the records; null for none
	 */
	static Vector toEntries(final Vector keys) {
		final Vector entries = new Vector();
		if (keys == null) {
			return entries;
		}
		for (int i = 0; i < keys.size(); i++) {
			Object key = keys.elementAt(i);
			// Media objects are replaced by their row key text, so every entry wraps a key rather
			// than a record.
			if (key instanceof MediaObject) {
				key = ((MediaObject) key).getRowKeyStr();
			}
			entries.addElement(new IndexedValue(key, 1));
		}
		return entries;
	}

	static String setPrefix(final ExportPanel p, final String value) {
		final ExportPanel panel = p;
		panel.prefix = value;
		return value;
	}

	static LabelledList getList(final ExportPanel p) {
		return p.list;
	}

	static int getCount(final ExportPanel p) {
		return p.count;
	}

	static int getStep(final ExportPanel p) {
		return p.step;
	}

	/**
	 * Keeps the frame status in step with the modified flag, 1 when dirty and 0 otherwise, which
	 * isClearable reads.
	 */
	static boolean setDirty(final ExportPanel p, final boolean dirty) {
		final ExportPanel panel = p;
		panel.modified = dirty;
		panel.frame.status = dirty ? 1 : 0;
		return dirty;
	}

	/**
	 * Refresh clears this flag before starting the worker.
	 */
	static boolean setLoading(final ExportPanel p, final boolean loading) {
		final ExportPanel panel = p;
		panel.loading = loading;
		return loading;
	}

	static boolean isLoading(final ExportPanel p) {
		return p.loading;
	}

	private static final String[] strings;

	static {
		// Each packed literal holds length-prefixed chunks, XOR-masked with a key per literal
		final String[] decoded = new String[18];
		// Indices 0 to 17 are read elsewhere, which is why the table holds 18 slots.
		int index = 0;
		String packed = "";
		int packedLength = packed.length();
		int chunkLength = 16;
		int position = -1;
		int key = 90;
		boolean lastLiteral = false;
		// Each pass reads chunkLength characters after position, unmasks every character with the
		// literal's key XORed with a mask that cycles through seven values by character index, and
		// stores the interned result. The character that follows a chunk gives the next chunk's
		// length. After the first literal ends, the second literal is read with its own key, and
		// lastLiteral stops the loop after that one.
		while (true) {
			if (packed.isEmpty()) break;
			position++;
			final char[] chars = packed.substring(position, position + chunkLength).toCharArray();
			int charIndex = 0;
			do {
				final int mask;
				switch (charIndex % 7) {
					case 0:
						mask = 112;
						break;
					case 1:
						mask = 110;
						break;
					case 2:
						mask = 67;
						break;
					case 3:
						mask = 10;
						break;
					case 4:
						mask = 31;
						break;
					case 5:
						mask = 39;
						break;
					default:
						mask = 11;
						break;
				}
				chars[charIndex] = (char) (chars[charIndex] ^ (key ^ mask));
				charIndex++;
			} while (charIndex < chars.length);
			decoded[index++] = new String(chars).intern();
			if ((position += chunkLength) < packedLength) {
				chunkLength = packed.charAt(position);
				continue;
			}
			if (lastLiteral) {
				break;
			}
			packed = "";
			packedLength = packed.length();
			chunkLength = 3;
			position = -1;
			key = 52;
			lastLiteral = true;
		}
		strings = decoded;
	}
}
