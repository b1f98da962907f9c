package com.cynedor.ui2;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import com.cynedor.layout.FieldPanel;
import com.cynedor.layout.PanelModel;
import com.cynedor.ui.FocusHelper;
import com.cynedor.ui.TextLabel;
import com.cynedor.util.Settings;

/**
 * The OptionsPanel displays the values of a PreferencesDialog as a list of labelled rows
 */
class OptionsPanel extends FieldPanel {
	private TextLabel nameField;			// the name of the entity
	private TextLabel modeField;			// the export mode for the entity
	private TextLabel toggleField;			// set if the export option is enabled
	private TextLabel readyField;			// set if the export option is ready 
	private TextLabel savedField;			// set if the export option is saved
	private TextLabel enabledField;			// set if the option is enabled
	private TextLabel pathField;			// the path of the export file

	// associated settings source
	final PreferencesDialog source;		// the source

	private static final String[] texts;

	public OptionsPanel(final PreferencesDialog source) {
		super(Settings.getInstance().getString(texts[6]), Settings.getInstance().getString(texts[9]));
		this.source = source;

		// setup layout and constraints
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints constraints = new GridBagConstraints();

		// Create the panel that holds the details
		JPanel panel = new JPanel(layout);
		panel.setBorder(BorderFactory.createEmptyBorder(25, 10, 10, 5));

		// setup the layout for this panel
		int row = 0;

		// add row for name
		{
			TextLabel nameLabel = new TextLabel(texts[17]);
			constraints.anchor = GridBagConstraints.NORTHWEST;
			constraints.gridx = 0;
			constraints.gridy = row;
			constraints.gridwidth = 1;
			constraints.gridheight = 1;
			constraints.fill = GridBagConstraints.NONE;
			constraints.insets = new java.awt.Insets(0, 0, 3, 20);
			constraints.weightx = 0;
			constraints.weighty = 0;
			layout.setConstraints(nameLabel, constraints);
			panel.add(nameLabel);

			nameField = new TextLabel();
			nameField.setFont(FocusHelper.boldCopy(nameField.getFont()));

			constraints.anchor = GridBagConstraints.NORTHWEST;
			constraints.gridx = 1;
			constraints.gridy = row;
			constraints.gridwidth = GridBagConstraints.REMAINDER;
			constraints.gridheight = 1;
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.insets = new java.awt.Insets(0, 0, 3, 0);
			constraints.weightx = 0.1;
			constraints.weighty = 0;
			layout.setConstraints(nameField, constraints);
			panel.add(nameField);
			row++;
		}

		// add row for mode
		{
			TextLabel modeLabel = new TextLabel(texts[4]);
			constraints.anchor = GridBagConstraints.NORTHWEST;
			constraints.gridx = 0;
			constraints.gridy = row;
			constraints.gridwidth = 1;
			constraints.gridheight = 1;
			constraints.fill = GridBagConstraints.NONE;
			constraints.insets = new java.awt.Insets(0, 0, 3, 20);
			constraints.weightx = 0;
			constraints.weighty = 0;
			layout.setConstraints(modeLabel, constraints);
			panel.add(modeLabel);

			modeField = new TextLabel();
			modeField.setFont(FocusHelper.boldCopy(modeField.getFont()));

			constraints.anchor = GridBagConstraints.NORTHWEST;
			constraints.gridx = 1;
			constraints.gridy = row;
			constraints.gridwidth = GridBagConstraints.REMAINDER;
			constraints.gridheight = 1;
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.insets = new java.awt.Insets(0, 0, 3, 0);
			constraints.weightx = 0.1;
			constraints.weighty = 0;
			layout.setConstraints(modeField, constraints);
			panel.add(modeField);
			row++;
		}

		// add row for toggle
		{
			TextLabel toggleLabel = new TextLabel(texts[11]);
			constraints.anchor = GridBagConstraints.NORTHWEST;
			constraints.gridx = 0;
			constraints.gridy = row;
			constraints.gridwidth = 1;
			constraints.gridheight = 1;
			constraints.fill = GridBagConstraints.NONE;
			constraints.insets = new java.awt.Insets(0, 0, 3, 20);
			constraints.weightx = 0;
			constraints.weighty = 0;
			layout.setConstraints(toggleLabel, constraints);
			panel.add(toggleLabel);

			toggleField = new TextLabel();
			toggleField.setFont(FocusHelper.boldCopy(toggleField.getFont()));

			constraints.anchor = GridBagConstraints.NORTHWEST;
			constraints.gridx = 1;
			constraints.gridy = row;
			constraints.gridwidth = GridBagConstraints.REMAINDER;
			constraints.gridheight = 1;
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.insets = new java.awt.Insets(0, 0, 3, 0);
			constraints.weightx = 0.1;
			constraints.weighty = 0;
			layout.setConstraints(toggleField, constraints);
			panel.add(toggleField);
			row++;
		}

		// add row for ready
		{
			TextLabel readyLabel = new TextLabel(texts[18]);
			constraints.anchor = GridBagConstraints.NORTHWEST;
			constraints.gridx = 0;
			constraints.gridy = row;
			constraints.gridwidth = 1;
			constraints.gridheight = 1;
			constraints.fill = GridBagConstraints.NONE;
			constraints.insets = new java.awt.Insets(0, 0, 3, 20);
			constraints.weightx = 0;
			constraints.weighty = 0;
			layout.setConstraints(readyLabel, constraints);
			panel.add(readyLabel);

			readyField = new TextLabel();
			readyField.setFont(FocusHelper.boldCopy(readyField.getFont()));

			constraints.anchor = GridBagConstraints.NORTHWEST;
			constraints.gridx = 1;
			constraints.gridy = row;
			constraints.gridwidth = GridBagConstraints.REMAINDER;
			constraints.gridheight = 1;
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.insets = new java.awt.Insets(0, 0, 3, 0);
			constraints.weightx = 0.1;
			constraints.weighty = 0;
			layout.setConstraints(readyField, constraints);
			panel.add(readyField);
			row++;
		}

		// add row for saved
		{
			TextLabel savedLabel = new TextLabel(texts[2]);
			constraints.anchor = GridBagConstraints.NORTHWEST;
			constraints.gridx = 0;
			constraints.gridy = row;
			constraints.gridwidth = 1;
			constraints.gridheight = 1;
			constraints.fill = GridBagConstraints.NONE;
			constraints.insets = new java.awt.Insets(0, 0, 3, 20);
			constraints.weightx = 0;
			constraints.weighty = 0;
			layout.setConstraints(savedLabel, constraints);
			panel.add(savedLabel);

			savedField = new TextLabel();
			savedField.setFont(FocusHelper.boldCopy(savedField.getFont()));

			constraints.anchor = GridBagConstraints.NORTHWEST;
			constraints.gridx = 1;
			constraints.gridy = row;
			constraints.gridwidth = GridBagConstraints.REMAINDER;
			constraints.gridheight = 1;
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.insets = new java.awt.Insets(0, 0, 3, 0);
			constraints.weightx = 0.1;
			constraints.weighty = 0;
			layout.setConstraints(savedField, constraints);
			panel.add(savedField);
			row++;
		}

		// add row for enabled
		{
			TextLabel enabledLabel = new TextLabel(texts[14]);
			constraints.anchor = GridBagConstraints.NORTHWEST;
			constraints.gridx = 0;
			constraints.gridy = row;
			constraints.gridwidth = 1;
			constraints.gridheight = 1;
			constraints.fill = GridBagConstraints.NONE;
			constraints.insets = new java.awt.Insets(0, 0, 3, 20);
			constraints.weightx = 0;
			constraints.weighty = 0;
			layout.setConstraints(enabledLabel, constraints);
			panel.add(enabledLabel);

			enabledField = new TextLabel();
			enabledField.setFont(FocusHelper.boldCopy(enabledField.getFont()));

			constraints.anchor = GridBagConstraints.NORTHWEST;
			constraints.gridx = 1;
			constraints.gridy = row;
			constraints.gridwidth = GridBagConstraints.REMAINDER;
			constraints.gridheight = 1;
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.insets = new java.awt.Insets(0, 0, 3, 0);
			constraints.weightx = 0.1;
			constraints.weighty = 0;
			layout.setConstraints(enabledField, constraints);
			panel.add(enabledField);
			row++;
		}

		// add row for path
		{
			TextLabel pathLabel = new TextLabel(texts[1]);
			constraints.anchor = GridBagConstraints.NORTHWEST;
			constraints.gridx = 0;
			constraints.gridy = row;
			constraints.gridwidth = 1;
			constraints.gridheight = 1;
			constraints.fill = GridBagConstraints.NONE;
			constraints.insets = new java.awt.Insets(0, 0, 3, 20);
			constraints.weightx = 0;
			constraints.weighty = 0;
			layout.setConstraints(pathLabel, constraints);
			panel.add(pathLabel);

			pathField = new TextLabel();
			pathField.setFont(FocusHelper.boldCopy(pathField.getFont()));

			constraints.anchor = GridBagConstraints.NORTHWEST;
			constraints.gridx = 1;
			constraints.gridy = row;
			constraints.gridwidth = GridBagConstraints.REMAINDER;
			constraints.gridheight = 1;
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.insets = new java.awt.Insets(0, 0, 3, 0);
			constraints.weightx = 1.0;
			constraints.weighty = 0;
			layout.setConstraints(pathField, constraints);
			panel.add(pathField);
			row++;
		}

		// keep remaining space up top
		{
			TextLabel spacerLabel = new TextLabel();
			constraints.anchor = GridBagConstraints.NORTHWEST;
			constraints.gridx = 0;
			constraints.gridy = row;
			constraints.gridwidth = 1;
			constraints.gridheight = 1;
			constraints.fill = GridBagConstraints.VERTICAL;
			constraints.insets = new java.awt.Insets(0, 0, 0, 0);
			constraints.weightx = 0;
			constraints.weighty = 0.1;
			layout.setConstraints(spacerLabel, constraints);
			panel.add(spacerLabel);
		}

		// add the panel to this
		add(panel, texts[0]);

		// track bounds changes of the name field
		nameField.addHierarchyBoundsListener(new NameFieldBoundsListener(this, source));

		// track bounds changes of the path field
		pathField.addHierarchyBoundsListener(new PathFieldBoundsListener(this, source));

		// mark the panel modified
		this.modified = true;
	}

