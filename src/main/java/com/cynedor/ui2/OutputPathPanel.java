/*
 * Shows a preferences page where the user picks an output location, either as a file path typed or
 * browsed for, or as a connection profile chosen in a dialog. The text field is the central state:
 * refresh fills it with a suggested name when it is blank, the browse button or profile dialog
 * overwrite it, and each edit updates the panel's modified flag and the dialog's action bar. The
 * owner's selectedIndex records which route is active (0 file, 1 profile), and confirmLeave reads
 * it to decide whether the path must be normalized and checked. On an accepted OK, confirmLeave
 * copies the final text into the owner's fields for the dialog to use.
 */
package com.cynedor.ui2;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

import com.cynedor.dialog.ConnectionDialog2;
import com.cynedor.ui.ClipboardTextField;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.FileChooser;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.TextLabel;
import com.cynedor.layout.FieldPanel;
import com.cynedor.layout.PanelModel;
import com.cynedor.util.FileUtils;
import com.cynedor.util.Settings;
import com.cynedor.util.TextUtils2;

class OutputPathPanel extends FieldPanel implements ActionListener, DocumentListener {

	/**
	 * Holds the chosen path or profile value; it is read again in confirmLeave.
	 */
	protected ClipboardTextField pathField;
	protected LocalizedButton browseButton;
	/**
	 * Receives the results (selectedIndex, iconName, helpTopic and the profile fields) and
	 * supplies the controller whose action bar this panel updates.
	 */
	final PreferencesDialog owner;
	/**
	 * Every label, settings key and layout position in this class is looked up here by index.
	 */
	private static final String[] STRINGS;

	//Decodes the string table used by this panel
	static {
		// Each pass reads chunks from the packed data. Every character is XORed with the current
		// key combined with a mask that cycles through seven values by position, and the character
		// after each chunk gives the next chunk's length. A second pass with a new key and
		// starting length ends the loop. The table has room for 40 entries.
		String[] table = new String[40];
		int count = 0;
		String data = "";
		int length = "".length();
		int chunkLength = 18;
		int key = 103;
		int pos = -1;
		boolean lastPass = false;
		while (true) {
			if (data.isEmpty()) break;
			pos++;
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			int n = 0;
			do {
				int mask;
				switch (n % 7) {
				case 0:
					mask = 95;
					break;
				case 1:
					mask = 35;
					break;
				case 2:
					mask = 93;
					break;
				case 3:
					mask = 60;
					break;
				case 4:
					mask = 117;
					break;
				case 5:
					mask = 57;
					break;
				default:
					mask = 5;
					break;
				}
				chars[n] = (char) (chars[n] ^ (key ^ mask));
				n++;
			} while (n < chars.length);
			table[count++] = new String(chars).intern();
			pos += chunkLength;
			if (pos < length) {
				chunkLength = data.charAt(pos);
				continue;
			}
			if (lastPass)
				break;
			lastPass = true;
			data = "";
			length = "".length();
			chunkLength = 20;
			key = 3;
			pos = -1;
		}
		STRINGS = table;
	}

	public OutputPathPanel(PreferencesDialog owner) {
		
		super(Settings.getInstance().getText(STRINGS[33]), Settings.getInstance().getText(STRINGS[20]));
		this.owner = owner;

		JPanel southPanel;
		TextLabel label;
		GridBagConstraints constraints;
		java.awt.GridBagLayout layout;

		// One constraints object is reused for all three components, so every field is set again
		// before each setConstraints call.
		layout = new java.awt.GridBagLayout();
		constraints = new GridBagConstraints();
		southPanel = new JPanel(layout);


		label = new TextLabel(STRINGS[23]);
		constraints.anchor = GridBagConstraints.WEST;
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.fill = GridBagConstraints.NONE;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.insets = new Insets(0, 10, 0, 10);
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		layout.setConstraints(label, constraints);
		southPanel.add(label);

		// Listening to the document sends typing, pasting and programmatic setText through
		// changedUpdate.
		pathField = new ClipboardTextField(20);
		pathField.getDocument().addDocumentListener(this);
		constraints.anchor = GridBagConstraints.WEST;
		constraints.gridx = 1;
		constraints.gridy = 0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.insets = new Insets(0, 10, 0, 0);
		// The field is the only component with horizontal weight, so it absorbs any spare width
		// while the label and button keep their natural size.
		constraints.weightx = 0.1;
		constraints.weighty = 0.0;
		layout.setConstraints(pathField, constraints);
		southPanel.add(pathField);

		browseButton = new LocalizedButton(Settings.getInstance().getText(STRINGS[29]));
		browseButton.addActionListener(this);
		constraints.anchor = GridBagConstraints.WEST;
		constraints.gridx = 2;
		constraints.gridy = 0;
		constraints.fill = GridBagConstraints.NONE;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.insets = new Insets(0, 5, 0, 10);
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		layout.setConstraints(browseButton, constraints);
		southPanel.add(browseButton);

		JPanel panel = new JPanel(new java.awt.BorderLayout());
		panel.add(southPanel, STRINGS[21]);
		add(panel, STRINGS[37]);

	}

