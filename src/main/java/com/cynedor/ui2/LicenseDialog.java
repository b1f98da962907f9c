/*
 * Shows a dialog that counts the days since a stored first-run date, shows that count against a
 * 1–30 progress bar, and can swap to a panel for entering a user name and a five-part serial
 * number. The constructor builds both panels with one GridBagLayout and one reused constraints
 * object, then adds only the info panel and its five buttons. actionPerformed dispatches on action
 * commands taken from the static string table. Those commands swap panels, paste a key from the
 * clipboard through pasteLicenseKey, or validate and store it through saveLicense. Instance state
 * shared across these calls is keyMode, cancelled and the settings object reached through the
 * class.
 */
package com.cynedor.ui2;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Date;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

public class LicenseDialog extends com.cynedor.ui.Flags implements ActionListener
{
	/**
	 * Holds either the five main buttons or the three key-entry buttons; each panel switch empties
	 * it with removeAll and refills it.
	 */
	protected JPanel buttonPanel;
   private JPanel infoPanel;
	protected JProgressBar progressBar;
	protected com.cynedor.ui.TextLabel messageLabel;
	protected com.cynedor.ui.ChangeTrackingCheckBox remindCheckBox;

	protected com.cynedor.ui.LocalizedButton buyNowButton;
	protected com.cynedor.ui.LocalizedButton activateButton;
	protected com.cynedor.ui.LocalizedButton laterButton;
   protected com.cynedor.ui.LocalizedButton helpButton;
	protected com.cynedor.ui.LocalizedButton exitButton;
   
	protected com.cynedor.ui.LocalizedButton confirmButton;
	protected com.cynedor.ui.LocalizedButton cancelKeyButton;
   protected com.cynedor.ui.LocalizedButton pasteKeyButton;
   
   private JPanel keyPanel;
   protected com.cynedor.ui.ClipboardTextField nameField;
	/**
	 * First serial segment: disabled and preset with a resource prefix, but still read by
	 * saveLicense as part of the full serial.
	 */
	protected com.cynedor.ui.ClipboardTextField serialPart1;
	protected com.cynedor.ui.ClipboardTextField serialPart2;
	protected com.cynedor.ui.ClipboardTextField serialPart3;
	protected com.cynedor.ui.ClipboardTextField serialPart4;
	protected com.cynedor.ui.ClipboardTextField serialPart5;

   protected com.cynedor.ui.TextLabel statusLabel;

	/**
	 * Becomes true only through the exit command; read by callers through isCancelled.
	 */
	protected boolean cancelled;
	/**
	 * Set only by showKeyPanel; the cancel-key command uses it to choose between closing the
	 * dialog and going back to the info panel.
	 */
	protected boolean keyMode;

	/**
	 * Lookup table for settings keys, action commands, resource keys and messages; every use below
	 * indexes into it.
	 */
	private static final String[] strings;

	// decodes the packed string table: each chunk is XORed with a seed and a 7 entry key
	static
		{
		// Sixty-one slots; count is the next free slot and grows by one per decoded chunk.
		String[] decoded = new String[61];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		// Only the first chunk of a block has a fixed length; each later chunk length is read from
		// the character just before that chunk.
		int chunkLength = 12;
		int seed = 13;
		boolean secondBlock = false;
		int pos = -1;
		while (true)
			{
			if (packed.isEmpty()) break;
			// Steps past the length character before each chunk after the first; for the first
			// chunk it moves pos from -1 to 0.
			pos++;
			char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
			int n = 0;
			do
				{
				int key;
				// The key depends on the character's position modulo 7, so position 7 uses the
				// same key as position 0.
				switch (n % 7)
					{
					case 0:
						key = 81;
						break;
					case 1:
						key = 123;
						break;
					case 2:
						key = 120;
						break;
					case 3:
						key = 120;
						break;
					case 4:
						key = 22;
						break;
					case 5:
						key = 18;
						break;
					default:
						key = 79;
						break;
					}
				// Mask is seed XOR key; for position 0 of the first block that is 13 ^ 81 = 92.
				chars[n] = (char) (chars[n] ^ (seed ^ key));
				n++;
				}
			while (n < chars.length);
			// Interned so equal commands and keys share one instance.
			decoded[count++] = new String(chars).intern();
			pos += chunkLength;
			// More data remains, so the character at pos gives the next chunk length, and the next
			// pass skips it.
			if (pos < packedLength)
				{
				chunkLength = packed.charAt(pos);
				continue;
				}
			// Both blocks are done, so decoding ends.
			if (secondBlock)
				break;
			// Resets for the second block: its first chunk is 16 characters and its mask seed
			// becomes 110.
			packed = "";
			packedLength = "".length();
			chunkLength = 16;
			pos = -1;
			seed = 110;
			secondBlock = true;
			}
		strings = decoded;
		}

