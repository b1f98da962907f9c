package com.cynedor.ui;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.ListModel;

/**
 * List whose entries carry a level, e.g. whether they are marked or how they
 * sort. Entries are {@link IndexedValue}s whose index is the level; other
 * objects take the list's default level. Each level may have a label, shown
 * in front of the entries of that level, and a value, shown as their tool tip.
 */
public class LabelledList extends JList {

	private Vector labels;

	private Vector values;

	private int defaultLevel = -1;

	private boolean labelled = true;

	private boolean striped;

	private boolean selectionEnabled = true;

	public LabelledList(Vector entries) {
		super(entries);
		setCellRenderer(new LevelCellRenderer(this));
	}

	public LabelledList(ListModel model) {
		super(model);
		setCellRenderer(new LevelCellRenderer(this));
	}

	/**
	 * @param entries the entries
	 * @param level the level of the entries that are not IndexedValues
	 */
	public LabelledList(Vector entries, int level) {
		this(entries);
		defaultLevel = level;
	}

	/** Sets the labels of the levels, IndexedValues whose index is the level. */
	public void setLabels(Vector labels) {
		this.labels = labels;
		repaint();
	}

	/** Sets the tool tips of the levels, IndexedValues whose index is the level. */
	public void setValues(Vector values) {
		this.values = values;
	}

	/** Shows or hides the labels of the levels. */
	public void setLabelled(boolean labelled) {
		this.labelled = labelled;
		repaint();
	}

	/** Shows or hides the highlight of the selected entries. */
	public void setSelectionEnabled(boolean enabled) {
		this.selectionEnabled = enabled;
		repaint();
	}

	boolean isLabelled() {
		return labelled;
	}

	boolean isStriped() {
		return striped;
	}

	boolean isSelectionEnabled() {
		return selectionEnabled;
	}

	/** Sets the level of the entry at the index, if it is an IndexedValue. */
	public void setElementLevel(int index, int level) {
		Object entry = getModel().getElementAt(index);
		if (entry instanceof IndexedValue) {
			((IndexedValue) entry).setIndex(level);
			Rectangle bounds = getCellBounds(index, index);
			if (bounds != null) {
				repaint(bounds);
			}
		}
	}

	/** Returns the level of an entry. */
	int getLevel(Object entry) {
		if (entry instanceof IndexedValue) {
			return ((IndexedValue) entry).getIndex();
		}
		return defaultLevel;
	}

	/** Returns the label of a level, or null if it has none. */
	String getLabel(int level) {
		return find(labels, level);
	}

	/** Shows the value of the entry's level under the mouse. */
	@Override
	public String getToolTipText(MouseEvent event) {
		int index = locationToIndex(event.getPoint());
		if (index != -1 && values != null) {
			String text = find(values, getLevel(getModel().getElementAt(index)));
			if (text != null) {
				return text;
			}
		}
		return super.getToolTipText(event);
	}

	private static String find(Vector items, int level) {
		if (items == null) {
			return null;
		}
		for (int i = 0; i < items.size(); i++) {
			IndexedValue item = (IndexedValue) items.elementAt(i);
			if (item.getIndex() == level) {
				return item.toString();
			}
		}
		return null;
	}

}
