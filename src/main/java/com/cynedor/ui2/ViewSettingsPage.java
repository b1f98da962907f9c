/*
 * Builds a settings page with three titled groups stacked top to bottom in a GridBagLayout: five
 * general check boxes, a zoom combo box with three mutually exclusive fit-mode radio buttons, and
 * a layout choice list. Every label and resource key comes by position from a static string table
 * filled once when the class loads. isValidInput writes the check box states, the fit mode of the
 * current zoom entry and the layout index back into resources. itemStateChanged saves the fit mode
 * under a per-entry key when a zoom entry is deselected, then reselects the buttons from the value
 * stored for that entry, so each zoom entry keeps its own fit mode.
 */
package com.cynedor.ui2;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JPanel;

import com.cynedor.ui.ChangeTrackingCheckBox;
import com.cynedor.ui.ChoiceList;
import com.cynedor.ui.IndexedValue;
import com.cynedor.ui.SelectableRadioButton;
import com.cynedor.ui.TextLabel;
import com.cynedor.ui.TitledFormPanel;
import com.cynedor.ui.TitledPanel;
import com.cynedor.ui.ValidatedComboBox;

/**
 * The controls are held in fields so that isValidInput and itemStateChanged can read them after
 * construction; the ItemListener role serves only the zoom combo box.
 */
public class ViewSettingsPage extends TitledFormPanel implements ItemListener {
	private ChangeTrackingCheckBox showToolbar;
	private ChangeTrackingCheckBox showStatusBar;
	private ChangeTrackingCheckBox wrapText;
	private ChangeTrackingCheckBox smoothScrolling;
	private ChangeTrackingCheckBox showPageNumbers;
	private TitledPanel generalPanel;
	private TitledPanel viewPanel;
	private ValidatedComboBox zoomCombo;
	private SelectableRadioButton fitWidthButton;
	private SelectableRadioButton fitPageButton;
	private SelectableRadioButton actualSizeButton;
	private TitledPanel layoutPanel;
	private ChoiceList layoutChoice;

