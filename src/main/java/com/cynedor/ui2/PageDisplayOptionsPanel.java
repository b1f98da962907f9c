/*
 * Builds a settings page from one page-count spinner and eight check boxes, grouped into titled
 * panels stacked top to bottom, and writes their values to the shared resources store when the
 * form is accepted. The constructor reads the spinner's starting value from resources.
 * isValidInput stores the spinner as an int and each box as a boolean, but only once isDismissable
 * allows it. Every title, label, layout constraint and resource key comes from the strings table,
 * which the static initializer fills by XOR-unmasking packed segments.
 */
package com.cynedor.ui2;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.SpinnerNumberModel;

import com.cynedor.ui.ChangeTrackingCheckBox;
import com.cynedor.ui.FormattedSpinner;
import com.cynedor.ui.TextLabel;
import com.cynedor.ui.TitledFormPanel;
import com.cynedor.ui.TitledPanel;

public class PageDisplayOptionsPanel extends TitledFormPanel {

	/**
	 * The model limits this to 0 through 999 in steps of 1 and starts it at 0, but the constructor
	 * then replaces that with the stored value.
	 */
	private FormattedSpinner pageCountSpinner;
	private ChangeTrackingCheckBox showTitleBar;
	private ChangeTrackingCheckBox showPageNumbers;
	private ChangeTrackingCheckBox showStatusBar;
	private ChangeTrackingCheckBox showScrollBars;
	private ChangeTrackingCheckBox showToolbar;
	private ChangeTrackingCheckBox showRuler;
	private ChangeTrackingCheckBox showClock;
	private ChangeTrackingCheckBox showBookmarks;

	public PageDisplayOptionsPanel() {

		super(strings[10], strings[23]);

		final JPanel view = new JPanel();
		final GridBagLayout gbl = new GridBagLayout();
		final GridBagConstraints c = new GridBagConstraints();
		view.setLayout(gbl);

		final TitledPanel pageDimensions = new TitledPanel(new FlowLayout(FlowLayout.LEFT, 15, 4), strings[18]);
		pageDimensions.add(new TextLabel(strings[6]));
		this.pageCountSpinner = new FormattedSpinner(new SpinnerNumberModel(0, 0, 999, 1));
		this.pageCountSpinner.setColumns2(ColorScheme.getSpinnerColumns());
		this.pageCountSpinner.setValue(resources.getInt(strings[17]));
		pageDimensions.add(this.pageCountSpinner);

		showTitleBar = new ChangeTrackingCheckBox(strings[20], strings[42]);
		pageDimensions.add(showTitleBar);

		// panel constraints
		int y = 0;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = 0;
		// The pre-increment puts the first group in grid row 1, and each later group takes the
		// next row, so the filler ends up below all five.
		c.gridy = ++y;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 0.1;
		c.weighty = 0;
		c.insets = new Insets(5, 10, 5, 10);
		gbl.setConstraints(pageDimensions, c);
		view.add(pageDimensions);

		final TitledPanel pageNumbers = new TitledPanel(new BorderLayout(), strings[2]);
		// The second argument is passed as the layout constraint and is looked up in the table
		// like the texts.
		pageNumbers.add(new TextLabel(strings[29]), strings[36]);

		this.showPageNumbers = new ChangeTrackingCheckBox(strings[25], strings[0]);
		final JPanel wrapper = new JPanel(new FlowLayout(FlowLayout.LEFT, 15, 2));
		wrapper.add(showPageNumbers);
		pageNumbers.add(wrapper, strings[16]);

		// Every field of the shared constraints object is set again here; GridBagLayout copies the
		// constraints in setConstraints, so reusing c is allowed.
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = 0;
		c.gridy = ++y;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 0.1;
		c.weighty = 0;
		c.insets = new Insets(5, 10, 5, 10);
		gbl.setConstraints(pageNumbers, c);
		view.add(pageNumbers);

		final TitledPanel status = new TitledPanel(new BorderLayout(), strings[38]);
		status.add(new TextLabel(strings[11]), strings[12]);
		this.showStatusBar = new ChangeTrackingCheckBox(strings[13], strings[15]);
		final JPanel crWrapper = new JPanel(new FlowLayout(FlowLayout.LEFT, 15, 2));
		crWrapper.add(showStatusBar);
		status.add(crWrapper, strings[14]);

		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = 0;
		c.gridy = ++y;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 0.1;
		c.weighty = 0;
		c.insets = new Insets(5, 10, 5, 10);
		gbl.setConstraints(status, c);
		view.add(status);

		final TitledPanel scrolling = new TitledPanel(new BorderLayout(), strings[21]);
		scrolling.add(new TextLabel(strings[3]), strings[12]);
		showScrollBars = new ChangeTrackingCheckBox(strings[31], strings[1]);
		final JPanel abstractWrapper = new JPanel(new FlowLayout(FlowLayout.LEFT, 15, 2));
		abstractWrapper.add(showScrollBars);
		scrolling.add(abstractWrapper, strings[14]);

		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = 0;
		c.gridy = ++y;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 0.1;
		c.weighty = 0.0;
		c.insets = new Insets(5, 10, 5, 10);
		gbl.setConstraints(scrolling, c);
		view.add(scrolling);

		final TitledPanel windowOptions = new TitledPanel(new GridLayout(2, 2), strings[32]);
		showToolbar = new ChangeTrackingCheckBox(strings[26], strings[41]);
		windowOptions.add(showToolbar);
		showRuler = new ChangeTrackingCheckBox(strings[7], strings[37]);
		windowOptions.add(showRuler);
		showClock = new ChangeTrackingCheckBox(strings[4], strings[19]);
		windowOptions.add(showClock);
		showBookmarks = new ChangeTrackingCheckBox(strings[27], strings[5]);
		windowOptions.add(showBookmarks);
				
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = 0;
		c.gridy = ++y;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 0.1;
		c.weighty = 0.0;
		c.insets = new Insets(5, 10, 5, 10);
		gbl.setConstraints(windowOptions, c);
		view.add(windowOptions);

		// filler component allows panels to be stacked vertically while the filler
		// grows according to the weight specified
		final TextLabel filler = new TextLabel();
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = 0;
		c.gridy = ++y;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.gridheight = 1;
		c.fill = GridBagConstraints.VERTICAL;
		c.weightx = 0.0;
		c.weighty = 0.1;
		c.insets = new Insets(0, 0, 0, 0);
		gbl.setConstraints(filler, c);
		view.add(filler);

		// add to the form contents
		this.add(view, strings[30]);
	}

