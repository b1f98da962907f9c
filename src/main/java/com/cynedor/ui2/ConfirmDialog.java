package com.cynedor.ui2;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import com.cynedor.ui.ButtonDialog;
import com.cynedor.ui.Flags;
import com.cynedor.ui.MainFrame;
import com.cynedor.ui.TextLabel;

/**
 * A modal question answered yes or no, with a check box to give the same
 * answer to the questions that follow (the caller keeps the answer and asks
 * no more while the box was ticked).
 */
public class ConfirmDialog extends ButtonDialog implements ActionListener {

	/** the option type of a yes/no question */
	public static final int YES_NO = JOptionPane.YES_NO_OPTION;

	public static final int OPTIONS = YES_NO;

	public static final int OPTION_TYPE = YES_NO;

	/** the answer yes */
	public static final int YES = JOptionPane.YES_OPTION;

	/** the answer a caller assumes before it asks */
	public static final int DEFAULT_CHOICE = YES;

	/** the answer no */
	public static final int NO = JOptionPane.NO_OPTION;

	public static final int NO_OPTION = NO;

	public static final int CANCEL_CHOICE = NO;

	/** the text of the remember box */
	private static final String REMEMBER_KEY = null;

	private JCheckBox rememberBox;

	/** the answer; no until yes is clicked */
	private int result = NO;

	/**
	 * Creates the question over a frame.
	 * @param owner the frame
	 * @param titleKey resource key of the title
	 * @param message the question
	 * @param optionType YES_NO
	 */
	public ConfirmDialog(MainFrame owner, String titleKey, String message, int optionType) {
		super(owner, MainFrame.settings.getString(titleKey, titleKey), true);
		buildLayout(message);
	}

	/**
	 * Creates the question over a dialog.
	 * @param owner the dialog
	 * @param titleKey resource key of the title
	 * @param message the question
	 * @param optionType YES_NO
	 */
	public ConfirmDialog(Flags owner, String titleKey, String message, int optionType) {
		super(owner, MainFrame.settings.getString(titleKey, titleKey), true);
		buildLayout(message);
	}

	private void buildLayout(String message) {
		JPanel panel = new JPanel(new BorderLayout(0, 10));
		panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
		panel.add(new TextLabel(message), BorderLayout.CENTER);
		rememberBox = new JCheckBox(MainFrame.settings.getString(REMEMBER_KEY));
		panel.add(rememberBox, BorderLayout.SOUTH);
		getContentPane().add(panel, BorderLayout.CENTER);
		okButton.setText(UIManager.getString("OptionPane.yesButtonText"));
		cancelButton.setText(UIManager.getString("OptionPane.noButtonText"));
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
		pack();
		setLocationRelativeTo(getOwner());
	}

	/** Takes the answer from the clicked button and closes the dialog. */
	public void actionPerformed(ActionEvent event) {
		if (event.getSource() == okButton) {
			result = YES;
			setConfirmed(true);
		} else {
			result = NO;
			setConfirmed(false);
		}
		setVisible(false);
	}

	/** Returns the answer, YES or NO. */
	public int getResult() {
		return result;
	}

	/** Same as {@link #getResult()}. */
	public int getChoice() {
		return result;
	}

	/** Whether the same answer is to be given to the questions that follow. */
	public boolean isRemembered() {
		return rememberBox.isSelected();
	}

	/** Same as {@link #isRemembered()}. */
	public boolean isRememberSelected() {
		return isRemembered();
	}

	/**
	 * Asks a question over the window of a component.
	 * @param owner a component of the window
	 * @param message the question
	 * @param title the title
	 * @return true for yes
	 */
	public static boolean confirm(Component owner, String message, String title) {
		Component window = owner instanceof MainFrame || owner instanceof Flags ? owner
				: SwingUtilities.getWindowAncestor(owner);
		ConfirmDialog dialog;
		if (window instanceof MainFrame) {
			dialog = new ConfirmDialog((MainFrame) window, title, message, YES_NO);
		} else if (window instanceof Flags) {
			dialog = new ConfirmDialog((Flags) window, title, message, YES_NO);
		} else {
			return JOptionPane.showConfirmDialog(owner, message, title, JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
		}
		dialog.setVisible(true);
		dialog.dispose();
		return dialog.getResult() == YES;
	}
}
