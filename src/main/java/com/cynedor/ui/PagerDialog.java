/*
 * Modal dialog that pages through messages held in the shared settings, showing one at a time in a
 * status label. buildUi lays out two panels: a header with an icon, a bold title, two divider
 * lines and the status label, and a bottom row with an option check box, a spring and previous,
 * next and close buttons. It then calls nextPage once, so a page is showing on open. The page
 * count and the current page number are read from and written back to settings rather than kept in
 * the dialog. Button clicks reach actionPerformed, which pages forward or back, or stores the
 * check box state and disposes.
 */
package com.cynedor.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import com.cynedor.util.Settings;

/**
 * The dialog is its own ActionListener for all three buttons, so actionPerformed must tell them
 * apart by event source.
 */
public class PagerDialog extends Flags implements ActionListener {
	protected LocalizedButton prevButton;
	protected LocalizedButton nextButton;
	protected LocalizedButton closeButton;
	protected ChangeTrackingCheckBox optionCheckBox;
	/**
	 * Its text is replaced on every page turn with a settings lookup that may return null.
	 */
	protected TextLabel statusLabel;
	
	/**
	 * Table of titles, icon names, layout constraints and settings keys, indexed by position
	 * throughout the class and filled once by the static initializer before any constructor runs.
	 */
	private static final String[] labels;
	static {
		// the labels are stored encrypted in two packed strings
		String[] table = new String[18];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char chunkLength = '\r';
		int offset = -1;
		int key = 38;
		boolean secondPart = false;
		while (true) {
			if (packed.isEmpty()) break;
			offset++;
			// offset is moved one past the length marker before slicing, so each chunk starts
			// right after the character that gave its length.
			char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
			int pos = 0;
			do {
				int mask;
				switch (pos % 7) {
				case 0:
					mask = 11;
					break;
				case 1:
					mask = 124;
					break;
				case 2:
					mask = 69;
					break;
				case 3:
					mask = 53;
					break;
				case 4:
					mask = 4;
					break;
				case 5:
					mask = 2;
					break;
				default:
					mask = 33;
					break;
				}
				// Each character is XORed with the key combined with a mask that cycles every
				// seven positions; applying the same XOR again restores the input.
				chars[pos] = (char) (chars[pos] ^ (key ^ mask));
				pos++;
			} while (pos < chars.length);
			table[count++] = new String(chars).intern();
			offset += chunkLength;
			// The character right after a chunk gives the next chunk's length; when the string is
			// used up, the second packed string is loaded with its own start length and key, and
			// the loop ends after that one.
			if (offset < packedLength) {
				chunkLength = packed.charAt(offset);
				continue;
			}
			if (secondPart)
				break;
			packed = "";
			packedLength = packed.length();
			chunkLength = '\r';
			offset = -1;
			key = 83;
			secondPart = true;
		}
		labels = table;
	}	