	public ViewSettingsPage() {
		super(strings[31], strings[21]);

		//	Some commonly used spacing values
		final Insets insets15 = new Insets(10, 10, 5, 10);

		//  Create the panel that will hold various specific panels
		//  with settings groups
		final JPanel panel = new JPanel();
		final GridBagLayout layout = new GridBagLayout();
		final GridBagConstraints constraints = new GridBagConstraints();
		panel.setLayout(layout);
		// next counts GridBag rows and is incremented before each group is placed, so the general
		// group lands on row 1, the view group on row 2, the layout group on row 3 and the filler
		// on row 4.
		int next = 0;

		//  The General options panel
		generalPanel = new TitledPanel(new GridLayout(5, 1), strings[36]);
		showToolbar = new ChangeTrackingCheckBox(strings[22], strings[39]);
		generalPanel.add(showToolbar);
		showStatusBar = new ChangeTrackingCheckBox(strings[10], strings[18]);
		generalPanel.add(showStatusBar);
		// Unlike the other check boxes, its second argument is a boolean read from resources, with
		// true passed to the lookup, rather than a table string.
		smoothScrolling = new ChangeTrackingCheckBox(strings[37], resources
				.getBoolean(strings[40], true));
		final int flag = AppContext.getFlag();
		generalPanel.add(smoothScrolling);
		wrapText = new ChangeTrackingCheckBox(strings[15], strings[27]);
		generalPanel.add(wrapText);
		showPageNumbers = new ChangeTrackingCheckBox(strings[2], strings[26]);
		generalPanel.add(showPageNumbers);
		next++;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = 0;
		constraints.gridy = next;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = .1;
		constraints.weighty = 0.0;
		constraints.insets = new Insets(5, 10, 5, 10);
		// GridBagLayout.setConstraints stores a copy of the constraints, so the one constraints
		// object can be overwritten for the next row without moving rows already placed.
		layout.setConstraints(generalPanel, constraints);
		panel.add(generalPanel);

		//	The View panel
		viewPanel = new TitledPanel(new GridLayout(2, 1), strings[30]);
		final JPanel wrap = new JPanel(new FlowLayout(FlowLayout.LEADING, 5, 0));
		zoomCombo = new ValidatedComboBox(resources.getList(strings[34]));
		// The listener is attached before the initial selection is set, so any selection event
		// that setSelectedIndex raises already reaches itemStateChanged.
		zoomCombo.addItemListener(this);
		zoomCombo.setSelectedIndex(0);
		wrap.add(zoomCombo);
		// The ButtonGroup lets at most one of the three buttons be selected; all three start
		// unselected.
		final ButtonGroup group = new ButtonGroup();
		fitWidthButton = new SelectableRadioButton(strings[14], false);
		group.add(fitWidthButton);
		wrap.add(fitWidthButton);
		fitPageButton = new SelectableRadioButton(strings[1], false);
		group.add(fitPageButton);
		wrap.add(fitPageButton);
		actualSizeButton = new SelectableRadioButton(strings[32], false);
		group.add(actualSizeButton);
		wrap.add(actualSizeButton);
		// Stored fit modes use the codes 1 for fit width, 2 for fit page and 3 for actual size,
		// the same codes that isValidInput and itemStateChanged write. Any other value leaves no
		// button selected.
		switch (resources.getInt(strings[8]))
		{
			case 1:
				fitWidthButton.setSelected(true);
				if (flag != 0)
					break;
			case 2:
				fitPageButton.setSelected(true);
				if (flag != 0)
					break;
			case 3:
				actualSizeButton.setSelected(true);
		}
		viewPanel.add(wrap);
		next++;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = 0;
		constraints.gridy = next;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = .1;
		constraints.weighty = 0.0;
		constraints.insets = insets15;
		layout.setConstraints(viewPanel, constraints);
		panel.add(viewPanel);

		//	The Layout group
		layoutPanel = new TitledPanel(new FlowLayout(FlowLayout.LEFT),
				strings[33]);
		final Vector modes = resources.getList(strings[5]);
		final Vector choices = new Vector();
		final int size = modes.size();
		// The first choice is fixed with the value 4, ahead of one choice per entry in the modes
		// list.
		choices.addElement(new IndexedValue(resources.getString(strings[7]), 4));
		int i = 0;
		while (i < size)
		{
			// Each mode's value key is built as prefix, then the loop index, then suffix, so the
			// entry at i = 2 reads the key with 2 between the two table strings.
			choices.addElement(new IndexedValue(modes.elementAt(i), resources
					.getInt((strings[16]) + (i) + (strings[29]))));
			i++;
			if (flag != 0)
				break;
		}
		layoutChoice = new ChoiceList(choices);
		final Vector displays = new Vector(5);
		// The five display entries carry the indices 1 to 5 in the order they are added.
		displays.addElement(new IndexedValue(resources.getMessage(strings[12]), 1));
		displays.addElement(new IndexedValue(resources
				.getMessage(strings[25]), 2));
		displays.addElement(new IndexedValue(resources
				.getMessage(strings[17]), 3));
		displays.addElement(new IndexedValue(resources
				.getMessage(strings[23]), 4));
		displays.addElement(new IndexedValue(resources
				.getMessage(strings[11]), 5));
		layoutChoice.setDisplayItems(displays);
		// If no stored index is found, the first entry (index 0) is selected.
		layoutChoice.setSelectedIndex(resources.getIntOrDefault(strings[3], 0));
		final TextLabel label = new TextLabel(strings[0]);
		layoutPanel.add(label);
		layoutPanel.add(layoutChoice);
		next++;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = 0;
		constraints.gridy = next;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = .1;
		constraints.weighty = 0.0;
		constraints.insets = insets15;
		layout.setConstraints(layoutPanel, constraints);
		panel.add(layoutPanel);
		next++;
		//  Add filler to force components up ...
		final TextLabel filler = new TextLabel();
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = 0;
		constraints.gridy = next;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = 1;
		// The filler is the only row with a nonzero weighty and vertical fill, so all spare height
		// goes to it and the three groups stay packed at the top.
		constraints.fill = GridBagConstraints.VERTICAL;
		constraints.weightx = 0.0;
		constraints.weighty = .1;
		constraints.insets = new Insets(10, 0, 0, 10);
		layout.setConstraints(filler, constraints);
		panel.add(filler);
		add(panel, strings[19]);
	}

	@Override
	public String getTitle() {
		return strings[13];
	}

	@Override
	public boolean isDismissable() {
		return true;
	}

