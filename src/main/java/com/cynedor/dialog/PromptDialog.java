package com.cynedor.dialog;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import com.cynedor.ui.Flags;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.MainFrame;

/**
 * Start prompt of a catalogue program while no library is open: the user
 * creates a library, opens one, opens the one used last, imports a file or
 * quits. Closing the dialog skips the choice. The labels of the choices are
 * kept in the hidden tables, so the buttons show none.
 */
public class PromptDialog extends Flags implements ActionListener {

	/** the choices, in the order of the buttons */
	public static final int CREATE = 0, OPEN = 1, RECENT = 2, IMPORT = 3, QUIT = 4;

	/** the number of choices */
	private static final int CHOICES = 5;

	/** the buttons of the choices */
	private LocalizedButton[] buttons;

	/** the choice made, -1 for none */
	private int choice = -1;

	/**
	 * Creates the modal prompt.
	 * @param owner the main window
	 */
	public PromptDialog(MainFrame owner) {
		super(owner, true);
		JPanel panel = new JPanel(new GridLayout(CHOICES, 1, 0, 5));
		panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		buttons = new LocalizedButton[CHOICES];
		for (int i = 0; i < CHOICES; i++) {
			buttons[i] = new LocalizedButton();
			buttons[i].addActionListener(this);
			panel.add(buttons[i]);
		}
		getContentPane().add(panel, BorderLayout.CENTER);
		pack();
		positionDialog();
	}

	/** A button makes its choice and closes the prompt. */
	public void actionPerformed(ActionEvent e) {
		for (int i = 0; i < CHOICES; i++) {
			if (e.getSource() == buttons[i]) {
				choice = i;
				dispose();
				return;
			}
		}
	}

	/** Returns the choice made: CREATE, OPEN, RECENT, IMPORT or QUIT; -1 if none. */
	public int getChoice() {
		return choice;
	}

	/** Returns true if the prompt was closed without a choice. */
	public boolean isSkipped() {
		return choice == -1;
	}
}