	@Override
	public void refresh() {

		//Update dialog controls
		owner.getController().getActionBar().setFinishEnabled(false);

		//Only suggest a file name if the field is empty
		if (TextUtils2.isBlankString(pathField.getText()))
			suggestFileName();

		// Runs after any suggestion, so the state entry is written on every refresh.
		PanelModel panelModel = owner.getController().getState();
		panelModel.putValue(STRINGS[39], STRINGS[9]);

	}
	
	@Override
	public String getHint() {
		return STRINGS[35];
	}


	public void suggestFileName() {
		
		// In mode 2 the output is a connection profile: six stored values are copied to their
		// working keys and then loaded into the owner, as chooseProfile does after its dialog.
		if (AppContext.getInstance().getMode() == 2) {

			//Copy the stored values across
			Settings.getInstance().putText(STRINGS[12],
					Settings.getInstance().getTextOrDefault(STRINGS[16], ""));
			Settings.getInstance().putText(STRINGS[10],
					Settings.getInstance().getTextOrDefault(STRINGS[13], ""));
			Settings.getInstance().putText(STRINGS[36],
					Settings.getInstance().getTextOrDefault(STRINGS[2], ""));
			Settings.getInstance().putText(STRINGS[1],
					Settings.getInstance().getTextOrDefault(STRINGS[4], ""));
			Settings.getInstance().putText(STRINGS[7],
					Settings.getInstance().getTextOrDefault(STRINGS[11], ""));
			Settings.getInstance().putText(STRINGS[25],
					Settings.getInstance().getTextOrDefault(STRINGS[28], ""));
		
			owner.fontName = Settings.getInstance().getText(STRINGS[38]);
			owner.language = Settings.getInstance().getValue(STRINGS[0]);
			owner.iconName = Settings.getInstance().getText(STRINGS[14]);
			owner.path = Settings.getInstance().getText(STRINGS[18]);
			owner.theme = Settings.getInstance().getText(STRINGS[22]);
			owner.label = Settings.getInstance().getText(STRINGS[31]);

			//suggested name
			pathField.setText(AppContext.getInstance().getSuggestedName());
			
			owner.selectedIndex = 1;
			
		}else {
			
			// getName keeps only the last path component of the title.
			String baseName = new File(owner.title).getName();
			
			//base name without file extension
			if (TextUtils2.endsWithIgnoreCase(baseName, STRINGS[5]))
				baseName = baseName.substring(0,
						baseName.length() - 4);
	
			//Drop the last word when it matches
			int index = baseName.lastIndexOf(" ");
			// substring(index) keeps the leading space. For example, in "Sales Q1 v2" index is 8
			// and " v2" is classified; a result of 2 cuts the name to "Sales Q1". The check below
			// repeats this once, so at most two trailing words are removed.
			if (index!=-1 &&
					TextUtils2.classify(baseName.substring(index),"")==2)
				baseName = baseName.substring(0, index);
			
			index = baseName.lastIndexOf(" ");
			if (index!=-1 &&
					TextUtils2.classify(baseName.substring(index),"")==2)
				baseName = baseName.substring(0, index);
	
			// The comparison ignores case by upper-casing, then seven characters are cut and the
			// surrounding whitespace is trimmed.
			if (baseName.toUpperCase().endsWith(STRINGS[34])) {
				baseName = baseName.substring(0, baseName.length() - 7).trim();
			}


			//add extension
			String fileName = baseName + "" +
				FileChooser.getFilterDescription(AppContext.getInstance().getDatabaseType());
	
			index = fileName.lastIndexOf("");
			if (index != -1) {
				fileName = fileName.substring(0, index);
			}
	
			
			String fullPath = FileUtils.joinPath(
				Settings.getInstance().getText(STRINGS[8]), fileName);
			// A relative result from joinPath is resolved against the working directory.
			fullPath = new File(fullPath).getAbsolutePath();
	
			//path name
			pathField.setText(fullPath);
			
			// Marks the file route so confirmLeave applies extension and existence checks.
			owner.selectedIndex = 0;

		}
		
	}