	@Override
	public String getTitle() {
		return strings[28];
	}

	@Override
	public boolean isValidInput() {
		// Nothing is stored when the form cannot be dismissed, so a rejected form leaves the saved
		// settings unchanged.
		if (!isDismissable()) return false;
		// The cast holds because the SpinnerNumberModel was built from int values, so it yields
		// Integers.
		resources.setInt(strings[33], (Integer) pageCountSpinner.getValue());
		resources.setBoolean(strings[39], showTitleBar.isSelected());
		resources.setBoolean(strings[40], showPageNumbers.isSelected());
		resources.setBoolean(strings[8], showStatusBar.isSelected());
		resources.setBoolean(strings[35], showScrollBars.isSelected());
		resources.setBoolean(strings[24], showToolbar.isSelected());
		resources.setBoolean(strings[34], showRuler.isSelected());
		resources.setBoolean(strings[22], showClock.isSelected());
		resources.setBoolean(strings[9], showBookmarks.isSelected());
		return true;
	}

	/**
	 * Holds the 43 decoded entries that serve as labels, layout constraints and resource keys, and
	 * is assigned only after the decoding loop ends.
	 */
	private static final String[] strings;
	static {
		final String[] s = new String[43];
		int n = 0;
		String q = "";
		int len = q.length();
		// m is the length of the segment about to be read; later lengths come from the character
		// after each segment.
		char m = '\u0011';
		// Starting from -1, substring(++i, i + m) reads indices 0 to m-1, then i += m lands on
		// index m, the next length character.
		int i = -1;
		// the table is stored as two blocks of length-prefixed segments, each with its own key
		int key = 51;
		while (true) {
			if (q.isEmpty()) break;
			final char[] ca = q.substring(++i, i + m).toCharArray();
			int j = 0;
			do {
				final int mask;
				// The mask is chosen by position modulo 7, so the pattern repeats every seven
				// characters; for example, j = 8 takes case 1.
				switch (j % 7) {
				case 0:
					mask = 22;
					break;
				case 1:
					mask = 33;
					break;
				case 2:
					mask = 40;
					break;
				case 3:
					mask = 6;
					break;
				case 4:
					mask = 54;
					break;
				case 5:
					mask = 37;
					break;
				default:
					mask = 16;
					break;
				}
				ca[j] ^= key ^ mask;
				j++;
			} while (j < ca.length);
			// Entries are interned and filled in order, with n carrying on across both blocks.
			s[n++] = new String(ca).intern();
			// While this block still has characters, the one after the segment gives the next
			// segment's length.
			if ((i += m) < len) {
				m = q.charAt(i);
				continue;
			}
			// Key 27 marks the second block, so finishing that block ends decoding.
			if (key == 27) {
				break;
			}
			// Otherwise, switches to the second block by resetting its text, length, start index
			// and key.
			q = "";
			len = q.length();
			m = '\u0011';
			i = -1;
			key = 27;
		}
		strings = s;
	}
}
