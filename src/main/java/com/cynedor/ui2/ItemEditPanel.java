package com.cynedor.ui2;

import com.cynedor.ui.ClipboardTextField;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.Flags;
import com.cynedor.ui.TextLabel;
import com.cynedor.ui.ValidatedComboBox;
import com.cynedor.util.AppLogger;
import com.cynedor.util.Settings;
import com.cynedor.util.TextUtils2;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Panel to display and edit a Book2 record.
 */
public class ItemEditPanel extends JPanel {
	protected static Settings messages = null;
	protected AppContext frame = null;
	protected Flags owner = null;
	protected Book2 record = null;
	private ClipboardTextField lastName, firstName, code, publisher, location, edition, isbn, series;
	private ValidatedComboBox status;
	private ClipboardTextField description;
	private ClipboardTextField subject, author, volume, pages;
	private boolean dirty = false;

	public ItemEditPanel(AppContext frame, Flags owner) {
		super();
		this.frame = frame;
		this.owner = owner;
		buildLayout();
	}

	private void buildLayout() {
		messages = Settings.getInstance();
		boolean editable = AppContext.getDatabase().getAccessMode()==0;
		setLayout(new BorderLayout());
		JPanel panel = new JPanel();
		panel.setBorder(BorderFactory.createEmptyBorder(5, 0, 10, 5));
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		panel.setLayout(layout);

		// status
		int y = 0;
		int x = 0;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = x;
		c.gridy = y;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.VERTICAL;
		c.weightx = 0;
		c.weighty = 0;
		c.insets = new Insets(2, 5, 10, 5);
		TextLabel statusLabel = new TextLabel(strings[1]);
		applyFont(statusLabel);
		layout.setConstraints(statusLabel, c);
		panel.add(statusLabel);

		Vector list = new Vector();
		list.addElement(messages.getString(strings[8]));
		list.addElement(messages.getString(strings[2]));
		list.addElement(messages.getString(strings[9]));
		status = new ValidatedComboBox(list);
		status.setEditable(false);

		x++;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = x;
		c.gridy = y;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 0.1;
		c.weighty = 0;
		c.insets = new Insets(2, 5, 10, 5);
		layout.setConstraints(status, c);
		panel.add(status);

		// first and last name
		y++;
		x = 0;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = x;
		c.gridy = y;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.VERTICAL;
		c.weightx = 0;
		c.weighty = 0;
		c.insets = new Insets(2, 5, 0, 5);
		TextLabel nameLabel = new TextLabel(strings[6]);
		applyFont(nameLabel);
		layout.setConstraints(nameLabel, c);
		panel.add(nameLabel);

		lastName = new ClipboardTextField(20, 100);
		lastName.setEditable(editable);
		applyFont(lastName);

		x++;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = x;
		c.gridy = y;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 0.1;
		c.weighty = 0;
		c.insets = new Insets(2, 5, 0, 5);
		layout.setConstraints(lastName, c);
		panel.add(lastName);

		firstName = new ClipboardTextField(20, 100);
		firstName.setEditable(editable);
		applyFont(firstName);

		x++;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = x;
		c.gridy = y;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 0.1;
		c.weighty = 0;
		c.insets = new Insets(2, 5, 0, 5);
		layout.setConstraints(firstName, c);
		panel.add(firstName);

		// code
		y++;
		x = 0;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = x;
		c.gridy = y;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.VERTICAL;
		c.weightx = 0;
		c.weighty = 0;
		c.insets = new Insets(2, 5, 0, 5);
		TextLabel codeLabel = new TextLabel(strings[10]);
		applyFont(codeLabel);
		layout.setConstraints(codeLabel, c);
		panel.add(codeLabel);
		code = new ClipboardTextField(ColorScheme.getFieldColumns(), 32);
		code.setEditable(editable);
		applyFont(code);

		x++;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = x;
		c.gridy = y;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 0.1;
		c.weighty = 0;
		c.insets = new Insets(2, 5, 0, 5);
		layout.setConstraints(code, c);
		panel.add(code);

		// series
		y++;
		x = 0;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = x;
		c.gridy = y;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.VERTICAL;
		c.weightx = 0;
		c.weighty = 0;
		c.insets = new Insets(7, 5, 0, 5);
		TextLabel editionLabel = new TextLabel(strings[3]);
		applyFont(editionLabel);
		layout.setConstraints(editionLabel, c);
		panel.add(editionLabel);

		series = new ClipboardTextField(ColorScheme.getFieldColumns(), 100);
		series.setEditable(editable);
		applyFont(series);

		x++;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = x;
		c.gridy = y;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 0.1;
		c.weighty = 0;
		c.insets = new Insets(7, 5, 0, 5);
		layout.setConstraints(series, c);
		panel.add(series);

		// description
		y++;
		x = 0;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = x;
		c.gridy = y;
		c.gridwidth = 1;
		c.gridheight = 3;
		c.fill = GridBagConstraints.VERTICAL;
		c.weightx = 0;
		c.weighty = 0;
		c.insets = new Insets(7, 5, 0, 5);
		TextLabel descriptionLabel = new TextLabel(strings[13]);
		applyFont(descriptionLabel);
		layout.setConstraints(descriptionLabel, c);
		panel.add(descriptionLabel);
		description = new ClipboardTextField(ColorScheme.getFieldColumns(), 100);
		description.setEditable(editable);
		applyFont(description);

		x++;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = x;
		c.gridy = y;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 0.1;
		c.weighty = 0;
		c.insets = new Insets(7, 5, 0, 5);
		layout.setConstraints(description, c);
		panel.add(description);

		// subject
		y++;
		x = 1;
		subject = new ClipboardTextField(ColorScheme.getFieldColumns(), 100);
		subject.setEditable(editable);
		applyFont(subject);
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = x;
		c.gridy = y;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 0.1;
		c.weighty = 0;
		c.insets = new Insets(2, 5, 0, 5);
		layout.setConstraints(subject, c);
		panel.add(subject);

		// author, volume and pages
		y++;
		x = 1;
		author = new ClipboardTextField(ColorScheme.getFieldColumns(), 100);
		author.setEditable(editable);
		applyFont(author);
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = x;
		c.gridy = y;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 0.1;
		c.weighty = 0;
		c.insets = new Insets(2, 5, 0, 5);
		layout.setConstraints(author, c);
		panel.add(author);

		volume = new ClipboardTextField(3, 32);
		volume.setEditable(editable);
		applyFont(volume);
		x++;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = x;
		c.gridy = y;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.NONE;
		c.weightx = 0;
		c.weighty = 0;
		c.insets = new Insets(2, 5, 0, 5);
		layout.setConstraints(volume, c);
		panel.add(volume);

		pages = new ClipboardTextField(10, 32);
		pages.setEditable(editable);
		applyFont(pages);
		x++;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = x;
		c.gridy = y;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.NONE;
		c.weightx = 0;
		c.weighty = 0;
		c.insets = new Insets(2, 5, 0, 5);
		layout.setConstraints(pages, c);
		panel.add(pages);

		// location and edition
		y++;
		x = 0;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = x;
		c.gridy = y;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.VERTICAL;
		c.weightx = 0;
		c.weighty = 0;
		c.insets = new Insets(7, 5, 0, 5);
		TextLabel locationLabel = new TextLabel(strings[11]);
		applyFont(locationLabel);
		layout.setConstraints(locationLabel, c);
		panel.add(locationLabel);
		location = new ClipboardTextField(ColorScheme.getFieldColumns(), 32);
		location.setEditable(editable);
		applyFont(location);
		x++;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = x;
		c.gridy = y;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 0.1;
		c.weighty = 0;
		c.insets = new Insets(7, 5, 0, 5);
		layout.setConstraints(location, c);
		panel.add(location);

		edition = new ClipboardTextField(ColorScheme.getFieldColumns(), 32);
		edition.setEditable(editable);
		applyFont(edition);
		x++;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = x;
		c.gridy = y;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 0.1;
		c.weighty = 0;
		c.insets = new Insets(7, 5, 0, 5);
		layout.setConstraints(edition, c);
		panel.add(edition);

		// publisher and isbn
		y++;
		x = 0;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = x;
		c.gridy = y;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.VERTICAL;
		c.weightx = 0;
		c.weighty = 0;
		c.insets = new Insets(2, 5, 0, 5);
		TextLabel publisherLabel = new TextLabel(strings[0]);
		applyFont(publisherLabel);
		layout.setConstraints(publisherLabel, c);
		panel.add(publisherLabel);
		publisher = new ClipboardTextField(ColorScheme.getFieldColumns(), 100);
		publisher.setEditable(editable);
		applyFont(publisher);
		x++;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = x;
		c.gridy = y;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 0.1;
		c.weighty = 0;
		c.insets = new Insets(2, 5, 0, 5);
		layout.setConstraints(publisher, c);
		panel.add(publisher);

		isbn = new ClipboardTextField(ColorScheme.getFieldColumns(), 32);
		isbn.setEditable(editable);
		applyFont(isbn);
		x++;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = x;
		c.gridy = y;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 0.1;
		c.weighty = 0;
		c.insets = new Insets(2, 5, 0, 5);
		layout.setConstraints(isbn, c);
		panel.add(isbn);

		// filler
		y++;
		x = 0;
		TextLabel filler = new TextLabel();
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = x;
		c.gridy = y;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.gridheight = 1;
		c.fill = GridBagConstraints.VERTICAL;
		c.weightx = 0;
		c.weighty = 0.1;
		c.insets = new Insets(0, 0, 0, 0);
		layout.setConstraints(filler, c);
		panel.add(filler);

		JScrollPane scrollPane = new JScrollPane(panel);
		scrollPane.getHorizontalScrollBar().setUnitIncrement(10);
		scrollPane.getVerticalScrollBar().setUnitIncrement(10);
		add(scrollPane, strings[5]);
		dirty = false;
	}

