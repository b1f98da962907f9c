/*
 * Shows a read-only summary page of an import wizard as four rows, each a plain tag label beside a
 * bold value label, on a GridBagLayout that reuses one GridBagConstraints object. The constructor
 * builds the grid once. Each refresh copies the chosen file, page count and flags from the
 * controller's value store into the global Settings, then fills the value labels from the store,
 * the owner's type combo and Settings. All keys and labels come from the static string table,
 * which the static initializer fills before any instance exists.
 */
package com.cynedor.ui2;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import com.cynedor.layout.FieldPanel;
import com.cynedor.layout.ValueStore;
import com.cynedor.ui.FocusHelper;
import com.cynedor.ui.TextLabel;
import com.cynedor.util.Settings;

class FileInfoPanel extends FieldPanel
{
	protected JPanel			panel;
	protected GridBagLayout		layout		= new GridBagLayout();
	/**
	 * This object is shared by every cell, and GridBagLayout.setConstraints stores a copy of it,
	 * so each block below must set every field it relies on before calling setConstraints; later
	 * edits do not reach cells already added.
	 */
	protected GridBagConstraints constraints	= new GridBagConstraints();
	private TextLabel			typeValue;
	private TextLabel			pathValue;
	private TextLabel			pagesValue;
	private TextLabel			statusValue;
	final ImportWizard	owner;
	public FileInfoPanel(ImportWizard owner)
	{
		// Both super arguments are looked up in Settings once, here, and are not looked up again
		// on refresh.
		super(Settings.getInstance().getString(strings[26]), Settings.getInstance().getString(strings[20]));
		this.owner = owner;
		panel = new JPanel(layout);
		// Empty border of 25 px top, 10 left, 10 bottom and 5 right, so the grid sits inset from
		// the panel edge.
		panel.setBorder(BorderFactory.createEmptyBorder(25, 10, 10, 5));
		int gridX = 0;
		int gridY = 0;
		final TextLabel typeTag = new TextLabel(strings[16]);
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = gridX;
		constraints.gridy = gridY;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.NONE;
		// For tag cells, 3 px below separate the rows and 20 px on the right separate tag from
		// value, and weightx 0 keeps the tag column at its preferred width.
		constraints.insets = new Insets(0, 0, 3, 20);
		constraints.weightx = 0.0d;
		constraints.weighty = 0d;
		layout.setConstraints(typeTag, constraints);
		panel.add(typeTag);
		gridX++;
		typeValue = new TextLabel();
		typeValue.setFont(FocusHelper.boldCopy(typeValue.getFont()));
		{
			constraints.anchor = GridBagConstraints.NORTHWEST;
			constraints.gridx = gridX;
			constraints.gridy = gridY;
			// REMAINDER makes this the last cell of the row. Its weightx of 0.1 against the tags'
			// 0 gives this column all spare width, and the horizontal fill lets the label use that
			// width.
			constraints.gridwidth = GridBagConstraints.REMAINDER;
			constraints.gridheight = 1;
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.insets = new Insets(0, 0, 3, 0);
			constraints.weightx = 0.1d;
			constraints.weighty = 0d;
			layout.setConstraints(typeValue, constraints);
			panel.add(typeValue);
		}
		// Every new row resets the column to 0 and advances gridY, giving row 0 type, row 1 path,
		// row 2 page count, row 3 status and row 4 filler.
		gridX = 0;
		gridY++;
		final TextLabel pathTag = new TextLabel(strings[12]);
		{
			constraints.anchor = GridBagConstraints.NORTHWEST;
			constraints.gridx = gridX;
			constraints.gridy = gridY;
			constraints.gridwidth = 1;
			constraints.gridheight = 1;
			constraints.fill = GridBagConstraints.NONE;
			constraints.insets = new Insets(0, 0, 3, 20);
			constraints.weightx = 0.0d;
			constraints.weighty = 0d;
			layout.setConstraints(pathTag, constraints);
			panel.add(pathTag);
		}
		gridX++;
		pathValue = new TextLabel();
		pathValue.setFont(FocusHelper.boldCopy(pathValue.getFont()));
		{
			constraints.anchor = GridBagConstraints.NORTHWEST;
			constraints.gridx = gridX;
			constraints.gridy = gridY;
			constraints.gridwidth = GridBagConstraints.REMAINDER;
			constraints.gridheight = 1;
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.insets = new Insets(0, 0, 3, 0);
			constraints.weightx = 0.1d;
			constraints.weighty = 0d;
			layout.setConstraints(pathValue, constraints);
			panel.add(pathValue);
		}
		gridX = 0;
		gridY++;
		final TextLabel countTag = new TextLabel(strings[17]);
		{
			constraints.anchor = GridBagConstraints.NORTHWEST;
			constraints.gridx = gridX;
			constraints.gridy = gridY;
			constraints.gridwidth = 1;
			constraints.gridheight = 1;
			constraints.fill = GridBagConstraints.NONE;
			constraints.insets = new Insets(0, 0, 3, 20);
			constraints.weightx = 0.0d;
			constraints.weighty = 0d;
			layout.setConstraints(countTag, constraints);
			panel.add(countTag);
		}
		gridX++;
		pagesValue = new TextLabel();
		pagesValue.setFont(FocusHelper.boldCopy(pathValue.getFont()));
		{
			constraints.anchor = GridBagConstraints.NORTHWEST;
			constraints.gridx = gridX;
			constraints.gridy = gridY;
			constraints.gridwidth = GridBagConstraints.REMAINDER;
			constraints.gridheight = 1;
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.insets = new Insets(0, 0, 3, 0);
			constraints.weightx = 0.1d;
			constraints.weighty = 0d;
			layout.setConstraints(pagesValue, constraints);
			panel.add(pagesValue);
		}
		gridX = 0;
		gridY++;
		final TextLabel statusTag = new TextLabel(strings[19]);
		{
			constraints.anchor = GridBagConstraints.NORTHWEST;
			constraints.gridx = gridX;
			constraints.gridy = gridY;
			constraints.gridwidth = 1;
			constraints.gridheight = 1;
			constraints.fill = GridBagConstraints.NONE;
			constraints.insets = new Insets(0, 0, 3, 20);
			constraints.weightx = 0.0d;
			constraints.weighty = 0d;
			layout.setConstraints(statusTag, constraints);
			panel.add(statusTag);
		}
		gridX++;
		statusValue = new TextLabel();
		statusValue.setFont(FocusHelper.boldCopy(pathValue.getFont()));
		{
			constraints.anchor = GridBagConstraints.NORTHWEST;
			constraints.gridx = gridX;
			constraints.gridy = gridY;
			constraints.gridwidth = GridBagConstraints.REMAINDER;
			constraints.gridheight = 1;
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.insets = new Insets(0, 0, 3, 0);
			constraints.weightx = 0.1d;
			constraints.weighty = 0d;
			layout.setConstraints(statusValue, constraints);
			panel.add(statusValue);
		}
		gridX = 0;
		gridY++;
		// The empty filler in row 4 is the only cell with a non-zero weighty, so with fill
		// VERTICAL it takes all spare height and keeps the four rows pinned to the top rather than
		// centred.
		final TextLabel extraTag = new TextLabel();
		{
			constraints.anchor = GridBagConstraints.NORTHWEST;
			constraints.gridx = gridX;
			constraints.gridy = gridY;
			constraints.gridwidth = 1;
			constraints.gridheight = 1;
			constraints.fill = GridBagConstraints.VERTICAL;
			constraints.insets = new Insets(0, 0, 0, 0);
			constraints.weightx = 0.0d;
			constraints.weighty = 0.1d;
			layout.setConstraints(extraTag, constraints);
			panel.add(extraTag);
		}
		add(panel, strings[23]);
		// The path label is watched for moves and resizes of its ancestors, and the listener
		// receives both this panel and the wizard.
		pathValue.addHierarchyBoundsListener(new BoundsListener(this, owner));
		modified = true;
		owner.getController().getState().setLabel(strings[9], strings[10]);
	}