	/**
	 * Takes the title from the label table and always opens modal.
	 */
	public PagerDialog(MainFrame parent) {
		super(parent, labels[2], true);
		buildUi();
	}
	private void buildUi(){
		// add pager component
		GridBagLayout layout = new GridBagLayout();
		// One constraints object is reused for every component, so each block resets every field
		// it relies on; a field left unset would carry over from the previous component.
		GridBagConstraints constraints = new GridBagConstraints();

		JPanel panel = new JPanel(layout);
		int y = 0;
		int x = 0;

		// icon goes in the upper left
		Settings settings=PagerDialog.settings;
		String[] localized=labels;
		TextLabel label = new TextLabel(settings.getIcon(localized[14]));
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.gridx = x;
		constraints.gridy = y;
		constraints.gridwidth = 1;
		// REMAINDER height lets the icon fill the whole left column, which is why every later row
		// starts at x = 1.
		constraints.gridheight = GridBagConstraints.REMAINDER;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.weightx = 0;
		constraints.weighty = 0;
		constraints.insets = new Insets(5, 5, 0, 0);
		layout.setConstraints(label, constraints);
		panel.add(label);
		x++;

		// page title goes to the right of the icon
		label = new TextLabel(localized[1]);
		label.setIcon(settings.getIcon(localized[8]));
		label.setFont(label.getFont().deriveFont(Font.BOLD, 24f));
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = x;
		constraints.gridy = y;
		// REMAINDER width stretches the title to the end of the row, right of the icon.
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 0;
		constraints.weighty = 0;
		constraints.insets = new Insets(5, 10, 0, 10);
		layout.setConstraints(label, constraints);
		panel.add(label);
		y++;

		// a horizontal line
		x = 1;
		label = new TextLabel();
		label.setBorder(BorderFactory.createLineBorder(new Color(169, 195, 221)));
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = x;
		constraints.gridy = y;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 0.1;
		constraints.weighty = 0;
		constraints.insets = new Insets(3, 10, 0, 10);
		layout.setConstraints(label, constraints);
		panel.add(label);
		y++;

		// a grey status label
		x = 1;
		statusLabel = new TextLabel();
		statusLabel.setForeground(Color.darkGray);
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = x;
		constraints.gridy = y;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.weightx = 0.1;
		// Only this label and the blank spacer two rows down get vertical weight, so extra height
		// goes to the message area.
		constraints.weighty = 0.1;
		constraints.insets = new Insets(10, 15, 3, 15);
		layout.setConstraints(statusLabel, constraints);
		panel.add(statusLabel);
		y++;

		x = 1;
		// Empty label used as a vertical filler row between the status text and the lower divider.
		label = new TextLabel();
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = x;
		constraints.gridy = y;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.VERTICAL;
		constraints.weightx = 0;
		constraints.weighty = 0.1;
		constraints.insets = new Insets(0, 0, 0, 0);
		layout.setConstraints(label, constraints);
		panel.add(label);
		y++;

		// a horizontal line
		x = 1;
		label = new TextLabel();
		label.setBorder(BorderFactory.createLineBorder(new Color(169, 195, 221)));
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = x;
		constraints.gridy = y;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 0.1;
		constraints.weighty = 0;
		constraints.insets = new Insets(3, 10, 0, 10);
		layout.setConstraints(label, constraints);
		panel.add(label);

		// now add the panel
		getContentPane().add(panel, localized[6]);

		// a grid bag layout
		layout = new GridBagLayout();
		constraints = new GridBagConstraints();
		panel = new JPanel(layout);
		y = 0;
		x = 0;

		// The starting check state comes from settings and defaults to selected when the key is
		// absent.
		optionCheckBox = new ChangeTrackingCheckBox(localized[16], settings.getBoolean(localized[4], true));
		constraints.anchor = GridBagConstraints.WEST;
		constraints.gridx = x;
		constraints.gridy = y;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.NONE;
		constraints.weightx = 0;
		constraints.weighty = 0;
		constraints.insets = new Insets(5, 0, 0, 0);
		layout.setConstraints(optionCheckBox, constraints);
		panel.add(optionCheckBox);
		x++;

		// a spring
		label = new TextLabel();
		constraints.anchor = GridBagConstraints.EAST;
		constraints.gridx = x;
		constraints.gridy = y;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		// The spring is the only component in this row with horizontal weight, pushing the three
		// buttons to the right edge.
		constraints.weightx = 0.1;
		constraints.weighty = 0;
		constraints.insets = new Insets(0, 0, 0, 0);
		layout.setConstraints(label, constraints);
		panel.add(label);
		x++;

		// Previous Page navigation button
		prevButton = new LocalizedButton(localized[0]);
		prevButton.setMnemonic('P');
		prevButton.addActionListener(this);
		constraints.anchor = GridBagConstraints.EAST;
		constraints.gridx = x;
		constraints.gridy = y;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.NONE;
		constraints.weightx = 0;
		constraints.weighty = 0;
		constraints.insets = new Insets(5, 0, 5, 5);
		layout.setConstraints(prevButton, constraints);
		panel.add(prevButton);
		x++;

		// Next Page navigation button
		nextButton = new LocalizedButton(localized[7]);
		nextButton.setMnemonic('N');
		nextButton.addActionListener(this);
		constraints.anchor = GridBagConstraints.EAST;
		constraints.gridx = x;
		constraints.gridy = y;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.NONE;
		constraints.weightx = 0;
		constraints.weighty = 0;
		constraints.insets = new Insets(5, 0, 5, 5);
		layout.setConstraints(nextButton, constraints);
		panel.add(nextButton);
		x++;

		// The close button
		closeButton = new LocalizedButton(localized[13]);
		closeButton.setMnemonic('C');
		closeButton.setDefaultCapable(true);
		closeButton.addActionListener(this);
		constraints.anchor = GridBagConstraints.EAST;
		constraints.gridx = x;
		constraints.gridy = y;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.NONE;
		constraints.weightx = 0;
		constraints.weighty = 0;
		constraints.insets = new Insets(5, 0, 5, 10);
		layout.setConstraints(closeButton, constraints);
		panel.add(closeButton);

		// add the button panel
		getContentPane().add(panel, localized[12]);

		// Escape key
		ButtonClickRelay closeListener = new ButtonClickRelay(this);
		// The Escape keystroke goes to a ButtonClickRelay built on this dialog and fires whenever
		// focus is anywhere inside it.
		getRootPane().registerKeyboardAction(closeListener, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false),
			JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

		// Paging here advances the stored page, so the dialog opens one past it: with five pages
		// and page 2 stored, it opens on page 3.
		nextPage();

		// default size
		setDefaultSize(550, 450);

		closeButton.requestFocus();
		// As the default button, close also fires on Enter, which routes through actionPerformed
		// and stores the check box state.
		getRootPane().setDefaultButton(closeButton);
	}

