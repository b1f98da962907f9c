package com.cynedor.book;

import com.cynedor.ui.ClipboardTextField;
import com.cynedor.ui.TextLabel;
import com.cynedor.ui2.AppContext;
import com.cynedor.ui2.MediaDetailPanel;
import com.cynedor.ui2.MediaObject;
import com.cynedor.util.TextUtils2;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.text.DateFormat;
import java.util.Date;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.PopupMenuEvent;

/**
 * The editor of a book record: a tab with the fields of the book (its
 * titles, contributors, publication, codes, copies, prices and comments) and
 * a tab with its volumes and their chapters (ChapterPanel: a tab a volume
 * above the table of the volume's chapters). The labels of the fields are the
 * names of their columns, which are hidden.
 */
public class BookDetailPanel extends MediaDetailPanel {

	/** the fields of the book the editor shows, in order */
	private static final int[] FIELDS = { BookObject.TITLE, BookObject.SUBTITLE, BookObject.AUTHOR,
			BookObject.AUTHOR2, BookObject.ILLUSTRATOR, BookObject.TRANSLATOR, BookObject.EDITOR,
			BookObject.PUBLISHER, BookObject.PUBLICATION_PLACE, BookObject.RELEASE_DATE, BookObject.EDITION,
			BookObject.SERIES, BookObject.PAGES, BookObject.ISBN, BookObject.CATEGORY1, BookObject.LOCATION,
			BookObject.COPIES, BookObject.LIST_PRICE, BookObject.PURCHASE_PRICE, BookObject.ITEM_VALUE,
			BookObject.KEYWORDS, BookObject.MY_COMMENTS };

	/** the input of each field shown */
	private final ClipboardTextField[] inputs = new ClipboardTextField[FIELDS.length];

	/** the tabs of the volumes, above the chapters of the volume chosen */
	private final JTabbedPane volumeTabs;

	private final ChapterPanel chapterPanel;

	/** the book shown, or null */
	private BookObject book;

	/**
	 * @param context the main window
	 */
	public BookDetailPanel(AppContext context) {
		super(context);
		GridBagLayout layout = new GridBagLayout();
		JPanel fields = new JPanel(layout);
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.insets = fieldInsets;
		constraints.anchor = GridBagConstraints.WEST;
		for (int i = 0; i < FIELDS.length; i++) {
			TextLabel label = new TextLabel(settings.getLabel(BookObject.getColumnName(FIELDS[i])));
			constraints.gridx = 0;
			constraints.gridy = i;
			constraints.fill = GridBagConstraints.NONE;
			constraints.weightx = 0;
			fields.add(label, constraints);
			inputs[i] = new ClipboardTextField(30);
			inputs[i].setEditable(editable);
			constraints.gridx = 1;
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.weightx = 1;
			fields.add(inputs[i], constraints);
		}
		volumeTabs = new JTabbedPane();
		volumeTabs.addTab(null, new JPanel());
		chapterPanel = new ChapterPanel(context, volumeTabs, 0);
		volumeTabs.addChangeListener(new VolumeTabListener(this));
		JPanel chapters = new JPanel(new BorderLayout());
		chapters.add(volumeTabs, BorderLayout.NORTH);
		chapters.add(chapterPanel, BorderLayout.CENTER);
		tabbedPane.insertTab(null, null, new JScrollPane(fields), null, 0);
		tabbedPane.insertTab(null, null, chapters, null, 1);
		tabbedPane.setSelectedIndex(0);
	}

	/** Shows the chapters of the volume whose tab is chosen. */
	void showVolume() {
		int index = volumeTabs.getSelectedIndex();
		if (index != -1) {
			chapterPanel.setPage(index);
		}
	}

	/** Returns the book with the values entered and its volumes, or a new book if none is shown. */
	@Override
	public MediaObject getMediaObject() {
		if (book == null) {
			book = new BookObject();
		}
		for (int i = 0; i < FIELDS.length; i++) {
			book.setFieldText(FIELDS[i], inputs[i].getText());
		}
		chapterPanel.stopEditing();
		book.setVolumes(chapterPanel.getEntries());
		return book;
	}

	/** Shows a book, with its volumes and chapters; null shows a new book. */
	@Override
	public void setMediaObject(MediaObject media) {
		book = media == null ? new BookObject() : (BookObject) media;
		mediaId = book.getRowKey();
		for (int i = 0; i < FIELDS.length; i++) {
			Object value = book.getValue(FIELDS[i]);
			if (value instanceof Date) {
				value = DateFormat.getDateInstance(DateFormat.SHORT).format((Date) value);
			}
			inputs[i].setText(value == null ? "" : value.toString());
		}
		while (volumeTabs.getTabCount() > 1) {
			volumeTabs.removeTabAt(1);
		}
		chapterPanel.showBook(book, 0);
	}

	/** Reads the book shown again from the catalogue; clears the fields if it is gone. */
	@Override
	public void reload() {
		SqlBookStore store = (SqlBookStore) AppContext.getDatabase();
		Vector books = mediaId == -1 || store == null ? null
				: store.queryBooksExact(SqlBookStore.getName(174), Long.toString(mediaId));
		if (books == null) {
			clearFields();
			return;
		}
		setMediaObject((BookObject) books.elementAt(0));
	}

	/** Empties the fields and shows a single empty volume. */
	@Override
	public void clearFields() {
		for (int i = 0; i < FIELDS.length; i++) {
			inputs[i].setText("");
		}
		book = null;
		mediaId = -1;
		while (volumeTabs.getTabCount() > 1) {
			volumeTabs.removeTabAt(1);
		}
		chapterPanel.showBook(null, 0);
	}

	/**
	 * Lays the editor out in a layout mode of the settings.
	 * @param mode the mode, 1 or less for the one saved
	 */
	@Override
	public void setMode(int mode) {
		if (updateLayoutMode(mode)) {
			revalidate();
			repaint();
		}
	}

	/** Returns the title entered. */
	@Override
	public String getTitle() {
		return inputs[0].getText();
	}

	/** Returns the name of the kind of record; it is hidden, so none is known (null). */
	@Override
	public String getTypeName() {
		return null;
	}

	/** Drops the book held, so the next one is read afresh. */
	@Override
	public void clearCache() {
		book = null;
	}

	/** A book can be saved when the catalogue may be edited and it has a title. */
	@Override
	public boolean canSave() {
		return editable && !TextUtils2.isBlankString(inputs[0].getText());
	}

	/** When a field's context menu closes, the field gets the focus back. */
	@Override
	public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
		returnFocus(e);
	}

	/** When a field's context menu is dismissed, the field gets the focus back. */
	@Override
	public void popupMenuCanceled(PopupMenuEvent e) {
		returnFocus(e);
	}

	private static void returnFocus(PopupMenuEvent e) {
		if (e.getSource() instanceof JPopupMenu && ((JPopupMenu) e.getSource()).getInvoker() != null) {
			((JPopupMenu) e.getSource()).getInvoker().requestFocusInWindow();
		}
	}

	/** Shows the chapters of a volume when its tab is chosen. */
	private static class VolumeTabListener implements ChangeListener {

		private final BookDetailPanel editor;

		VolumeTabListener(BookDetailPanel editor) {
			this.editor = editor;
		}

		public void stateChanged(ChangeEvent e) {
			editor.showVolume();
		}
	}
}