	/**
	 * Refresh the panel
	 */
	@Override
	public void refresh() {
		// Push the model values into the panel
		int level = AppContext.getLevel();
		nameField.setText(FocusHelper.fitText(nameField, source.title));

		// Apply the mode to the text field
		if (source.modified) {
			modeField.showText(texts[16]);
			if (level == 0)
				modeField.showText(texts[12]);
		} else
			modeField.showText(texts[12]);

		toggleField.setText( source.visible ? texts[10] : texts[3]);
		readyField.setText( source.ready ? texts[8] : texts[7]);
		savedField.setText( source.saved ? texts[8] : texts[7]);
		enabledField.setText( source.enabled ? texts[8] : texts[7]);
		if (source.visible) {
			pathField.setText(FocusHelper.fitText(pathField, source.helpTopic));
			if (level == 0)
				pathField.setText(null);
		} else
			pathField.setText(null);
		PanelModel model = source.getController().getState();
		model.clear();
		model.putValue(texts[13], texts[5]);
	}

	/**
	 * This panel is always clearable.
	 */
	@Override
	public boolean isClearable() {
		return true;
	}

	/**
	 * Return a hint for the panel
	 */
	@Override
	public String getHint() {
		return texts[15];
	}

	static TextLabel getNameField(OptionsPanel panel) {
		return panel.nameField;
	}

