/*
 * Static Swing helpers: a check for the active look and feel, delayed focus, a bold copy of a
 * font, and fitText, which shortens a string to fit a component's current width. fitText first
 * cuts to an estimated character count, keeping both ends around a marker, then repeatedly drops
 * middle characters until the measured width fits. Its marker strings come from a table decoded in
 * the static initializer.
 */
package com.cynedor.ui;

import com.cynedor.util.TextUtils2;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;

import javax.swing.JComponent;
import javax.swing.UIManager;

public class FocusHelper {
	public static boolean isCurrentLookAndFeel(UIManager.LookAndFeelInfo info) {
		// The two looks and feels are compared by fully qualified class name.
		String laf = UIManager.getLookAndFeel().getClass().getName();
		String candidate = info.getClassName();
		return candidate.equals(laf);
	}
	public static void scheduleFocus(Component c) {
		new DelayedFocusTask(c).start2();
	}
	public static Font boldCopy(Font font) {
		Font boldFont = null;
		if (null != font) {
			// The copy keeps the name and size; a null font gives null.
			boldFont = new Font(font.getFontName(), Font.BOLD, font.getSize());
		}
		return boldFont;
	}
	public static String fitText(JComponent component, String s) {
		String fitted = s;
		if (!TextUtils2.isBlankString(fitted)) {

			// get component width
			Dimension dim = component.getSize();
			// A component that has not been laid out yet has zero width, so the text is returned
			// unchanged.
			if (dim.getWidth() == 0) {
				return fitted;
			}

			FontMetrics fm = component.getFontMetrics(component.getFont());
			// The width of strings[2] divided by 26 gives an average character width.
			int charWidth = fm.stringWidth(strings[2]) / 26;
			int maxAllowed = dim.width / charWidth;

			// text without the inserted marker
			String remaining = s;

			// is string too long?
			int length = 0;
			length = remaining.length();
			// E.g. a width of 200 and a character width of 8 allow 25 characters, so a
			// 40-character string keeps 12 leading and 12 trailing characters around strings[1].
			if (length > maxAllowed) {
				// keep first half, then the marker, then last half
				fitted = remaining.substring(0, maxAllowed / 2) + strings[1] + remaining.substring(length - (maxAllowed / 2));
				remaining = remaining.substring(0, maxAllowed / 2) + remaining.substring(length - (maxAllowed / 2));
			}
			try {
				// drop characters from the middle until the text fits
				while (fm.stringWidth(fitted) >= dim.width) {
					length = remaining.length();
					// Each pass drops the two characters just before the middle, e.g. length 5
					// keeps index 0 and indexes 3 and 4; at length 0 or 1 the substring bound goes
					// negative and the catch below takes over.
					fitted = remaining.substring(0, (length / 2) - 1) + strings[0] + remaining.substring((length / 2) + 1);
					remaining = remaining.substring(0, (length / 2) - 1) + remaining.substring((length / 2) + 1);
				}
			} catch (StringIndexOutOfBoundsException sioobe) {
				// Once the text can shrink no further, the first character of the input is used.
				fitted = s.substring(0, 1);
			}
			if (fitted.equals(strings[0])) {
				fitted = s.substring(0, 1);
			}
		}
		return fitted;
	}
	private final static String[] strings;
	static {
		// Same scheme as BasePanel's table: chunks XORed with key ^ a seven-step cycling mask,
		// each following length taken from the character after the chunk.
		String packed = "";

		String items[] = new String[3];
		int index = 0, key = 78;
		int pos = 0, chunkLength = 3;
		while (true) {
			if (packed.isEmpty()) break;
			char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
			int j = 0;
			do {
				int mask;
				switch (j % 7) {
				case 0:
					mask = 37;
					break;
				case 1:
					mask = 14;
					break;
				case 2:
					mask = 22;
					break;
				case 3:
					mask = 42;
					break;
				case 4:
					mask = 80;
					break;
				case 5:
					mask = 11;
					break;
				default:
					mask = 89;
					break;
				}
				chars[j] ^= key ^ mask;
			} while (++j < chars.length);
			items[index++] = new String(chars).intern();
			pos += chunkLength;
			if (pos < packed.length()) {
				// the next character holds the length of the following chunk
				chunkLength = packed.charAt(pos);
				pos++;
			} else {
				break;
			}
		}
		strings = items;
	}
}