	public Book2 getRecord() {
		return record;
	}

	public void loadByName(String author) {
		AppLogger.mainLogger.debug(strings[15] + author);
		clearFields();
		setName(author);
	}

	public void loadRecord(long id) {
		clearFields();
		record = Book2.findById(AppContext.getActiveDatabase(), id);
		if (null == record) {
			return;
		}
		AppLogger.mainLogger.debug(strings[14] + record.getSubtitle() + strings[20] + record.getTitle());
		// set fields
		lastName.setText(record.getTitle());
		firstName.setText(record.getSubtitle());
		code.setText(record.getVolume());
		status.setSelectedIndex(record.getFormat());
		publisher.setText(record.getPublisher());
		location.setText(record.getEdition());
		edition.setText(record.getPrinting());
		isbn.setText(record.getLanguage());
		series.setText(record.getDescription());
		description.setText(record.getSeries());
		subject.setText(record.getLocation());
		author.setText(record.getAuthor());
		volume.setText(record.getMiddleName());
		pages.setText(record.getLastName());
	}

	public void clearFields() {
		lastName.setText(null);
		firstName.setText(null);
		code.setText(null);
		status.setSelectedIndex(0);
		publisher.setText(null);
		location.setText(null);
		edition.setText(null);
		isbn.setText(null);
		series.setText(null);
		description.setText(null);
		subject.setText(null);
		author.setText(null);
		volume.setText(null);
		pages.setText(null);
		// reset flags
		lastName.saveText(false);
		firstName.saveText(false);
		code.saveText(false);
		status.saveSelection(false);
		publisher.saveText(false);
		location.saveText(false);
		edition.saveText(false);
		isbn.saveText(false);
		series.saveText(false);
		description.saveText(false);
		subject.saveText(false);
		author.saveText(false);
		volume.saveText(false);
		pages.saveText(false);
		dirty = false;
	}

