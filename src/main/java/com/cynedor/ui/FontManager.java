package com.cynedor.ui;

import java.awt.Font;

import javax.swing.JMenu;
import javax.swing.UIManager;

/**
 * font manager used to read fonts from settings and apply them to the UIManager defaults.
 */
public class FontManager {
    public static Font getMenuFont() {
        // a fresh JMenu supplies the default menu font
        JMenu menu = new JMenu();
        return menu.getFont();
    }

    // get the configured font, or the default menu font if none is set
    public static Font getAppFont() {
        Font font = com.cynedor.util.Settings.getInstance().getFont(strings[1]);
        if (font != null) return font;
        return getMenuFont();
    }

    // apply the configured font to the UIManager defaults
    public static void applyFonts() {
        Font font = com.cynedor.util.Settings.getInstance().getFont(strings[3]);
        if (font != null) {
            UIManager.put(strings[2], font);
            UIManager.put(strings[0], font);
            UIManager.put(strings[4], font);
        }
    }

static final private String[] strings;
// decodes the packed string table
static {
	String[] decoded = new String[5];
	int count = 0;
	String packed = "";
	int packedLength = packed.length();
	char segLength = 12;
	int position = -1;
	int xorKey = 81;
	boolean lastPart = false;
	while (true)
	{
		if (packed.isEmpty()) break;
		position++;
		char[] chars = packed.substring(position, position + segLength).toCharArray();
		int i = 0;
		do
		{
			chars[i] = (char) (chars[i] ^ (xorKey ^ (i%7==0 ? 22 :(i%7==1 ? 48 :(i%7==2 ? 63 :(i%7==3 ? 114 :(i%7==4 ? 74 :(i%7==5 ? 27 : 91))))))));
			i++;
		} while (i < chars.length);
		decoded[count++] = new String(chars).intern();
		if ((position += segLength) < packedLength) {
			segLength = packed.charAt(position);
			continue;
		}
		if (lastPart) break;
		// the remaining entries come from a second packed literal
		packed = ""; packedLength = packed.length(); segLength = 17; position = -1; xorKey = 68; lastPart = true;
	}
	strings = decoded;
}
}