	@Override
	public boolean confirmLeave(boolean okPressed) {

		int flag = AppContext.flowFlag();

		// Cancel always lets the page close, with no validation and no change to the owner.
		if (!okPressed)
			return true;
		
		//Get current input
		String inputPath = pathField.getText();

		//Is path empty ?
		if (TextUtils2.isBlankString(inputPath))
			return false;

		if (owner.selectedIndex == 0) {
			
			int filterIndex = AppContext.getInstance().getDatabaseType();
			
			//Force selected file to use a default extension
			File file = new File(inputPath);
			// getParent is null for a bare name. new File(null, name) then treats the name as
			// relative, so getAbsolutePath places it in the working directory.
			String parentFolder = file.getParent();
			String fileName = file.getName();
			
			//base name without file extension
			if (fileName.indexOf("") != -1)
				fileName = fileName.substring(0, fileName.indexOf(""));
									
			fileName += "" +
				FileChooser.getFilterDescription(AppContext.getInstance().getDatabaseType());
			if (fileName.lastIndexOf("") != -1)
				fileName = fileName.substring(0, fileName.lastIndexOf(""));
			file = new File(parentFolder,fileName);
			inputPath = file.getAbsolutePath();


			// Writing the normalized path back triggers changedUpdate, so the user sees the exact
			// path being checked.
			pathField.setText(inputPath);
			

			//Database already exists ?
			if (Book.selectDefault(inputPath, filterIndex)) {

				//inform user
				Dialogs.showError(owner, null,
					Settings.getInstance().getText(STRINGS[24]),
					Settings.getInstance().getText(STRINGS[6]));

				//refuse to accept
				return false;

			}

			//Invalid file name ?
			if (!FileUtils.isAllowedName(inputPath)) {

				//Ask user to confirm
				Toolkit.getDefaultToolkit().beep();
				// An invalid-looking name is still accepted if the user confirms; cancelling keeps
				// the page open.
				if (!Dialogs.confirmOkCancel(this,
					Settings.getInstance().getText(STRINGS[17]),
					Settings.getInstance().getText(STRINGS[32]))) {

					return false;

				}

			}


			//Save result
			owner.helpTopic = pathField.getText();
			// With a nonzero flow flag, only helpTopic is stored and iconName keeps its earlier
			// value.
			if (flag != 0)
				return true;
		
		}

		// In profile mode (selectedIndex 1) the field already holds the profile value set by
		// chooseProfile or suggestFileName, and it is stored unchecked.
		owner.iconName = pathField.getText();
		owner.helpTopic = owner.iconName;
		
		//Return success
		return true;

	}


	@Override
	public void actionPerformed(ActionEvent event) {

		int flag = AppContext.flowFlag();

		//Was browse button pushed ?
		Object source = event.getSource();
		if (source == browseButton) {
			
			// A setting of 0 browses directly and records file mode, and the flow flag decides
			// whether the prompt below follows. A setting of 1 goes straight to the prompt, and
			// any other value makes the button do nothing.
			switch (Settings.getInstance().getInt(STRINGS[30], 0))
			{
				case 0:
					
					//Let user browse for file
					browseForFile();
					
					//Save user's selection
					owner.selectedIndex = 0;
					if (flag == 0)
						break;
					return;
					
				case 1:
					break;

				default:
					return;
			}

			//Let user choose how to proceed
			int answer = Dialogs.askYesNoCancel(owner, null, null);
			
			//Get user's answer: the first way, the second way, or cancelled
			if (answer != 0 && answer != 1)
				return;
			
			// Only answers 0 and 1 reach this line, so selectedIndex always stays a valid route
			// index.
			owner.selectedIndex = answer;
			switch (owner.selectedIndex) {
				case 0:
					browseForFile();
					return;
				case 1:
					
					//Let user choose connection profile
					chooseProfile();
					return;
				default:
					break;
			}
			
		}

	}