	@Override
	public void refresh()
	{
		// Finish is disabled whenever this page refreshes, and nothing in this class turns it back
		// on.
		owner.getController().getActionBar().setFinishEnabled(false);
		final ValueStore store = owner.getController().getStore();
		Settings state = Settings.getInstance();
		// The casts here and below expect an Integer, a String and a Boolean under these store
		// keys, and a value of another type throws ClassCastException.
		state.setInt(strings[15], (Integer)(store.get2(strings[3])));
		// The stored path is split into a parent directory and a file name, saved as two separate
		// settings; for /data/in/report.txt they are /data/in and report.txt, and File.getParent
		// returns null for a bare name.
		File file = new File((String)(store.get2(strings[25])));
		Settings.getInstance().setString(strings[11], file.getParent());
		Settings.getInstance().setString(strings[24], file.getName());
		// This page count is read through getStore(), the store inherited from FieldPanel, not
		// through the controller's store fetched above.
		Settings.getInstance().setInt(strings[18], (Integer)(getStore().get2(strings[14])));
		Settings.getInstance().setBoolean(strings[13], (Boolean)(store.get2(strings[1])));
		typeValue.setText((String)(owner.openAction.typeCombo.getSelectedItem()));
		// fitText receives the label along with the text, so the path shown is adapted to that
		// label.
		pathValue.setText(FocusHelper.fitText(pathValue, (String)(store.get2(strings[8]))));
		// The page line is a Settings string whose key is a fixed prefix followed by the count, so
		// a count of 3 looks up prefix + "3".
		pagesValue.setText(Settings.getInstance().getString(strings[0] + ((Integer)getStore().get2(strings[14])).intValue()));
		// When the wizard is ready, the status is a fixed Settings message and the flag check
		// below is skipped.
		if (owner.ready)
		{
			statusValue.setText(Settings.getInstance().getString(strings[6]));
			return;
		}
		// Otherwise the boolean setting under this key picks one of two table strings, which are
		// shown as they are, with no Settings lookup.
		statusValue.setText(Settings.getInstance().getBoolean(strings[1]) ? strings[22] : strings[7]);
	}

