/*
 * Builds a preferences page with three titled sections: remembering of window and dialog sizes (a
 * check box and a forget button), the list row height, and the cover image width and height,
 * placed by addSection in rows 0 to 2 with a filler in row 3. Every control starts from the value
 * in settings when the page is built. Nothing is written back until isValidInput runs and
 * checkInput passes. The forget button only sets a flag, and the stored sizes are removed during
 * isValidInput, which also removes them whenever the remember box is unticked.
 */
package com.cynedor.ui2;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.SpinnerNumberModel;

import com.cynedor.ui.ChangeTrackingCheckBox;
import com.cynedor.ui.FormattedSpinner;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.TextLabel;
import com.cynedor.ui.TitledPanel;

/**
 * Preferences page for sizes: whether window and dialog sizes are remembered (with a button that
 * forgets the stored ones), the height of the list rows and the size of the cover images.
 */
public class SizePrefsPanel extends RecentItemsStore implements ActionListener {
	/** resource keys of the page texts and settings keys: hidden, so none is known (null) */
	private static final String TITLE_KEY = null;
	private static final String SUBTITLE_KEY = null;
	private static final String WINDOWS_KEY = null;
	private static final String REMEMBER_LABEL_KEY = null;
	private static final String REMEMBER_KEY = null;
	private static final String FORGET_LABEL_KEY = null;
	/** prefix of the settings keys under which the window and dialog sizes are stored: hidden (null) */
	private static final String SIZE_PREFIX = null;
	private static final String LIST_KEY = null;
	private static final String ROW_LABEL_KEY = null;
	private static final String ROW_HEIGHT_KEY = null;
	private static final String IMAGE_KEY = null;
	private static final String WIDTH_LABEL_KEY = null;
	private static final String IMAGE_WIDTH_KEY = null;
	private static final String HEIGHT_LABEL_KEY = null;
	private static final String IMAGE_HEIGHT_KEY = null;

	private ChangeTrackingCheckBox rememberBox;
	protected LocalizedButton forgetButton;
	private FormattedSpinner rowHeightSpinner;
	private FormattedSpinner widthSpinner;
	private FormattedSpinner heightSpinner;
	/** whether the stored sizes are to be removed when the page is applied */
	private boolean forgetSizes;

	public SizePrefsPanel() {
		super(TITLE_KEY, SUBTITLE_KEY);
		JPanel panel = new JPanel();
		GridBagLayout gbl = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		panel.setLayout(gbl);

		TitledPanel windowPanel = new TitledPanel(new GridLayout(2, 1), WINDOWS_KEY);
		rememberBox = new ChangeTrackingCheckBox(REMEMBER_LABEL_KEY, settings.getBoolean(REMEMBER_KEY, true));
		windowPanel.add(rememberBox);
		JPanel forgetWrapper = new JPanel(new FlowLayout(FlowLayout.LEFT, 15, 2));
		forgetButton = new LocalizedButton(FORGET_LABEL_KEY);
		forgetButton.setDefaultCapable(false);
		forgetButton.addActionListener(this);
		forgetWrapper.add(forgetButton);
		windowPanel.add(forgetWrapper);
		addSection(panel, gbl, c, windowPanel, 0);

		TitledPanel listPanel = new TitledPanel(new FlowLayout(FlowLayout.LEFT, 15, 4), LIST_KEY);
		listPanel.add(new TextLabel(ROW_LABEL_KEY));
		// Row height defaults to 18 when unset, and the spinner allows 10 to 200 in steps of 1.
		rowHeightSpinner = new FormattedSpinner(new SpinnerNumberModel(settings.getInt(ROW_HEIGHT_KEY, 18), 10, 200, 1));
		rowHeightSpinner.setColumns2(ColorScheme.getSpinnerColumns());
		listPanel.add(rowHeightSpinner);
		addSection(panel, gbl, c, listPanel, 1);

		TitledPanel imagePanel = new TitledPanel(new FlowLayout(FlowLayout.LEFT, 15, 4), IMAGE_KEY);
		imagePanel.add(new TextLabel(WIDTH_LABEL_KEY));
		// Image width defaults to 240, within 16 to 2000.
		widthSpinner = new FormattedSpinner(new SpinnerNumberModel(settings.getInt(IMAGE_WIDTH_KEY, 240), 16, 2000, 1));
		widthSpinner.setColumns2(ColorScheme.getSpinnerColumns());
		imagePanel.add(widthSpinner);
		imagePanel.add(new TextLabel(HEIGHT_LABEL_KEY));
		// Image height defaults to 320, within the same 16 to 2000 range.
		heightSpinner = new FormattedSpinner(new SpinnerNumberModel(settings.getInt(IMAGE_HEIGHT_KEY, 320), 16, 2000, 1));
		heightSpinner.setColumns2(ColorScheme.getSpinnerColumns());
		imagePanel.add(heightSpinner);
		addSection(panel, gbl, c, imagePanel, 2);

		addFiller(panel, gbl, c, 3);

		this.add(panel, BorderLayout.CENTER);
		// Starts false, so a page that is opened and applied forgets nothing unless the button was
		// pressed.
		forgetSizes = false;
	}

	/** Remove the stored window and dialog sizes. */
	protected void removeStoredSizes() {
		// The keys are gathered first so that no setting is removed while the enumeration over
		// them is still being read.
		Vector keys = new Vector();
		for (Enumeration e = settings.getKeys(SIZE_PREFIX); e.hasMoreElements();) {
			keys.addElement(e.nextElement());
		}
		for (int i = 0; i < keys.size(); i++) {
			settings.remove((String) keys.elementAt(i));
		}
	}

	@Override
	public String getTitle() {
		return TITLE_KEY;
	}

	@Override
	public boolean isValidInput() {
		if (!checkInput()) {
			return false;
		}
		settings.setBoolean(REMEMBER_KEY, rememberBox.isSelected());
		// Unticking the box clears the stored sizes even when the forget button was never pressed.
		if (forgetSizes || !rememberBox.isSelected()) {
			removeStoredSizes();
		}
		// The casts hold because each spinner's model was built from int arguments and so yields
		// Integer values.
		settings.setInt(ROW_HEIGHT_KEY, ((Integer) rowHeightSpinner.getValue()).intValue());
		settings.setInt(IMAGE_WIDTH_KEY, ((Integer) widthSpinner.getValue()).intValue());
		settings.setInt(IMAGE_HEIGHT_KEY, ((Integer) heightSpinner.getValue()).intValue());
		return true;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == forgetButton) {
			// the sizes are forgotten when the dialog is accepted
			forgetSizes = true;
			// Disabled after one press, since pressing again would change nothing.
			forgetButton.setEnabled(false);
		}
	}
}