	@Override
	public void changedUpdate(DocumentEvent event) {

		int flag = AppContext.updateFlag();

		//Update modified status
		Document document = event.getDocument();
		// A blank field normally clears the modified flag, and any text sets it; a nonzero update
		// flag keeps it set even when blank.
		if (document == pathField.getDocument()) {
			if (TextUtils2.isBlankString(pathField.getText())) {
				modified = false;
				if (flag != 0)
					modified = true;
			}else{

				modified = true;

			}
		}

		//Update the dialog controls
		owner.getController().getActionBar().updateButtons(STRINGS[3]);

	}


	@Override
	public void insertUpdate(DocumentEvent event) {
		// Insertions and removals share the changedUpdate logic, so all three event kinds update
		// state the same way.
		changedUpdate(event);
	}


	@Override
	public void removeUpdate(DocumentEvent event) {
		changedUpdate(event);
	}


	/**
	 * Prompts user to browse for a file.
	 * @return The selected path, or null if nothing was selected
	 */
	public String browseForFile() {

		//Create new file chooser
		FileChooser chooser = new FileChooser(
			owner,
			Settings.getInstance().getText(STRINGS[19]), null);


		// When nonzero, this flag stops the default-directory case from going on to the
		// parent-directory step below.
		int flag = AppContext.flowFlag();

		//Disallow multiple file selection
		chooser.setMultiSelection(false);

		//Give the dialog a title
		chooser.setTitle(Settings.getInstance().getText(STRINGS[27]));


		// Clearing filters and disabling accept-all leaves only the filter type from the
		// application context.
		chooser.resetFilters();
		chooser.setAcceptAllFilterUsed(false);

		chooser.setFilterType(AppContext.getInstance().getFilterType());
		
		chooser.setDialogMode(2);

		
		//Initialize the file chooser
		String browsePath = pathField.getText();
		// The labeled block lets the blank or pattern-matched case exit early. Otherwise the
		// chooser is pointed at the parent of the current path, not at the file itself.
		selection: {
			if (TextUtils2.isBlankString(browsePath) ||
					TextUtils2.matches(browsePath, STRINGS[15])) {

				//Set directory, not file
				browsePath = Settings.getDefaultDirectory();
				chooser.setDirectory(browsePath);
				if (flag != 0)
					break selection;

			}
			
			//Use parent directory, not file
			chooser.setSelectedFile(FileUtils.getParentDirectory(
					new File(browsePath)));
		}
		
		
		//Show the chooser
		chooser.showDialog();


		//Did user select a file ?
		String selectedPath = chooser.getSelectedPath();
		// A cancelled or empty selection returns null and leaves the field unchanged.
		if (TextUtils2.isBlankString(selectedPath))
			return null;


		//Ensure selected file is of correct extension
		File file = new File(selectedPath);
		// Applies the same extension normalization as confirmLeave, so both routes produce a path
		// in the same form.
		String parentFolder = file.getParent();
		String fileName = file.getName();
		
		//base name without file extension
		if (fileName.indexOf("") != -1)
			fileName = fileName.substring(0, fileName.indexOf(""));
								
		fileName += "" +
			FileChooser.getFilterDescription(AppContext.getInstance().getDatabaseType());
		if (fileName.lastIndexOf("") != -1)
			fileName = fileName.substring(0, fileName.lastIndexOf(""));
		file = new File(parentFolder,fileName);
		selectedPath = file.getAbsolutePath();


		pathField.setText(selectedPath);
		return selectedPath;
	
	}
	
	/**
	 * Returns the profile value shown in the field, or null when the dialog is cancelled, in which
	 * case the owner is left untouched.
	 */
	public String chooseProfile() {

        //Create connection dialog
        ConnectionDialog2 connectDialog = new ConnectionDialog2(
            owner, STRINGS[26]);

        //Show the dialog
        connectDialog.setVisible(true);


        //Was the dialog cancelled
        if (connectDialog.isCancelled())
            return null;


        //Store results
        owner.fontName = Settings.getInstance().getText(STRINGS[38]);
        // Reads the same six keys as suggestFileName's mode-2 branch, so both routes fill the
        // owner the same way.
        owner.language = Settings.getInstance().getValue(STRINGS[0]);
        owner.iconName = Settings.getInstance().getText(STRINGS[14]);
        owner.path = Settings.getInstance().getText(STRINGS[18]);
        owner.theme = Settings.getInstance().getText(STRINGS[22]);
        owner.label = Settings.getInstance().getText(STRINGS[31]);


        // confirmLeave later copies this field into iconName and helpTopic when selectedIndex is
        // not 0.
        pathField.setText(owner.iconName);
        return owner.iconName;

    }

}
