package com.cynedor.album;

import com.cynedor.ui.ClipboardTextField;
import com.cynedor.ui.TextLabel;
import com.cynedor.ui2.AppContext;
import com.cynedor.ui2.MediaDetailPanel;
import com.cynedor.ui2.MediaObject;
import com.cynedor.util.TextUtils2;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;

import javax.swing.event.PopupMenuEvent;

/**
 * The album editor of the result list: the album's title, artist, label,
 * UPC and catalogue number in the form of the detail panel, and its discs
 * and tracks in a tracks tab (TrackPanel: add or remove a disc, cut, copy,
 * paste as CSV and delete tracks, play a track's file). The album it gives
 * back carries its discs, which the list stores with it.
 */
public class AlbumDetailPanel extends MediaDetailPanel {

	/** the album shown, or a new one */
	private AlbumObject album = new AlbumObject();

	private final ClipboardTextField titleField, artistField, labelField, upcField, catalogField;

	private final TrackPanel tracks;

	/**
	 * @param context the main window
	 */
	public AlbumDetailPanel(AppContext context) {
		super(context);
		titleField = addTextField(AlbumObject.TITLE);
		artistField = addTextField(AlbumObject.ARTIST);
		labelField = addTextField(AlbumObject.LABEL);
		upcField = addTextField(AlbumObject.UPC);
		catalogField = addTextField(AlbumObject.CATALOG_NUMBER);
		int tracksTab = tabbedPane.getTabCount();
		tracks = new TrackPanel(context, tabbedPane, tracksTab);
		tabbedPane.addTab(null, tracks);
	}

	/** Adds a labelled text field for an album field to the form; the labels are hidden (null). */
	private ClipboardTextField addTextField(int field) {
		TextLabel label = new TextLabel(settings.getLabel(AlbumObject.getColumnName(field)));
		applyFont(label);
		ClipboardTextField text = new ClipboardTextField(30, AlbumObject.getColumnLength(AlbumObject.getColumnName(field)));
		text.setEditable(editable);
		applyFont(text);
		formConstraints.gridx = 0;
		formConstraints.gridy = fieldIndex;
		formConstraints.anchor = GridBagConstraints.WEST;
		formConstraints.fill = GridBagConstraints.NONE;
		formConstraints.insets = labelInsets;
		formConstraints.weightx = 0;
		formLayout.setConstraints(label, formConstraints);
		formPanel.add(label);
		formConstraints.gridx = 1;
		formConstraints.fill = GridBagConstraints.HORIZONTAL;
		formConstraints.insets = fieldInsets;
		formConstraints.weightx = 1;
		formLayout.setConstraints(text, formConstraints);
		formPanel.add(text);
		fieldIndex++;
		return text;
	}

	/** Returns the album with the values of the form and the discs of the tracks tab. */
	@Override
	public MediaObject getMediaObject() {
		album.setTitle(titleField.getText());
		album.setFieldText(AlbumObject.ARTIST, artistField.getText());
		album.setFieldText(AlbumObject.LABEL, labelField.getText());
		album.setUPC(upcField.getText());
		album.setCatalogNumber(catalogField.getText());
		album.setDiscs(tracks.getPages());
		return album;
	}

	/** Shows an album in the form and its discs in the tracks tab. */
	@Override
	public void setMediaObject(MediaObject media) {
		album = media instanceof AlbumObject ? (AlbumObject) media : new AlbumObject();
		mediaId = album.getRowKey();
		titleField.setText(album.getTitle());
		artistField.setText(album.getArtist());
		labelField.setText(album.getLabel());
		upcField.setText(album.getUPC());
		catalogField.setText(album.getCatalogNumber());
		tracks.showAlbumPage(album, 0);
		deleteButton.setEnabled(editable && mediaId != -1);
	}

	/**
	 * Handles the form's menu items, and its buttons: add shows a new album,
	 * save sends the album to be stored (a new one as a new album), delete
	 * removes the album shown.
	 */
	@Override
	public void actionPerformed(ActionEvent event) {
		super.actionPerformed(event);
		if (event.getSource() == addButton) {
			clearFields();
		} else if (event.getSource() == saveButton && canSave()) {
			if (mediaId == -1) {
				insertRecord();
				mediaId = album.getRowKey();
			} else {
				updateRecord();
			}
		} else if (event.getSource() == deleteButton) {
			deleteRecord();
		}
	}

	/** Shows the album again, dropping the edits of the form. */
	@Override
	public void reload() {
		setMediaObject(album);
	}

	@Override
	public void clearFields() {
		setMediaObject(new AlbumObject());
	}

	@Override
	public void setMode(int mode) {
		updateLayoutMode(mode);
	}

	@Override
	public String getTitle() {
		return album.getTitle();
	}

	/** Returns the name of the kind of record; hidden, so none (null). */
	@Override
	public String getTypeName() {
		return null;
	}

	@Override
	public void clearCache() {
		album = new AlbumObject();
	}

	/** An album can be saved when it has a title and no track is being edited. */
	@Override
	public boolean canSave() {
		return tracks.finishEditing() && !TextUtils2.isBlankString(titleField.getText());
	}

	/** The popup menus of the form need nothing done when they close. */
	public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
	}

	/** The popup menus of the form need nothing done when they are cancelled. */
	public void popupMenuCanceled(PopupMenuEvent e) {
	}
}
