/*
 * A non-floating Swing toolbar that builds buttons, toggle buttons and labels from keys in the
 * shared Settings singleton. Icon names are built as resource name, an optional state infix, then
 * a configured suffix; texts come from localized labels; fonts come from named font settings. The
 * add methods create a widget and append it, createButton only creates one, and the style methods
 * restyle existing widgets, clearing icon or text when the settings turn them off. The setting
 * keys are read from a static string table that a static initializer decodes.
 */
package com.cynedor.ui;

import com.cynedor.util.Settings;
import com.cynedor.util.TextUtils2;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

/**
 * base panel with some factory methods
 * 
 */
public class BasePanel
		extends
		JToolBar {
	public BasePanel() {
		configure();
	}

	/**
	 * disables floating and applies the toolbar client properties
	 */
	private void configure() {
		// Floating is switched off so the toolbar cannot be dragged out of its container; both
		// client property keys and values come from the decoded table.
		setFloatable(false);
		putClientProperty(""+strings[4], Boolean.TRUE);
		putClientProperty(""+strings[1], strings[17]);
		// The field is static, so every panel shares one Settings object, and the instance helpers
		// below read it; they rely on a panel having been constructed first.
		settings = Settings.getInstance();
	}

	/**
	 * creates a button and adds it to the toolbar
	 */
	public LocalizedButton addButton(String resource, String key, String tooltipTemplate, String command,
			ActionListener listener) {
		// All styling happens in createButton; this only appends the result to the toolbar.
		LocalizedButton button = createButton(resource, key, tooltipTemplate, command, listener);
		add(button);
		return button;
	}

	/**
	 * creates a label and adds it to the toolbar
	 */
	public TextLabel addLabel(String resource, String key) {
		TextLabel label = new TextLabel();
		applyPrimaryFont(label);
		// An icon is set only when the icon flag is on and the resource name is not blank;
		// otherwise the label carries text alone.
		if (settings.getBoolean(strings[0], true) && !TextUtils2.isBlankString(resource)) {
			String suffix = settings.getString(strings[10], "");
			if (settings.getBoolean(strings[0], true)) {
				label.setIcon(settings.getIcon(resource + suffix));
				// For a resource "open", the normal icon is looked up as "open" plus the suffix,
				// and the disabled icon puts strings[3] between the two.
				label.setDisabledIcon(settings.getIcon(resource + strings[3] + suffix));
			}
		}
		if (settings.getBoolean(strings[7], true)) {
			label.setText(settings.getLabel(key));
		}
		add(label);
		return label;
	}

	/**
	 * adds/returns a toggle button
	 */
	public ToolbarToggleButton addToggleButton(String resource, String key, String template, String command,
			ActionListener listener) {
		// Toggles read the suffix from strings[10], the same key used by labels and the style
		// methods.
		String suffix = settings.getString(strings[10], "");
		ToolbarToggleButton button = new ToolbarToggleButton();
		button.putClientProperty(strings[2], strings[20]);
		button.setFocusPainted(false);
		button.setVerticalAlignment(SwingConstants.BOTTOM);
		button.setVerticalTextPosition(SwingConstants.BOTTOM);
		button.setHorizontalAlignment(SwingConstants.CENTER);
		button.setHorizontalTextPosition(SwingConstants.CENTER);
		applyPrimaryFont(button);
		if (settings.getBoolean(strings[0], true)) {
			button.setIcon(settings.getIcon(resource + suffix));
			button.setDisabledIcon(settings.getIcon(resource + strings[3] + suffix));
			button.setRolloverIcon(settings.getIcon(resource + strings[16] + suffix));
			// Rollover and selected states share one icon name, so a pressed toggle looks like a
			// hovered one.
			button.setSelectedIcon(settings.getIcon(resource + strings[16] + suffix));
		}
		if (settings.getBoolean(strings[7], true)) {
			button.setText(settings.getLabel(key));
		}
		button.setLocalizedTooltip(template, strings[18]);
		button.setActionCommand(command);
		button.addActionListener(listener);
		this.add(button);
		return button;
	}

	/**
	 * creates a button and adds it after a glue and a separator
	 */
	public LocalizedButton addSeparatedButton(String resource, String key, String tooltipTemplate, String command,
			ActionListener listener) {
		LocalizedButton button = createButton(resource, key, tooltipTemplate, command, listener);
		addWithSeparator(button);
		return button;
	}

	/**
	 * add a widget with a glue for right justification
	 */
	public void addWithSeparator(JComponent component) {
		// In a horizontal toolbar the glue takes up the spare width, pushing the separator and the
		// component to the right end; each call adds another glue, and the spare width is split
		// among them.
		add(Box.createHorizontalGlue());
		addSeparator();
		add(component);
	}
	/**
	 * add a widget with a glue for right justification
	 */
	public void addWithSeparator(JComponent components[]) {
		add(Box.createHorizontalGlue());
		addSeparator();
		// Every element goes after a single glue and separator, in array order.
		for (int i = 0; i < components.length; i++) {
			add(components[i]);
		}
	}

	/**
	 * create a button with a stylized mouse over effect
	 */
	public LocalizedButton createButton(String resource, String key, String tooltipTemplate, String command,
			ActionListener listener) {
		// This reads its own keys (strings[14], [13], [19], [5], [22], [15]) rather than the ones
		// addToggleButton and styleButton use, and it does not add the button to the toolbar.
		String suffix = settings.getString(strings[14], "");
		LocalizedButton button = new LocalizedButton();
		button.setFocusPainted(false);
		button.setVerticalAlignment(SwingConstants.BOTTOM);
		button.setVerticalTextPosition(SwingConstants.BOTTOM);
		button.setHorizontalAlignment(SwingConstants.CENTER);
		button.setHorizontalTextPosition(SwingConstants.CENTER);
		applyPrimaryFont(button);
		if (settings.getBoolean(strings[13], true)) {
			button.setIcon(settings.getIcon(resource + suffix));
			button.setDisabledIcon(settings.getIcon(resource + strings[19] + suffix));
			button.setRolloverIcon(settings.getIcon(resource + strings[5] + suffix));
		}
		if (settings.getBoolean(strings[22], true)) {
			button.setText(settings.getLabel(key));
		}
		button.applyTooltip(tooltipTemplate, strings[15]);
		button.setActionCommand(command);
		button.addActionListener(listener);
		return button;
	}
	/**
	 * reapplies icons, text, tooltip and font to a button
	 */
	public void styleButton(LocalizedButton button, String resource, String key, String template) {
		String suffix = settings.getString(strings[10], "");
		if (settings.getBoolean(strings[0], true)) {
			button.setIcon(settings.getIcon(resource + suffix));
			button.setDisabledIcon(settings.getIcon(resource + strings[3] + suffix));
			button.setRolloverIcon(settings.getIcon(resource + strings[16] + suffix));
		}
		else {
			// Clearing here lets a restyle remove icons after the icon flag is turned off; the add
			// methods never clear anything.
			button.setIcon(null);
			button.setDisabledIcon(null);
			button.setRolloverIcon(null);
		}
		if (settings.getBoolean(strings[7], true)) {
			button.setText(settings.getLabel(key));
		}
		else {
			button.setText(null);
		}
		button.applyTooltip(template, strings[18]);
		// applyFont, unlike applyPrimaryFont, falls back to the default font when none is
		// configured.
		applyFont(button);
	}
	/**
	 * reapplies icons, text, tooltip and font to a toggle button
	 */
	public void styleToggle(ToolbarToggleButton button, String resource, String key, String template) {
		String suffix = settings.getString(strings[10], "");
		if (settings.getBoolean(strings[0], true)) {
			button.setIcon(settings.getIcon(resource + suffix));
			button.setDisabledIcon(settings.getIcon(resource + strings[3] + suffix));
			button.setRolloverIcon(settings.getIcon(resource + strings[16] + suffix));
			button.setSelectedIcon(settings.getIcon(resource + strings[16] + suffix));
		}
		else {
			button.setIcon(null);
			button.setDisabledIcon(null);
			button.setRolloverIcon(null);
			button.setSelectedIcon(null);
		}
		if (settings.getBoolean(strings[7], true)) {
			button.setText(settings.getLabel(key));
		}
		else {
			button.setText(null);
		}
		button.setLocalizedTooltip(template, strings[18]);
		applyFont(button);
	}
	/**
	 * reapplies icon, text and font to a label
	 */
	public void styleLabel(TextLabel label, String resource, String key) {
		String suffix = settings.getString(strings[10], "");
		// Only the normal icon is reapplied; a disabled icon set by addLabel stays as it was.
		if (settings.getBoolean(strings[0], true) && !TextUtils2.isBlankString(resource)) {
			label.setIcon(settings.getIcon(resource + suffix));
		}
		else {
			label.setIcon(null);
		}
		if (settings.getBoolean(strings[7], true)) {
			label.setText(settings.getLabel(key));
		}
		else {
			label.setText(null);
		}
		applyFont(label);
	}
	/**
	 * return the configured icon suffix
	 */
	public String getIconSuffix() {
		return settings.getString(strings[10], "");
	}
	/**
	 * return the default label font
	 */
	public static Font defaultFont() {
		// The default is whatever font a fresh TextLabel gets from the current look and feel.
		Font font = (new TextLabel()).getFont();
		return font;
	}
	/**
	 * return the 'primary' label font
	 */
	public static Font labelFont() {
		// Static, so it asks Settings.getInstance() directly and works before any panel exists.
		Font font = Settings.getInstance().getFont(strings[6]);
		if (font != null) {
			return font;
		}
		return defaultFont();
	}
	public void applyPrimaryFont(Component c) {
		// With no configured font the component keeps the font it already has.
		Font font = settings.getFont(strings[6]);
		if (font != null) {
			c.setFont(font);
		}
	}
	public void applyFont(Component c) {
		if (c == null) {
			return;
		}
		Font font = settings.getFont(strings[9]);
		if (font != null) {
			c.setFont(font);
		}
		else {
			c.setFont(defaultFont());
		}
	}
	/**
	 * return the title
	 */
	public String getTitle() {
		// The id defaults to 0, so with no stored value the label key is strings[12] followed by
		// "0".
		int id = settings.getInt(strings[11], 0);
		String template = settings.getLabel(strings[12] + id);
		String title = strings[21];
		if (template != null) {
			String name = "";
			int ndx = -1;
			// The name is the template up to the index indexOf returns, or the whole template when
			// indexOf returns -1.
			if (((ndx = template.indexOf("")) == -1)) {
				name = template;
			}
			else {
				name = template.substring(0, ndx);
			}
			Object args[] = { name };
			// The name is the format's only argument; when the template label is missing, the
			// fallback strings[21] is returned unformatted.
			title = settings.formatString(strings[8], args);
		}
		return title;
	}
	protected static Settings settings;
	private static final String strings[];
	static {
		// Each chunk is XORed character by character with key ^ mask, where the mask cycles
		// through seven values by position; the character after a chunk gives the next chunk's
		// length, and once the first part is used up a second part is read with key 8 and a first
		// length of 12.
		String packed = "";

		String items[] = new String[23];
		int index = 0, key = 62;
		int pos = 0, chunkLength = 13;
		boolean secondPart = false;
		while (true) {
			if (packed.isEmpty()) break;
			char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
			int j = 0;
			do {
				int mask;
				switch (j % 7) {
				case 0:
					mask = 82;
					break;
				case 1:
					mask = 39;
					break;
				case 2:
					mask = 15;
					break;
				case 3:
					mask = 2;
					break;
				case 4:
					mask = 17;
					break;
				case 5:
					mask = 53;
					break;
				default:
					mask = 95;
					break;
				}
				chars[j] ^= key ^ mask;
			} while (++j < chars.length);
			// Interning lets equal keys share one String instance.
			items[index++] = new String(chars).intern();
			pos += chunkLength;
			if (pos < packed.length()) {
				// the next character holds the length of the following chunk
				chunkLength = packed.charAt(pos);
				pos++;
			}
			else if (!secondPart) {
				// continue with the second packed part
				secondPart = true;
				packed = "";
				key = 8;
				chunkLength = 12;
				pos = 0;
			}
			else {
				break;
			}
		}
		strings = items;
	}
}