	@Override
	public String getHint()
	{
		// The hint follows the application-wide mode: modes 1, 2 and 3 each have their own string,
		// and any other value gets the default.
		switch (AppContext.getMode())
		{
			case 1:
				return strings[21];
			case 2:
				return strings[4];
			case 3:
				return strings[2];
			default:
				return strings[5];
		}
	}

	/**
	 * These static accessors give other code in the package the private path label and the store
	 * key that refresh reads the path from.
	 */
	static TextLabel getPathValue(FileInfoPanel panel)
	{
		return panel.pathValue;
	}

	/** Returns the key of the file path in the wizard's values. */
	static String getPathKey()
	{
		return strings[8];
	}
	
	/**
	 * Filled once by the static block, with 27 slots; every index used by the constructor and the
	 * methods must stay below 27.
	 */
	private static final String strings[];
	static
	{
		// Decodes the string table in two passes, each chunk prefixed by its length
		String[] decoded = new String[27];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		// This is only the first chunk's length; after each chunk, the next length is read from
		// the char that follows it.
		int chunkLength = 16;
		int index = -1;
		int seed = 97;
		boolean lastPass = false;
		while (true)
		{
			if (data.isEmpty()) break;
			index++;
			char[] chars = data.substring(index, index + chunkLength).toCharArray();
			int pos = 0;
			do
			{
				int key;
				switch (pos % 7)
				{
					case 0:
						key = 87;
						break;
					case 1:
						key = 1;
						break;
					case 2:
						key = 103;
						break;
					case 3:
						key = 32;
						break;
					case 4:
						key = 1;
						break;
					case 5:
						key = 115;
						break;
					default:
						key = 98;
						break;
				}
				// Each char is XORed with seed ^ key, where key cycles through seven constants by
				// position; applying the same XOR again restores the input.
				chars[pos] = (char) (chars[pos] ^ (seed ^ key));
				pos++;
			}
			while (pos < chars.length);
			// Interned so that equal entries share a single String instance.
			decoded[count++] = new String(chars).intern();
			index += chunkLength;
			if (index < dataLength)
			{
				chunkLength = data.charAt(index);
				continue;
			}
			// When the first pass's data runs out, a second pass restarts with its own data, chunk
			// length and seed, and reaching the end of that pass stops the loop.
			if (lastPass)
			{
				break;
			}
			lastPass = true;
			data = "";
			dataLength = data.length();
			chunkLength = 4;
			index = -1;
			seed = 14;
		}
		strings = decoded;
	}
	
}
