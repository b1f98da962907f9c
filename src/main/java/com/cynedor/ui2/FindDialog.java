/*
 * Shows three read-only counts and a read-only view of the application log in a two-tab modal
 * dialog, and lets an action step through matches in that log. The constructor stores the counts,
 * derives the remaining count and calls buildLayout, which builds both tabs, fills the fields and
 * picks the default button. Button labels, action commands and search strings all come from the
 * static labels2 table, which decode fills once when the class loads. The log text and searchPos
 * are shared between buildLayout, which sets them, and findNext, which reads and advances them.
 */
package com.cynedor.ui2;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import com.cynedor.actions.HelpManager;
import com.cynedor.ui.ButtonDialog;
import com.cynedor.ui.ClipboardTextField;
import com.cynedor.ui.EditMenuTextArea;
import com.cynedor.ui.MainFrame;
import com.cynedor.ui.TextLabel;
import com.cynedor.util.AppLogger;
import com.cynedor.util.Settings;

/**
 *	A dialog showing the total, remaining and used counts together with a log text that can be searched.
 */
@SuppressWarnings("SpellCheckingInspection")
		public class FindDialog extends ButtonDialog implements ActionListener, ChangeListener {
	private JTabbedPane tabs;
	private int total;
	private ClipboardTextField totalField;
	private int remaining;
	private ClipboardTextField remainingField;
	private int used;
	private ClipboardTextField usedField;
	private EditMenuTextArea textArea;
	protected String text;
	protected int searchPos;
	private static final String[] labels2;

	static {
		// The array holds 19 entries; the second decode call starts writing at the count returned
		// by the first, so its strings follow the first batch.
		String[] decoded = new String[19];
		int count = decode("", 6, 17, decoded, 0);
		decode("", 12, 30, decoded, count);
		labels2 = decoded;
	}

	/**
	 * Decode the length-prefixed chunks of a packed string into the given array.
	 *
	 * @param packed  the packed chunks
	 * @param length  the length of the first chunk
	 * @param seed    the value mixed into every character mask
	 * @param out     the array receiving the decoded strings
	 * @param count   the number of entries already filled
	 * @return the number of entries filled afterwards
	 */
	private static int decode(String packed, int length, int seed, String[] out, int count) {
		// With no packed input, nothing is written and count is returned unchanged.
		if (packed.isEmpty()) return count;
		int pos = 0;
		while (true) {
			// The first chunk uses the length passed in, and each later chunk uses the length read
			// from its prefix character; substring throws if a length runs past the end of the
			// packed string.
			char[] chars = packed.substring(pos, pos + length).toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int mask;
				// The mask depends on the character's position modulo 7, so the same seven masks
				// repeat every seven characters of a chunk.
				switch (i % 7) {
				case 0:
					mask = 119;
					break;
				case 1:
					mask = 89;
					break;
				case 2:
					mask = 15;
					break;
				case 3:
					mask = 66;
					break;
				case 4:
					mask = 68;
					break;
				case 5:
					mask = 20;
					break;
				default:
					mask = 56;
					break;
				}
				// Each character is XORed with the seed combined with the positional mask;
				// applying the same XOR a second time restores the original character.
				chars[i] = (char) (chars[i] ^ (seed ^ mask));
			}
			// count advances after each chunk, so the returned value is the next free slot for a
			// later call.
			out[count++] = new String(chars).intern();
			pos += length;
			if (pos >= packed.length()) {
				return count;
			}
			// the next character holds the length of the following chunk
			length = packed.charAt(pos);
			pos++;
		}
	}

	/**
	 * Create a FindDialog
	 *
	 * @param ap      the parent frame
	 * @param total   the total count
	 * @param used    the used count
	 */
	public FindDialog(MainFrame ap, int total, int used) {
		super(ap, Settings.getInstance().getString(FindDialog.labels2[9]), true);
		this.total = total;
		this.used = used;
		// remaining is derived, not passed in; for example, total 10 and used 3 give 7, and
		// nothing stops it going negative when used exceeds total.
		this.remaining = this.total - this.used;
		buildLayout();
	}

	/**
	 *  Construct and layout this dialog.
	 */
	private void buildLayout() {
		setDialogSize(400, 500);

		okButton.setLocalizedText(labels2[12]);
		okButton.setActionCommand(labels2[1]);
		okButton.addActionListener(this);

		cancelButton.setLocalizedText(labels2[17]);
		cancelButton.setActionCommand(labels2[7]);
		cancelButton.addActionListener(this);

		// setup the help button
		helpButton.setActionCommand(labels2[2]);
		helpButton.addActionListener(this);

		tabs = new JTabbedPane();
		tabs.setTabLayoutPolicy(JTabbedPane.WRAP_TAB_LAYOUT);
		tabs.addChangeListener(this);

		int r;
		int c;
		int flag;
		GridBagLayout gridbag1 = new GridBagLayout();
		// A single constraints object is reused for every component, so each block resets every
		// property it relies on before calling setConstraints.
		GridBagConstraints gbc = new GridBagConstraints();
		JPanel findPanel = new JPanel(gridbag1);

		c = 0;
		r = 0;
		TextLabel rowCountLabel = new TextLabel(labels2[16]);
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridx = c;
		gbc.gridy = r;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.VERTICAL;
		gbc.insets = new Insets(10, 10, 3, 3);
		gbc.weightx = 0;
		gbc.weighty = 0;
		gridbag1.setConstraints(rowCountLabel, gbc);
		findPanel.add(rowCountLabel);

		c++;
		totalField = new ClipboardTextField();
		totalField.setEditable(false);
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridx = c;
		gbc.gridy = r;
		// REMAINDER ends the row after the field, and weightx 0.1 gives the field the spare width
		// while the label keeps its preferred width.
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(10, 0, 3, 10);
		gbc.weightx = 0.1;
		gbc.weighty = 0;
		gridbag1.setConstraints(totalField, gbc);
		findPanel.add(totalField);

		r++;
		c = 0;
		TextLabel remainingLabel = new TextLabel(labels2[8]);
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridx = c;
		gbc.gridy = r;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.VERTICAL;
		gbc.insets = new Insets(10, 10, 3, 3);
		gbc.weightx = 0;
		gbc.weighty = 0;
		gridbag1.setConstraints(remainingLabel, gbc);
		findPanel.add(remainingLabel);

		c++;
		remainingField = new ClipboardTextField();
		remainingField.setEditable(false);
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridx = c;
		gbc.gridy = r;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(10, 0, 3, 10);
		gbc.weightx = 0.1;
		gbc.weighty = 0;
		gridbag1.setConstraints(remainingField, gbc);
		findPanel.add(remainingField);

		r++;
		flag = AppContext.getFlowFlag();
		c = 0;
		TextLabel usedLabel = new TextLabel(labels2[5]);
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridx = c;
		gbc.gridy = r;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.VERTICAL;
		gbc.insets = new Insets(10, 10, 3, 3);
		gbc.weightx = 0;
		gbc.weighty = 0;
		gridbag1.setConstraints(usedLabel, gbc);
		findPanel.add(usedLabel);

		c++;
		usedField = new ClipboardTextField();
		usedField.setEditable(false);
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridx = c;
		gbc.gridy = r;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(10, 0, 3, 10);
		gbc.weightx = 0.1;
		gbc.weighty = 0;
		gridbag1.setConstraints(usedField, gbc);
		findPanel.add(usedField);

		// end the layout with a glue label to push
		// everything to the top
		r++;
		c = 0;
		TextLabel glue = new TextLabel();
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridx = c;
		gbc.gridy = r;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.VERTICAL;
		gbc.insets = new Insets(0, 0, 0, 0);
		gbc.weightx = 0;
		// This row is the only one with a vertical weight, so it takes all the extra height.
		gbc.weighty = .1;
		gridbag1.setConstraints(glue, gbc);
		findPanel.add(glue);

		JPanel tabPanel;
		tabs.addTab(settings.getString(labels2[15]), findPanel);

		// log text tab...
		tabPanel = new JPanel(new BorderLayout());
		c = 0;
		r = 0;
		textArea = new EditMenuTextArea();
		textArea.setEditable(false);
		// Line wrap is off, so long log lines scroll horizontally in the always-visible scroll
		// bars.
		textArea.setLineWrap(false);
		textArea.setMargin(new Insets(0, 5, 0, 5));
		JScrollPane tableScroller = new JScrollPane(textArea, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		tabPanel.add(labels2[4], tableScroller);
		tabs.addTab(settings.getString(labels2[14]), tabPanel);

		totalField.setText(total + "");
		remainingField.setText(remaining + "");
		usedField.setText(used + "");
		// The log text is kept in a field so that findNext searches exactly the string shown in
		// the text area, starting from position 0.
		text = AppLogger.readLogFile();
		searchPos = 0;
		
		textArea.setText(text);

		// With nothing used, OK starts disabled and Cancel is the default button, unless the flow
		// flag is nonzero, in which case OK is enabled and made default again.
		if (used==0){
			okButton.setEnabled(false);
			this.getRootPane().setDefaultButton(cancelButton);
			if(flag!=0){
				okButton.setEnabled(true);
				this.getRootPane().setDefaultButton(okButton);
			}
			

		}else {
			okButton.setEnabled(true);
			this.getRootPane().setDefaultButton(okButton);

		}

		this.getContentPane().add(tabs, FindDialog.labels2[0]);
	}

	/**
	 * Select the next match in the text tab, falling back to the first match of the alternative text.
	 */
	protected void findNext(){
		int found;
		// The selection is only visible on the log tab, which is the second tab added, so the
		// search switches to index 1 first.
		if (tabs.getSelectedIndex()!=1){
			tabs.setSelectedIndex(1);
		}
		found=text.indexOf(labels2[18], searchPos);
		if (found==-1){
			// This fallback search starts at the beginning of the text, not at searchPos.
			found=text.indexOf(labels2[6]);
		}
		if (found==-1) return;
		// Setting searchPos one past the match start makes the next call find a later match,
		// including one that overlaps this one.
		searchPos=found+1;
		textArea.requestFocusInWindow();
		textArea.setSelectionColor(Color.red);
		textArea.setCaretPosition(found);
		// Selecting from found to nine characters later, clamped to the text length; for example,
		// a match at 15 in a 20-character text selects 15 to 20.
		textArea.moveCaretPosition(Math.min(found+9, text.length()));
	}

	/**
	 * handle an action performed event.
	 *
	 * @param e the ActionEvent
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		int flag = AppContext.getFlowFlag();
		// If the first command matches, findNext runs and the method returns only when the flow
		// flag is zero; otherwise the command is also checked against the close and help commands
		// below.
		if (e.getActionCommand().equals(FindDialog.labels2[3]))
		{
			findNext();
			if (flag==0){
				return;
			}
		}
		// close the dialog
		if (e.getActionCommand().equals(FindDialog.labels2[11]))
		{	dispose();
			// dispose runs before this check, so the dialog closes whatever the flag's value.
			if (flag==0){
				return;
			}
		}
		if (e.getActionCommand().equals(FindDialog.labels2[13])){
			HelpManager.showHelpPanel(this, FindDialog.labels2[10]);
		}
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		int newTab = tabs.getSelectedIndex();
	}
}