	@Override
	public boolean isValidInput() {
		// isDismissable returns true here, so this check only rejects input in a subclass that
		// overrides it.
		if (!isDismissable())
			return false;
		resources.setBoolean(strings[6], showToolbar.isSelected());
		resources.setBoolean(strings[38], showStatusBar.isSelected());
		resources.setBoolean(strings[20], wrapText.isSelected());
		resources.setBoolean(strings[35], smoothScrolling.isSelected());
		resources.setBoolean(strings[28], showPageNumbers.isSelected());
		// The combo index is made 1-based for the key: with the third entry selected the key ends
		// in 3, and with nothing selected -1 + 1 gives 0.
		final int index = zoomCombo.getSelectedIndex() + 1;
		final String key = (strings[4]) + (index);
		// If no radio button is selected, no fit-mode value is written for this entry.
		if (fitWidthButton.isSelected())
			resources.setInt(key, 1);
		if (fitPageButton.isSelected())
			resources.setInt(key, 2);
		if (actualSizeButton.isSelected())
			resources.setInt(key, 3);
		// The layout choice is stored as its 0-based selected index.
		resources.setInt(strings[9], layoutChoice.getSelectedIndex());
		return true;
	}

	@Override
	public void itemStateChanged(final ItemEvent event) {
		final int flag = AppContext.getFlag();
		// Only events from the zoom combo box are acted on; other sources fall through and are
		// ignored.
		final Component component = (Component) event.getSource();
		if (component == zoomCombo)
		{
			final DefaultComboBoxModel model = (DefaultComboBoxModel) zoomCombo.getModel();
			// getIndexOf is 0-based and returns -1 for an item not in the model, so the key suffix
			// is 1 or more for a known entry and 0 otherwise.
			final int index = model.getIndexOf(event.getItem()) + 1;
			final String key = (strings[24]) + (index);
			//  Remember the mode of the entry being left
			if (event.getStateChange() == ItemEvent.DESELECTED)
			{
				// Fit width (1) is the default, and it is also saved when no button is selected.
				int mode = 1;
				if (fitPageButton.isSelected())
					mode = 2;
				if (actualSizeButton.isSelected())
					mode = 3;
				resources.setInt(key, mode);
				if (flag != 0)
					return;
			}
			// Reapplies the fit mode stored for this entry; stored values other than 1 to 3 leave
			// the buttons unchanged.
			switch (resources.getInt(key))
			{
				case 1:
					fitWidthButton.setSelected(true);
					if (flag != 0)
						return;
				case 2:
					fitPageButton.setSelected(true);
					if (flag != 0)
						return;
				case 3:
					actualSizeButton.setSelected(true);
			}
		}
	}

	/**
	 * Shared lookup table read by position everywhere in the class; it is filled once in the
	 * static initializer and not changed afterwards.
	 */
	private static final String[] strings;
	static
	{
		// The table has 41 slots, and the highest index the class reads is 40.
		final String[] strings1 = new String[41];
		int i = 0;
		//  The table is kept in two blobs of length-prefixed chunks,
		//  the first chunk of each blob being 17 characters long
		String s = "";
		int k = "".length();
		int index = 17;
		int j = -1;
		while (true)
		{
			if (s.isEmpty()) break;
			// j steps past the one-character length that precedes every chunk but the first; for
			// the first chunk it moves from -1 to 0.
			j++;
			strings1[i++] = decode(s.substring(j, j + index), 2);
			j += index;
			if (j >= k)
				break;
			// The character right after a chunk gives the length of the next chunk.
			index = s.charAt(j);
		}
		s = "";
		k = "".length();
		index = 17;
		j = -1;
		while (true)
		{
			if (s.isEmpty()) break;
			j++;
			strings1[i++] = decode(s.substring(j, j + index), 7);
			j += index;
			if (j >= k)
				break;
			index = s.charAt(j);
		}
		strings = strings1;
	}

	/**
	 * Each character is XORed with the salt combined with a value picked by its position modulo 7,
	 * so the pattern repeats every seven characters. Since XOR undoes itself, applying it twice
	 * with the same salt gives back the input. The chunk must not be empty, because the do-while
	 * touches position 0 before checking the length.
	 */
	private static String decode(final String chunk, final int salt) {
		final char[] work = chunk.toCharArray();
		int pos = 0;
		do
		{
			int m;
			switch (pos % 7)
			{
				case 0:
					m = 114;
					break;

				case 1:
					m = 54;
					break;

				case 2:
					m = 16;
					break;

				case 3:
					m = 35;
					break;

				case 4:
					m = 115;
					break;

				case 5:
					m = 27;
					break;

				default:
					m = 69;
					break;
			}
			work[pos] = (char) (work[pos] ^ (salt ^ m));
			pos++;
		} while (pos < work.length);
		// Interning makes equal results share one String instance.
		return new String(work).intern();
	}

}
