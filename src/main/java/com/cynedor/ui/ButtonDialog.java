package com.cynedor.ui;

import java.awt.BorderLayout;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/**
 * ButtonDialog adds a standard button panel to a dialog. Clients can add
 * further buttons, which are placed between okButton and cancelButton.
 */

public class ButtonDialog extends Flags {
	
	private static final String[] labels;
	static {
		// the labels are stored encrypted in two packed strings
		String[] table = new String[7];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char chunkLength = '\f';
		int offset = -1;
		int key = 87;
		boolean secondPart = false;
		while (true) {
			if (packed.isEmpty()) break;
			offset++;
			char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
			int pos = 0;
			do {
				int mask;
				switch (pos % 7) {
				case 0:
					mask = 24;
					break;
				case 1:
					mask = 50;
					break;
				case 2:
					mask = 121;
					break;
				case 3:
					mask = 93;
					break;
				case 4:
					mask = 50;
					break;
				case 5:
					mask = 1;
					break;
				default:
					mask = 1;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ (key ^ mask));
				pos++;
			} while (pos < chars.length);
			table[count++] = new String(chars).intern();
			offset += chunkLength;
			if (offset < packedLength) {
				chunkLength = packed.charAt(offset);
				continue;
			}
			if (secondPart)
				break;
			packed = "";
			packedLength = packed.length();
			chunkLength = '\u0006';
			offset = -1;
			key = 103;
			secondPart = true;
		}
		labels = table;
	}


	protected JPanel mainPanel;
	protected JPanel buttonPanel;
	protected JPanel extraPanel;
	protected LocalizedButton okButton;
	protected LocalizedButton cancelButton;
	protected LocalizedButton applyButton;
	protected LocalizedButton helpButton;
	
	private Vector extraButtons;
	protected boolean extrasShown;
	protected boolean cancelled;
	protected ActionListener escapeListener;

	public ButtonDialog(MainFrame parent, boolean modal) {
		super(parent, modal);
		buildUi();
	}

	public ButtonDialog(Flags parent, boolean modal) {
		super(parent, modal);
		buildUi();
	}

	public ButtonDialog(MainFrame parent, String title, boolean modal) {
		super(parent, title, modal);
		buildUi();
	}

	public ButtonDialog(Flags parent, String title, boolean modal) {
		super(parent, title, modal);
		buildUi();
	}

	private void buildUi() {
		mainPanel = new JPanel(new BorderLayout());
		buttonPanel = new JPanel();
		extraPanel = new JPanel();

		String[] localized=labels;
		okButton=new LocalizedButton(localized[1]);
		getRootPane().setDefaultButton(okButton);
		buttonPanel.add(okButton);

		cancelButton=new LocalizedButton(localized[2]);
		buttonPanel.add(cancelButton);

		applyButton=new LocalizedButton(localized[0]);

		helpButton=new LocalizedButton(localized[6]);
		extraPanel.add(helpButton);

		mainPanel.add(localized[5], buttonPanel);
		mainPanel.add(localized[3], extraPanel);

		getContentPane().add(mainPanel, localized[4]);

		// extra buttons are not shown yet
		extrasShown = false;

		// we start unselected
		cancelled = false;

		// Escape key handling
		escapeListener = new ClickForwardListener(this);
		getRootPane().registerKeyboardAction(escapeListener, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
	}

	public void showButtons() {
		buttonPanel.removeAll();
		buttonPanel.add(okButton);
		for (int k=0; extraButtons!=null&&k<extraButtons.size(); k++)
			buttonPanel.add((LocalizedButton)extraButtons.elementAt(k));
		buttonPanel.add(cancelButton);
		buttonPanel.add(applyButton);
		buttonPanel.add(helpButton);
		extrasShown=true;
	}

	/** Adds a button to the button panel, between okButton and cancelButton. */
	public LocalizedButton addButton(String label) {
		label = settings.localize(label);
		LocalizedButton button = new LocalizedButton(label);
		// add it to the vector
		if (extraButtons == null)
			extraButtons = new Vector();
		extraButtons.addElement(button);
		// re-stack the button panel
		buttonPanel.removeAll();
		buttonPanel.add(okButton);
		for (int k = 0; k < extraButtons.size(); k++)
			buttonPanel.add((LocalizedButton) extraButtons.elementAt(k));
		buttonPanel.add(cancelButton);
		if (extrasShown)
			buttonPanel.add(applyButton);
		buttonPanel.add(helpButton);
		return button;
	}

	/** Returns whether the dialog was cancelled. */
	public boolean isCancelled() {
		return cancelled;
	}

	public boolean isConfirmed() {
		return !cancelled;
	}

	/** Sets whether the dialog was confirmed (false marks it cancelled). */
	public void setConfirmed(boolean confirmed) {
		cancelled = !confirmed;
	}
	

}