	@Override
	public void setName(String name) {
		if (TextUtils2.isBlankString(name)) {
			return;
		}
		int pos = name.lastIndexOf("");
		if (pos == -1) {
			lastName.setText(name.trim());
			return;
		}
		// we have both first and last
		firstName.setText(name.substring(0, pos).trim());
		lastName.setText(name.substring(pos + 1).trim());
	}

	public boolean save() {
		int serverMode = AppContext.getServerMode();
		String name = lastName.getText() + firstName.getText();
		if (TextUtils2.isBlankString(name)) {
			Dialogs.showError(owner, null, messages.getString(strings[16]),
					messages.getString(strings[21]));
			lastName.requestFocus();
			return false;
		}
		com.cynedor.dialog.BaseDatabase db = AppContext.getActiveDatabase();
		boolean create = false;
		// check for a duplicate code
		if (null == record) {
			record = new Book2();
			create = true;
			Book2 anonymous = null;
			anonymous = Book2.findByKey(db, this.code.getText());
			if (anonymous != null) {
				Object[] msgArgs = new Object[] { this.code.getText(), anonymous.getTitleWithSubtitle() };
				Dialogs.showError(owner, null, messages.getMessage(strings[12], msgArgs), messages.getString(strings[19]));
				this.code.requestFocus();
				return false;
			}
			if (serverMode == 0) {
				anonymous = null;
				anonymous = Book2.findByKeyAndId(db, this.code.getText(), this.record.getId());
				if (anonymous != null) {
					Object[] msgArgs = new Object[] { this.code.getText(), anonymous.getTitleWithSubtitle() };
					Dialogs.showError(frame, null, messages.getMessage(strings[18], msgArgs), messages.getString(strings[19]));
					this.code.requestFocus();
					return false;
				}
			}
		} else {
			Book2 anonymous = null;
			anonymous = Book2.findByKeyAndId(db, this.code.getText(), this.record.getId());
			if (anonymous != null) {
				Object[] msgArgs = new Object[] { this.code.getText(), anonymous.getTitleWithSubtitle() };
				Dialogs.showError(frame, null, messages.getMessage(strings[18], msgArgs), messages.getString(strings[19]));
				this.code.requestFocus();
				return false;
			}
		}

		record.setTitle(this.lastName.getText());
		record.setSubtitle(this.firstName.getText());
		record.setVolume(this.code.getText());
		record.setFormat(this.status.getSelectedIndex());
		record.setPublisher(this.publisher.getText());
		record.setEdition(this.location.getText());
		record.setPrinting(this.edition.getText());
		record.setLanguage(this.isbn.getText());
		record.setDescription(this.series.getText());
		record.setSeries(this.description.getText());
		record.setLocation(this.subject.getText());
		record.setAuthor(this.author.getText());
		record.setMiddleName(this.volume.getText());
		record.setLastName(this.pages.getText());

		java.sql.PreparedStatement pst = null;
		try {
			if (create) {
				pst = record.prepareSave();
			} else {
				pst = record.prepareUpdate();
			}
			pst.executeUpdate();
			if (create) {
				record.setId(db.insertAndGetKey(pst));
			}
			// refresh the cached data and the views
			AppContext.getDatabase().getColumnByIndex(24).refresh();
			if (frame != null) {
				frame.getStatusBar().setModified(true);
			}

		} catch (java.sql.SQLException ex) {
			com.cynedor.util.ErrorDialog.showError(strings[17], ex);
		}
		return true;
	}

