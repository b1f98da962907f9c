package com.cynedor.dialog;

import com.cynedor.actions.HelpManager;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.OptionDialog;
import com.cynedor.ui.MainFrame;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;

/**
 * Dialog offering a choice among up to three modes, reported through selectedIndex.
 */
public class ModeChoiceDialog extends OptionDialog {
	private LocalizedButton firstButton;
	private LocalizedButton secondButton;
	private LocalizedButton thirdButton;
	protected boolean compactMode=false;

	private static final String[] strings;

	static {
		String[] decoded = new String[12];
		int count = decode("", '\n', 98, decoded, 0);
		decode("", '\u000f', 11, decoded, count);
		strings = decoded;
	}

public ModeChoiceDialog(MainFrame frame) {
	super(frame, strings[6], strings[3], strings[7], true);
	buildLayout2();
}

public ModeChoiceDialog(MainFrame frame, boolean compactMode ) {
	
	super(frame, strings[11], strings[9], strings[0], true);
	this.compactMode=compactMode;
	buildLayout2();
}

/**
 * buildLayout buttons.
 */
private void buildLayout2() {
	String rootPath=BaseDatabase.getRootPath();
	if (!compactMode) {
		firstButton = addButton(strings[10]);
		secondButton = addButton(strings[5]);
		thirdButton = addButton(strings[1]);
		if (rootPath==null) {
			secondButton = addButton(strings[2]);
		}
	} else {
		secondButton = addButton(strings[2]);
	}
	pack();
	if (settings.getPlatform()==2) {
		Dimension size=getSize();
		size=new Dimension(size.width+15, size.height+5);
		setSize(size);	// Platform-specific extra margin
	}
	setDialogSize(getSize());
}

@Override
public void actionPerformed(ActionEvent e) {
	String rootPath=BaseDatabase.getRootPath();
	Component source = (Component) e.getSource();	// Get the component whose event was fired
	if (source == firstButton) { selectedIndex = 0; this.dispose();
		if (rootPath!=null) return; }
	if (source == secondButton) { selectedIndex = 1; this.dispose();
		if (rootPath!=null) return; }
	if (source == thirdButton) { selectedIndex = 2; this.dispose();
		if (rootPath!=null) return; }
	// Else OK key pressed on dialog
	if (source == this.okButton) { this.dispose(); confirmed=true;
		if (rootPath!=null) return; }
	// Else Help key pressed on dialog
	if (source == this.cancelButton) {
		if ( compactMode ) {
			HelpManager.showHelpPanel(this,strings[8]);
			if (rootPath!=null) return;
		}
		HelpManager.showHelpPanel(this,strings[4]);
	}
}

/**
 * Decodes the length-prefixed chunks of packed into target, starting at count.
 * @return the new count
 */
private static int decode(String packed, int firstLength, int key, String[] target, int count) {
	if (packed.isEmpty()) return count;
	int[] mask = {20, 126, 57, 52, 26, 103, 61};
	int chunkLength = firstLength;
	int start = 0;
	while (true) {
		char[] chars = packed.substring(start, start + chunkLength).toCharArray();
		int index = 0;
		do {
			chars[index] = (char) (chars[index] ^ (key ^ mask[index % 7]));
			index++;
		} while (index < chars.length);
		target[count++] = new String(chars).intern();
		start += chunkLength;
		if (start >= packed.length()) {
			return count;
		}
		chunkLength = packed.charAt(start);
		start++;
	}
}
}
