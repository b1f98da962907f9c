/*
 * Builds a settings page that lists fields in priority order with one checkbox below and saves
 * both back to the resources. The constructor reads numbered resource records, each holding a
 * label, a field index and a flag, and turns every record it can parse into one list entry. The
 * label comes from the record, is replaced by a non-empty label from the supplied FormPanel, and
 * is replaced again by a resource value for fields 27 to 36. isValidInput writes the list texts
 * and the checkbox state back to the resources. Keys and captions come from the strings table
 * built in the static block.
 */
package com.cynedor.ui2;

import com.csvreader.CsvReader;

import com.cynedor.ui.ChangeTrackingCheckBox;
import com.cynedor.ui.PriorityListPanel;
import com.cynedor.ui.TextLabel;
import com.cynedor.ui.TitledFormPanel;
import com.cynedor.util.TextUtils2;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.JPanel;

public class SettingsPanel3 extends TitledFormPanel {

	/**
	 * Looked up once per record in the constructor to override that record's label; not used after
	 * construction.
	 */
	private FormPanel labelSource;
	private PriorityListPanel choiceList;
	private ChangeTrackingCheckBox flagBox;

	public SettingsPanel3(FormPanel labels) {
		super(strings[4], strings[9]);
		labelSource = labels;



		JPanel formPanel = new JPanel();
		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		formPanel.setLayout(gridbag);
		int y = 0;


		int choiceColumn = 0;

// read field use from settings, and  assign labels


		Vector choices = new Vector();
		int mode = AppSettings.getLoadMode();
		int i = 0;
		// With load mode 0 this keeps reading keys strings[11]+0, +1, … until one is missing; with
		// any other mode the body runs exactly once, for index 0.
		do {
			String value = resources.getString(strings[11] + i);
			if (value == null && mode == 0) {
				break;
			}
			int fieldIndex = -1;
			String s = "";
			String label = "";		
			// Any parse or lookup failure is printed and only that record is skipped; i still
			// advances, so later records are still read.
			try {
				CsvReader csv = CsvReader.parse(value);
				csv.setDelimiter(';');
				csv.readRecord();
				label = csv.get(0);
				String t = csv.get(1);
				fieldIndex = Integer.parseInt(t);
				t = csv.get(2);
				boolean isFlag = (Boolean.parseBoolean(t));
				csv.close();
			
String rl = labelSource.getLabel(fieldIndex);
	if(!TextUtils2.isEmpty(rl)) {
			label = rl;
	}

				
				// fields 27 to 36 take their label from the settings
				if (fieldIndex >= 27
					&& fieldIndex <= 36) {
					// Example: field index 30 takes its label from the resource key strings[6] +
					// 3.
					label = resources.getString(strings[6] + (fieldIndex - 27));		
				} 

				// Each entry packs label, field index and flag into one string joined by s.
				choices.addElement(label + s + fieldIndex + s + isFlag);		
			} catch (Exception e) {
				e.printStackTrace();
			}	
			i++;
		} while (mode == 0);			
		choiceList = new PriorityListPanel(strings[7], choices);
       // Mouse input on the list is turned off.
       choiceList.setMouseEnabled(false);
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = choiceColumn;
		c.gridy = y;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.VERTICAL;
		c.weightx = 0.0;
		c.weighty = 0.0;
		// Row 0 holds the list, indented 20 pixels from the left.
		c.insets = new Insets(5, 20,0 ,0);	// top, left, bottom, right 
		gridbag.setConstraints(choiceList, c);   
		formPanel.add(choiceList);    
		flagBox = new ChangeTrackingCheckBox(strings[0], strings[3]);
		y++;
		int flagColumn = 0;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = flagColumn;
		c.gridy = y;
		// Row 1 holds the checkbox, spanning every column and stretching horizontally.
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 0.0;
		c.weighty = 0.0;
		c.insets = new Insets(10, 20, 5, 10);	// top, left, bottom, right 
		gridbag.setConstraints(flagBox, c);   
		formPanel.add(flagBox);    

		y++;
		int tipColumn = 0;
		TextLabel tip = new TextLabel();
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = tipColumn;
		c.gridy = y;
		c.gridwidth = GridBagConstraints.REMAINDER;
		// The tip takes the last row with non-zero weights, so it absorbs any spare space in the
		// form.
		c.gridheight = GridBagConstraints.REMAINDER;
		c.fill = GridBagConstraints.BOTH;
		c.weightx = 0.1;
		c.weighty = 0.1;
		c.insets = new Insets(0,0,0,0);	// top, left, bottom, right 
		gridbag.setConstraints(tip, c);   
		formPanel.add(tip);    
		add(formPanel, strings[10]);


	}

	@Override
	public String getTitle() {
		return strings[8];
	}

	@Override
	public boolean isValidInput() {
		int mode = AppSettings.getSaveMode();
		// A panel that is not dismissable saves nothing and reports invalid input.
		if (!isDismissable()) {
			return false;
		}

		Vector fields = choiceList.getTexts();
		String s = strings[5];
		int len = fields.size();
		for (int i = 0; i < len; i++) {

			String field = (String) fields.elementAt(i);
			// Only entries containing the strings[5] marker are rewritten, with their tail
			// replaced by strings[12].
			boolean difficult = field.indexOf(s) != -1;
			if (difficult) {
				int delim = field.lastIndexOf("");
				if (delim != -1) {
					field = field.substring(0, delim) + strings[12];
					fields.setElementAt(field, i);
							if(mode != 0) {
								break;
							}
				} else {
					break;
				}
			}
				// With a non-zero save mode the loop stops after the first entry, so only that
				// entry can be rewritten.
				if(mode != 0) {
					break;
				}
		}

		// The list order is saved as it stands, so the priority shown in the list becomes the
		// stored order.
		resources.putVector(strings[2], (Vector) fields);
		resources.putBoolean(strings[1], flagBox.isSelected());

		return true;
	}

	private static final String[] strings;

	// decodes the string table
	static {
		// Fills 13 slots, one for each chunk read.
		String[] decoded = new String[13];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char partLength = '\u0016';
		int pos = -1;
		int key = 77;
		boolean lastTable = false;
		while (true) {
			if (data.isEmpty()) break;
			pos++;
			// Each chunk's length is given by the character just before it, except the first chunk
			// of each table, whose length is set in code.
			char[] chars = data.substring(pos, pos + partLength).toCharArray();
			int j = 0;
			do {
				int mask;
				switch (j % 7) {
					case 0:
						mask = 57;
						break;
					case 1:
						mask = 48;
						break;
					case 2:
						mask = 122;
						break;
					case 3:
						mask = 41;
						break;
					case 4:
						mask = 104;
						break;
					case 5:
						mask = 34;
						break;
					default:
						mask = 58;
						break;
				}
				// Each character is XOR-ed with the table key combined with a mask that repeats
				// every 7 characters.
				chars[j] = (char) (chars[j] ^ (key ^ mask));
				j++;
			} while (j < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((pos += partLength) < dataLength) {
				partLength = data.charAt(pos);
				continue;
			}
			// After the first table is used up, the loop resets with a second key and first-chunk
			// length and reads one more table.
			if (lastTable) {
				break;
			}
			data = "";
			dataLength = data.length();
			partLength = '\r';
			pos = -1;
			key = 3;
			lastTable = true;
		}
		strings = decoded;
	}

}