	/**
	 * Reads or initialises the first-run date, works out the trial day count, builds both panels
	 * and leaves the info panel showing.
	 */
	public LicenseDialog(AppContext context)
	{
		super(context, strings[14], true);
		addWindowListener(new CloseWindowHandler(this));
		final com.cynedor.util.Settings prefs = LicenseDialog.settings;
      // This mode value decides below whether a missing start date keeps the current time and
      // whether MainFrame arguments bump the mode.
      int modifyfunction = AppContext.getModifyFunction();
		setDialogSize(600, 550);
		// check the first run date stored in our preferences store.  If none, then reset it to now.
		Date startDate = new Date();
		// Stored first-run time in milliseconds, or null on first use.
		String sval = prefs.getString(strings[55], null);
		checkdate:
			{
			// With no stored value, the start date becomes either now or a fixed timestamp from
			// the table if another key exists. The start date is then written under a separate
			// key, and one more key is blanked.
			if (sval == null)
				{
				if (prefs.getString(strings[45], null) != null)
					startDate = new Date(Long.parseLong(strings[33]));

				prefs.setString(strings[26], "" + startDate.getTime());
				prefs.setString(strings[49], "");
				// With mode 0 the block ends here and keeps the date just chosen; otherwise
				// control goes on to parse sval.
				if (modifyfunction == 0)
					break checkdate;
				}
			startDate = new Date(Long.parseLong(sval));
			}
		// check the last run date of the catalog.  If the first run date is later than the last run date,
		// change our first run date to the last run date, and force that date into the settings.
		Date lastRunDate = AppContext.getDatabase().getLastRunDate();
		// A start date later than the catalog's last run date is pulled back to that date, stored,
		// and read back from settings.
		if ((lastRunDate != null) && (startDate.compareTo(lastRunDate) > 0))
			{
			prefs.setString(strings[26], "" + lastRunDate.getTime());
			startDate = new Date(Long.parseLong(prefs.getString(strings[26], null)));
			}

		// Whole elapsed days plus one, so the first day counts as 1. Example: a start 36 hours ago
		// gives 129,600,000 / 86,400,000 = 1 by integer division, so days is 2.
		int days = (int) (((new Date()).getTime() - startDate.getTime()) / (24 * 60 * 60 * 1000)) + 1;
		Object args[] = new Object[] {context.getDisplayName(), Integer.valueOf(days)};
		String msg = prefs.formatResourceString(strings[11], args);
		// panels with controls added via GridBagLayout
		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();

		infoPanel = new JPanel(gridbag);
		c.gridx = 0;
		c.gridy = 0;
		com.cynedor.ui.TextLabel introLabel = new com.cynedor.ui.TextLabel(msg, 0);
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.gridheight = 1;
		c.fill = GridBagConstraints.BOTH;
		c.weightx = 0.1;
		c.weighty = 0.0;
		c.insets = new Insets(0, 10, 10, 10);
		gridbag.setConstraints(introLabel, c);
		infoPanel.add(introLabel, c);

		c.gridy++;
		c.gridx = 0;
		// JProgressBar clamps setValue to its range, so any day count above 30 shows a full bar.
		progressBar = new JProgressBar(1, 30);
		progressBar.setValue(days);
		c.anchor = GridBagConstraints.NORTH;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.gridheight = 1;
		c.fill = GridBagConstraints.BOTH;
		c.weightx = 0;
		c.weighty = 0;
		c.insets = new Insets(0, 100, 5, 100);
		gridbag.setConstraints(progressBar, c);
		infoPanel.add(progressBar, c);

		c.gridy++;
		c.gridx = 0;
		com.cynedor.ui.TextLabel messageLabel2 = new com.cynedor.ui.TextLabel(strings[59]);
		messageLabel2.setVerticalAlignment(SwingConstants.TOP);
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.BOTH;
		c.weightx = 0.1;
		// This row takes most of the spare vertical space (weighty 0.2).
		c.weighty = 0.2;
		c.insets = new Insets(5, 10, 0, 10);
		gridbag.setConstraints(messageLabel2, c);
		infoPanel.add(messageLabel2, c);

		c.gridy++;
		c.gridx = 0;
		messageLabel = new com.cynedor.ui.TextLabel();
		messageLabel.setVerticalAlignment(SwingConstants.TOP);
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.gridheight = 1;
		c.fill = GridBagConstraints.BOTH;
		c.weightx = 0.1;
		c.weighty = 0.1;
		c.insets = new Insets(0, 10, 10, 10);
		gridbag.setConstraints(messageLabel, c);
		infoPanel.add(messageLabel, c);

		c.gridy++;
		c.gridx = 0;
		// The checkbox starts ticked only when the stored int equals 1.
		remindCheckBox = new com.cynedor.ui.ChangeTrackingCheckBox(strings[36], prefs.getInt(strings[28], 0) == 1);
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.gridheight = 1;
		c.fill = GridBagConstraints.NONE;
		c.weightx = 0;
		c.weighty = 0;
		c.insets = new Insets(10, 20, 0, 0);
		gridbag.setConstraints(remindCheckBox, c);
		infoPanel.add(remindCheckBox, c);

		c.gridy++;
		c.gridx = 0;
		com.cynedor.ui.TextLabel textLabel = new com.cynedor.ui.TextLabel(strings[17]);
		messageLabel2.setVerticalAlignment(SwingConstants.TOP);
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 0;
		c.weighty = 0;
		c.insets = new Insets(0, 40, 15, 10);
		gridbag.setConstraints(textLabel, c);
		infoPanel.add(textLabel, c);
		getContentPane().add(infoPanel, strings[58]);
		buttonPanel = new JPanel();

		// Default-capable, because it becomes the root pane's default button below.
		buyNowButton = new com.cynedor.ui.LocalizedButton(prefs.getResourceString(strings[29]));
      buyNowButton.setDefaultCapable(true);
		buyNowButton.setActionCommand(strings[21]);
		buyNowButton.addActionListener(this);

		activateButton = new com.cynedor.ui.LocalizedButton(prefs.getResourceString(strings[32]));
		activateButton.setActionCommand(strings[7]);
		activateButton.addActionListener(this);

		laterButton = new com.cynedor.ui.LocalizedButton(prefs.getResourceString(strings[38]));
		laterButton.setActionCommand(strings[16]);
		laterButton.addActionListener(this);
      
      helpButton = new com.cynedor.ui.LocalizedButton(prefs.getResourceString(strings[48]));
      helpButton.setActionCommand(strings[34]);
      helpButton.addActionListener(this);

		exitButton = new com.cynedor.ui.LocalizedButton(prefs.getResourceString(strings[22]));
		exitButton.setActionCommand(strings[39]);
		exitButton.addActionListener(this);

		buttonPanel.add(buyNowButton);
		buttonPanel.add(activateButton);
		buttonPanel.add(laterButton);
		buttonPanel.add(helpButton);
		buttonPanel.add(exitButton);
		getContentPane().add(buttonPanel, strings[24]);

		// Day 35 shows only the first message; from day 41 the second message replaces it and Buy
		// Now is disabled.
		if (days > 30)
			messageLabel.setMessage(strings[18]);
		if (days > 40)
			{
			messageLabel.setMessage(strings[54]);
			buyNowButton.setEnabled(false);
			}
		// key entry UI
		keyPanel = new JPanel(gridbag);
      c.gridx = 0;
      c.gridy = 0;
      com.cynedor.ui.TextLabel headerLabel = new com.cynedor.ui.TextLabel(strings[47], 0);
      c.anchor = GridBagConstraints.NORTHWEST;
      c.gridwidth = GridBagConstraints.REMAINDER;
      c.gridheight = 1;
      c.fill = GridBagConstraints.BOTH;
      c.weightx = 0.1;
      c.weighty = 0;
      c.insets = new Insets(10, 10, 10, 10);
      gridbag.setConstraints(headerLabel, c);
      keyPanel.add(headerLabel, c);

		c.gridy++;
		c.gridwidth = 1;
		c.gridheight = 1;

		// x is the column index and advances once per cell in the serial row.
		int x = 0;
		com.cynedor.ui.TextLabel nameLabel = new com.cynedor.ui.TextLabel(strings[43]);
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = x;
		c.gridy = c.gridy;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.VERTICAL;
		c.weightx = 0;
		c.weighty = 0;
		c.insets = new Insets(10, 10, 10, 5);
		gridbag.setConstraints(nameLabel, c);
		keyPanel.add(nameLabel, c);

		x++;
		nameField = new com.cynedor.ui.ClipboardTextField();
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = x;
		c.gridy = c.gridy;
		// Spans nine columns so the name field lines up over columns 1–9: the five serial fields
		// and the four separators between them.
		c.gridwidth = 9;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 0;
		c.weighty = 0;
		c.insets = new Insets(10, 5, 10, 10);
		gridbag.setConstraints(nameField, c);
		// Added without constraints; the layout uses the constraints already registered by
		// setConstraints.
		keyPanel.add(nameField);

		c.gridy++;
		x = 0;
		com.cynedor.ui.TextLabel serialLabel = new com.cynedor.ui.TextLabel(strings[15]);
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = x;
		c.gridy = c.gridy;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.VERTICAL;
		c.weightx = 0;
		c.weighty = 0;
		c.insets = new Insets(10, 10, 10, 5);
		gridbag.setConstraints(serialLabel, c);
		keyPanel.add(serialLabel, c);

		x++;
		serialPart1 = new com.cynedor.ui.ClipboardTextField(2, 2);
		serialPart1.setEnabled(false);
		serialPart1.setText(prefs.getResourceString(strings[42]));
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = x;
		c.gridy = c.gridy;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.weightx = 0.1;
		c.weighty = 0;
		c.insets = new Insets(10, 10, 10, 1);
		gridbag.setConstraints(serialPart1, c);
		keyPanel.add(serialPart1);
		x++;

		com.cynedor.ui.TextLabel separatorLabel = new com.cynedor.ui.TextLabel(strings[35]);
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = x;
		c.gridy = c.gridy;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.VERTICAL;
		c.weightx = 0;
		c.weighty = 0;
		c.insets = new Insets(10, 1, 10, 1);
		gridbag.setConstraints(separatorLabel, c);
		keyPanel.add(separatorLabel, c);
		x++;

		serialPart2 = new com.cynedor.ui.ClipboardTextField(6, 4);
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = x;
		c.gridy = c.gridy;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.weightx = 0.1;
		c.weighty = 0;
		c.insets = new Insets(10, 1, 10, 1);
		gridbag.setConstraints(serialPart2, c);
		keyPanel.add(serialPart2);
		x++;

		separatorLabel = new com.cynedor.ui.TextLabel(strings[53]);
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = x;
		c.gridy = c.gridy;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.VERTICAL;
		c.weightx = 0;
		c.weighty = 0;
		c.insets = new Insets(10, 1, 10, 1);
		gridbag.setConstraints(separatorLabel, c);
		keyPanel.add(separatorLabel, c);
		x++;

		serialPart3 = new com.cynedor.ui.ClipboardTextField(6, 4);
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = x;
		c.gridy = c.gridy;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.weightx = 0.1;
		c.weighty = 0;
		c.insets = new Insets(10, 1, 10, 1);
		gridbag.setConstraints(serialPart3, c);
		keyPanel.add(serialPart3);
		x++;

		separatorLabel = new com.cynedor.ui.TextLabel(strings[53]);
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = x;
		c.gridy = c.gridy;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.VERTICAL;
		c.weightx = 0;
		c.weighty = 0;
		c.insets = new Insets(10, 1, 10, 1);
		gridbag.setConstraints(separatorLabel, c);
		keyPanel.add(separatorLabel, c);
		x++;

		serialPart4 = new com.cynedor.ui.ClipboardTextField(6, 4);
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = x;
		c.gridy = c.gridy;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.weightx = 0.1;
		c.weighty = 0;
		c.insets = new Insets(10, 1, 10, 1);
		gridbag.setConstraints(serialPart4, c);
		keyPanel.add(serialPart4);
		x++;

		separatorLabel = new com.cynedor.ui.TextLabel(strings[53]);
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = x;
		c.gridy = c.gridy;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.VERTICAL;
		c.weightx = 0;
		c.weighty = 0;
		c.insets = new Insets(10, 1, 10, 1);
		gridbag.setConstraints(separatorLabel, c);
		keyPanel.add(separatorLabel, c);
		x++;

		serialPart5 = new com.cynedor.ui.ClipboardTextField(6, 4);
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = x;
		c.gridy = c.gridy;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.weightx = 0.1;
		c.weighty = 0;
		c.insets = new Insets(10, 1, 10, 10);
		gridbag.setConstraints(serialPart5, c);
		keyPanel.add(serialPart5);
		x++;

		// Empty filler in column 10 whose weightx of 0.2 takes up spare width to the right of the
		// serial fields.
		separatorLabel = new com.cynedor.ui.TextLabel();
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = x;
		c.gridy = c.gridy;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.BOTH;
		c.weightx = 0.2;
		c.weighty = 0;
      c.insets = new Insets(0, 0, 0, 0);
		gridbag.setConstraints(separatorLabel, c);
		keyPanel.add(separatorLabel, c);

		c.gridy++;
		c.gridx = 0;
		com.cynedor.ui.TextLabel entryLabel = new com.cynedor.ui.TextLabel(strings[23]);
		entryLabel.setVerticalAlignment(SwingConstants.TOP);
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.gridheight = 1;
		c.fill = GridBagConstraints.BOTH;
		c.weightx = 0.2;
		c.weighty = 0.2;
		c.insets = new Insets(0, 10, 10, 10);
		gridbag.setConstraints(entryLabel, c);
		keyPanel.add(entryLabel, c);

		c.gridy++;
		c.gridx = 0;
		statusLabel = new com.cynedor.ui.TextLabel();
		statusLabel.setVerticalAlignment(SwingConstants.TOP);
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridwidth = GridBagConstraints.REMAINDER;
		// gridheight REMAINDER makes the status label the last row, taking what height is left.
		c.gridheight = GridBagConstraints.REMAINDER;
		c.fill = GridBagConstraints.BOTH;
		c.weightx = 0.2;
		c.weighty = 0.1;
		c.insets = new Insets(0, 10, 10, 10);
		gridbag.setConstraints(statusLabel, c);
		keyPanel.add(statusLabel, c);

		confirmButton = new com.cynedor.ui.LocalizedButton(strings[1]);
      confirmButton.setDefaultCapable(true);
		confirmButton.setActionCommand(strings[44]);
		confirmButton.addActionListener(this);
		cancelKeyButton = new com.cynedor.ui.LocalizedButton(prefs.getResourceString(strings[50]));
		cancelKeyButton.setActionCommand(strings[10]);
		cancelKeyButton.addActionListener(this);
		pasteKeyButton = new com.cynedor.ui.LocalizedButton(strings[4]);
		pasteKeyButton.setActionCommand(strings[30]);
		pasteKeyButton.addActionListener(this);

		// Both flags start false, so the cancel-key command goes back to the info panel until
		// showKeyPanel(true) is called.
		cancelled = false;
		keyMode = false;
		// alias ESC to exit
      com.cynedor.ui.EscapeAction escapeButton = new com.cynedor.ui.EscapeAction(this);
      getRootPane().registerKeyboardAction(escapeButton, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
      buyNowButton.requestFocus();
      getRootPane().setDefaultButton(buyNowButton);
      
		// When MainFrame reports arguments, the mode is increased by one and written back to
		// AppContext.
		if (com.cynedor.ui.MainFrame.getArgs() != null)
			{
			modifyfunction++;
			AppContext.setModifyFunction(modifyfunction);
			}
		}

	/**
	 * Stays false unless the exit command ran.
	 */
	public boolean isCancelled()
		{
		return (cancelled);
		}

	/**
	 * Switches to the serial number entry panel when asked to and it is not already shown.
	 */
	public void showKeyPanel(boolean showKeyPanel)
		{
		keyMode = showKeyPanel;
		// The ancestor check keeps keyPanel from being added twice; passing false only clears
		// keyMode and leaves the layout unchanged.
		if (keyMode && !getContentPane().isAncestorOf(keyPanel))
			{
			buttonPanel.removeAll();
			buttonPanel.add(confirmButton);
			buttonPanel.add(cancelKeyButton);
			buttonPanel.add(pasteKeyButton);
   		getContentPane().remove(infoPanel);
			getContentPane().add(keyPanel, strings[58]);
         getRootPane().setDefaultButton(confirmButton);
			// validate re-lays out the swapped content before the full repaint.
			validate();
			repaint(0, 0, getSize().width, getSize().height);
			nameField.requestFocus();
			}
		}

	/**
	 * Attempt to read the contents of the clipboard, and parse out a license key.  If successful, then populate
    * the text controls in the serial entry panel; otherwise show a message in the status label.
	 */
	public void pasteLicenseKey()
		{
		Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		Transferable content = clipboard.getContents(this);
		// A nonzero action mode blanks each remainder below, so at most the first four-character
		// piece is filled in.
		int modifyfunction = AppContext.getActionMode();
		if (content == null)
			{
			com.cynedor.util.AppLogger.mainLogger.debug(strings[51]);
			}
		else
			{
			if (content.isDataFlavorSupported(DataFlavor.stringFlavor))
				{
				String contentString = null;
				try
					{
					// If reading fails, the exception is only logged at debug level.
					contentString = (String) content.getTransferData(DataFlavor.stringFlavor);
					com.cynedor.util.AppLogger.mainLogger.debug(strings[13] + contentString);
					}
				catch (Exception e)
					{
					com.cynedor.util.AppLogger.mainLogger.debug(e, e);
					}

				String userName = null;
				String serialNumber = null;
				// The name is taken from five characters past the marker's start up to the next
				// newline, then trimmed; a blank result leaves nameField unchanged.
				int i = contentString.indexOf(strings[5]);
				if (i != -1)
					{
					String s = contentString.substring(i + 5);
					i = s.indexOf("\n");
					if (i != -1)
						s = s.substring(0, i);
					userName = s.trim();
					}
				if (!com.cynedor.util.TextUtils2.isBlankString(userName))
					nameField.setText(userName);

				com.cynedor.util.Settings prefs = LicenseDialog.settings;
				// look for the serial number after its label first
				String key = prefs.getResourceString(strings[8]);
				i = contentString.indexOf(key);
				if (i != -1)
					{
					String s = contentString.substring(i + key.length());
					i = s.indexOf("\n");
					if (i != -1)
						s = s.substring(0, i);
					serialNumber = s.trim();
					}
				else
					{
					// otherwise look for a serial number starting with the prefix
					key = prefs.getResourceString(strings[41]);
					i = contentString.indexOf(" " + key + "");
					if (i != -1)
						{
						// find the end of serial #
						String s = contentString.substring(i);
						i = s.indexOf("\n");
						if (i != -1)
							s = s.substring(0, i);
						i = s.indexOf(" ");
						if (i != -1)
							s = s.substring(0, i);
						serialNumber = s;
						}
					}
				loadkey: 
					{
					if (com.cynedor.util.TextUtils2.isBlankString(serialNumber))
						{
						statusLabel.setMessage(strings[19]);
						break loadkey;
						}
					// the serial number must start with the expected prefix
					String line = prefs.getResourceString(strings[42]) + "";
					// A serial that lacks the resource prefix is rejected; if it passes, the first
					// three characters are dropped as the prefix.
					if (!serialNumber.startsWith(line))
						{
						statusLabel.setMessage(strings[19]);
						break loadkey;
						}
					serialNumber = serialNumber.substring(3);
					// split the rest into its parts
					String part2 = "";
					String part3 = "";
					String part4 = "";
					String part1 = serialNumber;
					i = serialNumber.indexOf("");
					if (i != -1)
						{
						part1 = serialNumber.substring(0, i);
						part2 = serialNumber.substring(i + 1);
						part1 = part1.trim();
						if (modifyfunction != 0)
							part2 = "";
						}
					// Each piece fills its field only when it is exactly four characters; any
					// other length leaves that field as it was.
					if (!com.cynedor.util.TextUtils2.isBlankString(part1))
						{
						if (part1.length() == 4)
							serialPart2.setText(part1);
						}
					serialNumber = part2;
					i = serialNumber.indexOf("");
					if (i != -1)
						{
						part2 = serialNumber.substring(0, i);
						part3 = serialNumber.substring(i + 1);
						part2 = part2.trim();
						if (modifyfunction != 0)
							part3 = "";
						}
					if (!com.cynedor.util.TextUtils2.isBlankString(part2))
						{
						if (part2.length() == 4)
							serialPart3.setText(part2);
						}
					serialNumber = part3;
					i = serialNumber.indexOf("");
					if (i != -1)
						{
						part3 = serialNumber.substring(0, i);
						part4 = serialNumber.substring(i + 1);
						part3 = part3.trim();
						if (modifyfunction != 0)
							part4 = "";
						}
					if (!com.cynedor.util.TextUtils2.isBlankString(part3))
						{
						if (part3.length() == 4)
							serialPart4.setText(part3);
						}
					if (!com.cynedor.util.TextUtils2.isBlankString(part4))
						{
						if (part4.length() == 4)
							serialPart5.setText(part4);
						}
					// Reached whenever the prefix check passes, even if no field was filled.
					statusLabel.setMessage("");
					}
				}
			else
				{
				// Clipboard content that is not text gets this message.
				statusLabel.setMessage(strings[2]);
				}
			}
		}

	/**
	 * Take some text input, and try to parse it out.
	 * 
	 * @return true if new license data was accepted and saved as a license, false if it was rejected as invalid or blank.
	 */
	public boolean saveLicense()
		{
      int modifyfunction = AppContext.getModifyFunction();
		com.cynedor.util.Settings prefs = LicenseDialog.settings;

		// nameField text is trimmed only when it is not blank.
		String userName = nameField.getText();
		if (!com.cynedor.util.TextUtils2.isBlankString(userName))
			userName = userName.trim();

		// Joins all five fields, including the fixed prefix segment, in order.
		String serialNumber = serialPart1.getText() + "" + serialPart2.getText() + "" + serialPart3.getText() + "" + serialPart4.getText() + "" + serialPart5.getText();

		if (!com.cynedor.util.TextUtils2.isBlankString(serialNumber))
			serialNumber = serialNumber.trim();

		// validate the entered license
		prefs.setLicense(userName, serialNumber, true);
		if (!prefs.isLicenseValid())
			{
			statusLabel.setMessage(strings[25]);
			return false;
			}
		prefs.setString(strings[0], userName);
		prefs.setString(strings[52], serialNumber);
      // A license type ending with the table suffix sets the int to 1, except in mode 0, where it
      // ends at 0 like every other type.
      if (prefs.getLicenseType().endsWith(strings[20]))
			{
         prefs.setInt(strings[28], 1);
         if(modifyfunction ==0)
            prefs.setInt(strings[28], 0);
			}
			else
				prefs.setInt(strings[28], 0);
		// Writes the name, serial and int only after validation has passed.
		prefs.save();
		return true;
		}

	/**
	 * Respond to button actions.
	 */
	@Override
	public void actionPerformed(ActionEvent e)
		{
      // In mode 0 each handled command returns at once; with any other mode, control goes on to
      // the later comparisons.
      int modifyfunction = AppContext.getActionMode();
		String action = e.getActionCommand();
		if (com.cynedor.util.TextUtils2.isBlankString(action))
			return;
		// Remind command: a ticked box stores 1 under one key and marks settings modified; an
		// unticked box stores 0 under another key. Either way the dialog closes.
		if (action.equals(strings[46]))
			{
			if (remindCheckBox.isSelected())
				{
				LicenseDialog.settings.setInt(strings[3], 1);
            LicenseDialog.settings.setModified(true);
            if(modifyfunction !=0)
               LicenseDialog.settings.setInt(strings[28], 0);
				}
			else
				{
				LicenseDialog.settings.setInt(strings[28], 0);
				}
			// get out of here
			dispose();
			if (modifyfunction == 0)
				return;
			}
		if (action.equals(strings[31]))
			{
			com.cynedor.actions.HelpManager.applyPreference(strings[27]);
			if (modifyfunction == 0)
				return;
			}
		// Opens key entry like showKeyPanel, but with a different content-pane constraint and
		// without setting keyMode.
		if (action.equals(strings[40]))
			{
			buttonPanel.removeAll();
			buttonPanel.add(confirmButton);
			buttonPanel.add(cancelKeyButton);
			buttonPanel.add(pasteKeyButton);
   		getContentPane().remove(infoPanel);
			getContentPane().add(keyPanel, strings[60]);
         getRootPane().setDefaultButton(confirmButton);
			validate();
			repaint(0, 0, getSize().width, getSize().height);
			nameField.requestFocus();
			if (modifyfunction == 0)
				return;
			}
		if (action.equals(strings[6]))
			{
			com.cynedor.actions.HelpManager.applyPreference(strings[9]);
			if (modifyfunction == 0)
				return;
			}
		// Exit disposes the dialog first, then sets cancelled for isCancelled to report.
		if (action.equals(strings[37]))
			{
			dispose();
			cancelled = true;
			if (modifyfunction == 0)
				return;
			}
		if (action.equals(strings[12]))
			{
         // A rejected key returns early, so the dialog stays open with the status message set by
         // saveLicense.
         if(!saveLicense())
            return;
         dispose();
			if (modifyfunction == 0)
				return;
			}
		if (action.equals(strings[56]))
			{
			pasteLicenseKey();
			if (modifyfunction == 0)
				return;
			}
		if (action.equals(strings[57]))
			{
			// When key entry was opened by showKeyPanel, cancel closes the dialog; otherwise it
			// restores the five main buttons and the info panel.
			if (keyMode)
				dispose();
			else
				{
				// show buttons again on main panel
				buttonPanel.removeAll();
				buttonPanel.add(buyNowButton);
				buttonPanel.add(activateButton);
				buttonPanel.add(laterButton);
				buttonPanel.add(helpButton);
            buttonPanel.add(exitButton);
    			getContentPane().remove(keyPanel);
   			getContentPane().add(infoPanel, strings[58]);
				buyNowButton.requestFocus();
            getRootPane().setDefaultButton(buyNowButton);
				validate();
				repaint(0, 0, getSize().width, getSize().height);
				}
			}
		}

	/**
	 * Package-level static access to the private key panel of a given dialog.
	 */
	static JPanel getKeyPanel(LicenseDialog licensedialog)
		{
		return licensedialog.keyPanel;
		}
}
