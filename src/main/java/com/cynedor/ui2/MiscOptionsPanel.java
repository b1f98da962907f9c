package com.cynedor.ui2;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;

import javax.swing.JPanel;
import javax.swing.SpinnerNumberModel;

import com.cynedor.ui.ChangeTrackingCheckBox;
import com.cynedor.ui.FormattedSpinner;
import com.cynedor.ui.TextLabel;
import com.cynedor.ui.TitledPanel;

/**
 * Preferences page of the loan client for the remaining options: the loan period and the warning
 * before it ends, and whether deletions are confirmed and errors sound a beep.
 */
public class MiscOptionsPanel extends RecentItemsStore {
	/** resource keys of the page texts and settings keys: hidden, so none is known (null) */
	private static final String TITLE_KEY = null;
	private static final String SUBTITLE_KEY = null;
	private static final String LOANS_KEY = null;
	private static final String PERIOD_LABEL_KEY = null;
	/** settings key of the loan period in days, which the loans are due after, as the loan dialog reads it */
	public static final String PERIOD_KEY = CitationEditDialog.strings[24];
	private static final String WARNING_LABEL_KEY = null;
	private static final String WARNING_KEY = null;
	private static final String OTHER_KEY = null;
	private static final String CONFIRM_LABEL_KEY = null;
	private static final String CONFIRM_KEY = null;
	private static final String BEEP_LABEL_KEY = null;
	private static final String BEEP_KEY = null;

	private FormattedSpinner periodSpinner;
	private FormattedSpinner warningSpinner;
	private ChangeTrackingCheckBox confirmBox;
	private ChangeTrackingCheckBox beepBox;

	public MiscOptionsPanel() {
		super(TITLE_KEY, SUBTITLE_KEY);
		JPanel panel = new JPanel();
		GridBagLayout gbl = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		panel.setLayout(gbl);

		TitledPanel loanPanel = new TitledPanel(new FlowLayout(FlowLayout.LEFT, 15, 4), LOANS_KEY);
		loanPanel.add(new TextLabel(PERIOD_LABEL_KEY));
		periodSpinner = new FormattedSpinner(new SpinnerNumberModel(settings.getInt(PERIOD_KEY), 0, 999, 1));
		periodSpinner.setColumns2(ColorScheme.getSpinnerColumns());
		loanPanel.add(periodSpinner);
		loanPanel.add(new TextLabel(WARNING_LABEL_KEY));
		warningSpinner = new FormattedSpinner(new SpinnerNumberModel(settings.getInt(WARNING_KEY, 2), 0, 999, 1));
		warningSpinner.setColumns2(ColorScheme.getSpinnerColumns());
		loanPanel.add(warningSpinner);
		addSection(panel, gbl, c, loanPanel, 0);

		TitledPanel otherPanel = new TitledPanel(new GridLayout(2, 1), OTHER_KEY);
		confirmBox = new ChangeTrackingCheckBox(CONFIRM_LABEL_KEY, settings.getBoolean(CONFIRM_KEY, true));
		otherPanel.add(confirmBox);
		beepBox = new ChangeTrackingCheckBox(BEEP_LABEL_KEY, settings.getBoolean(BEEP_KEY, true));
		otherPanel.add(beepBox);
		addSection(panel, gbl, c, otherPanel, 1);

		addFiller(panel, gbl, c, 2);

		this.add(panel, BorderLayout.CENTER);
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
		int period = ((Integer) periodSpinner.getValue()).intValue();
		int warning = ((Integer) warningSpinner.getValue()).intValue();
		// the warning must come before the loan ends
		if (warning >= period) {
			warningSpinner.requestFocus();
			return false;
		}
		settings.setInt(PERIOD_KEY, period);
		settings.setInt(WARNING_KEY, warning);
		settings.setBoolean(CONFIRM_KEY, confirmBox.isSelected());
		settings.setBoolean(BEEP_KEY, beepBox.isSelected());
		return true;
	}
}