	static TextLabel getPathField(OptionsPanel panel) {
		return panel.pathField;
	}

	// decodes the panel texts
	static {
		String[] decoded = new String[19];
		int count = 0;
		String encoded = "";
		int encodedLength = ""
				.length();
		char chunkLength = '\u0006';
		int position = -1;
		outer: while (true) {
			if (encoded.isEmpty()) { texts = decoded; break outer; }
			int key = 66;
			position++;
			String chunk = encoded.substring(position, position + chunkLength);
			int phase = -1;
			while (true) {
				int currentPhase = phase;
				char[] chars = chunk.toCharArray();
				int charCount = chars.length;
				int index = 0;
				int limit = charCount;
				int currentKey = key;
				int decodedFlag;
				if (charCount <= 1) {
					decodedFlag = 0;
				} else {
					decodedFlag = 1;
				}
				while (true) {
					if (decodedFlag != 0) {
						if (limit <= index) {
							String text = new String(chars).intern();
							switch (currentPhase) {
								case 0:
									decoded[count++] = text;
									if ((position += chunkLength) < encodedLength) {
										chunkLength = encoded.charAt(position);
										break;
									}
									texts = decoded;
									break outer;
								default:
									decoded[count++] = text;
									if ((position += chunkLength) < encodedLength) {
										chunkLength = encoded.charAt(position);
										continue outer;
									}
									encoded = "";
									encodedLength = "".length();
									chunkLength = '\f';
									position = -1;
									break;
							}
							key = 122;
							position++;
							chunk = encoded.substring(position, position + chunkLength);
							phase = 0;
							break;
						}
						decodedFlag = 0;
						continue;
					}
					int mask = currentKey;
					char[] target = chars;
					int offset = index;
					while (true) {
						char original = target[offset];
						int salt;
						switch (index % 7) {
							case 0:
								salt = 101;
								break;
							case 1:
								salt = 22;
								break;
							case 2:
								salt = 55;
								break;
							case 3:
								salt = 66;
								break;
							case 4:
								salt = 111;
								break;
							case 5:
								salt = 101;
								break;
							default:
								salt = 94;
								break;
						}
						target[offset] = (char) (original ^ (mask ^ salt));
						index++;
						if (currentKey != 0) {
							decodedFlag = 1;
							break;
						}
						mask = currentKey;
						target = chars;
						offset = currentKey;
					}
				}
			}
		}
	}
}