	/**
	 * Moves to the page before the current page, wrapping around to the last
	 * page.
	 */
	protected void previousPage() {

		// get the last page
		int last = settings.getInt(labels[15], 0);
		// A page count below one means there is nothing to show; the label and the stored page are
		// left untouched.
		if (last < 1)
			return;

		// page by one
		int page = settings.getInt(labels[5], 0);
		// Pages run from 1 to last; stepping back from page 1 gives 0, which wraps to last, so
		// with 4 pages, page 1 goes to 4.
		page--;

		// wrap around to end
		if (page<=0)
			page=last;

		// set message
		String msg = settings.getString(labels[11]+page, null);
		// The message key is a fixed prefix with the page number appended; a missing entry gives
		// null, which is passed straight to the label.
		statusLabel.setText(msg);

		// save page
		settings.setInt(labels[9], page);

	}

	protected void nextPage() {

		// get the last page
		int last = settings.getInt(labels[3], 0);
		// Same guard as in previousPage: with no pages the method returns before touching the
		// label or settings.
		if (last < 1)
			return;

		// page by one
		int page = settings.getInt(labels[9], 0);
		// Going past the last page wraps to 1, so with 4 pages, page 4 goes to 1; a stored 0 or an
		// absent key also yields page 1.
		page++;

		// wrap around to beginning
		if (page > last)
			page = 1;

		// set message
		String msg = settings.getString(labels[10]+page, null);
		statusLabel.setText(msg);

		// save page
		settings.setInt(labels[9], page);

	}

	/** handle close and navigation buttons */
	@Override
	public void actionPerformed(ActionEvent evt) {
		// The three checks are independent rather than chained, but a source matches at most one
		// button, so each click runs at most one branch.
		Component c = (Component) evt.getSource();
		if (c == closeButton) {
			// we can just close the dialog
			settings.setBoolean(labels[17],optionCheckBox.isSelected());
			// The check box state is written to settings before the dialog is disposed.
			dispose();
		}
		if (c == nextButton) {
			// page forward
			nextPage();
		}
		if (c == prevButton) {
			// page back
			previousPage();
		}
	}
}
