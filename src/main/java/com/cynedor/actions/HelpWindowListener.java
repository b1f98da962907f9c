package com.cynedor.actions;

import com.cynedor.ui.MainFrame;
import com.cynedor.util.Settings;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class HelpWindowListener extends WindowAdapter {

	private static final String[] LITERALS;

	// Builds the string table from its encoded form.
	static {
		int[] mask = { 56, 56, 27, 30, 70, 84, 32 };
		String block = "";
		String[] decoded = new String[3];
		int count = 0;
		int chunkLength = '\u000e';
		int index = -1;
		while (true) {
			if (block.isEmpty()) break;
			index++;
			char[] chars = block.substring(index, index + chunkLength)
					.toCharArray();
			for (int i = 0; i < chars.length; i++) {
				chars[i] = (char) (chars[i] ^ (45 ^ mask[i % 7]));
			}
			decoded[count++] = new String(chars).intern();
			index += chunkLength;
			if (index >= block.length()) {
				break;
			}
			chunkLength = block.charAt(index);
		}
		LITERALS = decoded;
	}

	@Override
	public void windowClosing(WindowEvent e) {

		Settings settings = HelpManager.settings;
		settings.setInt(LITERALS[2], HelpManager.helpBroker.getScreen());

		String topic = HelpManager.getCurrentTopic();

		HelpManager.settings.setPoint(LITERALS[1], HelpManager.helpBroker.getLocation());

		HelpManager.settings.setDimension(LITERALS[0], HelpManager.helpBroker.getSize());

		if (MainFrame.getArgs() != null) {
			HelpManager.setCurrentTopic("");
		}
	}

}