	public void delete() {
		if (null == record) {
			return;
		}
		com.cynedor.dialog.BaseDatabase db = null;
		java.sql.Statement st = null;
		try {
			db = AppContext.getDatabase();
			st = db.newStatement();
			String sql = strings[7] + this.record.getId() + "";
			try {
				db.runUpdate(st, sql);
				record = null;
				// refresh the cached data and the views
				AppContext.getDatabase().getColumnByIndex(24).refresh();
				if (frame != null) {
					frame.getStatusBar().setModified(true);
				}
			} catch (SQLException ex) {
				throw ex;
			}
		} catch (SQLException ex) {
			ex.printStackTrace();
		}
		try {
			st.close();
		} catch (SQLException ex) {
			AppLogger.mainLogger.debug(ex, ex);
		}
	}

	/**
	 * Returns the first name.
	 * 
	 * @return The first name
	 */
	public String getFirstName() {
		return firstName.getText();
	}

	/**
	 * Returns true if there are changes
	 * 
	 * @return true if there are changes
	 */
	public boolean hasChanges() {
		if (dirty)
			return true;
		if (lastName.isModified() || firstName.isModified() || code.isModified())
			return true;
		return false;
	}

	@Override
	public void requestFocus() {
		lastName.requestFocus();
	}

	protected void applyFont(java.awt.Component component) {
		// set the localized font
		java.awt.Font font = messages.getFont(strings[4]);
		if (font != null)
			component.setFont(font);
	}

	private static final String[] strings;

	// decodes the string table
	static {
		String[] decoded = new String[22];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char partLength = '\f';
		int position = -1;
		int key = 46;
		boolean lastBlock = false;
		while (true) {
			if (data.isEmpty()) break;
			position++;
			char[] chars = data.substring(position, position + partLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 62;
					break;
				case 1:
					mask = 18;
					break;
				case 2:
					mask = 59;
					break;
				case 3:
					mask = 90;
					break;
				case 4:
					mask = 77;
					break;
				case 5:
					mask = 121;
					break;
				default:
					mask = 93;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			position += partLength;
			if (position < dataLength) {
				partLength = data.charAt(position);
				continue;
			}
			if (lastBlock) {
				break;
			}
			data = "";
			dataLength = data.length();
			partLength = '\u0002';
			position = -1;
			key = 124;
			lastBlock = true;
		}
		strings = decoded;
	}
}
