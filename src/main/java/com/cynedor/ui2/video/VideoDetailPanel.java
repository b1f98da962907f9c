package com.cynedor.ui2.video;

import com.cynedor.episode.ui.VideoObject;
import com.cynedor.ui.ClipboardTextField;
import com.cynedor.ui.TextLabel;
import com.cynedor.ui2.AppContext;
import com.cynedor.ui2.MediaDetailPanel;
import com.cynedor.ui2.MediaObject;
import com.cynedor.util.TextUtils2;

import java.awt.GridBagConstraints;

import javax.swing.event.PopupMenuEvent;

/**
 * The video panel of the loan client's result list: the video's title,
 * director, studio, UPC and location in the form of the detail panel. The
 * video it gives back carries the values of the form.
 */
public class VideoDetailPanel extends MediaDetailPanel {

	/** the fields of the form, in the order they are shown */
	private static final int[] FIELDS = { VideoObject.TITLE, VideoObject.DIRECTOR, VideoObject.STUDIO,
			VideoObject.UPC, VideoObject.LOCATION };

	/** the video shown, or a new one */
	private VideoObject video = new VideoObject();

	private final ClipboardTextField[] fields = new ClipboardTextField[FIELDS.length];

	/**
	 * @param context the main window
	 */
	public VideoDetailPanel(AppContext context) {
		super(context);
		for (int i = 0; i < FIELDS.length; i++) {
			fields[i] = addTextField(FIELDS[i]);
		}
	}

	/** Adds a labelled text field for a video field to the form; the labels are hidden (null). */
	private ClipboardTextField addTextField(int field) {
		TextLabel label = new TextLabel(settings.getLabel(VideoObject.getColumnName(field)));
		applyFont(label);
		ClipboardTextField text = new ClipboardTextField(30, VideoObject.getColumnLength(VideoObject.getColumnName(field)));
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

	/** Returns the video with the values of the form. */
	@Override
	public MediaObject getMediaObject() {
		for (int i = 0; i < FIELDS.length; i++) {
			video.setFieldText(FIELDS[i], fields[i].getText());
		}
		return video;
	}

	/** Shows a video in the form. */
	@Override
	public void setMediaObject(MediaObject media) {
		video = media instanceof VideoObject ? (VideoObject) media : new VideoObject();
		mediaId = video.getRowKey();
		for (int i = 0; i < FIELDS.length; i++) {
			Object value = video.getValue(FIELDS[i]);
			fields[i].setText(value == null ? "" : value.toString());
		}
	}

	/** Shows the video again, dropping the edits of the form. */
	@Override
	public void reload() {
		setMediaObject(video);
	}

	@Override
	public void clearFields() {
		setMediaObject(new VideoObject());
	}

	@Override
	public void setMode(int mode) {
		updateLayoutMode(mode);
	}

	@Override
	public String getTitle() {
		return video.getTitle();
	}

	/** Returns the name of the kind of record; hidden, so none (null). */
	@Override
	public String getTypeName() {
		return null;
	}

	@Override
	public void clearCache() {
		video = new VideoObject();
	}

	/** A video can be saved when it has a title. */
	@Override
	public boolean canSave() {
		return !TextUtils2.isBlankString(fields[0].getText());
	}

	/** The popup menus of the form need nothing done when they close. */
	public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
	}

	/** The popup menus of the form need nothing done when they are cancelled. */
	public void popupMenuCanceled(PopupMenuEvent e) {
	}
}
