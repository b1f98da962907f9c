package com.cynedor.ui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Renders an entry of a {@link LabelledList}: the label of its level in front
 * of its text, every other row striped if the list asks for it.
 */
class LevelCellRenderer extends DefaultListCellRenderer {

	final LabelledList owner;

	LevelCellRenderer(LabelledList owner) {
		this.owner = owner;
	}

	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index,
			boolean isSelected, boolean cellHasFocus) {
		boolean selected = isSelected && owner.isSelectionEnabled();
		super.getListCellRendererComponent(list, value, index, selected, cellHasFocus && selected);
		String text = value != null ? value.toString() : "";
		String label = owner.isLabelled() ? owner.getLabel(owner.getLevel(value)) : null;
		if (label != null && label.length() > 0) {
			text = label + " " + text;
		}
		setText(text);
		if (!selected && owner.isStriped() && index % 2 == 1) {
			Color background = list.getBackground();
			setBackground(new Color(Math.max(background.getRed() - 16, 0),
					Math.max(background.getGreen() - 16, 0),
					Math.max(background.getBlue() - 16, 0)));
		}
		return this;
	}

}
